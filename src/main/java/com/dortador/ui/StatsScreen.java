/*
 * Reads a mode from the script evaluator, with 0 as the default, and resets the shared item shop's
 * cursor and page. It then suspends the script source, refreshes normal paging for mode 1 or stock
 * paging for mode 2, and draws a framed panel centred on screen.
 */
package com.dortador.ui;

import com.game.ui.TilePanel;
import com.wm1.hsqj.GameScene;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Component;
import javax.microedition.script.condition.ScriptEvaluator;

public final class StatsScreen extends Component {

    private int mode;

    public StatsScreen(ScriptEvaluator evaluator) {
        this.mode = evaluator.getIntOr(0, 0);
        GameScene.itemShop.cursorIndex = 0;
        GameScene.itemShop.pageIndex = 0;
        evaluator.getSource().suspend();
        if (this.mode == 1) {
            GameScene.itemShop.updatePaging();
        } else if (this.mode == 2) {
            GameScene.itemShop.updateStockPaging();
        }

    }

    @Override
    public final void onDraw(Graphics g) {
        // Frame 6 of the shared frame set is drawn centred on screen.
        TilePanel.frameDataB.setFrame(6);
        TilePanel.frameDataB.paintAt(g, this.screenWidth / 2, this.screenHeight / 2);
    }
}
