package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Trap extends Unit
{
	public Trap(ScriptEngine paramScriptEngine)
	{
		Sprite localSprite = (Sprite) paramScriptEngine.getParent();
		ScriptEvaluator localScriptEvaluator = paramScriptEngine.getFrame();
		if (localSprite != null)
			switch (localSprite.getType())
			{
			case 0:
				owner = ((Npc) localSprite);
				break;
			case 1:
				owner = ((Hero) localSprite).ownerRef();
			}
		String str = new StringBuilder(String.valueOf(localScriptEvaluator
				.getString(0))).append(".s").toString();
		ResourcePack localResourcePack = paramScriptEngine.getCurrentFile();
		if (!localResourcePack.exists(str))
			localResourcePack = GameScene.memoryData;
		Point localPoint = localScriptEvaluator.getSize(1);
		if ((localSprite != null) && (localPoint.isOrigin()))
		{
			placeAt(owner.pos);
			setFlipped(owner.isFlipped());
		} else
		{
			placeAt(localPoint);
		}
		int[] arrayOfInt = localScriptEvaluator.getValues(2, 2);
		visibleTicks = arrayOfInt[0];
		if (arrayOfInt[1] == 1)
			oneShot = true;
		priority = localScriptEvaluator.getIntOr(3, 0);
		if ((localScriptEvaluator.isTrue(4)) && (localSprite.isFlipped()))
			setFlipped(true);
		flipped = localScriptEvaluator.isTrue(5);
		alwaysActive = localScriptEvaluator.isTrue(6);
		if (localResourcePack != null)
		{
			script = new ScriptEngine(this);
			script.loadScriptSource(
					new StringBuilder(String.valueOf(localScriptEvaluator
							.getString(0))).append(".s").toString(),
					localResourcePack);
		}
		setBlinking(false);
	}

	@Override
	public final void onDraw(Graphics paramGraphics)
	{
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			Dimension localDimension = velocity;
			pos.translate(localDimension.width, localDimension.height);
			drawAt(paramGraphics, pos);
			playAnimation(1);
			if ((script != null) && (!script.isDone()))
				script.run();
			updateAction();
		}
	}
}
