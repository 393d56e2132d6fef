package com.game.sprite;

import javax.microedition.graphics.o;
import javax.microedition.graphics.p;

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
    p buffer;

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
    private o graphics;
    final MapScene view;

    TileWindow(MapScene scene) {
        this(scene, (byte) 0);
    }

    private TileWindow(MapScene scene, byte marker) {
        view = scene;
    }

    // Does not return while both values are positive.
    static void clampToViewport(int x, int y) {
        while (x > 0 && y > 0) {
            if (x > MapScene.bs) {
                x = MapScene.bs;
            }

            if (y > MapScene.bt) {
                y = MapScene.bt;
            }
        }
    }

    final void drawStrip(int col, int startRow, int count) {
        for (int i = 0; i < count; ++i) {
            view.drawTile(startRow + i, col, 1);
            view.drawTileLayer(startRow + i, col, 1);
            view.updateCell(startRow + i, col, 1);
            clampToViewport(view.tileHeight, view.tileHeight);

            if (view.getCellFlag(col, startRow + i) > 0) {
                view.drawTile(startRow + i, col, 2);
                view.drawTileLayer(startRow + i, col, 2);
                view.updateCell(startRow + i, col, 2);
                clampToViewport(view.tileHeight, view.tileHeight);
            }
        }

        while (count < rowCount) {
            view.drawTile(startRow + count, col, 1);
            view.drawTileLayer(startRow + count, col, 1);
            view.updateCell(startRow + count, col, 1);
            clampToViewport(view.tileHeight, view.tileHeight);

            if (view.getCellFlag(col, startRow + count) > 0) {
                view.drawTile(startRow + count, col, 2);
                view.drawTileLayer(startRow + count, col, 2);
                view.updateCell(startRow + count, col, 2);
                clampToViewport(view.tileHeight, view.tileHeight);
            }

            ++count;
        }
    }

    void reset() {
        scrollX = 0;
        scrollY = 0;
        tileOffsetX = 0;
        tileOffsetY = 0;
        drawAll();
    }

    void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        }
        if (y > view.getMapHeight() - MapScene.bt) {
            y = view.getMapHeight() - MapScene.bt;
        }
        if (x >= view.getMapWidth() - MapScene.bs) {
            x = view.getMapWidth() - MapScene.bs;
        }
        scrollX = x;
        scrollY = y;

        // Redraw the strips that move into the cached area
        while (x > tileOffsetX + margin) {
            int col = (tileOffsetX + windowWidth) / view.tileWidth;
            if (col <= view.mapColumns) {
                int row = tileRow();
                int rows = remainingRows();
                subTileX();
                subTileY();
                drawStrip(col, row, rows);
                tileOffsetX += view.tileWidth;
            }
        }
        while (x < tileOffsetX) {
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
            view.drawTile(row, startCol + i, 1);
            view.drawTileLayer(row, startCol + i, 1);
            view.updateCell(row, startCol + i, 1);
            clampToViewport(view.tileHeight, view.tileHeight);

            if (view.getCellFlag(startCol + i, row) > 0) {
                view.drawTile(row, startCol + i, 2);
                view.drawTileLayer(row, startCol + i, 2);
                view.updateCell(row, startCol + i, 2);
                clampToViewport(view.tileHeight, view.tileHeight);
            }
        }

        while (count < columnCount) {
            view.drawTile(row, startCol + count, 1);
            view.drawTileLayer(row, startCol + count, 1);
            view.updateCell(row, startCol + count, 1);
            clampToViewport(view.tileHeight, view.tileHeight);

            if (view.getCellFlag(startCol + count, row) > 0) {
                view.drawTile(row, startCol + count, 2);
                view.drawTileLayer(row, startCol + count, 2);
                view.updateCell(row, startCol + count, 2);
                clampToViewport(view.tileHeight, view.tileHeight);
            }

            ++count;
        }
    }

    void drawVisible() {
        // Sizes of the four parts of the wrapped buffer
        int offsetX = scrollX % windowWidth;
        int offsetY = scrollY % windowHeight;
        int splitX = windowWidth - offsetX;
        int splitY = windowHeight - offsetY;
        clampToViewport(splitX, splitY);
        clampToViewport(MapScene.bs - splitX, splitY);
        clampToViewport(splitX, MapScene.bt - splitY);
        clampToViewport(MapScene.bs - splitX, MapScene.bt - splitY);
    }

    final void drawAll() {
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                view.drawTile(i, j, 1);
                view.drawTileLayer(i, j, 1);
                view.updateCell(i, j, 1);
                clampToViewport(view.tileHeight, view.tileHeight);

                if (view.getCellFlag(j, i) > 0) {
                    view.drawTile(i, j, 2);
                    view.drawTileLayer(i, j, 2);
                    view.updateCell(i, j, 2);
                    clampToViewport(view.tileHeight, view.tileHeight);
                }
            }
        }

    }

    final int tileColumn() {
        return tileOffsetX / view.tileHeight;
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

    final int remainingRows() {
        return (windowHeight - tileOffsetY % windowHeight) / view.tileHeight;
    }

    final int remainingColumns() {
        return (windowWidth - tileOffsetX % windowWidth) / view.tileHeight;
    }

    public final void initialize() {
        margin = view.tileHeight * 2;
        int sumX;
        for (sumX = 0; sumX < MapScene.bs; sumX += view.tileHeight) {
            ;
        }

        windowWidth = sumX + margin;
        if (windowWidth >= view.getMapWidth()) {
            windowWidth = view.getMapWidth();
        }

        int sumY;
        for (sumY = 0; sumY < MapScene.bt; sumY += view.tileHeight) {
            ;
        }

        windowHeight = sumY + margin;
        if (windowHeight > view.getMapHeight()) {
            windowHeight = view.getMapHeight();
        }

        columnCount = windowWidth / view.tileHeight;
        rowCount = windowHeight / view.tileHeight;
        if (windowWidth < MapScene.bs) {
            windowWidth = MapScene.bs;
        }

        if (windowHeight < MapScene.bt) {
            windowHeight = MapScene.bt;
        }

        buffer = p.a(windowWidth, windowHeight);
        graphics = buffer.b();
    }

    public final void redraw() {
        drawAll();
    }
}
