package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.s;

public final class BattleScreen extends s {
    private GameScene game;

    public BattleScreen( GameScene gameScene ) {
        this.b( true );
        this.game = gameScene;
    }

    @Override
    public final void a( o graphics ) {
        this.game.paintBattle( graphics );
        GameScene.player.updateFrame();
        if ( GameScene.target == GameScene.player ) {
            ++GameScene.player.stats.tickCount;
            if ( GameScene.player.stats.reached( 1 ) ) {
                GameScene.player.applyState( 0 );
                GameScene.player.resetState();
                this.s();
                GameScene.screenManager.d();
            }
        }

    }
}
