/*
 * Player character, registered in both Hero.instance and Creature.hero, carrying stats, gold,
 * skills and save data. Each frame updateFrame starts attacks from the input controller, ends them
 * on the last animation frame, drives the death sequence into the relive scene, then updates the
 * state machine, move controller and push-apart helper in that order. takeDamage and attack change
 * health and rage, with health kept in visibleTicks, and nextStage revives the hero after death.
 * load and save must keep the same field order, and skill levels are kept per map, indexed by
 * GameScene.mapId - 1.
 */
package com.game.input;

import com.game.unit.Buff;
import com.game.unit.Unit;
import com.game.engine.sprite.Sprite;
import com.game.input.combat.AutoAttacker;
import com.game.input.combat.HitHandler;
import com.game.input.combat.LevelSystem;
import com.game.input.combat.PushApart;
import com.game.input.combat.StatsCalculator;
import com.dortador.ui.AchievementManager;
import com.dortador.ui.AchievementStats;
import com.dortador.ui.Equipment;
import com.game.scene.ReliveScene;
import com.game.sprite.SpriteList;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;
import javax.microedition.data.LogUtil;

public final class Hero extends Npc {
    // 单例主角实例。
    public static Hero instance;
    public static AchievementStats avatar = new Equipment();
    /**
     * Stored as the last field of the save record.
     */
    private static boolean savedFlag = false;
    /**
     * Item ids that dropItems chooses from; setExtraDrops appends to it.
     */
    public int[] extraDrops;
    public int castSkillId;
    public int rage;
    public int exp;
    /**
     * This and hitTimer drop by one every 15th frame in updateFrame's pause branch and are clamped
     * at 0.
     */
    public int defenseBoostTimer;
    public int hitTimer;
    public int castSlot;
    /**
     * With talkDuration and talkScript: handleKill counts kills after startTalk and runs
     * talkScript when the count reaches talkDuration.
     */
    private int talkTicks;
    private String talkScript;
    private final byte baseSpeed;
    public byte critChance;
    private int gold;
    public int strength;
    public int agility;
    public int wisdom;
    public int luck;
    public int stage;
    public int[] skillIds = new int[]{0, 1, 2, 3};
    public int[] skillCosts = new int[4];
    public int[] skillCooldowns = new int[4];
    public int[] skillTimers;
    private boolean talking;
    private int talkDuration;
    public int flashLeft;
    public boolean motionScanning;
    /**
     * Percent threshold compared with the single roll in dropItems.
     */
    private int extraDropRate;
    public int dropChance;
    public boolean shielded;
    public int maxMana;
    /**
     * Three sounds loaded as kill0.WAV to kill2.WAV; takeDamage plays only the first.
     */
    public javax.microedition.util.Sound[] killSounds;
    int killSoundIndex;
    public StatsCalculator stats;
    public InputController controls;
    // 每个地图一组技能等级。
    public byte[][] skillLevels;
    public AutoAttacker autoAttacker;
    public LevelSystem levelSystem;
    public HitHandler hitHandler;
    // 主角死亡音效资源引用。
    private javax.microedition.util.Sound dieSound;

    /**
     * stats and controls are built before recalcStats, which asks stats for the maximum health.
     */
    public Hero(int index) {
        this.baseSpeed = 3;
        this.critChance = 5;
        this.gold = 0;
        this.strength = 0;
        this.agility = 0;
        this.wisdom = 0;
        this.luck = 0;
        this.stage = 0;
        this.skillTimers = new int[4];
        this.talking = false;
        this.talkDuration = 0;
        this.flashLeft = 0;
        this.motionScanning = false;
        this.extraDropRate = 100;
        this.dropChance = 20;
        this.shielded = false;
        this.maxMana = 40;
        this.killSounds = new javax.microedition.util.Sound[3];
        this.killSoundIndex = 0;
        this.stats = new StatsCalculator(this);
        this.controls = new InputController(this);
        this.maxHp = 100;
        this.level = 1;
        int[] dims = {3, Unit.table.rowCount};
        // One row per map slot (3) and one column per row of Unit.table.
        this.skillLevels = (byte[][]) Array.newInstance(byte.class, dims);
        initHelpers();
        recalcStats();
        setAct("hero" + index);
        loadScript("nhero" + index + ".n", GameScene.memoryData);
        // The newest hero replaces any earlier one in both static references.
        Creature.hero = this;
        this.extraLogic = new PushApart(this);
        this.autoAttacker = new AutoAttacker(this);
        this.levelSystem = new LevelSystem(this);
        this.hitHandler = new HitHandler(this);
        instance = this;
        for (int idx = 0; idx < this.killSounds.length; idx++) {
            this.killSounds[idx] = new javax.microedition.util.Sound("kill" + idx + ".WAV");
        }
        this.dieSound = new javax.microedition.util.Sound("die.ogg");
    }

    /**
     * Enables battle events only when no kind-0 sprite is both mustKill and not busy; the first
     * such npc is logged and disables them, and an empty sprite list enables them.
     */
    public static void checkClear() {
        Vector sprites = SpriteList.getSprites();
        int i = 0;
        int cleared;
        while (true) {
            if (i >= sprites.size()) {
                cleared = 1;
                break;
            }
            Sprite sprite = (Sprite) sprites.elementAt(i);
            if (sprite.isKind(0)) {
                Npc npc = (Npc) sprite;
                if (npc.mustKill && !npc.busy) {
                    LogUtil.info("进入清算", npc.getText());
                    cleared = 0;
                    break;
                }
            }
            i++;
        }
        if (cleared != 0) {
            GameScene.battle.setEventsEnabled(true);
        } else {
            GameScene.battle.setEventsEnabled(false);
        }
    }

    /**
     * Adds integer argument 0, default 0, straight to the hero's gold, without the achievement
     * progress that addGold(int) records.
     */
    public static void addGold(ScriptEvaluator evaluator) {
        Creature.hero.gold += evaluator.getIntOr(0, 0);
    }

    @Override
    public final void updateFrame() {
        // While GameScene.isPaused() or sleeping is true, the two timers drop by one every 15th
        // frame and flashLeft by one every frame.
        if (GameScene.isPaused() || GameScene.sleeping) {
            if (GameScene.frameCount % 15 == 0) {
                this.defenseBoostTimer--;
                this.hitTimer--;
                if (this.defenseBoostTimer < 0) {
                    this.defenseBoostTimer = 0;
                }
                if (this.hitTimer < 0) {
                    this.hitTimer = 0;
                }
            }
            if (this.flashLeft > 0) {
                this.flashLeft--;
            }
        }
        // An attack starts when the attack key is held, the hero is not following a leader, and
        // either no attack is running (waitTicks 0) or the current one has passed cooldown frames;
        // waitTicks counts chained starts.
        if (this.controls.attackPressed && !this.followingLeader && (this.waitTicks == 0 || getPreviousFrameIndex() > this.cooldown)) {
            setFrameSet(4, true);
            this.aggressive = false;
            this.waitTicks++;
        }
        // On the last frame, outside action state 1 and while alive, attack flags reset and the
        // chain count returns to 0.
        if (this.actionState != 1 && isLastFrame() && !this.busy) {
            this.shielded = false;
            this.aggressive = false;
            resetState();
            this.waitTicks = 0;
            this.hasTarget = false;
        }
        int sequence = getSequenceIndex();
        // busy marks death, set in takeDamage, so sequence 8 is forced until its frame 12 hands
        // over to ReliveScene.
        if (this.busy && sequence != 8) {
            selectSequence(8);
        }
        if (sequence == 8 && getPreviousFrameIndex() == 12) {
            playSequence(1);
            GameScene.show(new ReliveScene());
        }
        this.stateMachine.update();
        this.moveCtrl.update();
        this.extraLogic.pushApart();
    }

    /**
     * Resets the script interpreter and state and rewinds to frame 0.
     */
    public final void initStats() {
        this.interpreter.reset();
        resetState();
        setFrameIndex(0);
    }

    @Override
    public final void tryInteract() {
        this.autoAttacker.scanTargets();
    }

    /**
     * At level 1 fullHp is 306, layer 56 and speed 42; at level 10 they are 360, 110 and 60.
     * Health is refilled to stats.getMaxHp() and rage to baseRage, which is 100.
     */
    public final void recalcStats() {
        this.fullHp = (this.level * 6) + 300;
        this.baseRage = 100;
        this.layer = (this.level * 6) + 50;
        this.speed = (this.level * 2) + 40;
        this.visibleTicks = this.stats.getMaxHp();
        this.rage = this.baseRage;
    }

    /**
     * Stops the state machine and zeroes the cooldowns and timers of all four skill slots.
     */
    public final void resetPaths() {
        this.stateMachine.stop();
        for (int i = 0; i < this.skillCooldowns.length; i++) {
            this.skillCooldowns[i] = 0;
            this.skillTimers[i] = 0;
        }
    }

    /**
     * Clears busy, returns to sequence 0, refills rage and health, drops non-idle buffs,
     * reactivates, blinks and adds a Buff built from args {8, 50, 0}.
     */
    public final void nextStage() {
        this.busy = false;
        selectSequence(0);
        this.rage = this.stats.getMaxRage();
        this.visibleTicks = this.stats.getMaxHp();
        this.buffs.resetNonIdle();
        setActive(true);
        int[] args = new int[3];
        args[0] = 8;
        args[1] = 50;
        startBlink(25, 2);
        addItem(new Buff(args, this), false);
    }

    public final void resetFlash() {
        this.flashLeft = 8;
    }

    public final int getGold() {
        return this.gold;
    }

    /**
     * Ignored while busy. Health drops first, and hurt sequence 7 is skipped while aggressive, so
     * an attack animation keeps playing.
     */
    public final void takeDamage(int damage, Npc attacker) {
        if (!this.busy) {
            this.killSounds[0].play();
            this.visibleTicks -= damage;
            if (!this.aggressive) {
                selectSequence(7);
            }
            if (this.stateMachine.isReady()) {
                // The attacker's facing goes to the state machine only when it is ready for a new
                // command.
                this.stateMachine.configure(10, attacker.state, 2, 1, 0, 1);
            }
            if (damage > 0) {
                this.attackHandler.applyHit(6, damage);
            }
            // Health is set back to 1 when the hero becomes busy, so later checks never see it at
            // 0 or below; updateFrame then plays the death sequence.
            if (this.visibleTicks <= 0) {
                this.stateMachine.stop();
                setMode(0);
                this.interpreter.reset();
                this.busy = true;
                this.visibleTicks = 1;
                this.dieSound.play();
                if (attacker.statCtrl.isAttacking()) {
                    AchievementManager.finishType3();
                }
                this.buffs.resetNonIdle();
            }
            // Re-applies the current avatar stats on every hit taken while alive.
            attachTo(Hero.avatar);
        }
    }

    public final void attack(int damage, Npc attacker, int range, Sprite target) {
        // crit is 1 when a roll falls under the crit chance and becomes 3 when a second roll falls
        // under the triple-hit chance, even if the first roll failed.
        int crit = randomBetween(0, 100) < this.stats.getCritChance() ? 1 : 0;
        if (randomBetween(0, 100) < this.stats.getTripleHit()) {
            crit = 3;
        }
        game.setEnemy(attacker);
        if (getSequenceIndex() != 9) {
            this.aggressive = true;
        }
        attacker.attack(crit, damage, range, target);
        // Life and rage steal are the stat value plus skill level times Unit.baseRange for skills
        // 9 and 10; steal 5, skill level 2 and base 3 heal 11, capped by addStat at maximum
        // health.
        int hpBase = this.stats.getLifeSteal();
        int mpBase = this.stats.getRageSteal();
        int hpTotal = hpBase + (getSkillLevel(9) * Unit.baseRange(9));
        int mpTotal = mpBase + (getSkillLevel(10) * Unit.baseRange(10));
        addStat(0, hpTotal);
        addStat(1, mpTotal);
    }

    // 按掉落率在目标附近随机生成掉落物品。
    public final void dropItems(Sprite target, int count) {
        if (this.extraDrops != null && this.extraDrops.length > 0) {
            // One roll serves all count tries, so in a call either every try passes extraDropRate
            // or none does; each passing try picks a random id and offsets it by
            // randomBetween(-15, 15) on each axis from the target.
            int roll = randomBetween(0, 100);
            for (int i1 = 0; i1 < count; i1++) {
                if (roll < this.extraDropRate) {
                    int pick = randomBetween(0, this.extraDrops.length);
                    int dx = randomBetween(-15, 15);
                    int dy = randomBetween(-15, 15);
                    GameUtils.startAnimation(new PickupItem(this.extraDrops[pick], dx + target.cameraTrack.x, dy + target.cameraTrack.y));
                }
            }
            return;
        }
    }

    /**
     * Stores the stats both as the shared avatar and in the calculator.
     */
    public final void attachTo(AchievementStats stats) {
        Hero.avatar = stats;
        this.stats.setStats(stats);
    }

    /**
     * Reads in exactly the order save writes, so a change to one needs the same change to the
     * other. Facing goes through applyState, skill levels come as 3 rows of skillLevels[0].length
     * bytes, and a negative skill id leaves that slot's cost unchanged.
     */
    public final void load(SaveReader reader) {
        try {
            int i = 0;
            this.level = reader.readShort();
            this.exp = reader.readInt();
            this.visibleTicks = reader.readInt();
            this.rage = reader.readInt();
            this.baseRage = reader.readInt();
            this.layer = reader.readInt();
            this.speed = reader.readInt();
            this.gold = reader.readInt();
            this.cameraTrack.x = reader.readShort();
            this.cameraTrack.y = reader.readShort();
            this.strength = reader.readShort();
            this.agility = reader.readShort();
            this.wisdom = reader.readShort();
            this.luck = reader.readShort();
            Equipment.upgradeBase = reader.readShort();
            this.stage = reader.readShort();
            applyState(reader.readByte());
            for (int i1 = 0; i1 < 3; i1++) {
                for (int i2 = 0; i2 < this.skillLevels[0].length; i2++) {
                    this.skillLevels[i1][i2] = reader.readByte();
                }
            }
            for (; i < this.skillIds.length; i++) {
                this.skillIds[i] = reader.readByte();
                if (this.skillIds[i] >= 0) {
                    this.skillCosts[i] = com.game.unit.Hero.requirement(this.skillIds[i]);
                }
            }
            savedFlag = reader.readBoolean();
        } catch (IOException e1) {
            System.out.println("读入主角的属性有问题");
        }
        // Runs even after an IOException, and replaces the loaded health, rage, baseRage, layer
        // and speed with values derived from level.
        recalcStats();
    }

    /**
     * Layout: level short; exp, health, rage, baseRage, layer, speed and gold as ints; position,
     * four attributes, upgradeBase and stage as shorts; facing byte; 3 rows of skill-level bytes;
     * skillIds.length id bytes; then savedFlag.
     */
    public final void save(SaveWriter writer) {
        try {
            int i = 0;
            writer.writeShort(this.level);
            writer.writeInt(this.exp);
            writer.writeInt(this.visibleTicks);
            writer.writeInt(this.rage);
            writer.writeInt(this.baseRage);
            writer.writeInt(this.layer);
            writer.writeInt(this.speed);
            writer.writeInt(this.gold);
            writer.writeShort(this.cameraTrack.x);
            writer.writeShort(this.cameraTrack.y);
            writer.writeShort(this.strength);
            writer.writeShort(this.agility);
            writer.writeShort(this.wisdom);
            writer.writeShort(this.luck);
            writer.writeShort(Equipment.upgradeBase);
            writer.writeShort(this.stage);
            writer.writeByte(this.state);
            for (int i1 = 0; i1 < 3; i1++) {
                for (int i2 = 0; i2 < this.skillLevels[0].length; i2++) {
                    writer.writeByte(this.skillLevels[i1][i2]);
                }
            }
            for (int i1 = 0; i1 < this.skillIds.length; i1++) {
                writer.writeByte(this.skillIds[i1]);
            }
            String key = "skillLv_";
            for (; i < this.skillLevels[0].length; i++) {
                key = key + this.skillLevels[0][i] + "_";
            }
            writer.writeBoolean(savedFlag);
            return;
        } catch (IOException e1) {
            System.out.println("保存主角的属性有问题");
        }
    }

    /**
     * With talkDuration 3 the script loads on the third kill after startTalk, while 0 or less
     * never matches because the count is already 1 at the first check.
     */
    public final void handleKill(Npc npc) {
        this.levelSystem.onKill(npc);
        checkClear();
        if (this.talking) {
            this.talkTicks++;
            if (this.talkTicks == this.talkDuration) {
                GameScene.scriptEngine.loadFromCurrent(this.talkScript);
                this.talking = false;
            }
        }
    }

    /**
     * Appends new ids after the existing ones: [4, 7] plus [9] gives [4, 7, 9]; with no list yet
     * the evaluator's array is used as is.
     */
    public final void setExtraDrops(ScriptEvaluator evaluator) {
        if (this.extraDrops != null) {
            int[] values = evaluator.getValues();
            int[] merged = new int[this.extraDrops.length + values.length];
            for (int i = 0; i < merged.length; i++) {
                if (i < this.extraDrops.length) {
                    merged[i] = this.extraDrops[i];
                } else {
                    merged[i] = values[i - this.extraDrops.length];
                }
            }
            this.extraDrops = merged;
            return;
        }
        this.extraDrops = evaluator.getValues();
    }

    public final void startTalk(ScriptEvaluator evaluator) {
        this.talking = true;
        this.talkTicks = 0;
        this.talkDuration = evaluator.getIntOr(0, 0);
        this.talkScript = evaluator.getString(1);
    }

    /**
     * Index 0 adds to health and 1 to rage, each capped at its maximum; there is no lower bound,
     * and other indices change nothing.
     */
    public final void addStat(int index, int amount) {
        switch (index) {
            case 0:
                this.visibleTicks += amount;
                if (this.visibleTicks > this.stats.getMaxHp()) {
                    this.visibleTicks = this.stats.getMaxHp();
                }
                break;
            case 1:
                this.rage += amount;
                if (this.rage > this.stats.getMaxRage()) {
                    this.rage = this.stats.getMaxRage();
                }
                break;
        }
    }

    @Override
    public final void playAnim(int frameSet) {
        setFrameSet(frameSet, true);
    }

    /**
     * Reads the row for the current map, so GameScene.mapId must be 1 to 3.
     */
    public final byte getSkillLevel(int i) {
        return this.skillLevels[GameScene.mapId - 1][i];
    }

    public final void levelUpSkill(int i) {
        byte[] bArr = this.skillLevels[GameScene.mapId - 1];
        bArr[i] = (byte) (bArr[i] + 1);
    }

    /**
     * Types 1 to 6 map to a buff id with duration 1200, or 1000 for type 6, which also refills
     * rage; any other type adds nothing.
     */
    public final void useSkill(int type) {
        Buff buff = null;
        switch (type) {
            case 1:
                buff = new Buff(10, 1200);
                break;
            case 2:
                buff = new Buff(9, 1200);
                break;
            case 3:
                buff = new Buff(17, 1200);
                break;
            case 4:
                buff = new Buff(16, 1200);
                break;
            case 5:
                buff = new Buff(20, 1200);
                break;
            case 6:
                buff = new Buff(21, 1000);
                this.rage = this.stats.getMaxRage();
                break;
        }
        if (buff != null) {
            buff.setOwner(this);
            addItem(buff, true);
        }
    }

    /**
     * Positive amounts count as score progress, zero or negative ones as absolute progress; gold
     * itself has no lower bound.
     */
    public final void addGold(int amount) {
        if (amount > 0) {
            AchievementManager.addScoreProgress(amount);
        } else {
            AchievementManager.addAbsoluteProgress(amount);
        }
        this.gold += amount;
    }
}
