/*
 * Runs a skill script on its owner after a countdown. init stores the script and target and sets
 * timer from script value 5, defaulting to 1; tick counts it down on each call. When the timer
 * reaches 1, tick plays the script's animation in a direction chosen by mode. It then launches the
 * owner if a launch power is set, focuses the screen and adds a Buff aimed at the target to the
 * owner.
 */
package com.game.input.combat;

import com.game.unit.Buff;
import com.game.input.Npc;
import javax.microedition.script.condition.ScriptEvaluator;

/**
 * 延迟效果 - 处理精灵技能的延迟生效逻辑
 * 
 * 该类管理精灵技能效果的延迟执行机制，支持在特定时间点执行技能效果，
 * 配合 Buff 展开更多的技能效果。
 * 
 */
public final class DelayedEffect {
	/** 所属精灵引用 */
	private Npc owner;
	/** 目标精灵引用 */
	private Npc target;
	/** 技能脚本数据 */
	ScriptEvaluator scriptData;
	/** 延迟时间计数器 */
	int timer = 0;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public DelayedEffect(Npc owner) {
		this.owner = owner;
	}

	/**
	 * 执行延迟逻辑
	 */
	public final void tick() {
		// Timer 0 is idle and values above 1 count down, so init with 3 fires on the third tick.
		if (this.timer != 1) {
			if (this.timer > 1) {
				this.timer--;
			}
			return;
		}
		// The timer is cleared before firing, so each init fires at most once.
		this.timer = 0;
		if (this.target == null || this.scriptData == null) {
			return;
		}
		int[] values = this.scriptData.getValues(2, 3);
		// A zero second animation value defaults to 100.
		if (values[1] == 0) {
			values[1] = 100;
		}
		if (values != null) {
			// Mode 2 turns the owner toward the target, mode 1 keeps the owner's own state code,
			// and any other mode copies the target's facing.
			if (values[2] == 2) {
				byte dir = this.owner.directionTo(this.target);
				this.owner.stateMachine.play(values[0], dir, values[1]);
			} else if (values[2] == 1) {
				byte dir = this.owner.getStateCode();
				this.owner.stateMachine.play(values[0], dir, values[1]);
			} else {
				byte dir = this.target.getFacing();
				this.owner.stateMachine.play(values[0], dir, values[1]);
			}
		}
		int[] launch = this.scriptData.getValues(1, 2);
		if (launch != null && launch[0] != 0) {
			this.owner.moveCtrl.launch(launch[0], launch[1]);
		}
		Npc.focusScreen(this.scriptData);
		Buff buff = new Buff(this.target.randomOffset(), this.owner);
		this.owner.addItem(buff, true);
	}

	/**
	 * 初始化延迟效果
	 * @param script 技能脚本
	 * @param target 目标精灵
	 */
	public final void init(ScriptEvaluator script, Npc target) {
		this.scriptData = script;
		this.target = target;
		if (script != null) {
			this.timer = script.getIntOr(5, 1);
		}
	}
}
