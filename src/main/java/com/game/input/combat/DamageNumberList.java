/*
 * Holds the active DamageNumbers in insertion order. updateAll draws and advances each one per
 * frame, and drops those whose rise has ended.
 */
package com.game.input.combat;

import java.util.Vector;
import javax.microedition.graphics.Graphics;

/**
 * 伤害数字列表 - 管理所有伤害数字的显示和更新
 * <p>
 * 该类负责管理游戏中所有伤害数字的显示和更新。
 * 通过向量列表存储伤害数字实例，在每帧中绘制并更新它们的状态，当数字完成显示动画时自动移除。
 */
public final class DamageNumberList {
    /** 伤害数字列表  */
    private Vector items = new Vector();

    /**
     * 添加伤害数字到列表
     * @param number 伤害数字实例
     */
    public final void add(DamageNumber number) {
        this.items.addElement(number);
    }

    /**
     * 更新并绘制所有伤害数字
     * @param g 图形上下文
     */
    public final void updateAll(Graphics g) {
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                DamageNumber num = (DamageNumber) this.items.elementAt(i);
                num.draw(g);
                if (num.isFinished()) {
                    // A finished number is still drawn on its last frame; stepping i back keeps
                    // the element that shifted into slot i from being skipped.
                    this.items.removeElementAt(i);
                    i--;
                }
            }
        }
    }
}
