/*
 * Drives the hero's automatic melee. scanTargets walks the global sprite list and keeps sprites
 * that the hero touches and that lie within the victim's collisionWidth vertically. For each kept
 * sprite it either attacks an Npc through attackTarget or hands a Unit to the hero. attackTarget
 * rolls to hit against the hero's hit rate, then builds damage from attack power, target defense,
 * random spread and avatar bonuses before calling the hero's attack. Hit sounds come from the
 * hero's killSounds and alternate between slots 0 and 1.
 */
package com.game.input.combat;

import com.game.engine.sprite.Sprite;
import com.game.unit.Buff;
import com.game.unit.Unit;
import com.game.input.Creature;
import com.game.input.Hero;
import com.game.input.Npc;
import com.game.sprite.SpriteList;
import java.util.Vector;

/**
 * 自动攻击 
 */
public final class AutoAttacker {
    /** 所属英雄引用 */
    private Hero owner;
    /** 当前播放的音效下标 */
    public int index = 0;

    /**
     * 构造方法
     * @param owner 所属英雄
     */
    public AutoAttacker(Hero owner) {
        this.owner = owner;
    }

    /**
     * Each played sound flips index between 0 and 1; a null slot plays nothing and leaves index
     * unchanged.
     */
    private void playHitSound() {
        if (this.owner.killSounds[this.index] != null) {
            this.owner.killSounds[this.index].play();
            this.index++;
            if (this.index > 1) {
                this.index = 0;
            }
        }
    }

    /**
     * 自动攻击范围内的目标
     */
    public final void scanTargets() {
        Vector spriteList = SpriteList.getSprites();
        boolean attacked = false;
        for (int i = 0; i < spriteList.size(); i++) {
            Sprite victim = (Sprite) spriteList.elementAt(i);
            // The vertical distance limit is the victim's collisionWidth, not a height value.
            if (victim.canInteractWith(this.owner) && this.owner.collidesWithBody(victim) &&
                    victim.cameraTrack.absYDifference(this.owner.cameraTrack) < victim.collisionWidth) {
                switch (victim.getCount()) {
                    case 0:
                        Npc enemy = (Npc) victim;
                        boolean inScene = true;
                        // An enemy with its HUD shown is attacked only while the hero's screen
                        // position lies inside that enemy's vision rectangle.
                        if (enemy.showHud && !enemy.sensor.visionRect.containsPoint(this.owner.getScreenPosition())) {
                            inScene = false;
                        }
                        if (!inScene) {
                            break;
                        } else {
                            // With a script active and counter at least scriptId, the hero is
                            // placed behind the enemy instead of attacking, and that enemy does
                            // not count toward the sound.
                            if (this.owner.hasScript && this.owner.counter > this.owner.scriptId - 1) {
                                this.owner.placeBehind(enemy);
                                break;
                            } else {
                                attackTarget(enemy);
                                attacked = true;
                                break;
                            }
                        }
                    // Count 1 marks a Unit: the hero becomes its owner, and the scan counts as a
                    // hit for the sound.
                    case 1:
                        Unit effect = (Unit) victim;
                        effect.setOwner(this.owner);
                        attacked = true;
                        break;
                }
            }
        }
        // At most one sound per scan, however many targets were touched.
        if (attacked) {
            playHitSound();
        }
    }

    /**
     * 攻击目标
     * @param target 目标精灵
     */
    public final void attackTarget(Npc target) {
        int extra = 0;
        int hitRate = this.owner.stats.getHitRate();
        // A roll above the hit rate is a miss: a type 2 hit of 10 goes through applyHit, which
        // does not scale type 2, and the hero's attack call is skipped.
        if (Hero.randomPercent() > hitRate) {
            target.attackHandler.applyHit(2, 10);
            return;
        }
        int dmg = Creature.damage(this.owner.stats.getAttackPower(), target.getDefense());
        // Damage above 20 gets a random spread, for example 30 becomes 20 plus randomBetween(0,
        // 10); 20 or less is kept exact.
        if (dmg > 20) {
            dmg -= 10;
            dmg += Hero.randomBetween(0, 10);
        }
        // Each of status flags 1, 0 and 2 that is off on the target adds avatar value 13, 14 or 15
        // respectively.
        if (!target.statusFlags.enabledFlags[1]) {
            extra += Hero.avatar.values[13];
        }
        if (!target.statusFlags.enabledFlags[0]) {
            extra += Hero.avatar.values[14];
        }
        if (!target.statusFlags.enabledFlags[2]) {
            extra += Hero.avatar.values[15];
        }
        dmg += extra;
        // At sequence index 9 all damage built so far is replaced by computeCost of a new unit
        // Hero(0).
        if (this.owner.getSequenceIndex() == 9) {
            dmg = new com.game.unit.Hero(0).computeCost();
        }
        int stunChance = Hero.avatar.values[7];
        // stunChance comes from avatar value 7 and applies only to a ready target; it adds a Buff
        // built from {6, 50, 0}.
        if (stunChance > 0 && target.statCtrl.isReady() && Hero.randomPercent() < stunChance) {
            int[] arr = new int[3];
            arr[0] = 6;
            arr[1] = 50;
            target.addItem(new Buff(arr, target), true);
        }
        // A positive avatar value 27 overrides every earlier step, including the sequence 9 value,
        // with raw attack power.
        if (Hero.avatar.values[27] > 0) {
            dmg = this.owner.stats.getAttackPower();
        }
        // Skill 8 on the target skips both the attack and the collision, though a Buff added above
        // stays.
        if (!target.hasSkill(8)) {
            this.owner.attack(dmg, target, 0, this.owner);
            this.owner.onCollide(target);
        }
    }

    /**
     * 完成攻击
     * @param target 目标精灵
     * @param effect 效果单位
     */
    public final void finishAttack(Npc target, Unit effect) {
        if (!target.hasSkill(8) && effect.cloneOnHit) {
            effect.onCollide(target);
        }
        playHitSound();
    }
}
