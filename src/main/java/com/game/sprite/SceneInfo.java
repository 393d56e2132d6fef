package com.game.sprite;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.graphics.q;
import javax.microedition.graphics.r;

public final class SceneInfo {
	private int type;
    private r bounds = new r();

    private String name;

    public final int getType() {
        return this.type;
    }

    public final void readFrom(DataInputStream dis) throws IOException {
        this.type = dis.readShort();

        r rect = bounds;
        try {
	        rect.a = dis.readShort();
	        rect.b = dis.readShort();
	        rect.c = dis.readShort();
	        rect.d = dis.readShort();
        } catch (IOException ioE) {
        	System.out.println("\ufffd\ufffd\ufffd\u03b6\ufffd\u0221error");
        }

        this.name = dis.readUTF();
    }

    public final boolean containsPoint(q point) {
        return bounds.b(point);
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return new StringBuilder(String.valueOf(this.name)).append(this.bounds).toString();
    }
}
