package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.AngleCalculator;
import com.game.sprite.RotationOffset;
import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Row;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Hero extends Unit
{
	public byte level;

	public byte star;

	public static final String menuLabels[] =
	{ "学习", "升级", "设置", "详细" };

	private byte rarity;

	private boolean pending;

	private int mode = 0;

	int cost;

	public Hero()
	{
	}

	public Hero(int paramInt)
	{
		int id = paramInt;
		typeId = id;
		Row localRow = table.getRow(typeId);
		String str = localRow.getString(1);
		setText(str);
		if (visibleTicks < 30)
			visibleTicks = 30;
		level = localRow.getByte(2);
		star = localRow.getByte(7);
		layer = baseDelay(typeId);
		cost = localRow.getInt(11);
		rarity = GameScene.player.getSkillLevel(typeId);
	}

	public Hero(ScriptEngine paramScriptEngine, int paramInt)
	{
		setCollidable(false);
		mode = paramInt;
		switch (paramInt)
		{
		case 2:
			ScriptEvaluator localScriptEvaluator1 = paramScriptEngine
					.getFrame();
			String str1 = localScriptEvaluator1.getString(0);
			loadSequences(str1, 1);
			int[] arrayOfInt1 = localScriptEvaluator1.getValues(1, 3);
			visibleTicks = arrayOfInt1[0];
			if (arrayOfInt1[1] == 1)
				oneShot = true;
			targetMode = (byte) arrayOfInt1[2];
			Sprite localSprite1 = (Sprite) paramScriptEngine.getParent();
			int[] arrayOfInt2 = localScriptEvaluator1.getValues(2, 2);
			if (localSprite1 != null)
			{
				if (localSprite1.isKind(0))
					owner = ((Npc) localSprite1);
				else if (localSprite1.isKind(1))
					owner = ((Hero) localSprite1).owner;
				if (arrayOfInt2[0] + arrayOfInt2[1] == 0)
					setCamera(owner.cameraTrack);
			}
			if (arrayOfInt2.length == 2)
				moveCamera(arrayOfInt2[0], arrayOfInt2[1]);
			setSequenceAndFrame(localScriptEvaluator1.getValues(3, 2));
			setGroup(localScriptEvaluator1.getIntOr(4, 0));
			String[] arrayOfString2 = localScriptEvaluator1.getStrings(5);
			int i = arrayOfString2.length;
			int[] arrayOfInt3 =
			{ 0, 0 };
			if (i == 3)
			{
				int[] arrayOfInt4 = localScriptEvaluator1.readInts(5, 3, 1);
				Point localPoint = new Point(arrayOfInt4[0], arrayOfInt4[1]);
				AngleCalculator localAngleCalculator = new AngleCalculator();
				localAngleCalculator.setOrigin(cameraTrack);
				localAngleCalculator.setTarget(localPoint);
				RotationOffset localRotationOffset = new RotationOffset();
				localRotationOffset
						.setAngle((int) localAngleCalculator.getAngle());
				Dimension localDimension = localRotationOffset.toOffset();
				arrayOfInt3[0] = localDimension.width;
				arrayOfInt3[1] = localDimension.height;
			}
			setVelocity(new Dimension(arrayOfInt3[0], arrayOfInt3[1]));
			setMargin(localScriptEvaluator1.getIntOr(6, 0));
			if (visibleTicks == -1)
				state = 1;
			else
				state = 0;
			setActive(true);
			break;
		case 3:
			ScriptEvaluator localScriptEvaluator2 = paramScriptEngine
					.getFrame();
			String str2 = localScriptEvaluator2.getString(0);
			loadSequences(str2, 1);
			visibleTicks = localScriptEvaluator2.getIntOr(1, 0);
			int[] arrayOfInt5 = localScriptEvaluator2.getValues(2, 2);
			offsetX = arrayOfInt5[0];
			offsetY = arrayOfInt5[1];
			setSequenceAndFrame(localScriptEvaluator2.getValues(3, 2));
			setGroup((byte) (localScriptEvaluator2.getIntOr(4, 0)));
			owner = GameScene.player;
			state = 3;
		}
		layer = GameScene.player.layer;
		setActive(true);
	}

	public Hero(Npc paramNpc)
	{
		super("lv", 1);
		Npc localNpc = paramNpc;
		Point localPoint = localNpc.cameraTrack;
		int i = localPoint.x;
		int j = localPoint.y - 1;
		moveCamera(i, j);
		setCollidable(false);
		owner = paramNpc;
		visibleTicks = getTotalTicks();
	}

	public Hero(Npc paramNpc, String paramString)
	{
		super(paramString, 1);
		Npc localNpc = paramNpc;
		setCamera(localNpc.cameraTrack);
		setCollidable(false);
		setGroup(-1);
		owner = paramNpc;
		state = 1;
	}

	public Hero(Npc paramNpc, String paramString, byte p)
	{
		super(paramString, 2);
		Rectangle localRectangle = paramNpc.getBody(0).getBodyBox();
		int x = randomBetween(paramNpc.cameraTrack.x - localRectangle.width / 2,
				paramNpc.cameraTrack.x + localRectangle.width / 2);
		int y = randomBetween(paramNpc.cameraTrack.y - localRectangle.height / 2,
				paramNpc.cameraTrack.y - localRectangle.height);
		moveCamera(x, y);
		setCollidable(false);
		setGroup(1);
	}

	public static void load(ResourcePack paramResourcePack)
	{
		table = paramResourcePack.getTable("/hero" + (int) GameScene.mapId + ".xls");
	}

	// value grows with the player's level for this entry
	public static int costAtLevel(int paramInt)
	{
		return GameScene.player.getSkillLevel(paramInt) * table.getByte(paramInt, 9)
				+ table.getShort(paramInt, 3);
	}

	public static int requirement(int paramInt)
	{
		return table.getByte(paramInt, 4);
	}

	public static int baseCost(int paramInt)
	{
		return table.getValue(paramInt, 11);
	}

	public final int upgradeCost()
	{
		byte b = GameScene.player.getSkillLevel(typeId);
		int base = baseCost(typeId);
		return b * (base * 2) + base;
	}

	@Override
	public final void setVelocity(Dimension poistion)
	{
		super.setVelocity(poistion);
		frames = null;
	}

	@Override
	public final void onDraw(Graphics paramGraphics)
	{
		boolean flag = true;
		if ((pending) && (owner != null))
			flag = owner.isActive();
		if (((GameScene.isPaused()) && (flag)) || (alwaysActive))
		{
			Point localPoint;
			switch (state)
			{
			case 0:
				if (frames != null)
				{
					if (frameMode == 0)
					{
						localPoint = owner.cameraTrack.offset(
								frames[frameIndex2][0],
								frames[frameIndex2][1]);
						selectSequence(frames[frameIndex2][2]);
						playSequence(frames[frameIndex2][3]);
						cameraTrack.setTo(localPoint);
					} else
					{
						moveCamera(frames[frameIndex2][0],
								frames[frameIndex2][1]);
					}
					if ((isActive()) && (isOnScreen()))
						drawAtPoint(paramGraphics, cameraTrack);
					if (visibleTicks % frameDelay2 == 1)
						frameIndex2 += 1;
					if (frameIndex2 > frames.length - 1)
						frameIndex2 = 0;
				} else
				{
					setCameraPos(velocity.width, velocity.height);
				}
				if ((isActive()) && (isOnScreen()))
					drawAtPoint(paramGraphics, cameraTrack);
				break;
			case 1:

				break;
			case 2:
				render(paramGraphics);
				break;
			case 3:
				render(paramGraphics);
				visibleTicks -= 1;
			}
			if ((layer > 0) && (isActive()) && (isStriking()))
				updateAction();

		}
		if ((flag) && (state == 1) && (isActive()))
		{
			if (owner != null)
			{
				pending = (owner.isActive()) && (!owner.moveCtrl.isAirborne());
				if (owner.visibleTicks <= 0)
					resetVisibleTicks();
			}
			if (pending)
				drawAtPoint(paramGraphics, cameraTrack);
		}
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			playAnimation(1);
			switch (state)
			{
			case -1:
				if ((owner != null) && (owner.isRemoved()))
					resetVisibleTicks();
				break;
			case 0:

			case 3:
				visibleTicks -= 1;
				if (visibleTicks <= 0)
					resetVisibleTicks();
				break;
			case 1:
				break;
			case 2:
			}
		}
	}
}
