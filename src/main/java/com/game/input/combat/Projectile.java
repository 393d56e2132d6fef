/*
 * Sprite that follows its owner, drawn each frame at the owner's cameraTrack plus a fixed offset
 * computed once from a script point.
 */
package com.game.input.combat;

import com.game.engine.sprite.Sprite;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Projectile extends Sprite {

    int mode;

    Dimension offset;

    com.game.input.Npc owner;

    boolean trackTarget;

    public Projectile(ScriptEvaluator evaluator, com.game.input.Npc owner) {
        super(evaluator.getString(0), 1);
        this.mode = 0;
        this.offset = new Dimension();
        this.owner = owner;
        // A negative or missing tick count switches to mode 1, in which onDraw never counts down,
        // with 10 as the starting value.
        this.visibleTicks = evaluator.getIntOr(1, -1);
        if (this.visibleTicks < 0) {
            this.mode = 1;
            this.visibleTicks = 10;
        }
        Point point = evaluator.getPoint(2);
        this.setSequenceAndFrame(evaluator.getValues(3, 2));
        this.trackTarget = evaluator.isTrue(4);
        // A point at the origin is replaced by the owner's own position before the offset is taken
        // from it.
        if (point.isOrigin()) {
            point.setTo(owner.cameraTrack);
        }
        this.offset = point.toDimension(owner.cameraTrack);
    }

    @Override
    public final void onDraw(Graphics g) {
        Point position = this.owner.cameraTrack.copy();
        position.x += this.offset.width;
        position.y += this.offset.height;
        this.drawAtPoint(g, position);
        switch (this.mode) {
            case 0:
                this.visibleTicks--;
                break;
        }
        if (this.trackTarget) {
            this.setFlipped(this.owner.isFlipped());
        }
        // Once mode 0 has counted below zero, the visible ticks are restored through
        // resetVisibleTicks.
        if (this.visibleTicks < 0) {
            this.resetVisibleTicks();
        }
    }

    @Override
    public final int getCount() {
        return 7;
    }
}
