package javax.microedition.graphics;

import javax.microedition.sound.FontHolder;

public class MenuScreen
  extends Control
{
  public MenuScreen(String title) { super(title); }
  public MenuScreen() {}
  
  public static void toggleSound() {
    FontHolder.setMuted(!FontHolder.isMuted());
    
    if (isPaused()) {
      if (fontHolder != null) {
        fontHolder.pause();
      }
    } else if (fontHolder != null) {
      fontHolder.resume();
    }
  }
  
  public static boolean isPaused() {
    if (fontHolder != null) {
      return fontHolder.isPlaying();
    }
    return true;
  }
  
  public final void showHelp()
  {
    show(new HelpTextScreen(this), true);
  }
}
