/*
 * Keeps a block of map tiles slightly larger than the screen in an offscreen image used as a
 * wrap-around buffer, so scrolling only repaints the rows or columns that enter the block. Each
 * cell lands at its map pixel position modulo the buffer size, and drawVisible stitches the four
 * wrapped parts back onto the screen. initialize must run first, because it sizes the buffer and
 * creates the graphics that all drawing uses. scrollTo then moves tileOffsetX and tileOffsetY
 * until they are back within a margin of the requested scroll.
 */
package com.game.sprite;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;

final class TileWindow {
    /**
     * Horizontal pixel position of the cached area
     */
    int tileOffsetX;

    /**
     * Vertical pixel position of the cached area
     */
    int tileOffsetY;

    /**
     * Requested horizontal scroll position in pixels
     */
    int scrollX;

    /**
     * Requested vertical scroll position in pixels
     */
    int scrollY;

    /**
     * The cached offscreen image
     */
    Image buffer;

    /**
     * The width of the window in pixels
     */
    int windowWidth;

    /**
     * The height of the window in pixels
     */
    int windowHeight;

    /**
     * The margin around the tiles to cache in the window
     */
    int margin;

    /**
     * The number of columns in the window
     */
    private int columnCount;

    /**
     * The number of rows in the window
     */
    private int rowCount;
    /**
     * Draws into buffer; it is created by initialize.
     */
    private Graphics graphics;
    final MapScene view;

    TileWindow(MapScene scene) {
        view = scene;
    }

    // Copies a part (x by y, clamped to the screen) of the buffer to the screen.
    final void clampToViewport(Graphics g, int srcX, int srcY, int x, int y, int destX, int destY) {
        // Parts of zero or negative size are skipped, as happens when the scroll position lines up
        // with the buffer edge.
        if (x > 0 && y > 0) {
            if (x > MapScene.screenWidth) {
                x = MapScene.screenWidth;
            }

            if (y > MapScene.screenHeight) {
                y = MapScene.screenHeight;
            }
            MapScene.drawTile(g, buffer, srcX, srcY, x, y, 0, destX, destY);
        }
    }

    /**
     * Repaints one column of cells starting at startRow, drawing the base layer first and the
     * overlay layer on top where the map has one. After count rows it carries on with the
     * following rows until rowCount are done, and the modulo placement wraps them to the top of
     * the buffer.
     */
    final void drawStrip(int col, int startRow, int count) {
        for (int i = 0; i < count; ++i) {
            drawCell(startRow + i, col, 1);

            if (MapScene.overlayCell(view, col, startRow + i) > 0) {
                drawCell(startRow + i, col, 2);
            }
        }

        while (count < rowCount) {
            drawCell(startRow + count, col, 1);

            if (MapScene.overlayCell(view, col, startRow + count) > 0) {
                drawCell(startRow + count, col, 2);
            }

            ++count;
        }
    }

    /**
     * Zeroes both positions before repainting, so that the buffer matches drawAll, which paints
     * from map row 0 and column 0.
     */
    void reset() {
        scrollX = 0;
        scrollY = 0;
        tileOffsetX = 0;
        tileOffsetY = 0;
        drawAll();
    }

    /**
     * Clamps the request to the map, e.g. a map 480 high on a 320-pixel screen caps y at 160. It
     * then stores the request and repaints one tile strip per step until the cached offset is back
     * within margin of it.
     */
    void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        if (y > view.getMapHeight() - MapScene.screenHeight) {
            y = view.getMapHeight() - MapScene.screenHeight;
        }
        if (x >= view.getMapWidth() - MapScene.screenWidth) {
            x = view.getMapWidth() - MapScene.screenWidth;
        }
        scrollX = x;
        scrollY = y;

        // Redraw the strips that move into the cached area
        while (x > tileOffsetX + margin) {
            // The column just past the right edge of the cache enters the block, then the offset
            // advances by one tile.
            int col = (tileOffsetX + windowWidth) / view.tileWidth;
            if (col <= view.mapCols) {
                int row = tileRow();
                int rows = remainingRows();
                subTileX();
                subTileY();
                drawStrip(col, row, rows);
                tileOffsetX += view.tileWidth;
            }
        }
        while (x < tileOffsetX) {
            // When moving back, the offset drops first, so the column now at the left edge is the
            // one that gets painted.
            tileOffsetX -= view.tileWidth;
            int col = tileColumn();
            int row = tileRow();
            int rows = remainingRows();
            subTileX();
            subTileY();
            drawStrip(col, row, rows);
        }
        while (y > tileOffsetY + margin) {
            int row = (tileOffsetY + windowHeight) / view.tileHeight;
            if (row <= view.mapRows) {
                int col = tileColumn();
                int cols = remainingColumns();
                subTileX();
                subTileY();
                drawColumnStrip(col, row, cols);
                tileOffsetY += view.tileHeight;
            }
        }
        while (y < tileOffsetY) {
            tileOffsetY -= view.tileHeight;
            int col = tileColumn();
            int row = tileRow();
            int cols = remainingColumns();
            subTileX();
            subTileY();
            drawColumnStrip(col, row, cols);
        }
    }

    final void drawColumnStrip(int startCol, int row, int count) {
        for (int i = 0; i < count; ++i) {
            drawCell(row, startCol + i, 1);

            if (MapScene.overlayCell(view, startCol + i, row) > 0) {
                drawCell(row, startCol + i, 2);
            }
        }

        while (count < columnCount) {
            drawCell(row, startCol + count, 1);

            if (MapScene.overlayCell(view, startCol + count, row) > 0) {
                drawCell(row, startCol + count, 2);
            }

            ++count;
        }
    }

    /**
     * With windowWidth 272, screenWidth 240 and scrollX 300, offsetX is 28 and splitX is 244. The
     * first copy takes buffer columns from 28 and is clamped to 240 wide, and the second gets
     * width -4 and is skipped.
     */
    void drawVisible(Graphics g) {
        // Sizes of the four parts of the wrapped buffer
        int offsetX = scrollX % windowWidth;
        int offsetY = scrollY % windowHeight;
        int splitX = windowWidth - offsetX;
        int splitY = windowHeight - offsetY;
        clampToViewport(g, offsetX, offsetY, splitX, splitY, 0, 0);
        clampToViewport(g, 0, offsetY, MapScene.screenWidth - splitX, splitY, splitX, 0);
        clampToViewport(g, offsetX, 0, splitX, MapScene.screenHeight - splitY, 0, splitY);
        clampToViewport(g, 0, 0, MapScene.screenWidth - splitX, MapScene.screenHeight - splitY, splitX, splitY);
    }

    // Draws the tile of one map cell and layer at its place in the wrapped buffer.
    private void drawCell(int row, int col, int layer) {
        // The flag's tens digit picks the tile set, and its ones digit is passed to drawTile along
        // with the tile size.
        byte flag = view.getCellFlag(row, col, layer);
        MapScene.drawTile(graphics, view.tileSets[flag / 10], MapScene.tileSourceX(view, row, col, layer), MapScene.tileSourceY(view, row, col, layer),
                view.tileWidth, view.tileHeight, flag % 10, col * view.tileWidth % windowWidth, row * view.tileHeight % windowHeight);
    }

    /**
     * Paints every cached cell, base layer then overlay, taking map cells from row 0 and column 0.
     */
    final void drawAll() {
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                drawCell(i, j, 1);

                if (MapScene.overlayCell(view, j, i) > 0) {
                    drawCell(i, j, 2);
                }
            }
        }

    }

    final int tileColumn() {
        return tileOffsetX / view.tileWidth;
    }

    final int tileRow() {
        return tileOffsetY / view.tileHeight;
    }

    final int subTileX() {
        return tileOffsetX % windowWidth;
    }

    final int subTileY() {
        return tileOffsetY % windowHeight;
    }

    /**
     * Counts the whole rows between the wrapped offset and the bottom of the buffer; e.g.
     * windowHeight 352, tileOffsetY 64 and tileHeight 16 give 18.
     */
    final int remainingRows() {
        return (windowHeight - tileOffsetY % windowHeight) / view.tileHeight;
    }

    final int remainingColumns() {
        return (windowWidth - tileOffsetX % windowWidth) / view.tileWidth;
    }

    public final void initialize() {
        // The margin is two tile heights on both axes.
        margin = view.tileHeight * 2;
        int sumX;
        // Finds the smallest multiple of the tile width that is not below the screen width; e.g.
        // 240 with 16-pixel tiles stays 240, giving a windowWidth of 272 before it is capped at
        // the map width.
        for (sumX = 0; sumX < MapScene.screenWidth; sumX += view.tileWidth) {
            ;
        }

        windowWidth = sumX + margin;
        if (windowWidth >= view.getMapWidth()) {
            windowWidth = view.getMapWidth();
        }

        int sumY;
        for (sumY = 0; sumY < MapScene.screenHeight; sumY += view.tileHeight) {
            ;
        }

        windowHeight = sumY + margin;
        if (windowHeight > view.getMapHeight()) {
            windowHeight = view.getMapHeight();
        }

        // The counts are taken before the window is raised to the screen size, so a map smaller
        // than the screen caches only its own cells while the buffer still covers the whole
        // screen.
        columnCount = windowWidth / view.tileWidth;
        rowCount = windowHeight / view.tileHeight;
        if (windowWidth < MapScene.screenWidth) {
            windowWidth = MapScene.screenWidth;
        }

        if (windowHeight < MapScene.screenHeight) {
            windowHeight = MapScene.screenHeight;
        }

        buffer = Image.createBlank(windowWidth, windowHeight);
        graphics = buffer.getGraphics();
    }

    public final void redraw() {
        drawAll();
    }
}
