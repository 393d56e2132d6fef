/*
 * Turns an angle in degrees into a 40-pixel x/y offset, where 0 points up and angles grow
 * clockwise. setAngle must be called first: it records whether the angle is a multiple of 90 and
 * which quarter it falls in. toOffset then returns an exact axis offset or one built from sine and
 * cosine.
 */
package com.game.sprite;

import javax.microedition.graphics.Dimension;

public final class RotationOffset
{
    private int quadrant = 0;
    private int       length;
    private boolean   axisAligned;
    private int       angle;

	public RotationOffset()
	{
		quadrant = 0;
		length = 40;
		axisAligned = false;
        angle = 0;
	}

	public final Dimension toOffset()
	{
		int dx = 0;
		int dy = 0;
		if(axisAligned)
		{
			switch(quadrant)
			{
			case 1:
				dx = length;
				dy = 0;
				break;

			case 2:
				dx = 0;
				dy = length;
				break;

			case 3:
				dx = -length;
				dy = 0;
				break;

			case 4:
				dx = 0;
				dy = -length;
				break;
			}
		} else
		{
			// Angles above 180 are folded to 360 minus the angle and dx is negated afterwards.
			// Example: 200 folds to 160, giving dx 13 and dy -37. dx then becomes -13 and dy
			// becomes 37, a point down and to the left.
			int rotation = angle;
			if(angle > 180)
				rotation = 360 - angle;
			double rads = Math.toRadians(rotation);
			dx = (int)(length * Math.sin(rads));
			dy = (int)(length * Math.cos(rads));
			if(angle > 180)
				dx *= -1;
			// All four cases negate dy. For example, 30 degrees gives (20,-34), which points up on
			// a screen whose y grows downward.
			switch(quadrant)
			{
			case 1:
				dy *= -1;
                break;

			case 2:
				dy *= -1;
				break;

			case 3:
				dy *= -1;
				break;

			case 4:
				dy *= -1;
				break;
			}
		}
		return new Dimension(dx, dy);
	}

	public final void setAngle(int angle)
	{
		axisAligned = false;
		this.angle = angle;
		if(this.angle % 90 == 0)
		{
			axisAligned = true;
			switch(this.angle)
			{
			case 90:
				quadrant = 1;
				break;

			case 180:
				quadrant = 2;
				break;

			case 270:
				quadrant = 3;
				break;

			// Both 0 and 360 map to quadrant 4, which toOffset turns into (0,-40), straight up.
			case 0:
			case 360:
				quadrant = 4;
				break;
			}
		} else
		{
			switch(this.angle / 90)
			{
			case 0:
				quadrant = 1;
				break;

			case 1:
				quadrant = 2;
				break;

			case 2:
				quadrant = 3;
				break;

			case 3:
				quadrant = 4;
				break;
			}
		}
	}
}
