package com.game.input.combat;

import javax.microedition.script.condition.ScriptEvaluator;

/**
 * 状态标志管理器 - 管理精灵的各种状态标志位
 * 
 * 该类管理精灵的四个状态标志，用于控制精灵在各种情况下的行为表现。
 * 
 */
public final class StatusFlags {
    /** 状态值 */
    byte[] values = new byte[4];
    /** 状态标志数组 */
    boolean[] enabledFlags = new boolean[4];
    /** 附加标志数组 */
    boolean[] cooldownFlags = new boolean[4];

    /**
     * 设置状态值
     * @param index 状态索引 (0-3)
     * @param value 状态值
     */
    public final void setValue(int index, int value) {
        // The value is cast to byte, and an index outside 0 to 3 throws.
        this.values[index] = (byte) value;
    }

    /**
     * 从脚本加载四个状态标志
     * @param value 脚本值
     */
    public final void load(ScriptEvaluator value) {
        // Flag 3 makes AttackHandler ignore cause-3 damage. Flags 0 to 2 each block one of
        // AutoAttacker's avatar damage bonuses.
        this.enabledFlags[0] = value.isTrue(0);
        this.enabledFlags[1] = value.isTrue(1);
        this.enabledFlags[2] = value.isTrue(2);
        this.enabledFlags[3] = value.isTrue(3);
    }
}
