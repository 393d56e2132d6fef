/*
 * Moves an NPC over several ticks in one direction by querying the owner's obstacle scanner and
 * applying the result through the hunter's moveBy. configure sets the motion, load fills it from a
 * script, and update advances it once per tick. isDone reports when the remaining distance is used
 * up.
 */
package com.game.input.combat;

import com.game.sprite.ObstacleScanner;
import com.wm1.hsqj.GameScene;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Skill {

    private int remaining;

    private int direction;

    private byte mode;

    private byte hitIndex;

    private byte cooldown;

    private int flags;

    private int duration;

    private boolean loop;

    private boolean finishPending;

    private boolean paused;

    private com.game.input.Npc owner;

    private ObstacleScanner scanner;

    public Skill(com.game.input.Npc owner) {
        this.remaining = 0;
        this.paused = false;
        this.owner = owner;
        this.scanner = this.owner.obstacles;
    }

    public final void play(int distance, byte direction, int duration) {
        this.configure(distance, direction, duration, 1, 0, 1);
    }

    /**
     * Applies when force is 0, or when force is 1 and the skill is not paused; play passes 1,
     * while load and stop pass 0 and so always apply.
     */
    public final void configure(int distance, int direction, int duration, int mode, int flags,
            int force) {
        if (!this.paused && force == 1 || force == 0) {
            this.hitIndex = -1;
            this.remaining = distance;
            this.direction = direction;
            this.duration = duration;
            this.flags = flags;
            this.mode = (byte) mode;
        }
    }

    public final void load(ScriptEvaluator evaluator) {
        int[] range = evaluator.getValues(0, 3);
        // A duration of 0 is derived from how many halvings the distance survives: 20 halves to
        // 10, 5, 2, 1, 0, giving 5.
        if (range[1] == 0) {
            int duration = range[0];
            for (int i = 1; i < 100; i++) {
                duration /= 2;
                if (duration <= 0) {
                    range[1] = i;
                    break;
                }
            }
        }
        byte mode = (byte) evaluator.getIntOr(1, 0);
        int altFacing = this.owner.isFlipped() ? 3 : 2;
        byte facing;
        // A negative distance means moving along the owner's state code; otherwise the direction
        // is 3 when flipped and 2 when not.
        if (range[0] < 0) {
            facing = this.owner.getStateCode();
            range[0] = -range[0];
        }
        else {
            facing = (byte) altFacing;
        }
        this.configure(range[0], facing, range[1], mode, range[2], 0);
        evaluator.getValues(1, 2);
        this.cooldown = (byte) evaluator.getIntOr(2, 0);
        this.hitIndex = (byte) evaluator.getIntOr(3, -1);
        this.loop = evaluator.isTrue(4);
        if (mode == 3) {
            this.finishPending = true;
        }
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isReady() {
        return this.cooldown <= 0;
    }

    /**
     * After a mode 3 load, the first tick the scanner reports a kind-0 blocker while not paused
     * runs the collision callbacks once, then clears finishPending.
     */
    public final void update() {
        if (this.scanner != null
                && this.scanner.blocker != null
                && this.scanner.blocker.isKind(0)
                && this.finishPending) {

            com.game.input.Npc target = (com.game.input.Npc) this.scanner.blocker;
            if (!this.paused) {
                target.onCollide(target);

                if (this.loop) {
                    target.canCollideWith(target);
                }
                this.finishPending = false;
            }
        }

        if (this.cooldown > 0) {
            this.cooldown--;
        }

        // Each tick scans the remaining distance, moves by what the scan returns and, when flags
        // is 0, halves it. If every scan returned the full request, distance 20 would move 20, 10,
        // 5, 2 and 1. Motion ends when a scan returns 0 or less or duration reaches 0.
        if (this.remaining > 0) {

            if (this.hitIndex >= 0) {
                this.owner.onHit(this.hitIndex);
            }
            // motionScanning is raised only for the player and only around the scan.
            if (this.owner == GameScene.player) {
                GameScene.player.motionScanning = true;
            }

            int result;
            switch (this.mode) {
                case 2:
                    // mode 2 scans across first, then continues like modes 1 and 3
                    this.scanner.scanAcross(this.direction, this.remaining);
                case 1:
                case 3:
                    result = this.scanner.scanForward(this.direction, this.remaining);
                    break;
                default:
                    result = this.scanner.scanBackward(this.direction, this.remaining);
                    break;
            }

            if (this.owner == GameScene.player) {
                GameScene.player.motionScanning = false;
            }

            if (result <= 0) {
                this.remaining = 0;
            }
            else {
                this.remaining = result;
                this.owner.hunter.moveBy(this.direction, this.remaining);

                if (this.flags == 0) {
                    this.remaining /= 2;
                }
                this.duration--;
                if (this.duration <= 0) {
                    this.remaining = 0;
                    this.hitIndex = -1;
                }
            }
        }
    }

    public final void stop() {
        this.configure(0, 0, 0, 0, 0, 0);
    }

    public final boolean isDone() {
        return this.remaining <= 0;
    }
}
