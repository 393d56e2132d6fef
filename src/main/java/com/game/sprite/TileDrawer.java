/*
 * Draws one tile from a sheet of equal-size tiles laid out in rows. It clips to the tile's screen
 * rectangle and shifts the whole sheet so the chosen tile falls inside the clip.
 */
package com.game.sprite;

import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.midlet.MIDlet;

public final class TileDrawer extends GameComponent
{
	public int tileWidth;
	public int tileHeight;
	Image tiles;
	public final void drawTile(Graphics g, int x, int y, int tileIndex)
	{
		g.setClip(x, y, tileWidth, tileHeight);
		int tilesX;
		tilesX = tiles.getWidth() / tileWidth;
		// Example: a 64-wide sheet with 16-pixel tiles holds 4 per row. Index 6 is then column 2
		// of row 1, so tileX is 32 and tileY is 16.
		int tileX = (tileIndex % tilesX) * tileWidth;
		int tileY = (tileIndex / tilesX) * tileHeight;
		g.drawImage(tiles, x - tileX, y - tileY);
		g.setClipRect(MIDlet.getScreenBounds());
	}
}
