/*
 * Holds one pose of an animation: a list of sprites plus rectangles marking body, attack and touch
 * regions, all read from a binary stream by readFrom. ActResource creates each body and calls
 * readFrom. Each sprite keeps the owning resource, which supplies the page images, layer frames
 * and stage. hitTest checks a point against the touch boxes shifted by the stage camera, and
 * drawBoxes draws one group of rectangles. paintSprites draws the sprites in array order. copy
 * builds a horizontally mirrored body whose boxes are reflected about x = 0.
 */
package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class ActBody {
	private String label = "";
	private ActSprite[] sprites;
	private ActResource owner;
	/**
	 * Attack boxes are only allocated when this is true, so attackBoxes stays null for bodies
	 * without an attack.
	 */
	private boolean canAttack;
	/**
	 * Stays null when the stream gives no touch boxes; hitTest, drawBoxes and copy all check for
	 * that.
	 */
	private Rectangle[] touchBoxes;
	private Rectangle[] attackBoxes;
	private Rectangle[] bodyBoxes;
	private int spriteCount;

	public ActBody(ActResource actResource) {
		this.owner = actResource;
		this.canAttack = false;
	}

	/**
	 * Fills every slot with a fresh sprite bound to the owner; readFrom and copy then overwrite
	 * these slots with their own sprites.
	 */
	private void allocateSprites(int spriteCount) {
		int i;
		this.spriteCount = spriteCount;
		this.sprites = new ActSprite[spriteCount];
		for (i = 0; i < spriteCount; i++) {
			this.sprites[i] = new ActSprite(this.owner);
		}
	}

	/**
	 * Returns the index of the first touch box that contains the point, or -1 when nothing matches
	 * or there are no touch boxes. Each box is copied before it is shifted by the camera, so the
	 * stored boxes never move. For example, a box at x=10 with the camera at (100, 0) is tested at
	 * x=110.
	 */
	public final int hitTest(Point otherPoint) {
		int i;
		int pointX = otherPoint.x, pointY = otherPoint.y;
		if (this.touchBoxes != null) {
			Point pointTranslate = this.owner.getStage().getCamera();
			for (i = 0; i < this.touchBoxes.length; i++) {
				Rectangle rectCopy = this.touchBoxes[i].copy();
				rectCopy.translate(pointTranslate);
				if (rectCopy.isVisibleIn(pointX, pointY)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * An out-of-range index gives null instead of throwing.
	 */
	public final ActSprite getSprite(int spriteIndex) {
		if ((spriteIndex < 0) || (spriteIndex >= this.sprites.length)) {
			return null;
		}
		return this.sprites[spriteIndex];
	}

	/**
	 * Fields must be read in exactly this order: version, label, sprites, attack flag and boxes,
	 * body boxes, two skipped flags, then touch boxes. Any change to the order shifts every later
	 * read.
	 */
	final void readFrom(DataInputStream stream) throws IOException {
		int s, i;
		int version = stream.readInt();
		this.label = stream.readUTF();
		this.spriteCount = s = stream.readInt();
		allocateSprites(s);
		for (i = 0; i < s; i++) {
			this.sprites[i] = new ActSprite(this.owner);
			this.sprites[i].readFrom(stream);
		}
		this.canAttack = stream.readBoolean();
		if (this.canAttack) { // 攻击
			int j = stream.readInt(), k = j;// 攻击框
			// Before version 2, a stored count of zero still means one rectangle follows, so j=0
			// becomes k=1 and one rectangle is read. From version 2 on, zero gives an empty array.
			if ((j == 0) && (version < 2)) {
				k = j + 1;
			}
			this.attackBoxes = new Rectangle[k];
			for (j = 0; j < this.attackBoxes.length; j++) {
				this.attackBoxes[j] = new Rectangle();
				this.attackBoxes[j].readFrom(stream);
			}
		}
		i = stream.readInt();
		s = i;
		if ((i == 0) && (version < 2)) {
			s = i + 1;
		}
		this.bodyBoxes = new Rectangle[s];
		for (i = 0; i < this.bodyBoxes.length; i++) {
			this.bodyBoxes[i] = new Rectangle();
			this.bodyBoxes[i].readFrom(stream);
		}

		// These two flags are read and discarded so that the stream stays aligned with the touch
		// box count that follows.
		stream.readBoolean();
		stream.readBoolean();

		int touchCount = stream.readInt();
		// A count of zero or less reads nothing and leaves touchBoxes null.
		if (touchCount > 0) {
			this.touchBoxes = new Rectangle[touchCount];
			for (i = 0; i < this.touchBoxes.length; i++) {
				this.touchBoxes[i] = new Rectangle();
				this.touchBoxes[i].readFrom(stream);
			}
		}
	}

	/**
	 * boxType 0 draws body boxes, 1 draws attack boxes only when canAttack is set, and 2 draws
	 * touch boxes labelled with their index. Any other value draws nothing.
	 */
	public final void drawBoxes(Graphics gl, int roleX, int roleY, int boxType) {
		switch (boxType) {
			case 0:
				for (int j = 0; j < this.bodyBoxes.length; j++) {
					this.bodyBoxes[j].drawLabel(gl, roleX, roleY, 16776960,"身体");
				}
				break;
			case 1:
				if (this.canAttack) {
					for (int j = 0; j < this.attackBoxes.length; j++) {
						this.attackBoxes[j].drawLabel(gl, roleX, roleY,
								16711680,"攻击");
					}
				}
				break;
			case 2:
				if (this.touchBoxes != null) {
					for (int j = 0; j < this.touchBoxes.length; j++) {
						this.touchBoxes[j].drawLabel(gl, roleX, roleY,
								16711680,"触摸" + j);
					}
				}
				break;
		}
	}

	public final void paintSprites(Graphics gl, Point paintPoint) {
		short spriteIndex = 0;
		while (spriteIndex < this.sprites.length) {
			this.sprites[spriteIndex].paintWithCamera(gl, paintPoint);
			spriteIndex=(short) (spriteIndex + 1);
		}
	}

	public final boolean hasAttack() {
		return this.canAttack;
	}

	/**
	 * Mirrored sprites come from copy followed by mirrorFrom. Each box keeps its size, and its new
	 * x is the negative of its old right edge, so a box whose getRight is 30 starts at -30 in the
	 * copy.
	 */
	public final ActBody copy() {
		int slen = this.sprites.length;
		ActBody mirror = new ActBody(this.owner);
		mirror.allocateSprites(slen);
		for (int i = 0; i < slen; i++) {
			mirror.sprites[i] = this.sprites[i].copy();
			mirror.sprites[i].mirrorFrom(this.sprites[i]);
		}
		mirror.canAttack = this.canAttack;
		if (this.canAttack) {
			mirror.attackBoxes = new Rectangle[this.attackBoxes.length];
			for (int i = 0, len = mirror.attackBoxes.length; i < len; i++) {
				mirror.attackBoxes[i] = this.attackBoxes[i].copy();
				mirror.attackBoxes[i].x = -this.attackBoxes[i].getRight();
			}
		}
		mirror.bodyBoxes = new Rectangle[this.bodyBoxes.length];
		int bodyCount = mirror.bodyBoxes.length;
		for (int i = 0; i < bodyCount; i++) {
			mirror.bodyBoxes[i] = this.bodyBoxes[i].copy();
			mirror.bodyBoxes[i].x = -this.bodyBoxes[i].getRight();
		}
		if (this.touchBoxes != null) {
			mirror.touchBoxes = new Rectangle[this.touchBoxes.length];
			for (int i = 0; i < this.touchBoxes.length; i++) {
				mirror.touchBoxes[i] = this.touchBoxes[i].copy();
				mirror.touchBoxes[i].x = -this.touchBoxes[i].getRight();
			}
		}
		return mirror;
	}

	/**
	 * When there are no body boxes, a new empty rectangle is returned, so writes to it never reach
	 * this body.
	 */
	public final Rectangle getBodyBox() {
		return this.bodyBoxes.length > 0 ? this.bodyBoxes[0]
				: new Rectangle();
	}

	/**
	 * This is the internal array itself, so changes to its rectangles change this body.
	 */
	public final Rectangle[] getBodyBoxes() {
		return this.bodyBoxes;
	}

	/**
	 * Null when hasAttack is false.
	 */
	public final Rectangle[] getAttackBoxes() {
		return this.attackBoxes;
	}

	public final Rectangle[] getTouchBoxes() {
		return this.touchBoxes;
	}

	/**
	 * Uses the height of the first body box, so at least one body box must exist.
	 */
	public final int getDamage() {
		return this.bodyBoxes[0].height;
	}
}
