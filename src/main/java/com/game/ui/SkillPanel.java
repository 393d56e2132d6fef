package com.game.ui;

import com.game.unit.Hero;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

public final class SkillPanel extends s {
    int[] levels = new int[6];
    javax.microedition.b.i moneyIcon;
    javax.microedition.b.i levelIcon;

    public SkillPanel( javax.microedition.a.d pack ) {
        this.moneyIcon = pack.f( "needMoney.png" );
        this.levelIcon = pack.f( "skillLevel.png" );
    }

    @Override
    public final void a( o graphics ) {
        for ( int i = 0; i < 6; ++i ) {
            this.levelIcon.a( graphics, 148, i * 40 + 210, this.levels[i] );
        }

        q[] firstRow = new q[]{new q( 545, 200 ), new q( 590, 235 )};
        q[] secondRow = new q[]{new q( 545, 339 ), new q( 590, 375 )};
        q[] costPoints = new q[]{new q( 710, 165 ), new q( 710, 312 )};
        this.levels = new int[]{GameScene.player.statBlock.getHp(), GameScene.player.statBlock.getAtk(), GameScene.player.statBlock.getDef(), GameScene.player.statBlock.getSpeed(), GameScene.player.statBlock.getCrit(), GameScene.player.statBlock.getDodge()};
        Hero firstHero = new Hero( 0 );
        Hero secondHero = new Hero( 1 );
        int[] firstValues = new int[]{firstHero.computeCost(), firstHero.computeTotalCost()};
        int[] secondValues = new int[]{secondHero.computeCost(), secondHero.computeTotalCost()};
        int[] costs = new int[]{firstHero.frameCount(), secondHero.frameCount()};

        int i;
        for ( i = 0; i < firstRow.length; ++i ) {
            this.levelIcon.a( graphics, firstRow[i], firstValues[i] );
            this.levelIcon.a( graphics, secondRow[i], secondValues[i] );
            this.moneyIcon.a( graphics, costPoints[i], costs[i] );
        }

        this.moneyIcon.a( graphics, 224, 160, GameScene.player.skillPoints );
        this.moneyIcon.a( graphics, 525, 420, GameScene.player.getGold() );
    }
}
