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
			switch (localSprite.getCount())
			{
			case 0:
				owner = ((Npc) localSprite);
				break;
			case 1:
				owner = ((Unit) localSprite).ownerRef();
			}
		String str = new StringBuilder(String.valueOf(localScriptEvaluator
				.getString(0))).append(".s").toString();
		ResourcePack localResourcePack = paramScriptEngine.getCurrentFile();
		if (!localResourcePack.exists(str))
			localResourcePack = GameScene.memoryData;
		Point localPoint = localScriptEvaluator.getPoint(1);
		if ((localSprite != null) && (localPoint.isOrigin()))
		{
			setCamera(owner.cameraTrack);
			setFlipped(owner.isFlipped());
		} else
		{
			setCamera(localPoint);
		}
		int[] arrayOfInt = localScriptEvaluator.getValues(2, 2);
		visibleTicks = arrayOfInt[0];
		if (arrayOfInt[1] == 1)
			oneShot = true;
		priority = localScriptEvaluator.getIntOr(3, 0);
		if ((localScriptEvaluator.isTrue(4)) && (localSprite != null)
				&& (localSprite.isFlipped()))
			setFlipped(true);
		flipped = localScriptEvaluator.isTrue(5);
		alwaysActive = localScriptEvaluator.isTrue(6);
		if (localResourcePack != null)
		{
			interpreter = new ScriptEngine(this);
			interpreter.loadScriptSource(
					new StringBuilder(String.valueOf(localScriptEvaluator
							.getString(0))).append(".s").toString(),
					localResourcePack);
		}
		setCollidable(false);
	}

	@Override
	public final void onDraw(Graphics paramGraphics)
	{
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			Dimension localDimension = velocity;
			cameraTrack.translate(localDimension.width, localDimension.height);
			drawAtPoint(paramGraphics, cameraTrack);
			playAnimation(1);
			if ((interpreter != null) && (!interpreter.isDone()))
				interpreter.run();
			updateAction();
		}
	}
}
