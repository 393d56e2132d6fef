/*
 * Lays out colored text lines and draws them either centered on the screen or inside a box that
 * scrolls. setText parses the markup into lines plus a parallel per-character color table, and
 * both draw methods walk that table one character at a time. Manual scrolling is driven by two
 * static flags shared by every instance, which resetScroll clears.
 */
package com.game.sprite;

import java.util.Vector;

import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;

public final class ScrollingText extends GameComponent {
    private static boolean scrollForward;
    private static boolean scrollBackward;
    private static char[] tagBrackets = new char[]{'<', '>'};
    private static char[] newlineChars = new char[]{'\n', 'n'};
    public String[] lines;
    private int[][] colors;
    private int totalHeight;
    private int boxWidth;
    private int boxHeight;
    private int scrollOffset;
    private int frameCounter;
    private int lineCount;
    private boolean overflowed;
    private int[] palette;
    private boolean autoScroll;
    private int scrollSpeed;
    private int firstLine;

    public ScrollingText() {
        // Ten packed RGB colors, one for each markup digit from 0 to 9; entry 0 colors unmarked
        // text.
        palette = new int[]{16777215, 16711680, 65280, 16776960, 16711935, 14247168, 9799017, 7961044, 12429019, 9163842};
        autoScroll = false;
        scrollSpeed = 3;
        firstLine = 0;
    }

    public static void resetScroll() {
        scrollBackward = false;
        scrollForward = false;
    }

    /**
     * Builds lines and colors from markup. A '<' followed by a digit d starts a segment that ends
     * at the next '>', and each non-newline character in it gets palette[d]. Plain characters get
     * palette[0], and a newline adds a break with no color entry. For example, "a<3bc>" yields
     * "abc" colored palette[0], palette[3], palette[3]. A '<' without a digit after it is dropped.
     */
    public final void setText(String txt, int width) {
        char[] chars = null;
        Vector<String> segs = new Vector<>();
        Vector<int[]> rgbList = new Vector<>();
        chars = txt.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == tagBrackets[0]) {
                int colorIndex = chars[i + 1] - 48;
                if (colorIndex >= 0 && colorIndex <= 9) {
                    String sub = txt.substring(i);
                    String seg = sub.substring(2, sub.indexOf(tagBrackets[1]));
                    i += seg.length() + 2;
                    char[] chs = seg.toCharArray();
                    for (int j = 0; j < chs.length; ++j) {
                        if (chs[j] == newlineChars[0]) {
                            continue;
                        }
                        rgbList.addElement(new int[]{palette[colorIndex]});
                    }

                    segs.addElement(seg);
                }
                continue;
            }
            if (chars[i] == newlineChars[0]) {
                segs.addElement("\n");
                continue;
            }
            segs.addElement("" + chars[i]);
            rgbList.addElement(new int[]{palette[0]});
        }

        String fin = "";
        for (int i = 0; i < segs.size(); ++i) {
            fin += segs.elementAt(i);
        }

        lines = splitLines(fin, width);
        this.colors = new int[lines.length][];

        // Hands out the flat color list one entry per character of each line, in order, so the
        // characters of lines must line up one for one with the entries added above.
        int count = 0;
        for (int i = 0; i < lines.length; ++i) {
            chars = lines[i].toCharArray();
            colors[i] = new int[chars.length];
            for (int j = 0; j < chars.length; ++j) {
                int[] rgb = rgbList.elementAt(count);
                colors[i][j] = rgb[0];
                ++count;
            }
        }

        if (lines.length > 0) {
            // Leaves one spare line of height, e.g. 4 lines at lineHeight 12 give 60; an empty
            // text keeps a single line height.
            totalHeight = (lines.length + 1) * lineHeight;
        }
        if (totalHeight <= 0) {
            totalHeight = lineHeight;
        }
        lineCount = lines.length;
    }

    /**
     * Centers each line on the screen width and draws it one character at a time in its own color,
     * shifted vertically by scrollOffset; a failure on one line skips only that line.
     */
    public final void drawText(Graphics g, int top) {
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lineCount; ++i) {
            try {
                int left = (screenWidth - font.stringWidth(lines[i])) / 2;
                int x = 0;
                for (int j = 0; j < lines[firstLine + i].length(); ++j) {
                    char c = lines[firstLine + i].charAt(j);
                    if (colors != null) {
                        g.setColor(colors[firstLine + i][j]);
                    }

                    g.drawChar(c, left + x, lineHeight * i + top + scrollOffset);
                    x += font.charWidth(c);
                }
            } catch (Exception exc) {
            }

        }

    }

    /**
     * Draws outlined characters, clipped to the box when a box size is set, then restores the
     * caller's color and advances the scroll for the next frame.
     */
    public final void drawScrolling(Graphics g, int left, int top) {
        if (boxWidth > 0 && boxHeight > 0) {
            g.setClip(left, top, boxWidth, boxHeight);
        }

        if (lines == null) {
            return;
        }
        int defaultColor = g.getColor();

        for (int i = 0; i < lineCount; ++i) {
            int x = 0;
            int localX;
            try {
                for (int j = 0; j < lines[firstLine + i].length(); j++, x += localX) {
                    char ch = lines[firstLine + i].charAt(j);
                    if (colors != null) {
                        g.setColor(colors[firstLine + i][j]);
                    }

                    String t = String.valueOf(ch);
                    int y = lineHeight * i + top;
                    g.drawOutlinedString(t, left + x, y + scrollOffset, 0, g.getColor(), 0);
                    localX = font.charWidth(ch);
                }
            } catch (Exception exc) {
            }

        }

        g.setColor(defaultColor);
        // Auto scrolling waits until more than ten calls have passed, then moves the text up
        // scrollSpeed pixels per call.
        if (autoScroll) {
            ++frameCounter;
            if (frameCounter > 10) {
                scrollOffset -= scrollSpeed;
            }
        }

        // Once the text is fully above the box, it wraps to start one line up from the bottom;
        // e.g. totalHeight 60 and lineHeight 12 wrap once the offset goes below -66.
        if (scrollOffset < -(totalHeight + lineHeight / 2)) {
            scrollOffset = boxHeight - lineHeight;
            frameCounter = 0;
        }

        // True once the offset has moved further up than the text height minus the screen height
        // plus 50 pixels.
        overflowed = scrollOffset < -(totalHeight - screenHeight + 50);

        if (scrollForward) {
            scrollOffset += scrollSpeed;
        } else if (scrollBackward) {
            scrollOffset -= scrollSpeed;
        }
    }

    /**
     * Returns 0 before any text is set, because reading the null lines array throws and the
     * exception is caught.
     */
    public final int getLineCount() {
        int count = 0;
        try {
            count = lines.length;
        } catch (Exception exc) {
        }
        return count;
    }
}
