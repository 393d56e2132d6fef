/*
 * Resolves damage against the hero from two sources: handleHit for a projectile Unit, whose owner
 * is the caster, and handleAttack for direct contact by an Npc. Both compute base damage from the
 * attacker's attack and the hero's stats defense, then cut it by an avatar percentage, value 33
 * for projectiles and 32 for contact. handleAttack may also return damage to the attacker, and may
 * take the hit from rage instead of through takeDamage.
 */
package com.game.input.combat;

import com.game.unit.Unit;
import com.game.input.Creature;
import com.game.input.Hero;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;

/**
 * 受击处理器 - 处理玩家精灵受到攻击时的伤害计算
 * 
 * 该类作为玩家精灵的成员，负责根据攻击方和自身属性计算伤害并扣除生命值。
 */
public final class HitHandler {
	/** 玩家精灵引用 */
	Hero owner;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public HitHandler(Hero owner) {
		this.owner = owner;
	}

	/**
	 * 处理精灵受击事件
	 * 
	 * @param unit 投射物单位
	 */
	public final void handleHit(Unit unit) {
		Npc caster = unit.getOwner();
		// The caster's achievement is completed before the skill 8 check, so it counts even when
		// the hero takes no damage.
		com.wm1.hsqj.GameScene.achievements.completeForNpc(caster);
		if (!this.owner.hasSkill(8)) {
			int damage = Creature.damage(caster.getAttack(), this.owner.stats.getDefense());
			this.owner.resetFlash();
			// For example, avatar value 33 of 25 turns 40 damage into 30.
			damage = (damage * (100 - Hero.avatar.values[33])) / 100;
			this.owner.takeDamage(damage, caster);
		}
	}

	/**
	 * 处理没有投射物的直接攻击
	 * @param attacker 攻击方
	 */
	public final void handleAttack(Npc attacker) {
		int attackPower;
		// flashCount is set even when the attack is then ignored.
		GameScene.flashCount = 1;
		if (!this.owner.hasSkill(8) && attacker.getAttack() > 0) {
			int damage = Hero.damage(attacker.getAttack(), this.owner.stats.getDefense());
			if (attacker.hasBuff()) {
				// A buffed attacker deals maxHp divided by its buffTimer instead, for example 500
				// over 5 gives 100.
				damage = this.owner.stats.getMaxHp() / attacker.buffTimer;
			}
			// Skill 19 returns five times the uncut damage. Otherwise a positive reflect percent
			// returns that share, for example 20 percent of 50 is 10.
			if (this.owner.hasSkill(19)) {
				this.owner.attack(damage * 5, attacker, 0, this.owner);
			} else {
				if (this.owner.stats.getReflect() > 0) {
					this.owner.attack((this.owner.stats.getReflect() * damage) / 100, attacker, 0, this.owner);
				}
			}
			attackPower = (damage * (100 - Hero.avatar.values[32])) / 100;
			// With avatar value 25 positive and rage above 0, the full uncut damage comes off rage
			// and goes to attackHandler for the number instead of takeDamage.
			if (Hero.avatar.values[25] > 0 && this.owner.rage > 0) {
				this.owner.rage -= damage;
				if (damage > 0) {
					this.owner.attackHandler.applyHit(0, damage);
				}
			} else {
				this.owner.takeDamage(attackPower, attacker);
			}
		}
	}
}
