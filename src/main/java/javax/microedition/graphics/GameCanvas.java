/*
 * Owns a static offscreen frame at a fixed design resolution of 854 by 480; subclasses draw into
 * it through render, and repaint hands it to AppHolder for display. initialize must run before
 * repaint draws anything, since frameGraphics stays null until then. Touch events are scaled from
 * surface pixels to design coordinates before they reach the pointer handlers.
 */
package javax.microedition.graphics;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public abstract class GameCanvas
  extends RootBase
{
  private static GameSurface surface;
  private static Graphics frameGraphics;
  private static Bitmap bitmap;
  private static int designWidth = 854;
  private static int designHeight = 480;
  
  private static Dimension viewSize = new Dimension();
  public static boolean needsInit = true;
  
  Point pointer = new Point();
  int pointerCount;
  
  /**
   * Takes the longer side as width, so the size is landscape whatever the device orientation.
   */
  public static void setDisplayMetrics(DisplayMetrics screen) {
    int width = Math.max(screen.widthPixels, screen.heightPixels);
    int height = Math.min(screen.widthPixels, screen.heightPixels);
    viewSize.setSize(width, height);
  }
  

  /**
   * Only the first call while needsInit is set builds the frame, and it overwrites any view size
   * from setDisplayMetrics with the design size; every call refetches the surface.
   */
  public static void initialize()
  {
    if (needsInit) {
      Image image = Image.createBlank(designWidth, designHeight);
      frameGraphics = image.getGraphics();
      bitmap = image.getBitmap();
      Component.screenWidth = designWidth;
      Component.screenHeight = designHeight;
      needsInit = false;
      

      viewSize.setSize(designWidth, designHeight);
    }
    surface = javax.microedition.midlet.AppHolder.getSurface();
  }
  
  public static void resetDesignSize() {
    designWidth = 854;
    designHeight = 480;
  }
  
  public void update() {}
  
  public void keyPressed(int keyCode) {}
  
  public final void handleTouch(MotionEvent event)
  {
    pointerCount = event.getPointerCount();
    for (int i = 0; i < pointerCount; i++) {
      int rawX = (int)event.getX(i);
      int rawY = (int)event.getY(i);
      

      // scale surface coordinates to the design resolution
      int designX = rawX * designWidth / surface.getWidth();
      int designY = rawY * designHeight / surface.getHeight();
      // The action is read once per event, so every pointer in the loop is reported with it. All
      // handlers receive the one shared Point, which is overwritten for the next pointer.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      
      pointer.set(designX, designY);
      switch (action) {
      case MotionEvent.ACTION_MOVE: 
        pointerDragged(pointer);
        break;
      case MotionEvent.ACTION_POINTER_DOWN: case MotionEvent.ACTION_DOWN: 
        pointerPressed(pointer);
        break;
      case MotionEvent.ACTION_POINTER_UP: case MotionEvent.ACTION_UP: 
        pointerReleased(pointer);
      }
    }
  }
  

  protected abstract void render(Graphics graphics);
  

  public void pointerPressed(Point point) {}
  

  public void keyReleased(int keyCode) {}
  

  public void pointerReleased(Point point) {}
  

  public void pointerDragged(Point point) {}
  

  public final synchronized void repaint()
  {
    if (frameGraphics != null) {
      render(frameGraphics);
      javax.microedition.midlet.AppHolder.showFrame(bitmap, designWidth, designHeight);
    }
  }
  
  public static int getViewWidth() {
    return viewSize.width;
  }
  
  public static int getViewHeight() {
    return viewSize.height;
  }
}
