/*
 * Keeps a static stack of overlay screens drawn above the base screen held by FrameThread, with
 * the top at the end of the Vector. Input dispatch goes only to the top screen. It returns true
 * when the stack is empty, which tells the caller to pass the event to the base screen instead.
 */
package javax.microedition.graphics;

import java.util.Vector;

public final class ScreenStack
{
  private static Vector screens = new Vector();
  
  public static int getScreenCount() {
    return screens.size();
  }
  







  /**
   * Draws from bottom to top so later screens cover earlier ones, clipped to the component screen
   * size.
   */
  public static void renderAll(Graphics graphics)
  {
    graphics.setClip(0, 0, Component.screenWidth, 
      Component.screenHeight);
    if (screens.size() > 0) {
      for (int i = 0; i < screens.size(); i++) {
        Component s = (Component)screens.elementAt(i);
        s.onDraw(graphics);
      }
    }
  }
  





  /**
   * Without keepPrevious, the old top is removed after the new screen is added, and
   * Component.release runs only if there was an old top.
   */
  public static void pushScreen(Component screen, boolean keepPrevious)
  {
    Component s = null;
    if (screens.size() > 0) {
      s = (Component)screens.lastElement();
    }
    screens.addElement(screen);
    
    if (!keepPrevious) {
      screens.removeElement(s);
      if (s != null) {
        Component.release();
      }
    }
  }
  










  public static boolean dispatchKey(int keyCode)
  {
    boolean value = true;
    int lastIndex = screens.size() - 1;
    if (lastIndex >= 0) {
      Component s = (Component)screens.elementAt(lastIndex);
      s.onKey(keyCode);
      value = false;
    }
    return value;
  }
  





  public static boolean dispatchPressed(Point point)
  {
    boolean value = true;
    int lastIndex = screens.size() - 1;
    if (lastIndex >= 0) {
      Component s = (Component)screens.elementAt(lastIndex);
      s.onPointerPress(point);
      value = false;
    }
    return value;
  }
  
  public static void clearScreens() {
    int n = screens.size();
    for (int i = 0; i < n; i++) {
      screens.elementAt(i);
      Component.release();
    }
    screens.removeAllElements();
  }
  





  public static boolean dispatchReleased(Point point)
  {
    boolean value = true;
    if (screens.size() > 0) {
      Component s = (Component)screens.lastElement();
      s.onPointerRelease(point);
      value = false;
    }
    return value;
  }
  





  public static void popScreen()
  {
    if (screens.size() > 0) {
      Component s = (Component)screens.lastElement();
      screens.removeElement(s);
      Component.release();
    }
  }
  








  public static boolean dispatchDragged(Point point)
  {
    boolean value = true;
    if (screens.size() > 0) {
      Component s = (Component)screens.lastElement();
      s.onPointerDrag(point);
      value = false;
    }
    return value;
  }
  
  /**
   * Falls back to FrameThread's base screen when no overlay is stacked; getPreviousScreen does the
   * same when fewer than two are stacked.
   */
  public static Component getCurrentScreen() {
    if (screens.size() > 0) {
      return (Component)screens.lastElement();
    }
    return FrameThread.getScreen();
  }
  
  public static Component getPreviousScreen() {
    int lastIndex = screens.size() - 2;
    if (lastIndex >= 0) {
      return (Component)screens.elementAt(lastIndex);
    }
    return FrameThread.getScreen();
  }
}
