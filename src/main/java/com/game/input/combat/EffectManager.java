/*
 * Keeps the Buffs attached to one Npc and draws them around a given point by tier. add ends any
 * existing buff that shares the new one's typeId or positive duration, applies the new buff and
 * appends it. drawAll draws tier 0 in mode 0 and higher tiers in mode 1, then drops drawn buffs
 * whose visibleTicks reached zero. resetAll and resetNonIdle end buffs by zeroing visibleTicks and
 * ticking them once; removal happens on the next matching drawAll.
 */
package com.game.input.combat;

import com.game.unit.Buff;
import com.game.input.Npc;
import java.util.Vector;
import javax.microedition.graphics.Graphics;

/**
 * 精灵特效管理器 - 管理精灵身上所有动画特效
 * 
 * 该类统一管理精灵身上的所有特效，按特效层级绘制在脚底、身体中部或头顶等位置。
 * 负责特效的添加、移除和绘制。
 * 
 * 单个特效的绘制见 {@link Buff#update(o, int, int)}
 */
public final class EffectManager {
	/** 所属精灵引用 */
	Npc owner;
	/** 特效列表 */
	private Vector effects = new Vector();
	/** 身体高度缓存 */
	private int bottomOffset = 0;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public EffectManager(Npc owner) {
		this.owner = owner;
	}

	/**
	 * 重置所有特效 
	 */
	public final void resetAll() {
		for (int i = 0; i < effects.size(); i++) {
			Buff data = (Buff) effects.elementAt(i);
			data.visibleTicks = 0;
			data.onTick();
		}
	}

	/**
	 * 添加特效到列表
	 * @param data 特效数据对象
	 */
	public final void add(Buff data) {
		if (data == null) {
			return;
		}
		for (int i = 0; i < effects.size(); i++) {
			Buff existing = (Buff) effects.elementAt(i);
			// A positive duration also acts as a match key, so two buffs that both last 120
			// replace each other even with different typeIds; a duration of 0 never matches this
			// way.
			if (existing.typeId == data.typeId ||
				(existing.duration > 0 && existing.duration == data.duration)) {
				existing.visibleTicks = 0;
				existing.onTick();
			}
		}
		// applyEffect runs after older matches were ended and before the new buff is listed.
		data.applyEffect();
		effects.addElement(data);
	}

	/**
	 * 绘制所有特效
	 * @param g 图形上下文
	 * @param x 绘制位置X坐标
	 * @param y 绘制位置Y坐标
	 * @param mode 绘制模式 (0:仅绘制层级0的特效 1:绘制层级大于0的特效)
	 */
	public final void drawAll(Graphics g, int x, int y, int mode) {
		if (effects.size() <= 0) {
			return;
		}
		// The body height is read on the first draw and cached; a result of 0 or less is read
		// again on the next draw.
		if (bottomOffset <= 0) {
			bottomOffset = this.owner.getBody(0).getDamage();
		}
		int heightCount = 0;
		for (int i = 0; i < effects.size(); i++) {
			Buff data = (Buff) effects.elementAt(i);
			if (data.isActive() && data.tier == 2) {
				heightCount++;
			}
		}
		// heightCount becomes the active tier 2 count minus one, and one or zero both give 0. big
		// is then the span from the first to the last overhead icon: three icons give 160, placed
		// at x-80, x and x+80.
		if (heightCount == 1) {
			heightCount = 0;
		} else if (heightCount > 1) {
			heightCount--;
		}
		int big = 80 * heightCount;
		int head = 0;
		for (int i = 0; i < effects.size(); i++) {
			boolean ok = false;
			Buff data = (Buff) effects.elementAt(i);
			if (mode == 0 && data.tier == 0) {
				ok = true;
			}
			if (mode == 1 && data.tier > 0) {
				ok = true;
			}
			if (ok && data != null) {
				int drawX;
				int drawY;
				switch (data.tier) {
					case 0:
						drawX = x;
						drawY = y;
						break;
					case 1:
						// Tier 1 sits at mid-body, tier 3 sits 5 above the body top, and tier 2
						// sits 25 above it.
						drawY = y - bottomOffset / 2;
						drawX = x;
						break;
					case 2:
						// 头顶特效按序号水平排开
						drawY = y - bottomOffset - 25;
						drawX = x - big / 2 + head++ * 80;
						break;
					case 3:
						drawY = y - bottomOffset - 5;
						drawX = x;
						break;
					default:
						drawX = x;
						drawY = y;
						break;
				}
				data.update(g, drawX, drawY);
				// Only buffs drawn in this mode can be removed here; i steps back so the element
				// that shifts into slot i is still visited.
				if (data.visibleTicks <= 0) {
					effects.removeElement(data);
					i--;
				}
			}
		}
	}

	/**
	 * 检查是否有指定ID的特效
	 * @param id 特效ID
	 * @return 是否存在
	 */
	public final boolean hasEffect(int id) {
		return findById(id) != null;
	}

	/**
	 * 通过ID查找特效
	 * @param id 特效ID
	 * @return 特效数据对象，不存在返回null
	 */
	public final Buff findById(int id) {
		for (int i = 0; i < effects.size(); i++) {
			Buff data = (Buff) effects.elementAt(i);
			if (data.typeId == id) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 重置所有非常驻特效
	 */
	public final void resetNonIdle() {
		for (int i = 0; i < effects.size(); i++) {
			Buff data = (Buff) effects.elementAt(i);
			if (!data.isHidden()) {
				data.visibleTicks = 0;
				data.onTick();
			}
		}
	}
}
