/*
 * Forms the common base of the script-driven sprites: owner Npc, lifetime in visibleTicks, state,
 * scripted frame tables and hit behaviour. Scripts control a unit through write(Interpreter,
 * opcode) commands and read or set its fields through write(Variable, mode). playAnimation stores
 * an event in flags and runs the attached interpreter to completion. updateAction runs per frame:
 * it applies the state's lifetime rule, then tests collision against the player for ownerless or
 * enemy-owned units, or against every Npc in SpriteList otherwise. The static table is shared by
 * all subclasses and is assigned by Hero.load.
 */
package com.game.unit;

import java.util.Vector;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.SpriteList;
import com.wm1.hsqj.GameScene;
import com.wm1.hsqj.GameUtils;
import javax.microedition.data.Table;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEvaluator;
import javax.microedition.script.condition.Variable;

public abstract class Unit extends Sprite
{
	protected Npc owner;

	int offsetX;

	int offsetY;

	public boolean alwaysActive;

	private int slot;

	int scriptFrameIndex = 0;

	/**
	 * 0 positions each frame relative to the owner and sets the sequence; 1 uses the frame values
	 * directly as positions (see Hero.onDraw).
	 */
	int frameMode = 0;

	int scriptFrameDelay = 0;

	/**
	 * Each row holds x, y, a sequence index and a play value.
	 */
	public int[][] frames;

	public boolean cloneOnHit = false;

	boolean oneShot = false;

	/**
	 * updateAction counts state 0 down and ends state 1 when the owner is removed; Hero also uses
	 * -1, 2 and 3.
	 */
	byte state = 0;

	boolean flipped = false;

	/**
	 * 1 tests with the touch box; any other value uses the body box.
	 */
	byte targetMode = 0;

	public int priority = 0;

	public static Table table;

	public Unit()
	{
	}

	public Unit(String actName, int sequenceIndex)
	{
		super(actName, sequenceIndex);
	}

	private void mirrorVelocity()
	{
		setVelocity(new Dimension(-velocity.width, velocity.height));
	}

	private void loadFrames(ScriptEvaluator evaluator)
	{
		// The first script value is the frame delay (default 1) and each following value is a
		// 4-int frame, so 4 values give 3 frames.
		int count = evaluator.count() - 1;
		frames = new int[count][4];
		scriptFrameDelay = evaluator.getIntOr(0, 1);
		for (int j = 0; j < count; j++)
		{
			frames[j] = evaluator.getValues(j + 1, 4);
		}
	}

	public static int baseDelay(int id)
	{
		return table.getValue(id, 6);
	}

	public static int baseRange(int id)
	{
		return table.getShort(id, 8);
	}

	final Npc ownerRef()
	{
		return owner;
	}

	public final Npc getOwner()
	{
		return owner;
	}

	final void updateAction()
	{
		switch (state)
		{
		case 0:
			visibleTicks -= 1;
			// Ends state 0 once the ticks go negative. A count of exactly 0 is caught by the
			// active-unit check at the end.
			if (visibleTicks >= 0)
				break;
			resetVisibleTicks();
			break;
		case 1:
			if ((owner != null) && (owner.isRemoved()))
				resetVisibleTicks();
		}
		if (isActive())
		{
			// only checked while the player is within collision range
			if ((!alwaysActive)
					&& (GameScene.player.cameraTrack.absYDifference(cameraTrack) < collisionWidth))
				if ((owner == null)
						|| ((owner != GameScene.player) && (owner.stateMode != 1)))
				{
					boolean hit = false;
					switch (targetMode)
					{
					case 1:
						hit = collidesWithTouch(GameScene.player);
						break;
					default:
						hit = collidesWithBody(GameScene.player);
					}
					if (hit)
					{
						// With cloneOnHit, the player also receives this unit's onCollide, which
						// attaches scripts and a buff.
						if (cloneOnHit)
							onCollide(GameScene.player);
						if (owner != null)
						{
							GameScene.player.hitHandler.handleHit(this);
							// The owner's own collision runs only when the player is not busy.
							if (!GameScene.player.busy)
							{
								owner.onCollide(GameScene.player);
							}
						}
						// Zeroing the ticks lets the check at the end reset the unit in this same
						// call.
						if (oneShot)
							visibleTicks = 0;
						startCooldown();
					}
				} else
				{
					Vector sprites = SpriteList.getSprites();
					for (int i = 0; i < sprites.size(); i++)
					{
						Sprite sprite = (Sprite) sprites.elementAt(i);
						if (sprite.isKind(0))
						{
							// A target must be collidable with the player, have ticks left and
							// overlap the body box. The loop does not stop after a hit.
							if ((sprite.canCollideWith(GameScene.player))
									&& (sprite.visibleTicks > 0)
									&& (collidesWithBody(sprite)))
							{
								Npc npc = (Npc) sprite;
								GameScene.player.autoAttacker.finishAttack(npc,
										this);
								if (oneShot)
									resetVisibleTicks();
								startCooldown();
							}
						}
					}
				}
			if (visibleTicks <= 0)
				resetVisibleTicks();
		}
	}

	/**
	 * Returns level × step + baseDelay, with a step of 15 for type 0 and 80 for type 1, and 1 for
	 * any other type. Level 2 of type 1 with a base of 10 gives 170.
	 */
	public final int computeCost()
	{
		byte skillLevel = GameScene.player.getSkillLevel(typeId);
		int cost = 0;
		switch (typeId)
		{
		case 0:
			cost = skillLevel * 15 + baseDelay(typeId);
			break;
		case 1:
			cost = skillLevel * 80 + baseDelay(typeId);
			break;
		default:
			cost = 1;
		}
		return cost;
	}

	/**
	 * Adds one more step, which equals the cost at the next level: 170 + 80 = 250 in the example
	 * above. Other types give 1.
	 */
	public final int computeTotalCost()
	{
		int step = 0;
		switch (typeId)
		{
		case 0:
			step = 15;
			break;
		case 1:
			step = 80;
		}
		return step + computeCost();
	}

	public final void setOwner(Npc npc)
	{
		// Only collidable units change owner. The velocity is mirrored so the unit heads back the
		// other way, and event 2 is played.
		if ((owner != npc) && (isCollidable()))
		{
			if (isCollidable())
			{
				owner = npc;
				mirrorVelocity();
			}
			playAnimation(2);
		}
	}

	@Override
	public final void write(Interpreter interpreter, int opcode)
	{
		ScriptEvaluator evaluator = interpreter.getFrame();
		switch (opcode)
		{
		case 0:
			setEnabled(evaluator.isTrue(0));
			break;
		case 2:
			// The byte cast wraps values above 127.
			scriptFrameIndex = (byte) evaluator.getIntOr(0, 0);
			break;
		case 4:
			Dimension move = evaluator.getDimension(0);
			// x keeps its sign only when the sprite is flipped and the flipped flag is set;
			// otherwise (4,1) becomes (-4,1).
			if ((isFlipped()) && (flipped))
				move.setSize(move.width,
						move.height);
			else
				move.setSize(-move.width,
						move.height);
			setVelocity(move);
			break;
		case 5:
			mirrorVelocity();
			break;
		case 6:
			scriptFrameIndex = 0;
			frameMode = 0;
			loadFrames(evaluator);
			break;
		case 7:
			frameMode = 1;
			scriptFrameIndex = 0;
			loadFrames(evaluator);
			break;
		case 8:
			frames = null;
			break;
		case 9:
			cloneOnHit = evaluator.isTrue(0);
			break;
		case 10:
			oneShot = true;
			break;
		case 11:
			setMargin(evaluator.getIntOr(0, 0));
			break;
		case 12:
			state = (byte) evaluator.getIntOr(0, 0);
			break;
		case 13:
			if (evaluator.isTrue(0))
				owner = GameScene.player;
			break;
		case 14:
			typeId = evaluator.getIntOr(0, 0);
		}
	}

	@Override
	public final void write(Variable variable, int mode)
	{
		// Mode 0 copies the variable into the field and any other mode copies the field out. Index
		// 7 reads the previous frame index, and index 8 only reports facing as 1 or 0.
		switch (variable.index)
		{
		case 0:
			if (mode == 0)
				cameraTrack.x = variable.getValue();
			else
				variable.setValue(cameraTrack.x);
			break;
		case 1:
			if (mode == 0)
				cameraTrack.y = variable.getValue();
			else
				variable.setValue(cameraTrack.y);
			break;
		case 2:
			if (mode == 0)
				visibleTicks = variable.getValue();
			else
				variable.setValue(visibleTicks);
			break;
		case 3:
			if (mode == 0)
				flags = variable.getValue();
			else
				variable.setValue(flags);
			break;
		case 4:
			if (mode == 0)
				priority = variable.getValue();
			else
				variable.setValue(priority);
			break;
		case 5:
			if (mode == 0)
				slot = variable.getValue();
			else
				variable.setValue(slot);
			break;
		case 6:
			if (mode == 0)
				setGroup(variable.getValue());
			else
				variable.setValue(getGroup());
			break;
		case 7:
			if (mode == 0)
				setFrameIndex(variable.getValue());
			else
				variable.setValue(getPreviousFrameIndex());
			break;
		case 8:
			variable.setValue(0);
			if (isFlipped())
				variable.setValue(1);
			break;
		default:
		}
	}

	@Override
	public final void onCollide(Sprite other)
	{
		if (other.isKind(0))
		{
			Npc npc = (Npc) other;
			if (owner != null)
			{
				if (cloneOnHit)
				{
					// With cloneOnHit, the npc receives this unit's script and a Buff built from
					// randomOffset(). Otherwise it receives the owner's script.
					npc.attachTo(skillScript, npc);
					npc.addItem(new Buff(this.randomOffset(), npc),
							true);
				} else
				{
					npc.attachTo(owner.skillScript, owner);
				}
			}
			// The effect spawns for any Npc hit, owned or not.
			GameUtils.spawnEffect(npc, null);
		}
	}

	public final void render(Graphics g)
	{
		if (isActive())
		{
			if (owner != null)
			{
				// The unit follows the owner at offsetX/offsetY and ends once the owner has no
				// ticks left.
				moveCamera(owner.cameraTrack.x + offsetX, owner.cameraTrack.y + offsetY);
				if (owner.visibleTicks <= 0)
					resetVisibleTicks();
			}
			drawAtPoint(g, cameraTrack);
		}
	}

	@Override
	public final int getCount()
	{
		// Trap reads 1 from this to recognise a Unit parent.
		return 1;
	}

	public final void playAnimation(int event)
	{
		if (interpreter == null)
			return;
		// flags carries the event number to the script, which then runs synchronously until it
		// reports done, so a script that never finishes blocks the caller.
		flags = event;
		interpreter.resume();
		while (!interpreter.isDone())
			interpreter.run();
	}
}
