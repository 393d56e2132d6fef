package com.game.ui;

import com.game.scene.ReliveScene;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.q;
import javax.microedition.graphics.t;
import javax.microedition.midlet.MIDlet;

public final class GateSelectScreen extends t {
    GameScene gameCore;
    int maxStage;
    public static int[] stageClears = new int[8];
    public static int lastStage = 0;

    public GateSelectScreen() {
        super( "gateSelect1" );
        ReliveScene.reliveMode = false;
        gameCore = GameScene.instance;
        maxStage = GameScene.screenManager.a( "jd" ) / 10;
        if ( maxStage > 7 ) {
            maxStage = 7;
        }

        if ( this.maxStage > 0 ) {
            gameCore.savedFlag4 = true;
        }

        this.c( this.maxStage );
    }

    @Override
    public final boolean a( q point ) {
        int hit;
        if ( l != null ) {
            hit = l.f().a( point );
        } else {
            hit = -1;
        }

        p();
        if ( hit == 8 ) {
            a( new MainMenuScreen() );
        } else if ( hit >= 0 ) {
            // resource pack and script number for each stage
            int[] packs = new int[]{1, 2, 3, 1, 3, 2, 3, 1};
            int[] scripts = new int[]{1, 21, 31, 11, 301, 211, 311, 111};
            if ( hit < this.maxStage + 1 ) {
                b( "/bg1.mp3" );
                GameScene.player.hp2 = GameScene.player.statBlock.getHp();
                GameScene.player.atk = GameScene.player.statBlock.getAtk();
                GameScene.player.resetBattle();
                GameScene.player.busy = false;
                ++stageClears[hit];
                String flags = "";

                for ( int i = 0; i < stageClears.length; ++i ) {
                    if ( stageClears[i] > 0 ) {
                        flags = flags + "1";
                    } else {
                        flags = flags + "0";
                    }
                }

                MIDlet.i();
                new StringBuilder( String.valueOf( hit ) ).append( "_" ).append( stageClears[hit] ).toString();
                MIDlet.i();
                b( "/bg1.mp3" );
                this.t();
                lastStage = hit;
                javax.microedition.b.a.a.g script = GameScene.screenManager;
                javax.microedition.b.a.a.g.a( "/" + scripts[hit] + ".m", "/" + packs[hit] + ".z1" );
            } else {
                n.a( "暂未开启" );
            }
        }

        return true;
    }
}
