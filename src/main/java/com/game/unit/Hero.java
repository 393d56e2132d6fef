/*
 * Provides a Unit whose role is chosen by the constructor. Hero(int) is a table-backed entry
 * exposing level, star and costs from "/hero"+mapId+".xls" together with the player's skill level.
 * The script constructor builds a moving effect (kind 2) or an effect bound to the player at a
 * fixed offset (kind 3). The Npc constructors build short visuals attached to that npc. Each
 * frame, onDraw positions and draws the object by state, shows state-1 objects only while the
 * owner is grounded, then runs the script and counts down lifetime. load writes the table shared
 * with Unit, so it must run before the table-backed constructor or the static cost helpers.
 */
package com.game.unit;

import com.game.engine.sprite.Sprite;
import com.game.input.Npc;
import com.game.sprite.AngleCalculator;
import com.game.sprite.RotationOffset;
import com.wm1.hsqj.GameScene;
import javax.microedition.data.ResourcePack;
import javax.microedition.data.Row;
import javax.microedition.graphics.Dimension;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.script.condition.ScriptEngine;
import javax.microedition.script.condition.ScriptEvaluator;

public final class Hero extends Unit
{
	public byte level;

	public byte star;

	public static final String menuLabels[] =
	{ "学习", "升级", "设置", "详细" };

	private byte rarity;

	private boolean pending;

	private int mode = 0;

	int cost;

	public Hero()
	{
	}

	public Hero(int id)
	{
		typeId = id;
		Row row = table.getRow(typeId);
		String name = row.getString(1);
		setText(name);
		// Guarantees a lifetime of at least 30 ticks.
		if (visibleTicks < 30)
			visibleTicks = 30;
		level = row.getByte(2);
		star = row.getByte(7);
		// The layer comes from column 6 through baseDelay.
		layer = baseDelay(typeId);
		cost = row.getInt(11);
		// Captures the player's skill level for this id at construction; later level changes are
		// not reflected here.
		rarity = GameScene.player.getSkillLevel(typeId);
	}

	public Hero(ScriptEngine engine, int kind)
	{
		setCollidable(false);
		mode = kind;
		switch (kind)
		{
		case 2:
			ScriptEvaluator evaluator = engine
					.getFrame();
			String actName = evaluator.getString(0);
			loadSequences(actName, 1);
			// The three values are lifetime, a one-shot flag (1 means true) and the target mode.
			int[] life = evaluator.getValues(1, 3);
			visibleTicks = life[0];
			if (life[1] == 1)
				oneShot = true;
			targetMode = (byte) life[2];
			Sprite parent = (Sprite) engine.getParent();
			int[] offset = evaluator.getValues(2, 2);
			if (parent != null)
			{
				// The owner comes straight from an Npc parent or is inherited from a Hero parent's
				// owner.
				if (parent.isKind(0))
					owner = ((Npc) parent);
				else if (parent.isKind(1))
					owner = ((Hero) parent).owner;
				// Any offset pair summing to zero, such as (0,0) or (4,-4), starts the object at
				// the owner's position.
				if (offset[0] + offset[1] == 0)
					setCamera(owner.cameraTrack);
			}
			if (offset.length == 2)
				moveCamera(offset[0], offset[1]);
			setSequenceAndFrame(evaluator.getValues(3, 2));
			setGroup(evaluator.getIntOr(4, 0));
			String[] aimParts = evaluator.getStrings(5);
			int aimLength = aimParts.length;
			int[] move =
			{ 0, 0 };
			// A three-part aim converts the aim point into an angle from the current position, and
			// then into a per-frame step. Otherwise the velocity stays (0,0).
			if (aimLength == 3)
			{
				int[] aim = evaluator.readInts(5, 3, 1);
				Point target = new Point(aim[0], aim[1]);
				AngleCalculator angle = new AngleCalculator();
				angle.setOrigin(cameraTrack);
				angle.setTarget(target);
				RotationOffset rotation = new RotationOffset();
				rotation
						.setAngle((int) angle.getAngle());
				Dimension step = rotation.toOffset();
				move[0] = step.width;
				move[1] = step.height;
			}
			// The setVelocity override also clears frames.
			setVelocity(new Dimension(move[0], move[1]));
			setMargin(evaluator.getIntOr(6, 0));
			// A lifetime of -1 selects state 1, which ends only through the owner. Anything else
			// is a timed state 0.
			if (visibleTicks == -1)
				state = 1;
			else
				state = 0;
			setActive(true);
			break;
		case 3:
			ScriptEvaluator boundEvaluator = engine
					.getFrame();
			String boundActName = boundEvaluator.getString(0);
			loadSequences(boundActName, 1);
			// Kind 3 keeps a fixed offset from the player; onDraw renders it in state 3 and
			// decrements its ticks.
			visibleTicks = boundEvaluator.getIntOr(1, 0);
			int[] boundOffset = boundEvaluator.getValues(2, 2);
			offsetX = boundOffset[0];
			offsetY = boundOffset[1];
			setSequenceAndFrame(boundEvaluator.getValues(3, 2));
			setGroup((byte) (boundEvaluator.getIntOr(4, 0)));
			owner = GameScene.player;
			state = 3;
		}
		// Every script-built instance takes the player's layer, whatever its kind.
		layer = GameScene.player.layer;
		setActive(true);
	}

	public Hero(Npc npc)
	{
		// Builds the "lv" sequence one unit above the npc, with a lifetime equal to the
		// animation's total ticks.
		super("lv", 1);
		moveCamera(npc.cameraTrack.x, npc.cameraTrack.y - 1);
		setCollidable(false);
		owner = npc;
		visibleTicks = getTotalTicks();
	}

	public Hero(Npc npc, String actName)
	{
		super(actName, 1);
		setCamera(npc.cameraTrack);
		setCollidable(false);
		setGroup(-1);
		owner = npc;
		state = 1;
	}

	public Hero(Npc npc, String actName, byte p)
	{
		super(actName, 2);
		Rectangle body = npc.getBody(0).getBodyBox();
		// x is drawn across the body width around the npc. y is drawn between half a body height
		// and a full body height above it.
		int x = randomBetween(npc.cameraTrack.x - body.width / 2,
				npc.cameraTrack.x + body.width / 2);
		int y = randomBetween(npc.cameraTrack.y - body.height / 2,
				npc.cameraTrack.y - body.height);
		moveCamera(x, y);
		setCollidable(false);
		setGroup(1);
	}

	public static void load(ResourcePack pack)
	{
		// The table field is Unit's static, so this also changes what baseDelay, baseRange and
		// computeCost read.
		table = pack.getTable("/hero" + GameScene.mapId + ".xls");
	}

	// value grows with the player's level for this entry
	public static int costAtLevel(int id)
	{
		// Returns level × column 9 + column 3; for example, level 2 with 5 and 100 gives 110.
		return GameScene.player.getSkillLevel(id) * table.getByte(id, 9)
				+ table.getShort(id, 3);
	}

	public static int requirement(int id)
	{
		return table.getByte(id, 4);
	}

	public static int baseCost(int id)
	{
		return table.getValue(id, 11);
	}

	public final int upgradeCost()
	{
		byte skillLevel = GameScene.player.getSkillLevel(typeId);
		int base = baseCost(typeId);
		// Equals base × (2 × level + 1), so base 50 costs 50 at level 0 and 350 at level 3.
		return skillLevel * (base * 2) + base;
	}

	@Override
	public final void setVelocity(Dimension amount)
	{
		super.setVelocity(amount);
		// Any velocity change discards the scripted frame table, so the object returns to plain
		// velocity movement.
		frames = null;
	}

	@Override
	public final void onDraw(Graphics g)
	{
		boolean ownerActive = true;
		// The owner's activity is checked only after pending has been set by the state-1 block
		// below.
		if ((pending) && (owner != null))
			ownerActive = owner.isActive();
		if (((GameScene.isPaused()) && (ownerActive)) || (alwaysActive))
		{
			Point spot;
			switch (state)
			{
			case 0:
				if (frames != null)
				{
					// In frameMode 0, each entry is an offset from the owner plus a sequence and a
					// play value. In mode 1, its first two values are used directly as the
					// position.
					if (frameMode == 0)
					{
						spot = owner.cameraTrack.offset(
								frames[scriptFrameIndex][0],
								frames[scriptFrameIndex][1]);
						selectSequence(frames[scriptFrameIndex][2]);
						playSequence(frames[scriptFrameIndex][3]);
						cameraTrack.setTo(spot);
					} else
					{
						moveCamera(frames[scriptFrameIndex][0],
								frames[scriptFrameIndex][1]);
					}
					if ((isActive()) && (isOnScreen()))
						drawAtPoint(g, cameraTrack);
					// The frame advances when visibleTicks % delay equals 1; with a delay of 3,
					// that happens at ticks 7, 4 and 1.
					if (visibleTicks % scriptFrameDelay == 1)
						scriptFrameIndex += 1;
					if (scriptFrameIndex > frames.length - 1)
						scriptFrameIndex = 0;
				} else
				{
					// With no frames, the position moves by the velocity each call.
					setCameraPos(velocity.width, velocity.height);
				}
				if ((isActive()) && (isOnScreen()))
					drawAtPoint(g, cameraTrack);
				break;
			case 1:

				break;
			case 2:
				render(g);
				break;
			case 3:
				render(g);
				visibleTicks -= 1;
			}
			// Collision and lifetime handling run only when the layer is above 0 and the sprite is
			// striking.
			if ((layer > 0) && (isActive()) && (isStriking()))
				updateAction();

		}
		if ((ownerActive) && (state == 1) && (isActive()))
		{
			if (owner != null)
			{
				// A state-1 object is drawn only while its owner is active and not airborne, and
				// it ends when the owner's ticks run out.
				pending = (owner.isActive()) && (!owner.moveCtrl.isAirborne());
				if (owner.visibleTicks <= 0)
					resetVisibleTicks();
			}
			if (pending)
				drawAtPoint(g, cameraTrack);
		}
		if ((GameScene.isPaused()) || (alwaysActive))
		{
			// Event 1 is passed to the script, which runs to completion before the lifetime
			// countdown.
			playAnimation(1);
			switch (state)
			{
			case -1:
				if ((owner != null) && (owner.isRemoved()))
					resetVisibleTicks();
				break;
			// State 0 falls through into state 3's countdown, and both end when the ticks reach
			// zero.
			case 0:

			case 3:
				visibleTicks -= 1;
				if (visibleTicks <= 0)
					resetVisibleTicks();
				break;
			case 1:
				break;
			case 2:
			}
		}
	}
}
