package com.game.sprite;

import com.game.engine.sprite.Sprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class ObstacleScanner extends GameComponent {
    private Sprite map;
    public Sprite currentTile;

    public ObstacleScanner(Sprite s) {
        map = s;
    }

    private int scanDistance(int direction, int maxDistance, int mode) {
        int lastClear = 0;
        for (int d = 1; d < maxDistance + 1; ++d) {
            boolean canContinue = false;
            switch (mode) {
                case 0: {
                    canContinue = isBlocked(direction, d);
                    break;
                }
                case 1: {
                    Point p = probeTile(direction, d, 1);
                    currentTile = SpriteList.findOverlap(map, p);
                    if (currentTile == null) {
                        canContinue = true;
                        break;
                    }
                    if (map == GameScene.player && GameScene.player.canCollide()) {
                        canContinue = false;
                        break;
                    }
                    canContinue = currentTile.canCollideWith(map);
                    break;
                }
                case 2: {
                    Point p = probeTile(direction, d, 2);
                    currentTile = SpriteList.findHit(map, p);
                    canContinue = false;
                    if (currentTile == null) {
                        canContinue = true;
                    }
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

    private Point probeTile(int direction, int d, int mode) {
        int depth;
        Rectangle bounds = map.getCurrentFrame().getBodyBox().copy();
        if (mode == 2) {
            depth = d;
        } else {
            depth = bounds.width / 2 + d + 1;
        }

        int[][] offsets = new int[][]{{0, -(d + 1)}, {0, d + 1}, {-depth, 0}, {depth, 0}};

        return map.offsetPosition(offsets[direction][0], offsets[direction][1]);
    }

    private boolean isBlocked(int direction, int d) {
        Point tilePos = probeTile(direction, d, 0);
        return GameScene.battle.canMoveTo(tilePos, map);
    }

    public final int minDistance(int direction, int n) {
        return Math.min(scanDistance(direction, n, 0), scanDistance(direction, n, 1));
    }

    public final int scanAcross(int direction, int steps) {
        return scanDistance(direction, steps, 2);
    }

    public final int scanForward(int direction, int steps) {
        return scanDistance(direction, steps, 0);
    }

    public final int scanBackward(int direction, int steps) {
        int lastClear = 0;
        for (int d = steps; d > 0; --d) {
            if (!isBlocked(direction, d)) {   // isBlocked answers canMoveTo: false where the step is blocked
                continue;
            }
            lastClear = d;
            return lastClear;
        }

        return lastClear;
    }
}
