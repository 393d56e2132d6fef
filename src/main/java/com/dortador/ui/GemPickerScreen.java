package com.dortador.ui;

import java.util.Vector;

import com.game.ui.TilePanel;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;

public final class GemPickerScreen extends TilePanel {

	private int selectedIndex;
	private Equipment item;  // Equipment with gems[]
	public int listTop;           // list top Y

	// ----- gem selection UI state -----
	private byte mode;               // 0 = gem slot list, 1 = gem stone list
	private Vector gems;             // list of gem stone Equipments (mode 1)
	private int scrollOffset;         // scrolling offset for gem list
	private int visibleRow;           // visual highlighted row
	private int width;                // panel width
	private int height;               // panel height
	private int originX;              // panel top-left x
	private int originY;              // panel top-left y
	private Equipment hoveredGem;     // currently hovered gem stone

	public GemPickerScreen(Equipment item) {
		this.item = item;
		width = screenWidth;
		height = screenHeight;
	}

	@Override
	public final void onKey(int key) {
		switch (mode) {
			case 0: // gem slot list
				switch (key) {
					case 7:
						GameScene.itemShop.popScreen();
						break;
					case 50:
					case 0:
						if (selectedIndex > 0) selectedIndex--;
						break;
					case 56:
					case 1:
						if (selectedIndex < item.gems.length - 1) selectedIndex++;
						break;
					case 53:
					case 6:
					case 4: {
						// The gem list is reloaded and the cursor reset each time the picker
						// opens, so stones removed by an earlier confirm no longer appear.
						gems = ItemShop.getEquipables();
						scrollOffset = 0;
						visibleRow = 0;
						hoveredGem = null;
						mode = 1;
						break;
					}
				}
				break;

			case 1: // gem stone picker
				switch (key) {
					case 7:
						mode = 0;
						break;
					case 50:
					case 0:
						// Moving up takes back scroll offset before moving the highlighted row, so
						// the row stays put until the list is back at its top.
						if (scrollOffset > 0) {
							scrollOffset--;
						} else if (visibleRow > 0) {
							visibleRow--;
						}
						break;
					case 56:
					case 1:
						// The highlight moves through rows 0 to 3, then the list scrolls. With 6
						// gems the row reaches 3, then the offset goes 1, 2, and index 5 is the
						// last one reachable.
						if (gems != null && scrollOffset + visibleRow < gems.size() - 1) {
							if (visibleRow < 3) {
								visibleRow++;
							} else if (scrollOffset < gems.size() - 4) {
								scrollOffset++;
							}
						}
						break;
					case 53:
					case 6:
					case 4:
						// hoveredGem is only assigned while drawing, so confirm applies the row
						// last painted. It is null right after opening, and confirming then just
						// returns to the slot list.
						if (hoveredGem != null) {
							item.setGem(selectedIndex, hoveredGem);
							// The stone is taken out of the shop's items once it is set into the
							// slot.
							GameScene.itemShop.removeItem(hoveredGem);
						}
						mode = 0;
						break;
				}
				break;
		}
	}

	@Override
	public final void onDraw(Graphics g) {
		// Panel position
		originX = (super.screenWidth - width) / 2;
		originY = (super.screenHeight - height) / 2;

		// Panel background
		int px = (screenWidth - width) / 2;
		int py = (screenHeight - height) / 2;
		drawPanel(g, px, py, width, height, 1);

		// Soft keys
		{
			// Left soft key (centered on left edge, 2px inside)
			GameScene.levelTable.drawTile(g,
				px - GameScene.levelTable.tileWidth / 2 + 2,
				py + height - GameScene.levelTable.tileHeight / 2 - 4, GameScene.stateIdle);
			// Right soft key (centered on right edge, 2px inside)
			GameScene.levelTable.drawTile(g,
				px + width - GameScene.levelTable.tileWidth / 2 - 2,
				py + height - GameScene.levelTable.tileHeight / 2 - 4, GameScene.stateBusy);
		}

		// List layout
		int listX = originX + 5;
		int headerY = originY + 5;
		listTop     = headerY + lineHeight;  // below the header row

		switch (mode) {
			case 0: // slot list
				// Title — centered
				g.drawOutlinedString(item.getText(), screenWidth/2, headerY,
					0xf9aa20, 0, 17);
				g.drawStringAligned(item.getText(), screenWidth/2, headerY,
					17);
				// List items
				int tileHeight = tiles[4].getHeight();
				for (int i = 0; i < item.gems.length; i++) {
					g.setColor(0xffffff);
					g.drawImage(tiles[4], listX, listTop + i * (tileHeight + 2));

					// Show gem info if slot filled — render text inside tile
					Equipment gem = null;
					// Only slot values above zero count as filled. A new Equipment is built from
					// that value on every frame.
					if (item.gems[i] > 0) {
						gem = new Equipment(item.gems[i], (byte) 0);
						g.drawImage(gem.icon, listX + 3, listTop + i * (tileHeight + 2) + 3);
						g.drawStringAligned(gem.getFullText(), listX + 2 + tiles[4].getWidth(), listTop + i * (tileHeight + 2) + 2, 0);
					}
					// Cursor marker
					if (selectedIndex == i) {
						Marker.drawMarker(g, listX + tiles[4].getWidth() / 2, listTop + i * (tileHeight + 2));

						// Tooltip
						if (gem != null) {
							int tipCX = listX + tiles[4].getWidth() / 2;
							int cellTop = listTop + i * (tileHeight + 2);
							String tipText = gem.getText();

							// The clip is reset to the full screen so the tooltip can draw outside
							// the panel.
							g.setClip(0, 0, screenWidth, screenHeight);
							int tipWidth = 0, padY = 4;
							String tipLines[] = GameComponent.splitText(tipText, 176, '\n');
							// Each line takes 20px plus 4px of padding in total, so 3 lines give
							// 64px.
							int tipHeight = tipLines.length * 20 + padY;
							for (int ti = 0; ti < tipLines.length; ti++) {
								// The cjkWidth margin is split between both sides by the half
								// offset used when drawing the text.
								int lw = GameScene.font.stringWidth(tipLines[ti]) + GameScene.cjkWidth;
								if (tipWidth < lw) tipWidth = lw;
							}
							// tipX = centered on tile
							int tipX;
							// The tooltip is centred on the tile but kept on screen. With tipCX 20
							// and width 100, tipX becomes 0.
							if (tipCX - tipWidth / 2 < 0) {
								tipX = 0;
							} else if (tipCX + tipWidth / 2 > screenWidth) {
								tipX = screenWidth - tipWidth;
							} else {
								tipX = tipCX - tipWidth / 2;
							}
							// Position above tile by default
							int tipYPos = cellTop - (panelImage.getHeight() + tipHeight);
							int tipBelow;
							// If there is no room above the cell, the tooltip is drawn below it
							// instead.
							if (tipYPos < 0) {
								// Not enough room above, position below
								tipYPos = panelImage.getHeight() + cellTop - 3;
								tipBelow = 1;
							} else {
								tipBelow = 0;
							}
							drawPanel(g, tipX, tipYPos, tipWidth, tipHeight, 0);
							if (tipBelow == 0) {
								// Tooltip above: pointer just above the cell
								g.drawImageRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(), 3,
									tipCX - panelImage.getWidth() / 2, cellTop - panelImage.getHeight() - 2);
							} else {
								// Tooltip below: pointer just below the cell top
								g.drawImageRegion(panelImage, 0, 0, panelImage.getWidth(), panelImage.getHeight(), 0,
									tipCX - panelImage.getWidth() / 2, cellTop + 2);
							}
							g.setColor(0x000000);
							if (tipLines != null) {
								String line = "";
								for (int ti = 0; ti < tipLines.length; ti++) {
									line = tipLines[ti];
									g.drawStringAligned(line, tipX + GameScene.cjkWidth / 2, tipYPos + 3 + ti * 20, 0);
								}
							}
						}
					}
				}
				break;

			case 1: // gem stone picker (scrollable)
				if (gems != null) {
					for (int i = 0; i < 5; i++) {
						int n = gems.size();
						g.setColor(0xffffff);
						if (scrollOffset + i < n) {
							Equipment gem = (Equipment) gems.elementAt(scrollOffset + i);
							g.drawImage(gem.icon, listX, listTop + i * (lineHeight + 3) + 4);
							g.drawStringAligned(gem.getTip(item.getSubType() - 1),
								listX + tiles[4].getWidth() - 5,
								listTop + i * (lineHeight + 3),
								0);
							if (visibleRow == i) {
								// Remember the highlighted gem stone for confirm
								hoveredGem = gem;
								// Cursor over the icon
								Marker.drawMarker(g, listX + gem.icon.getWidth() / 2, listTop + i * (lineHeight + 3) + 3);
							}
						}
					}
					// The indicator is shown only when there are more stones than the 5 drawn
					// rows.
					if (gems.size() > 5) {
						frameDataA.setFrame(5);
						frameDataA.paintAt(g, this.screenWidth / 2, this.screenHeight / 2);
					}
				} else {
					// Clearing hoveredGem makes a confirm with no list do nothing.
					hoveredGem = null;
					g.setColor(0);
					g.drawStringAligned("\u6ca1\u6709\u5b9d\u77f3\u4e86", this.screenWidth / 2, this.screenHeight / 2,
						17);
				}
				// Top center: hovered gem stone title
				if (hoveredGem != null) {
					g.drawStringAligned(hoveredGem.getText(), this.screenWidth / 2, headerY,
						17);
				}
				break;
		}
	}

	@Override
	public final int getCount() { return 3; }
}
