package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.r;

public final class ActFrame {
	int startX;
	int startY;
	private r rect;
	boolean flipped;

	public ActFrame() {
		this.rect = new r();
		this.flipped = false;
	}

	final r getRect() {
		return this.rect;
	}

	final void readFrom(DataInputStream style) {
		try {
			this.startX = style.readInt();
			this.startY = style.readInt();
			this.rect.a(style);
			this.flipped = style.readBoolean();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
