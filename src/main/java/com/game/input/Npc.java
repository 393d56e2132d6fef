/*
 * Runs a non-player character (the shared hero is also an Npc): table-driven setup, per-frame AI
 * and drawing, and a script opcode interface. loadResources must run first, because loadDefinition
 * reads npcTable and onDraw draws footImage. loadArea builds an instance from its table row,
 * level-derived stats and an optional ".n" script. Each frame onDraw calls updateFrame to tick the
 * state machine, movement and AI, then draws and runs the script interpreter, which calls back
 * into write with opcodes. Static fields (leader, hoverNpc, greetingShown, keepAwake and the
 * leader offsets) are shared by every instance.
 */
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
	/**
	 * Added to the leader's camera position each frame for any Npc whose followingLeader is set;
	 * written by opcode 36.
	 */
	public static int leaderOffsetX;
	public static int leaderOffsetY;
	/**
	 * The non-hero Npc last found within 30 units of the hero while channeling; cleared when that
	 * Npc moves away or any Npc calls clearTarget.
	 */
	public static Npc hoverNpc;
	/**
	 * Filled by loadResources; loadDefinition scans column 1 of this table for a row whose name
	 * matches this Npc's text.
	 */
	private static Table npcTable;
	/**
	 * When true, onDraw does not clear hasTarget, skipTurn and the action state on the last
	 * animation frame.
	 */
	public static boolean keepAwake = false;
	public static boolean greetingShown = false;
	/**
	 * Set by opcode 40 from the sensor; opcode 32 treats a pending task as blocking only while
	 * waiting is also set.
	 */
	private boolean hasPendingTask;
	public static Npc leader;
	private boolean isActive = true;
	/**
	 * While positive and not attacking, the health bar is drawn and the timer drops by one per
	 * frame.
	 */
	public int baseRage, flashTimer;
	public byte moveMode;
	private MissCatalog nameTag;
	private int talkWidth;
	/**
	 * Offsets that placeBehind applies to another Npc, with signs chosen by facing; written by
	 * opcode 30.
	 */
	private int offsetDx, offsetDy, offsetLayer;
	/**
	 * Built only when table column 10 is non-empty; its camera follows this Npc on every drawn
	 * frame.
	 */
	private com.game.unit.Hero dialogBox;
	/**
	 * Result of the last opcode 40 roll; while true it also makes the opcode 32 condition false.
	 */
	private boolean canTalk;
	public int scriptId;
	public boolean isLocked, mustKill;
	public boolean followingLeader = false;
	public int stateMode = 0;
	private boolean hasTarget2 = false;
	public boolean showShadow = true, hasScript = false;
	public byte actionState = 0;
	/**
	 * Counts frames spent with visibleTicks at or below zero; exactly at 150 the step is restored
	 * to baseStep.
	 */
	private int idleTicks = 0;
	private String talkText = "";
	private int talkTimer = 0;
	private static Image footImage;
	private String note = null;
	public int buffTimer = 0;
	/**
	 * Chooses the hero hit test in tryInteract: 0 is a body test gated by vertical distance, 1 is
	 * a touch test, and any other value never hits.
	 */
	private int aiMode = 0;
	public int counter;
	byte direction = 1;
	/**
	 * Number of aura frame advances left; the aura ring is drawn only while this is positive.
	 */
	int effectCount = 0;
	int effectInterval = 0;
	/**
	 * Set to 30 by beginEncounter and counted down in onDraw: at 16 a blink starts, and at 1 the
	 * visible ticks are reset and the timer stops.
	 */
	private int fadeTimer = 0;
	public PushApart extraLogic;
	/**
	 * Ring diameters for the aura, indexed by effectFrame, which wraps back to 0 past the end.
	 */
	int[] frameSizes;
	boolean inCombat = false;
	public int priority = 0;
	boolean ready, reactive = true;
	/**
	 * Projectiles added by opcode 31, drawn every visible frame and emptied by beginEncounter.
	 */
	private Vector effectList = new Vector();
	public boolean skipTurn = false;

	private boolean waiting = false;
	public boolean busy = false;
	int effectFrame = 0;
	/**
	 * Frames the hero has spent filling the interaction progress bar; 25 frames make a full bar.
	 */
	int progressTicks = 0;
	public int dialogState;
	public boolean isHidden, isDead, triggered, isLeaderFollower, canBeTargeted, showHud;
	public int layerOffset, evasion, spriteId, attackChance, eventCounter, nextEventTick, baseX, baseY;
	public int[] values; // field 3 of the map NPC descriptor (MapScene.buildFromScript)

	public Npc() {
	}

	/**
	 * Helpers are created before initStats because initStats writes hunter.cells; only non-hero
	 * instances trigger Hero.checkClear.
	 */
	public Npc(String name, int level) {
		super(name);
		setText(name);
		initHelpers();
		this.level = level;
		initStats();
		if (this != hero) {
			Hero.checkClear();
		}
	}

	/**
	 * Stats grow with level. For level 5: visibleTicks = 5*20+100 = 200, speed = 50, and layer =
	 * calcSpacing(5)+20 = 69. getAttack returns layer and getDefense returns speed.
	 */
	private void initStats() {
		canMove = true;
		int[] s = new int[2];
		s[0] = 2;
		s[1] = 8;
		this.hunter.cells = s;
		visibleTicks = level * 20 + 100;
		speed = level * 6 + 20;
		layer = calcSpacing(level) + 20;
	}

	public static void loadResources(ResourcePack pack) {
		npcTable = pack.getTable("/Npc.xls");
		footImage = ResourceFiles.loadBitmap("/res/foot.png");
	}

	/**
	 * A null evaluator is ignored; otherwise the first two of the values it returns become the
	 * point handed to the battle screen shake.
	 */
	public static void focusScreen(ScriptEvaluator evaluator) {
		if (evaluator != null) {
			int[] values = evaluator.getValues(3, 3);
			int[] focus = { values[0], values[1] };
			if (focus.length == 2)
				GameScene.battle.startShake(focus);
		}
	}

	/**
	 * Recursive with depth equal to the level. Below 70 each level adds 4, or 5 when level%10 is
	 * above 4; from 70 on each level adds 8. Trace: 1→32, 2→36, 3→40, 4→44, 5→49.
	 */
	private int calcSpacing(int level) {
		int tens = level / 10;
		return level < 2 ? 32
				: (tens < 7 ? ((level % 10) > 4 ? (calcSpacing(level - 1) + 3 + 2)
						: calcSpacing(level - 1) + 2 + 2)
						: calcSpacing(level - 1) + 8);
	}

	/**
	 * The range and the helper ticks run every frame. The clamping and AI below run only when
	 * GameScene.isPaused() is true, this Npc is neither leader nor follower, and the state machine
	 * is ready.
	 */
	public void updateFrame() {
		range.setSize(baseX, baseY);
		if (this.stateMode == 0) {
			Rectangle distance = getSizeTo(hero);
			this.range.setSize(new Dimension(distance.width, distance.height));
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
		// The position is pulled inside the map, so x = -5 becomes 1 and x = mapWidth becomes
		// mapWidth-1.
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
		// The AI also needs an attached script, an active game, no skipped turn, and the global
		// script engine idle.
		if (this.interpreter != null && game.isActive() && !this.skipTurn
				&& GameScene.scriptEngine.isDone()) {
			// In dialog states 5 to 7 the AI waits until this Npc's own script has finished.
			if ((this.dialogState == 5) || (this.dialogState == 6)
					|| (this.dialogState == 7)) {
				if (!this.interpreter.isDone()) {
					return;
				}
			}

			// While the hero is sensed, pauseTicks falls (opcode 32 requires it below zero) and
			// eventCounter rises (opcode 40 compares it with nextEventTick).
			if (this.sensor.checkTarget(hero)) {

				this.hunter.pauseTicks -= 1;
				this.eventCounter += 1;

				playAnim(3);
				if (isEnabled()) {
					this.hunter.followRoute(0);
				}
			} else {
				if (this.stateMode == 1) {
					playAnim(300);
				} else {
					// A non-reactive Npc drops its waypoints before thinking, so think starts from
					// an empty route.
					if (!this.reactive) {
						this.hunter.clearWaypoints();
					}
					setStep(this.baseStep);
					if (isEnabled()) {
						this.hunter.think();
					}
				}
			}
		}
	}

	/**
	 * Only non-hero Npcs interact. The attack lands unless mustKill is set and the roll fails, and
	 * a landed attack applies the collision skill, hero damage handling, achievements and the
	 * cooldown.
	 */
	public void tryInteract() {
		if (this == hero) {
			return;
		}
		boolean hit = false;
		switch (this.aiMode) {
		case 0:
			// A hidden Npc skips the 40-unit vertical distance check and goes straight to the body
			// test.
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
			int hitChance;
			if (other != hero) {
				hitChance = hero.stats.getHitRate() - other.evasion;
			} else {
				// The chance is hitRate minus the hero's evasion; a negative result becomes 10.
				// For example, 90 - 30 = 60, so a roll of 0 to 59 applies the hit.
				hitChance = this.hitRate - hero.stats.getEvade();
			}
			int hitChanceClamped = hitChance < 0 ? 10 : hitChance;
			boolean apply = !this.mustKill || roll < hitChanceClamped;
			if (apply) {
				setAnimationHeld(true);
				onCollide(hero);
				hero.hitHandler.handleAttack(this);
				GameScene.achievements.completeForNpc(this);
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

	/**
	 * Every call replaces all helper objects, so existing helper state is discarded. It runs
	 * before initStats and loadDefinition because both dereference these helpers.
	 */
	public final void initHelpers() {
		this.sensor = new AreaSensor(this);
		this.hunter = new AutoHunter(this);
		this.statusFlags = new StatusFlags();
		this.damageNumbers = new DamageNumberList();
		this.buffs = new EffectManager(this);
		this.obstacles = new ObstacleScanner(this);
		this.stateMachine = new Skill(this);
		this.moveCtrl = new LaunchState(this);
		this.shake = new FrameRange(this);
		this.skillHandler = new SkillHandler(this);
		this.delayedEffect = new DelayedEffect(this);
		this.statCtrl = new PlayerState(this);
		this.attackHandler = new AttackHandler(this);
		this.trail = new Trail(this);
		this.nameTag = new MissCatalog();
	}

	/**
	 * The first row whose name matches wins. If none matches, no field changes.
	 */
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
			setStep(row.getByte(5));
			this.baseStep = this.step;
			this.sensor.loadRects();
			this.aiMode = row.getByte(6);
			this.attackChance = GameScene.battle.getLevelLimit();
			if ((this.statCtrl.getState() == 1)
					|| (this.statCtrl.getState() == 2)) {
				this.attackChance = 100;
			}
			// Column 7 holds "w,h" and sets bounds only when it has exactly two numbers. A
			// non-numeric part throws NumberFormatException, and an empty cell gives 30x50.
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
			this.hunter.setRange(
					row.getIntOrDefault(8, 3),
					row.getIntOrDefault(9, 10));
			if (row.getString(10).length() > 0) {
				this.dialogBox = new com.game.unit.Hero(this, row.getString(10));
				GameUtils.startAnimation(this.dialogBox);
			}
			this.mustKill = row.getFlag(11);
			this.hitRate = row.getIntOrDefault(12, 90);
			this.evasion = row.getInt(13);
			this.hasTarget2 = row.getFlag(14);
			// Bounds grow less at higher levels. At level 25 (tier 2), width gains 10 and height
			// gains 30. The bounds then serve as the lower and upper limits for the next event
			// delay.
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

	/**
	 * busy makes resetState return early from now on. The first branch only pauses on frame set 7.
	 * The second stops the script, launches the Npc and plays a knock-back whose direction (3 or
	 * 2) depends on the hero's facing, notifies the hero, and starts the 30-frame fade that onDraw
	 * counts down.
	 */
	public final void beginEncounter() {
		this.busy = true;
		setActive(false);
		this.hunter.clearWaypoints();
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
		GameScene.achievements.onEventTriggered(this);
	}

	public final boolean isControlled() {
		return leader == this;
	}

	/**
	 * The hero gets its raw layer value; other Npcs also add the power of buff id 10 if present.
	 */
	public final int getAttack() {
		int attack = this.layer;
		if (this != hero) {
			Buff buff = this.buffs.findById(10);
			if (buff != null) {
				attack += buff.getPower();
			}
		}
		return attack;
	}

	public final void markReady() {
		this.ready = true;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void attack(int type, int power, int range, Sprite target) {
		this.attackHandler.tryAttack(type, power, range, target);
	}

	/**
	 * A buff is kept only while canBeTargeted is false and its typeId is non-zero; otherwise it is
	 * dropped without being stored.
	 */
	public final void addItem(Buff buff, boolean flag) {
		if (!this.canBeTargeted && buff.typeId != 0) {
			buff.setHidden(flag);
			this.buffs.add(buff);
		}
	}

	/**
	 * The sensor is created here if absent, because the no-argument constructor does not call
	 * initHelpers. A null or one-character script leaves interpreter null, which disables both the
	 * AI in updateFrame and script execution in onDraw.
	 */
	public final void loadScript(String script, ResourcePack pack) {
		if (this.sensor == null) {
			this.sensor = new AreaSensor(this);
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
		ScriptEvaluator evaluator = interpreter.getFrame();
		switch (opcode) {
		case 0:
			setMode(0);
			setHoldTicks(0);
			this.hunter.clearWaypoints();
			onHit(evaluator.getIntOr(0, 0));
			this.cooldown = evaluator.getIntOr(1, 0);
			this.delayedEffect.init(null, null);
			this.skillHandler.setScript(null);
			this.hasTarget = evaluator.isTrue(2);
			this.isHidden = evaluator.isTrue(3);
			this.isDead = evaluator.isTrue(4);
			break;
		case 1:
			this.isHidden = false;
			playSequence(evaluator.getIntOr(0, 0), isFlipped()
					&& !evaluator.isTrue(1));
			break;
		case 2:
			this.showShadow = !evaluator.isTrue(0);
			break;
		case 3:
			// The step is truncated to a byte; the second argument also makes it the baseStep that
			// other code restores.
			this.step = (byte) evaluator.getIntOr(0, 0);
			if (evaluator.isTrue(1)) {
				this.baseStep = this.step;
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
			// Each argument k is stored as status flag k, truncated to a byte.
			for (int k = 0; k < count; k++) {
				this.statusFlags.setValue(k,
						(byte) evaluator.getIntOr(k, 0));
			}
			break;
		case 10:
			// Missing arguments default to a hit rate of 100 and a cooldown of 80 ticks.
			this.hitRate = evaluator.getIntOr(3, 100);
			this.evasion = ((byte) evaluator.getIntOr(4, 0));
			this.note = evaluator.getResolved(5);
			this.priority = evaluator.getIntOr(6, 0);
			setCooldownTicks(evaluator.getIntOr(7, 80));
			break;
		case 11:
			this.hunter.loadConfig(evaluator);
			break;
		case 12:
			this.stateMachine.load(evaluator);
			break;
		case 13:
			this.trail.load(evaluator);
			break;
		case 14:
			this.hunter.addWaypoint(evaluator);
			break;
		case 15:
			if (this.extraLogic != null) {
				this.extraLogic.load(evaluator);
			}
			break;
		case 16:
			this.sensor.flags = ((byte) evaluator.getIntOr(0, 0));
			this.sensor.showPatrol = evaluator.isTrue(1);
			this.hunter.visible = evaluator.isTrue(2);
			setShowBounds(evaluator.isTrue(3));
			setShowBodyBox(evaluator.isTrue(4));
			setShowAttackBox(evaluator.isTrue(5));
			break;
		case 17:
			this.shake.load(evaluator);
			break;
		case 18:
			boolean flag = evaluator.isTrue(2);
			Buff buff = new Buff(new ValueReader(evaluator));
			// A first argument of 1 sends the buff to the hero, and buff type 21 also fills the
			// hero's rage to 100. Any other value goes through addItem on this Npc.
			if (evaluator.getIntOr(0, 0) != 1) {
				buff.setOwner(this);
				addItem(buff, flag);
			} else {
				buff.setOwner(hero);
				hero.addItem(buff, flag);
				if (buff.typeId == 21) {
					hero.rage = (100);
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
			this.hunter.clearWaypoints();
			followLeader();
			break;
		case 22:
			// Makes the script stall on this instruction until the animation reaches its last
			// frame.
			if (!isLastFrame()) {
				interpreter.retreat();
			}
			break;
		case 23:
			evaluator.setEnabled(this.sensor.isInRange(evaluator.getIntOr(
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
			// The first matching slot wins, so state 2 becomes 3, 3 becomes 2, 0 becomes 1 and 1
			// becomes 0.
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
			// Holds the script here while the movement controller reports it is returning.
			if (this.moveCtrl.returning) {
				interpreter.retreat();
			} else {
				interpreter.resume();
			}
			break;
		case 28:
			this.talkText = evaluator.getString(0);
			// The width is measured once here so that onDraw can centre the text without measuring
			// it again.
			this.talkWidth = this.font.stringWidth(this.talkText);
			this.talkTimer = evaluator.getIntOr(1, 40);
			break;
		case 29:
			canMove = evaluator.isTrue(0);
			this.isActive = evaluator.isTrue(1);
			break;
		case 30: {
			// A missing id defaults to -1, which leaves hasScript false. The three offset values
			// feed placeBehind.
			this.scriptId = evaluator.getIntOr(0, -1);
			int[] offset = evaluator.getValues(1, 3);
			this.offsetDx = offset[0];
			this.offsetDy = offset[1];
			this.offsetLayer = offset[2];
			this.hasScript = this.scriptId >= 0;
			break;
		}
		case 31:
			Projectile projectile = new Projectile(evaluator, this);
			this.effectList.addElement(projectile);
			break;
		case 32:
			int current = getPreviousFrameIndex();
			// True only when nothing is pending or being waited on, there is no target, the
			// cooldown has passed (or paused is set), pauseTicks is below zero, the state machine
			// is ready, the animation is on its last frame (or statCtrl reports not alive), and no
			// talk roll has succeeded.
			evaluator.setEnabled((!this.waiting || !this.hasPendingTask)
					&& !this.hasTarget
					&& ((current >= this.cooldown) || paused)
					&& (this.hunter.pauseTicks < 0) && (this.stateMachine.isReady())
					&& ((isLastFrame()) || (!this.statCtrl.isAlive())) && !this.canTalk);
			break;
		case 33:
			this.waiting = evaluator.isTrue(0);
			break;
		case 34:
			paused = evaluator.isTrue(0);
			break;
		case 35:
			evaluator.setVisible(this.sensor.isInRange(evaluator.getIntOr(
					0, 0)));
			break;
		// 设置跟随Sprite
		case 36:
			// Makes this Npc the leader that the hero follows at the given offset; the flags
			// decide whether the hero stays enabled and shows its shadow.
			if (evaluator.isTrue(0)) {
				leader = this;
				hero.followingLeader = true;
				int[] offset = evaluator.getValues(1, 2);
				leaderOffsetX = offset[0];
				leaderOffsetY = offset[1];
				int[] flags = evaluator.getValues(2, 2);
				hero.setEnabled(flags[0] == 0);
				hero.showShadow = flags[1] == 0;
				break;
			}
			// Stops the hero following and restores it, but leader keeps pointing at the last Npc
			// set.
			hero.followingLeader = false;
			hero.setEnabled(true);
			hero.showShadow = true;
			break;
		case 37:
			resetVisibleTicks();
			hero.handleKill(this);
			GameScene.achievements.onEventTriggered(this);
			break;
		case 38:
			this.moveMode = ((byte) evaluator.getIntOr(0, 0));
			break;
		case 39:
			setCooldownTicks(evaluator.getIntOr(0, 80));
			break;
		case 40:
			canTalk = false;
			hasPendingTask = sensor.hasTarget();
			if (hasPendingTask) {
				// Rolls only when the hero is alive and not busy, the state machine is ready, and
				// enough events have passed. The counter is reset and a new delay is drawn after
				// every roll, hit or miss.
				if (hero.visibleTicks > 0 && !hero.busy
						&& (stateMachine.isReady())
						&& eventCounter > nextEventTick) {
					if (GameComponent.randomBetween(0, 101) < attackChance) {
						hunter.clearWaypoints();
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
			// The optional flag also makes this value the new maximum, which caps opcode 45 and
			// scales the health bar.
			if (evaluator.isTrue(1)) {
				this.fullHp = this.visibleTicks;
			}
			break;
		case 44:
			this.mustKill = !evaluator.isTrue(0);
			break;
		case 45:
			// Healing is capped, so with fullHp 200, 190 plus 30 ends at 200.
			this.visibleTicks += evaluator.getIntOr(0, 0);
			if (this.visibleTicks > this.fullHp) {
				this.visibleTicks = this.fullHp;
			}
			break;
		case 46:
			statusFlags.load(evaluator);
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
			// Enables the condition when this Npc is to the left of the hero.
			if (cameraTrack.x < hero.cameraTrack.x) {
				evaluator.setEnabled(true);
			} else {
				evaluator.setEnabled(false);
			}
			break;
		case 51:
			showHud = true;
			priority = evaluator.getIntOr(0, 0);
			break;
		case 52:
			evaluator.setEnabled(evaluator.getIntOr(0, 0) == this.dialogState);
			break;
		case 53:
			evaluator.setVisible(evaluator.getIntOr(0, 0) == this.dialogState);
			break;
		case 54:
			this.counter = evaluator.getIntOr(0, 0);
			break;
		default:
			break;
		}
	}

	public final void attachTo(ScriptEvaluator evaluator, Npc other) {
		this.delayedEffect.init(evaluator, other);
	}

	@Override
	public final void onDraw(Graphics gfx) {
		updateFrame();
		this.delayedEffect.tick();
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
			// The shake offset applies only on odd tick counts, which makes the sprite jitter on
			// alternate frames.
			if (this.shake.xTicks % 2 == 1) {
				offX = this.shake.xOffset;
			}
			if (this.shake.yTicks % 2 == 1) {
				offY = this.shake.yOffset;
			}
			Point screenPos = getScreenPosition();
			int drawX = screenPos.x + offX;
			int baseScreenY = screenPos.y + offY;
			// layerOffset and the launch offset raise only the body, while the shadow uses
			// baseScreenY so it stays on the ground.
			int drawY = this.layerOffset + baseScreenY;
			if (this.moveCtrl != null) {
				drawY += this.moveCtrl.offset;
			}
			if ((this.trail != null) && (this.actionState == 1)) {
				this.trail.drawTrail(gfx, drawX, drawY);
			}
			if (this.sensor != null) {
				this.sensor.updateRects(drawX, drawY);
			}
			if (showShadow) {
				gfx.drawImage(footImage, drawX - footImage.getWidth() / 2 , baseScreenY
						- footImage.getHeight() / 2);
			}
			// 脚底光环
			if (this.effectCount > 0) {
				// The aura advances one frame every effectInterval game frames and uses up one
				// effectCount each time.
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
			this.buffs.drawAll(gfx, drawX, drawY, 0);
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
						// The bar is 60 pixels at full health, so 150 of 200 gives 45, and it is
						// capped at 60 after overheal.
						int barW = (this.visibleTicks * 60) / this.fullHp;
						int barFill = barW > 60 ? 60 : barW;
						gfx.setColor(this.statCtrl.isMoving() ? 8587185
								: 225539);
						gfx.fillRect(drawX - 30, barY + 5, barFill, 4);
						gfx.setColor(0);
						gfx.strokeRect(drawX - 30 - 1, barY + 4, 60 + 1, 4 + 1);
					}
				}
			}
			this.shake.xTicks--;
			this.shake.yTicks--;
			if (this.shake.xTicks < 0) {
				this.shake.xTicks = 0;
			}
			if (this.shake.yTicks < 0) {
				this.shake.yTicks = 0;
			}
			if ((this.talkTimer > 0) && isEnabled()) {
				this.talkTimer -= 1;
				gfx.setColor(16776960);
				ActBody body = getBody(0);
				gfx.drawStringAligned(this.talkText, drawX - this.talkWidth / 2,
						drawY - body.getDamage() - 20, 0);
			}
			if (this.damageNumbers != null) {
				this.damageNumbers.updateAll(gfx);
			}
			this.buffs.drawAll(gfx, drawX, drawY, 1);
			if ((this.statCtrl.isChanneling()) && this.stateMode == 0) {
				if (this.nameTag != null) {
					ActBody body = getBody(0);
					this.nameTag.drawMiss(gfx, drawX, drawY - body.getDamage(),
							this);
				}
				// Within 30x30 of the hero this Npc becomes hoverNpc, and the greeting animation
				// plays once until the hero walks away.
				Rectangle heroRect = getSizeTo(hero);
				if ((isEnabled()) && (heroRect.width < 30)
						&& (heroRect.height < 30)) {
					if (!greetingShown && GameScene.scriptEngine.isDone()) {
						if ((GameScene.isPaused()) && (hoverNpc != null)) {
							playAnim(9);
							if (hero != null)
								hero.controls.resetKeys();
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
				// When GameScene.isPaused() is false (with exceptions for the sleeping hero), the
				// state is reset and the state machine stopped; otherwise an unfinished script
				// advances one step.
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
					int barY = baseScreenY - getBody(0).getBodyBox().height
							- 40;
					int barWidth = game.progressBar.getWidth();
					int barX = drawX - barWidth / 2 + 2;
					// Keeps the bar at least 100 units from the right edge of the map.
					if (barX > GameScene.battle.getMapWidth() - barWidth - 100) {
						barX = GameScene.battle.getMapWidth() - barWidth - 100;
					}
					// Fill is computed before the increment, so the bar fills over 25 frames and
					// the object activates when progressTicks passes 25.
					int fill = this.progressTicks * barWidth / 25;
					if (fill > barWidth) {
						fill = barWidth;
					}
					this.progressTicks += 1;
					if (this.progressTicks > 25) {
						GameScene.battle.activateObject();
						this.progressTicks = 0;
						GameScene.battle.setObjectHit(false);
					}
					game.progressFill.setBounds(barX, barY + 6);
					// 绑定进度
					game.progressFill.setFill(fill, barWidth);
					// 绘制进度条
					game.progressFill.paintFilled(gfx);
					Image bar = game.progressBar;
					barX -= 2;
					gfx.drawImage(bar, barX, barY + 5);
				} else {
					GameScene.battle.canMoveTo(this.cameraTrack, this);
					this.progressTicks = 0;
				}
			}
		} else {
			// A dead Npc is deactivated and counts idle frames, restoring its step once at frame
			// 150.
			setActive(false);
			this.idleTicks += 1;
			if ((this.idleTicks == 150) && isCollidable()) {
				this.step = this.baseStep;
			}
		}
		if (this.sensor != null) {
			this.sensor.draw(gfx);
		}
		// Ai信息
		if ((this.hunter != null) && (this.hunter.visible)) {
			this.hunter.draw(gfx);
		}
		// A striking animation checks for a hero hit every frame unless buff effect 6 is active.
		if ((isStriking())
				&& (!this.buffs.hasEffect(6))) {
			tryInteract();
		}
		if ((isLastFrame()) && (!keepAwake) && (this != hero)) {
			this.hasTarget = false;
			this.skipTurn = false;
			resetState();
		}
		// Final frame of the fade that beginEncounter started; the timer stops at 0 afterwards.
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
		int defense = this.speed;
		if (this != hero) {
			Buff buff = this.buffs.findById(9);
			if (buff != null) {
				defense += buff.getPower();
			}
		}
		return defense;
	}

	/**
	 * Does nothing while busy, or while in action state 4 and not attacking. paused keeps the
	 * current action but still clears the cooldown.
	 */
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

	/**
	 * Action state 1 is the only state in which onDraw draws the trail.
	 */
	public final void startWalk() {
		if (!paused) {
			this.actionState = 1;
			onHit(this.actionState);
		}
	}

	/**
	 * Clears the static hoverNpc whichever Npc held it.
	 */
	public final void clearTarget() {
		this.stateMachine.stop();
		hoverNpc = null;
		this.buffs.resetAll();
	}

	public final boolean hasBuff() {
		return this.buffTimer > 0;
	}

	public final void followLeader() {
		if (this != hero) {
			faceTarget(hero);
		}
	}

	/**
	 * Sets isLeaderFollower, so canCollideWith reports no contact with the hero afterwards.
	 */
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
		if (!target.isKind(0)) {
			return;
		}
		Npc npc = (Npc) target;
		if (!npc.hasSkill(8)) {
			this.skillHandler.useSkill(npc);
			if (this.note == null || !this.note.equals("无")) {
				GameUtils.spawnEffect(npc, this.note);
			}
		}
	}

	public final void placeBehind(Npc other) {
		// Facing picks the signs: with offsets (10,5), state 0 places the other Npc at +10,+5 and
		// state 1 at -10,-5. Other states leave its position unchanged but still mark it as a
		// follower.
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

	/**
	 * The script is looked up in the current script file first, then in memory data. initStats
	 * runs after loadDefinition, so fullHp ends up as the level-derived value of level*20+100.
	 */
	public final void loadArea(String name) {
		loadDefinition();
		String key = name + ".n";
		ResourcePack pack = GameScene.scriptEngine.getCurrentFile();
		if (!pack.exists(key)) {
			pack = GameScene.memoryData;
		}
		initStats();
		String scriptName = name + ".n";
		if ((pack != null) && (pack.exists(scriptName))){
			loadScript(name + ".n", pack);
		}
		this.fullHp = this.visibleTicks;
	}

	public final void setNote(String text) {
		this.note = text;
	}

	public final void assignLeader(Npc other) {
		hero.autoAttacker.attackTarget(other);
	}

	// 检查能否和peer产生关系
	@Override
	public final boolean canCollideWith(Sprite other) {
		// The hero may collide with anything. Other Npcs collide only with the hero, and only when
		// they can move and are not leader followers.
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
		// blocking comes from table column 19, opcode 20 or freeze.
		return this.blocking;
	}
}
