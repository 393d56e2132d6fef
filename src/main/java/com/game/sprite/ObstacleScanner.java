/*
 * Measures how far a sprite can move in one of four directions before something stops it. Each
 * public scan runs one private loop that probes a point one step further each time and stops at
 * the first step whose test fails. The tests are map passability in the battle scene, an
 * overlapping sprite that refuses the owner, or any sprite hit. The sprite met by the sprite tests
 * is left in blocker for callers to read.
 */
package com.game.sprite;

import com.game.engine.sprite.Sprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class ObstacleScanner extends GameComponent {
    private Sprite owner;
    public Sprite blocker;

    public ObstacleScanner(Sprite owner) {
        this.owner = owner;
    }

    /**
     * Returns the last clear step before the first failed probe, or maxDistance when no probe
     * fails; e.g. maxDistance 5 with step 3 blocked gives 2, and a negative maxDistance gives 0.
     */
    private int scanDistance(int direction, int maxDistance, int mode) {
        int lastClear = 0;
        for (int d = 1; d < maxDistance + 1; ++d) {
            boolean canContinue = false;
            switch (mode) {
                case 0: {
                    canContinue = isPassable(direction, d);
                    break;
                }
                case 1: {
                    Point p = probePoint(direction, d, 1);
                    blocker = SpriteList.findOverlap(owner, p);
                    if (blocker == null) {
                        canContinue = true;
                        break;
                    }
                    // When the owner is the player and it can collide, any overlapping sprite
                    // stops the scan; otherwise the found sprite decides through canCollideWith.
                    if (owner == GameScene.player && GameScene.player.canCollide()) {
                        canContinue = false;
                        break;
                    }
                    canContinue = blocker.canCollideWith(owner);
                    break;
                }
                case 2: {
                    Point p = probePoint(direction, d, 2);
                    blocker = SpriteList.findHit(owner, p);
                    canContinue = blocker == null;
                    break;
                }
                default:
                    canContinue = true;
                    break;
            }

            if (!canContinue) {
                lastClear = d - 1;
                if (lastClear < 0) {
                    lastClear = 0;
                }
                return lastClear;
            }
        }

        if (maxDistance < 0) {
            maxDistance = 0;
        }
        return maxDistance;
    }

    private Point probePoint(int direction, int d, int mode) {
        int depth;
        Rectangle bounds = owner.getCurrentFrame().getBodyBox().copy();
        if (mode == 2) {
            depth = d;
        } else {
            depth = bounds.width / 2 + d + 1;
        }

        // Rows are indexed by direction 0 to 3: negative y, positive y, negative x, positive x.
        // Vertical probes go d+1 pixels and horizontal ones go depth, e.g. body width 16 at d 2
        // gives 11 outside mode 2.
        int[][] offsets = new int[][]{{0, -(d + 1)}, {0, d + 1}, {-depth, 0}, {depth, 0}};

        return owner.offsetPosition(offsets[direction][0], offsets[direction][1]);
    }

    private boolean isPassable(int direction, int d) {
        Point tilePos = probePoint(direction, d, 0);
        return GameScene.battle.canMoveTo(tilePos, owner);
    }

    /**
     * Takes the shorter of the map scan and the sprite-overlap scan, so either kind of obstacle
     * limits the result.
     */
    public final int minDistance(int direction, int n) {
        return Math.min(scanDistance(direction, n, 0), scanDistance(direction, n, 1));
    }

    public final int scanAcross(int direction, int steps) {
        return scanDistance(direction, steps, 2);
    }

    public final int scanForward(int direction, int steps) {
        return scanDistance(direction, steps, 0);
    }

    /**
     * Walks from the far end back toward the owner and returns the farthest passable distance, or
     * 0 if no distance from 1 to steps is passable.
     */
    public final int scanBackward(int direction, int steps) {
        int lastClear = 0;
        for (int d = steps; d > 0; --d) {
            if (!isPassable(direction, d)) {
                continue;
            }
            lastClear = d;
            return lastClear;
        }

        return lastClear;
    }
}
