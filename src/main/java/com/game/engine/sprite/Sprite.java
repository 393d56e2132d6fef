/*
 * Animated actor built on an act. Each drawAt call draws the current frame of the chosen track,
 * rebuilds a thin foot rectangle under the sprite, advances frames by tick counts, and runs down
 * timed pauses, cooldown and blinking. The act must be loaded first, and selectSequence must run
 * before playSequence or setFrameSet, since both read the sequence it stores. Collision and hit
 * tests use currentFrame and the foot rectangle left by the last drawAt, and on-screen tests read
 * the battle camera from GameScene each time.
 */
package com.game.engine.sprite;

import com.game.input.combat.SkillHandler;
import com.game.act.ActBody;
import com.game.act.ActSequence;
import com.game.act.ActStage;
import com.game.act.ActTrack;
import com.wm1.hsqj.GameScene;

import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.Painter;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.script.condition.Variable;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public abstract class Sprite extends ActStage implements Painter {
	public boolean looping = false;
	public int zOrder;
	public boolean hasCustomBounds = false;
	public int speed;
	public Dimension velocity;
	public int anchorY;
	public int typeId;
	public Point position;
	public ScriptEvaluator skillScript;
	private ActSequence sequenceSet;
	public SkillHandler skillHandler;
	public int flags;
	public int layer;
	public Interpreter interpreter;
	private boolean removed;
	public int collisionWidth;
	private int mode;
	public int visibleTicks;

	private int offsetX;
	private int offsetY;
	private int offsetZ;
	private int offsetChance;
	private Point cameraOffset;
	/**
	 * Foot strip rebuilt on every drawAt: as wide as body 0's body box, collisionHeight tall, and
	 * ending at the sprite's y.
	 */
	private Rectangle collisionRect;
	private int collisionHeight;
	private int blinkTicks = 0;
	private boolean showBounds = false;
	private boolean showBodyBox = false;
	private boolean showAttackBox = false;
	private boolean showTouchBox = false;
	private boolean flipped = false;
	/**
	 * -1 means no sequence yet, so the first selectSequence call always loads one; frameSetIndex
	 * starts at -1 for the same reason.
	 */
	private int selectedSequence = -1;
	private ActTrack frameSet;
	private byte frameSetIndex = -1;
	private int previousFrame = 0;
	private int holdTicks = 0;
	/**
	 * Extra pixels added around both sprite and screen in isOnScreen, so sprites just past the
	 * edge still count as visible.
	 */
	private int margin = 80;
	private boolean active = true;
	private boolean collidable = true;
	private boolean animationHeld = false;
	private int frameIndex;
	private int lastFrameIndex;
	private boolean lastFrameReached = false;
	private byte blinkPeriod;
	private boolean playing = true;
	private short pauseTicks = 0;
	private boolean timedPause = false;
	private int frameTick = 0;
	private ActBody currentFrame;
	private int bodyIndex;
	private int cooldownTicks = 0;
	/**
	 * Counts down once per drawAt; isActive is false while it is above 0.
	 */
	private int cooldown = 0;

	public Sprite() {
		this.speed = 1;
		this.position = new Point();
		this.velocity = new Dimension();
		this.collisionWidth = 40;
		this.visibleTicks = 10;
		this.offsetX = 0;
		this.offsetY = 0;
		this.offsetZ = 0;
		this.offsetChance = 0;
		this.cameraOffset = new Point();
		this.collisionRect = new Rectangle();
		this.collisionHeight = 3;
	}

	public Sprite(String actName, int cacheLevel) {
		this();
		this.act = this.loadAct(actName, null, cacheLevel);
	}

	private int frameCount() {
		return this.frameSet != null ? this.frameSet.indexCount() : 0;
	}

	// type 1 tests against the other sprite's foot rectangle instead of its body boxes
	private final boolean collidesWithFrame(Sprite otherSprite, int type) {
		boolean collision = false;
		if (otherSprite != null && otherSprite.currentFrame != null && this.currentFrame != null) {
			if (this.currentFrame.hasAttack()) {
				Rectangle[] attackBoxes = this.currentFrame.getAttackBoxes();
				int attackCount = attackBoxes.length;

				// Each attack box of this frame, placed at this sprite's position, is tested
				// against every body box of the other sprite; the labelled break ends both loops
				// at the first overlap.
				search: for (int attackIndex = 0; attackIndex < attackCount; ++attackIndex) {
					Rectangle rect = attackBoxes[attackIndex];
					Rectangle selfRect = rect.copy();
					selfRect.translate(this.cameraTrack);
					Rectangle[] otherRects = otherSprite.currentFrame.getBodyBoxes();
					int otherCount = otherRects.length;

					for (int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
						Rectangle otherRect = otherRects[otherIndex];
						Rectangle compareRect = otherRect.copy();
						// Type 1 compares with the foot rectangle once per body box of the other
						// frame, so it can only hit when that frame has at least one body box.
						if (type == 1) {
							compareRect = otherSprite.collisionRect;
						} else {
							compareRect.translate(otherSprite.cameraTrack);
						}

						if (selfRect.overlaps(compareRect)) {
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
		// Skips the work when the track is already current unless forced. Indices are clamped:
		// with 3 tracks, 5 becomes 2 and -1 becomes 0.
		if (this.frameSetIndex != index || forceUpdate) {
			if (index > this.sequenceSet.trackCount() - 1) {
				index = this.sequenceSet.trackCount() - 1;
			}

			this.frameSetIndex = (byte) (index < 0 ? 0 : index);
			// An empty track still becomes frameSetIndex, but frameSet keeps the previous track;
			// frameIndex is kept only while it fits the new track.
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
		this.removed = true;
	}

	public final boolean isRemoved() {
		return this.removed;
	}

	public final void startCooldown() {
		// Starts the cooldown from the length set by setCooldownTicks; drawAt counts it down.
		this.cooldown = this.cooldownTicks;
	}

	public final boolean isBlinking() {
		return this.blinkTicks > 0;
	}

	@Override
	public final void selectSequence(int index) {
		if (this.act != null && this.act.getSequence(0) != null) {
			// Cleared even when the index equals the current sequence, which is otherwise left
			// untouched.
			this.animationHeld = false;
			if (this.selectedSequence != index) {
				if (index > this.act.sequenceCount() - 1) {
					index = this.act.sequenceCount() - 1;
				}

				this.selectedSequence = index < 0 ? 0 : index;
				this.sequenceSet = this.act.getSequence(this.selectedSequence);
				// The current track index is reapplied with force and clamped to the new
				// sequence's track count, so the sprite keeps its track position; on first use -1
				// becomes 0.
				this.setFrameSet(this.frameSetIndex, true);
				// Gives collision tests and isStriking a frame before the first draw.
				this.currentFrame = this.act.getBody(0);
			}

		}
	}

	@Override
	public final void moveCamera(int x, int y) {
		this.cameraTrack.set(x, y);
		// Keeps the public position equal to the camera track point.
		this.position.setTo(this.cameraTrack);
	}

	public final void playSequence(int sequence, boolean flipped) {
		// The number selects a track of the current sequence through setFrameSet; flipped is set
		// afterwards and read by drawFrame.
		this.playSequence(sequence);
		this.flipped = flipped;
	}

	public final void loadSequences(String actName, int cacheLevel) {
		this.act = this.loadAct(actName, null, cacheLevel);
	}

	@Override
	public void write(Interpreter caller, int code) {
	}

	public final void setSkillScript(ScriptEvaluator skillScript) {
		this.skillScript = skillScript;
		if (this.skillHandler != null) {
			this.skillHandler.setScript(skillScript);
		}

		// skillScript must be non-null; setOffsets takes the values only if the array has exactly
		// four entries.
		this.setOffsets(skillScript.getValues(4, 4));
	}

	@Override
	public void write(Variable args, int code) {
	}

	public void setVelocity(Dimension amount) {
		this.velocity.setSize(amount);
	}

	public void onDraw(Graphics gfx) {
	}

	public final void drawAt(Graphics gfx, int x, int y) {
		if (this.previousFrame != this.frameIndex) {
			this.previousFrame = this.frameIndex;
		}

		this.actorTrack.set(x, y);
		if (this.frameSet != null && this.frameCount() > 0 && this.isEnabled()) {
			if (this.frameIndex > this.lastFrameIndex) {
				this.frameIndex = 0;
			}

			this.drawFrame(gfx, this.frameSet.getIndex(this.frameIndex), x, y);
			// The camera is read on every draw, and the cached offset also serves
			// getScreenPosition.
			this.cameraOffset = GameScene.battle.getCamera();
			Rectangle body = this.act.getBody(0).getBodyBox();
			// Example: body width 40, cameraTrack (100, 200) and collisionHeight 3 give a 40 by 3
			// strip at (80, 197).
			this.collisionRect.setPosition(this.cameraTrack.x - body.width / 2, this.cameraTrack.y - this.collisionHeight);
			this.collisionRect.setSize(body.width, this.collisionHeight);
			// Debug overlay: the foot strip drawn with the camera offset, plus a one-pixel mark at
			// the draw point.
			if (this.showBounds) {
				this.collisionRect.drawLabel(gfx, this.cameraOffset.x, this.cameraOffset.y, 65280, "");
				gfx.setColor(16711680);
				gfx.strokeRect(x, y, 1, 1);
			}

			if (this.playing) {
				this.lastFrameReached = false;
				// A frame lasts its tick count plus holdTicks draw calls; with 3 and 0, frameTick
				// restarts at 1 and the third later call advances. Passing the last frame sets
				// lastFrameReached, which the next playing call clears, and releases
				// animationHeld.
				if (this.frameTick >= this.frameSet.getTicks(this.frameIndex) + this.holdTicks) {
					this.frameTick = 0;
					if (this.frameIndex == this.lastFrameIndex) {
						this.lastFrameReached = true;
						this.animationHeld = false;
					}

					++this.frameIndex;
				}

				++this.frameTick;
			}

			// The pause runs down only while frames are drawn, so a disabled or blinked-off sprite
			// stays paused longer.
			if (this.timedPause) {
				--this.pauseTicks;
				if (this.pauseTicks == 0) {
					this.playing = true;
					this.timedPause = false;
				}
			}
		}

		// Unlike the pause, the cooldown runs down on every call, even while disabled.
		if (this.cooldown > 0) {
			--this.cooldown;
		}

		// blinking: visible only on every blinkPeriod-th tick until the count runs out
		if (this.blinkTicks > 0) {
			--this.blinkTicks;
			// Calling super skips the override, which would cancel the blink. Example:
			// startBlink(3, 4) gives 12 ticks, visible when 8, 4 and 0 remain; at 0 the override
			// re-enables the sprite and clears the blink state.
			super.setEnabled(this.blinkTicks % this.blinkPeriod == 0);

			if (this.blinkTicks <= 0) {
				this.setEnabled(true);
			}
		}

	}

	public final void drawFrame(Graphics gfx, int bodyIndex, int x, int y) {
		this.drawBody(gfx, bodyIndex, x, y, this.flipped);
	}

	public final void drawBody(Graphics gfx, int bodyIndex, int x, int y, boolean mirrored) {
		if (mirrored) {
			this.currentFrame = this.act.getBody(bodyIndex).copy();
		} else {
			this.currentFrame = this.act.getBody(bodyIndex);
		}

		this.bodyIndex = bodyIndex;
		if (this.currentFrame != null) {
			this.currentFrame.paintSprites(gfx, new Point(x, y));
			// Overlay kinds 0, 1 and 2 follow the body, attack and touch box flags.
			if (this.showBodyBox) {
				this.currentFrame.drawBoxes(gfx, x, y, 0);
			}

			if (this.showAttackBox) {
				this.currentFrame.drawBoxes(gfx, x, y, 1);
			}

			if (this.showTouchBox) {
				this.currentFrame.drawBoxes(gfx, x, y, 2);
			}
		}

	}

	public final void drawAtPoint(Graphics gfx, Point point) {
		int x = point.x;
		int y = point.y;
		this.cameraOffset = GameScene.battle.getCamera();
		// Turns a point into draw coordinates by adding the battle camera offset.
		this.drawAt(gfx, x + this.cameraOffset.x, y + this.cameraOffset.y);
	}

	@Override
	public final void setCamera(Point value) {
		// A null point leaves the position unchanged.
		if (value != null) {
			this.moveCamera(value.x, value.y);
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
			// A chance of 0 is read as 100, so randomOffset then keeps the x offset on any roll up
			// to 100.
			if (this.offsetChance == 0) {
				this.offsetChance = 100;
			}
		}

	}

	public final boolean canInteractWith(Sprite otherEntity) {
		// isOnScreen also refreshes the cached camera offset.
		return this.isEnabled() && this.collidable && this.isOnScreen() && this != otherEntity;
	}

	public final Rectangle getSizeTo(Sprite otherEntity) {
		Rectangle rect = new Rectangle();
		Point ptB = otherEntity.cameraTrack;
		rect.setSize(this.cameraTrack.absXDifference(ptB), this.cameraTrack.absYOffset(ptB));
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
		// Arrays not exactly two long are ignored.
		if (values.length == 2) {
			this.setSequenceAndFrame(values[0], values[1]);
		}
	}

	public final boolean containsPoint(Point value) {
		// Custom bounds use the current frame's body box at the sprite's position; otherwise the
		// foot strip from the last drawAt is used.
		if (this.hasCustomBounds) {
			Rectangle rect = this.currentFrame.getBodyBox().copy();
			rect.translate(this.cameraTrack);
			return rect.containsPoint(value);
		} else {
			return this.collisionRect.containsPoint(value);
		}
	}

	public final ActBody getBody(int index) {
		// Returns null outside 0 to bodyCount - 1 instead of asking the act.
		return index >= 0 && index < this.act.bodyCount() ? this.act.getBody(index) : null;
	}

	public final void setSequenceAndFrame(int sequence, int frame) {
		// selectSequence keeps the old track index; the forced call then moves to the requested
		// track, clamped to the new sequence's count.
		this.selectSequence(sequence);
		this.setFrameSet(frame, true);
	}

	public void onCollide(Sprite otherEntity) {
	}

	public final void setShowBodyBox(boolean draw) {
		this.showBodyBox = draw;
	}

	public final Point offsetPosition(int x, int y) {
		return this.cameraTrack.offset(x, y);
	}

	public final void playSequence(int sequence) {
		this.animationHeld = false;
		if (this.hasSequences()) {
			// Not forced, so asking for the current track does not restart it; nothing happens
			// until the act has loaded.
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
		// Example: offsetChance 30 and a roll of 45 zero the x offset, while a roll of 30 keeps
		// it; y and z always pass through.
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
		// Out-of-range indices fall back to 0, and landing on 0 clears lastFrameReached.
		if (this.frameIndex > this.frameCount() - 1 || this.frameIndex < 0) {
			this.frameIndex = 0;
		}

		if (this.frameIndex == 0) {
			this.lastFrameReached = false;
		}

	}

	public final void startBlink(int count, int delay) {
		this.blinkPeriod = (byte) delay;
		// Total blink length is period times count; the period is stored as a byte.
		this.blinkTicks = this.blinkPeriod * count;
	}

	public final void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public final boolean collidesWithBody(Sprite value) {
		return this.collidesWithFrame(value, 0);
	}

	public final int getBodyIndex() {
		return this.bodyIndex;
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
			this.playing = false;
			this.pauseTicks = (short) value;
		} else if (value == 0) {
			this.playing = true;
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

	public final int getFrameSetCount() {
		return this.sequenceSet != null ? this.sequenceSet.trackCount() : 0;
	}

	public final void setMargin(int value) {
		this.margin = value;
	}

	// draw depth: SpriteList sorts by depth * 1000 + y (-1 behind, 1 in front)
	public final void setGroup(int depth) {
		this.zOrder = depth;
	}

	public final int getGroup() {
		return this.zOrder;
	}

	@Override
	public final void setEnabled(boolean value) {
		super.setEnabled(value);
		// Any direct enable or disable cancels a running blink.
		this.startBlink(0, 0);
	}

	public final ActTrack getFrameSet() {
		return this.frameSet;
	}

	public final void setCooldownTicks(int value) {
		this.cooldownTicks = value;
		// Clears a running cooldown, so the new length applies from the next startCooldown.
		this.cooldown = 0;
	}

	public final ActBody getCurrentFrame() {
		return this.currentFrame;
	}

	public final void setCollisionHeight(int value) {
		this.collisionHeight = value;
	}

	public final int getTotalTicks() {
		// Needs a track to have been chosen; frameSet is null until then.
		return this.frameSet.totalTicks();
	}

	public final byte getFrameSetIndex() {
		return this.frameSetIndex;
	}

	public final int getPreviousFrameIndex() {
		// Gives -1 on frame 0, and lastFrameIndex right after the last frame advanced.
		return this.frameIndex - 1;
	}

	public final Point getAnchor() {
		return new Point(this.cameraTrack.x, this.cameraTrack.y + this.anchorY);
	}

	public final Rectangle getCollisionRect() {
		return this.collisionRect;
	}

	public final boolean hasSequences() {
		boolean hasSequences = false;

		try {
			// Any exception, such as one from a null act, counts as not loaded.
			hasSequences = this.act.loaded;
		} catch (Exception e) {
			hasSequences = false;
		}

		return hasSequences;
	}

	public final Point getScreenPosition() {
		// Before any draw or screen test sets cameraOffset, the camera track point itself is
		// returned.
		return this.cameraOffset != null ? this.cameraTrack.offset(this.cameraOffset.x, this.cameraOffset.y) : this.cameraTrack;
	}

	public final void play() {
		this.playing = true;
	}

	public final boolean isStriking() {
		// currentFrame must already be set, as selectSequence or a draw does; a held animation or
		// a running cooldown counts as not striking.
		return this.isActive() && this.currentFrame.hasAttack() && this.playing && !this.animationHeld;
	}

	@Override
	public String toString() {
		return String.valueOf(this.getActId()) + this.getActName() + ":" + this.getScreenPosition() + ":" + this.isOnScreen() + ":" + this.hasSequences();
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

	public final boolean isPlaying() {
		return this.playing;
	}

	public final boolean isCollidable() {
		return this.collidable;
	}

	public final boolean isOnScreen() {
		if (this.act == null) {
			return false;   // a sprite with no look, such as a trap, is never on screen
		}
		Point position = this.getAnchor();
		this.cameraOffset = GameScene.battle.getCamera();
		Rectangle boundingBox = this.act.getBody(0).getBodyBox();
		// left is the body's right edge plus margin. Example: anchor (500, 300), body 40 by 60,
		// margin 80, camera (-400, -100) and screen 240 by 320 give 620 > 400, 440 > 100, 500 <
		// 720 and 300 < 500, so the sprite is on screen.
		int left = position.x + boundingBox.width + this.margin;
		int top = position.y;
		int bottom = boundingBox.height + top + this.margin;
		int screenRight = Math.abs(this.cameraOffset.x) + screenWidth + this.margin;
		int screenTop = Math.abs(this.cameraOffset.y) + screenHeight + this.margin;
		return left > Math.abs(this.cameraOffset.x) && bottom > Math.abs(this.cameraOffset.y) && position.x < screenRight && position.y < screenTop;
	}
}
