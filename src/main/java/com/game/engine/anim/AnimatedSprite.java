/*
 * Plays one track of an act's sequence frame by frame, drawing the current body at a given point
 * and advancing frames as paint calls accumulate ticks. selectSequence picks a sequence and resets
 * to its first track, and setFrame switches track and recomputes the last index. Each paintAt call
 * draws, then counts one tick and may move to the next frame. Frame index, tick count and the
 * finished flag are shared between these calls, so a sequence must be selected before setFrame or
 * any paint.
 */
package com.game.engine.anim;

import com.game.act.ActBody;
import com.game.act.ActSequence;
import com.game.act.ActStage;
import com.game.act.ActTrack;

import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.AffineTransform;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.midlet.MIDlet;

public final class AnimatedSprite extends ActStage {
    /**
     * Index of the current track's final frame; frameIndex can sit one past it after an advance
     * until the next paint wraps it to 0.
     */
    private int lastFrameIndex;
    private ActSequence sequenceSet;
    private ActTrack frameSet;
    private int frameIndex;
    private ActBody currentFrame;
    private double pivotX;
    private double pivotY;
    private int previousFrame;
    private int holdTicks;
    private int ticks;
    private boolean playing;
    private boolean finished;
    private int selectedSequence;
    private int sequenceIndex;
    private int rotation;

    public AnimatedSprite() {
        this.previousFrame = 0;
        this.holdTicks = 0;
        this.ticks = 0;
        this.playing = true;
        this.finished = false;
        this.selectedSequence = 0;
    }

    public AnimatedSprite(String actName) {
       this();
       this.act = this.loadAct(actName, null, 0);
    }

    public AnimatedSprite(String actName, ResourcePack resourcePack) {
        this();
        // Differs from the one-argument constructor only in the resource pack and the level 2
        // passed to loadAct.
        this.act = this.loadAct(actName, resourcePack, 2);
    }

    public AnimatedSprite(String actName, ResourcePack resourcePack, byte variant) {
        this();
        this.act = this.loadAct(actName, resourcePack, 0);
    }

    private int frameCount() {
        return this.frameSet != null ? this.frameSet.indexCount() : 0;
    }

    @Override
    public final void selectSequence(int index) {
        this.selectedSequence = index;
        this.sequenceSet = this.act.getSequence(index);
        // Requires act to be loaded; a newly selected sequence always starts on track 0.
        this.setFrame(0);
    }

    public final void paintRotated(Graphics gfx) {
        // Both branches draw at the screen centre; the rotated one turns by rotation degrees
        // around the pivot point.
        if (this.rotation > 0) {
            AffineTransform oldTransform = gfx.getTransform();
            AffineTransform newTransform = gfx.getTransform();
            newTransform.rotate(Math.toRadians(this.rotation), this.pivotX, this.pivotY);
            gfx.concatTransform(newTransform);
            this.paintAt(gfx, screenWidth / 2, screenHeight / 2);
            gfx.concatTransform(oldTransform);
        } else {
            this.paintAt(gfx, screenWidth / 2, screenHeight / 2);
        }

    }

    public final void paintAt(Graphics graphics, int x, int y) {
        if (this.previousFrame != this.frameIndex) {
            this.previousFrame = this.frameIndex;
        }

        this.actorTrack.set(x, y);
        if (this.frameSet != null && this.frameCount() > 0 && this.isEnabled()) {
            // Catches the one-past-the-end index left by the previous paint's advance, which loops
            // the track.
            if (this.frameIndex > this.lastFrameIndex) {
                this.frameIndex = 0;
            }

            int bodyIndex = this.frameSet.getIndex(this.frameIndex);
            this.currentFrame = this.act.getBody(bodyIndex);
            if (this.currentFrame != null) {
                this.currentFrame.paintSprites(graphics, new Point(x, y));
            }

            graphics.setClipRect(MIDlet.getScreenBounds());
            if (this.playing) {
                this.finished = false;
                // A frame lasts its tick count plus holdTicks paints. With 3 and 0, ticks restarts
                // at 1 after an advance and reaches 3 on the third paint of the next frame, which
                // then advances.
                if (this.ticks >= this.frameSet.getTicks(this.frameIndex) + this.holdTicks) {
                    this.ticks = 0;
                    if (this.frameIndex == this.lastFrameIndex) {
                        // finished stays true only until the next playing paint clears it, so
                        // callers must poll isFinished between paints.
                        this.finished = true;
                    }

                    ++this.frameIndex;
                }

                ++this.ticks;
            }
        }

    }

    public final int collidesAt(Point value) {
        // Before any paint has set currentFrame, hit tests fall back to body 0.
        return (this.currentFrame != null ? this.currentFrame : this.getCurrentFrameDef()).hitTest(value);
    }

    public final void setFrame(int index) {
        // An out-of-range index is ignored and the previous track stays. frameIndex is not reset,
        // so on a shorter track paintAt's range check wraps it.
        if (index >= 0 && index < this.sequenceSet.trackCount()) {
            this.sequenceIndex = index;
            this.frameSet = this.sequenceSet.getTrack(index);
        }

        if (this.frameSet != null && this.frameCount() > 0) {
            this.lastFrameIndex = this.frameCount() - 1;
        }

    }

    public final void paintAtPosition(Graphics gfx) {
        Point position = this.cameraTrack;
        this.paintAt(gfx, position.x, position.y);
    }

    public final void setSequenceAndFrame(int sequence, int frame) {
        // selectSequence moves to track 0 first, so an invalid frame leaves the sprite on track 0.
        this.selectSequence(sequence);
        this.setFrame(frame);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final ActBody getCurrentFrameDef() {
        return this.act.getBody(0);
    }

    public final ActBody getCurrentFrame() {
        return this.currentFrame;
    }

    public final int getSequenceIndex() {
        // This is the track index chosen by setFrame, not the selected sequence.
        return this.sequenceIndex;
    }
}
