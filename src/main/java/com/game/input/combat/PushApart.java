/*
 * Pushes nearby Npcs away from the owner for a limited number of frames. load reads the push
 * distance, frame count and threshold from a script. Each pushApart call while pushFrames is
 * positive moves every other collidable kind 0 sprite whose x and y offsets from the owner are
 * both under the threshold, then uses up one frame.
 */
package com.game.input.combat;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.SpriteList;
import java.util.Vector;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.graphics.Point;

/**
 * 分离 - 处理精灵间碰撞后的推开逻辑
 * 
 * 该类管理精灵间的碰撞处理和位置分离，通过计算精灵间的相对位置
 * 来决定推开方向和距离，确保精灵不会重叠。
 * 
 */
public final class PushApart {
	/** 所属精灵引用 */
	private Npc owner;
	/** 推开距离 整数 */
	int pushDistance = 0;
	/** 碰撞帧数 */
	byte pushFrames = 0;
	/** 碰撞阈值 */
	int pushThreshold = 0;

	/**
	 * 构造方法
	 * @param owner 所属精灵
	 */
	public PushApart(Npc owner) {
		this.owner = owner;
	}

	/**
	 * 分离精灵
	 * 相撞分开
	 */
	public final void pushApart() {
		if (this.pushFrames > 0) {
			Vector sprites = SpriteList.getSprites();
			int listSize = sprites.size();
			Point ownerPos = this.owner.getCamera();
			for (int i = 0; i < listSize; i++) {
				Sprite sprite = (Sprite) sprites.elementAt(i);
				if (sprite.isKind(0) && sprite != this.owner && sprite.canCollide()) {
					Npc npc = (Npc) sprite;
					Point npcPos = npc.getCamera();
					int dx = ownerPos.absXDifference(npcPos);
					int dy = ownerPos.absYOffset(npcPos);
					// A sprite at or beyond the threshold on either axis is left alone, so a
					// threshold of 0 skips every sprite.
					if (dx >= this.pushThreshold || dy >= this.pushThreshold) {
						continue;
					}
					npc.resetState();
					// Each axis moves by pushDistance only if the sprite is already at least that
					// far on that axis. For example, distance 10 with dx 4 and dy 15 pushes along
					// y only.
					int tempDx = this.pushDistance;
					int tempDy = this.pushDistance;
					if (dx < tempDx) {
						tempDx = 0;
					}
					if (dy < tempDy) {
						tempDy = 0;
					}
					// A sprite left of or above the owner moves further negative, and one right of
					// or below moves positive; an equal coordinate gives no push on that axis.
					if (ownerPos.x >= npcPos.x) {
						if (ownerPos.x > npcPos.x) {
							tempDx = -tempDx;
						} else {
							tempDx = 0;
						}
					}
					if (ownerPos.y >= npcPos.y) {
						if (ownerPos.y > npcPos.y) {
							tempDy = -tempDy;
						} else {
							tempDy = 0;
						}
					}
					npcPos.translate(tempDx, tempDy);
				}
			}
			this.pushFrames--;
		}
	}

	/**
	 * 加载推开参数
	 * @param value 脚本值
	 */
	public final void load(ScriptEvaluator value) {
		// Distance and frame count pass through a byte cast; the threshold keeps its full int
		// value.
		this.pushDistance = (byte) value.getIntOr(0, 0);
		this.pushFrames = (byte) value.getIntOr(1, 0);
		this.pushThreshold = value.getIntOr(2, 0);
	}
}
