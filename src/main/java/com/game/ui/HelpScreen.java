package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

final class HelpScreen extends s {
    String helpText = "左下角为主角移动按钮,右下角为攻击按钮,每杀死一个小兵会回复一点怒气，怒气值满后点击技能图即可释放技能。";
    final MainMenuScreen outer;

    HelpScreen( MainMenuScreen menu ) {
        outer = menu;
    }

    @Override
    public final void a( int key ) {
        GameScene.buttonSound.play();
        this.s();
    }

    @Override
    public final void a( o graphics ) {
        String[] lines = javax.microedition.b.k.a( this.helpText, bs - bw - 10, '\n' );
        graphics.a( 0 );
        graphics.d( 0, 0, bs, bt );
        graphics.a( 16776960 );

        for ( int i = 0; i < lines.length; ++i ) {
            graphics.a( lines[i], 5, i * bv + 20, 0 );
        }

        graphics.a( "点击屏幕返回", bs / 2, bt - bv - 20, 17 );
    }

    @Override
    public final boolean a( q point ) {
        this.a( 0 );
        return true;
    }
}
