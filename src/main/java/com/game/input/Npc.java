package com.game.input;

import com.game.act.ActBody;
import com.game.engine.sprite.Sprite;
import com.game.unit.Buff;
import com.game.input.combat.AreaSensor;
import com.game.input.combat.AttackHandler;
import com.game.input.combat.AutoHunter;
import com.game.input.combat.DamageNumberList;
import com.game.input.combat.DelayedEffect;
import com.game.input.combat.EffectManager;
import com.game.input.combat.FrameRange;
import com.game.input.combat.LaunchState;
import com.game.input.combat.PlayerState;
import com.game.input.combat.Projectile;
import com.game.input.combat.PushApart;
import com.game.input.combat.Skill;
import com.game.input.combat.SkillHandler;
import com.game.input.combat.StatusFlags;
import com.game.input.combat.Trail;
import com.game.sprite.ObstacleScanner;
import com.game.ui.MissCatalog;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;

import java.util.Vector;

import javax.microedition.data.ResourceFiles;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.data.LogUtil;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Row;
import javax.microedition.data.Table;
import javax.microedition.graphics.GameComponent;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.script.condition.ValueReader;

public class Npc extends Creature {
	public static int leaderOffsetX;
	public static int leaderOffsetY;
	public static Npc hoverNpc;
	private static Table npcTable;
	public static boolean keepAwake = false;
	public static boolean greetingShown = false;
	private boolean hasPendingTask;
	public static Npc leader;
	private boolean isActive = true;
	public int talkRange, flashTimer;
	public byte moveMode;
	private MissCatalog nameTag;
	private int nameWidth;
	private int offsetDx, offsetDy, offsetLayer;
	private com.game.unit.Hero dialogBox;
	private boolean canTalk;
	public int scriptId;
	public boolean isLocked, visibleOnly;
	public boolean followingLeader = false;
	public int stateMode = 0;
	private boolean hasTarget2 = false;
	public boolean showShadow = true, hasScript = false;
	public byte actionState = 0;
	private int idleTicks = 0;
	private String talkText = "";
	private int talkTimer = 0;
	private static Image footImage;
	private String note = null;
	public int buffTimer = 0;
	private int aiMode = 0;
	public int counter;
	byte direction = 1;
	int effectCount = 0;
	int effectInterval = 0;
	private int fadeTimer = 0;
	public PushApart extraLogic;
	int[] frameSizes;
	boolean inCombat = false;
	public int priority = 0;
	boolean ready, reactive = true;
	private Vector effectList = new Vector();
	public boolean skipTurn = false;

	private boolean waiting = false;
	public boolean busy = false;
	int effectFrame = 0;
	int cameraShake = 0;
	public int dialogState;
	public boolean isHidden, isDead, triggered, isLeaderFollower, canBeTargeted, showHud;
	public int layerOffset, homeX, spriteId, moveSpeed, eventCounter, nextEventTick, baseX, baseY;
	public int[] values; // field 3 of the map NPC descriptor (MapScene.buildFromScript)

	public Npc() {
	}

	public Npc(String name, int level) {
		super(name);
		setText(name);
		initHelpers();
		this.level = level;
		initStats();
		if (this != hero) {
			Hero mainHero = hero;
			mainHero.checkClear();
		}
	}

	private void initStats() {
		canMove = true;
		int[] s = new int[2];
		s[0] = 2;
		s[1] = 8;
		this.buffCtrl.cells = s;
		visibleTicks = level * 20 + 100;
		speed = level * 6 + 20;
		layer = calcSpacing(level) + 20;
	}

	public static void loadResources(ResourcePack pack) {
		npcTable = pack.getTable("/Npc.xls");
		footImage = ResourceFiles.loadBitmap("/res/foot.png");
	}

	public static void focusScreen(ScriptEvaluator evaluator) {
		if (evaluator != null) {
			int[] values = evaluator.getValues(3, 3);
			int[] focus = { values[0], values[1] };
			if (focus.length == 2)
				GameScene.battle.startShake(focus);
		}
	}

	private int calcSpacing(int level) {
		int tens = level / 10;
		return level < 2 ? 32
				: (tens < 7 ? ((level % 10) > 4 ? (calcSpacing(level - 1) + 3 + 2)
						: calcSpacing(level - 1) + 2 + 2)
						: calcSpacing(level - 1) + 8);
	}

	public void updateFrame() {
		range.setSize(baseX, baseY);
		if (this.stateMode == 0) {
			Rectangle r1 = getSizeTo(hero);
			this.range.setSize(new Dimension(r1.width, r1.height));
		}
		if (this.stateMachine != null) {
			this.stateMachine.update();
		}
		if (this.moveCtrl != null) {
			this.moveCtrl.update();
		}
		if (!GameScene.isPaused() || this.followingLeader) {
			return;
		}
		if (this == leader) {
			return;
		}
		if (this.stateMachine != null && !this.stateMachine.isReady()) {
			return;
		}
		if (this.cameraTrack.x < 0) {
			this.cameraTrack.x = 1;
		}
		if (this.cameraTrack.y < 0) {
			this.cameraTrack.y = 1;
		}
		if (this.cameraTrack.x >= GameScene.battle.getMapWidth()) {
			this.cameraTrack.x = (GameScene.battle.getMapWidth() - 1);
		}
		if (this.cameraTrack.y >= GameScene.battle.getMapHeight()) {
			this.cameraTrack.y = (GameScene.battle.getMapHeight() - 1);
		}
		if (this.interpreter != null && game.isActive() && !this.skipTurn
				&& GameScene.screenManager.isDone()) {
			if ((this.dialogState == 5) || (this.dialogState == 6)
					|| (this.dialogState == 7)) {
				if (!this.interpreter.isDone()) {
					return;
				}
			}

			if (this.attackCtrl.checkTarget(hero)) {

				this.buffCtrl.pauseTicks -= 1;
				this.eventCounter += 1;

				playAnim(3);
				if (isEnabled()) {
					this.buffCtrl.followRoute(0);
				}
			} else {
				if (this.stateMode == 1) {
					playAnim(300);
				} else {
					if (!this.reactive) {
						this.buffCtrl.clearWaypoints();
					}
					setAmount(this.speedLevel);
					if (isEnabled()) {
						this.buffCtrl.think();
					}
				}
			}
		}
	}

	public void tryInteract() {
		if (this == hero) {
			return;
		}
		boolean hit = false;
		switch (this.aiMode) {
		case 0:
			if ((cameraTrack.absYOffset(hero.cameraTrack) >= 40) && !this.isHidden) {
				hit = false;
				break;
			}
			hit = collidesWithBody(hero);
			break;
		case 1:
			hit = collidesWithTouch(hero);
			break;
		}
		if (hit) {
			Npc other = hero;
			int roll = randomBetween(0, 100);
			int gap;
			if (other != hero) {
				gap = hero.skillTable.getCritChance() - other.homeX;
			} else {
				gap = this.sightRange - hero.skillTable.getEvade();
			}
			int gapClamped = gap < 0 ? 10 : gap;
			boolean apply = !this.visibleOnly ? true
					: (roll < gapClamped ? true : false);
			if (apply) {
				setAnimationHeld(true);
				onCollide((Sprite) hero);
				hero.effectTable.handleAttack(this);
				GameScene.itemTable.completeForNpc(this);
				startCooldown();
			} else {
				LogUtil.info("", "没命中");
			}
		} else if (this.skillScript != null) {
			if (this.skillScript.getValues(3, 3)[2] == 1) {
				focusScreen(this.skillScript);
			}
		}
	}

	public final void initHelpers() {
		this.attackCtrl = new AreaSensor(this);
		this.buffCtrl = new AutoHunter(this);
		this.guardCtrl = new StatusFlags();
		this.healCtrl = new DamageNumberList();
		this.skillCtrl = new EffectManager(this);
		this.obstacles = new ObstacleScanner(this);
		this.stateMachine = new Skill(this);
		this.moveCtrl = new LaunchState(this);
		this.animCtrl = new FrameRange(this);
		this.skillHandler = new SkillHandler(this);
		this.dropCtrl = new DelayedEffect(this);
		this.statCtrl = new PlayerState(this);
		this.effectCtrl = new AttackHandler(this);
		this.aiCtrl = new Trail(this);
		this.nameTag = new MissCatalog();
	}

	public final void loadDefinition() {
		Row row = null;
		for (int i = 0; i < npcTable.rowCount; i++) {
			if (npcTable.getString(i, 1).equals(getText())) {
				row = npcTable.getRow(i);
				break;
			}
		}
		if (row != null) {
			this.spriteId = row.getInt(0);
			setAct(row.getString(2));
			this.statCtrl.setState(row.getInt(3));
			if (this.statCtrl.isAttacking()) {
				setCooldownTicks(1000);
			}
			setHoldTicks(row.getInt(4));
			setAmount(row.getByte(5));
			this.speedLevel = this.facing;
			this.attackCtrl.loadRects();
			this.aiMode = row.getByte(6);
			this.moveSpeed = GameScene.battle.getLevelLimit();
			if ((this.statCtrl.getState() == 1)
					|| (this.statCtrl.getState() == 2)) {
				this.moveSpeed = 100;
			}
			String rangeText = row.getString(7);
			if (!rangeText.equals("")) {
				String[] parts = rangeText.split(",");
				int[] values = new int[parts.length];
				for (int j = 0; j < values.length; j++) {
					values[j] = Integer.parseInt(parts[j]);
				}
				if (values.length == 2) {
					this.bounds.setSize(values[0], values[1]);
				}
			} else {
				this.bounds = new Dimension(30, 50);
			}
			this.buffCtrl.setRange(
					row.getIntOrDefault(8, 3),
					row.getIntOrDefault(9, 10));
			if (row.getString(10).length() > 0) {
				this.dialogBox = new com.game.unit.Hero(this, row.getString(10));
				GameUtils.startAnimation(this.dialogBox);
			}
			this.visibleOnly = row.getFlag(11);
			this.sightRange = row.getIntOrDefault(12, 90);
			this.homeX = row.getInt(13);
			this.hasTarget2 = row.getFlag(14);
			int tier = this.level / 10;
			this.bounds.width += (20 - tier * 5);
			this.bounds.height += (50 - tier * 10);
			this.nextEventTick = randomBetween(this.bounds.width, this.bounds.height);
			this.isLocked = row.isPositive(15);
			setActive(!row.getFlag(16));
			this.stateMachine.setPaused(row.getFlag(17));
			this.moveCtrl.locked = row.getFlag(18);
			this.blocking = row.getFlag(19);
			this.canBeTargeted = row.getFlag(20);
			this.showHud = row.getFlag(21);
			this.priority = row.getInt(22);
			this.showShadow = !row.getFlag(23);
			return;
		}
	}

	public final void beginEncounter() {
		this.busy = true;
		setActive(false);
		this.buffCtrl.clearWaypoints();
		this.visibleTicks = 1;
		clearTarget();
		this.effectList.removeAllElements();
		int i;
		if (this.hasTarget2) {
			pauseFor(0);
			setFrameSet(7, true);
		} else {
			if (this.interpreter != null) {
				this.interpreter.stopExecution();
			}
			this.actionState = 4;
			pauseFor(4);
			setMode(0);
			this.fadeTimer = 30;
			i = hero.isFlipped() ? 3 : 2;
			this.moveCtrl.launch(30, 4);
			this.stateMachine.play(80, (byte) i, 4);
			hero.handleKill(this);
		}
		GameScene.itemTable.onEventTriggered(this);
	}

	public final boolean isControlled() {
		return leader == this;
	}

	public final int getFocusHeight() {
		int totalHeight = this.layer;
		if (this != hero) {
			Buff buff = this.skillCtrl.findById(10);
			if (buff != null) {
				totalHeight += buff.getPower();
			}
		}
		return totalHeight;
	}

	public final void markReady() {
		this.ready = true;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void attack(int type, int power, int range, Sprite target) {
		this.effectCtrl.tryAttack(type, power, range, target);
	}

	public final void addItem(Buff buff, boolean flag) {
		if (!this.canBeTargeted && buff.typeId != 0) {
			buff.setHidden(flag);
			this.skillCtrl.add(buff);
		}
	}

	public final void loadScript(String script, ResourcePack pack) {
		if (this.attackCtrl == null) {
			this.attackCtrl = new AreaSensor(this);
		}
		if ((script != null) && (script.length() > 1)) {
			this.dialogState = 0;
			this.interpreter = new ScriptEngine(this);
			this.interpreter.loadScriptSource(script, pack);
			playAnim(1);
		} else {
			this.interpreter = null;
		}
	}

	@Override
	public final void write(Interpreter interpreter, int opcode) {
		boolean yes = true;
		int none = 0;
		ScriptEvaluator evaluator = interpreter.getFrame();
		switch (opcode) {
		case 0:
			setMode(0);
			setHoldTicks(0);
			this.buffCtrl.clearWaypoints();
			onHit(evaluator.getIntOr(0, 0));
			this.cooldown = evaluator.getIntOr(1, 0);
			this.dropCtrl.init(null, null);
			this.skillHandler.setScript(null);
			this.hasTarget = evaluator.isTrue(2);
			this.isHidden = evaluator.isTrue(3);
			this.isDead = evaluator.isTrue(4);
			break;
		case 1:
			this.isHidden = false;
			playSequence(evaluator.getIntOr(0, 0), (!isFlipped())
					|| (evaluator.isTrue(1)) ? false : true);
			break;
		case 2:
			this.showShadow = !evaluator.isTrue(0);
			break;
		case 3:
			this.facing = (byte) evaluator.getIntOr(0, 0);
			if (evaluator.isTrue(1)) {
				this.speedLevel = this.facing;
			}
			break;
		case 4:
			setEnabled(!evaluator.isTrue(0));
			break;
		case 5:
			this.buffTimer = evaluator.getIntOr(0, 1);
			break;
		case 6:
			setSequenceAndFrame(evaluator.getIntOr(0, 0),
					evaluator.getIntOr(1, 0));
			break;
		case 7:
			this.triggered = true;
			break;
		case 8:
			this.nextEventTick = randomInRange(evaluator.getValues(0, 2));
			break;
		case 9:
			int count = evaluator.count();
			for (int k = 0; k < count; k++) {
				this.guardCtrl.setValue(k,
						(byte) evaluator.getIntOr(k, 0));
			}
			break;
		case 10:
			this.sightRange = evaluator.getIntOr(3, 100);
			this.homeX = ((byte) evaluator.getIntOr(4, 0));
			this.note = evaluator.getResolved(5);
			this.priority = evaluator.getIntOr(6, 0);
			setCooldownTicks(evaluator.getIntOr(7, 80));
			break;
		case 11:
			this.buffCtrl.loadConfig(evaluator);
			break;
		case 12:
			this.stateMachine.load(evaluator);
			break;
		case 13:
			this.aiCtrl.load(evaluator);
			break;
		case 14:
			this.buffCtrl.addWaypoint(evaluator);
			break;
		case 15:
			if (this.extraLogic != null) {
				this.extraLogic.load(evaluator);
			}
			break;
		case 16:
			this.attackCtrl.flags = ((byte) evaluator.getIntOr(0, 0));
			this.attackCtrl.showPatrol = evaluator.isTrue(1);
			this.buffCtrl.visible = evaluator.isTrue(2);
			setShowBounds(evaluator.isTrue(3));
			setShowBodyBox(evaluator.isTrue(4));
			setShowAttackBox(evaluator.isTrue(5));
			break;
		case 17:
			this.animCtrl.load(evaluator);
			break;
		case 18:
			boolean flag = evaluator.isTrue(2);
			Buff buff = new Buff(new ValueReader(evaluator));
			if (evaluator.getIntOr(0, 0) != 1) {
				buff.setOwner(this);
				addItem(buff, flag);
			} else {
				buff.setOwner(hero);
				hero.addItem(buff, flag);
				if (buff.typeId == 21) {
					hero.maxHp3 = (100);
				}
			}
			break;
		case 19:
			this.reactive = evaluator.isTrue(0);
			break;
		case 20:
			this.stateMachine.setPaused(evaluator.isTrue(0));
			this.moveCtrl.locked = evaluator.isTrue(1);
			this.blocking = evaluator.isTrue(2);
			setActive(!evaluator.isTrue(3));
			this.canBeTargeted = !evaluator.isTrue(4);
			break;
		case 21:
			this.buffCtrl.clearWaypoints();
			followLeader();
			break;
		case 22:
			if (!isLastFrame()) {
				interpreter.retreat();
			}
			break;
		case 23:
			evaluator.setEnabled(this.attackCtrl.isInRange(evaluator.getIntOr(
					0, 0)));
			break;
		case 24:
			this.frameSizes = evaluator.getValues();
			this.effectInterval = evaluator.getIntOr(1, 0);
			this.effectCount = evaluator.getIntOr(2, 0);
			break;
		case 25:
			// 反转朝向
			byte[] slots = new byte[4];
			slots[0] = 2;
			slots[1] = 3;
			slots[3] = 1;
			byte[] mapped = new byte[4];
			mapped[0] = 3;
			mapped[1] = 2;
			mapped[2] = 1;
			int i = 0;
			while (i < slots.length) {
				if (this.state == slots[i]) {
					changeState(mapped[i]);
					break;
				}
				i++;
			}
			break;
		case 26:
			this.moveCtrl.load(evaluator);
			break;
		case 27:
			if (this.moveCtrl.returning) {
				interpreter.retreat();
			} else {
				interpreter.resume();
			}
			break;
		case 28:
			this.talkText = evaluator.getString(0);
			this.nameWidth = this.font.stringWidth(this.talkText);
			this.talkTimer = evaluator.getIntOr(1, 40);
			break;
		case 29:
			canMove = evaluator.isTrue(0);
			this.isActive = evaluator.isTrue(1);
			break;
		case 30: {
			this.scriptId = evaluator.getIntOr(0, -1);
			int[] offset = evaluator.getValues(1, 3);
			this.offsetDx = offset[0];
			this.offsetDy = offset[1];
			this.offsetLayer = offset[2];
			if (this.scriptId >= 0) {
				this.hasScript = true;
			} else {
				this.hasScript = false;
			}
			break;
		}
		case 31:
			Projectile projectile = new Projectile(evaluator, this);
			this.effectList.addElement(projectile);
			break;
		case 32:
			int current = getPreviousFrameIndex();
			evaluator.setEnabled((!this.waiting || !this.hasPendingTask)
					&& !this.hasTarget
					&& ((current >= this.cooldown) || paused)
					&& (this.buffCtrl.pauseTicks < 0) && (this.stateMachine.isReady())
					&& ((isLastFrame()) || (!this.statCtrl.isAlive())) && !this.canTalk ? true
					: none != 0);
			break;
		case 33:
			this.waiting = evaluator.isTrue(0);
			break;
		case 34:
			paused = evaluator.isTrue(0);
			break;
		case 35:
			evaluator.setVisible(this.attackCtrl.isInRange(evaluator.getIntOr(
					0, 0)));
			break;
		// 设置跟随Sprite
		case 36:
			if (evaluator.isTrue(0)) {
				leader = this;
				hero.followingLeader = true;
				int[] offset = evaluator.getValues(1, 2);
				leaderOffsetX = offset[0];
				leaderOffsetY = offset[1];
				int[] flags = evaluator.getValues(2, 2);
				hero.setEnabled(flags[0] == 0);
				hero.showShadow = flags[(yes ? 1 : 0)] == 0;
				break;
			}
			hero.followingLeader = false;
			hero.setEnabled(yes);
			hero.showShadow = yes;
			break;
		case 37:
			resetVisibleTicks();
			hero.handleKill(this);
			GameScene.itemTable.onEventTriggered(this);
			break;
		case 38:
			this.moveMode = ((byte) evaluator.getIntOr(0, 0));
			break;
		case 39:
			setCooldownTicks(evaluator.getIntOr(0, 80));
			break;
		case 40:
			canTalk = false;
			hasPendingTask = attackCtrl.hasTarget();
			if (hasPendingTask) {
				if (hero.visibleTicks > 0 && !hero.busy
						&& (stateMachine.isReady())
						&& eventCounter > nextEventTick) {
					if (GameComponent.randomBetween(0, 101) < moveSpeed) {
						buffCtrl.clearWaypoints();
						canTalk = true;
					}
					eventCounter = 0;
					nextEventTick = randomBetween(bounds.width,
							bounds.height);
				}
			}
			evaluator.setEnabled(canTalk);
			break;
		case 41:
			setCollisionHeight(evaluator.getIntOr(0, 0));
			break;
		case 42:
			statCtrl.setAutoMode(evaluator.isTrue(0));
			break;
		case 43:
			this.visibleTicks = evaluator.getIntOr(0, 0);
			if (evaluator.isTrue(1)) {
				this.stepSize = this.visibleTicks;
			}
			break;
		case 44:
			this.visibleOnly = !evaluator.isTrue(0);
			break;
		case 45:
			this.visibleTicks += evaluator.getIntOr(0, 0);
			if (this.visibleTicks > this.stepSize) {
				this.visibleTicks = this.stepSize;
			}
			break;
		case 46:
			guardCtrl.load(evaluator);
			break;
		case 47:
			this.isLeaderFollower = evaluator.isTrue(0);
			break;
		case 48:
			this.aiMode = ((byte) evaluator.getIntOr(0, 0));
			break;
		case 49:
			startBlink(evaluator.getIntOr(0, 0), evaluator.getIntOr(1, 0));
			break;
		case 50:
			if (cameraTrack.x < hero.cameraTrack.x) {
				evaluator.setEnabled(yes);
			} else {
				evaluator.setEnabled(false);
			}
			break;
		case 51:
			showHud = (yes);
			priority = evaluator.getIntOr(0, 0);
			break;
		case 52:
			evaluator.setEnabled(evaluator.getIntOr(0, 0) == this.dialogState ? yes
					: false);
			break;
		case 53:
			evaluator.setVisible(evaluator.getIntOr(0, 0) == this.dialogState ? yes
					: false);
			break;
		case 54:
			this.counter = evaluator.getIntOr(0, 0);
			break;
		default:
			break;
		}
	}

	public final void attachTo(ScriptEvaluator evaluator, Npc other) {
		this.dropCtrl.init(evaluator, other);
	}

	@Override
	public final void onDraw(Graphics gfx) {
		updateFrame();
		this.dropCtrl.tick();
		if (!isOnScreen()) {
			return;
		}
		if (!GameScene.battle.isEventsEnabled() && this.statCtrl.isCasting()) {
			return;
		}
		if (this.visibleTicks > 0) {// 存活
			if (this.followingLeader) {
				this.cameraTrack.x = (leader.cameraTrack.x + leaderOffsetX);
				this.cameraTrack.y = (leader.cameraTrack.y + leaderOffsetY);
				this.layerOffset = (leader.layerOffset);
			}
			int offX = 0, offY = 0;
			if (this.animCtrl.frameStart % 2 == 1) {
				offX = this.animCtrl.frameCount;
			}
			if (this.animCtrl.frameEnd % 2 == 1) {
				offY = this.animCtrl.frameDelay;
			}
			Point screenPos = getScreenPosition();
			int drawX = screenPos.x + offX;
			int baseScreenY = screenPos.y + offY;
			int drawY = this.layerOffset + baseScreenY;
			if (this.moveCtrl != null) {
				drawY += this.moveCtrl.offset;
			}
			if ((this.aiCtrl != null) && (this.actionState == 1)) {
				this.aiCtrl.drawTrail(gfx, drawX, drawY);
			}
			if (this.attackCtrl != null) {
				this.attackCtrl.updateRects(drawX, drawY);
			}
			if (showShadow) {
				gfx.drawImage(footImage, drawX - footImage.getWidth() / 2 , baseScreenY
						- footImage.getHeight() / 2);
			}
			// 脚底光环
			if (this.effectCount > 0) {
				if (GameScene.frameCount % this.effectInterval == 0) {
					this.effectFrame += 1;
					this.effectCount -= 1;
				}
				if (this.effectFrame > this.frameSizes.length - 1) {
					this.effectFrame = 0;
				}
				int size = this.frameSizes[this.effectFrame];
				gfx.setColor(16711680);
				gfx.strokeEllipse(drawX - size/2 , drawY - size/2 ,
						size, size);
			}
			this.skillCtrl.drawAll(gfx, drawX, drawY, 0);
			for (int k = 0; k < this.effectList.size(); k++) {
				((Projectile) this.effectList.elementAt(k)).onDraw(gfx);
			}

			if (this.statCtrl.isAlive()) {
				drawAt(gfx, drawX, drawY);
			}
			gfx.setColor(16711680);
			if (this.dialogBox != null) {
				this.dialogBox.setCamera(this.cameraTrack);
			}
			if (this.flashTimer > 0) {
				if (!this.statCtrl.isAttacking()) {
					this.flashTimer -= 1;
					if ((this.spriteId != 0) && isCollidable()
							&& this.visibleTicks > 1) {
						ActBody bar = getBody(0);
						int barY = drawY - bar.getBodyBox().height - 20;
						int barW = (this.visibleTicks * 60) / this.stepSize;
						int barFill = barW > 60 ? 60 : barW;
						gfx.setColor(this.statCtrl.isMoving() ? 8587185
								: 225539);
						gfx.fillRect(drawX - 30, barY + 5, barFill, 4);
						gfx.setColor(0);
						gfx.strokeRect(drawX - 30 - 1, barY + 4, 60 + 1, 4 + 1);
					}
				}
			}
			FrameRange shake = this.animCtrl;
			shake.frameStart--;
			shake.frameEnd--;
			if (this.animCtrl.frameStart < 0) {
				this.animCtrl.frameStart = 0;
			}
			if (this.animCtrl.frameEnd < 0) {
				this.animCtrl.frameEnd = 0;
			}
			if ((this.talkTimer > 0) && isEnabled()) {
				this.talkTimer -= 1;
				gfx.setColor(16776960);
				ActBody body = getBody(0);
				gfx.drawStringAligned(this.talkText, drawX - this.nameWidth / 2,
						drawY - body.getDamage() - 20, 0);
			}
			if (this.healCtrl != null) {
				this.healCtrl.updateAll(gfx);
			}
			this.skillCtrl.drawAll(gfx, drawX, drawY, 1);
			if ((this.statCtrl.isChanneling()) && this.stateMode == 0) {
				if (this.nameTag != null) {
					ActBody body = getBody(0);
					this.nameTag.drawMiss(gfx, drawX, drawY - body.getDamage(),
							this);
				}
				Rectangle heroRect = getSizeTo(hero);
				if ((isEnabled()) && (heroRect.width < 30)
						&& (heroRect.height < 30)) {
					if (!greetingShown && GameScene.screenManager.isDone()) {
						if ((GameScene.isPaused()) && (hoverNpc != null)) {
							playAnim(9);
							if (hero != null)
								hero.levelTable.resetKeys();
							greetingShown = true;
						}
					}

					if (this != hero){
						hoverNpc = this;
					}
				} else if (hoverNpc == this) {
					hoverNpc = null;
					greetingShown = false;
				}
			}

			if (this.interpreter != null) {
				if (!GameScene.isPaused() && (this != hero || !GameScene.sleeping || this.actionState == 4)) {
					resetState();
					this.stateMachine.stop();
				} else if (!this.interpreter.isDone()) {
					interpreter.run();
				}
			}
			// 显示进度条
			if ((this == hero) && (GameScene.battle.isEventsEnabled())) {
				if (GameScene.battle.hasObjectHit()) {
					int barY2 = baseScreenY - getBody(0).getBodyBox().height
							- 40;
					int barWidth = game.progressBar.getWidth();
					int barX = drawX - barWidth / 2 + 2;
					if (barX > GameScene.battle.getMapWidth() - barWidth - 100) {
						barX = GameScene.battle.getMapWidth() - barWidth - 100;
					}
					int fill = this.cameraShake * barWidth / 25;
					if (fill > barWidth) {
						fill = barWidth;
					}
					this.cameraShake += 1;
					if (this.cameraShake > 25) {
						GameScene.battle.activateObject();
						this.cameraShake = 0;
						GameScene.battle.setObjectHit(false);
					}
					game.progressFill.setBounds(barX, barY2 + 6);
					// 绑定进度
					game.progressFill.setFill(fill, barWidth);
					// 绘制进度条
					game.progressFill.paintFilled(gfx);
					Image bar = game.progressBar;
					barX -= 2;
					gfx.drawImage2(bar, barX, barY2 + 5);
				} else {
					GameScene.battle.canMoveTo(this.cameraTrack, this);
					this.cameraShake = 0;
				}
			}
		} else {
			setActive(false);
			this.idleTicks += 1;
			if ((this.idleTicks == 150) && isCollidable()) {
				this.facing = this.speedLevel;
			}
		}
		if (this.attackCtrl != null) {
			this.attackCtrl.draw(gfx);
		}
		// Ai信息
		if ((this.buffCtrl != null) && (this.buffCtrl.visible)) {
			this.buffCtrl.draw(gfx);
		}
		if ((isStriking())
				&& (!this.skillCtrl.hasEffect(6))) {
			tryInteract();
		}
		if ((isLastFrame()) && (!keepAwake) && (this != hero)) {
			this.hasTarget = false;
			this.skipTurn = false;
			resetState();
		}
		if (this.fadeTimer == 1)
		{
			resetVisibleTicks();
			this.fadeTimer = 0;
		} else {
			if (this.fadeTimer > 0) {
				this.fadeTimer -= 1;
				if (this.fadeTimer == 16) {
					startBlink(this.fadeTimer, 2);
				}
			}
		}
	}

	public final int getDefense() {
		int totalWidth = this.speed;
		if (this != hero) {
			Buff buff = this.skillCtrl.findById(9);
			if (buff != null) {
				totalWidth += buff.getPower();
			}
		}
		return totalWidth;
	}

	public final void resetState() {
		if (((this.actionState == 4) && (!this.statCtrl.isAttacking()))
				|| this.busy) {
			return;
		}
		if (!paused) {
			this.actionState = 0;
			onHit(this.actionState);
		}
		this.cooldown = 0;
	}

	public final void startWalk() {
		if (!paused) {
			this.actionState = 1;
			onHit(this.actionState);
		}
	}

	public final void clearTarget() {
		this.stateMachine.stop();
		hoverNpc = null;
		this.skillCtrl.resetAll();
	}

	public final boolean hasBuff() {
		return this.buffTimer > 0;
	}

	public final void followLeader() {
		if (this != hero) {
			faceTarget(hero);
		}
	}

	public final void freeze() {
		setActive(false);
		this.stateMachine.setPaused(true);
		this.moveCtrl.locked = true;
		this.blocking = false;
		canMove = false;
		this.isLeaderFollower = true;
		this.showShadow = false;
	}

	@Override
	public final void onCollide(Sprite target) {
		int none = 0;
		if (!target.isKind(0)) {
			return;
		}
		Npc npc = (Npc) target;
		if (!npc.hasSkill(8)) {
			this.skillHandler.useSkill(npc);
			if ((this.note != null && this.note.equals("无") ? 1 : none) == 0) {
				GameUtils.spawnEffect(npc, this.note);
			}
		}
	}

	public final void placeBehind(Npc other) {
		switch (this.state) {
		case 0:
			other.setCamera(cameraTrack.offset(offsetDx, offsetDy));
			break;
		case 1:
			other.setCamera(cameraTrack.offset(-offsetDx, -offsetDy));
			break;
		case 2:
			other.setCamera(cameraTrack.offset(offsetDx, -offsetDy));
			break;
		case 3:
			other.setCamera(cameraTrack.offset(-offsetDx, offsetDy));
			break;
		}
		other.followingLeader = true;
		other.layerOffset = offsetLayer;
	}

	public final void loadArea(String name) {
		loadDefinition();
		String key = name + ".n";
		ResourcePack pack = GameScene.screenManager.getCurrentFile();
		if (!pack.exists(key)) {
			pack = GameScene.memoryData;
		}
		initStats();
		String scriptName = name + ".n";
		if ((pack != null) && (pack.exists(scriptName))){
			loadScript(name + ".n", pack);
		}
		this.stepSize = this.visibleTicks;
	}

	public final void setNote(String text) {
		this.note = text;
	}

	public final void assignLeader(Npc other) {
		Npc current = this;
		if (current == hero) {
		}
		hero.bossAi.attackTarget(other);
	}

	// 检查能否和peer产生关系
	@Override
	public final boolean canCollideWith(Sprite other) {
		boolean result = true;
		if (this != hero) {
			if (other == hero) {
				if (this.isLeaderFollower) {
					return false;
				}
				if (canMove) {
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	// 能否产生碰撞
	@Override
	public final boolean canCollide() {
		return this.blocking;
	}
}
