package com.game.engine.sprite;

import com.game.input.combat.SkillHandler;
import com.game.act.ActBody;
import com.game.act.ActSequence;
import com.game.act.ActStage;
import com.game.act.ActTrack;
import com.wm1.hsqj.Points;

import javax.microedition.script.condition.b;
import javax.microedition.script.condition.c;
import javax.microedition.script.condition.f;
import javax.microedition.script.condition.i;
import javax.microedition.graphics.m;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.r;

public abstract class Sprite extends ActStage implements c {
	public boolean looping = false;
	public int zOrder;
	public boolean hasCustomBounds = false;
	public int speed;
	public m velocity;
	public int anchorY;
	public int typeId;
	public q position;
	public f viewport;
	private ActSequence sequenceSet;
	public SkillHandler renderer;
	public int flags;
	public int layer;
	public b interpreter;
	private boolean visible;
	public int collisionWidth;
	private int mode;
	public int visibleTicks;

	private int offsetX;
	private int offsetY;
	private int offsetZ;
	private int offsetChance;
	private q cameraOffset;
	private r collisionRect;
	private int collisionHeight;
	private int blinkTicks = 0;
	private boolean showBounds = false;
	private boolean showBodyBox = false;
	private boolean showAttackBox = false;
	private boolean showTouchBox = false;
	private boolean flipped = false;
	private int selectedSequence = -1;
	private ActTrack frameSet;
	private byte frameSetIndex = -1;
	private int previousFrame = 0;
	private int holdTicks = 0;
	private int margin = 80;
	private boolean active = true;
	private boolean collidable = true;
	private boolean animationHeld = false;
	private int frameIndex;
	private int lastFrameIndex;
	private boolean lastFrameReached = false;
	private byte frameDelay;
	private boolean paused = true;
	private short pauseTicks = 0;
	private boolean timedPause = false;
	private byte frameTick = 0;
	private ActBody currentFrame;
	private int sequenceIndex;
	private int cooldownTicks = 0;
	private int cooldown = 0;

	public Sprite() {
		this.speed = 1;
		this.position = new q();
		this.velocity = new m();
		this.collisionWidth = 40;
		this.visibleTicks = 10;
		this.offsetX = 0;
		this.offsetY = 0;
		this.offsetZ = 0;
		this.offsetChance = 0;
		this.cameraOffset = new q();
		this.collisionRect = new r();
		this.collisionHeight = 3;
	}

	public Sprite(String actName, int sequenceIndex) {
		this();
		this.act = this.loadAct(actName, null, sequenceIndex);
	}

	private int frameCount() {
		return this.frameSet != null ? this.frameSet.indexCount() : 0;
	}

	// type 1 tests against the other sprite's foot rectangle instead of its body boxes
	private final boolean collidesWithFrame(Sprite otherSprite, int type) {
		boolean collision = false;
		if (otherSprite != null && otherSprite.currentFrame != null && this.currentFrame != null) {
			if (this.currentFrame.hasAttack()) {
				r[] attackBoxes = this.currentFrame.getAttackBoxes();
				int attackCount = attackBoxes.length;

				search: for (int attackIndex = 0; attackIndex < attackCount; ++attackIndex) {
					r rect = attackBoxes[attackIndex];
					r selfRect = rect.b();
					selfRect.a(this.cameraTrack);
					r[] otherRects = otherSprite.currentFrame.getBodyBoxes();
					int otherCount = otherRects.length;

					for (int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
						r otherRect = otherRects[otherIndex];
						r compareRect = otherRect.b();
						if (type == 1) {
							compareRect = otherSprite.collisionRect;
						} else {
							compareRect.a(otherSprite.cameraTrack);
						}

						if (selfRect.a(compareRect)) {
							collision = true;
							break search;
						}
					}
				}
			}

			return collision;
		} else {
			return collision;
		}
	}

	private void setFrameSet(int index, boolean forceUpdate) {
		if (this.frameSetIndex != index || forceUpdate) {
			if (index > this.sequenceSet.trackCount() - 1) {
				index = this.sequenceSet.trackCount() - 1;
			}

			this.frameSetIndex = (byte) (index < 0 ? 0 : index);
			if (this.sequenceSet.getTrack(this.frameSetIndex).indexCount() > 0) {
				this.frameSet = this.sequenceSet.getTrack(this.frameSetIndex);
				if (this.frameIndex > this.frameSet.indexCount() - 1 || this.frameIndex < 0) {
					this.frameIndex = 0;
				}
			}

			if (this.frameSet != null && this.frameCount() > 0) {
				this.lastFrameIndex = this.frameCount() - 1;
			}
		}

	}

	public final boolean isFlipped() {
		return this.flipped;
	}

	public final void resetVisibleTicks() {
		this.visibleTicks = 0;
		this.visible = true;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void syncAnchor() {
		this.cooldown = this.cooldownTicks;
	}

	public final boolean isBlinking() {
		return this.blinkTicks > 0;
	}

	@Override
	public final void onFrame(int index) {
		if (this.act != null && this.act.getSequence(0) != null) {
			this.animationHeld = false;
			if (this.selectedSequence != index) {
				if (index > this.act.getSequenceCount() - 1) {
					index = this.act.getSequenceCount() - 1;
				}

				this.selectedSequence = index < 0 ? 0 : index;
				this.sequenceSet = this.act.getSequence(this.selectedSequence);
				this.setFrameSet(this.frameSetIndex, true);
				this.currentFrame = this.act.getBody(0);
			}

		}
	}

	@Override
	public final void moveCamera(int x, int y) {
		this.cameraTrack.c(x, y);
		this.position.e(this.cameraTrack);
	}

	public final void playSequence(int sequence, boolean flipped) {
		this.playSequence(sequence);
		this.flipped = flipped;
	}

	public final void loadSequences(String actName, int sequenceIndex) {
		this.act = this.loadAct(actName, null, sequenceIndex);
	}

	@Override
	public void a(b caller, int code) {
	}

	public final void setViewport(f viewport) {
		this.viewport = viewport;
		if (this.renderer != null) {
			this.renderer.setScript(viewport);
		}

		this.setOffsets(viewport.a(4, 4));
	}

	@Override
	public void a(i args, int code) {
	}

	public void setVelocity(m amount) {
		this.velocity.a(amount);
	}

	public void onDraw(o gfx) {
	}

	public final void drawAt(o gfx, int x, int y) {
		if (this.previousFrame != this.frameIndex) {
			this.previousFrame = this.frameIndex;
		}

		this.actorTrack.c(x, y);
		if (this.frameSet != null && this.frameCount() > 0 && this.isEnabled()) {
			if (this.frameIndex > this.lastFrameIndex) {
				this.frameIndex = 0;
			}

			this.drawFrame(gfx, this.frameSet.getIndex(this.frameIndex), x, y);
			this.cameraOffset = Points.getOffset();
			r body = this.act.getBody(0).getBodyBox();
			this.collisionRect.b(this.cameraTrack.a - body.c / 2, this.cameraTrack.b - this.collisionHeight);
			this.collisionRect.c(body.c, this.collisionHeight);
			if (this.showBounds) {
				this.collisionRect.a(gfx, this.cameraOffset.a, this.cameraOffset.b, 65280, "");
				gfx.a(16711680);
				gfx.c(x, y, 1, 1);
			}

			if (this.paused) {
				this.lastFrameReached = false;
				if (this.frameTick >= this.frameSet.getWeight(this.frameIndex) + this.holdTicks) {
					this.frameTick = 0;
					if (this.frameIndex == this.lastFrameIndex) {
						this.lastFrameReached = true;
						this.animationHeld = false;
					}

					++this.frameIndex;
				}

				++this.frameTick;
			}

			if (this.timedPause) {
				--this.pauseTicks;
				if (this.pauseTicks == 0) {
					this.paused = true;
					this.timedPause = false;
				}
			}
		}

		if (this.cooldown > 0) {
			--this.cooldown;
		}

		// blinking: visible only on every frameDelay-th tick until the count runs out
		if (this.blinkTicks > 0) {
			--this.blinkTicks;
			if (this.blinkTicks % this.frameDelay == 0) {
				super.setEnabled(true);
			} else {
				super.setEnabled(false);
			}

			if (this.blinkTicks <= 0) {
				this.setEnabled(true);
			}
		}

	}

	public final void drawFrame(o gfx, int frame, int x, int y) {
		this.drawSequence(gfx, frame, x, y, this.flipped);
	}

	public final void drawSequence(o gfx, int sequence, int x, int y, boolean sequenceFlipped) {
		if (sequenceFlipped) {
			this.currentFrame = this.act.getBody(sequence).getFlipped();
		} else {
			this.currentFrame = this.act.getBody(sequence);
		}

		this.sequenceIndex = sequence;
		if (this.currentFrame != null) {
			this.currentFrame.draw(gfx, new q(x, y));
			if (this.showBodyBox) {
				this.currentFrame.drawOverlay(gfx, x, y, 0);
			}

			if (this.showAttackBox) {
				this.currentFrame.drawOverlay(gfx, x, y, 1);
			}

			if (this.showTouchBox) {
				this.currentFrame.drawOverlay(gfx, x, y, 2);
			}
		}

	}

	public final void drawAtPoint(o gfx, q point) {
		int x = point.a;
		int y = point.b;
		this.cameraOffset = Points.getOffset();
		this.drawAt(gfx, x + this.cameraOffset.a, y + this.cameraOffset.b);
	}

	@Override
	public final void setCamera(q value) {
		if (value != null) {
			this.moveCamera(value.a, value.b);
		}

	}

	public final void setShowBounds(boolean draw) {
		this.showBounds = draw;
	}

	public final void setOffsets(int[] offsets) {
		if (offsets != null && offsets.length == 4) {
			this.offsetX = offsets[0];
			this.offsetY = offsets[1];
			this.offsetZ = offsets[2];
			this.offsetChance = offsets[3];
			if (this.offsetChance == 0) {
				this.offsetChance = 100;
			}
		}

	}

	public final boolean canInteractWith(Sprite otherEntity) {
		return this.isEnabled() && this.collidable && this.isOnScreen() && this != otherEntity;
	}

	public final r getSizeTo(Sprite otherEntity) {
		r rect = new r();
		q ptB = otherEntity.cameraTrack;
		rect.c(this.cameraTrack.g(ptB), this.cameraTrack.h(ptB));
		return rect;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setAct(String value) {
		this.act = this.loadAct(value, null, 0);
	}

	public final void setShowAttackBox(boolean draw) {
		this.showAttackBox = draw;
	}

	public final void setSequenceAndFrame(int[] values) {
		if (values.length == 2) {
			this.setSequenceAndFrame(values[0], values[1]);
		}
	}

	public final boolean containsPoint(q value) {
		if (this.hasCustomBounds) {
			r rect = this.currentFrame.getBodyBox().b();
			rect.a(this.cameraTrack);
			return rect.b(value);
		} else {
			return this.collisionRect.b(value);
		}
	}

	public final ActBody getBody(int index) {
		return index >= 0 && index < this.act.getBodyCount() ? this.act.getBody(index) : null;
	}

	public final void setSequenceAndFrame(int sequence, int frame) {
		this.onFrame(sequence);
		this.setFrameSet(frame, true);
	}

	public void onCollide(Sprite otherEntity) {
	}

	public final void setShowBodyBox(boolean draw) {
		this.showBodyBox = draw;
	}

	public final q offsetPosition(int x, int y) {
		return this.cameraTrack.b(x, y);
	}

	public final void playSequence(int sequence) {
		this.animationHeld = false;
		if (this.hasSequences()) {
			this.setFrameSet(sequence, false);
		}

	}

	public final void setAnimationHeld(boolean hold) {
		this.animationHeld = hold;
	}

	public boolean canCollideWith(Sprite otherEntity) {
		return true;
	}

	// the first offset only applies when the roll stays within offsetChance percent
	public final int[] randomOffset() {
		int random = randomBetween(0, 100);
		int[] array = new int[] { this.offsetX, this.offsetY, this.offsetZ };
		if (this.offsetChance < random) {
			array[0] = 0;
		}

		return array;
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setFrameIndex(int index) {
		this.frameIndex = index;
		if (this.frameIndex > this.frameCount() - 1 || this.frameIndex < 0) {
			this.frameIndex = 0;
		}

		if (this.frameIndex == 0) {
			this.lastFrameReached = false;
		}

	}

	public final void startBlink(int count, int delay) {
		this.frameDelay = (byte) delay;
		this.blinkTicks = this.frameDelay * count;
	}

	public final void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public final boolean collidesWithBody(Sprite value) {
		return this.collidesWithFrame(value, 0);
	}

	public final int getSequenceIndexOf() {
		return this.sequenceIndex;
	}

	public final void setHoldTicks(int value) {
		this.holdTicks = value;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean collidesWithTouch(Sprite value) {
		return this.collidesWithFrame(value, 1);
	}

	public final void pauseFor(int value) {
		if (value > 0 && this.pauseTicks == 0) {
			this.timedPause = true;
			this.paused = false;
			this.pauseTicks = (short) value;
		} else if (value == 0) {
			this.paused = true;
			this.timedPause = false;
			this.pauseTicks = 0;
		}

	}

	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public final int getSequenceIndex() {
		return this.selectedSequence;
	}

	public final int getSequenceCount() {
		return this.sequenceSet != null ? this.sequenceSet.trackCount() : 0;
	}

	public final void setMargin(int value) {
		this.margin = value;
	}

	@Override
	public final void setEnabled(boolean value) {
		super.setEnabled(value);
		this.startBlink(0, 0);
	}

	public final ActTrack getFrameSet() {
		return this.frameSet;
	}

	public final void setCooldownTicks(int value) {
		this.cooldownTicks = value;
		this.cooldown = 0;
	}

	public final ActBody getCurrentFrame() {
		return this.currentFrame;
	}

	public final void setCollisionHeight(int value) {
		this.collisionHeight = value;
	}

	public final int getFrameCount() {
		return this.frameSet.totalWeight();
	}

	public final byte getSequenceIndexByte() {
		return this.frameSetIndex;
	}

	public final int getPreviousFrameIndex() {
		return this.frameIndex - 1;
	}

	public final q getBounds() {
		return new q(this.cameraTrack.a, this.cameraTrack.b + this.anchorY);
	}

	public final r getCollisionRect() {
		return this.collisionRect;
	}

	public final boolean hasSequences() {
		boolean hasSequences = false;

		try {
			hasSequences = this.act.loaded;
		} catch (Exception e) {
			hasSequences = false;
		}

		return hasSequences;
	}

	public final q getScreenPosition() {
		return this.cameraOffset != null ? this.cameraTrack.b(this.cameraOffset.a, this.cameraOffset.b) : this.cameraTrack;
	}

	public final void pause() {
		this.paused = true;
	}

	public final boolean isAnimating() {
		return this.isActive() && this.currentFrame.hasAttack() && this.paused && !this.animationHeld;
	}

	@Override
	public String toString() {
		return String.valueOf(this.getKey()) + this.getActName() + ":" + this.getScreenPosition() + ":" + this.isOnScreen() + ":" + this.hasSequences();
	}

	public final boolean isActive() {
		return this.active && this.cooldown <= 0;
	}

	public boolean canCollide() {
		return false;
	}

	public final boolean isLastFrame() {
		return this.lastFrameReached;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final boolean isCollidable() {
		return this.collidable;
	}

	public final boolean isOnScreen() {
		q position = this.getBounds();
		this.cameraOffset = Points.getOffset();
		r boundingBox = this.act.getBody(0).getBodyBox();
		int left = position.a + boundingBox.c + this.margin;
		int top = position.b;
		int bottom = boundingBox.d + top + this.margin;
		int screenRight = Math.abs(this.cameraOffset.a) + screenWidth + this.margin;
		int screenTop = Math.abs(this.cameraOffset.b) + screenHeight + this.margin;
		return left > Math.abs(this.cameraOffset.a) && bottom > Math.abs(this.cameraOffset.b) && position.a < screenRight && position.b < screenTop;
	}
}
