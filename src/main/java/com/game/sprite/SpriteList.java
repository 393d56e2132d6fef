/*
 * Keeps one static sprite list shared by all callers. It finds a sprite by one of three keys,
 * finds the visible sprite under a point or overlapping a box, and paints every sprite in depth
 * order. paintAll also drops sprites marked removed, so drawing shrinks the list.
 */
package com.game.sprite;

import java.util.Vector;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class SpriteList
{
	private static Vector sprites;

	static
	{
		sprites = new Vector();
	}

	/**
	 * Only sprites passing isKind(0) are checked. Mode 0 matches typeId, mode 1 casts to Npc and
	 * matches spriteId, and mode 2 matches the act id. Any other mode, or any exception such as a
	 * failed cast, gives null.
	 */
	public static Sprite findSprite(int value, int mode)
	{
		try
		{
			for(int i = 0; i < sprites.size(); i++)
			{
				Sprite sprite = (Sprite)sprites.elementAt(i);
				if(!sprite.isKind(0))
					continue;
				switch(mode)
				{
				case 0:
					if(sprite.typeId == value)
						return sprite;
					break;

				case 1:
					if(((Npc)sprite).spriteId == value)
						return sprite;
					break;

				case 2:
					if(sprite.getActId() == value)
						return sprite;
					break;
				}
			}

		}
		catch(Exception e)
		{
			System.out.println("__l");
		}
		return null;
	}

	public static Sprite findHit(Sprite entity, Point point)
	{
		Vector vector = sprites;
		int len = vector.size();
		Sprite sprite;
		for(int n = 0; n < len; n++)
		{
			sprite = (Sprite)vector.elementAt(n);
			// The asking sprite is skipped, so it never finds itself.
			if(sprite.visibleTicks > 0 && sprite.isOnScreen() && sprite != entity && sprite.containsPoint(point))
				return sprite;
		}

		return null;
	}

	public static void clear()
	{
		sprites.removeAllElements();
	}

	public static void add(Sprite sprite)
	{
		sprites.addElement(sprite);
	}

	public static void paintAll(Graphics g)
	{
		int lenSprites = sprites.size();
		int order[] = new int[lenSprites];
		int idx[] = new int[lenSprites];
		int len = 0;
		for(int i = 0; i < sprites.size(); i++)
		{
			Sprite sprite = (Sprite)sprites.elementAt(i);
			if(sprite == null)
				continue;
			if(sprite.isRemoved())
			{
				// Stepping i back keeps the element that shifts into this slot from being skipped.
				sprites.removeElementAt(i--);
            }
            else
            {
				int top = sprite.getCamera().y;
				// The group dominates the order while y stays in 0 to 999. For example, group 1 at
				// y 50 has key 1050 and draws after group 0 at y 900, which has key 900.
				int key = sprite.getGroup() * 1000 + top;
				if(len < order.length)
				{
					order[len] = key;
					idx[len] = i;
					len++;
				}
			}
		}

		// sort by depth first, then by vertical position
		for(int i = 0; i < len; i++)
        {
			// This is a bubble sort that swaps only on a strict greater-than, so equal keys keep
			// their list order.
			for(int i2 = 0; i2 < len - i - 1; i2++)
			{
				if(order[i2] > order[i2 + 1])
				{
					int temp = order[i2];
					order[i2] = order[i2 + 1];
					order[i2 + 1] = temp;
					temp = idx[i2];
					idx[i2] = idx[i2 + 1];
					idx[i2 + 1] = temp;
				}
			}

		}

		for(int i = 0; i < len; i++)
		{
			if(idx[i] >= 0 && idx[i] < sprites.size())
				((Sprite)sprites.elementAt(idx[i])).onDraw(g);
		}

	}

	public static Sprite findOverlap(Sprite entity, Point position)
	{
		Vector vector = sprites;
		int i = vector.size();
		Rectangle rect = entity.getCollisionRect();
		// place the box so that its bottom centre sits on the given position
		Point point = position.offset(-rect.width / 2, -rect.height);
		rect.setPosition(point.x, point.y);
		for(int j = 0; j < i; j++)
		{
			Sprite sprite = (Sprite)vector.elementAt(j);
			Rectangle other = sprite.getCollisionRect();
			// Sprites with custom bounds are tested with their current frame's body box, moved by
			// cameraTrack.
			if(sprite.hasCustomBounds)
			{
				other = sprite.getCurrentFrame().getBodyBox().copy();
				other.translate(sprite.cameraTrack);
			}
			// Only visible on-screen sprites in mode 0, other than the entity itself, can block.
			if(sprite.visibleTicks > 0 && sprite.isOnScreen() && sprite != entity && sprite.getMode() == 0 && rect.overlaps(other))
				return sprite;
		}

		return null;
	}

	public static Vector getSprites()
	{
		return sprites;
	}
}
