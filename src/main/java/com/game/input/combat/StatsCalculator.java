/*
 * Derives the hero's combat figures by summing several sources: base fields on the owner, entries
 * of an AchievementStats bonus table, active buff powers, and skill levels scaled by
 * Unit.baseRange. Each getter recomputes on every call and nothing is cached, so changes to the
 * owner or the table show at once. The table starts as Hero.avatar, which AutoAttacker and
 * HitHandler also read directly, and setStats can swap it.
 */
package com.game.input.combat;

import com.dortador.ui.AchievementStats;
import com.game.unit.Unit;
import com.game.input.Hero;

/**
 * 属性计算器 - 管理精灵的各种属性计算和修饰器
 * 
 * 该类作为精灵的子成员使用，封装了精灵各种属性的计算逻辑，包括攻击力、防御力、
 * 命中率、闪避率、暴击率等。支持通过修饰器机制动态调整属性值。
 * 
 */
public final class StatsCalculator {
    private AchievementStats stats;
    Hero owner;

    /**
     * 构造方法
     * @param owner 所属精灵
     */
    public StatsCalculator(Hero owner) {
        this.owner = owner;
        this.stats = Hero.avatar;
    }

    /**
     * 获取最大生命值
     * 
     * @return 最大生命值
     */
    public final int getMaxHp() {
        return this.owner.fullHp + this.stats.values[2] + this.owner.wisdom + (this.owner.getSkillLevel(4) * Unit.baseRange(4));
    }

    /**
     * 设置属性引用
     * @param stats 属性对象引用
     */
    public final void setStats(AchievementStats stats) {
        this.stats = stats;
    }

    /**
     * 获取闪避率
     * 闪避率
     * @return 闪避率值
     */
    public final int getEvade() {
        // Evade adds step, table value 12, stage, and 8 for skill 16, capped at 36. Skill 3
        // overrides all of that with buff 3's power, which is not capped.
        int evade = this.owner.getStep() + this.stats.values[12];
        if (this.owner.hasSkill(16)) {
            evade += 8;
        }
        evade += this.owner.stage;
        if (evade > 36) {
            evade = 36;
        }
        if (this.owner.hasSkill(3)) {
            return this.owner.buffs.findById(3).getPower();
        }
        return evade;
    }

    /**
     * 获取最大怒气值
     * 
     * @return 最大怒气值
     */
    public final int getMaxRage() {
        return this.owner.baseRage + this.stats.values[3] + this.owner.luck + (this.owner.getSkillLevel(5) * Unit.baseRange(5));
    }

    /**
     * 获取防御力
     * 防御力
     * @return 防御力值
     */
    public final int getDefense() {
        // Buff 9 adds its power and buff 23 subtracts its power, both before agility is added.
        int defense = this.owner.getDefense() + this.stats.defense + this.stats.values[1];
        if (this.owner.hasSkill(9)) {
            defense += this.owner.buffs.findById(9).getPower();
        }
        if (this.owner.hasSkill(23)) {
            int reduce = this.owner.buffs.findById(23).getPower();
            System.out.println("破甲值:" + reduce);
            defense -= reduce;
        }
        int total = defense + this.owner.agility;
        if (this.owner.defenseBoostTimer > 0) {
            // Skill 0's level is a percent bonus counted in whole hundreds: a total of 250 at
            // level 10 gains 2 times 10, or 20, and any total under 100 gains nothing.
            total += (total / 100) * this.owner.getSkillLevel(0);
        }
        return total + (this.owner.getSkillLevel(7) * Unit.baseRange(7));
    }

    /**
     * 获取攻击力（物理攻击）
     * 攻击力
     * @return 攻击力值
     */
    public final int getAttackPower() {
        int attack = this.owner.getAttack() + this.stats.attack + this.stats.values[0];
        if (this.owner.hasSkill(10)) {
            attack += this.owner.buffs.findById(10).getPower();
        }
        if (this.owner.hasSkill(22)) {
            attack -= this.owner.buffs.findById(22).getPower();
        }
        int total = attack + this.owner.strength;
        if (this.owner.hitTimer > 0) {
            // This works the same way as defense, using hitTimer and skill 1: a total of 350 at
            // level 5 gains 15.
            total += (total / 100) * this.owner.getSkillLevel(1);
        }
        return total + (this.owner.getSkillLevel(6) * Unit.baseRange(6));
    }

    /**
     * 获取躲避率
     * 躲避率
     * @return 躲避率值
     */
    public final int getDodge() {
        return this.owner.evasion + this.stats.values[4];
    }

    /**
     * 获取命中率
     * 命中率
     * @return 命中率值，最大为100
     */
    public final int getHitRate() {
        int hitRate = this.owner.hitRate + this.stats.values[6];
        // Only an upper cap applies; a negative table value can pull the rate below zero.
        if (hitRate > 100) {
            return 100;
        }
        return hitRate;
    }

    /**
     * 获取暴击率
     * 暴击率
     * @return 暴击率值
     */
    public final int getCritChance() {
        return this.owner.critChance + this.stats.values[5];
    }

    /**
     * 获取储存空间
     * 背包
     * @return 储存空间大小
     */
    public final int getAttackRange() {
        return this.owner.maxMana + this.stats.values[8];
    }

    /**
     * 获取吸血百分比
     * @return 加成值
     */
    public final int getLifeSteal() {
        // Lifesteal, rage steal, reflect and triple hit read table values 17, 18, 19 and 10
        // directly, with no owner term.
        return this.stats.values[17];
    }

    /**
     * 获取吸怒百分比
     * @return 加成值
     */
    public final int getRageSteal() {
        return this.stats.values[18];
    }

    /**
     * 获取反伤百分比
     * @return 加成值
     */
    public final int getReflect() {
        return this.stats.values[19];
    }

    /**
     * 获取三倍击几率
     * @return 加成值
     */
    public final int getTripleHit() {
        return this.stats.values[10];
    }
}
