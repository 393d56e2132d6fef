/*
 * A coloured text label that rises 10 pixels on each paint until it is 60 pixels above its start,
 * then stays there. isFinished becomes true on the third paint made at that height.
 */
package com.game.sprite;

import javax.microedition.graphics.Graphics;

public final class FloatingLabel
{
        private boolean finished;
        private int x;
        private int y;
        private int offsetY;
        private int color;
	private int steps;
        private String text;

	public FloatingLabel(int x, int y, String text, int color)
	{
		finished = false;
		this.color = 0;
		this.x = x;
		this.y = y;
		this.text = text;
		this.color = color;
	}


	public final String getText()
    {
        return text;
    }
	public final void paint(Graphics g)
	{
		g.setColor(color);
		if(offsetY <= -60)
		{
			offsetY = -60;
                        steps++;
                        // Because the test is an exact match, finished is set once and is never
                        // cleared.
                        if(steps == 3)
				finished = true;
		} else
		{
			offsetY -= 10;
		}
		if(text != null)
			g.drawStringAligned(text, x, y + offsetY, 17);
	}

    public final boolean isFinished()
    {
        return finished;
    }
}
