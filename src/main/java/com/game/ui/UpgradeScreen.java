package com.game.ui;

import com.dortador.ui.Equipment;
import com.game.engine.anim.AnimatedSprite;
import com.game.sprite.ScrollingText;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

public final class UpgradeScreen extends s {
    ScrollingText upgradeBar = new ScrollingText();
    AnimatedSprite upButton = new AnimatedSprite( "goodUp" );
    Equipment item;
    javax.microedition.b.i moneyIcon;

    public UpgradeScreen( Equipment equipment ) {
        this.item = equipment;
        this.upgradeBar.setText( this.item.getPreviewText(), 428 );
        this.moneyIcon = javax.microedition.a.d.a( "/system.z1" ).f( "moneyNumber.png" );
    }

    @Override
    public final void a( o graphics ) {
        this.upButton.paintRotated( graphics );
        if ( this.item != null ) {
            graphics.a( this.item.getText(), 374, 75 );
        }

        this.upgradeBar.drawScrolling( graphics, 248, 123 );
        if ( this.item != null ) {
            this.moneyIcon.a( graphics, 305, 327, this.item.getUpgradeCost() );
        }

        this.moneyIcon.a( graphics, 305, 372, GameScene.player.getGold() );
    }

    @Override
    public final boolean a( q point ) {
        switch ( this.upButton.collidesAt( point ) ) {
            case 0:
                if ( this.item != null ) {
                    int cost = this.item.getUpgradeCost();
                    if ( cost < GameScene.player.getGold() ) {
                        switch ( this.item.tryUpgrade() ) {
                            case 0:
                                n.a( "升级成功" );
                                GameScene.player.addGold( -cost );
                                this.upgradeBar.setText( this.item.getPreviewText(), 428 );
                                GameScene.statsStore.commit();
                                break;
                            case 1:
                                n.a( "升级失败" );
                                GameScene.player.addGold( -cost );
                                break;
                            case 2:
                                n.a( "物品等级太高，不能在本模式升级" );
                                break;
                            case 3:
                                n.a( "不是当前角色使用" );
                                break;
                            case 4:
                                n.a( "不能在升级了" );
                        }
                    } else {
                        n.a( "金钱不足" );
                    }
                }
                break;
            case 1:
                this.s();
        }

        return true;
    }
}
