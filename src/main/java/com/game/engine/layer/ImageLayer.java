package com.game.engine.layer;

import javax.microedition.graphics.o;
import javax.microedition.graphics.p;

public final class ImageLayer extends PositionedLayer {
    private p image;
    private int tileWidth;
    private int imageHeight;
    private int tileHeight = 1;

    // clips the image to the visible share tileWidth / tileHeight of its size
    public final void paintTiled(o gfx) {
        int visibleWidth = this.tileWidth * this.imageHeight / this.tileHeight;
        visibleWidth = visibleWidth > this.imageHeight ? this.imageHeight : visibleWidth;
        gfx.e(this.bounds.a, this.bounds.b, visibleWidth, this.image.e());
        if (this.image != null) {
            gfx.a(this.image, this.bounds);
        }

        gfx.e(0, 0, 2000, 2000);
    }

    public final void setImage(p image) {
        this.image = image;
        this.imageHeight = this.image.d();
    }

    public final int getImageHeight() {
        return this.image.e();
    }

    public final void setTileSize(int width, int height) {
        this.tileWidth = width;
        this.tileHeight = height;
    }
}
