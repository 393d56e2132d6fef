/*
 * Static helper that draws a resizable panel by cutting one of the shared tile images into a 3×3
 * grid of equal cells and repeating the cells over the target area. `onDraw` is empty, so the
 * class is used through `drawPanel` and its static fields.
 */
package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Component;

public class TilePanel extends Component {
    public static Image panelImage;
    public static AnimatedSprite frameDataA;
    public static AnimatedSprite frameDataB;
    public static Image[] tiles = new Image[5];

    @Override
    public void onDraw( Graphics graphics ) {
    }

    // draws a panel from a 3x3 cut of the tile image: centre fill, edges, then corners
    public static void drawPanel( Graphics graphics, int x, int y, int width, int height, int index ) {
        if ( tiles != null ) {
            int[] srcX = new int[3];
            srcX[0] = 0;
            srcX[1] = tiles[index].getWidth() / 3;
            srcX[2] = tiles[index].getWidth() / 3 * 2;
            int[] srcY = new int[3];
            srcY[0] = 0;
            srcY[1] = tiles[index].getHeight() / 3;
            srcY[2] = tiles[index].getHeight() / 3 * 2;
            int cellW = tiles[index].getWidth() / 3;
            int cellH = tiles[index].getHeight() / 3;
            // One cell is removed from the count to leave room for the border. For example, a
            // 30×30 tile gives 10-pixel cells, so a 100×60 panel gets 9 columns and 5 rows of
            // centre fill starting one cell in from x and y.
            int cols = width / cellW - 1;
            int rows = height / cellH - 1;

            int i;
            int j;
            for ( i = 0; i < rows; ++i ) {
                for ( j = 0; j < cols; ++j ) {
                    graphics.drawImageRegion( tiles[index], srcX[1], srcY[1], cellW, cellH, 0, j * cellW + (x + cellW), i * cellH + (y + cellH) );
                }
            }

            // Edges use one cell fewer than the fill; in the example, 8 top and bottom cells,
            // after which the pieces below cover the remaining area.
            for ( i = 0; i < cols - 1; ++i ) {
                graphics.drawImageRegion( tiles[index], srcX[1], srcY[0], cellW, cellH, 0, i * cellW + (x + cellW), y );
                graphics.drawImageRegion( tiles[index], srcX[1], srcY[2], cellW, cellH, 0, i * cellW + (x + cellW), y + height - cellH );
            }

            for ( i = 0; i < rows - 1; ++i ) {
                graphics.drawImageRegion( tiles[index], srcX[0], srcY[1], cellW, cellH, 0, x, y + cellH + i * cellH );
                graphics.drawImageRegion( tiles[index], srcX[2], srcY[1], cellW, cellH, 0, x + width - cellW, i * cellH + (y + cellH) );
            }

            graphics.drawImageRegion( tiles[index], srcX[0], srcY[0], cellW, cellH, 0, x, y );
            graphics.drawImageRegion( tiles[index], srcX[0], srcY[1], cellW * 2, cellH * 2, 0, x, y + height - cellH * 2 );
            graphics.drawImageRegion( tiles[index], srcX[1], srcY[0], cellW * 2, cellH * 2, 0, x + width - cellW * 2, y );
            graphics.drawImageRegion( tiles[index], srcX[1], srcY[1], cellW * 2, cellH * 2, 0, x + width - cellW * 2, y + height - cellH * 2 );
            // The clip is reset to the whole screen before returning.
            graphics.setClip( 0, 0, screenWidth, screenHeight );
        }
    }
}
