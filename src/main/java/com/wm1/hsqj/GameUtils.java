/*
 * Static helpers over the shared SpriteList. Lookups pass 1 for enemies and 0 for other sprites,
 * and sprites are added only if active. spawnEffect builds an effect on an npc, using "sji2" when
 * no name is given. The effect starts at a random frame and stays visible for one full run of its
 * ticks.
 */
package com.wm1.hsqj;

import com.game.input.Npc;
import com.game.unit.Hero;
import com.game.engine.sprite.Sprite;
import com.game.sprite.SpriteList;

import javax.microedition.graphics.GameComponent;

public final class GameUtils extends GameComponent {

	public static Npc getEnemy(int id) {
		return (Npc) SpriteList.findSprite(id, 1);
	}
	
	public static void startAnimation(Sprite sprite) {
		if (sprite.isActive()) {
			SpriteList.add(sprite);
		}
	}
	
	public static void spawnEffect(Npc npc, String s) {
		String effectName;
		if (s == null) {
			effectName = "sji2";
		} else {
			effectName = s;
		}
		Hero effect = new Hero(npc, effectName, (byte) 0);
		effect.alwaysActive = true;
		if (effect.isActive()) {
			effect.setFrameIndex(randomBetween(0, effect.getTotalTicks()));
			effect.visibleTicks = effect.getTotalTicks();
			startAnimation(effect);
		}
	}

	public static Sprite getAnimation(int id) {
		return SpriteList.findSprite(id, 0);
	}
}
