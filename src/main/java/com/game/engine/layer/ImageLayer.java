package com.game.engine.layer;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;

public final class ImageLayer extends PositionedLayer {
    private Image image;
    private int tileWidth;
    private int imageHeight;
    private int tileHeight = 1;

    // clips the image to the visible share tileWidth / tileHeight of its size
    public final void paintTiled(Graphics gfx) {
        int visibleWidth = this.tileWidth * this.imageHeight / this.tileHeight;
        visibleWidth = visibleWidth > this.imageHeight ? this.imageHeight : visibleWidth;
        if (this.image != null) {
            gfx.setClip(this.bounds.x, this.bounds.y, visibleWidth, this.image.getHeight());
            gfx.drawImage(this.image, this.bounds);
        }

        gfx.setClip(0, 0, 2000, 2000);
    }

    public final void setImage(Image image) {
        this.image = image;
        this.imageHeight = this.image.getWidth();
    }

    public final int getImageHeight() {
        return this.image.getHeight();
    }

    public final void setTileSize(int width, int height) {
        this.tileWidth = width;
        this.tileHeight = height;
    }
}
