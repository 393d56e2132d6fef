/*
 * Draws an image clipped from the left to the fraction value / maximum of its width, at the point
 * held by the base class, hiding the rest.
 */
package com.game.engine.layer;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;

public final class ImageLayer extends PositionedLayer {
    private Image image;
    private int value;
    private int imageWidth;
    private int maximum = 1;

    // clips the image to the filled share value / maximum of its width
    public final void paintFilled(Graphics gfx) {
        // Example: value 30, maximum 60 and width 120 give 60 pixels. A value above maximum is
        // capped to the full width, and maximum must not be 0.
        int visibleWidth = this.value * this.imageWidth / this.maximum;
        visibleWidth = visibleWidth > this.imageWidth ? this.imageWidth : visibleWidth;
        if (this.image != null) {
            gfx.setClip(this.bounds.x, this.bounds.y, visibleWidth, this.image.getHeight());
            gfx.drawImage(this.image, this.bounds);
        }

        gfx.setClip(0, 0, 2000, 2000);
    }

    public final void setImage(Image image) {
        this.image = image;
        this.imageWidth = this.image.getWidth();
    }

    public final int getImageHeight() {
        return this.image.getHeight();
    }

    public final void setFill(int value, int maximum) {
        this.value = value;
        this.maximum = maximum;
    }
}
