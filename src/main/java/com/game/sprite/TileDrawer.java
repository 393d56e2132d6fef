package com.game.sprite;

import javax.microedition.graphics.k;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.midlet.MIDlet;

public final class TileDrawer extends k
{
	public int tileWidth;
	public int tileHeight;
	p tiles;
	public final void drawTile(o g, int x, int y, int tileIndex)
	{
		g.e(x, y, tileWidth, tileHeight);
		int tilesX;
		tilesX = tiles.d() / tileWidth;
		int tileX = (tileIndex % tilesX) * tileWidth;
		int tileY = (tileIndex / tilesX) * tileHeight;
		g.a(tiles, x - tileX, y - tileY);
		g.b(MIDlet.e());
	}
}
