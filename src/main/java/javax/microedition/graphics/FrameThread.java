/*
 * Runs the game's frame loop on its own thread: each frame it updates the shared base screen and
 * repaints, then waits out the frame interval. The input callbacks and the per-frame update share
 * this object's lock. Input goes first to the top of ScreenStack and reaches the base screen only
 * when the stack is empty.
 */
package javax.microedition.graphics;

public final class FrameThread
  extends GameCanvas
  implements Runnable
{
  private static Component screen;
  private long frameInterval = 80L;
  /**
   * Volatile so the loop sees the null from stop; the loop ends after the frame in progress.
   */
  private volatile Thread thread;
  private GameSurface surface;
  
  public FrameThread(GameSurface surface) {
    if (this.thread == null)
    {
      this.thread = new Thread(this);
      this.thread.start();
      this.surface = surface;
    }
  }
  
  public static void setScreen(Component newScreen) { screen = newScreen; }
  
  public final void stop() {
    thread = null;
  }
  
  public static Component getScreen() {
    return screen;
  }
  
  @Override
  public final void update() {
    if (screen != null) {
      Component.initialize();
    }
  }
  
  @Override
  public final synchronized void keyPressed(int keyCode) {
    // Mapped key codes 1 to 5 become 0 to 4 here, and an unmapped key, 0, becomes -1.
    if (ScreenStack.dispatchKey(Math.abs(keyCode) - 1)) {
      screen.onKey(Math.abs(keyCode) - 1);
    }
  }
  
  public final void setFrameInterval(long interval) {
    frameInterval = interval;
  }
  
  @Override
  protected final void render(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, getViewWidth(), getViewHeight());
    if (screen != null) {
      screen.onDraw(graphics);
      ScreenStack.renderAll(graphics);
      if (ScreenStack.getScreenCount() == 0) {
        screen.setActive(true);
      } else {
        screen.setActive(false);
      }
    }
  }
  
  @Override
  public final synchronized void pointerPressed(Point point)
  {
    if (ScreenStack.dispatchPressed(point)) {
      screen.onPointerPress(point);
    }
  }
  
  @Override
  public final synchronized void keyReleased(int keyCode) {
    screen.onKeyReleased(Math.abs(keyCode) - 1);
  }
  
  @Override
  public final synchronized void pointerReleased(Point point) {
    if (ScreenStack.dispatchReleased(point)) {
      screen.onPointerRelease(point);
    }
  }
  
  @Override
  public final synchronized void pointerDragged(Point point) {
    if (ScreenStack.dispatchDragged(point)) {
      screen.onPointerDrag(point);
    }
  }
  
  @Override
  public final void run() {
    while (thread != null) {
      long startTime = System.currentTimeMillis();
      synchronized (this) {
        if (screen != null) {
          screen.onUpdate();
          repaint();
        }
      }
      // busy-wait until the frame interval has passed
      while (System.currentTimeMillis() - startTime < frameInterval) {
        Thread.yield();
      }
    }
  }
}
