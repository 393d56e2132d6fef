/*
 * Builds a projectile or effect entirely from the spawning script frame: the sprite name and
 * sequence index, owner, type id, spawn point, velocity and facing, lifetime, hit flags and
 * collision width. If the sequences fail to load, none of this setup happens. Once built, onDraw
 * moves the skill by its velocity, draws it when on screen and hands lifetime and collision to
 * updateAction. This happens when GameScene.isPaused() returns true or alwaysActive is set.
 */
package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.wm1.hsqj.GameScene;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Skill extends Unit
{
	public boolean repeating;

	private boolean followOwner;

	public Skill(ScriptEngine engine)
	{
		ScriptEvaluator evaluator = engine.getFrame();
		String[] parts = evaluator.resolveParts("");
		int sequenceIndex = 0;
		try
		{
			// A missing or non-numeric part 3 leaves 0. Any value below 2 becomes 1, so "0" and
			// "1" both load one sequence and "3" loads three.
			sequenceIndex = Integer.parseInt(parts[3]);
		} catch (Exception e)
		{
		}
		if (sequenceIndex < 2)
			sequenceIndex = 1;
		loadSequences(parts[0], sequenceIndex);
		if (hasSequences())
		{
			Sprite parent = (Sprite) engine.getParent();
			if (parent != null)
			{
				if (parent.isKind(0))
					owner = ((Npc) parent);
				else if (parent.isKind(1))
					owner = ((Unit) parent).owner;
				// Part 1 equal to "1" forces the player as owner. A non-empty part 2 sets typeId,
				// and if it does not parse, a message is printed and the previous id is kept.
				if (parts[1].equals("1"))
					owner = GameScene.player;
				if (!parts[2].equals(""))
					try
					{
						typeId = Integer.parseInt(parts[2]);
					} catch (NumberFormatException e)
					{
						System.out.println("技能的ID有问题");
					}
			}
			Point spawnAt = evaluator.getPoint(2);
			setCamera(spawnAt);
			// A spawn point at the origin means starting at the owner's position for an Npc
			// parent, or at the parent's own position for a Unit parent.
			if ((parent != null) && (spawnAt.isOrigin()))
				if (parent.isKind(0))
					setCamera(owner.cameraTrack);
				else if (parent.isKind(1))
					setCamera(parent.cameraTrack);
			setSequenceAndFrame(evaluator.getValues(3, 2));
			setGroup(evaluator.getIntOr(4, 0));
			Dimension move = evaluator.getDimension(5);
			setVelocity(move);
			// This overrides the line above: when an owner exists and is not flipped, x is
			// negated, so (5,0) becomes (-5,0). Without an owner, the value is unchanged.
			if ((owner != null) && (!owner.isFlipped()))
				setVelocity(new Dimension(-move.width,
						move.height));
			else
				setVelocity(move);
			// Flag 9 being false copies the owner's facing.
			if ((!evaluator.isTrue(9)) && (owner != null))
				setFlipped(owner.isFlipped());
			setMargin(evaluator.getIntOr(6, 1000));
			repeating = evaluator.isTrue(7);
			cloneOnHit = evaluator.isTrue(8);
			followOwner = evaluator.isTrue(10);
			// A following skill on a flipped sprite recomputes x from the owner's x and the offset
			// between the two positions, keeping y.
			if ((followOwner) && (isFlipped()))
			{
				Point ownerPos = owner.cameraTrack;
				Point pos = cameraTrack;
				Dimension offset = pos
						.toDimension(ownerPos);
				moveCamera(ownerPos.x - offset.width, pos.y);
			}
			// Units spawned by a controlled owner are reassigned to the player and its layer.
			if (owner != null)
				if (!owner.isControlled())
				{
					layer = owner.layer;
				} else
				{
					owner = GameScene.player;
					layer = GameScene.player.layer;
				}
			int[] values = evaluator.getValues(1, 3);
			visibleTicks = values[0];
			// -2 selects state 2, and -1 selects state 1, which lasts until the owner is removed.
			// Other values are timed, and 0 means the length of the animation.
			if (visibleTicks == -2)
				state = 2;
			else if (visibleTicks == -1)
				state = 1;
			else
				state = 0;
			if (visibleTicks == 0)
				visibleTicks = getFrameSet().totalTicks();
			if (values[1] == 1)
				oneShot = true;
			targetMode = (byte) values[2];
			int width = evaluator.getIntOr(11, 0);
			// Only a positive width replaces collisionWidth, which updateAction compares against
			// the vertical distance to the player.
			if (width > 0)
			{
				collisionWidth = width;
			}
			alwaysActive = evaluator.isTrue(12);
			setActive(true);
			setCollidable(evaluator.isTrue(13));
		}
	}

	@Override
	public final void onDraw(Graphics g)
	{
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			setCameraPos(velocity.width, velocity.height);
			if ((isActive()) && (isOnScreen()))
				drawAtPoint(g, cameraTrack);
			updateAction();
		}
	}
}
