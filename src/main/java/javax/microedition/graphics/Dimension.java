/*
 * Mutable width and height pair of ints.
 */
package javax.microedition.graphics;

public final class Dimension {
    public int height;
    public int width;

    public final void setSize(double width, double height) {
        // Fractional sizes round up, so 10.2 by 3.0 becomes 11 by 3.
        this.width = (int) Math.ceil(width);
        this.height = (int) Math.ceil(height);
    }

    public Dimension() {
    }

    public final void setSize(Dimension other) {
        this.width = other.width;
        this.height = other.height;
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "ZDimension(" + this.width + "," + this.height + ")";
    }
}
