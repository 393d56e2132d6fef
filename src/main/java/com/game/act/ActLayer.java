/*
 * Describes one image page of a resource: its name, an optional embedded image, and the frames cut
 * from it. ActResource uses getImage or the name to fill its page table, and getFrame to give each
 * sprite its source rectangle.
 */
package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.Image;
import javax.microedition.graphics.Rectangle;

public final class ActLayer {
	boolean hasImage;
	private String imageName;
	private int frameCount;
	private ActFrame[] frames;
	private Image image;

	public final Image getImage() {
		return this.image;
	}

	public final Rectangle getFrame(int frameIndex) {
		return this.frames[frameIndex].getRect();
	}

	final void readFrom(DataInputStream stream) throws IOException {
		int i;
		this.imageName = stream.readUTF();
		// An int is skipped here and again after the frame count, to keep the reads aligned.
		stream.readInt();
		this.hasImage = stream.readBoolean();
		// The image bytes are decoded only when this flag is set; otherwise image stays null and
		// the resource loads the page by name.
		if (this.hasImage) {
			i = stream.readInt();
			byte[] imageBytes = new byte[i];
			stream.readFully(imageBytes);
			this.image = Image.decode(imageBytes, i);
		}
		this.frameCount = i = stream.readInt();
		stream.readInt();
		this.frames = new ActFrame[i];
		for (i = 0; i < this.frameCount; i++) {
			this.frames[i] = new ActFrame();
			this.frames[i].readFrom(stream);
		}
	}

	final String getImageName() {
		return this.imageName;
	}
}
