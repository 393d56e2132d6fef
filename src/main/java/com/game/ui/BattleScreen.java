/*
 * Draws the battle every frame and, while the camera target is the player, drives the player along
 * route 1. When the route is finished, it returns control to the script engine.
 */
package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Component;

public final class BattleScreen extends Component {
    private GameScene game;

    public BattleScreen( GameScene gameScene ) {
        this.setActive( true );
        this.game = gameScene;
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        this.game.paintBattle( graphics );
        GameScene.player.updateFrame();
        if ( GameScene.target == GameScene.player ) {
            ++GameScene.player.hunter.idleTicks;
            // `idleTicks` grows on every frame while the route runs. A true result from
            // `followRoute` ends the sequence: the player state is reset, this screen closes, and
            // the script resumes.
            if ( GameScene.player.hunter.followRoute( 1 ) ) {
                GameScene.player.applyState( 0 );
                GameScene.player.resetState();
                this.deactivate();
                GameScene.scriptEngine.resume();
            }
        }

    }
}
