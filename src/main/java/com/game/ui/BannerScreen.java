package com.game.ui;

import com.game.sprite.ScrollingText;
import javax.microedition.script.condition.g;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

public final class BannerScreen extends s {
  private g pausedScript = null;
  private ScrollingText text = new ScrollingText();
  private boolean closing = false;
  private boolean textVisible = false;
  private boolean opening = true;
  private int barHeight = 0;
  private byte shownTicks = 0;
  private int inputDelay = 0;
  // keeps the banner open until the player presses something
  private boolean sticky;

  private BannerScreen(String message) {
    init(message, null);
  }

  public BannerScreen(g script, String message, boolean sticky) {
    this.sticky = sticky;
    if (script != null) {
      script.e();
    }
    init(message, script);
    if (this.sticky) {
      this.inputDelay = 15;
    }
  }

  public static void show(String message) {
    a(new BannerScreen(message), true);
  }

  private void init(String message, g script) {
    this.pausedScript = script;
    this.text.setText(message, bs - bw * 2 - 2);
    if (this.pausedScript != null) {
      this.pausedScript.e();
    }
    this.inputDelay = 5;
  }

  @Override
  public final void a(int keyCode) {
    if (this.inputDelay < 0) {
      this.closing = true;
    }
  }

  @Override
  public final void a(o g0) {
    g0.e(0, 0, bs, bt);
    int height = this.text.getLineCount() * bv + 8;
    int y = (bt - height) / 2;
    g0.a(1841428);
    g0.d(-1, y - this.barHeight / 2, bs + 2, this.barHeight);
    if (this.textVisible) {
      g0.a(15866651);
      this.text.drawText(g0, y - this.barHeight / 2 + 4);
      if (this.shownTicks < 61) {
        this.shownTicks = (byte) (this.shownTicks + 1);
      }
    }
    if (this.shownTicks > 60 && !this.sticky) {
      this.closing = true;
      this.shownTicks = 0;
    }
    if (this.barHeight > 0) {
      g0.a(8947316);
      g0.c(-1, y - this.barHeight / 2 - 2, bs + 2, this.barHeight + 3);
      g0.a(1184012);
      g0.c(-1, y - this.barHeight / 2 - 1, bs + 2, this.barHeight + 1);
    }
    if (!this.opening || this.closing) {
      this.barHeight -= 8;
      this.textVisible = false;
      if (this.barHeight < 0) {
        this.barHeight = 0;
        s();
        if (this.pausedScript != null) {
          this.pausedScript.d();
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
  public final boolean a(q point) {
    p();
    a(0);
    return true;
  }
}
