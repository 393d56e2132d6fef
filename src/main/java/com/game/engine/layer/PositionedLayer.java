package com.game.engine.layer;

import javax.microedition.graphics.q;

public abstract class PositionedLayer {
    q bounds = new q();

    public final q getBounds() {
        return this.bounds;
    }

    public final void setBounds(int x, int y) {
        this.bounds.c(x, y);
    }
}
