/*
 * Holds a sprite's display attributes: name, original and drawn bounds, flags, alpha (default
 * 255), angle and visibility. Rectangles pass through copy on the way in and out.
 */
package javax.microedition.graphics;

public final class SpriteAttributes
{
  private String name;
  private Rectangle originalSize = new Rectangle();
  private Rectangle drawSize = new Rectangle();
  
  private int flags = 0;
  private int alpha = 255;
  private float angle = 0.0F;
  private boolean visible = false;
  
  public final int getFlags() { return flags; }
  /**
   * The angle is narrowed to float when stored.
   */
  public final void setAngle(double value) { angle = ((float)value); }
  public final void setAlpha(int value) { alpha = value; }
  public final void setName(String value) { name = value; }
  public final void setOriginalSize(Rectangle bounds) { originalSize = bounds.copy(); }
  public final void setDrawSize(Rectangle bounds) { drawSize = bounds.copy(); }
  public final boolean isVisible() { return visible; }
  public final float getAngle() { return angle; }
  
  /**
   * Carries over alpha, angle, flags and both rectangles; name stays null and visibility stays
   * false in the copy.
   */
  @Override
  public final Object clone() {
    SpriteAttributes copy = new SpriteAttributes();
    copy.alpha = alpha;
    copy.angle = angle;
    copy.flags = flags;
    copy.setOriginalSize(originalSize);
    copy.setDrawSize(drawSize);
    return copy;
  }
  
  public final int getAlpha()
  {
    return alpha;
  }
  
  public final Rectangle getOriginalSize() {
    return originalSize.copy();
  }
  
  public final Rectangle getDrawSize() {
    return drawSize.copy();
  }
  
  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("原始大小:" + originalSize);
    sb.append(" 绘制大小:" + drawSize);
    sb.append(" 角度:" + angle);
    sb.append(" 透明值:" + alpha);
    return sb.toString();
  }
}
