/*
 * Shows a message in a horizontal bar that opens 8 pixels per frame, reveals the text once fully
 * open, then shrinks and removes itself. A non-sticky banner closes on its own after its text has
 * been visible for 61 frames. A sticky one waits for a key or tap, and input is ignored until
 * inputDelay drops below zero. Any ScriptEngine passed in stays suspended while the banner is
 * shown and is resumed only when the bar has fully closed.
 */
package com.game.ui;

import com.game.sprite.ScrollingText;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.sound.SoundEffect;

public final class BannerScreen extends Component {
  private ScriptEngine pausedScript = null;
  private ScrollingText text = new ScrollingText();
  private boolean closing = false;
  private boolean textVisible = false;
  private boolean opening = true;
  private int barHeight = 0;
  /**
   * Frames the text has been visible; it stops at 61, so the byte cannot overflow while a sticky
   * banner stays open.
   */
  private byte shownTicks = 0;
  /**
   * Lowered once per frame while the bar is opening; key presses count only once it is negative.
   */
  private int inputDelay = 0;
  // keeps the banner open until the player presses something
  private boolean sticky;

  private BannerScreen(String message) {
    init(message, null);
  }

  public BannerScreen(ScriptEngine script, String message, boolean sticky) {
    this.sticky = sticky;
    if (script != null) {
      script.suspend();
    }
    init(message, script);
    if (this.sticky) {
      // Replaces the 5 set by init, so a sticky banner ignores input for 16 opening frames instead
      // of 6.
      this.inputDelay = 15;
    }
  }

  public static void show(String message) {
    show(new BannerScreen(message), true);
  }

  private void init(String message, ScriptEngine script) {
    this.pausedScript = script;
    // Wraps the message to the screen width minus two CJK character widths and 2 more pixels.
    this.text.setText(message, screenWidth - cjkWidth * 2 - 2);
    if (this.pausedScript != null) {
      this.pausedScript.suspend();
    }
    this.inputDelay = 5;
  }

  @Override
  public final void onKey(int keyCode) {
    if (this.inputDelay < 0) {
      this.closing = true;
    }
  }

  @Override
  public final void onDraw(Graphics g) {
    g.setClip(0, 0, screenWidth, screenHeight);
    // Full bar height is the text lines plus 8 pixels; with 2 lines of 20 pixels it is 48, and the
    // bar grows through 8, 16 ... 48, then clamps to 48 and shows the text on the seventh frame.
    int height = this.text.getLineCount() * lineHeight + 8;
    int y = (screenHeight - height) / 2;
    g.setColor(1841428);
    g.fillRect(-1, y - this.barHeight / 2, screenWidth + 2, this.barHeight);
    if (this.textVisible) {
      g.setColor(15866651);
      this.text.drawText(g, y - this.barHeight / 2 + 4);
      if (this.shownTicks < 61) {
        this.shownTicks = (byte) (this.shownTicks + 1);
      }
    }
    // Sticky banners keep shownTicks at 61 and only close through onKey.
    if (this.shownTicks > 60 && !this.sticky) {
      this.closing = true;
      this.shownTicks = 0;
    }
    if (this.barHeight > 0) {
      g.setColor(8947316);
      g.strokeRect(-1, y - this.barHeight / 2 - 2, screenWidth + 2, this.barHeight + 3);
      g.setColor(1184012);
      g.strokeRect(-1, y - this.barHeight / 2 - 1, screenWidth + 2, this.barHeight + 1);
    }
    // Closing also runs on every frame after opening becomes false, so the bar keeps shrinking
    // until it is removed.
    if (!this.opening || this.closing) {
      this.barHeight -= 8;
      this.textVisible = false;
      // The bar has to go below zero, not just reach it: from 48 it takes seven frames (40 ... 0,
      // then -8) before the script resumes.
      if (this.barHeight < 0) {
        this.barHeight = 0;
        deactivate();
        if (this.pausedScript != null) {
          this.pausedScript.resume();
        }
        this.opening = false;
      }
    } else {
      this.barHeight += 8;
      if (this.barHeight > height) {
        this.barHeight = height;
        this.textVisible = true;
      }
      this.inputDelay--;
    }
  }

  @Override
  public final boolean onPointerPress(Point point) {
    SoundEffect.play();
    // A tap counts as a key press, so it obeys the same input delay.
    onKey(0);
    return true;
  }
}
