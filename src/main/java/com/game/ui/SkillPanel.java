/*
 * Skill tab content. It draws six player stat values, the cost figures of two heroes, each hero's
 * upgrade price, the player level and the current gold. `AchievementScreen` builds it with its own
 * resource pack and calls `onDraw` only while tab 1 is shown.
 */
package com.game.ui;

import com.game.unit.Hero;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.NumberRenderer;

public final class SkillPanel extends Component {
    int[] levels = new int[6];
    NumberRenderer moneyIcon;
    NumberRenderer levelIcon;

    public SkillPanel( ResourcePack pack ) {
        this.moneyIcon = pack.getEntry( "needMoney.png" );
        this.levelIcon = pack.getEntry( "skillLevel.png" );
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        // These are the values stored on the previous draw. The array is refreshed only below, so
        // the first draw shows zeros and each later draw lags by one frame.
        for ( int i = 0; i < 6; ++i ) {
            this.levelIcon.drawNumber( graphics, 148, i * 40 + 210, this.levels[i] );
        }

        Point[] firstRow = new Point[]{new Point( 545, 200 ), new Point( 590, 235 )};
        Point[] secondRow = new Point[]{new Point( 545, 339 ), new Point( 590, 375 )};
        Point[] costPoints = new Point[]{new Point( 710, 165 ), new Point( 710, 312 )};
        this.levels = new int[]{GameScene.player.stats.getMaxHp(), GameScene.player.stats.getMaxRage(), GameScene.player.stats.getDefense(), GameScene.player.stats.getCritChance(), GameScene.player.stats.getHitRate(), GameScene.player.stats.getEvade()};
        // Throwaway heroes 0 and 1 are built on every draw, and only to read their cost figures.
        Hero firstHero = new Hero( 0 );
        Hero secondHero = new Hero( 1 );
        int[] firstValues = new int[]{firstHero.computeCost(), firstHero.computeTotalCost()};
        int[] secondValues = new int[]{secondHero.computeCost(), secondHero.computeTotalCost()};
        int[] costs = new int[]{firstHero.upgradeCost(), secondHero.upgradeCost()};

        int i;
        // Row index 0 draws `computeCost` and row index 1 draws `computeTotalCost` at the matching
        // points, with each hero's upgrade price drawn once at its cost point.
        for ( i = 0; i < firstRow.length; ++i ) {
            this.levelIcon.drawNumber( graphics, firstRow[i], firstValues[i] );
            this.levelIcon.drawNumber( graphics, secondRow[i], secondValues[i] );
            this.moneyIcon.drawNumber( graphics, costPoints[i], costs[i] );
        }

        // The player level is drawn with the money digit strip, not the level strip.
        this.moneyIcon.drawNumber( graphics, 224, 160, GameScene.player.level );
        this.moneyIcon.drawNumber( graphics, 525, 420, GameScene.player.getGold() );
    }
}
