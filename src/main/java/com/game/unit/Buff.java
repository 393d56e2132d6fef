package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Row;
import javax.microedition.data.Table;
import javax.microedition.graphics.Graphics;
import javax.microedition.script.condition.ValueReader;

public final class Buff extends Sprite
{
	private int power;

	public byte tier;

	private boolean hidden;

	public int duration;

	private Npc owner;

	public static Table table;

	public Buff(int paramInt1, int paramInt2)
	{
		duration = 0;
		int kind2 = paramInt1;
		typeId = kind2;
		int visibleTicks2 = paramInt2;
		visibleTicks = visibleTicks2;
		Row localRow = table.getRow(typeId);
		power = localRow.getByte(4);
		readFields(localRow);
	}

	public Buff(ValueReader paramValueReader)
	{
		duration = 0;
		int[] arrayOfInt = paramValueReader.values();
		int kind2 = arrayOfInt[0];
		typeId = kind2;
		int visibleTicks2 = arrayOfInt[1];
		visibleTicks = visibleTicks2;
		Row localRow = table.getRow(typeId);
		power = localRow.getByte(4);
		if (arrayOfInt[2] > 0)
			power = arrayOfInt[2];
		readFields(localRow);
	}

	public Buff(int[] paramArrayOfInt, Npc paramNpc)
	{
		duration = 0;
		typeId = paramArrayOfInt[0];
		if (typeId != 0)
		{
			owner = paramNpc;
			Row localRow = table.getRow(typeId);
			setText(localRow.getString(1));
			if (paramArrayOfInt[1] != 0)
			{
				visibleTicks = paramArrayOfInt[1];
			} else
			{
				visibleTicks = localRow.getInt(2);
			}
			setEnabled(localRow.getInt(10) == 0);
			power = localRow.getByte(4);
			if (paramArrayOfInt[2] > 0)
				power = paramArrayOfInt[2];
			readFields(localRow);
		}
	}

	private void readFields(Row paramRow)
	{
		setText(paramRow.getString(1));
		tier = paramRow.getByte(3);
		setGroup(paramRow.getByte(7));
		duration = paramRow.getInt(9);
		String str = paramRow.getString(5);
		hidden = paramRow.isPositive(11);
		moveCamera(0, 0);
		loadSequences(str, 1);
		selectSequence(0);
		playSequence(1);
	}

	public static void load(ResourcePack paramResourcePack)
	{
		table = paramResourcePack.getTable("/Par.xls");
	}

	public final void applyEffect()
	{
		switch (typeId)
		{
		case 3:
			owner.setHoldTicks(1);
			owner.setAmount(power);
			break;
		case 7:
			owner.pauseFor(visibleTicks);
			break;
		}
	}

	public final void onTick()
	{
		if (owner == null)
		{
			visibleTicks = 0;
		} else
		{
			visibleTicks -= 1;
			switch (typeId)
			{
			case 1:
				if (visibleTicks <= 0)
				{
					owner.visibleTicks += power;
				}
				break;
			case 3:
				if (visibleTicks <= 0)
				{
					owner.setHoldTicks(0);
					owner.setAmount(owner.speedLevel);
				}
				break;
			case 4:
				if ((visibleTicks % 10 == 0) && (owner.visibleTicks > 1))
					if (owner != GameScene.player)
					{
						GameScene.player.attack(power, owner, 1, this);
					} else
					{
						GameScene.player.attack(0, power, 3, this);
					}
			}
		}
	}

	public final int getPower()
	{
		return power;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void setHidden(boolean hidden2)
	{
		hidden = hidden2;
	}

	public final void setOwner(Npc owner2)
	{
		owner = owner2;
	}

	public final void update(Graphics paramGraphics, int paramInt1,
			int paramInt2)
	{
		if (isActive())
			drawAt(paramGraphics, paramInt1, paramInt2);
		if (GameScene.isPaused())
			onTick();
	}

	@Override
	public final int getCount()
	{
		return 3;
	}

	@Override
	public final String toString()
	{
		return getText();
	}
}
