package com.dortador.ui;

import javax.microedition.graphics.Graphics;

// Selection cursor of GemPickerScreen: a small arrow whose tip points down at (x, y).
final class Marker {

	static void drawMarker(Graphics g, int x, int y) {
		int color = g.getColor();
		g.setColor(0xffff00);
		for (int i = 0; i < 6; i++) {
			g.fillRect(x - i, y - 1 - i, i * 2 + 1, 1);
		}
		g.setColor(color & 0xffffff);
	}
}
