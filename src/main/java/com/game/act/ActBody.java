package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.r;

public final class ActBody {
	private String label = "";
	private ActSprite[] sprites;
	private ActResource owner;
	private boolean canAttack;
	private r[] bodyBoxes;
	private r[] attackBoxes;
	private r[] touchBoxes;
	private int spriteCount;

	public ActBody(ActResource actResource) {
		this.owner = actResource;
		this.canAttack = false;
	}

	private void allocateSprites(int spriteCount) {
		int i;
		this.spriteCount = spriteCount;
		this.sprites = new ActSprite[spriteCount];
		for (i = 0; i < spriteCount; i++) {
			this.sprites[i] = new ActSprite(this.owner);
		}
	}

	public final int hitTest(q otherPoint) {
		int i;
		int pointX = otherPoint.a, pointY = otherPoint.b;
		if (this.bodyBoxes != null) {
			q pointTranslate = this.owner.getStage().getCamera();
			for (i = 0; i < this.bodyBoxes.length; i++) {
				r rectCopy = this.bodyBoxes[i].b();
				rectCopy.a(pointTranslate);
				if (rectCopy.a(pointX, pointY)) {
					return i;
				}
			}
		}
		return -1;
	}

	public final ActSprite getSprite(int spriteIndex) {
		if ((spriteIndex < 0) || (spriteIndex >= this.sprites.length)) {
			return null;
		}
		return this.sprites[spriteIndex];
	}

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
			if ((j == 0) && (version < 2)) {
				k = j + 1;
			}
			this.attackBoxes = new r[k];
			for (j = 0; j < this.attackBoxes.length; j++) {
				this.attackBoxes[j] = new r();
				this.attackBoxes[j].a(stream);
			}
		}
		i = stream.readInt();
		s = i;
		if ((i == 0) && (version < 2)) {
			s = i + 1;
		}
		this.touchBoxes = new r[s];
		for (i = 0; i < this.touchBoxes.length; i++) {
			this.touchBoxes[i] = new r();
			this.touchBoxes[i].a(stream);
		}

		stream.readBoolean();
		stream.readBoolean();

		int bodyCount = stream.readInt();
		if (bodyCount > 0) {
			this.bodyBoxes = new r[bodyCount];
			for (i = 0; i < this.bodyBoxes.length; i++) {
				this.bodyBoxes[i] = new r();
				this.bodyBoxes[i].a(stream);
			}
		}
	}

	public final void drawBoxes(o gl, int roleX, int roleY, int boxType) {
		switch (boxType) {
			case 0:
				for (int j = 0; j < this.touchBoxes.length; j++) {
					this.touchBoxes[j].a(gl, roleX, roleY, 16776960,"身体");
				}
				break;
			case 1:
				if (this.canAttack) {
					for (int j = 0; j < this.attackBoxes.length; j++) {
						this.attackBoxes[j].a(gl, roleX, roleY,
								16711680,"攻击");
					}
				}
				break;
			case 2:
				if (this.bodyBoxes != null) {
					for (int j = 0; j < this.bodyBoxes.length; j++) {
						this.bodyBoxes[j].a(gl, roleX, roleY,
								16711680,"触摸" + j);
					}
				}
				break;
		}
	}

	public final void paintSprites(o gl, q paintPoint) {
		short spriteIndex = 0;
		while (spriteIndex < this.sprites.length) {
			this.sprites[spriteIndex].paintWithCamera(gl, paintPoint);
			spriteIndex=(short) (spriteIndex + 1);
		}
	}

	public final boolean hasAttack() {
		return this.canAttack;
	}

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
			mirror.attackBoxes = new r[this.attackBoxes.length];
			for (int i = 0, len = mirror.attackBoxes.length; i < len; i++) {
				mirror.attackBoxes[i] = this.attackBoxes[i].b();
				int rL = -this.attackBoxes[i].a();
				mirror.attackBoxes[i].a = rL;
			}
		}
		mirror.touchBoxes = new r[this.touchBoxes.length];
		int tncLen = mirror.touchBoxes.length;
		for (int i = 0; i < tncLen; i++) {
			mirror.touchBoxes[i] = this.touchBoxes[i].b();
			mirror.touchBoxes[i].a = -this.touchBoxes[i].a();
		}
		return mirror;
	}

	public final r getBodyBox() {
		return this.touchBoxes.length > 0 ? this.touchBoxes[0]
				: new r();
	}

	public final r[] getBodyBoxes() {
		return this.touchBoxes;
	}

	public final r[] getAttackBoxes() {
		return this.attackBoxes;
	}

	public final r[] getTouchBoxes() {
		return this.bodyBoxes;
	}

	public final int getDamage() {
		return this.touchBoxes[0].d;
	}
}
