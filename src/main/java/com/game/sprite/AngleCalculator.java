/*
 * Computes the direction from an origin to a target as whole degrees from 0 to 360. setOrigin must
 * come first, because setTarget builds a right-angle corner from the current origin and picks the
 * quadrant that getAngle uses to map the angle. Calling setOrigin alone resets the quadrant to 0,
 * which getAngle treats like quadrant 1.
 */
package com.game.sprite;

import javax.microedition.graphics.Point;

public final class AngleCalculator
{
	private Point origin;
	private Point target;
	private Point corner;
	private int quadrant;
	private int length;
	private boolean axisAligned;
	public AngleCalculator()
	{
		origin = new Point();
		target = new Point();
		corner = new Point();
		quadrant = 0;
		length = 40;
		axisAligned = false;
	}

	// angle at the origin by the law of cosines, then mapped to the quadrant
	public final int getAngle()
	{
		double hypotenuse = origin.distance(target);
		double adjacent = origin.distance(corner);
		double opposite = target.distance(corner);
		// When the corner equals the origin, adjacent is zero, so 90 is used instead of dividing
		// by it. Example: origin (0,0) and target (3,-4) give corner (0,-4), with adjacent 4,
		// opposite 3 and hypotenuse 5. The cosine is (16-9+25)/40 = 0.8, which truncates to 36
		// degrees, and quadrant 1 returns it unchanged.
		int i = axisAligned ? 90 : (int)Math.toDegrees(Math.acos((adjacent * adjacent - opposite * opposite + hypotenuse * hypotenuse) / (hypotenuse * 2D * adjacent)));
		switch(quadrant)
		{
		case 1:
		default:
			break;

		case 2:
			return 180 - i;

		case 3:
			return i + 180;

		case 4:
			return 360 - i;
		}
		return i;
	}

	public final void setOrigin(Point point)
	{
		origin = point;
		quadrant = 0;
	}

	public final void setTarget(Point point)
	{
		target = point.copy();
		corner = new Point(origin.x, target.y);
		axisAligned = false;
		// The corner matches the origin only when the target lies on the origin's row.
		if(corner.equalTo(origin))
		{
			axisAligned = true;
			if(target.y == origin.y)
			{
				if(target.x > origin.x)
					quadrant = 1;
				else
					quadrant = 3;
			} else
			if(target.y > origin.y)
				quadrant = 2;
			else
				quadrant = 4;
		} else
		if(target.y <= origin.y)
		{
			if(target.x > origin.x)
				quadrant = 1;
			else
				quadrant = 4;
		} else
		if(target.x >= origin.x)
			quadrant = 2;
		else
			quadrant = 3;
	}
}
