package com.game.act;

import java.io.DataInputStream;

import javax.microedition.graphics.p;
import javax.microedition.graphics.r;

public final class ActLayer {
	boolean hasImage;
	private String imageName;
	private int frameCount;
	private ActFrame[] frames;
	private p image;

	public final p getImage() {
		return this.image;
	}

	public final r getFrame(int frameIndex) {
		return this.frames[frameIndex].getRect();
	}

	final void readFrom(DataInputStream style) {
		try {
			int i;
			this.imageName = style.readUTF();
			style.readInt();
			this.hasImage = style.readBoolean();
			if (this.hasImage) {
				i = style.readInt();
				byte[] imageBytes = new byte[i];
				style.read(imageBytes);
				this.image = p.a(imageBytes, i);
			}
			this.frameCount = i = style.readInt();
			style.readInt();
			this.frames = new ActFrame[i];
			for (i = 0; i < this.frameCount; i++) {
				this.frames[i] = new ActFrame();
				this.frames[i].readFrom(style);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final String getImageName() {
		return this.imageName;
	}
}
