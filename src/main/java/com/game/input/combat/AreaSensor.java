/*
 * Tracks an NPC's detection areas and tests whether a target sprite falls inside them. loadRects
 * takes an attack box, a list of target boxes and a patrol box from the owner's bodies 0, 1 and 2.
 * updateRects then places visionRect from the attack box, optionally rotated to the owner's
 * facing. checkTarget records the target and the index of its matching box, which isInRange and
 * hasTarget read afterwards, so it must run first. draw overlays the boxes as selected by flags
 * and showPatrol.
 */
package com.game.input.combat;

import com.game.act.ActBody;
import com.game.engine.sprite.Sprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class AreaSensor {

    /**
     * Touch boxes of body 1, kept in owner-local coordinates; every test and draw copies each one
     * and translates the copy by the owner's camera, so the stored array is never shifted.
     */
    public Rectangle[] targets;

    /**
     * Unlike targets, this box is translated by the owner's camera once in loadRects and then used
     * as is.
     */
    public Rectangle patrolRect;

    com.game.input.Npc owner;

    public Rectangle visionRect;

    public Rectangle attackRect;

    public boolean showPatrol;

    private Sprite target;

    /**
     * Index of the first target box that held the target at the last checkTarget, or -1 when none
     * did.
     */
    private int targetIndex;

    public byte flags;

    boolean hasRange;

    public AreaSensor(com.game.input.Npc owner) {
        this.visionRect = new Rectangle();
        this.attackRect = new Rectangle();

        this.hasRange = false;
        this.patrolRect = new Rectangle();
        this.targetIndex = -1;
        this.owner = owner;

    }

    /**
     * Where body 1 or 2, or its box list, is absent, the previous targets or patrolRect value is
     * kept.
     */
    public final void loadRects() {

        ActBody actBody = this.owner.getBody(0);
        Rectangle[] rectList = actBody.getTouchBoxes();
        if (actBody != null && rectList != null) {
            this.attackRect = rectList[0].copy();
        }

        actBody = this.owner.getBody(1);
        if (actBody != null) {
            rectList = actBody.getTouchBoxes();
            if (rectList != null) {
                this.targets = rectList;
            }
        }

        actBody = this.owner.getBody(2);
        if (actBody != null) {
            rectList = actBody.getTouchBoxes();
            if (rectList != null) {
                this.patrolRect = rectList[0].copy();
                this.patrolRect.translate(this.owner.getCamera());
            }
        }
    }

    /**
     * Returns true when the target's screen position is inside visionRect or its camera point is
     * inside any translated target box; the scan stops at the first match, so targetIndex is the
     * lowest matching index.
     */
    public final boolean checkTarget(Sprite target) {

        this.target = target;

        boolean canSeeTarget = this.visionRect.containsPoint(target.getScreenPosition());
        this.targetIndex = -1;
        if (this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                Rectangle touchRect = this.targets[i].copy();
                touchRect.translate(this.owner.getCamera());
                if (touchRect.containsPoint(target.getCamera())) {
                    this.targetIndex = i;
                    break;
                }
            }
        }
        boolean isTargetVisible = this.targetIndex >= 0;
        return canSeeTarget || isTargetVisible;
    }

    /**
     * Uses the target stored by checkTarget, so it needs a prior checkTarget call. Returns true
     * only when the translated box at index through contains the target's camera point; other
     * matching boxes are ignored.
     */
    public final boolean isInRange(int through) {

        if (this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                Rectangle touchRect = this.targets[i].copy();
                touchRect.translate(this.owner.getCamera());
                if (touchRect.containsPoint(this.target.getCamera())) {
                    if (i == through) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void updateRects(int dx, int dy) {

        int top;
        int left;
        int width;
        int height;
        if (this.hasRange) {
            // rotate the attack box to match the owner's facing
            switch (this.owner.getFacing()) {
                // Example with attackRect x=10, y=-5, 40x20 and origin (100, 200): facing 0 gives
                // a 40x20 box at (110, 195); facing 1 mirrors it vertically to top 185; facing 2
                // swaps axes to 20x40 at (95, 150); facing 3 also mirrors horizontally to left 85.
                case 0:
                    top = dy + this.attackRect.y;
                    left = dx + this.attackRect.x;
                    width = this.attackRect.width;
                    height = this.attackRect.height;
                    break;

                case 1:
                    top = dy - (this.attackRect.y + this.attackRect.height);
                    left = dx + this.attackRect.x;
                    width = this.attackRect.width;
                    height = this.attackRect.height;
                    break;

                case 2:
                    top = dy - (this.attackRect.x + this.attackRect.width);
                    left = dx + this.attackRect.y;
                    width = this.attackRect.height;
                    height = this.attackRect.width;
                    break;

                case 3:
                    top = dy - (this.attackRect.x + this.attackRect.width);
                    left = dx - (this.attackRect.y + this.attackRect.height);
                    width = this.attackRect.height;
                    height = this.attackRect.width;
                    break;

                default:
                    top = 0;
                    left = 0;
                    width = 0;
                    height = 0;
                    break;
            }
            this.visionRect.setPosition(left, top);
            this.visionRect.setSize(width, height);
        }
        else {
            this.visionRect.setPosition(dx + this.attackRect.x, dy + this.attackRect.y);
            this.visionRect.setSize(this.attackRect.width, this.attackRect.height);
        }
    }

    public final void draw(Graphics g) {
        Point cameraOffset = GameScene.battle.getCamera();

        // Draws the vision box, with the hunter's pauseTicks above it, when flags is odd and
        // positive.
        if (this.flags % 2 == 1) {
            this.visionRect.drawLabel(g, 0, this.owner.layerOffset, 0x0, "\u89c6\u91ce");

            g.drawStringAligned(this.owner.hunter.pauseTicks + "", this.visionRect.x
                    + this.visionRect.width / 2, this.visionRect.y, 0x0);
        }

        // Integer division makes this true only for flags 2 or 3.
        if (this.flags / 2 == 1 && this.targets != null) {
            for (int i = 0, length = this.targets.length; i < length; i++) {
                Rectangle touchRect = this.targets[i].copy();
                touchRect.translate(this.owner.getCamera());
                touchRect.drawLabelAt(g, cameraOffset, 0xff00ff, "\u653b\u51fb\u8303\u56f4:" + i);
            }
        }

        if (this.showPatrol) {
            this.patrolRect.drawLabelAt(g, cameraOffset, 0x0, "\u5de1\u903b");
        }
    }

    public final boolean hasTarget() {
        return this.targetIndex >= 0;
    }
}
