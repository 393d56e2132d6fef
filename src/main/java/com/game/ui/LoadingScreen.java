package com.game.ui;

import com.wm1.hsqj.GameScene;
import java.util.Vector;
import javax.microedition.graphics.o;
import javax.microedition.graphics.s;

public final class LoadingScreen extends s {
    private static Vector tips = new Vector();
    private int tipIndex;
    private final byte state = 0;
    private byte stateFlag = 0;
    public boolean loaded = false;

    public LoadingScreen() {
        tips.add( "加载主文件中" );
    }

    public static void addTips( javax.microedition.b.a.a.f frame ) {
        for ( int i = 0; i < frame.c(); ++i ) {
            tips.add( frame.c( i ) );
        }
    }

    @Override
    public final void a( o graphics ) {
        graphics.e( 0, 0, bs, bt );
        switch ( this.stateFlag ) {
            case 0:
                if ( GameScene.battle.isReady() ) {
                    loaded = true;
                    tipIndex = h( 0, tips.size() );
                    s();
                    GameScene.instance.startBattle();
                } else if ( GameScene.screenManager.m() >= 3 ) {
                    graphics.a( 0 );
                    graphics.d( 0, 0, bs, bt );
                    String[] tipStrings = javax.microedition.b.k.a( (String) tips.elementAt( this.tipIndex ), 160, '\n' );

                    for ( int i = 0; i < tipStrings.length; ++i ) {
                        graphics.a( 16776960 );
                        graphics.a( tipStrings[ i ], bs / 2, ( bv + 2 ) * i + 5, 17 );
                    }

                    int barWidth = bs - 40;
                    int textOffset = bv / 2 + bv;
                    int barY = bt / 2;
                    int fillWidth = GameScene.screenManager.b * barWidth / GameScene.screenManager.m();
                    if ( fillWidth > barWidth ) {
                        fillWidth = barWidth;
                    }

                    graphics.a( 7828339 );
                    graphics.c( barY, barWidth );
                    graphics.a( 332596 );
                    graphics.d( 20, barY, fillWidth, 8 );
                    graphics.e( 0, 0, bs, bt );
                    graphics.a( 13421772 );
                    graphics.b( barY, barWidth );
                    String progressText = "加载" + fillWidth * 100 / barWidth + "%";
                    graphics.a( 13421772 );
                    graphics.a( progressText, ( bs - bu.a( progressText ) ) / 2, barY - textOffset, 0 );
                }
            default:
        }
    }
}
