/*
 * Integer rectangle with a top-left corner and size that can be read from a stream, drawn as a
 * labelled outline and tested for point containment and overlap. Edges are half-open: the left and
 * top edges count as inside, the right and bottom edges do not.
 */
package javax.microedition.graphics;

import java.io.DataInputStream;
import java.io.IOException;

public final class Rectangle {
    public int height;
    public int width;
    public int x;
    public int y;

    public Rectangle() {
    }

    public final int getRight() {
        return this.x + this.width;
    }

    /**
     * Reads x, y, width and height as four big-endian ints in that order. On an IOException only a
     * message is printed, and the fields already read keep their new values.
     */
    public final void readFrom(DataInputStream dataInputStream) {
        try {
            this.x = dataInputStream.readInt();
            this.y = dataInputStream.readInt();
            this.width = dataInputStream.readInt();
            this.height = dataInputStream.readInt();
        } catch (IOException e) {
            java.lang.System.out.println("\ufffd\ufffd\ufffd\u03b6\ufffd\u0221error");
        }
    }

    /**
     * Outline and label share one color; the label uses drawStringAligned's default top-left
     * anchor at the rectangle's corner.
     */
    public final void drawLabel(Graphics graphics, int dx, int dy, int color, String str) {
        graphics.setColor(color);
        graphics.strokeRect(this.x + dx, this.y + dy, this.width, this.height);
        if (str != null) {
            graphics.drawStringAligned(str, this.x + dx, this.y + dy, 0);
        }
    }

    public final void drawLabelAt(Graphics graphics, Point point, int color, String str) {
        drawLabel(graphics, point.x, point.y, color, str);
    }

    public final void translate(Point point) {
        int dx = point.x;
        int dy = point.y;
        this.x += dx;
        this.y += dy;
    }

    /**
     * A negative width or height means empty. For x 10 and width 5, px 10 is inside and px 15 is
     * not.
     */
    public final boolean isVisibleIn(int px, int py) {
        int w = this.width;
        int h = this.height;
        if ((w | h) < 0 || px < this.x || py < this.y) {
            return false;
        }
        int right = w + this.x;
        int bottom = h + this.y;
        // Edge comparisons also cover int overflow of the far edges
        return (right < this.x || right > px) && (bottom < this.y || bottom > py);
    }

    /**
     * True only when both sizes are positive and the interiors intersect; rectangles that merely
     * touch, such as 0,0,10,10 and 10,0,10,10, do not overlap. The paired comparisons also accept
     * far edges that wrapped past int range.
     */
    public final boolean overlaps(Rectangle rectangle) {
        int w = this.width;
        int h = this.height;
        int otherWidth = rectangle.width;
        int otherHeight = rectangle.height;
        if (otherWidth <= 0 || otherHeight <= 0 || w <= 0 || h <= 0) {
            return false;
        }
        int otherRight = otherWidth + rectangle.x;
        int otherBottom = otherHeight + rectangle.y;
        int right = w + this.x;
        int bottom = h + this.y;
        return (otherRight < rectangle.x || otherRight > this.x) && (otherBottom < rectangle.y || otherBottom > this.y) && (right < this.x || right > rectangle.x) && (bottom < this.y || bottom > rectangle.y);
    }

    public final Rectangle copy() {
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean containsPoint(Point point) {
        return isVisibleIn(point.x, point.y);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final String toString() {
        return "Rectangle[x=" + this.x + ",y=" + this.y + ",width=" + this.width + ",height=" + this.height + "]";
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
