package com.wm1.hsqj;

import com.game.input.Creature;
import com.game.actor.Hero;
import com.game.input.Npc;
import com.game.input.combat.DamageNumber;
import com.game.unit.Buff;
import com.game.buff.EffectSprite;
import com.game.engine.anim.AnimatedSprite;
import com.game.gfx.frame.Frame;
import com.game.gfx.frame.FramePart;
import com.game.engine.layer.ImageLayer;
import com.game.engine.sprite.Sprite;
import com.dortador.ui.AchievementManager;
import com.dortador.ui.Equipment;
import com.dortador.ui.ItemShop;
import com.dortador.ui.Suit;
import com.game.scene.BuyShopScene;
import com.game.store.StoreState;
import com.game.ui.BannerScreen;
import com.game.ui.BattleScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.MissCatalog;
import com.game.ui.QuestLog;
import com.game.ui.SettingsScreen;
import com.game.ui.StatusScreen;
import com.game.ui.TutorialScreen;
import com.game.ui.UpgradeScreen;
import com.game.sprite.FloatingLabel;
import com.game.sprite.MapScene;
import com.game.sprite.ScrollingText;
import com.game.sprite.SpriteList;
import com.game.sprite.TileDrawer;

import java.util.Vector;

import javax.microedition.script.condition.g;
import javax.microedition.graphics.i;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;
import javax.microedition.d.h;
import javax.microedition.midlet.MIDlet;

public final class GameScene extends s {

	public static javax.microedition.c.c moneySound;
	public static javax.microedition.c.c buttonSound;
	public static javax.microedition.c.c soundEffects;
	public static int flashCount;
	private static AnimatedSprite uiSprite;
	private static AnimatedSprite skillSprite;
	public static int frameCount;
	public static MapScene battle;
	public static g screenManager;
	public static Hero player;
	public static GameScene instance;
	public static javax.microedition.a.d memoryData;
	public static ItemShop statsStore;
	public static TileDrawer levelTable;
	public static Npc target;
	public static AchievementManager itemTable;
	public static p[] icons = new p[31];
	private static boolean isPaused = false;
	public static boolean sleeping = false;

	public static GameUtils utils = new GameUtils();

	public static byte mapId;
	public static String saveKeyPrefix;
	public static byte stateIdle;
	public static byte stateBusy;

	public boolean savedFlag1;
	public boolean savedFlag2;
	public boolean savedFlag3;
	public p progressBar;
	int flashPhase;
	int dieCount;
	int blinkTicks;
	public javax.microedition.a.d dataResources;
	private Npc popupEnemy;
	private String popupText;
	private i levelNumFont;
	private i hpNumFont;
	private p slashImage;
	public boolean started;
	public String[] hints;
	public int frameTicks;

	private boolean enemyActive;
	private boolean inputLocked;
	private int effectTimer;
	private boolean hasTimedEffect;

	private Vector floatingTexts;
	private Vector pendingTexts;

	public boolean savedFlag4;
	ImageLayer heroPanel;
	ImageLayer skillPanel;
	ImageLayer itemPanel;
	ImageLayer hpBar;
	private p[] hpImages;
	public boolean allowPadInput;
	public ImageLayer progressFill;
	public boolean busy;
	public int shopVisits;
	boolean firstRun;
	int flashInterval;
	private AnimatedSprite goSprite;
	private AnimatedSprite shopIconSprite;
	public DirectionPad directionPad;

	static {
		mapId = 1;
		saveKeyPrefix = "SY_Guanyu";
		stateIdle = 0;
		stateBusy = 1;
	}

	public GameScene() {
		int n4 = 0;
		this.frameTicks = 0;
		this.enemyActive = false;
		this.inputLocked = false;
		this.effectTimer = 0;
		this.hasTimedEffect = false;
		floatingTexts = new Vector();
		pendingTexts = new Vector();
		this.savedFlag4 = false;
		heroPanel = new ImageLayer();
		skillPanel = new ImageLayer();
		itemPanel = new ImageLayer();
		hpBar = new ImageLayer();
		hpImages = new p[2];
		this.allowPadInput = false;
		this.progressFill = new ImageLayer();
		this.busy = false;
		this.shopVisits = 0;
		this.firstRun = true;
		this.flashInterval = 0;
		mapId = 1;
		Creature.setGame(this);
		instance = this;
		this.loadDataResources();
		screenManager = new g(this.dataResources, new ScriptCommandHandler(this));
		itemTable = new AchievementManager();
		screenManager.a(bs, bt);
		javax.microedition.c.b.a(!MIDlet.b().d());
		screenManager.a("/propty.s", this.dataResources, true);
		for (int n = 0; n < icons.length; ++n) {
			GameScene.icons[n] = javax.microedition.a.f.b("/res/ico/" + n + ".png");
		}
		this.goSprite = new AnimatedSprite("go");
		this.shopIconSprite = new AnimatedSprite("shopicon");
		this.loadMainUi();
		battle = new MapScene(this);
		MissCatalog.init();
		screenManager.a("jd", 0);
		screenManager.l();
		memoryData = javax.microedition.a.d.a("/memory.z1");
		ItemShop.clearItems();
		player = new Hero(mapId);
		this.loadSave(1);
		this.loadDataResources();
		this.directionPad = new DirectionPad(this);
		a(new MainMenuScreen());
		moneySound = new javax.microedition.c.c("money.ogg");
		buttonSound = new javax.microedition.c.c("button.ogg", (byte) 0);
		soundEffects = new javax.microedition.c.c();
		String[] array = {"win.ogg", "dian.ogg", "getGood.wav", "call.ogg", "jineng.ogg", "par.mp3", "npcdie.mp3",
				"levelup.mp3", "attack.WAV"};
		while (n4 < array.length) {
			soundEffects.a(array[n4]);
			++n4;
		}
	}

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
			q position = player.getPosition();
			Frame frame = player.getSpriteAt(0);
			game.pendingTexts.addElement(new FloatingLabel(position.a, position.b - frame.getDamage(), text, color));
		}
	}

	public static void release() {
		releaseResources();
		player = null;
	}

	public static boolean isPaused() {
		return GameScene.isPaused;
	}

	public static void onStart() {
	}

	private void loadDataResources() {
		this.dataResources = javax.microedition.a.d.a("/data.z1");
		MissCatalog.loadMissData(this.dataResources);
		Equipment.load(this.dataResources);
		Suit.load(this.dataResources);
		Buff.load(this.dataResources);
		EffectSprite.load(this.dataResources);
		Npc.load(this.dataResources);
		MapScene.loadData(this.dataResources);
		AchievementManager.loadData(this.dataResources);
	}

	private void loadMainUi() {
		this.dataResources = javax.microedition.a.d.a("/main.z1");
		statsStore = new ItemShop();
		DamageNumber.loadImages(this.dataResources);
		this.levelNumFont = this.dataResources.f("levelNum.png");
		this.levelNumFont.a(1);
		this.hpNumFont = this.dataResources.f("hpNum.png");
		this.slashImage = this.dataResources.b("fenzhi.png");
		uiSprite = new AnimatedSprite("ui", this.dataResources, (byte) 0);
		this.heroPanel.setBounds(162, 418);
		this.skillPanel.setBounds(143, 447);
		this.itemPanel.setBounds(185, 394);
		this.heroPanel.setImage(uiSprite.getSprite("ui02.png"));
		this.skillPanel.setImage(uiSprite.getSprite("UI03.png"));
		this.itemPanel.setImage(uiSprite.getSprite("UI04.png"));
		skillSprite = new AnimatedSprite("skill", this.dataResources, (byte) 0);
		for (int i3 = 0; i3 < this.hpImages.length; i3++) {
			this.hpImages[i3] = this.dataResources.b("hp" + i3 + ".png");
		}
		p image2 = this.dataResources.b("hp1.png");
		this.hpBar.setImage(image2);
		int i5 = image2.d();
		int i6 = (bs - i5) / 2;
		this.hpBar.setBounds(i6, 30);
		Equipment.hurtImage = this.dataResources.f("hurt1.png");
		this.progressBar = this.dataResources.b("jindu0.png");
		this.progressFill.setImage(this.dataResources.b("jindu1.png"));
		Sprite.releaseCache();
	}

	private static void releaseResources() {
		Sprite.releaseCache();
		SpriteList.clear();
		GameUtils.startAnimation(player);
	}

	@Override
	public final void a(int i) {
		player.controller.onKey(i);
	}

	public final void setEnemy(Npc enemy) {
		if (enemy != null) {
			this.enemyActive = true;
		}
		target = enemy;
	}

	public final void enterBattle(javax.microedition.b.a.a.f m) {
		target = GameUtils.getEnemy(m.b(0, 0));
		player.stats.b = 11;
		screenManager.e();
		a(new BattleScreen(this));
	}

	@Override
	public final void a(o g) {
		if (GameScene.battle != null) {
			this.paintBattle(g);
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
				g.a(16711680);
				for (int i = 0; i < this.flashPhase; ++i) {
					g.b(0, i, bs, i);
					g.b(0, bt - i, bs, bt - i);
					g.b(i, 0, i, bt);
					g.b(bs - 1 - i, 0, bs - 1 - i, bt);
				}
			}
			g.b(MIDlet.e());
			if (GameScene.frameCount % 3 == 0 && this.pendingTexts.size() > 0) {
				FloatingLabel label = (FloatingLabel) this.pendingTexts.lastElement();
				this.floatingTexts.addElement(label);
				this.pendingTexts.removeElement(label);
			}
			for (int k = 0; k < this.floatingTexts.size(); ++k) {
				FloatingLabel label = (FloatingLabel) this.floatingTexts.elementAt(k);
				label.onDraw(g);
				if (label.isFinished()) {
					this.floatingTexts.removeElementAt(k);
				}
			}
		}
	}

	public final void setHints(String[] names) {
		this.hints = names;
	}

	@Override
	public final boolean a(q p) {
		if (!this.busy) {
			this.allowPadInput = false;
			switch (uiSprite.getCurrentFrameDef().hitTest(p)) {
				case 0:
					a(49);
					break;
				case 1:
					a(51);
					break;
				case 2:
					buttonSound.c();
					a(new StatusScreen());
					break;
				case 3:
					buttonSound.c();
					a(new SettingsScreen());
					break;
				case 4:
					if (this.shopIconSprite.isVisible()) {
						buttonSound.c();
						this.shopVisits++;
						new StringBuilder(String.valueOf(player.level)).append("_shop_").append(this.shopVisits).toString();
						MIDlet.i();
						a(new BuyShopScene(this));
					}
					break;
				default:
					if (!this.inputLocked && this.blinkTicks <= 0 && (screenManager.h() && battle.isIdle() || this.allowPadInput)
							&& this.directionPad != null) {
						this.directionPad.onPointerPress(p);
					}
					break;
			}
		}
		return true;
	}

	@Override
	public final void a_(int i) {
		if (player != null) {
			player.controller.onKeyReleased(i);
		}
		ScrollingText.skip();
	}

	public final void loadFlags(javax.microedition.b.a.a.f m) {
		this.inputLocked = m.g(0);
		if (this.inputLocked) {
			GameScene.isPaused = false;
		} else {
			GameScene.isPaused = true;
		}
		this.effectTimer = m.b(1, 0);
		this.hasTimedEffect = false;
		if (this.effectTimer > 0) {
			this.hasTimedEffect = true;
		}
	}

	public final void paintBattle(o g) {
		if (player != null && player.followingNpc && Npc.focus != null) {
			battle.followActor(Npc.focus);
		} else {
			battle.followActor(player);
		}
		if (!battle.isLoaded()) {
			return;
		}
		battle.render(g);
		if (blinkTicks > 0) {
			--blinkTicks;
			if (blinkTicks % flashInterval == 0) {
				dieCount = 2;
				flashInterval = h(3, 12);
			} else {
				dieCount = 1;
			}
			switch (this.dieCount) {
				case 1:
					g.a(0);
					break;
				case 2:
					g.a(16711680);
					break;
			}
			g.a(MIDlet.e());
			isPaused = false;
		} else {
			sleeping = false;
			if (battle.isIdle()) {
				isPaused = true;
			} else {
				isPaused = false;
				if (q()) {
					isPaused = true;
				}
			}
			if (javax.microedition.b.l.a() > 0) {
				isPaused = false;
			}
		}
		SpriteList.paintAll(g);
		uiSprite.onDraw(g);
		skillSprite.onDraw(g);
		if (player.mp < 100) {
			Frame skillFrame = skillSprite.getCurrentFrameDef();
			FramePart cooldownPart = skillFrame.getSprite(0);
			if (player.mp < 80) {
				cooldownPart.paint(g);
			}
			FramePart borderPart = skillFrame.getSprite(1);
			borderPart.paint(g);
		}
		if (player != null) {
			this.heroPanel.setValue(player.hp, player.attributes.getMaxHp());
			this.skillPanel.setValue(player.mp, player.attributes.getMaxMp());
			this.itemPanel.setValue(player.exp, player.growth.getMaxExp());
			this.heroPanel.onDraw(g);
			this.skillPanel.onDraw(g);
			this.itemPanel.onDraw(g);
			this.levelNumFont.a(g, 425, 450, player.level);
			this.hpNumFont.a(g, 240, 420, player.hp);
			int hpSlashX = this.hpNumFont.b() + 240;
			g.b(this.slashImage, hpSlashX, 420);
			this.hpNumFont.a(g, hpSlashX + 10, 420, player.attributes.getMaxHp());
			this.hpNumFont.a(g, 240, 448, player.mp);
			int mpSlashX = this.hpNumFont.b() + 240;
			g.b(this.slashImage, mpSlashX, 448);
			this.hpNumFont.a(g, mpSlashX + 10, 448, player.attributes.getMaxMp());
		}
		this.shopIconSprite.onDraw(g);
		if (this.directionPad != null) {
			this.directionPad.onDraw(g);
		}
		if (this.popupEnemy != null && this.popupEnemy.hp > 1) {
			g.a(16711680);
			q barPosition = this.hpBar.getScreenPosition();
			g.b(this.hpImages[0], barPosition.a - 8, barPosition.b - 8);
			this.hpBar.onDraw(g);
			this.hpBar.setValue(this.popupEnemy.hp, this.popupEnemy.maxHp);
			g.a(65280);
			g.a(this.popupText, bs / 2, barPosition.b + this.hpBar.getHeight() + 10, 16711680, 65280, 17);
		}
		if (battle.isEventsEnabled()) {
			this.goSprite.onDraw(g);
		}
	}

	@Override
	public final boolean b(q p) {
		if (player != null) {
			player.controller.releaseKeys();
		}
		if (this.directionPad != null) {
			this.directionPad.onPointerDrag(p);
		}
		a_(-200);
		return true;
	}

	public final void loadSave(int slot) {
		try {
			javax.microedition.d.g reader = javax.microedition.d.g.a(GameScene.saveKeyPrefix + slot);
			if (reader != null) {
				reader.e();
				statsStore.load(reader);
				player.load(reader);
				battle.load(reader);
				AchievementManager.load(reader);
				this.savedFlag1 = reader.a();
				this.savedFlag2 = reader.a();
				this.savedFlag3 = reader.a();
				this.savedFlag4 = reader.a();
				StoreState.stage = reader.d();
				this.shopVisits = reader.d();
				for (int j = 0; j < QuestLog.counts.length; ++j) {
					QuestLog.counts[j] = reader.d();
				}
				StoreState.counter = reader.d();
				reader.f();
			}
		} catch (Exception ex) {
		}
	}

	public final void spawnEnemies(javax.microedition.b.a.a.f m) {
		if (this.hints != null) {
			int numEnemies = m.b(0, 0);
			q spawnPos = m.a(1);
			for (int t = 0; t < numEnemies; ++t) {
				int monsterIdx = h(0, this.hints.length);
				q offset = GameScene.battle.getScrollOffset();
				spawnPos.a(Math.abs(offset.a), Math.abs(offset.b));
				Npc npc = MapScene.spawnNpc(this.hints[monsterIdx], spawnPos);
				npc.activate();
				npc.setDirection(h(0, 3));
				javax.microedition.c.c.b("call.ogg");
			}
		}
	}

	@Override
	public final boolean c(q p) {
		this.a(p);
		return true;
	}

	public final void startAttackPhase(javax.microedition.b.a.a.f m) {
		this.dieCount = m.b(0, 0);
		this.blinkTicks = m.b(1, 0);
		GameScene.sleeping = true;
		this.firstRun = false;
		this.flashInterval = h(2, 7);
	}

	public final void resetGame() {
		this.popupEnemy = null;
		this.saveGame();
		a(new UpgradeScreen());
		b(new q(0, 0));
		player.attackTarget = null;
		releaseResources();
		target = null;
		if (GameScene.player != null) {
			GameScene.player.reset();
		}
		this.pendingTexts.removeAllElements();
	}

	public final void onPlayerDied(javax.microedition.b.a.a.f m) {
		String str = "jd_" + screenManager.a("jd") + "_die_" + StoreState.stage;
		MIDlet.i();
		StoreState.deathFlag = true;
		this.popupEnemy = GameUtils.getEnemy(200);
		this.popupText = m.c(0);
	}

	public final void showTutorial(javax.microedition.b.a.a.f m) {
		boolean tutorialShown = javax.microedition.b.l.d() instanceof TutorialScreen;
		TutorialScreen teachScreen = new TutorialScreen(this, m);
		String s = m.c(0);
		a(teachScreen, !tutorialShown);
		if (s.length() > 2) {
			BannerScreen.show(s);
		}
	}

	@Override
	public final void f_() {
		if (GameScene.screenManager != null) {
			GameScene.screenManager.a();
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
		if (player != null && isPaused) {
			player.controller.update();
		}
	}

	public final void startBattle() {
		this.started = true;
		this.frameTicks = 0;
		player.controller.releaseKeys();
		screenManager.d();
	}

	public final void saveGame() {
		try {
			h w = new h(GameScene.saveKeyPrefix + 1);
			w.a(GameScene.mapId + "," + player.level);
			GameScene.statsStore.save(w);
			GameScene.player.save(w);
			GameScene.battle.save(w);
			AchievementManager.save(w);
			w.a(this.savedFlag1);
			w.a(this.savedFlag2);
			w.a(this.savedFlag3);
			w.a(this.savedFlag4);
			w.a(StoreState.stage);
			w.a(this.shopVisits);
			for (int i = 0; i < QuestLog.counts.length; ++i) {
				w.a(QuestLog.counts[i]);
			}
			w.a(StoreState.counter);
			w.a();
		} catch (Exception ex) {
			System.out.println("保存有问题");
			ex.printStackTrace();
		}
	}
}
