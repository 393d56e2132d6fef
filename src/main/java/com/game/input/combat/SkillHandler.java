/*
 * Applies the owner's skill script to a target. setScript stores the script and sets the owner's
 * note from its resolved value 6. useSkill reads two cooldowns from the script, gives the first to
 * the owner and the second to the target, then attaches the script to the target with the owner as
 * the source.
 */
package com.game.input.combat;

import com.game.input.Creature;
import com.game.input.Npc;
import javax.microedition.script.condition.ScriptEvaluator;

/**
 * 技能处理器 - 将技能脚本作用到目标精灵
 * 
 * 该类作为精灵的子成员使用，负责读取技能脚本、设置双方的冷却，
 * 并把脚本附加到目标身上。
 * 
 */
public final class SkillHandler {
	/** 所属精灵引用 */
	private Npc owner;
	/** 技能脚本数据 */
	ScriptEvaluator scriptData;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public SkillHandler(Npc owner) {
		this.owner = owner;
	}

	/**
	 * 使用技能
	 * 
	 * 没有技能脚本时，仅把施放者附加到目标上。
	 * @param target 目标精灵
	 */
	public final void useSkill(Npc target) {
		if (this.scriptData != null) {
			int[] data = this.scriptData.getValues(0, 2);
			this.owner.setCooldownTicks(data[0]);
			// A target cooldown above 1 also resets the target's state. If the target is the
			// leader and its frameCount check passes, the leader's interpreter is resumed first.
			if (data[1] > 1) {
				if (target == Npc.leader && Npc.leader.frameCount()) {
					Npc.leader.interpreter.resume();
				}
				target.resetState();
			}
			target.setCooldownTicks(data[1]);
			target.attachTo(this.scriptData, this.owner);
			return;
		}
		// Without a script, no cooldown changes, but the target still gets attachTo with a null
		// script.
		target.attachTo(null, this.owner);
	}

	/**
	 * 设置技能脚本
	 * @param script 技能脚本
	 */
	public final void setScript(ScriptEvaluator script) {
		this.scriptData = script;
		if (this.scriptData != null) {
			String desc = this.scriptData.getResolved(6);
			this.owner.setNote(desc);
		}
	}
}
