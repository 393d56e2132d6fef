package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.game.input.Npc;
import com.game.sprite.SpriteLookup;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;

public final class MissCatalog {
    private static AnimatedSprite upgradeButton;
    private static javax.microedition.a.c missData;
    private static SpriteLookup missList;
    public int slot;

    public MissCatalog() {
        missList = new SpriteLookup( GameScene.screenManager );
    }

    public static int getMissCount() {
        return missData.a;
    }

    public static void loadMissData( javax.microedition.a.d pack ) {
        missData = pack.g( "/Miss.xls" );
    }

    public final void drawMiss( o graphics, int x, int y, Npc npc ) {
        boolean found = false;

        for ( int row = 0; row < missData.a; ++row ) {
            this.slot = missList.lookupIndex( row );
            if ( missData.d( row, 4 ) == npc.spriteId && this.slot == 0 ) {
                found = true;
                break;
            }

            if ( missData.d( row, 5 ) == npc.spriteId && this.slot < 3 ) {
                found = true;
                break;
            }
        }

        if ( found && this.slot < 3 ) {
            upgradeButton.setFrame( this.slot );
            upgradeButton.paintAt( graphics, x, y );
        }
    }
}
