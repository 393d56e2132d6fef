/*
 * Runs the in-game scene that most other components reach through static fields such as instance,
 * player, battle and scriptEngine. The constructor loads the resource packs, runs the startup
 * script, builds the HUD and the map, reads save slot 1, opens the main menu and loads the sounds.
 * Each frame, onUpdate steps the script engine, timers and player controls, and onDraw paints the
 * map, HUD, border flash and floating labels. Methods that take a ScriptEvaluator read their
 * arguments by index from a script frame. saveGame and loadSave must keep the same field order.
 */
package com.wm1.hsqj;

import com.game.input.Creature;
import com.game.input.Hero;
import com.game.input.Npc;
import com.game.input.combat.DamageNumber;
import com.game.unit.Buff;
import com.game.engine.anim.AnimatedSprite;
import com.game.act.ActBody;
import com.game.act.ActSprite;
import com.game.act.ActStage;
import com.game.engine.layer.ImageLayer;
import com.game.engine.sprite.Sprite;
import com.dortador.ui.AchievementManager;
import com.dortador.ui.Equipment;
import com.dortador.ui.ItemShop;
import com.dortador.ui.Suit;
import com.game.scene.BuyShopScene;
import com.game.scene.ReliveScene;
import com.game.ui.BannerScreen;
import com.game.ui.BattleScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.MissCatalog;
import com.game.ui.GateSelectScreen;
import com.game.ui.LoadingScreen;
import com.game.ui.AchievementScreen;
import com.game.ui.TutorialScreen;
import com.game.ui.UpgradeScreen;
import com.game.sprite.FloatingLabel;
import com.game.sprite.MapScene;
import com.game.sprite.ScrollingText;
import com.game.sprite.SpriteList;
import com.game.sprite.TileDrawer;

import java.util.Vector;

import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.graphics.NumberRenderer;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.storage.SaveWriter;
import javax.microedition.midlet.MIDlet;
import javax.microedition.data.ResourceFiles;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.storage.SaveReader;

public final class GameScene extends Component {

	public static javax.microedition.util.Sound moneySound;
	public static javax.microedition.util.Sound buttonSound;
	public static javax.microedition.util.Sound soundEffects;
	/**
	 * Border flash state: 1 starts it, 2 thickens it, 3 thins it, and -1 or 0 means no flash.
	 */
	public static int flashCount;
	private static AnimatedSprite uiSprite;
	private static AnimatedSprite skillSprite;
	/**
	 * Counts frames and wraps to 0 past 90,000,000 so it never overflows; it paces the floating
	 * labels.
	 */
	public static int frameCount;
	public static MapScene battle;
	public static ScriptEngine scriptEngine;
	public static Hero player;
	public static GameScene instance;
	public static ResourcePack memoryData;
	public static ItemShop itemShop;
	public static TileDrawer levelTable;
	public static Npc target;
	public static AchievementManager achievements;
	public static Image[] icons = new Image[31];
	/**
	 * When true, onUpdate steps the player's controls each frame; set in paintBattle and
	 * loadFlags.
	 */
	private static boolean isPaused = false;
	/**
	 * Set by startAttackPhase; cleared by paintBattle on the first frame with no blink left.
	 */
	public static boolean sleeping = false;

	public static GameUtils utils = new GameUtils();

	public static byte mapId;
	public static String saveKeyPrefix;
	public static byte stateIdle;
	public static byte stateBusy;

	/**
	 * These four flags are saved and loaded in this order.
	 */
	public boolean savedFlag1;
	public boolean savedFlag2;
	public boolean savedFlag3;
	public Image progressBar;
	/**
	 * Border thickness in pixels for the flash effect.
	 */
	int flashPhase;
	int blinkColor;
	/**
	 * Frames of full-screen blinking left; while positive the map's pointer input is blocked.
	 */
	int blinkTicks;
	public ResourcePack dataResources;
	private Npc popupEnemy;
	private String popupText;
	private NumberRenderer levelNumFont;
	private NumberRenderer hpNumFont;
	private Image slashImage;
	public boolean started;
	public String[] enemyNames;
	public int frameTicks;

	private boolean enemyActive;
	/**
	 * While true, taps outside the HUD buttons do not reach the direction pad.
	 */
	private boolean inputLocked;
	/**
	 * Frames until inputLocked is cleared, counted only when hasTimedEffect is set.
	 */
	private int effectTimer;
	private boolean hasTimedEffect;

	/**
	 * Labels currently shown; they are taken from pendingTexts one at a time, every third frame.
	 */
	private Vector floatingTexts;
	private Vector pendingTexts;

	public boolean savedFlag4;
	ImageLayer heroHpBar;
	ImageLayer rageBar;
	ImageLayer expBar;
	ImageLayer enemyHpBar;
	private Image[] hpImages;
	/**
	 * Set by a tutorial step, and cleared again by every press on this scene.
	 */
	public boolean allowPadInput;
	public ImageLayer progressFill;
	/**
	 * While true, onPointerPress ignores all taps.
	 */
	public boolean busy;
	public int shopVisits;
	boolean firstRun;
	/**
	 * Must be nonzero whenever blinkTicks is positive, since paintBattle takes blinkTicks modulo
	 * it.
	 */
	int flashInterval;
	private AnimatedSprite goSprite;
	private AnimatedSprite shopIconSprite;
	public DirectionPad directionPad;

	static {
		// Save keys are saveKeyPrefix followed by the slot number.
		mapId = 1;
		saveKeyPrefix = "SY_Guanyu";
		stateIdle = 0;
		stateBusy = 1;
	}

	public GameScene() {
		int i = 0;
		this.frameTicks = 0;
		this.enemyActive = false;
		this.inputLocked = false;
		this.effectTimer = 0;
		this.hasTimedEffect = false;
		floatingTexts = new Vector();
		pendingTexts = new Vector();
		this.savedFlag4 = false;
		heroHpBar = new ImageLayer();
		rageBar = new ImageLayer();
		expBar = new ImageLayer();
		enemyHpBar = new ImageLayer();
		hpImages = new Image[2];
		this.allowPadInput = false;
		this.progressFill = new ImageLayer();
		this.busy = false;
		this.shopVisits = 0;
		this.firstRun = true;
		this.flashInterval = 0;
		mapId = 1;
		// The static instance and the Creature link are set before anything is loaded, so objects
		// built below can reach this scene.
		Creature.setGame(this);
		instance = this;
		this.loadDataResources();
		// The engine reads scripts from /data.z1, which is why dataResources was loaded first.
		scriptEngine = new ScriptEngine(this.dataResources, new ScriptCommandHandler(this));
		achievements = new AchievementManager();
		scriptEngine.setSize(screenWidth, screenHeight);
		javax.microedition.sound.SoundSwitch.setMuted(!MIDlet.getPlatform().isSoundEnabled());
		scriptEngine.execute("/propty.s", this.dataResources, true);
		for (int n = 0; n < icons.length; ++n) {
			GameScene.icons[n] = ResourceFiles.loadBitmap("/res/ico/" + n + ".png");
		}
		this.goSprite = new AnimatedSprite("go");
		this.shopIconSprite = new AnimatedSprite("shopicon");
		// Opens /main.z1 into dataResources and creates itemShop, which loadSave needs.
		this.loadMainUi();
		battle = new MapScene(this);
		new MissCatalog();
		scriptEngine.setStat("jd", 0);
		scriptEngine.clearLines();
		memoryData = ResourcePack.open("/memory.z1");
		ItemShop.clearItems();
		player = new Hero(mapId);
		// player and battle must already exist, because the save is read straight into them.
		this.loadSave(1);
		// loadMainUi left dataResources pointing at /main.z1, so /data.z1 is reopened here to make
		// it the current pack again.
		this.loadDataResources();
		this.directionPad = new DirectionPad(this);
		show(new MainMenuScreen());
		moneySound = new javax.microedition.util.Sound("money.ogg");
		buttonSound = new javax.microedition.util.Sound("button.ogg", (byte) 0);
		soundEffects = new javax.microedition.util.Sound();
		String[] array = {"win.ogg", "dian.ogg", "getGood.wav", "call.ogg", "jineng.ogg", "par.mp3", "npcdie.mp3",
				"levelup.mp3", "attack.WAV"};
		while (i < array.length) {
			soundEffects.load(array[i]);
			++i;
		}
	}

	/**
	 * Queues a label above the player unless a queued label already has the same text; labels
	 * already on screen are not checked.
	 */
	public static void addFloatingText(String text, int color) {
		GameScene game = instance;
		int n = 0;
		for (int i = 0; i < game.pendingTexts.size(); i++) {
			FloatingLabel label = (FloatingLabel) game.pendingTexts.elementAt(i);
			if (label.getText().equals(text)) {
				n++;
			}
		}
		if (n <= 0) {
			Point position = player.getCamera();
			ActBody frame = player.getBody(0);
			// Starts at the player's camera point, raised by the value body 0 reports from
			// getDamage.
			game.pendingTexts.addElement(new FloatingLabel(position.x, position.y - frame.getDamage(), text, color));
		}
	}

	/**
	 * player is cleared only after releaseResources, which passes the player back to the sprite
	 * list.
	 */
	public static void release() {
		releaseResources();
		player = null;
	}

	public static boolean isPaused() {
		return GameScene.isPaused;
	}

	public static void onStart() {
	}

	/**
	 * Each loader reads its tables from the same /data.z1 pack.
	 */
	private void loadDataResources() {
		this.dataResources = ResourcePack.open("/data.z1");
		MissCatalog.loadMissData(this.dataResources);
		Equipment.init(this.dataResources);
		Suit.load(this.dataResources);
		Buff.load(this.dataResources);
		com.game.unit.Hero.load(this.dataResources);
		Npc.loadResources(this.dataResources);
		MapScene.loadMapTable(this.dataResources);
		AchievementManager.load(this.dataResources);
	}

	private void loadMainUi() {
		this.dataResources = ResourcePack.open("/main.z1");
		itemShop = new ItemShop();
		DamageNumber.loadImages(this.dataResources);
		this.levelNumFont = this.dataResources.getEntry("levelNum.png");
		this.levelNumFont.setAlignment(1);
		this.hpNumFont = this.dataResources.getEntry("hpNum.png");
		this.slashImage = this.dataResources.getBitmap("fenzhi.png");
		uiSprite = new AnimatedSprite("ui", this.dataResources, (byte) 0);
		this.heroHpBar.setBounds(162, 418);
		this.rageBar.setBounds(143, 447);
		this.expBar.setBounds(185, 394);
		this.heroHpBar.setImage(uiSprite.getPage("ui02.png"));
		this.rageBar.setImage(uiSprite.getPage("UI03.png"));
		this.expBar.setImage(uiSprite.getPage("UI04.png"));
		skillSprite = new AnimatedSprite("skill", this.dataResources, (byte) 0);
		for (int i = 0; i < this.hpImages.length; i++) {
			this.hpImages[i] = this.dataResources.getBitmap("hp" + i + ".png");
		}
		Image hpImage = this.dataResources.getBitmap("hp1.png");
		this.enemyHpBar.setImage(hpImage);
		// Centres the enemy HP bar horizontally, 30 pixels from the top.
		this.enemyHpBar.setBounds((screenWidth - hpImage.getWidth()) / 2, 30);
		Equipment.renderer = this.dataResources.getEntry("hurt1.png");
		this.progressBar = this.dataResources.getBitmap("jindu0.png");
		this.progressFill.setImage(this.dataResources.getBitmap("jindu1.png"));
		ActStage.clearCache();
	}

	/**
	 * Empties the shared sprite list and the act cache, then adds the player back if it is active.
	 */
	private static void releaseResources() {
		ActStage.clearCache();
		SpriteList.clear();
		GameUtils.startAnimation(player);
	}

	@Override
	public final void onKey(int i) {
		player.controls.onKeyPressed(i);
	}

	/**
	 * enemyActive is set for a non-null enemy and is never cleared here.
	 */
	public final void setEnemy(Npc enemy) {
		if (enemy != null) {
			this.enemyActive = true;
		}
		target = enemy;
	}

	/**
	 * Argument 0 is the enemy id; the script stays suspended while the battle screen is shown.
	 */
	public final void enterBattle(ScriptEvaluator frame) {
		target = GameUtils.getEnemy(frame.getIntOr(0, 0));
		player.hunter.idleTicks = 11;
		scriptEngine.suspend();
		show(new BattleScreen(this));
	}

	@Override
	public final void onDraw(Graphics g) {
		if (GameScene.battle != null) {
			this.paintBattle(g);
			// From flashCount 1 the thickness goes 3, 4, 5, 4, 3, 2, 1, 0 over eight frames, then
			// flashCount becomes -1 and the flash stops.
			if (GameScene.flashCount > 0) {
				switch (GameScene.flashCount) {
					case 1:
						GameScene.flashCount = 2;
						this.flashPhase = 3;
						break;
					case 2:
						++this.flashPhase;
						if (this.flashPhase >= 5) {
							GameScene.flashCount = 3;
						}
						break;
					case 3:
						--this.flashPhase;
						if (this.flashPhase <= 0) {
							GameScene.flashCount = -1;
						}
						break;
				}
				g.setColor(16711680);
				// Draws flashPhase lines inward from each of the four screen edges.
				for (int i = 0; i < this.flashPhase; ++i) {
					g.drawLine(0, i, screenWidth, i);
					g.drawLine(0, screenHeight - i, screenWidth, screenHeight - i);
					g.drawLine(i, 0, i, screenHeight);
					g.drawLine(screenWidth - 1 - i, 0, screenWidth - 1 - i, screenHeight);
				}
			}
			g.setClipRect(MIDlet.getScreenBounds());
			// Moves the newest queued label on screen every third frame, so a burst of texts
			// appears one after another.
			if (GameScene.frameCount % 3 == 0 && this.pendingTexts.size() > 0) {
				FloatingLabel label = (FloatingLabel) this.pendingTexts.lastElement();
				this.floatingTexts.addElement(label);
				this.pendingTexts.removeElement(label);
			}
			// Finished labels are removed while the list is being walked.
			for (int k = 0; k < this.floatingTexts.size(); ++k) {
				FloatingLabel label = (FloatingLabel) this.floatingTexts.elementAt(k);
				label.paint(g);
				if (label.isFinished()) {
					this.floatingTexts.removeElementAt(k);
				}
			}
		}
	}

	public final void setEnemyNames(String[] names) {
		this.enemyNames = names;
	}

	@Override
	public final boolean onPointerPress(Point p) {
		if (!this.busy) {
			// Any tap ends pad input granted by a tutorial step.
			this.allowPadInput = false;
			// Which region of the HUD sprite's current frame was hit picks the action; regions 0
			// and 1 are turned into key presses.
			switch (uiSprite.getCurrentFrameDef().hitTest(p)) {
				case 0:
					onKey(49);
					break;
				case 1:
					onKey(51);
					break;
				case 2:
					buttonSound.play();
					show(new AchievementScreen());
					break;
				case 3:
					buttonSound.play();
					show(new AchievementScreen(4));
					break;
				case 4:
					if (this.shopIconSprite.isEnabled()) {
						buttonSound.play();
						this.shopVisits++;
						// The shop visit count is saved with the game.
						new StringBuilder(String.valueOf(player.level)).append("_shop_").append(this.shopVisits).toString();
						MIDlet.reportEvent();
						show(new BuyShopScene(this));
					}
					break;
				default:
					// The direction pad gets the tap only when input is not locked, no blink is
					// running, a pad exists, and the script has finished with the map idle (or pad
					// input is allowed).
					if (!this.inputLocked && this.blinkTicks <= 0 && (scriptEngine.isDone() && battle.isIdle() || this.allowPadInput)
							&& this.directionPad != null) {
						this.directionPad.onPointerPress(p);
					}
					break;
			}
		}
		return true;
	}

	@Override
	public final void onKeyReleased(int i) {
		if (player != null) {
			player.controls.onKeyReleased(i);
		}
		ScrollingText.resetScroll();
	}

	/**
	 * Argument 0 locks map input; isPaused is set to its opposite. Argument 1 is a frame count: 30
	 * unlocks input after 30 updates, and 0 or less keeps the lock until the next call.
	 */
	public final void loadFlags(ScriptEvaluator frame) {
		this.inputLocked = frame.isTrue(0);
		if (this.inputLocked) {
			GameScene.isPaused = false;
		} else {
			GameScene.isPaused = true;
		}
		this.effectTimer = frame.getIntOr(1, 0);
		this.hasTimedEffect = false;
		if (this.effectTimer > 0) {
			this.hasTimedEffect = true;
		}
	}

	public final void paintBattle(Graphics g) {
		// The camera follows the party leader when the player is set to follow one, otherwise the
		// player.
		if (player != null && player.followingLeader && Npc.leader != null) {
			battle.followActor(Npc.leader);
		} else {
			battle.followActor(player);
		}
		// Nothing is drawn, HUD included, until the map has loaded.
		if (!battle.isLoaded()) {
			return;
		}
		battle.onDraw(g);
		// Blinking fills the whole screen: with flashInterval 4, the frames where blinkTicks is a
		// multiple of 4 use the second colour and pick a new interval from randomBetween(3, 12);
		// all other frames use the first.
		if (blinkTicks > 0) {
			--blinkTicks;
			if (blinkTicks % flashInterval == 0) {
				blinkColor = 2;
				flashInterval = randomBetween(3, 12);
			} else {
				blinkColor = 1;
			}
			switch (this.blinkColor) {
				case 1:
					g.setColor(0);
					break;
				case 2:
					g.setColor(16711680);
					break;
			}
			g.fillRect(MIDlet.getScreenBounds());
			isPaused = false;
		} else {
			// isPaused is true when the map is idle or this scene is active, and false whenever
			// any screen is on the ScreenStack.
			sleeping = false;
			if (battle.isIdle()) {
				isPaused = true;
			} else {
				isPaused = false;
				if (isActive()) {
					isPaused = true;
				}
			}
			if (ScreenStack.getScreenCount() > 0) {
				isPaused = false;
			}
		}
		SpriteList.paintAll(g);
		uiSprite.paintRotated(g);
		skillSprite.paintRotated(g);
		// Below 100 rage the skill border part is drawn, and below 80 the cooldown part is drawn
		// as well.
		if (player.rage < 100) {
			ActBody skillFrame = skillSprite.getCurrentFrameDef();
			ActSprite cooldownPart = skillFrame.getSprite(0);
			if (player.rage < 80) {
				cooldownPart.paint(g);
			}
			ActSprite borderPart = skillFrame.getSprite(1);
			borderPart.paint(g);
		}
		if (player != null) {
			// player.visibleTicks is used as current HP, both for the bar and for the number.
			this.heroHpBar.setFill(player.visibleTicks, player.stats.getMaxHp());
			this.rageBar.setFill(player.rage, player.stats.getMaxRage());
			this.expBar.setFill(player.exp, player.levelSystem.getExpNeeded());
			this.heroHpBar.paintFilled(g);
			this.rageBar.paintFilled(g);
			this.expBar.paintFilled(g);
			this.levelNumFont.drawNumber(g, 425, 450, player.level);
			this.hpNumFont.drawNumber(g, 240, 420, player.visibleTicks);
			// The slash goes just after the number drawn, using the width the font reports, and
			// the maximum follows 10 pixels later.
			int hpSlashX = this.hpNumFont.getNumberWidth() + 240;
			g.drawImage(this.slashImage, hpSlashX, 420);
			this.hpNumFont.drawNumber(g, hpSlashX + 10, 420, player.stats.getMaxHp());
			this.hpNumFont.drawNumber(g, 240, 448, player.rage);
			int mpSlashX = this.hpNumFont.getNumberWidth() + 240;
			g.drawImage(this.slashImage, mpSlashX, 448);
			this.hpNumFont.drawNumber(g, mpSlashX + 10, 448, player.stats.getMaxRage());
		}
		this.shopIconSprite.paintRotated(g);
		if (this.directionPad != null) {
			this.directionPad.onDraw(g);
		}
		// The enemy bar appears only while the popup enemy's visibleTicks is above 1.
		if (this.popupEnemy != null && this.popupEnemy.visibleTicks > 1) {
			g.setColor(16711680);
			Point barPosition = this.enemyHpBar.getBounds();
			g.drawImage(this.hpImages[0], barPosition.x - 8, barPosition.y - 8);
			this.enemyHpBar.paintFilled(g);
			this.enemyHpBar.setFill(this.popupEnemy.visibleTicks, this.popupEnemy.fullHp);
			g.setColor(65280);
			g.drawOutlinedString(this.popupText, screenWidth / 2, barPosition.y + this.enemyHpBar.getImageHeight() + 10, 16711680, 65280, 17);
		}
		if (battle.isEventsEnabled()) {
			this.goSprite.paintRotated(g);
		}
	}

	@Override
	public final boolean onPointerRelease(Point p) {
		if (player != null) {
			player.controls.resetKeys();
		}
		if (this.directionPad != null) {
			this.directionPad.onPointerRelease(p);
		}
		// Sending a release for key -200 also resets text scrolling.
		onKeyReleased(-200);
		return true;
	}

	/**
	 * Reads the fields in the same order saveGame writes them. If the slot has no save, nothing
	 * changes. On an exception the read stops, and any values read before it have already been
	 * applied.
	 */
	public final void loadSave(int slot) {
		SaveReader reader = null;
		try {
			reader = SaveReader.open(GameScene.saveKeyPrefix + slot);
			if (reader != null) {
				// The header string written by saveGame is skipped.
				reader.readString();
				itemShop.loadItems(reader);
				player.load(reader);
				battle.loadState(reader);
				AchievementManager.readState(reader);
				this.savedFlag1 = reader.readBoolean();
				this.savedFlag2 = reader.readBoolean();
				this.savedFlag3 = reader.readBoolean();
				this.savedFlag4 = reader.readBoolean();
				ReliveScene.dieCount = reader.readInt();
				this.shopVisits = reader.readInt();
				// The number of stage entries comes from the current stageClears array length, so
				// it must match the length used when saving.
				for (int j = 0; j < GateSelectScreen.stageClears.length; ++j) {
					GateSelectScreen.stageClears[j] = reader.readInt();
				}
				ReliveScene.reliveCount = reader.readInt();
				reader.close();
			}
		} catch (Exception ex) {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Argument 0 is the number of enemies and argument 1 the screen point. Each enemy gets a
	 * random name from enemyNames and a random state. Nothing happens without names.
	 */
	public final void spawnEnemies(ScriptEvaluator frame) {
		if (this.enemyNames != null) {
			int numEnemies = frame.getIntOr(0, 0);
			Point spawnPos = frame.getPoint(1);
			for (int t = 0; t < numEnemies; ++t) {
				int monsterIdx = randomBetween(0, this.enemyNames.length);
				Point offset = GameScene.battle.getCamera();
				Point at = spawnPos.copy();
				// Turns the screen point into a map point: with spawn (100, 50) and camera (-200,
				// 0) the enemy is placed at (300, 50).
				at.translate(Math.abs(offset.x), Math.abs(offset.y));
				Npc npc = MapScene.buildFromScript(this.enemyNames[monsterIdx], at);
				npc.markReady();
				npc.applyState(randomBetween(0, 3));
				javax.microedition.util.Sound.play("call.ogg");
			}
		}
	}

	@Override
	public final boolean onPointerDrag(Point p) {
		// A drag is handled like a repeated press, so the pad and buttons track the finger.
		this.onPointerPress(p);
		return true;
	}

	/**
	 * Argument 0 is the blink colour and argument 1 its length in frames; flashInterval is set
	 * here so paintBattle never divides by zero.
	 */
	public final void startAttackPhase(ScriptEvaluator frame) {
		this.blinkColor = frame.getIntOr(0, 0);
		this.blinkTicks = frame.getIntOr(1, 0);
		GameScene.sleeping = true;
		this.firstRun = false;
		this.flashInterval = randomBetween(2, 7);
	}

	/**
	 * The game is saved before anything is torn down. A synthetic release clears held keys, and
	 * only queued labels are dropped.
	 */
	public final void resetGame() {
		this.popupEnemy = null;
		this.saveGame();
		show(new LoadingScreen());
		onPointerRelease(new Point(0, 0));
		player.clearTarget();
		releaseResources();
		target = null;
		if (GameScene.player != null) {
			GameScene.player.resetPaths();
		}
		this.pendingTexts.removeAllElements();
	}

	/**
	 * Shows enemy 200's HP bar with argument 0 as its caption.
	 */
	public final void onPlayerDied(ScriptEvaluator frame) {
		String str = "jd_" + scriptEngine.getValue("jd") + "_die_" + ReliveScene.dieCount;
		MIDlet.reportEvent();
		ReliveScene.reliveMode = true;
		this.popupEnemy = GameUtils.getEnemy(200);
		this.popupText = frame.getString(0);
	}

	/**
	 * Whether a tutorial is already on top decides the second argument to show. A banner is added
	 * only when argument 0 is longer than two characters.
	 */
	public final void showTutorial(ScriptEvaluator frame) {
		boolean tutorialShown = ScreenStack.getCurrentScreen() instanceof TutorialScreen;
		TutorialScreen teachScreen = new TutorialScreen(this, frame);
		String s = frame.getString(0);
		show(teachScreen, !tutorialShown);
		if (s.length() > 2) {
			BannerScreen.show(s);
		}
	}

	@Override
	public final void onUpdate() {
		if (GameScene.scriptEngine != null) {
			GameScene.scriptEngine.run();
		}
		if (++GameScene.frameCount > 90000000) {
			GameScene.frameCount = 0;
		}
		if (this.hasTimedEffect) {
			--this.effectTimer;
			if (this.effectTimer <= 0) {
				inputLocked = false;
				this.hasTimedEffect = false;
			}
		}
		// Player input is stepped only on frames where paintBattle or loadFlags left isPaused
		// true.
		if (player != null && isPaused) {
			player.controls.update();
		}
	}

	public final void startBattle() {
		this.started = true;
		this.frameTicks = 0;
		player.controls.resetKeys();
		scriptEngine.resume();
	}

	/**
	 * Always writes slot 1, with a header of map id and level such as "1,7". A failure prints a
	 * message and the stack trace, and is not rethrown.
	 */
	public final void saveGame() {
		try {
			SaveWriter w = new SaveWriter(GameScene.saveKeyPrefix + 1);
			w.writeString(GameScene.mapId + "," + player.level);
			GameScene.itemShop.saveItems(w);
			GameScene.player.save(w);
			GameScene.battle.saveState(w);
			AchievementManager.writeState(w);
			w.writeBoolean(this.savedFlag1);
			w.writeBoolean(this.savedFlag2);
			w.writeBoolean(this.savedFlag3);
			w.writeBoolean(this.savedFlag4);
			w.writeInt(ReliveScene.dieCount);
			w.writeInt(this.shopVisits);
			for (int i = 0; i < GateSelectScreen.stageClears.length; ++i) {
				w.writeInt(GateSelectScreen.stageClears[i]);
			}
			w.writeInt(ReliveScene.reliveCount);
			w.close();
		} catch (Exception ex) {
			System.out.println("保存有问题");
			ex.printStackTrace();
		}
	}
}
