/*
 * Base for game components, holding a text value and an enabled flag. It also gives every
 * component static helpers: font metrics loaded once at class load, a shared Random, and text
 * splitting by separator and pixel width.
 */
package javax.microedition.graphics;

import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class GameComponent
{
  public static int screenWidth;
  public static int screenHeight;
  public static FontCache font;
  public static int lineHeight;
  public static int cjkWidth;
  public static Random random;
  private String text;
  private boolean enabled;
  
  static
  {
    font = FontCache.getInstance();
    lineHeight = font.getLineHeight();
    // width of a full-width CJK character
    cjkWidth = font.charWidth('\u5bbd');
    random = new Random();
  }
  
  public GameComponent() {
    text = "";
    enabled = true;
  }
  
  public int getCount() {
    return 0;
  }
  
  public final boolean isKind(int kind) {
    return getCount() == kind;
  }
  
  public final void setText(String value)
  {
    text = value;
  }
  
  public void setEnabled(boolean value)
  {
    enabled = value;
  }
  
  public final boolean isEnabled()
  {
    return enabled;
  }
  
  public String getText() {
    return text;
  }
  
  /**
   * Appending the separator makes sure the last piece is emitted, so "a,b" gives ["a", "b"] and an
   * empty source gives one empty string. With maxWidth 0 no widths are summed, so only separators
   * split. Otherwise a line breaks before the character that pushes the sum past maxWidth, and
   * that character starts the next line.
   */
  public static String[] splitText(String source, int maxWidth, char separator) {
    FontCache fontCache = FontCache.getInstance();
    Vector vector = new Vector();
    
    source = source + separator;
    int lineWidth = 0;
    int lineStart = 0;
    for (int j = 0; j < source.length(); j++) {
      if (maxWidth != 0) {
        lineWidth += fontCache.charWidth(source.charAt(j));
      }
      if ((source.charAt(j) == separator) || (lineWidth > maxWidth)) {
        vector.addElement(new String(source.substring(lineStart, j)));
        


        lineStart = source.charAt(j) == separator ? j + 1 : j;
        lineWidth = 0;
      }
    }
    String[] lines = new String[vector.size()];
    for (int k = 0; k < vector.size(); k++) {
      lines[k] = ((String)vector.elementAt(k));
    }
    return lines;
  }
  
  public static String[] splitCsv(String source) {
    return splitText(source, 0, ',');
  }
  
  public static String[] splitLines(String source, int maxWidth) {
    return splitText(source, maxWidth, '\n');
  }
  

  /**
   * Needs exactly two entries, in either order, or it returns 0; the larger bound is exclusive.
   */
  public static int randomInRange(int[] range)
  {
    return range.length == 2 ? randomBetween(Math.min(range[0], range[1]), 
      Math.max(range[0], range[1])) : 0;
  }
  



  /**
   * Gives 0 to 100 inclusive, since randomBetween excludes its upper bound.
   */
  public static int randomPercent()
  {
    return randomBetween(0, 100 + 1);
  }
  
  /**
   * The result lies in [min, max); if max is not above min, it always returns min.
   */
  public static int randomBetween(int min, int max) {
    if (max <= min)
    {
      max = min + 1;
    }
    return random.nextInt(max - min) + min;
  }
  











  public static void reportEvent()
  {
    MIDlet.reportEvent();
  }
}
