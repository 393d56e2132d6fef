/*
 * Renders onto an Android Bitmap through a Canvas and one Paint, offering MIDP-style calls for
 * text, shapes, lines, clipping, flipped or rotated image regions and matrix-based sprite drawing.
 * The constructor binds the bitmap, copies the FontCache font into the paint and saves a clip
 * state, which setClip restores when it must widen the clip. Shape, text, color and clip calls do
 * nothing while disabled is set.
 */
package javax.microedition.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.midlet.Device;

public final class Graphics {
    /**
     * Turns on bitmap filtering and anti-aliasing for every draw, attached only when Device asks
     * for filtering.
     */
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Static scratch matrix shared by all instances and reset before each use.
     */
    private static final Matrix tempMatrix = new Matrix();
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Copy of the canvas clip bounds; setClip compares against it to decide whether the clip can
     * simply be narrowed.
     */
    private Rect clip;
    private Paint paint;
    private FontCache font;
    private boolean disabled;
    private int width;
    private int height;

    public Graphics(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.paint == null) {
            this.paint = new Paint();
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(this.bitmap);
        } else {
            this.canvas.setBitmap(this.bitmap);
        }
        if (Device.useBitmapFiltering()) {
            this.canvas.setDrawFilter(drawFilter);
        }
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        this.canvas.clipRect(0, 0, this.width, this.height);
        this.clip = this.canvas.getClipBounds();
        FontCache instance = FontCache.getInstance();
        if (!this.disabled) {
            Paint fontPaint = instance.getPaint();
            // Copies size, typeface and underline from the cached paint instead of sharing it, so
            // color and style changes here leave the cache untouched.
            if (this.paint != null) {
                this.paint.setTextSize((float) instance.getTextSize());
                this.paint.setTypeface(fontPaint.getTypeface());
                this.paint.setUnderlineText(fontPaint.isUnderlineText());
            } else {
                this.paint = new Paint(fontPaint);
            }
            this.font = instance;
        }
        // This save is the base state that setClip returns to before it widens the clip.
        this.canvas.save(Canvas.CLIP_SAVE_FLAG);
        this.disabled = false;
    }

    /**
     * Builds a rotated copy of the w by h region: transform 5 turns it 90 degrees, 6 turns it 270,
     * 3 turns it 180, and any other value is a negated angle in degrees, so 45 rotates by -45. If
     * createBitmap throws, the untransformed source comes back whole.
     */
    private static Bitmap rotateBitmap(Bitmap source, int transform, int x, int y, int w, int h) {
        Bitmap rotated;
        try {
            Matrix matrix = new Matrix();
            boolean filter = true;
            switch (transform) {
                case 3:
                    matrix.postRotate(180.0f);
                    rotated = Bitmap.createBitmap(source, 0, 0, w, h, matrix, filter);
                    break;
                case 5:
                    matrix.postRotate(90.0f);
                    rotated = Bitmap.createBitmap(source, x, y, w, h, matrix, filter);
                    break;
                case 6:
                    matrix.postRotate(270.0f);
                    rotated = Bitmap.createBitmap(source, x, y, w, h, matrix, filter);
                    break;
                default:
                    matrix.postRotate((float) (-transform));
                    rotated = Bitmap.createBitmap(source, x, y, w, h, matrix, filter);
                    break;
            }
            return rotated;
        } catch (Exception e) {
            return source;
        }
    }

    /**
     * Mirrors the whole source horizontally when bit 2 is set and vertically when bit 1 is set.
     * Scaling by -1 negates coordinates, so x becomes -x - width: x 10 with a 32-wide bitmap draws
     * at -42, which lands on 10 to 42. Restoring by count undoes the scale.
     */
    private void drawFlipped(Bitmap source, int x, int y, int transform) {
        int scaleX;
        int scaleY;
        int count = this.canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if ((transform & 2) == 2) {
            scaleX = -1;
            x = (-x) - source.getWidth();
        } else {
            scaleX = 1;
        }
        if ((transform & 1) == 1) {
            scaleY = -1;
            y = (-y) - source.getHeight();
        } else {
            scaleY = 1;
        }
        this.canvas.scale((float) scaleX, (float) scaleY);
        this.canvas.drawBitmap(source, (float) x, (float) y, this.paint);
        this.canvas.restoreToCount(count);
    }

    /**
     * Reorders Android's row-major scaleX, skewX, transX, skewY, scaleY, transY into scaleX,
     * skewY, skewX, scaleY, transX, transY, then appends the bottom row 0, 0, 1.
     */
    private static float[] toAffineValues(float[] values) {
        return new float[]{values[0], values[3], values[1], values[4], values[2], values[5], 0.0f, 0.0f, 1.0f};
    }

    /**
     * Reverses toAffineValues, putting the six entries from getMatrix back in Android's row-major
     * layout.
     */
    private static float[] toMatrixValues(AffineTransform affineTransform) {
        double[] matrix = new double[9];
        affineTransform.getMatrix(matrix);
        float[] values = new float[9];
        values[0] = (float) matrix[0];
        values[1] = (float) matrix[2];
        values[2] = (float) matrix[4];
        values[3] = (float) matrix[1];
        values[4] = (float) matrix[3];
        values[5] = (float) matrix[5];
        values[6] = 0.0f;
        values[7] = 0.0f;
        values[8] = 1.0f;
        return values;
    }

    /**
     * Inverse of the current canvas matrix; if inversion throws, the matrix comes back uninverted.
     */
    private float[] getTransformValues() {
        if (this.disabled) {
            return null;
        }
        AffineTransform affineTransform = new AffineTransform(toAffineValues(getCanvasValues()));
        try {
            affineTransform = affineTransform.invert();
        } catch (TransformException ignored) {
        }
        return toMatrixValues(affineTransform);
    }

    private float[] getCanvasValues() {
        if (this.disabled) {
            return null;
        }
        float[] values = new float[9];
        this.canvas.getMatrix().getValues(values);
        return values;
    }

    private static int toArgb(int r, int g, int b, int alpha) {
        // Packs 0xAARRGGBB; each input must be 0 to 255, since larger values spill into the next
        // channel.
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    public final void setShadowColor() {
        if (!this.disabled) {
            this.paint.setColor(toArgb(0, 0, 0, 180));
        }
    }

    public final void drawChar(char c, int x, int y) {
        if (!this.disabled) {
            int flags = this.paint.getFlags();
            // For this draw the flags become anti-aliasing alone; the old flags are restored
            // afterwards.
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Adding the text size treats y as the top of the line: with size 22, y 100 draws on
            // baseline 122.
            this.canvas.drawText(Character.toString(c), (float) x, (float) (y + this.font.getTextSize()), this.paint);
            this.paint.setFlags(flags);
        }
    }

    public final void setColor(int color) {
        if (!this.disabled) {
            // Any alpha in color is dropped and full opacity forced, so 0x80FF0000 becomes
            // 0xFFFF0000.
            this.paint.setColor(toArgb((color >> 16) & 255, (color >> 8) & 255, color & 255, 255));
        }
    }

    public final void fillEllipse(int x, int y) {
        if (!this.disabled) {
            Paint.Style style = this.paint.getStyle();
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Fixed 20 by 6 box; a full 360-degree sweep through the centre fills the whole
            // ellipse.
            this.canvas.drawArc(new RectF((float) x, (float) y, (float) (x + 20), (float) (y + 6)), -4.0f, 360.0f, true, this.paint);
            this.paint.setStyle(style);
        }
    }

    public final void strokeEllipse(int x, int y, int w, int h) {
        if (!this.disabled) {
            Paint.Style style = this.paint.getStyle();
            float strokeWidth = this.paint.getStrokeWidth();
            this.paint.setStrokeWidth(0.0f);
            this.paint.setStyle(Paint.Style.STROKE);
            this.canvas.drawArc(new RectF((float) x, (float) y, (float) (x + w), (float) (y + h)), -360.0f, 360.0f, true, this.paint);
            this.paint.setStrokeWidth(strokeWidth);
            this.paint.setStyle(style);
        }
    }

    public final void drawString(String str, int x, int y) {
        drawStringAligned(str, x, y, 0);
    }

    public final void drawStringAligned(String str, int x, int y, int alignment) {
        if (!this.disabled) {
            int baseline = y + 4;
            // Alignment 0 means anchor 20. Bit 16 lowers the baseline by the negative ascent so y
            // is the text top, and bit 32 raises it by the descent. Bit 1 centres on x, bit 8
            // right-aligns. Example: ascent -20 and y 50 give baseline 54 + 20 = 74.
            int anchor = alignment == 0 ? 20 : alignment;
            if ((anchor & 16) != 0) {
                baseline = (int) (((float) baseline) - this.font.getFontMetrics().ascent);
            } else if ((anchor & 32) != 0) {
                baseline = (int) (((float) baseline) - this.font.getFontMetrics().descent);
            }
            if ((anchor & 1) != 0) {
                x = (int) (((float) x) - (this.font.getPaint().measureText(str) / 2.0f));
            } else if ((anchor & 8) != 0) {
                x = (int) (((float) x) - this.font.getPaint().measureText(str));
            }
            int flags = this.paint.getFlags();
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.canvas.drawText(str, (float) x, (float) baseline, this.paint);
            this.paint.setFlags(flags);
        }
    }

    /**
     * Draws the text in outlineColor shifted one pixel left, right, up and down, then in textColor
     * on top. A null string draws nothing and leaves the color unchanged.
     */
    public final void drawOutlinedString(String str, int x, int y, int outlineColor, int textColor, int alignment) {
        if (str != null) {
            setColor(outlineColor);
            drawStringAligned(str, x - 1, y, alignment);
            drawStringAligned(str, x + 1, y, alignment);
            drawStringAligned(str, x, y - 1, alignment);
            drawStringAligned(str, x, y + 1, alignment);
            setColor(textColor);
            drawStringAligned(str, x, y, alignment);
        }
    }

    /**
     * Concatenating the inverse of the current matrix cancels it, so the canvas transform becomes
     * affineTransform instead of being composed with it.
     */
    public final void concatTransform(AffineTransform affineTransform) {
        if (!this.disabled) {
            tempMatrix.reset();
            tempMatrix.setValues(toMatrixValues(affineTransform));
            Matrix matrix = new Matrix();
            matrix.setValues(getTransformValues());
            this.canvas.concat(matrix);
            this.canvas.concat(tempMatrix);
        }
    }

    public final void drawImage(Image image, int x, int y) {
        if (image != null) {
            // A null image or bitmap, as after a failed decode, is skipped.
            Bitmap source = image.getBitmap();
            if (!this.disabled && source != null) {
                this.canvas.drawBitmap(source, (float) x, (float) y, this.paint);
            }
        }
    }

    /**
     * Draws the w by h region at x1,y1 at x2,y2. A transform of 0 or below copies it unscaled
     * under a clip, 1 to 3 clip and draw the whole flipped bitmap, 4 and 7 mirror then rotate by
     * 270 or 90, and other codes use rotateBitmap. Canvas state and clip field are restored at the
     * end.
     */
    public final void drawImageRegion(Image image, int x1, int y1, int w, int h, int transform, int x2, int y2) {
        Bitmap source = image.getBitmap();
        Rect clip = new Rect(this.clip);
        this.canvas.save();
        if (transform > 0) {
            // Flipped cases mirror the source offset so the region lands at (x2, y2)
            switch (transform) {
                case 1:
                    setClip(x2, y2, w, h);
                    // Example: source height 64, y1 16, h 16, y2 100 draw from y 68, so mirrored
                    // rows 16 to 32 fall at 100 to 116.
                    drawFlipped(source, x2 - x1, y2 - (source.getHeight() - y1 - h), transform);
                    break;
                case 2:
                    setClip(x2, y2, w, h);
                    drawFlipped(source, x2 - (source.getWidth() - x1 - w), y2 - y1, transform);
                    break;
                case 3:
                    setClip(x2, y2, w, h);
                    drawFlipped(source, x2 - (source.getWidth() - x1 - w), y2 - (source.getHeight() - y1 - h), transform);
                    break;
                case 4:
                case 7:
                    Matrix matrix = new Matrix();
                    Matrix mirror = new Matrix();
                    mirror.setValues(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
                    matrix.postConcat(mirror);
                    if (transform == 7) {
                        matrix.postRotate(90.0f);
                    } else {
                        matrix.postRotate(270.0f);
                    }
                    // The transformed region is a new bitmap, drawn with only a translation and no
                    // paint.
                    Bitmap region = Bitmap.createBitmap(source, x1, y1, w, h, matrix, true);
                    matrix.setTranslate((float) x2, (float) y2);
                    this.canvas.drawBitmap(region, matrix, null);
                    break;
                default:
                    this.canvas.drawBitmap(rotateBitmap(source, transform, x1, y1, w, h), (float) x2, (float) y2, this.paint);
                    break;
            }
        } else {
            setClip(x2, y2, w, h);
            this.canvas.drawBitmap(source, new Rect(x1, y1, x1 + w, y1 + h), new Rect(x2, y2, x2 + w, y2 + h), this.paint);
        }
        this.canvas.restore();
        this.clip.set(clip);
    }

    /**
     * Draws the originalSize region scaled to drawSize at point plus drawSize's x and y, with the
     * sprite's alpha. If isVisible is true, width, x and angle are negated for a horizontal
     * mirror: 32 drawn at 64 scales by -2. Flags 0 rotates about the region's corner by the
     * unmirrored angle, 1 about the half-size point; others only translate.
     */
    public final void drawTransformedImage(Image image, SpriteAttributes spriteAttributes, Point point) {
        Rectangle drawSize = spriteAttributes.getDrawSize();
        Rectangle originalSize = spriteAttributes.getOriginalSize();
        Point origin = new Point(drawSize.x, drawSize.y);
        origin.translate(point.x, point.y);
        this.tempMatrix.reset();
        float angle = spriteAttributes.getAngle();
        if (spriteAttributes.isVisible()) {
            drawSize.setSize(-drawSize.width, drawSize.height);
            drawSize.x = -drawSize.x;
            angle = 360.0f - angle;
        }
        switch (spriteAttributes.getFlags()) {
            case 0:
                this.tempMatrix.postScale(((float) drawSize.width) / originalSize.width, ((float) drawSize.height) / originalSize.height);
                this.tempMatrix.postRotate(spriteAttributes.getAngle());
                this.tempMatrix.postTranslate((float) origin.x, (float) origin.y);
                break;
            case 1:
                this.tempMatrix.postScale(((float) drawSize.width) / originalSize.width, ((float) drawSize.height) / originalSize.height);
                this.tempMatrix.postTranslate((float) origin.x, (float) origin.y);
                this.tempMatrix.preRotate(angle, (float) (drawSize.width / 2), (float) (drawSize.height / 2));
                break;
        }
        // The region is copied out as a new bitmap on every call.
        Bitmap region = Bitmap.createBitmap(image.getBitmap(), originalSize.x, originalSize.y, originalSize.width, originalSize.height);
        int alpha = this.paint.getAlpha();
        // The sprite alpha applies to this draw only; the old alpha is restored.
        this.paint.setAlpha(spriteAttributes.getAlpha());
        this.canvas.drawBitmap(region, this.tempMatrix, this.paint);
        this.paint.setAlpha(alpha);
    }

    public final void drawImage(Image image, Point point) {
        drawImage(image, point.x, point.y);
    }

    public final void fillRect(Rectangle rectangle) {
        fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public final int getColor() {
        // Returns 0 while disabled, otherwise the ARGB color, whose alpha setColor forces to 255.
        return this.disabled ? 0 : this.paint.getColor();
    }

    /**
     * Fixed x 20 and height 8 with zero corner radii; the paint stays in STROKE afterwards.
     */
    public final void drawRoundRectOutline(int y, int w) {
        if (!this.disabled) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.canvas.drawRoundRect(new RectF(20.0f, (float) y, (float) (w + 20), (float) (y + 8)), 0.0f, 0.0f, this.paint);
        }
    }

    /**
     * Unless Device asks for exact lines, the larger coordinate on each axis grows by one so both
     * end pixels are covered: 0,0 to 10,0 becomes 0,0 to 11,1.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        if (!this.disabled) {
            if (Device.useExactLines()) {
                this.canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, this.paint);
                return;
            }
            float startX = (float) x1;
            float endX = (float) x2;
            if (x1 > x2) {
                startX += 1.0f;
            } else {
                endX += 1.0f;
            }
            float startY = (float) y1;
            float endY = (float) y2;
            if (y1 > y2) {
                startY += 1.0f;
            } else {
                endY += 1.0f;
            }
            this.canvas.drawLine(startX, startY, endX, endY, this.paint);
        }
    }

    public final void setClipRect(Rectangle rectangle) {
        setClip(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public final AffineTransform getTransform() {
        return new AffineTransform(toAffineValues(getCanvasValues()));
    }

    /**
     * Same fixed box as drawRoundRectOutline, in whatever style the paint holds.
     */
    public final void drawRoundRect(int y, int w) {
        if (!this.disabled) {
            this.canvas.drawRoundRect(new RectF(20.0f, (float) y, (float) (w + 20), (float) (y + 8)), 0.0f, 0.0f, this.paint);
        }
    }

    public final void strokeRect(int x, int y, int w, int h) {
        if (!this.disabled) {
            Paint.Style style = this.paint.getStyle();
            this.paint.setStyle(Paint.Style.STROKE);
            this.canvas.drawRect((float) x, (float) y, (float) (x + w), (float) (y + h), this.paint);
            this.paint.setStyle(style);
        }
    }

    public final void fillRect(int x, int y, int w, int h) {
        if (!this.disabled) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.canvas.drawRect((float) x, (float) y, (float) (x + w), (float) (y + h), this.paint);
        }
    }

    /**
     * An unchanged clip is ignored. A rectangle inside the current clip is intersected directly;
     * one reaching outside first restores the saved state and saves again, since clipping only
     * shrinks. With clip 0,0,100,100, setClip(10,10,20,20) narrows directly, and a following
     * setClip(0,0,50,50) restores first.
     */
    public final void setClip(int x, int y, int w, int h) {
        if (!this.disabled) {
            if (x != this.clip.left || x + w != this.clip.right || y != this.clip.top || y + h != this.clip.bottom) {
                if (x < this.clip.left || x + w > this.clip.right || y < this.clip.top || y + h > this.clip.bottom) {
                    this.canvas.restore();
                    this.canvas.save(Canvas.CLIP_SAVE_FLAG);
                }
                this.clip.left = x;
                this.clip.top = y;
                this.clip.right = x + w;
                this.clip.bottom = y + h;
                this.canvas.clipRect(this.clip);
            }
        }
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
