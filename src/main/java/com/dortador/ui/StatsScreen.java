package com.dortador.ui;

import com.game.ui.TilePanel;
import com.wm1.hsqj.GameScene;

import javax.microedition.graphics.o;
import javax.microedition.graphics.s;

public final class StatsScreen extends s {

    private int mode;

    public StatsScreen(javax.microedition.b.a.a.f evaluator) {
        this.mode = evaluator.b(0, 0);
        GameScene.statsStore.selectedRow = 0;
        GameScene.statsStore.selectedColumn = 0;
        evaluator.f().e();
        if (this.mode == 1) {
            GameScene.statsStore.openFirst();
        } else if (this.mode == 2) {
            GameScene.statsStore.openSecond();
        }

    }

    @Override
    public final void a(o g) {
        TilePanel.frameDataB.setFrame(6);
        TilePanel.frameDataB.draw(g, this.bs / 2, this.bt / 2);
    }
}
