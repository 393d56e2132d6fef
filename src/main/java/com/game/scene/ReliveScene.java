package com.game.scene;

import com.game.engine.anim.AnimatedSprite;
import com.game.input.Hero;
import com.game.ui.GateSelectScreen;
import com.wm1.hsqj.GameScene;

import javax.a.a.c;
import javax.microedition.data.d;
import javax.microedition.graphics.o;
import javax.microedition.graphics.q;
import javax.microedition.graphics.s;
import javax.microedition.midlet.MIDlet;

public final class ReliveScene extends s implements c
{
	AnimatedSprite reliveMenu;
	public static int reliveCount = 0;
	
	public static boolean reliveMode = false;
	
	
	public static int dieCount = 0;
	
	public ReliveScene()
	{
		if(!reliveMode){
			reliveCount++;
			// 拼接结果未被使用
			new StringBuilder(String.valueOf(GateSelectScreen.lastStage)).append("_die_").append(reliveCount).toString();
			MIDlet.i();
		}else{
			dieCount++;
			// 拼接结果未被使用
			new StringBuilder(String.valueOf(GameScene.battle.currentStage())).append("die_").append(dieCount).toString();
			MIDlet.i();
		}
		reliveMenu = new AnimatedSprite("relive", new d("buy"));
	}

	
	@Override
	public final void a(o gl)
	{
		reliveMenu.paintRotated(gl);
	}

	@Override
	public final boolean a(q point)
	{
		GameScene.buttonSound.release2();

		switch (reliveMenu.collidesAt(point))
		{
			case 0:
				new javax.a.a.d(this).a(0);
				break;
			case 1:
				GameScene.player.reset();
				a(new GateSelectScreen());
				Hero.instance.nextStage();
				break;
		}
		return true;
	}

	@Override
	public final void a_()
	{
		Hero.instance.nextStage();
		s();
	}
	
	@Override
	public final void b_()
	{
	}
	
	@Override
	public final void c()
	{
	}
}
