/*
 * Full-screen help overlay that draws help text wrapped to the screen width less two CJK character
 * widths, one line per lineHeight from y = 15, with a prompt at the bottom. It plays a sound and
 * closes on any tap.
 */
package javax.microedition.graphics;

import javax.microedition.midlet.MIDlet;
import javax.microedition.data.CompressedConfig;
import javax.microedition.sound.SoundEffect;

final class HelpTextScreen
  extends Component
{
  final MenuScreen parentScreen;
  String[] lines = GameComponent.splitText(CompressedConfig.getEntryFour(), screenWidth - cjkWidth * 2, '\n');
  
  public HelpTextScreen(MenuScreen parent) {
    parentScreen = parent;
  }
  
  @Override
  public final boolean onPointerPress(Point point) {
    SoundEffect.play();
    deactivate();
    return true;
  }
  
  @Override
  public final void onDraw(Graphics graphics)
  {
    graphics.setColor(0);
    
    graphics.fillRect(MIDlet.getScreenBounds());
    graphics.setColor(16776960);
    for (int i = 0; i < lines.length; i++) {
      graphics.drawStringAligned(lines[i], 0, lineHeight * i + 15, 0);
    }
    graphics.drawStringAligned("点击屏幕返回", screenWidth / 2, screenHeight - lineHeight - 2, 17);
  }
}
