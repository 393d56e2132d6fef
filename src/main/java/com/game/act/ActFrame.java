package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.Rectangle;

public final class ActFrame {
	int startX;
	int startY;
	private Rectangle rect;
	boolean flipped;

	public ActFrame() {
		this.rect = new Rectangle();
		this.flipped = false;
	}

	final Rectangle getRect() {
		return this.rect;
	}

	final void readFrom(DataInputStream style) throws IOException {
		this.startX = style.readInt();
		this.startY = style.readInt();
		this.rect.readFrom(style);
		this.flipped = style.readBoolean();
	}
}
