/*
 * Draws an upgrade marker next to an NPC, using rows of the table loaded from "/Miss.xls".
 * `loadMissData` must run before `drawMiss` or `getMissCount`. The constructor shares its sprite
 * and index lookup with every instance through static fields.
 */
package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.game.input.Npc;
import com.game.sprite.SpriteLookup;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Table;

public final class MissCatalog {
    private static AnimatedSprite upgradeButton;
    private static Table missData;
    private static SpriteLookup missList;
    public int slot;

    public MissCatalog() {
        missList = new SpriteLookup( GameScene.scriptEngine );
        upgradeButton = new AnimatedSprite( "miss" );
    }

    public static int getMissCount() {
        return missData.rowCount;
    }

    public static void loadMissData( ResourcePack pack ) {
        missData = pack.getTable( "/Miss.xls" );
    }

    public final void drawMiss( Graphics graphics, int x, int y, Npc npc ) {
        boolean found = false;

        // A row matches when column 4 equals the NPC sprite and the row's slot is 0, or when
        // column 5 equals it and the slot is below 3. The first match wins, and its slot picks the
        // frame that is drawn.
        for ( int row = 0; row < missData.rowCount; ++row ) {
            this.slot = missList.lookupIndex( row );
            if ( missData.getValue( row, 4 ) == npc.spriteId && this.slot == 0 ) {
                found = true;
                break;
            }

            if ( missData.getValue( row, 5 ) == npc.spriteId && this.slot < 3 ) {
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
