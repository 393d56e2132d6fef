/*
 * Shows a revive menu from the "relive" animation. The constructor counts the death in one of two
 * static counters chosen by reliveMode, then reports an event. Touching box 0 passes 0 to a new d
 * object with this scene. Box 1 resets the player's paths, shows the gate select screen and
 * advances the hero's stage. a_ advances the stage and closes the scene, while b_ and c do
 * nothing.
 */
package com.game.scene;

import com.game.engine.anim.AnimatedSprite;
import com.game.input.Hero;
import com.game.ui.GateSelectScreen;
import com.wm1.hsqj.GameScene;

import javax.a.a.c;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Component;
import javax.microedition.midlet.MIDlet;

public final class ReliveScene extends Component implements c
{
	AnimatedSprite reliveMenu;
	/**
	 * These counters are static, so they keep counting across every ReliveScene created.
	 */
	public static int reliveCount = 0;
	
	public static boolean reliveMode = false;
	
	
	public static int dieCount = 0;
	
	public ReliveScene()
	{
		if(!reliveMode){
			reliveCount++;
			// 拼接结果未被使用
			new StringBuilder(String.valueOf(GateSelectScreen.lastStage)).append("_die_").append(reliveCount).toString();
			MIDlet.reportEvent();
		}else{
			dieCount++;
			// 拼接结果未被使用
			new StringBuilder(String.valueOf(GameScene.battle.getMapId())).append("die_").append(dieCount).toString();
			MIDlet.reportEvent();
		}
		reliveMenu = new AnimatedSprite("relive", new ResourcePack("buy"));
	}

	
	@Override
	public final void onDraw(Graphics gl)
	{
		reliveMenu.paintRotated(gl);
	}

	@Override
	public final boolean onPointerPress(Point point)
	{
		GameScene.buttonSound.play();

		switch (reliveMenu.collidesAt(point))
		{
			case 0:
				new javax.a.a.d(this).a(0);
				break;
			case 1:
				GameScene.player.resetPaths();
				show(new GateSelectScreen());
				Hero.instance.nextStage();
				break;
		}
		return true;
	}

	@Override
	public final void a_()
	{
		Hero.instance.nextStage();
		deactivate();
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
