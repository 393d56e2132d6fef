/*
 * Full-screen help page that wraps a fixed help text onto a filled background. Any key or tap
 * closes it, so it returns to whatever screen sits underneath.
 */
package com.game.ui;

import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.graphics.GameComponent;

final class HelpScreen extends Component {
    String helpText = "左下角为主角移动按钮,右下角为攻击按钮,每杀死一个小兵会回复一点怒气，怒气值满后点击技能图即可释放技能。";
    final MainMenuScreen outer;

    HelpScreen( MainMenuScreen menu ) {
        outer = menu;
    }

    @Override
    public final void onKey( int key ) {
        GameScene.buttonSound.play();
        this.deactivate();
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        // The wrap width leaves room for one CJK character plus a 10-pixel margin. The text is
        // wrapped again on every draw.
        String[] lines = GameComponent.splitText( this.helpText, screenWidth - cjkWidth - 10, '\n' );
        graphics.setColor( 0 );
        graphics.fillRect( 0, 0, screenWidth, screenHeight );
        graphics.setColor( 16776960 );

        for ( int i = 0; i < lines.length; ++i ) {
            graphics.drawStringAligned( lines[i], 5, i * lineHeight + 20, 0 );
        }

        graphics.drawStringAligned( "点击屏幕返回", screenWidth / 2, screenHeight - lineHeight - 20, 17 );
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        // A tap goes through `onKey`, so both ways of closing play the button sound.
        this.onKey( 0 );
        return true;
    }
}
