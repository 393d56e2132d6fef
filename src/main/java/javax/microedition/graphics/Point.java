/*
 * Mutable integer 2D point with offsets, signed and absolute differences, Euclidean distance and
 * in-place translation.
 */
package javax.microedition.graphics;

public final class Point {
    public int x;
    public int y;

    public Point() {
    }

    /**
     * This minus the argument: 5 minus 2 gives 3.
     */
    public final int deltaX(Point point) {
        return this.x - point.x;
    }

    public final Point copy() {
        return new Point(this.x, this.y);
    }

    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final int deltaY(Point point) {
        return this.y - point.y;
    }

    /**
     * Unlike translate, returns a new point and leaves this one unchanged.
     */
    public final Point offset(int dx, int dy) {
        return new Point(this.x + dx, this.y + dy);
    }

    public final boolean isOrigin() {
        // The OR is zero only when both coordinates are zero, so 3,-3 is not the origin.
        return (this.x | this.y) == 0;
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean equalTo(Point point) {
        return this.x == point.x && this.y == point.y;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final double distance(Point point) {
        double dx = (double) (point.x - this.x);
        double dy = (double) (point.y - this.y);
        // Squares are taken in doubles, so they cannot overflow int; points 3,4 apart give 5.0.
        return Math.sqrt((dx * dx) + (dy * dy));
    }

    public final void setTo(Point point) {
        set(point.x, point.y);
    }

    public final int absYDifference(Point point) {
        return Math.abs(deltaY(point));
    }

    public final int absXDifference(Point point) {
        return Math.abs(this.x - point.x);
    }

    public final int absYOffset(Point point) {
        return Math.abs(this.y - point.y);
    }

    /**
     * Width and height are this minus the argument and can be negative.
     */
    public final Dimension toDimension(Point point) {
        return new Dimension(deltaX(point), deltaY(point));
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        return "ZPoint(" + this.x + "," + this.y + ")";
    }
}
