package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.midlet.MIDlet;

public final class MainMenuScreen extends javax.microedition.b.f {
    GameScene gameCore;

    public MainMenuScreen() {
        super( "menu" );
        b( "/bg0.mp3" ).b();
        if ( !MIDlet.b().d() && javax.microedition.c.b.a() ) {
            c( 1 );
        }

        gameCore = GameScene.instance;
        b( true );
    }

    @Override
    public final void b( int cmd ) {
        p();
        switch ( cmd ) {
            case 0:
                a( new GateSelectScreen(), true );
                break;
            case 1:
                if ( this.d() ) {
                    this.c( 1 );
                } else {
                    this.c( 0 );
                }

                this.c();
                break;
            case 2:
                a( new HelpScreen( this ), true );
                break;
            case 3:
                this.e();
                break;
            case 4:
                MIDlet.b().g();
                break;
            case 5:
                MIDlet.b().f();
        }

    }
}
