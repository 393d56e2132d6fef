/*
 * One point of an AutoHunter route, read from a script together with a hold time, step size, link
 * flag and turn mode.
 */
package com.game.input.combat;

import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEvaluator;

final class Waypoint {

    private boolean reachable;

    int posX;

    int posY;

    int turnMode;

    public int holdTime;

    public int step;

    public boolean linked;

    final AutoHunter owner;

    public Waypoint(AutoHunter owner, ScriptEvaluator evaluator) {
        this.owner = owner;
        this.reachable = true;
        Point point = evaluator.getPoint(0);
        this.posX = point.x;
        this.posY = point.y;

        // For owners in states below 3, y is clamped to 200..390 and the point is marked
        // unreachable; the walkability test below checks the point as read, before clamping.
        if (owner.owner.statCtrl.getState() < 3) {
            if (this.posY < 200) {
                this.reachable = false;
                this.posY = 200;
            }
            if (this.posY > 390) {
                this.reachable = false;
                this.posY = 390;
            }
        }
        if (!GameScene.battle.canMoveTo(point, null)) {
            this.reachable = false;
        }
        this.holdTime = evaluator.getIntOr(1, 0);
        this.step = evaluator.getIntOr(2, 0);
        if (this.step <= 0) {
            this.step = owner.owner.getStep();
        }
        this.linked = evaluator.isTrue(3);
        this.turnMode = owner.turnMode;
        // Owner level overrides the hunter's turn mode: above 35 it always follows the leader (1),
        // above 15 it picks at random (2).
        if (owner.owner.level > 35) {
            this.turnMode = 1;
        }
        else if (owner.owner.level > 15) {
            this.turnMode = 2;
        }
    }

    public final boolean isReachable() {
        return this.reachable;
    }
}
