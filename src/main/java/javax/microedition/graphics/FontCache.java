/*
 * Wraps an anti-aliased Android Paint used as a font and measures text with it. getInstance always
 * asks for the same monospaced, plain, size-22 font and maps the family name to an Android family.
 * It keeps one instance per lowercased key in a static map, so repeated calls return the same
 * object. The constructor fixes the text size and captures the font metrics once.
 */
package javax.microedition.graphics;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public final class FontCache {
    /**
     * Keyed by family, style and size joined and lowercased; nothing here removes entries.
     */
    private static final HashMap cache = new HashMap(100);
    private final Rect bounds = new Rect();
    private Paint.FontMetrics fontMetrics;
    private Paint paint;
    private int textSize = 22;

    public static FontCache getInstance() {
        String family = "Monospaced";
        String key = ("" + family + 0 + 22).toLowerCase();
        FontCache fontCache = (FontCache) cache.get(key);
        if (fontCache == null) {
            // Java logical family names map to the generic Android families; any other name passes
            // to Typeface.create unchanged.
            String familyName = family.equalsIgnoreCase("Serif") || family.equalsIgnoreCase("TimesRoman") ? "serif" : family.equalsIgnoreCase("SansSerif") || family.equalsIgnoreCase("Helvetica") ? "sans-serif" : (family.equalsIgnoreCase("Monospaced") || family.equalsIgnoreCase("Courier") || family.equalsIgnoreCase("Dialog")) ? "monospace" : family;
            Typeface typeface = Typeface.create(familyName, Typeface.NORMAL);
            Paint fontPaint = new Paint();
	        fontPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

	        fontPaint.setTypeface(typeface);
            fontCache = new FontCache(fontPaint);
            cache.put(key, fontCache);
        }
        return fontCache;
    }

    private FontCache(Paint fontPaint) {
        this.paint = fontPaint;
        this.paint.setTextSize((float) this.textSize);
        // Metrics are read after the size is set, so they describe the size-22 font.
        this.fontMetrics = fontPaint.getFontMetrics();
    }

    public final int getLineHeight() {
        Paint.FontMetricsInt fontMetricsInt = this.paint.getFontMetricsInt();
        // Returns the recommended line spacing that Paint reports while it fills the metrics
        // object.
        return this.paint.getFontMetricsInt(fontMetricsInt);
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Paint.FontMetrics getFontMetrics() {
        return this.fontMetrics;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final int charWidth(char c) {
        char[] chars = Character.toChars(c);
        // Widths are truncated, so 12.7 pixels reports 12.
        return (int) this.paint.measureText(chars, 0, 1);
    }

    public final int stringWidth(String str) {
        return (int) this.paint.measureText(str);
    }
}
