/*
 * Holds an Android Bitmap and builds images by allocating blank RGB_565 bitmaps, decoding a
 * resource or byte array, or copying a pixel region into a new ARGB_4444 bitmap. getGraphics
 * creates one Graphics per image on first use and returns it afterwards, so drawing state carries
 * over between calls. Width and height read 0 when no bitmap is held, as after the no-argument
 * constructor or a failed decode.
 */
package javax.microedition.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.midlet.MIDlet;

public final class Image {
    /**
     * Both option sets are marked purgeable and input-shareable on every decode, but only
     * decodeOptions reaches the decoder.
     */
    public static final BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private Bitmap bitmap;
    private Graphics graphics;
    private int tag = 0;

    public Image() {
    }

    /**
     * If both allocations throw, bitmap stays null and only a message is printed.
     */
    private Image(int width, int height) {
        try {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            try {
                this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (Exception e2) {
                java.lang.System.out.println("\ufffd\ufffd\ufffd\ufffd");
            }
        }
    }

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image createBlank(int width, int height) {
        return new Image(width, height);
    }

    public static Image load(String uri) {
        Image image = new Image();
        image.bitmap = BitmapFactory.decodeStream(MIDlet.openResource(uri));
        return image;
    }

    public static Image crop(Image image, int x, int y, int width, int height) {
        // A 100 by 50 crop allocates 5000 ints; getPixels throws if the region leaves the source
        // bounds.
        int[] pixels = new int[(width * height)];
        image.bitmap.getPixels(pixels, 0, width, x, y, width, height);
        return fromPixels(pixels, width, height);
    }

    public static Image decode(byte[] imageData, int imageSize) {
        configureOptions(defaultOptions);
        configureOptions(decodeOptions);
        // Only the first imageSize bytes of imageData are decoded.
        return new Image(BitmapFactory.decodeByteArray(imageData, 0, imageSize, decodeOptions));
    }

    private static Image fromPixels(int[] pixels, int width, int height) {
        Bitmap created;
        try {
            created = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
        } catch (Exception e) {
            created = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
        }
        return new Image(created);
    }

    private static void configureOptions(BitmapFactory.Options options) {
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    public final int getTag() {
        return this.tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    public final Graphics getGraphics() {
        if (this.graphics == null) {
            this.graphics = new Graphics(this.bitmap);
        }
        return this.graphics;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * The clone shares the same Bitmap and starts without a Graphics.
     */
    @Override
    public final Object clone() {
        return new Image(this.bitmap);
    }

    public final int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }

    public final int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }
}
