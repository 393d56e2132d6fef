package com.game.unit;

import java.util.Vector;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.SpriteList;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;
import javax.microedition.data.Table;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.script.condition.Variable;

public abstract class Unit extends Sprite
{
	protected Npc owner;

	int offsetX;

	int offsetY;

	public boolean alwaysActive;

	private int slot;

	int frameIndex2 = 0;

	int frameMode = 0;

	int frameDelay2 = 0;

	public int[][] frames;

	public boolean cloneOnHit = false;

	boolean oneShot = false;

	byte state = 0;

	boolean flipped = false;

	byte targetMode = 0;

	public int priority = 0;

	public static Table table;

	public Unit()
	{
	}

	public Unit(String paramString, int paramInt)
	{
		super(paramString, paramInt);
	}

	private void mirrorVelocity()
	{
		setVelocity(new Dimension(-velocity.width, velocity.height));
	}

	private void loadFrames(ScriptEvaluator paramScriptEvaluator)
	{
		int i = paramScriptEvaluator.count() - 1;
		frames = new int[i][4];
		frameDelay2 = paramScriptEvaluator.getIntOr(0, 1);
		for (int j = 0; j < i; j++)
		{
			int[] arrayOfInt = paramScriptEvaluator.getValues(j + 1, 4);
			frames[j] = arrayOfInt;
		}
	}

	public static int baseDelay(int paramInt)
	{
		return table.getValue(paramInt, 6);
	}

	public static int baseRange(int paramInt)
	{
		return table.getShort(paramInt, 8);
	}

	final Npc ownerRef()
	{
		return owner;
	}

	public final Npc getOwner()
	{
		return owner;
	}

	final void updateAction()
	{
		switch (state)
		{
		case 0:
			visibleTicks -= 1;
			if (visibleTicks >= 0)
				break;
			resetVisibleTicks();
			break;
		case 1:
			if ((owner != null) && (owner.isRemoved()))
				resetVisibleTicks();
		}
		if (isActive())
		{
			// only checked while the player is within collision range
			if ((!alwaysActive)
					&& (GameScene.player.cameraTrack.absYDifference(cameraTrack) < collisionWidth))
				if ((owner == null)
						|| ((owner != GameScene.player) && (owner.stateMode != 1)))
				{
					boolean bool = false;
					switch (targetMode)
					{
					case 1:
						bool = collidesWithTouch(GameScene.player);
						break;
					default:
						bool = collidesWithBody(GameScene.player);
					}
					if (bool)
					{
						if (cloneOnHit)
							onCollide(GameScene.player);
						if (owner != null)
						{
							GameScene.player.effectTable.handleHit(this);
							if (!GameScene.player.busy)
							{
								owner.onCollide((Sprite) GameScene.player);
							}
						}
						if (oneShot)
							visibleTicks = 0;
						startCooldown();
					}
				} else
				{
					Vector localVector = SpriteList.getSprites();
					for (int i = 0; i < localVector.size(); i++)
					{
						Sprite localSprite = (Sprite) localVector.elementAt(i);
						if (localSprite.isKind(0))
						{
							if ((localSprite.canCollideWith(GameScene.player))
									&& (localSprite.visibleTicks > 0)
									&& (collidesWithBody(localSprite)))
							{
								Npc localNpc = (Npc) localSprite;
								GameScene.player.bossAi.finishAttack(localNpc,
										this);
								if (oneShot)
									resetVisibleTicks();
								startCooldown();
							}
						}
					}
				}
			if (visibleTicks <= 0)
				resetVisibleTicks();
		}
	}

	public final int computeCost()
	{
		byte b = GameScene.player.getSkillLevel(typeId);
		int i = 0;
		switch (typeId)
		{
		case 0:
			i = b * 15 + baseDelay(typeId);
			break;
		case 1:
			i = b * 80 + baseDelay(typeId);
			break;
		default:
			i = 1;
		}
		return i;
	}

	public final int computeTotalCost()
	{
		int i = 0;
		switch (typeId)
		{
		case 0:
			i = 15;
			break;
		case 1:
			i = 80;
		}
		return i + computeCost();
	}

	public final void setOwner(Npc paramNpc)
	{
		if ((owner != paramNpc) && (isCollidable()))
		{
			if (isCollidable())
			{
				owner = paramNpc;
				mirrorVelocity();
			}
			playAnimation(2);
		}
	}

	@Override
	public final void write(Interpreter paramInterpreter, int paramInt)
	{
		ScriptEvaluator localScriptEvaluator = paramInterpreter.getFrame();
		switch (paramInt)
		{
		case 0:
			setEnabled(localScriptEvaluator.isTrue(0));
			break;
		case 2:
			frameIndex2 = (byte) localScriptEvaluator.getIntOr(0, 0);
			break;
		case 4:
			Dimension localDimension = localScriptEvaluator.getLocation(0);
			if ((isFlipped()) && (flipped))
				localDimension.setSize(localDimension.width,
						localDimension.height);
			else
				localDimension.setSize(-localDimension.width,
						localDimension.height);
			setVelocity(localDimension);
			break;
		case 5:
			mirrorVelocity();
			break;
		case 6:
			frameIndex2 = 0;
			frameMode = 0;
			loadFrames(localScriptEvaluator);
			break;
		case 7:
			frameMode = 1;
			frameIndex2 = 0;
			loadFrames(localScriptEvaluator);
			break;
		case 8:
			frames = null;
			break;
		case 9:
			cloneOnHit = localScriptEvaluator.isTrue(0);
			break;
		case 10:
			oneShot = true;
			break;
		case 11:
			setMargin(localScriptEvaluator.getIntOr(0, 0));
			break;
		case 12:
			state = (byte) localScriptEvaluator.getIntOr(0, 0);
			break;
		case 13:
			if (localScriptEvaluator.isTrue(0))
				owner = GameScene.player;
			break;
		case 14:
			typeId = localScriptEvaluator.getIntOr(0, 0);
		}
	}

	@Override
	public final void write(Variable paramVariable, int paramInt)
	{
		switch (paramVariable.index)
		{
		case 0:
			if (paramInt == 0)
				cameraTrack.x = paramVariable.getValue();
			else
				paramVariable.setValue(cameraTrack.x);
			break;
		case 1:
			if (paramInt == 0)
				cameraTrack.y = paramVariable.getValue();
			else
				paramVariable.setValue(cameraTrack.y);
			break;
		case 2:
			if (paramInt == 0)
				visibleTicks = paramVariable.getValue();
			else
				paramVariable.setValue(visibleTicks);
			break;
		case 3:
			if (paramInt == 0)
				flags = paramVariable.getValue();
			else
				paramVariable.setValue(flags);
			break;
		case 4:
			if (paramInt == 0)
				priority = paramVariable.getValue();
			else
				paramVariable.setValue(priority);
			break;
		case 5:
			if (paramInt == 0)
				slot = paramVariable.getValue();
			else
				paramVariable.setValue(slot);
			break;
		case 6:
			if (paramInt == 0)
				setGroup(paramVariable.getValue());
			else
				paramVariable.setValue(getGroup());
			break;
		case 7:
			if (paramInt == 0)
				setFrameIndex(paramVariable.getValue());
			else
				paramVariable.setValue(getPreviousFrameIndex());
			break;
		case 8:
			paramVariable.setValue(0);
			if (isFlipped())
				paramVariable.setValue(1);
			break;
		default:
		}
	}

	@Override
	public final void onCollide(Sprite paramSprite)
	{
		if (paramSprite.isKind(0))
		{
			Npc localNpc = (Npc) paramSprite;
			if (owner != null)
			{
				if (cloneOnHit)
				{
					localNpc.attachTo(skillScript, localNpc);
					localNpc.addItem(new Buff(this.randomOffset(), localNpc),
							true);
				} else
				{
					localNpc.attachTo(owner.skillScript, owner);
				}
			}
			GameUtils localGameUtils = GameScene.utils;
			GameUtils.spawnEffect(localNpc, null);
		}
	}

	public final void render(Graphics paramGraphics)
	{
		if (isActive())
		{
			if (owner != null)
			{
				moveCamera(owner.cameraTrack.x + offsetX, owner.cameraTrack.y + offsetY);
				if (owner.visibleTicks <= 0)
					resetVisibleTicks();
			}
			drawAtPoint(paramGraphics, cameraTrack);
		}
	}

	@Override
	public final int getCount()
	{
		return 1;
	}

	public final void playAnimation(int paramInt)
	{
		if (interpreter == null)
			return;
		flags = paramInt;
		interpreter.resume();
		while (!interpreter.isDone())
			interpreter.run();
	}
}
