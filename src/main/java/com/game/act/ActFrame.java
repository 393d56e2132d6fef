/*
 * Holds one frame cut from a layer image: a start point, a source rectangle and a flipped flag,
 * read in that order by readFrom.
 */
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

	final void readFrom(DataInputStream stream) throws IOException {
		this.startX = stream.readInt();
		this.startY = stream.readInt();
		this.rect.readFrom(stream);
		this.flipped = stream.readBoolean();
	}
}
