package com.game.sprite;

import javax.microedition.graphics.q;

public final class AngleCalculator
{
	private q origin;
	private q target;
	private q corner;
	private int quadrant;
	private int length;
	private boolean axisAligned;
	public AngleCalculator()
	{
		origin = new q();
		target = new q();
		corner = new q();
		quadrant = 0;
		length = 40;
		axisAligned = false;
	}

	// angle at the origin by the law of cosines, then mapped to the quadrant
	public final int getAngle()
	{
		double hypotenuse = origin.d(target);
		double adjacent = origin.d(corner);
		double opposite = target.d(corner);
		int i = (int)Math.toDegrees(Math.acos((adjacent * adjacent - opposite * opposite + hypotenuse * hypotenuse) / (hypotenuse * 2D * adjacent)));
		switch(quadrant)
		{
		case 1: // '\001'
		default:
			break;

		case 2: // '\002'
			return 180 - i;

		case 3: // '\003'
			return i + 180;

		case 4: // '\004'
			return 360 - i;
		}
		return i;
	}

	public final void setOrigin(q point)
	{
		origin = point;
		quadrant = 0;
	}

	public final void setTarget(q point)
	{
		target = point.a();
		corner = new q(origin.a, target.b);
		axisAligned = false;
		if(corner.c(origin))
		{
			axisAligned = true;
			if(target.b == origin.b)
			{
				if(target.a > origin.a)
					quadrant = 1;
				else
					quadrant = 3;
			} else
			if(target.b > origin.b)
				quadrant = 2;
			else
				quadrant = 4;
		} else
		if(target.b <= origin.b)
		{
			if(target.a > origin.a)
				quadrant = 1;
			else
				quadrant = 4;
		} else
		if(target.a >= origin.a)
			quadrant = 2;
		else
			quadrant = 3;
	}
}
