package com.game.ui;

import com.game.engine.anim.AnimatedSprite;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;

public final class ShopScreen extends s {
    AnimatedSprite shopList;
    public AnimatedSprite selectList;
    public AnimatedSprite useList;

    public ShopScreen() {
        javax.microedition.a.d pack = javax.microedition.a.d.a( "system.z1" );
        this.shopList = new AnimatedSprite( "shop", pack, (byte) 0 );
        this.selectList = new AnimatedSprite( "xuanze", pack, (byte) 0 );
        this.useList = new AnimatedSprite( "use", pack, (byte) 0 );
        this.useList.onFrame( 1 );
        GameScene.statsStore.selected = null;
        GameScene.statsStore.reset();
    }

    @Override
    public final void a( o graphics ) {
        this.shopList.paintRotated( graphics );
        GameScene.statsStore.render( graphics, this );
    }

    @Override
    public final boolean a( q point ) {
        GameScene.buttonSound.play();
        int hit = this.shopList.collidesAt( point );
        GameScene.statsStore.handleHit( hit, point, this );
        return true;
    }
}
