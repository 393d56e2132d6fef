/*
 * Android SurfaceView that shows the game's frames and feeds input to a GameCanvas. Construction
 * registers the view with AppHolder, initialises the platform and sets up the surface holder;
 * drawFrame then scales each design-size bitmap onto the surface. Key, touch and focus events go
 * to the canvas given to setGameCanvas, which must be set before any event arrives. Focus changes
 * also pause and resume the music player.
 */
package javax.microedition.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.sound.SoundSwitch;

public final class GameSurface
  extends SurfaceView
  implements SurfaceHolder.Callback
{
  Activity activity;
  private GameCanvas gameCanvas;
  private javax.microedition.midlet.Platform platform;
  public boolean hasFocus = true;
  

  private int surfaceWidth;
  private int surfaceHeight;
  private SurfaceHolder holder;
  /**
   * Shared by all instances. It is set on focus loss only when the player was playing, and checked
   * on regaining focus so that only music paused here is resumed.
   */
  private static boolean pausedByFocus;
  
  public GameSurface(Activity owner)
  {
    super(owner.getApplicationContext());
    activity = owner;
    int surfaceType = 0;
    try
    {
      javax.microedition.midlet.AppHolder.register(activity, this);
      platform = javax.microedition.midlet.AppHolder.getPlatform();
      platform.init();
      

      holder = getHolder();
      // In automatic mode only the callback is added. Otherwise surface types are tried from
      // hardware down to normal, the accepted one is logged, and the pixel format is fixed at
      // RGB_565.
      if (javax.microedition.midlet.AppHolder.isSurfaceTypeAutomatic())
      {

        holder.addCallback(this);
      }
      else {
        try {
          holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
          surfaceType = 1;
        } catch (Exception e1) {
          try {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            surfaceType = 2;
          } catch (Exception e2) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            surfaceType = 0;
          }
        }
        switch (surfaceType) {
        case 1: 
          Log.i("Android2DView", "Hardware surface");
          break;
        case 2: 
          Log.i("Android2DView", "GPU surface");
          break;
        default: 
          Log.i("Android2DView", "No hardware acceleration available");
        }
        

        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGB_565);
      }
    }
    catch (Exception ex) {}
  }
  



  /**
   * D-pad keys map to 1 through 5 and every other key to 0; FrameThread then subtracts one from
   * these.
   */
  private static int mapKeyCode(int keyCode)
  {
    switch (keyCode) {
    case KeyEvent.KEYCODE_DPAD_DOWN:  return 2;
    case KeyEvent.KEYCODE_DPAD_UP:  return 1;
    case KeyEvent.KEYCODE_DPAD_LEFT:  return 3;
    case KeyEvent.KEYCODE_DPAD_RIGHT:  return 4;
    case KeyEvent.KEYCODE_DPAD_CENTER:  return 5;
    }
    return 0;
  }
  


  public final javax.microedition.midlet.Platform getPlatform()
  {
    return platform;
  }
  



  /**
   * Draws only while the window has focus and only when the bitmap is exactly width by height. The
   * bitmap is stretched from its own size to the surface size with bitmap filtering. The width
   * comes from surfaceCreated, while the height is reread on every frame.
   */
  public final void drawFrame(Bitmap frameBuffer, int width, int height)
  {
    if ((frameBuffer != null) && (hasFocus)) {
      Canvas c = holder.lockCanvas();
      
      int w = frameBuffer.getWidth();
      
      int h = frameBuffer.getHeight();
      
      if ((c != null) && (w == width) && (h == height)) {
        synchronized (holder) {
          surfaceHeight = getHeight();
          
          Rect r = new Rect(0, 0, width, height);
          Rect dest = new Rect(0, 0, surfaceWidth, surfaceHeight);
          c.setDrawFilter(new PaintFlagsDrawFilter(0, 
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
          c.drawBitmap(frameBuffer, r, dest, null);
          holder.unlockCanvasAndPost(c);
        }
      }
    }
  }
  
  public final void setGameCanvas(GameCanvas canvas) {
    gameCanvas = canvas;
  }
  



  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    gameCanvas.keyPressed(mapKeyCode(keyCode));
    // Passing the event on to super keeps the platform's default handling of the key.
    return super.onKeyDown(keyCode, event);
  }
  







  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event)
  {
    gameCanvas.keyReleased(mapKeyCode(keyCode));
    return super.onKeyUp(keyCode, event);
  }
  



  @Override
  public final boolean onTouchEvent(MotionEvent e)
  {
    gameCanvas.handleTouch(e);
    // Returning true claims the gesture, so later move and up events keep arriving here.
    return true;
  }
  





  @Override
  public final void onWindowFocusChanged(boolean hasWindowFocus)
  {
    if (activity != null) {
      if (!hasWindowFocus) {
        // pause playback while the window is in the background
        if (SoundSwitch.player != null && SoundSwitch.player.isPlaying()) {
          pausedByFocus = true;
          SoundSwitch.player.pause();
          SoundSwitch.setMuted(true);
        } else {
          pausedByFocus = false;
        }
      }
      else if (pausedByFocus) {
        SoundSwitch.setMuted(false);
        SoundSwitch.player.resume();
      }
    }
    // The stored focus gates drawFrame, so no frames are drawn while the window lacks focus.
    hasFocus = hasWindowFocus;
    gameCanvas.update();
  }
  
  @Override
  public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}
  
  @Override
  public final void surfaceCreated(SurfaceHolder surfaceHolder)
  {
    surfaceWidth = getWidth();
    surfaceHeight = getHeight();
  }
  
  @Override
  public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
}
