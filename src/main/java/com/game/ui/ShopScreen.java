/*
 * Shop page that draws its background sprite and has the shared item shop paint the wares. Each
 * tap's hit index goes to the item shop, which handles buying with this screen's select and use
 * sprites.
 */
package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.data.ResourcePack;

public final class ShopScreen extends Component {
    AnimatedSprite shopList;
    public AnimatedSprite selectList;
    public AnimatedSprite useList;

    public ShopScreen() {
        ResourcePack pack = ResourcePack.open( "system.z1" );
        this.shopList = new AnimatedSprite( "shop", pack, (byte) 0 );
        this.selectList = new AnimatedSprite( "xuanze", pack, (byte) 0 );
        this.useList = new AnimatedSprite( "use", pack, (byte) 0 );
        // The use sprite starts on sequence 1.
        this.useList.selectSequence( 1 );
        // The shop's selection is cleared before the refresh, so the page opens with no item
        // chosen.
        GameScene.itemShop.selected = null;
        GameScene.itemShop.refreshShop();
    }

    @Override
    public final void onDraw( Graphics graphics ) {
        this.shopList.paintRotated( graphics );
        GameScene.itemShop.paintShop( graphics, this );
    }

    @Override
    public final boolean onPointerPress( Point point ) {
        GameScene.buttonSound.play();
        int hit = this.shopList.collidesAt( point );
        GameScene.itemShop.handleShopAction( hit, point, this );
        return true;
    }
}
