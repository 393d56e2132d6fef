/*
 * Holds one named rectangular area read from a data stream and answers whether a point lies inside
 * it.
 */
package com.game.sprite;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;

public final class SceneInfo {
	private int type;
    private Rectangle bounds = new Rectangle();

    private String name;

    public final int getType() {
        return this.type;
    }

    /**
     * Reads a short type, then the rectangle as four shorts in x, y, width, height order, then a
     * UTF name; the stream must follow this exact layout.
     */
    public final void readFrom(DataInputStream dis) throws IOException {
        this.type = dis.readShort();

        bounds.x = dis.readShort();
        bounds.y = dis.readShort();
        bounds.width = dis.readShort();
        bounds.height = dis.readShort();

        this.name = dis.readUTF();
    }

    public final boolean containsPoint(Point point) {
        return bounds.containsPoint(point);
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return this.name + this.bounds;
    }
}
