/*
 * Moves an NPC on its own, either along a looped list of waypoints through followRoute or by
 * wandering through think. Both paths move through tryStep, which asks the owner's obstacle
 * scanner how far the owner can go in a direction code and shifts it with moveBy, where 0, 1, 2
 * and 3 mean up, down, left and right. Movement only happens while both this instance's flag and
 * the static switch shared by every hunter are on. cooldown, waitTicks and idleTicks carry timing
 * between calls, so these methods run once per tick.
 */
package com.game.input.combat;

import com.wm1.hsqj.GameScene;

import java.util.Vector;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEvaluator;

public final class AutoHunter extends GameComponent {
    private boolean huntEnabled;

    private Vector waypoints;

    /**
     * Static, so setGlobalEnabled stops or resumes every hunter at once.
     */
    private static boolean globalEnabled = true;

    private int cooldown;

    private int reactDelay;

    private int waitTicks;

    private int attackRange;

    private int waypointIndex;

    public int[] cells;

    public boolean visible;

    com.game.input.Npc owner;

    /**
     * Ticks since tryAction last issued a turn; set to 1000 for a new or reached waypoint so the
     * next leg turns immediately.
     */
    public int idleTicks;

    public int pauseTicks;

    byte turnMode;

    public AutoHunter(com.game.input.Npc owner) {

        this.waypoints = new Vector();
        this.waypointIndex = 0;
        this.idleTicks = 0;
        this.huntEnabled = true;
        this.owner = owner;
        this.pauseTicks = randomBetween(20, 40);

    }

    public static void setGlobalEnabled(boolean enabled) {
        globalEnabled = enabled;
    }

    /**
     * Moves by whatever distance scanForward reports for one step of the owner's speed; returns
     * false when disabled or when the scan reports no room.
     */
    private boolean tryStep(byte dir) {
        boolean moved = false;
        if (this.huntEnabled && globalEnabled) {

            int speed = this.owner.getStep();
            int stepNum = this.owner.obstacles.scanForward(dir, speed);
            if (stepNum > 0) {
                this.moveBy(dir, stepNum);
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Issues a turn only once idleTicks passes 10: mode 0 applies the state for dir, mode 1
     * follows the leader, mode 2 picks one of these at random, and any other mode only resets the
     * counter. The step itself is tried on every call.
     */
    private boolean tryAction(int mode, byte dir) {
        if (this.idleTicks > 10) {

            switch (mode) {
                case 0:
                    this.owner.applyState(dir);
                    break;
                case 1:
                    this.owner.followLeader();
                    break;
                case 2:
                    if (randomBetween(0, 100) > 50) {
                        this.owner.applyState(dir);
                    }
                    else {
                        this.owner.followLeader();
                    }
                    break;
            }
            this.idleTicks = 0;
        }
        return tryStep(dir);
    }

    private boolean isActive() {

        return this.huntEnabled && globalEnabled;
    }

    /**
     * Example: min 4, delta 1 and owner level 20 give attackRange 2, raised to the floor of 3, and
     * reactDelay 4 + 20 / 7 = 6.
     */
    public final void setRange(int min, int delta) {
        this.attackRange = (delta * 2);
        this.reactDelay = min + this.owner.level / 7;
        if (this.attackRange < 3) {
            this.attackRange = 3;
        }
        if (this.reactDelay <= 0) {
            this.reactDelay = 1;
        }
    }

    /**
     * Restarts the route at its first waypoint; a waypoint marked unreachable by its constructor
     * is dropped, yet idleTicks is still set.
     */
    public final void addWaypoint(ScriptEvaluator evaluator) {
        waypointIndex = 0;
        Waypoint waypoint = new Waypoint(this, evaluator);
        if (waypoint.isReachable()) {
            this.waypoints.addElement(waypoint);
        }
        this.idleTicks = 1000;
    }

    public final void draw(Graphics g) {

        if (!this.visible) {
            return;
        }
        g.setColor(0xff0000);

        // Waypoints hold world coordinates, so each is shifted by the battle camera; the first
        // segment starts from the owner's screen position.
        for (int i = 0; i < this.waypoints.size(); i++) {
            Point offset = GameScene.battle.getCamera();
            if (i == 0) {
                Waypoint firstPoint = (Waypoint) this.waypoints.elementAt(0);
                Point npcPos = this.owner.getScreenPosition();
                g.drawLine(npcPos.x, npcPos.y, firstPoint.posX + offset.x, firstPoint.posY
                        + offset.y);
            }
            else {
                Waypoint prevPoint = (Waypoint) this.waypoints.elementAt(i - 1);
                Waypoint currPoint = (Waypoint) this.waypoints.elementAt(i);
                g.drawLine(offset.x + prevPoint.posX, offset.y + prevPoint.posY, offset.x
                        + currPoint.posX, offset.y + currPoint.posY);
            }
        }
    }

    /**
     * Runs one tick of route following and returns true on a tick where the current waypoint
     * counts as reached. It assumes waypointIndex lies inside the list, which the wraparound below
     * keeps.
     */
    public final boolean followRoute(int stateDir) {
        boolean isMovingX = false;
        boolean isMovingY = false;
        this.cooldown--;

        if (this.waypoints.size() > 0) {

            if (this.owner.canMove()) {

                // cooldown is decreased before this check, so a holdTime of h set on arrival keeps
                // the owner still for h further calls.
                if (this.cooldown >= 0) {
                    return false;
                }

                Waypoint currWayPoint = (Waypoint) this.waypoints
                        .elementAt(this.waypointIndex);
                this.idleTicks += 1;

                byte step = this.owner.step;
                if (this.isActive()) {
                    this.owner.startWalk();
                    int distanceX = this.owner.cameraTrack.x - currWayPoint.posX;
                    int distanceY = this.owner.cameraTrack.y - currWayPoint.posY;

                    // Travels along the axis with the larger gap: tryAction turns along that axis
                    // while tryStep nudges along the other, and the else branch swaps the roles.
                    // From (100, 300) toward (180, 290) the x gap of 80 wins, so it turns right
                    // (3) and steps up (0).
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        this.owner.setStep(currWayPoint.step);
                        if (this.owner.cameraTrack.x < currWayPoint.posX) {
                            isMovingX = tryAction(currWayPoint.turnMode, (byte) 3);
                        }
                        else if (this.owner.cameraTrack.x > currWayPoint.posX) {
                            isMovingX = tryAction(currWayPoint.turnMode, (byte) 2);
                        }

                        if (distanceY > 0) {
                            isMovingX = tryStep((byte) 0);
                            isMovingY = true;
                        }
                        else if (distanceY < 0) {
                            isMovingX = tryStep((byte) 1);
                            isMovingY = true;
                        }
                        else {
                            isMovingY = true;
                        }
                    }
                    else {
                        if (this.owner.cameraTrack.y < currWayPoint.posY) {
                            isMovingY = tryAction(currWayPoint.turnMode, (byte) 1);
                        }
                        else if (this.owner.cameraTrack.y > currWayPoint.posY) {
                            isMovingY = tryAction(currWayPoint.turnMode, (byte) 0);
                        }
                        else {
                            isMovingY = true;
                        }

                        if (distanceX < 0) {
                            isMovingY = tryStep((byte) 3);
                            isMovingX = false;
                        }
                        else if (distanceX > 0) {
                            isMovingY = tryStep((byte) 2);
                            isMovingX = false;
                        }
                    }

                    // snap onto the waypoint once closer than one step
                    if (Math.abs(this.owner.cameraTrack.x - currWayPoint.posX) < step) {
                        this.owner.cameraTrack.x = currWayPoint.posX;
                    }

                    if (Math.abs(this.owner.cameraTrack.y - currWayPoint.posY) < step) {
                        this.owner.cameraTrack.y = currWayPoint.posY;
                    }

                    // Reached means both coordinates match, or one matches and the flag left by
                    // the other axis's movement is false.
                    boolean lockedY = this.owner.cameraTrack.y == currWayPoint.posY && !isMovingX;
                    boolean lockedX = this.owner.cameraTrack.x == currWayPoint.posX && !isMovingY;
                    boolean arrived = this.owner.cameraTrack.x == currWayPoint.posX && this.owner.cameraTrack.y == currWayPoint.posY;
                    if (arrived || lockedX) {
                        isMovingX = true;
                    }
                    else if (lockedY) {
                        isMovingX = true;
                    }
                    else {
                        isMovingX = false;
                    }
                }
                else {
                    isMovingX = false;
                }

                boolean completed = isMovingX;
                // Arrival is acted on only when stateDir is 0; otherwise true is returned without
                // advancing the route.
                if (completed && stateDir == 0) {
                    this.idleTicks = 1000;
                    // holdTime becomes the pause before the next leg, and a linked waypoint pushes
                    // eventCounter one past nextEventTick; the index wraps to 0 after the last
                    // waypoint, so the route loops.
                    this.cooldown = currWayPoint.holdTime;
                    if (currWayPoint.turnMode == 1) {
                        this.owner.followLeader();
                    }
                    this.waypointIndex += 1;
                    if (this.waypointIndex > this.waypoints.size() - 1) {
                        this.waypointIndex = 0;
                    }
                    if (currWayPoint.linked) {
                        this.owner.eventCounter = this.owner.nextEventTick + 1;
                    }
                    this.owner.resetState();
                }
                return completed;
            }
            return false;
        }
        return isMovingY;
    }

    public final void clearWaypoints() {
        this.waypoints.removeAllElements();
    }

    /**
     * Offsets by direction: 0 is (0, -amount), 1 is (0, amount), 2 is (-amount, 0), 3 is (amount,
     * 0); any other direction throws ArrayIndexOutOfBoundsException.
     */
    public final void moveBy(int dir, int amount) {
        final int[][] offsets = new int[][] { { 0, -amount }, { 0, amount }, { -amount, 0 },
                { amount, 0 } };
        this.owner.setCameraPos(offsets[dir][0], offsets[dir][1]);
    }

    public final void setHuntEnabled(boolean enabled) {
        this.huntEnabled = enabled;
    }

    /**
     * A single value sets pauseTicks directly, several pick one through randomInRange; loading
     * also discards the current route.
     */
    public final void loadConfig(ScriptEvaluator evaluator) {
        int values[] = evaluator.getValues();
        if (values.length == 1) {
            this.pauseTicks = values[0];
        }
        else {
            this.pauseTicks = randomInRange(values);
        }
        this.turnMode = (byte) evaluator.getIntOr(1, 0);
        this.cells = evaluator.getValues(2, 2);
        this.waypoints.removeAllElements();
    }

    /**
     * Wanders in two phases. While cooldown is positive and waitTicks is spent, it counts down
     * and, once cooldown falls below 2, picks a heading and a walk length. While waitTicks is zero
     * or more it walks that heading and, near the end, stops and draws a new cooldown.
     */
    public final void think() {

        if (!this.owner.canMove() || !this.isActive()) {
            return;
        }
        // Resets to baseStep each tick, replacing any per-waypoint step left by followRoute.
        this.owner.setStep(this.owner.baseStep);

        if (this.cooldown > 0 && this.waitTicks <= 0) {

            this.cooldown--;
            if (this.cooldown >= 2) {
                return;
            }
            this.waitTicks = randomBetween(6, this.reactDelay);
            this.cooldown = 0;
            // When cameraTrack lies outside patrolRect, the owner heads toward position along the
            // larger gap; inside it any heading is chosen at random.
            boolean blocked = this.owner.sensor.patrolRect.containsPoint(this.owner.cameraTrack);
            if (!blocked) {
                int diffX = this.owner.cameraTrack.deltaX(this.owner.position);
                int diffY = this.owner.cameraTrack.deltaY(this.owner.position);
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (this.owner.cameraTrack.x <= this.owner.position.x) {
                        this.owner.setState((byte) 3);
                    }
                    else {
                        this.owner.setState((byte) 2);
                    }
                }
                else {
                    if (this.owner.cameraTrack.y > this.owner.position.y) {
                        this.owner.setState((byte) 0);
                    }
                    else {
                        this.owner.setState((byte) 1);
                    }
                }
            }
            else {
                this.owner.setState((byte) randomBetween(0, 4));
            }
            this.owner.setMode(0);
            this.owner.applyState(this.owner.getFacing());
            return;
        }
        if (this.waitTicks >= 0) {
            this.owner.setMode(1);
            this.waitTicks--;
            // blocked in the current direction: pick a new random one
            if (!this.tryStep(this.owner.getFacing())) {
                this.waitTicks = randomBetween(3, this.reactDelay);
                this.owner.setState((byte) randomBetween(0, 4));
            }
            // Ends the walk once fewer than 2 ticks remain; with attackRange 10 the next cooldown
            // comes from randomBetween(6, 11).
            if (this.waitTicks < 2) {
                this.owner.playAnim(1);
                this.owner.resetState();
                this.cooldown = randomBetween(attackRange - 4, attackRange + 1);
                this.waitTicks = 0;
            }
        }
    }
}
