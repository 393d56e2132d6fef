package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.game.gfx.frame.Frame;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

public final class TutorialScreen extends s {
  private int targetPart;
  GameScene game;
  private AnimatedSprite teachSprite;
  private AnimatedSprite handSprite;

  public TutorialScreen(GameScene game, javax.microedition.b.a.a.f script) {
    this.game = game;
    this.teachSprite = new AnimatedSprite("teach");
    this.handSprite = new AnimatedSprite("hand");
    applyScript(script);
  }

  public final void applyScript(javax.microedition.b.a.a.f script) {
    script.f().e();
    this.teachSprite.onFrame(script.b(3, 0));
    this.handSprite.moveTo(script.a(1));
    this.targetPart = script.b(2, 0);
    this.game.allowPadInput = script.g(4);
  }

  @Override
  public final void a(o g) {
    this.teachSprite.onDraw(g);
    this.handSprite.paintAtPosition(g);
  }

  @Override
  public final boolean a(q p) {
    GameScene.buttonSound.c();
    s previous = v();
    Frame frame = this.teachSprite.getCurrentFrame();
    if (frame != null) {
      int touchedPart = frame.hitTest(p);
      if (touchedPart == this.targetPart) {
        if (previous != this) {
          previous.a(p);
        }
        GameScene.screenManager.d();
      }
    }
    return true;
  }
}
