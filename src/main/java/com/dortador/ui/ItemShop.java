/*
 * Keeps the player's bag as one static list shared by every instance, and builds per-instance
 * views from it: a 20-cell bag page, an equipped list and the shop's stock. Key presses (routed by
 * the mode byte) and touch actions (handleShopAction, handleBagAction) buy, sell, equip, use or
 * drop items. Each change to the list is followed by rebuildLists or updatePaging, so the paged
 * view, the equipped list and the stat bonus pushed to GameScene.player stay current. The paint
 * methods draw whatever those views hold. saveItems and loadItems use one format: a short count,
 * the item records, then a short bagCount.
 */
package com.dortador.ui;

import com.game.sprite.ScrollingText;
import com.game.ui.AchievementScreen;
import com.game.ui.BannerScreen;
import com.game.ui.ShopScreen;
import com.game.ui.UpgradeScreen;
import com.wm1.hsqj.GameScene;
import com.game.act.ActBody;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.storage.SaveReader;
import javax.microedition.storage.SaveWriter;

public final class ItemShop extends Component {
	/**
	 * Static, so countOf, addItems, canComposeSet and getEquipables can read and change the bag
	 * without an instance.
	 */
	private static Vector items = new Vector();
	/**
	 * In the code shown, only updateStockPaging reads this list.
	 */
	private static Vector stockItems = new Vector();
	public Equipment selected;
	/**
	 * Slot index into pageItems picked in the shop's sell grid (action id minus 8); after a sale
	 * it is used to pick the item that slides into that slot.
	 */
	int selectedIndex;
	/**
	 * Number of cursor-reachable cells on the current page; set by updatePaging or
	 * updateStockPaging and used by onKey to bound cursorIndex.
	 */
	int pageSize;
	private int tabIndex;
	private int cursorRow;

	/**
	 * Selects the onKey branch: 2 is the stat grid, 3 the bag grid, 5 a row list, 6 a tab choice,
	 * and 8 forwards keys to the top of screenStack.
	 */
	private byte mode;
	private int selectedBagIndex;
	public Vector pageItems = new Vector();
	private Vector equippedItems = new Vector();
	public int cursorIndex = 0;
	public int pageIndex = 0;
	private int shopIndex = 0;
	/**
	 * Only the length (6) is read, to bound shopIndex in a two-column grid.
	 */
	private int[] statIds = {1001, 1002, 1003, 1004, 1005, 1006};
	public final byte maxSlots = 7;
	public short bagCount = 0;  //背包的格子数
    public short stockCount = 0;  //仓库的格子数
    public int bagCapacity = 0;  //背包容量
    /**
     * In mode 8, onKey casts the last element to Component and forwards each key to it.
     */
    public Vector screenStack = new Vector();
	ScrollingText messageBox = new  ScrollingText();
	public Vector shopItems = new Vector();
	private int tradeMode = 0;

	/**
	 * Adds up stack sizes over every entry with this goods index, so an item split across several
	 * stacks counts in full; returns 0 when none is held.
	 */
	public static int countOf(int goodsIndex) {
		int c = 0;
		for (int i = 0; i < items.size(); i++) {
			Equipment item = (Equipment) items.elementAt(i);
			if (item.goodsIndex == goodsIndex)
				c += item.stack;
		}
		return c;
	}
	
	
	/**
	 * Adds count to the first entry that matches and can still stack; otherwise inserts a new
	 * entry at the front. An invalid goods index is ignored, and unlike addToBag no room check is
	 * made.
	 */
	public static void addItems(int goodsIndex, int count) {
		Equipment base = new Equipment(goodsIndex);
		if (!base.valid) {
			return;
		}
		boolean merged = false;
		for (int i = 0; i < items.size(); i++) {
			Equipment existing = (Equipment) items.elementAt(i);
			if (existing.isSameItem(base) && existing.canAddStack()) {
				existing.stack += (byte)count;
				merged = true;
				break;
			}
		}
		if (!merged) {
			base.stack = (byte)count;
			items.add(0, base);
		}
	}

	/**
	 * Splits total into full stacks of the template's stack size plus one remainder stack, each
	 * going through addToBag; e.g. size 5, total 12 gives stacks of 5, 5 and 2. Only the full
	 * stacks get randomizeAttrs.
	 */
	private void addCopies(Equipment template, int total) {
		int cap = template.getStack();
		if (total / cap > 0) {
			for (int i = 0; i < total / cap; i++) {
				Equipment copy = new Equipment(template.goodsIndex);
				copy.randomizeAttrs();
				copy.setStack(cap);
				addToBag(copy);
			}
		}
		int rem = total % cap;
		if (rem > 0) {
			Equipment copy = new Equipment(template.goodsIndex);
			copy.setStack(rem);
			addToBag(copy);
		}
	}

	/**
	 * True when every member goods index of the set is held at least once anywhere in the bag,
	 * equipped or not; a set with no members gives true.
	 */
	public static boolean canComposeSet(int setIndex) {
		boolean ok = false;
		int[] members = new Suit(setIndex).findIndices();
		for (int i = 0; i < members.length; i++) {
			if (countOf(members[i]) <= 0)
				return ok;
		}
		ok = true;
		return ok;
	}

	/**
	 * Picks unbound items whose typeCode lies strictly between 2000 and 3000; returns null, not an
	 * empty vector, when none qualify.
	 */
	public static Vector getEquipables() {
		Vector avail = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Equipment item = (Equipment) items.elementAt(i);
			if (item.typeCode > 2000 && item.typeCode < 3000 && item.isUnbound())
				avail.addElement(item);
		}
		return avail.size() == 0 ? null : avail;
	}

	public static void clearItems() {
		items.removeAllElements();
	}

	private void resetView() {
		pageIndex = 0;
		mode = 0;
		updatePaging();
	}
	
	
	/**
	 * Each direction takes a small code or a keypad digit character: up 0/'2'(50), down 1/'8'(56),
	 * left 2/'4'(52), right 3/'6'(54); 7 acts as back.
	 */
	@Override
	public final void onKey(int keyCode) {
		switch (mode) {
		case 2:
			switch (keyCode) {
			case 0:
			case 50:
				// The grid is two columns wide, so up moves by 2; moving up from the top row
				// leaves the grid through resetView.
				if (shopIndex - 2 >= 0) {
					shopIndex -= 2;
				}else {
					resetView();
				}
				break;
			case 1:
			case 56:
				// With 6 ids, moving down from index 4 or 5 runs past the end and drops into the
				// bag grid (mode 3) instead.
				if (shopIndex + 2 > statIds.length - 1) {
					mode = 3;
				}else {
					shopIndex += 2;
				}
				break;
			case 2:
			case 52:
				if (shopIndex > 0)
					shopIndex--;
				break;
			case 3:
			case 54:
				shopIndex++;
				if (shopIndex > statIds.length - 1) {
					shopIndex = statIds.length - 1;
				}
				break;
			case 7:
				resetView();
				break;
			default:
				break;
			}
			break;
		case 3:
			if (pageItems != null) {
				switch(keyCode){
				case 0:
				case 50:
					// The bag grid is 7 columns wide. Up from the top row goes to the previous
					// page with the cursor moved 14 cells down (e.g. 3 becomes 17); on page 0 it
					// returns to the stat grid and clears the selection.
					if(cursorIndex - 7 >= 0) {
						cursorIndex -= 7;
					}else if(pageIndex > 0) {
						pageIndex--;
						cursorIndex += 14;
						updatePaging();
					}else {
						selected = null;
						mode = 2;
					}
					break;
				case 1:
				case 56:
					if (cursorIndex + 7 < pageSize) {
						cursorIndex += 7;
					}else {
						// Page count rounds up over the 20 base cells plus bagCount extra:
						// bagCount 5 gives 25/20 = 1, and the remainder 5 adds one more, so 2
						// pages; bagCount 0 gives 1.
						int pages = (bagCount + 20) / 20;
                        if (pages > 0 && (bagCount + 20) % 20 > 0) {
                            pages++;
                        }
                        if (pageIndex + 1 < pages) {
                            pageIndex++;
                            updatePaging();
                            // Keeps the column when moving to the next page, then clamps the
                            // cursor to that page's cell count.
                            cursorIndex = cursorIndex % 7;
                            if (cursorIndex > pageSize) {
                                cursorIndex = pageSize - 1;
                            }
                        }
					}					
					break;
				case 2:
				case 52:
					if (cursorIndex > 0)
						cursorIndex--;
					break;
				case 3:
				case 54:
					if (cursorIndex < pageSize - 1)
						cursorIndex++;
					break;
				default:
					break;
				}
			}
			switch (keyCode) {
			case 7:
				resetView();
				break;

			default:
				break;
			}
			break;
		// Mode 5 moves a row cursor over pageItems; left or back returns to the bag grid, and
		// right or confirm opens mode 6 when a page list exists.
		case 5:
			switch (keyCode) {
			case 0:
			case 50:
				 if (cursorRow-- < 0)
	                    cursorRow = 0;
				break;
			case 1:
			case 56:
				if (pageItems != null && cursorRow++ > pageItems.size() - 1)
                    cursorRow = pageItems.size() - 1;
				break;
			case 2:
			case 7:
			case 52:
				mode = 3;
				break;
			case 3:
			case 4:
			case 6:
			case 53:
			case 54:
				if (pageItems != null)
                    mode = 6;
				break;
			default:
				break;
			}
			break;
		// Mode 6 switches tabIndex between 0 and 1; confirm removes the item under cursorRow from
		// the bag and returns to mode 5.
		case 6:
			switch (keyCode) {
			case 0:
			case 50:
				if (tabIndex-- < 0)
                    tabIndex = 1;
				break;
			case 1:
			case 56:
				if (tabIndex++ > 1)
                    tabIndex = 0;
				break;
			case 2:
			case 7:
			case 52:
				mode = 5;
				break;
			case 3:
			case 54:
				mode = 6;
				break;
			case 4:
			case 6:
			case 53:
				// Guards the elementAt call so that a cursor past the page's last item removes
				// nothing.
				if (cursorRow <= pageItems.size() - 1) {
					final Equipment item = (Equipment) this.pageItems.elementAt(cursorRow);
					removeItem(item);
					mode = 5;
				}
				break;
			default:
				break;
			}
			break;
		case 8:
			((Component) this.screenStack.lastElement()).onKey(keyCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Goes through addCopies, so each stack created is checked for room by addToBag.
	 */
	public final void addItem(int goodsIndex, int count) {
		Equipment eq = new Equipment(goodsIndex);
		addCopies(eq, count);
	}
	
	
	/**
	 * Action ids: 28 closes the shop; 0–7 are shop slots (buy mode, tradeMode 0); 8–27 are the 20
	 * bag page slots (sell mode, tradeMode 1). Any other id is hit-tested against the current
	 * useList frame, where part 0 buys and part 1 sells.
	 */
	public final void handleShopAction(int id, Point point, ShopScreen shop) {
		switch(id) {
			case 28:
				deactivate();
				return;
			default:
				if(id >=0 && id < 8) {
					selected = null;
					if(id < shopItems.size()) {
						selected = (Equipment)shopItems.elementAt(id);
						shop.useList.setFrame(1);
						shop.useList.setFrame(0);
					}
					if(selected != null) {
						messageBox.setText(selected.getInfo() + "\n购买后会有附赠随机属性", 380);
					}else {
						messageBox.setText("", 380);
					}
					tradeMode = 0;
					return;
				}else if (id > 7 && id < 28) {
					selectedIndex = id - 8;
                    if (selectedIndex < pageItems.size()) {
                        selected = (Equipment) pageItems.elementAt(selectedIndex);
                        shop.useList.setFrame(1);
                        messageBox.setText(selected.getUpgradeInfo(), 380);
                    }else {
                    	selected = null;
                    }
                    tradeMode = 1;
					return;
				}else {
					ActBody body = shop.useList.getCurrentFrame();
					if (body != null) {
                        int hit = body.hitTest(point);
                        switch (hit) {
                            case 0:
                            	if (selected != null) {
                                    final int price = selected.getPrice();
                                    // A purchase needs enough gold and room; hasRoom with flag 0
                                    // shows the full-bag banner itself. addCopies builds a new
                                    // item from the goods index, so the shop's own entry is never
                                    // put into the bag.
                                    if (price <= GameScene.player.getGold() && hasRoom(selected, 0)) {
                                        addCopies(selected, 1);
                                        updatePaging();
                                        GameScene.player.addGold(-price);
                                        BannerScreen.show("购买成功");
                                    }
                                }
                            	break;
                            case 1:
                            	if (selected != null) {
                                    // The sell value is read before removal. refreshShop then
                                    // clears selected, and the slot at selectedIndex, now holding
                                    // the next bag item, is selected again.
                                    final int sellValue = selected.getSellValue();
                                    removeItem(selected);
                                    refreshShop();
                                    GameScene.player.addGold(sellValue);
                                    if (selectedIndex < pageItems.size()) {
                                    	selected = (Equipment)pageItems.elementAt(selectedIndex);
                                    	shop.useList.setFrame(1);
                                    }
                                }
                        }
                        if (selected != null)
                            messageBox.setText(selected.getUpgradeInfo(), 380);
                        else
                        	messageBox.setText("", 400);
                    }
				}
		}
	}
	
	
	/**
	 * Actions 7–11 select the equipped item whose subtype is action minus 6 (1–5); actions 12–31
	 * select a bag page slot. Any other action hit-tests useButton: part 0 sells, part 1 opens the
	 * upgrade screen, part 2 uses or equips.
	 */
	public final void handleBagAction(int action, Point point, AchievementScreen screen) {
		if(action > 6 && action < 12) {
			int index = action - 6;
			selected = null;
            for (final Object object : equippedItems) {
                final Equipment d = (Equipment) object;
                if (d.getSubType() == index) {
                    selected = d;
                    break;
                }
            }
		}else if (action > 11 && action < 32) {
			int index = action - 12;
			if (index < pageItems.size()) {
				final Equipment item = (Equipment) pageItems.elementAt(index);
                selectedBagIndex = index;
                selected = item;
            } else {
            	selected = null;
            }
		}else {
			// -1 is used when the button has no frame, so no case matches and nothing happens.
			int hit = screen.useButton.getCurrentFrame() == null ? -1 : screen.useButton.getCurrentFrame().hitTest(point);
			switch (hit) {
				case 0:
					if (selected != null) {
	                    int x = selected.getSellValue();
	                    GameScene.player.addGold(x);
	                    removeItem(selected);
	                    // After the removal the same page index holds the following item, so the
	                    // selection moves to it.
	                    if (selectedBagIndex < pageItems.size()) {
	                    	selected = (Equipment) pageItems.elementAt(selectedBagIndex);
	                    	rebuildLists();
	                    } else
	                    	selected = null;
	                }
					break;
				case 1:
					if (selected != null) {
                        show(new UpgradeScreen(selected), true);
                    }
					break;
				case 2:
					if (selected != null && Equipment.isProMode()) {
                            if (selected.reqLevel > GameScene.player.level) {
                                BannerScreen.show("物品等级太高");
                                rebuildLists();
                            } else {
                                // Takes off every equipped item of the same type first, so this
                                // action leaves at most one of that type equipped.
                                for (int i = 0; i < items.size(); i++) {
                                    final Equipment equip = (Equipment) items.elementAt(i);
                                    if (equip.isSameType(selected) && equip.isEquipped()) {
                                        equip.unequip();
                                    }
                                }
                                // Consumables are used up rather than worn: the view returns to
                                // the bag grid, the top screen is popped, and the entry is dropped
                                // once its stack reaches 0.
                                if (selected.isScroll() || selected.isPotion()) {
                                    Equipment equip = selected;
                                    this.mode = 3;
                                    equip.useItem();
                                    if (this.screenStack.size() > 0) {
                                        this.screenStack.removeElement(this.screenStack
                                                .lastElement());
                                    }
                                    if (equip.stack <= 0) {
                                        removeItem(equip);
                                    }
                                } else {
                                    selected.equip();
                                }
                                this.rebuildLists();
                                this.rebuildLists();
                            }
                    } else {
                        BannerScreen.show("该英雄不能此装备");
                        this.rebuildLists();
                    }
					break;
			}
		}
		if (selected != null) {
            messageBox.setText(selected.getUpgradeInfo(), 380);
        } else {
            messageBox.setText("", 400);
        }
	}
	
	/**
	 * The whole incoming stack is added to the first matching entry that can still stack;
	 * otherwise new scrolls go to the front of the bag and other items to the end.
	 */
	public final void addToBag(final Equipment item) { //添加到背包
		if (hasRoom(item, 0)) {
			boolean merged = false;
            Equipment existing;
            for (int i = 0; i < items.size(); i++) {
                existing = (Equipment) items.elementAt(i);
                if (existing.isSameItem(item) && existing.canAddStack()) {
                    existing.stack += item.stack;
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                if (item.isScroll()) {
                    items.add(0, item);
                }else {
                	items.addElement(item);
                }
            }
		}else {
			BannerScreen.show("背包已满");
		}
	}
	
	/**
	 * Shop items sit in a 4-column grid of 71×72 cells starting at (69,30); e.g. index 5 is drawn
	 * at (140,102). Bag page items use a 5-column grid starting at (35,190). The selection frame
	 * follows the selected item, and the price label depends on tradeMode.
	 */
	public final void paintShop(Graphics g, ShopScreen screen) {
	        for (int i = 0; i < shopItems.size(); i++) {
	            final Equipment d = (Equipment) shopItems.elementAt(i);
	            final int t = i % 4 * 71 + 69;
	            final int v = i / 4 * 72 + 30;
	            d.draw(g, t, v);
	            if (d == selected) {
	                screen.selectList.moveCamera(t, v);
	            }
	        }
	        for (int i = 0; i < pageItems.size(); i++) {
	            final Equipment d = (Equipment) pageItems.elementAt(i);
	            final int t = i % 5 * 71 + 35;
	            final int v = i / 5 * 72 + 190;
	            d.draw(g, t, v);
	            if (d == selected) {
			             screen.selectList.moveCamera(t, v);
			         }
			     }
	        
	        if (selected != null) {
	            g.setColor(0xff00);
	            g.drawString(selected.getText(), 445, 130);
	            messageBox.drawScrolling(g, 445,160);
	            screen.selectList.paintAtPosition(g);
        		g.setColor(0xffffff);
	            if (tradeMode == 0) {
	                g.drawString("购买价格:" + selected.getPrice(), 560, 332);
	            } else if (selected != null) {
	                g.drawString("卖出价格:" + selected.getSellValue(), 560, 332);
	            }
		     }
	     screen.useList.paintRotated(g);
	 }
	
	/**
	 * Equipped items sit in one row with x taken from the subtype (subtype 1 at 31, subtype 3 at
	 * 173). The bag page is a 5-column grid starting at (29,187).
	 */
	public final void paintBag(Graphics g, AchievementScreen screen) {  //画背包
		Equipment item;
		for (int i = 0; i < equippedItems.size(); i++) {
            item = (Equipment) equippedItems.elementAt(i);
            int iconX = (item.getSubType() - 1) * 71 + 31;
            g.drawImage(item.icon, iconX, 100);
            if (item == selected) {
                screen.xuanzeButton.moveCamera(iconX - 4 + i * 2, 100);
            }
        }
		for (int i = 0; i < pageItems.size(); i++) {
			item = (Equipment) pageItems.elementAt(i);
            int iconX = i % 5 * 71 + 29;
            int iconY = i / 5 * 72 + 187;
            item.draw(g, iconX, iconY);
            if (item == selected) {
                screen.xuanzeButton.moveCamera(iconX, iconY);
            }
        }
		 if (selected != null) {
			     g.setColor(0xff00);
			     g.drawString(selected.getText(), 442, 104);
			     messageBox.drawScrolling(g, 424, 140);
			     if (selected != null) {
			         // Special ids show useButton frame 0 and all other items frame 1, which
			         // changes the button set that handleBagAction hit-tests.
			         if (selected.isSpecialId()) {
			             screen.useButton.setFrame(0);
			         }else {
			        	 screen.useButton.setFrame(1);
			         }
			         screen.useButton.paintRotated(g);
			         screen.xuanzeButton.paintAtPosition(g);
			         g.setColor(16777215);
			         g.drawString(new StringBuilder("卖出价格:").append(selected.getSellValue()).toString(), 540,
			                 307);
			     }
			 }
	 }
	 
	 /**
	  * Reads the format written by saveItems. If an IOException occurs, the items read so far stay
	  * in the bag, and rebuildLists still runs.
	  */
	 public final void loadItems(SaveReader sr) {
	     try {
	         final short count = sr.readShort();
	         System.out.println("----"+(int) count);
	         items.removeAllElements();
	         for (int i = 0; i < count; i++) {
	             final Equipment d = new Equipment();
	             d.readFrom(sr);
	             items.addElement(d);
	         }
	         bagCount = sr.readShort();
	     } catch (final IOException e) {
	         System.out.println("读取物品数据有问题");
	         e.printStackTrace();
	     }
	     rebuildLists();
	 }
	 
	 /**
	  * Items with bound == 2 are not saved, and the count is reduced first so the header matches
	  * the number of records that follow.
	  */
	 public final void saveItems(SaveWriter sw) {
	     try {
	         int count = items.size();
	         for (int i = 0; i < items.size(); i++) {
	             if (((Equipment) items.elementAt(i)).bound == 2) {
	                 count--;
	             }
	         }
	         System.out.println("包里物品的数量:"+count);
	         sw.writeShort(count);
	         for (int i = 0; i < items.size(); i++) {
	             final Equipment equip = (Equipment) items.elementAt(i);
	             if (equip.bound != 2) {
	            	 equip.writeTo(sw);
	             }
	         }
	         sw.writeShort(this.bagCount);
	     } catch (final IOException e) {
	         System.out.println("保存物品数据有问题");
	         e.printStackTrace();
	     }
	 }
	 
	 /**
	  * There is room when a matching unbound stack can still grow, or when the 20 + bagCount
	  * capacity exceeds the number of isFreeToTrade items; e.g. bagCount 10 with 28 such items
	  * leaves 2. A nonzero flags value suppresses the banner.
	  */
	 public final boolean hasRoom(final Equipment equip, final int flags) {
	     boolean room = false;
	     boolean foundStack = false;
	     for (int i = 0; i < items.size(); i++) {
	         final Equipment e = (Equipment) items.elementAt(i);
	         boolean sameItem = e.isSameItem(equip);
	         if (sameItem) {
	        	boolean validBinding = e.isUnbound();
	             boolean canAdd = e.canAddStack();
	             if (sameItem && validBinding && canAdd) {
	                 foundStack = true;
	             }	            
	         }
	     }
	     int nonFreeBag = 0;
	     for (int i = 0; i < items.size(); i++) {
	         if (((Equipment) items.elementAt(i)).isFreeToTrade()) {
	             nonFreeBag++;
	         }
	     }
	     int avail = this.bagCount + 20 - nonFreeBag;
	     if (foundStack || avail > 0) {
	         room = true;
	     }
	     if (!room && flags == 0) {
	         BannerScreen.show("包裹已满");
	     }
	     return room;
	 }

	 /**
	  * rebuildLists runs after the removal so the page view, the equipped list and the player's
	  * stats drop the item.
	  */
	 public final void removeItem(Equipment item) {
	     items.removeElement(item);
	     rebuildLists();
	 }
	 
	 /**
	  * Rounds the player level down to a multiple of 10 (37 gives 30) and lists only goods whose
	  * required level equals it exactly and that are wearable, have no category and have a
	  * non-negative level.
	  */
	 public final void refreshShop() {
		 resetShop();
		 this.selected = null;
		 shopItems.removeAllElements();
	     final int level = GameScene.player.level / 10 * 10;
	     for (int i = 0; i < Equipment.getGoodsCount(); i++) {
	         final Equipment d = new Equipment(i);
	         final byte reqlevel = d.getReqLevel();
	         d.refreshName();
	         if (level == reqlevel && reqlevel >= 0  && !d.hasCategory() && d.isWearable()) {
	        	 shopItems.addElement(d);
	         }
	     }
	 }

	 /**
	  * The stack must not be empty; Vector.lastElement throws on an empty vector.
	  */
	 public final void popScreen() {
	     screenStack.removeElement(screenStack.lastElement());
	 }
	 
	 public final void resetShop() {
	     this.shopIndex = 0;
	     this.selected = null;
	     this.cursorIndex = 0;
	     this.rebuildLists();
	 }
	 
	 /**
	  * Collects equipped non-gem items and sums their values, gems, attack and defense into a
	  * fresh Equipment. It then adds the bonus of one complete set and attaches the result to the
	  * player, so it must run after any change to what is equipped.
	  */
	 public final void rebuildLists() {
	     equippedItems.removeAllElements();
	     for (int i = 0; i < items.size(); i++) {
	         final Equipment equip = (Equipment) items.elementAt(i);
	         if (equip.isEquipped() && !equip.isGemStone()) {
	             equippedItems.addElement(equip);
	         }
	     }
	     updatePaging();
	     final Equipment stats = new Equipment();
	     Suit activeSuit = new Suit();
	     for (int i = 0; i < equippedItems.size(); i++) {
	         final Equipment d = (Equipment) equippedItems.elementAt(i);
	         if (d.isEquipped()) {
	             for (int j = 0; j < stats.values.length; j++) {
	                 stats.values[j] += d.values[j];
	             }
	             d.applyGems(stats);
	             stats.defense += d.defense;
	             stats.attack += d.attack;
	         }
	     }
	     // A set counts as complete only when the bag holds every member and every member is
	     // equipped. When several sets are complete, the highest index wins because activeSuit is
	     // overwritten; with none complete, a default Suit's values are added.
	     for (int i = 0; i < Suit.getSuitCount(); i++) {
	         boolean complete = false;
	         if (canComposeSet(i)) {
	        	 int[] ids = new Suit(i).findIndices();
				 if (ids.length > 0) {
					 complete = true;
					 for (int j = 0; j < ids.length; j++) {
						 boolean found = false;
						 for (int m = 0; m < equippedItems.size(); m++) {
							 Equipment check = (Equipment) equippedItems.elementAt(m);
							 if (check.isEquipped() && !check.isGemStone() && check.goodsIndex == ids[j]) {
								 found = true;
								 break;
							 }
						 }
						 if (!found) {
							 complete = false;
							 break;
						 }
					 }
				 }
			 }
			 if (complete)
				 activeSuit = new Suit(i);
		}
		for (int i = 0; i < stats.values.length; i++) {
			stats.values[i] += activeSuit.values[i];
		}
		GameScene.player.attachTo(stats);
	 }
		
	 /**
	  * Only isFreeToTrade items appear on bag pages. The first pageIndex × 20 such items are
	  * skipped, and up to 20 are taken.
	  */
	 public final void updatePaging() {
		 pageItems.removeAllElements();
	     int start = pageIndex * 20;
	     int skipped = 0;
	     for (int i = 0; i < items.size(); i++) {
	    	 final Equipment item = (Equipment) items.elementAt(i);
	         if (item.isFreeToTrade()) {
	             if (skipped >= start && pageItems.size() < 20) {
	            	 pageItems.addElement(item);
	             }else {
	                 skipped++;
	             }
	         }
	     }
	     pageSize = pageItems.size() + this.bagCount;
		 // Page 0 always has 20 cells; a later page has the extra cells left over, bagCount −
		 // (pageIndex − 1) × 20, capped at 20. E.g. with bagCount 25, page 1 has 20 and page 2 has
		 // 5.
		 if (pageIndex == 0) {
	            pageSize = 20;
		 }else {
		     pageSize = bagCount - (pageIndex - 1) * 20;
		     if (pageSize >= 20) {
		            pageSize = 20;
		     }else {
		    	 pageSize %= 20;
		     }
		 }			
	      bagCapacity = bagCount + 20;
	 }
	 
	 /**
	  * Same paging as updatePaging, but over stockItems with no filter and sized by stockCount.
	  */
	 public final void updateStockPaging() {
	     pageItems.removeAllElements();
	     final int start = pageIndex * 20;
	     int skipped = 0;
	     for (int i = 0; i < stockItems.size(); i++) {
	         final Equipment item = (Equipment) stockItems.elementAt(i);
	         if (skipped >= start && pageItems.size() < 20) {
	        	 pageItems.addElement(item);
	         } else {
	             skipped++;
	         }
	     }
	     pageSize = stockCount + 20;
	     if (pageIndex == 0) {
	         pageSize = 20;
	     } else {
	         pageSize = stockCount - (pageIndex - 1) * 20;
	         if (pageSize >= 20) {
	             pageSize = 20;
	         } else {
	        	 pageSize %= 20;
	         }
	     }
	 }
}
