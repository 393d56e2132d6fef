/*
 * Models a timed status effect on an Npc owner, configured from a static table loaded from
 * "/Par.xls". The constructors take the type id and tick count from plain arguments, a script
 * reader or an int array. Each reads power from column 4; the last two let a positive value
 * override it. readFields then loads the name, tier, group, duration, hidden flag and animation.
 * update draws the buff when active and, when GameScene.isPaused() returns true, calls onTick,
 * which counts visibleTicks down and applies the per-type effects to the owner.
 */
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

	public Buff(int kind, int ticks)
	{
		duration = 0;
		typeId = kind;
		visibleTicks = ticks;
		Row row = table.getRow(typeId);
		power = row.getByte(4);
		readFields(row);
	}

	public Buff(ValueReader reader)
	{
		duration = 0;
		int[] values = reader.values();
		typeId = values[0];
		visibleTicks = values[1];
		Row row = table.getRow(typeId);
		power = row.getByte(4);
		if (values[2] > 0)
			power = values[2];
		readFields(row);
	}

	public Buff(int[] values, Npc npc)
	{
		duration = 0;
		typeId = values[0];
		// Type 0 skips all table reads and leaves owner null, so onTick only zeroes visibleTicks.
		if (typeId != 0)
		{
			owner = npc;
			Row row = table.getRow(typeId);
			setText(row.getString(1));
			// A zero tick count falls back to the table default in column 2.
			if (values[1] != 0)
			{
				visibleTicks = values[1];
			} else
			{
				visibleTicks = row.getInt(2);
			}
			// Column 10 being zero means enabled.
			setEnabled(row.getInt(10) == 0);
			power = row.getByte(4);
			if (values[2] > 0)
				power = values[2];
			readFields(row);
		}
	}

	private void readFields(Row row)
	{
		setText(row.getString(1));
		tier = row.getByte(3);
		setGroup(row.getByte(7));
		duration = row.getInt(9);
		String actName = row.getString(5);
		hidden = row.isPositive(11);
		// Resets the position to the origin before loading the action sequences named in column 5.
		moveCamera(0, 0);
		loadSequences(actName, 1);
		selectSequence(0);
		playSequence(1);
	}

	public static void load(ResourcePack pack)
	{
		table = pack.getTable("/Par.xls");
	}

	/**
	 * Only types 3 and 7 act here, and both use owner. Type 3 holds the owner and sets its step to
	 * power; onTick restores baseStep when the ticks run out.
	 */
	public final void applyEffect()
	{
		switch (typeId)
		{
		case 3:
			owner.setHoldTicks(1);
			owner.setStep(power);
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
			// The decrement comes before the type checks, so a buff with 1 tick reaches its expiry
			// branch on the first tick.
			visibleTicks -= 1;
			switch (typeId)
			{
			case 1:
				if (visibleTicks <= 0)
				{
					// Type 1 adds power to the owner's visibleTicks on any tick where its own
					// count is at or below zero.
					owner.visibleTicks += power;
				}
				break;
			case 3:
				if (visibleTicks <= 0)
				{
					owner.setHoldTicks(0);
					owner.setStep(owner.baseStep);
				}
				break;
			case 4:
				// Type 4 deals power every 10 ticks while the owner has more than 1 tick; starting
				// from 30, it fires at 20, 10 and 0. A non-player owner is the target of
				// player.attack, while a player owner goes through the other overload.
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

	public final void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public final void setOwner(Npc owner)
	{
		this.owner = owner;
	}

	public final void update(Graphics g, int x,
			int y)
	{
		if (isActive())
			drawAt(g, x, y);
		if (GameScene.isPaused())
			onTick();
	}

	@Override
	public final int getCount()
	{
		// Trap tells parents apart by this count (0 for an Npc, 1 for a Unit), so 3 marks a Buff.
		return 3;
	}

	@Override
	public final String toString()
	{
		return getText();
	}
}
