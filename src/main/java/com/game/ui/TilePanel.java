package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import javax.microedition.graphics.o;
import javax.microedition.graphics.p;
import javax.microedition.graphics.s;

public class TilePanel extends s {
    public static p panelImage;
    public static AnimatedSprite frameDataA;
    public static AnimatedSprite frameDataB;
    public static p[] tiles = new p[5];

    @Override
    public void a( o graphics ) {
    }

    // draws a panel from a 3x3 cut of the tile image: centre fill, edges, then corners
    public static void drawPanel( o graphics, int x, int y, int width, int height, int index ) {
        if ( tiles != null ) {
            int[] srcX = new int[3];
            srcX[0] = 0;
            srcX[1] = tiles[index].d() / 3;
            srcX[2] = tiles[index].d() / 3 * 2;
            int[] srcY = new int[3];
            srcY[0] = 0;
            srcY[1] = tiles[index].e() / 3;
            srcY[2] = tiles[index].e() / 3 * 2;
            int cellW = tiles[index].d() / 3;
            int cellH = tiles[index].e() / 3;
            int cols = width / cellW - 1;
            int rows = height / cellH - 1;

            int i;
            int j;
            for ( i = 0; i < rows; ++i ) {
                for ( j = 0; j < cols; ++j ) {
                    graphics.a( tiles[index], srcX[1], srcY[1], cellW, cellH, 0, j * cellW + (x + cellW), i * cellH + (y + cellH) );
                }
            }

            for ( i = 0; i < cols - 1; ++i ) {
                graphics.a( tiles[index], srcX[1], srcY[0], cellW, cellH, 0, i * cellW + (x + cellW), y );
                graphics.a( tiles[index], srcX[1], srcY[2], cellW, cellH, 0, i * cellW + (x + cellW), y + height - cellH );
            }

            for ( i = 0; i < rows - 1; ++i ) {
                graphics.a( tiles[index], srcX[0], srcY[1], cellW, cellH, 0, x, y + cellH + i * cellH );
                graphics.a( tiles[index], srcX[2], srcY[1], cellW, cellH, 0, x + width - cellW, i * cellH + (y + cellH) );
            }

            graphics.a( tiles[index], srcX[0], srcY[0], cellW, cellH, 0, x, y );
            graphics.a( tiles[index], srcX[0], srcY[1], cellW * 2, cellH * 2, 0, x, y + height - cellH * 2 );
            graphics.a( tiles[index], srcX[1], srcY[0], cellW * 2, cellH * 2, 0, x + width - cellW * 2, y );
            graphics.a( tiles[index], srcX[1], srcY[1], cellW * 2, cellH * 2, 0, x + width - cellW * 2, y + height - cellH * 2 );
            graphics.e( 0, 0, bs, bt );
        }
    }
}
