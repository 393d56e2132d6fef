/*
 * Spawns a unit that runs its own script, named by the first argument plus ".s". The script is
 * looked up in the spawning script's pack, falling back to GameScene.memoryData. The constructor
 * sets the owner from the parent, then the position, lifetime, priority and facing flags. Each
 * active frame, onDraw shifts the position by the velocity, draws, plays event 1 through the
 * script, and then calls updateAction.
 */
package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Trap extends Unit
{
	public Trap(ScriptEngine engine)
	{
		Sprite parent = (Sprite) engine.getParent();
		ScriptEvaluator evaluator = engine.getFrame();
		if (parent != null)
			switch (parent.getCount())
			{
			case 0:
				owner = ((Npc) parent);
				break;
			case 1:
				owner = ((Unit) parent).ownerRef();
			}
		String scriptName = new StringBuilder(String.valueOf(evaluator
				.getString(0))).append(".s").toString();
		ResourcePack pack = engine.getCurrentFile();
		if (!pack.exists(scriptName))
			pack = GameScene.memoryData;
		Point position = evaluator.getPoint(1);
		// An origin position starts the trap at the owner's position, facing the same way.
		if ((parent != null) && (position.isOrigin()))
		{
			setCamera(owner.cameraTrack);
			setFlipped(owner.isFlipped());
		} else
		{
			setCamera(position);
		}
		int[] values = evaluator.getValues(2, 2);
		visibleTicks = values[0];
		if (values[1] == 1)
			oneShot = true;
		priority = evaluator.getIntOr(3, 0);
		// Flag 4 can only turn flipping on, copying a flipped parent. Flag 5 sets the separate
		// flipped field, which Unit's opcode 4 uses to choose the velocity sign.
		if ((evaluator.isTrue(4)) && (parent != null)
				&& (parent.isFlipped()))
			setFlipped(true);
		flipped = evaluator.isTrue(5);
		alwaysActive = evaluator.isTrue(6);
		// Without a pack, there is no interpreter and playAnimation returns immediately.
		if (pack != null)
		{
			interpreter = new ScriptEngine(this);
			interpreter.loadScriptSource(
					new StringBuilder(String.valueOf(evaluator
							.getString(0))).append(".s").toString(),
					pack);
		}
		setCollidable(false);
	}

	@Override
	public final void onDraw(Graphics g)
	{
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			cameraTrack.translate(velocity.width, velocity.height);
			drawAtPoint(g, cameraTrack);
			// playAnimation sets flags to 1 and runs the script until it reports done.
			playAnimation(1);
			if ((interpreter != null) && (!interpreter.isDone()))
				interpreter.run();
			updateAction();
		}
	}
}
