package com.game.input;

import com.game.act.ActBody;
import com.game.engine.sprite.Sprite;
import com.game.unit.Buff;
import com.game.effect.DialogBox;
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

import javax.microedition.data.f;
import javax.microedition.graphics.m;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.q;
import javax.microedition.graphics.r;

public class Npc extends Creature {
	public static int leaderOffsetX;
	public static int leaderOffsetY;
	public static Npc hoverNpc;
	private static javax.microedition.a.c npcTable;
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
	private DialogBox dialogBox;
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
	private static p footImage;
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

	public Npc() {
	}

	public Npc(String name, int level) {
		super(name);
		initHelpers();
		npcLevel = level;
		initStats();
		if (this != hero) {
			Hero mainHero = hero;
			mainHero.checkClear();
		}
	}

	private void initStats() {
		enabled3 = true;
		int[] s = new int[2];
		s[0] = 2;
		s[1] = 8;
		this.stats.cells = s;
		hp2 = npcLevel * 20 + 100;
		width = npcLevel * 6 + 20;
		height = calcSpacing(npcLevel) + 20;
	}

	public static void loadResources(javax.microedition.a.d pack) {
		npcTable = pack.g("/Npc.xls");
		footImage = f.b("/res/foot.png");
	}

	public static void focusScreen(javax.microedition.b.a.a.f evaluator) {
		if (evaluator != null) {
			int[] values = evaluator.a(3, 3);
			int[] focus = { values[0], values[1] };
			if (focus.length == 2)
				GameScene.battle.focusOn(focus);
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
		size.a(baseX, baseY);
		if (this.stateMode == 0) {
			r r1 = getScreenRect(hero);
			this.size.a(new m(r1.c, r1.d));
		}
		if (this.aiController != null) {
			this.aiController.update();
		}
		if (this.moveController != null) {
			this.moveController.update();
		}
		if (!GameScene.isPaused() || this.followingLeader) {
			return;
		}
		if (this == leader) {
			return;
		}
		if (this.aiController != null && !this.aiController.isReady()) {
			return;
		}
		if (this.pos.a < 0) {
			this.pos.a = 1;
		}
		if (this.pos.b < 0) {
			this.pos.b = 1;
		}
		if (this.pos.a >= GameScene.battle.getWidth()) {
			this.pos.a = (GameScene.battle.getWidth() - 1);
		}
		if (this.pos.b >= GameScene.battle.getHeight()) {
			this.pos.b = (GameScene.battle.getHeight() - 1);
		}
		if (this.activeDialog != null && game.canAct() && !this.skipTurn
				&& GameScene.screenManager.isIdle()) {
			if ((this.dialogState == 5) || (this.dialogState == 6)
					|| (this.dialogState == 7)) {
				if (!this.activeDialog.h()) {
					return;
				}
			}

			if (this.dataLoader.checkTarget(hero)) {

				this.stats.pauseTicks -= 1;
				this.eventCounter += 1;

				playAnim(3);
				if (isEnabled()) {
					this.stats.followRoute(0);
				}
			} else {
				if (this.stateMode == 1) {
					playAnim(300);
				} else {
					if (!this.reactive) {
						this.stats.clearWaypoints();
					}
					setAmount(this.lookDir);
					if (isEnabled()) {
						this.stats.think();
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
			if ((pos.h(hero.pos) >= 40) && !this.isHidden) {
				hit = false;
				break;
			}
			hit = isCloseTo(hero);
			break;
		case 1:
			hit = inSightOf(hero);
			break;
		}
		if (hit) {
			Npc other = hero;
			int roll = randomBetween(0, 100);
			int gap;
			if (other != hero) {
				gap = hero.skillTable.getAccuracy() - other.homeX;
			} else {
				gap = this.attackRange - hero.skillTable.getEvasion();
			}
			int gapClamped = gap < 0 ? 10 : gap;
			boolean apply = !this.visibleOnly ? true
					: (roll < gapClamped ? true : false);
			if (apply) {
				markHit(true);
				interactWith((Sprite) hero);
				hero.effectTable.add(this);
				GameScene.itemTable.onEventMatched(this);
				syncAnchor();
			} else {
				javax.microedition.a.e.a("", "没命中");
			}
		} else if (this.targetNpc != null) {
			if (this.targetNpc.a(3, 3)[2] == 1) {
				focusScreen(this.targetNpc);
			}
		}
	}

	public final void initHelpers() {
		this.dataLoader = new AreaSensor(this);
		this.stats = new AutoHunter(this);
		this.itemController = new StatusFlags();
		this.overlay = new DamageNumberList();
		this.buffController = new EffectManager(this);
		this.pathController = new ObstacleScanner(this);
		this.aiController = new Skill(this);
		this.moveController = new LaunchState(this);
		this.shakeController = new FrameRange(this);
		this.talkController = new SkillHandler(this);
		this.actionHandler = new DelayedEffect(this);
		this.statusController = new PlayerState(this);
		this.skillHandler = new AttackHandler(this);
		this.effectController = new Trail(this);
	}

	public final void loadDefinition() {
		javax.microedition.a.a row = null;
		for (int i = 0; i < npcTable.a; i++) {
			if (npcTable.a(i, 1).equals(getName())) {
				row = npcTable.a(i);
				break;
			}
		}
		if (row != null) {
			this.spriteId = row.d(0);
			setSpriteName(row.b(2));
			this.statusController.setState(row.d(3));
			if (this.statusController.isAttacking()) {
				setCooldown(1000);
			}
			setDelay(row.d(4));
			setAmount(row.a(5));
			this.lookDir = this.saveLook;
			this.dataLoader.loadRects();
			this.aiMode = row.a(6);
			this.moveSpeed = GameScene.battle.getMoveSpeed();
			if ((this.statusController.getState() == 1)
					|| (this.statusController.getState() == 2)) {
				this.moveSpeed = 100;
			}
			String rangeText = row.b(7);
			if (!rangeText.equals("")) {
				String[] parts = rangeText.split(",");
				int[] values = new int[parts.length];
				for (int j = 0; j < values.length; j++) {
					values[j] = Integer.parseInt(parts[j]);
				}
				if (values.length == 2) {
					this.moveBounds.a(values[0], values[1]);
				}
			} else {
				this.moveBounds = new m(30, 50);
			}
			this.stats.setRange(
					row.a(8, 3),
					row.a(9, 10));
			if (row.b(10).length() > 0) {
				this.dialogBox = new DialogBox(this, row.b(10));
				GameUtils.startAnimation(this.dialogBox);
			}
			this.visibleOnly = row.c(11);
			this.attackRange = row.a(12, 90);
			this.homeX = row.d(13);
			this.hasTarget2 = row.c(14);
			int tier = this.npcLevel / 10;
			this.moveBounds.a += (20 - tier * 5);
			this.moveBounds.b += (50 - tier * 10);
			this.nextEventTick = randomBetween(this.moveBounds.a, this.moveBounds.b);
			this.isLocked = row.e(15);
			setActive(!row.c(16));
			this.aiController.setPaused(row.c(17));
			this.moveController.locked = row.c(18);
			this.isBlocking = row.c(19);
			this.canBeTargeted = row.c(20);
			this.showHud = row.c(21);
			this.priority = row.d(22);
			this.showShadow = !row.c(23);
			return;
		}
	}

	public final void beginEncounter() {
		this.busy = true;
		setActive(false);
		this.stats.clearWaypoints();
		this.hp2 = 1;
		clearTarget();
		this.effectList.removeAllElements();
		int i;
		if (this.hasTarget2) {
			setFrame(0);
			setFrameSet(7, true);
		} else {
			this.activeDialog.f();
			this.actionState = 4;
			setFrame(4);
			setMode(0);
			this.fadeTimer = 30;
			i = hero.isFlipped() ? 3 : 2;
			this.moveController.launch(30, 4);
			this.aiController.play(80, (byte) i, 4);
			hero.facingFor(this);
		}
		GameScene.itemTable.onEventTriggered(this);
	}

	public final boolean isControlled() {
		return leader == this;
	}

	public final int getFocusHeight() {
		int totalHeight = this.height;
		if (this != hero) {
			Buff buff = this.buffController.findById(10);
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
		this.skillHandler.attack(type, power, range, target);
	}

	public final void addItem(Buff buff, boolean flag) {
		if (!this.canBeTargeted && buff.buffId != 0) {
			buff.setHidden(flag);
			this.buffController.add(buff);
		}
	}

	public final void loadScript(String script, javax.microedition.a.d pack) {
		if (this.dataLoader == null) {
			this.dataLoader = new AreaSensor(this);
		}
		if ((script != null) && (script.length() > 1)) {
			this.dialogState = 0;
			this.activeDialog = new javax.microedition.b.a.a.g(this);
			this.activeDialog.a(script, pack);
			playAnim(1);
		} else {
			this.activeDialog = null;
		}
	}

	@Override
	public final void write(javax.microedition.b.a.a.b interpreter, int opcode) {
		boolean yes = true;
		int none = 0;
		javax.microedition.b.a.a.f evaluator = interpreter.b();
		switch (opcode) {
		case 0:
			setMode(0);
			setFlag(0);
			this.stats.clearWaypoints();
			onHit(evaluator.b(0, 0));
			this.guardPos = evaluator.b(1, 0);
			this.actionHandler.init(null, null);
			this.talkController.setScript(null);
			this.isSummoned = evaluator.g(2);
			this.isHidden = evaluator.g(3);
			this.isDead = evaluator.g(4);
			break;
		case 1:
			this.isHidden = false;
			setEventState(evaluator.b(0, 0), (!isFlipped())
					|| (evaluator.g(1)) ? false : true);
			break;
		case 2:
			this.showShadow = !evaluator.g(0);
			break;
		case 3:
			this.saveLook = (byte) evaluator.b(0, 0);
			if (evaluator.g(1)) {
				this.lookDir = this.saveLook;
			}
			break;
		case 4:
			setVisibleFlag(!evaluator.g(0));
			break;
		case 5:
			this.buffTimer = evaluator.b(0, 1);
			break;
		case 6:
			setFrameRange(evaluator.b(0, 0),
					evaluator.b(1, 0));
			break;
		case 7:
			this.triggered = true;
			break;
		case 8:
			this.nextEventTick = randomInRange(evaluator.a(0, 2));
			break;
		case 9:
			int count = evaluator.c();
			for (int k = 0; k < count; k++) {
				this.itemController.setValue(k,
						(byte) evaluator.b(k, 0));
			}
			break;
		case 10:
			this.attackRange = evaluator.b(3, 100);
			this.homeX = ((byte) evaluator.b(4, 0));
			this.note = evaluator.d(5);
			this.priority = evaluator.b(6, 0);
			setCooldown(evaluator.b(7, 80));
			break;
		case 11:
			this.stats.loadConfig(evaluator);
			break;
		case 12:
			this.aiController.load(evaluator);
			break;
		case 13:
			this.effectController.load(evaluator);
			break;
		case 14:
			this.stats.addWaypoint(evaluator);
			break;
		case 15:
			if (this.extraLogic != null) {
				this.extraLogic.load(evaluator);
			}
			break;
		case 16:
			this.dataLoader.flags = ((byte) evaluator.b(0, 0));
			this.dataLoader.showPatrol = evaluator.g(1);
			this.stats.visible = evaluator.g(2);
			setTargetable(evaluator.g(3));
			setInvincible(evaluator.g(4));
			setPassive(evaluator.g(5));
			break;
		case 17:
			this.shakeController.load(evaluator);
			break;
		case 18:
			boolean flag = evaluator.g(2);
			Buff buff = new Buff(new javax.microedition.b.a.a.d(evaluator));
			if (evaluator.b(0, 0) != 1) {
				buff.setOwner(this);
				addItem(buff, flag);
			} else {
				buff.setOwner(hero);
				hero.addItem(buff, flag);
				if (buff.buffId == 21) {
					hero.maxHp3 = (100);
				}
			}
			break;
		case 19:
			this.reactive = evaluator.g(0);
			break;
		case 20:
			this.aiController.setPaused(evaluator.g(0));
			this.moveController.locked = evaluator.g(1);
			this.isBlocking = evaluator.g(2);
			setActive(!evaluator.g(3));
			this.canBeTargeted = !evaluator.g(4);
			break;
		case 21:
			this.stats.clearWaypoints();
			followLeader();
			break;
		case 22:
			if (!isLastFrame()) {
				interpreter.c();
			}
			break;
		case 23:
			evaluator.a(this.dataLoader.isInRange(evaluator.b(
					0, 0)));
			break;
		case 24:
			this.frameSizes = evaluator.a();
			this.effectInterval = evaluator.b(1, 0);
			this.effectCount = evaluator.b(2, 0);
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
				if (this.faceDir == slots[i]) {
					changeState(mapped[i]);
					break;
				}
				i++;
			}
			break;
		case 26:
			this.moveController.load(evaluator);
			break;
		case 27:
			if (this.moveController.returning) {
				interpreter.c();
			} else {
				interpreter.d();
			}
			break;
		case 28:
			this.talkText = evaluator.c(0);
			this.nameWidth = this.font.a(this.talkText);
			this.talkTimer = evaluator.b(1, 40);
			break;
		case 29:
			enabled3 = evaluator.g(0);
			this.isActive = evaluator.g(1);
			break;
		case 30: {
			this.scriptId = evaluator.b(0, -1);
			int[] offset = evaluator.a(1, 3);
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
			evaluator.a((!this.waiting || !this.hasPendingTask)
					&& !this.isSummoned
					&& ((current >= this.guardPos) || inRange)
					&& (this.stats.pauseTicks < 0) && (this.aiController.isReady())
					&& ((isLastFrame()) || (!this.statusController.isAlive())) && !this.canTalk ? true
					: none != 0);
			break;
		case 33:
			this.waiting = evaluator.g(0);
			break;
		case 34:
			inRange = evaluator.g(0);
			break;
		case 35:
			evaluator.b(this.dataLoader.isInRange(evaluator.b(
					0, 0)));
			break;
		// 设置跟随Sprite
		case 36:
			if (evaluator.g(0)) {
				leader = this;
				hero.followingLeader = true;
				int[] offset = evaluator.a(1, 2);
				leaderOffsetX = offset[0];
				leaderOffsetY = offset[1];
				int[] flags = evaluator.a(2, 2);
				hero.setEnabled(flags[0] == 0);
				hero.showShadow = flags[(yes ? 1 : 0)] == 0;
				break;
			}
			hero.followingLeader = false;
			hero.setEnabled(yes);
			hero.showShadow = yes;
			break;
		case 37:
			resetBehavior();
			hero.facingFor(this);
			GameScene.itemTable.onEventTriggered(this);
			break;
		case 38:
			this.moveMode = ((byte) evaluator.b(0, 0));
			break;
		case 39:
			setCooldown(evaluator.b(0, 80));
			break;
		case 40:
			canTalk = false;
			hasPendingTask = dataLoader.hasTarget();
			if (hasPendingTask) {
				if (hero.hp2 > 0 && !hero.busy
						&& (aiController.isReady())
						&& eventCounter > nextEventTick) {
					if (javax.microedition.b.k.h(0, 101) < moveSpeed) {
						stats.clearWaypoints();
						canTalk = true;
					}
					eventCounter = 0;
					nextEventTick = randomBetween(moveBounds.a,
							moveBounds.b);
				}
			}
			evaluator.a(canTalk);
			break;
		case 41:
			setStepCount(evaluator.b(0, 0));
			break;
		case 42:
			statusController.setAutoMode(evaluator.g(0));
			break;
		case 43:
			this.hp2 = evaluator.b(0, 0);
			if (evaluator.g(1)) {
				this.maxHp2 = this.hp2;
			}
			break;
		case 44:
			this.visibleOnly = !evaluator.g(0);
			break;
		case 45:
			this.hp2 += evaluator.b(0, 0);
			if (this.hp2 > this.maxHp2) {
				this.hp2 = this.maxHp2;
			}
			break;
		case 46:
			itemController.load(evaluator);
			break;
		case 47:
			this.isLeaderFollower = evaluator.g(0);
			break;
		case 48:
			this.aiMode = ((byte) evaluator.b(0, 0));
			break;
		case 49:
			fadeTo(evaluator.b(0, 0), evaluator.b(1, 0));
			break;
		case 50:
			if (pos.a < hero.pos.a) {
				evaluator.a(yes);
			} else {
				evaluator.a(false);
			}
			break;
		case 51:
			showHud = (yes);
			priority = evaluator.b(0, 0);
			break;
		case 52:
			evaluator.a(evaluator.b(0, 0) == this.dialogState ? yes
					: false);
			break;
		case 53:
			evaluator.b(evaluator.b(0, 0) == this.dialogState ? yes
					: false);
			break;
		case 54:
			this.counter = evaluator.b(0, 0);
			break;
		default:
			break;
		}
	}

	public final void attachTo(javax.microedition.b.a.a.f evaluator, Npc other) {
		this.actionHandler.init(evaluator, other);
	}

	@Override
	public final void render(o gfx) {
		updateFrame();
		this.actionHandler.tick();
		if (!isOnScreen()) {
			return;
		}
		if (!GameScene.battle.isGathering() && this.statusController.isCasting()) {
			return;
		}
		if (this.hp2 > 0) {// 存活
			if (this.followingLeader) {
				this.pos.a = (leader.pos.a + leaderOffsetX);
				this.pos.b = (leader.pos.b + leaderOffsetY);
				this.layerOffset = (leader.layerOffset);
			}
			int offX = 0, offY = 0;
			if (this.shakeController.frameStart % 2 == 1) {
				offX = this.shakeController.frameCount;
			}
			if (this.shakeController.frameEnd % 2 == 1) {
				offY = this.shakeController.frameDelay;
			}
			q screenPos = getScreenPosition();
			int drawX = screenPos.a + offX;
			int baseScreenY = screenPos.b + offY;
			int drawY = this.layerOffset + baseScreenY;
			if (this.moveController != null) {
				drawY += this.moveController.offset;
			}
			if ((this.effectController != null) && (this.actionState == 1)) {
				this.effectController.draw(gfx, drawX, drawY);
			}
			if (this.dataLoader != null) {
				this.dataLoader.updateRects(drawX, drawY);
			}
			if (showShadow) {
				gfx.a(footImage, drawX - footImage.d() / 2 , baseScreenY
						- footImage.e() / 2);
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
				gfx.a(16711680);
				gfx.a(drawX - size/2 , drawY - size/2 ,
						size, size);
			}
			this.buffController.drawAll(gfx, drawX, drawY, 0);
			for (int k = 0; k < this.effectList.size(); k++) {
				((Projectile) this.effectList.elementAt(k)).draw(gfx);
			}

			if (this.statusController.isAlive()) {
				drawIndicator(gfx, drawX, drawY);
			}
			gfx.a(16711680);
			if (this.dialogBox != null) {
				this.dialogBox.render(this.pos);
			}
			if (this.flashTimer > 0) {
				if (!this.statusController.isAttacking()) {
					this.flashTimer -= 1;
					if ((this.spriteId != 0) && isCollidable()
							&& this.hp2 > 1) {
						ActBody bar = getActBody(0);
						int barY = drawY - bar.getBodyBox().d - 20;
						int barW = (this.hp2 * 60) / this.maxHp2;
						int barFill = barW > 60 ? 60 : barW;
						gfx.a(this.statusController.isMoving() ? 8587185
								: 225539);
						gfx.d(drawX - 30, barY + 5, barFill, 4);
						gfx.a(0);
						gfx.c(drawX - 30 - 1, barY + 4, 60 + 1, 4 + 1);
					}
				}
			}
			FrameRange shake = this.shakeController;
			shake.frameStart--;
			shake.frameEnd--;
			if (this.shakeController.frameStart < 0) {
				this.shakeController.frameStart = 0;
			}
			if (this.shakeController.frameEnd < 0) {
				this.shakeController.frameEnd = 0;
			}
			if ((this.talkTimer > 0) && isEnabled()) {
				this.talkTimer -= 1;
				gfx.a(16776960);
				ActBody body = getActBody(0);
				gfx.a(this.talkText, drawX - this.nameWidth / 2,
						drawY - body.getDamage() - 20, 0);
			}
			if (this.overlay != null) {
				this.overlay.updateAll(gfx);
			}
			this.buffController.drawAll(gfx, drawX, drawY, 1);
			if ((this.statusController.isChanneling()) && this.stateMode == 0) {
				if (this.nameTag != null) {
					ActBody body = getActBody(0);
					this.nameTag.drawMiss(gfx, drawX, drawY - body.getDamage(),
							this);
				}
				r heroRect = getScreenRect(hero);
				if ((isEnabled()) && (heroRect.c < 30)
						&& (heroRect.d < 30)) {
					if (!greetingShown && GameScene.screenManager.canGreet()) {
						if ((GameScene.isPaused()) && (hoverNpc != null)) {
							playAnim(9);
							if (hero != null)
								hero.levelTable.open();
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

			if (this.activeDialog != null) {
				if (!GameScene.isPaused() && (this != hero || !GameScene.sleeping || this.actionState == 4)) {
					resetState();
					this.aiController.stop();
				} else if (!this.activeDialog.h()) {
					activeDialog.a();
				}
			}
			// 显示进度条
			if ((this == hero) && (GameScene.battle.isGathering())) {
				if (GameScene.battle.isProgressing()) {
					int barY2 = baseScreenY - getActBody(0).getBodyBox().d
							- 40;
					int barWidth = game.progressBar.d();
					int barX = drawX - barWidth / 2 + 2;
					if (barX > GameScene.battle.getWidth() - barWidth - 100) {
						barX = GameScene.battle.getWidth() - barWidth - 100;
					}
					int fill = this.cameraShake * barWidth / 25;
					if (fill > barWidth) {
						fill = barWidth;
					}
					this.cameraShake += 1;
					if (this.cameraShake > 25) {
						GameScene.battle.completeProgress();
						this.cameraShake = 0;
						GameScene.battle.setProgressing(false);
					}
					game.progressFrame.setPosition(barX, barY2 + 6);
					// 绑定进度
					game.progressFrame.setProgress(fill, barWidth);
					// 绘制进度条
					game.progressFrame.draw(gfx);
					p bar = game.progressBar;
					barX -= 2;
					gfx.b(bar, barX, barY2 + 5);
				} else {
					GameScene.battle.trackGatherer(this.pos, this);
					this.cameraShake = 0;
				}
			}
		} else {
			setActive(false);
			this.idleTicks += 1;
			if ((this.idleTicks == 150) && isCollidable()) {
				this.saveLook = this.lookDir;
			}
		}
		if (this.dataLoader != null) {
			this.dataLoader.draw(gfx);
		}
		// Ai信息
		if ((this.stats != null) && (this.stats.visible)) {
			this.stats.draw(gfx);
		}
		if ((isAnimating())
				&& (!this.buffController.hasEffect(6))) {
			tryInteract();
		}
		if ((isLastFrame()) && (!keepAwake) && (this != hero)) {
			this.isSummoned = false;
			this.skipTurn = false;
			resetState();
		}
		if (this.fadeTimer == 1)
		{
			resetBehavior();
			this.fadeTimer = 0;
		} else {
			if (this.fadeTimer > 0) {
				this.fadeTimer -= 1;
				if (this.fadeTimer == 16) {
					fadeTo(this.fadeTimer, 2);
				}
			}
		}
	}

	public final int getDefense() {
		int totalWidth = this.width;
		if (this != hero) {
			Buff buff = this.buffController.findById(9);
			if (buff != null) {
				totalWidth += buff.getPower();
			}
		}
		return totalWidth;
	}

	public final void resetState() {
		if (((this.actionState == 4) && (!this.statusController.isAttacking()))
				|| this.busy) {
			return;
		}
		if (!inRange) {
			this.actionState = 0;
			onHit(this.actionState);
		}
		this.guardPos = 0;
	}

	public final void startWalk() {
		if (!inRange) {
			this.actionState = 1;
			onHit(this.actionState);
		}
	}

	public final void clearTarget() {
		resetPath();
		hoverNpc = null;
		this.buffController.resetAll();
	}

	public final boolean hasBuff() {
		return this.buffTimer > 0;
	}

	public final void followLeader() {
		if (this != hero) {
			followTarget(hero);
		}
	}

	public final void freeze() {
		setActive(false);
		this.aiController.setPaused(true);
		this.moveController.locked = true;
		this.isBlocking = false;
		enabled3 = false;
		this.isLeaderFollower = true;
		this.showShadow = false;
	}

	@Override
	public final void interactWith(Sprite target) {
		int none = 0;
		if (!target.isKind(0)) {
			return;
		}
		Npc npc = (Npc) target;
		if (!npc.hasSkill(8)) {
			this.talkController.useSkill(npc);
			if ((this.note != null && this.note.equals("无") ? 1 : none) == 0) {
				GameUtils.spawnEffect(npc, this.note);
			}
		}
	}

	public final void placeBehind(Npc other) {
		switch (this.faceDir) {
		case 0:
			other.moveTo(pos.b(offsetDx, offsetDy));
			break;
		case 1:
			other.moveTo(pos.b(-offsetDx, -offsetDy));
			break;
		case 2:
			other.moveTo(pos.b(offsetDx, -offsetDy));
			break;
		case 3:
			other.moveTo(pos.b(-offsetDx, offsetDy));
			break;
		}
		other.followingLeader = true;
		other.layerOffset = offsetLayer;
	}

	public final void loadArea(String name) {
		loadDefinition();
		String key = name + ".n";
		javax.microedition.a.d pack = GameScene.screenManager.getResourcePack();
		if (!pack.e(key)) {
			pack = GameScene.memoryData;
		}
		initStats();
		String scriptName = name + ".n";
		if ((pack != null) && (pack.e(scriptName))){
			loadScript(name + ".n", pack);
		}
		this.maxHp2 = this.hp2;
	}

	public final void setNote(String text) {
		this.note = text;
	}

	public final void assignLeader(Npc other) {
		Npc current = this;
		while (current == hero) {
		}
		hero.bossAi.follow(other);
	}

	// 检查能否和peer产生关系
	@Override
	public final boolean canInteract(Sprite other) {
		boolean result = true;
		if (this != hero) {
			if (other == hero) {
				if (this.isLeaderFollower) {
					return false;
				}
				if (enabled3) {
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
		return this.isBlocking;
	}
}
