/*
 * Resolves an incoming hit on its owning Npc. tryAttack filters the hit through a chain of
 * status-flag, collidability, skill and damage checks, and updates the owner's reaction state,
 * timers and waypoints. It then hands off to applyHit. applyHit scales the damage by attack type
 * and subtracts it from the owner's visibleTicks unless the owner is the scene's player. It also
 * queues a DamageNumber above the owner's body in the owner's damageNumbers list.
 */
package com.game.input.combat;

import com.game.act.ActBody;
import com.game.engine.sprite.Sprite;
import com.game.input.Creature;
import com.game.input.Hero;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Point;

/**
 * 攻击处理器 - 处理精灵被攻击时的伤害结算和受击反应
 * 
 * 该类作为精灵的子成员使用，负责扣除生命值、触发受击状态并生成伤害数字。
 */
public final class AttackHandler {
	/** 所属精灵引用 */
	Npc owner;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public AttackHandler(Npc owner) {
		this.owner = owner;
	}

	/**
	 * 应用攻击效果
	 * @param attackType 攻击类型
	 * @param damage 伤害值
	 */
	public final void applyHit(int attackType, int damage) {
		// A non-positive hit, or an owner with skill 8, changes nothing and shows no number.
		if (damage <= 0 || this.owner.hasSkill(8)) {
			return;
		}
		switch (attackType) {
			case 0:
			case 1:
			case 3:
				// Types 0, 1 and 3 multiply by type plus one, so type 3 with 10 damage gives 40;
				// type 2 and any other type keep the value as passed.
				damage *= attackType + 1;
				break;
		}
		if (this.owner != GameScene.player) {
			this.owner.visibleTicks -= damage;
			if (this.owner.visibleTicks <= 0) {
				// beginEncounter fires on the hit that takes visibleTicks to zero or below, and
				// again on every later hit while it stays there.
				this.owner.beginEncounter();
			}
		}
		ActBody body = this.owner.getBody(0);
		Point pos = this.owner.getCamera().copy();
		// Body 0's getDamage value is used as a vertical lift, so the number starts that far above
		// the owner's point.
		pos.translate(0, -body.getDamage());
		DamageNumber dn = new DamageNumber(attackType, damage, pos);
		this.owner.damageNumbers.add(dn);
	}

	/**
	 * 尝试攻击
	 * @param attackType 攻击类型
	 * @param damage 伤害值
	 * @param cause 伤害来源 (0 直接攻击, 1 持续伤害, 3 主角受到的持续伤害)
	 * @param source 攻击源
	 */
	public final void tryAttack(int attackType, int damage, int cause, Sprite source) {
		// Cause 3 is dropped when status flag 3 is on; the leader also drops cause 3 while avatar
		// value 28 is positive.
		if (cause != 3 || !this.owner.statusFlags.enabledFlags[3]) {
			if (this.owner.isCollidable()) {
				if (this.owner != Npc.leader || cause != 3 || Hero.avatar.values[28] <= 0) {
					if (!this.owner.hasSkill(8)) {
						if (damage > 0) {
							this.owner.hitCount++;
							this.owner.flashTimer = 30;
							if (this.owner.priority > 0) {
								// A positive priority replaces the incoming damage with fullHp
								// divided by priority and forces type 0: fullHp 300 with priority
								// 4 makes every hit 75, and a fullHp below priority gives 0.
								damage = this.owner.fullHp / this.owner.priority;
								attackType = 0;
							}
							if (!this.owner.hasTarget && damage > 0 && !this.owner.statCtrl.isBlocked() && !this.owner.statCtrl.isDisabled()) {
								// Only an owner without a target, neither blocked nor disabled, is
								// sent to state 3 at step 0 with its interpreter resumed.
								this.owner.setStep(0);
								this.owner.setState((byte) 3);
								this.owner.interpreter.resume();
							}
							if (!this.owner.statCtrl.isBlocked()) {
								this.owner.skipTurn = true;
							}
							if (!this.owner.statCtrl.isAttacking() && !this.owner.statCtrl.isBlocked()) {
								boolean reaction = false;
								if ((this.owner.statCtrl.isDisabled() && (source instanceof Hero)) || this.owner.isLocked) {
									System.out.println("ok1");
									reaction = true;
								}
								if (reaction) {
									this.owner.playAnim(5);
								}
								if (Npc.randomPercent() > 40) {
									this.owner.eventCounter = 0;
								}
							}
							if (!this.owner.statCtrl.isBlocked()) {
								this.owner.hunter.clearWaypoints();
							}
							// applyHit comes last, after the reaction steps, and repeats the skill
							// 8 and positive-damage checks already passed here.
							applyHit(attackType, damage);
						}
					}
				}
			}
		}
	}
}
