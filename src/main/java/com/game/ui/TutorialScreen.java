/*
 * Tutorial overlay that plays a "teach" animation with a hand pointer and holds the script until
 * the player taps one chosen part of the current teach frame. On a correct tap, the press is
 * passed to the component underneath, and the shared script engine resumes.
 */
package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.game.act.ActBody;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.script.condition.ScriptEvaluator;

public final class TutorialScreen extends Component {
  private int targetPart;
  GameScene game;
  private AnimatedSprite teachSprite;
  private AnimatedSprite handSprite;

  public TutorialScreen(GameScene game, ScriptEvaluator script) {
    this.game = game;
    this.teachSprite = new AnimatedSprite("teach");
    this.handSprite = new AnimatedSprite("hand");
    applyScript(script);
  }

  /**
   * Arguments by index: 1 is the hand position, 2 the part to tap, 3 the teach sequence (default
   * 0), 4 whether GameScene accepts pad input during the step.
   */
  public final void applyScript(ScriptEvaluator script) {
    script.getSource().suspend();
    this.teachSprite.selectSequence(script.getIntOr(3, 0));
    this.handSprite.setCamera(script.getPoint(1));
    this.targetPart = script.getIntOr(2, 0);
    this.game.allowPadInput = script.isTrue(4);
  }

  @Override
  public final void onDraw(Graphics g) {
    this.teachSprite.paintRotated(g);
    this.handSprite.paintAtPosition(g);
  }

  @Override
  public final boolean onPointerPress(Point p) {
    GameScene.buttonSound.play();
    Component previous = getPrevious();
    ActBody frame = this.teachSprite.getCurrentFrame();
    if (frame != null) {
      int touchedPart = frame.hitTest(p);
      // A tap anywhere else is swallowed, and the script stays suspended.
      if (touchedPart == this.targetPart) {
        // Forwards the tap so the control under the highlighted part reacts as if pressed
        // directly.
        if (previous != this) {
          previous.onPointerPress(p);
        }
        GameScene.scriptEngine.resume();
      }
    }
    return true;
  }
}
