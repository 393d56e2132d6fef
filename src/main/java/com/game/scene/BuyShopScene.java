/*
 * Shows a purchase menu from the "buyshop" animation and turns touches on its touch boxes into
 * purchases. onPointerPress stores the touched box index in selectedItem. Except for box 10, which
 * closes the scene, it passes selectedItem + 1 to a new d object. a_ grants the items for the
 * stored selectedItem, saves the game and shows a banner. Boxes 6 to 8 are one-time bundles whose
 * bought state is kept in the host's saved flags, and onDraw draws one marker sprite per bought
 * bundle.
 */
package com.game.scene;

import com.game.act.ActBody;
import com.game.engine.anim.AnimatedSprite;
import com.game.ui.BannerScreen;
import com.wm1.hsqj.GameScene;

import javax.a.a.c;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;

/**
 * 售卖
 */
public final class BuyShopScene extends Component implements c
{
	private AnimatedSprite buyMenu;
	
	/**
	 * Set on every press and read by a_, so it has to still hold the pressed index when a_ runs.
	 */
	private int selectedItem;
	
	GameScene gameHost;

	public BuyShopScene(GameScene host)
	{
		gameHost = host;
		buyMenu = new AnimatedSprite("buyshop", new ResourcePack("buy"));
	}

	
	// 路由购买界面绘图任务
	@Override
	public final void onDraw(Graphics gl)
	{
		buyMenu.paintRotated(gl);
		ActBody body = buyMenu.getCurrentFrame();
		// Sprites 0, 1 and 2 of the current frame mark bundles 6, 7 and 8 as bought.
		if(gameHost.savedFlag1) body.getSprite(0).paint(gl);
		if(gameHost.savedFlag2) body.getSprite(1).paint(gl);
		if(gameHost.savedFlag3) body.getSprite(2).paint(gl);
	}

	@Override
	public final boolean onPointerPress(Point point)
	{
		GameScene.buttonSound.play();

		javax.a.a.d buyTicket = null;
		// Gives -1 when no touch box is hit; then no d object is made and nothing further happens.
		selectedItem = buyMenu.collidesAt(point);
		
		if (selectedItem >= 0)
		{
			buyTicket = new javax.a.a.d(this);
		}
		switch (selectedItem)
		{

			// A bundle that is already bought only shows a banner and returns before any d call.
			case 6:
				if(gameHost.savedFlag1){
					BannerScreen.show("已经购买了");
					return true;
				}
				break;
			case 7:
				if(gameHost.savedFlag2){
					BannerScreen.show("已经购买了");
					return true;
				}
				break;
			case 8:
				if(gameHost.savedFlag3){
					BannerScreen.show("已经购买了");
					return true;
				}
				break;
			case 10:
				deactivate();
				break;
		}
		// Touching box 3 passes 4, for example. Box 10 is left out because it closes the scene.
		if (selectedItem >= 0 && selectedItem != 10)
		{
			buyTicket.a(selectedItem + 1);
		}
		return true;
	}

	@Override
	public final void a_()
	{
		// Each case adds fixed counts of item ids 9 to 14. Only cases 6 to 8 set a saved flag, so
		// case 9 can be bought repeatedly. An index with no case still saves and shows the success
		// banner.
		switch(selectedItem){
			case 0:
				GameScene.itemShop.addItems(9, 1);
				break;
			case 1:
				GameScene.itemShop.addItems(10, 1);
				break;
			case 2:
				GameScene.itemShop.addItems(13, 1);
				break;
			case 3:
				GameScene.itemShop.addItems(12, 1);
				break;
			case 4:
				GameScene.itemShop.addItems(11, 1);
				break;
			case 5:
				GameScene.itemShop.addItems(14, 1);
				break;
			case 6:
				GameScene.itemShop.addItems(9, 2);
				GameScene.itemShop.addItems(10, 2);
				GameScene.itemShop.addItems(12, 2);
				GameScene.itemShop.addItems(13, 2);
				GameScene.itemShop.addItems(11, 2);
				gameHost.savedFlag1 = true;
				break;
			case 7:
				GameScene.itemShop.addItems(9, 4);
				GameScene.itemShop.addItems(10, 4);
				GameScene.itemShop.addItems(12, 4);
				GameScene.itemShop.addItems(13, 4);
				GameScene.itemShop.addItems(11, 4);
				gameHost.savedFlag2 = true;
				break;
			case 8:
				GameScene.itemShop.addItems(9, 5);
				GameScene.itemShop.addItems(10, 5);
				GameScene.itemShop.addItems(12, 5);
				GameScene.itemShop.addItems(13, 5);
				GameScene.itemShop.addItems(11, 5);
				
				GameScene.itemShop.addItems(14, 2);
				gameHost.savedFlag3 = true;
				break;
			case 9:
				GameScene.itemShop.addItems(9, 8);
				GameScene.itemShop.addItems(10, 8);
				GameScene.itemShop.addItems(12, 8);
				GameScene.itemShop.addItems(13, 8);
				GameScene.itemShop.addItems(11, 8);
				
				GameScene.itemShop.addItems(14, 4);
				break;
		}
		gameHost.saveGame();
		BannerScreen.show("购买成功");
	}

	@Override
	public final void b_()
	{
		BannerScreen.show("购买失败");
	}

	@Override
	public final void c()
	{
		BannerScreen.show("购买取消");
	}
}
