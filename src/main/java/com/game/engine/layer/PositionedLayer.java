/*
 * Holds the point subclasses use as their drawing origin, changed in place by setBounds.
 */
package com.game.engine.layer;

import javax.microedition.graphics.Point;

public abstract class PositionedLayer {
    Point bounds = new Point();

    public final Point getBounds() {
        return this.bounds;
    }

    public final void setBounds(int x, int y) {
        this.bounds.set(x, y);
    }
}
