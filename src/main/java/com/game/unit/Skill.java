package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Skill extends Unit
{
	public boolean repeating;

	private boolean followOwner;

	public Skill(ScriptEngine paramScriptEngine)
	{
		ScriptEvaluator localScriptEvaluator = paramScriptEngine.getFrame();
		String[] arrayOfString = localScriptEvaluator.resolveParts("");
		int m = 0;
		try
		{
			m = Integer.parseInt(arrayOfString[3]);
		} catch (Exception localException)
		{
		}
		if (m < 2)
			m = 1;
		loadSequences(arrayOfString[0], m);
		if (hasSequences())
		{
			Sprite localSprite = (Sprite) paramScriptEngine.getParent();
			if (localSprite != null)
			{
				if (localSprite.isKind(0))
					owner = ((Npc) localSprite);
				else if (localSprite.isKind(1))
					owner = ((Unit) localSprite).owner;
				if (arrayOfString[1].equals("1"))
					owner = GameScene.player;
				if (!arrayOfString[2].equals(""))
					try
					{
						typeId = Integer.parseInt(arrayOfString[2]);
					} catch (NumberFormatException localNumberFormatException)
					{
						System.out.println("技能的ID有问题");
					}
			}
			Point localPoint = localScriptEvaluator.getSize(2);
			setCamera(localPoint);
			if ((localSprite != null) && (localPoint.isOrigin()))
				if (localSprite.isKind(0))
					setCamera(owner.cameraTrack);
				else if (localSprite.isKind(1))
					setCamera(localSprite.cameraTrack);
			setSequenceAndFrame(localScriptEvaluator.getValues(3, 2));
			setGroup(localScriptEvaluator.getIntOr(4, 0));
			Dimension localDimension = localScriptEvaluator.getLocation(5);
			setVelocity(localDimension);
			if ((owner != null) && (!owner.isFlipped()))
				setVelocity(new Dimension(-localDimension.width,
						localDimension.height));
			else
				setVelocity(localDimension);
			if ((!localScriptEvaluator.isTrue(9)) && (owner != null))
				setFlipped(owner.isFlipped());
			setMargin(localScriptEvaluator.getIntOr(6, 1000));
			repeating = localScriptEvaluator.isTrue(7);
			cloneOnHit = localScriptEvaluator.isTrue(8);
			followOwner = localScriptEvaluator.isTrue(10);
			if ((followOwner) && (isFlipped()))
			{
				Point localPoint2 = owner.cameraTrack;
				Point localPoint3 = cameraTrack;
				Dimension localDimension2 = localPoint3
						.toDimension(localPoint2);
				moveCamera(localPoint2.x - localDimension2.width, localPoint3.y);
			}
			if (owner != null)
				if (!owner.isControlled())
				{
					Npc localNpc2 = owner;
					layer = localNpc2.layer;
				} else
				{
					owner = GameScene.player;
					layer = GameScene.player.layer;
				}
			int[] arrayOfInt = localScriptEvaluator.getValues(1, 3);
			visibleTicks = arrayOfInt[0];
			if (visibleTicks == -2)
				state = 2;
			else if (visibleTicks == -1)
				state = 1;
			else
				state = 0;
			if (visibleTicks == 0)
				visibleTicks = getFrameSet().totalTicks();
			if (arrayOfInt[1] == 1)
				oneShot = true;
			targetMode = (byte) arrayOfInt[2];
			int k = localScriptEvaluator.getIntOr(11, 0);
			if (k > 0)
			{
				collisionWidth = k;
			}
			alwaysActive = localScriptEvaluator.isTrue(12);
			setActive(true);
			setCollidable(localScriptEvaluator.isTrue(13));
		}
	}

	@Override
	public final void onDraw(Graphics paramGraphics)
	{
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			setCameraPos(velocity.width, velocity.height);
			if ((isActive()) && (isOnScreen()))
				drawAtPoint(paramGraphics, cameraTrack);
			updateAction();
		}
	}
}
