/*
 * Menu control that can open the help overlay on top of itself and toggle sound for the whole
 * game.
 */
package javax.microedition.graphics;

import javax.microedition.sound.SoundSwitch;

public class MenuScreen
  extends Control
{
  public MenuScreen(String title) { super(title); }
  public MenuScreen() {}
  
  /**
   * Flips the mute flag, then pauses music that is playing or resumes music that is not.
   */
  public static void toggleSound() {
    SoundSwitch.setMuted(!SoundSwitch.isMuted());
    
    if (isMusicPlaying()) {
      if (music != null) {
        music.pause();
      }
    } else if (music != null) {
      music.resume();
    }
  }
  
  public static boolean isMusicPlaying() {
    if (music != null) {
      return music.isPlaying();
    }
    return true;
  }
  
  public final void showHelp()
  {
    show(new HelpTextScreen(this), true);
  }
}
