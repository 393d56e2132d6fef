/*
 * Upgrade dialog for one equipment item. It shows the item's text, a scrolling preview, the
 * upgrade price and the player's gold. Tapping the upgrade button checks the gold first, then asks
 * the item to upgrade and acts on its result code. A second button closes the dialog.
 */
package com.game.ui;

import com.dortador.ui.Equipment;
import com.game.engine.anim.AnimatedSprite;
import com.game.sprite.ScrollingText;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.NumberRenderer;

public final class UpgradeScreen extends Component {
    ScrollingText upgradeBar = new ScrollingText();
    AnimatedSprite upButton = new AnimatedSprite( "goodUp" );
    Equipment item;
    NumberRenderer moneyIcon;

    public UpgradeScreen( Equipment equipment ) {
        this.item = equipment;
        // The preview scrolls within a width of 428 and is set again after each successful
        // upgrade, so it follows the new level.
        this.upgradeBar.setText( this.item.getPreviewText(), 428 );
        this.moneyIcon = ResourcePack.open( "/system.z1" ).getEntry( "moneyNumber.png" );
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        this.upButton.paintRotated( graphics );
        if ( this.item != null ) {
            graphics.drawString( this.item.getText(), 374, 75 );
        }

        this.upgradeBar.drawScrolling( graphics, 248, 123 );
        if ( this.item != null ) {
            this.moneyIcon.drawNumber( graphics, 305, 327, this.item.getUpgradeCost() );
        }

        this.moneyIcon.drawNumber( graphics, 305, 372, GameScene.player.getGold() );
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        switch ( this.upButton.collidesAt( point ) ) {
            case 0:
                if ( this.item != null ) {
                    // The price is read before `tryUpgrade`, so the gold taken is the price of the
                    // level being left.
                    int cost = this.item.getUpgradeCost();
                    if ( cost <= GameScene.player.getGold() ) {
                        switch ( this.item.tryUpgrade() ) {
                            case 0:
                                BannerScreen.show( "升级成功" );
                                GameScene.player.addGold( -cost );
                                this.upgradeBar.setText( this.item.getPreviewText(), 428 );
                                GameScene.itemShop.rebuildLists();
                                break;
                            case 1:
                                BannerScreen.show( "升级失败" );
                                // A failed attempt still costs the full price, but the preview and
                                // shop lists stay as they were.
                                GameScene.player.addGold( -cost );
                                break;
                            case 2:
                                // Codes 2 to 4 are refusals: they only show a banner and take no
                                // gold.
                                BannerScreen.show( "物品等级太高，不能在本模式升级" );
                                break;
                            case 3:
                                BannerScreen.show( "不是当前角色使用" );
                                break;
                            case 4:
                                BannerScreen.show( "不能在升级了" );
                        }
                    } else {
                        BannerScreen.show( "金钱不足" );
                    }
                }
                break;
            case 1:
                this.deactivate();
        }

        return true;
    }
}
