package com.wm1.hsqj;

import static com.wm1.hsqj.StageTest.enemies;
import static com.wm1.hsqj.StageTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.input.Npc;
import com.game.sprite.SpriteList;
import com.game.ui.SpeechScreen;
import com.game.unit.Buff;
import com.game.unit.Skill;
import com.game.unit.Trap;
import com.game.unit.Unit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Units that scripts spawn (commands 12-15): the archer's arrow, the hero's ring and wave, the opening's fire trap. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

	private Host host;

	@After
	public void stop() {
		host.close();
	}

	/** the units in play whose act has this name */
	private static List<Unit> units(String act) {
		List<Unit> out = new ArrayList<>();
		for (Object sprite : Host.sprites()) {
			// Only Units count here; other sprites are skipped.
			if (sprite instanceof Unit && act.equals(((Unit) sprite).getActName())) {
				out.add((Unit) sprite);
			}
		}
		return out;
	}

	/** the first unit of that act but those seen before, once one is in play */
	private static Unit unit(String act, List<Unit> seen) {
		List<Unit> found = new ArrayList<>();
		// found is refilled on each poll. Units seen earlier, such as the tutorial's ring, are
		// left out.
		assertTrue(Host.waitFor(() -> {
			found.clear();
			found.addAll(units(act));
			found.removeAll(seen);
			return !found.isEmpty();
		}));
		return found.get(0);
	}

	private static boolean gone(Unit unit) {
		// A unit counts as gone once it is off the sprite list.
		return !SpriteList.getSprites().contains(unit);
	}

	/** up to the top of the road (the soldiers stay below) and right into the archer's range, ahead of the soldiers */
	private Npc intoTheArchersRange() {
		Npc archer = null;
		for (Npc npc : enemies()) {
			// If several enemies match, the last one wins; if none match, this is null.
			archer = "gong1".equals(npc.getText()) ? npc : archer;
		}
		// Key 19 is held until the camera is at y 250 or above. Key 20 is the opposite way.
		key(host, 19, true);
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.y <= 250));
		key(host, 19, false);
		StageTest.walkRightTo(host, 720);
		return archer;
	}

	/** a spark (AutoAttacker.finishAttack) on an enemy farther from the hero than the war cry's own swing reaches */
	private static boolean sparkBeyondTheCry() {
		for (Unit spark : units("sji2")) {
			for (Npc enemy : enemies()) {
				int fromHero = spark.cameraTrack.x - GameScene.player.cameraTrack.x;
				int above = enemy.cameraTrack.y - spark.cameraTrack.y;
				// A spark counts when it is over 185 px right of the hero, within 18 px across of
				// an enemy, and 1 to 99 px above him.
				if (fromHero > 185 && Math.abs(spark.cameraTrack.x - enemy.cameraTrack.x) <= 18 && above > 0 && above < 100) {
					return true;
				}
			}
		}
		return false;
	}

	/** waits until the arrow is spent, and says whether that was at the hero */
	private static boolean spentOnTheHero(Unit arrow) {
		// The last position before removal is kept. Within 60 px of the hero on both axes counts
		// as at the hero.
		int[] last = new int[2];
		assertTrue(Host.waitFor(() -> {
			last[0] = arrow.cameraTrack.x;
			last[1] = arrow.cameraTrack.y;
			return gone(arrow);
		}));
		return Math.abs(last[0] - GameScene.player.cameraTrack.x) < 60 && Math.abs(last[1] - GameScene.player.cameraTrack.y) < 60;
	}

	@Test
	public void theArchersArrowFliesToTheHeroStrikesOnceAndIsSpent() {
		host = StageTest.startStage1();
		Npc archer = intoTheArchersRange();
		Unit arrow = unit("arrow", List.of());
		assertSame(archer, arrow.getOwner());
		// The hero's hp is read from visibleTicks.
		int hp = GameScene.player.visibleTicks;
		int x = arrow.cameraTrack.x;
		assertTrue(Host.waitFor(() -> arrow.cameraTrack.x < x));   // it flies from the archer towards the hero
		assertTrue(spentOnTheHero(arrow));   // one-shot: gone at its first hit, long before its life is over
		// For example, an attack of 30 against a defence of 10 takes 20 hp.
		int damage = archer.getAttack() - GameScene.player.stats.getDefense();   // the caster's attack against his defence
		assertEquals(hp - damage, GameScene.player.visibleTicks);   // struck once
	}

	@Test
	public void anInvincibleHeroTakesNoDamageFromAnArrow() {
		host = StageTest.startStage1();
		// The array is {skill, ticks, power}: skill 8 for 2000 ticks, with no power given.
		GameScene.player.addItem(new Buff(new int[] {8, 2000, 0}, GameScene.player), false);   // Par.xls 8, as a paid revive gives
		assertTrue(GameScene.player.hasSkill(8));
		int hp = GameScene.player.visibleTicks;
		intoTheArchersRange();
		assertTrue(spentOnTheHero(unit("arrow", List.of())));
		assertEquals(hp, GameScene.player.visibleTicks);
	}

	@Test
	public void theWarCrySendsAWaveThatStrikesTheEnemiesItTouchesAndGoesAfterItsLifetime() {
		host = StageTest.startStage1();
		StageTest.faceTheCamp(host);
		assertTrue(Host.waitFor(() -> StageTest.distance(StageTest.nearestEnemy()) < 300));   // a soldier comes within its flight
		host.tap(626, 438);   // skill 2 (war cry): the 60 rage the tutorial left
		Unit wave = unit("wave", List.of());
		assertSame(GameScene.player, wave.getOwner());
		int x = wave.cameraTrack.x;
		boolean struck = false;
		// This waits up to 125 frames. Speech screens are dismissed so the stage keeps running.
		for (int i = 0; i < 125 && !struck; i++) {
			if (Host.screen() instanceof SpeechScreen) {
				host.tap(427, 240);   // the scout, whom the cry reached, speaks: heard out
			}
			Host.frames(1);
			struck = sparkBeyondTheCry();
		}
		assertTrue(struck);
		assertFalse(gone(wave));   // not spent by a hit
		assertTrue(wave.cameraTrack.x > x);   // it flies ahead of him
		assertTrue(Host.waitFor(() -> gone(wave)));
	}

	@Test
	public void theWhirlwindPutsARingOnTheHeroThatGoesWithHimWhileItLasts() {
		host = StageTest.startStage1();
		List<Unit> tutorials = units("aura");   // the tutorial's may be there yet
		// Tapping before the cooldown ends would be refused and no ring would appear.
		assertTrue(Host.waitFor(() -> GameScene.player.skillCooldowns[0] == 0));   // the tutorial's whirlwind has cooled down
		host.tap(714, 434);   // skill 1 (whirlwind); the tutorial left the rage for it
		Unit ring = unit("aura", tutorials);
		assertSame(GameScene.player, ring.getOwner());
		int x = GameScene.player.cameraTrack.x;
		key(host, 21, true);   // he walks away from the soldiers
		// After he has walked 40 px or more, the ring must sit exactly on him.
		assertTrue(Host.waitFor(() -> GameScene.player.cameraTrack.x < x - 40 && ring.cameraTrack.equalTo(GameScene.player.cameraTrack)));
		key(host, 21, false);
		assertTrue(Host.waitFor(() -> gone(ring)));
		// This waits out the cast so that only the cooldown can refuse the next tap.
		assertTrue(Host.waitFor(() -> GameScene.player.getSequenceIndex() == 0));
		GameScene.player.rage = 100;   // rage for one more, but the whirlwind is cooling down: the tap is refused
		GameScene.player.skillCooldowns[0] = 50;
		host.tap(714, 434);
		Host.frames(5);
		assertEquals(100, GameScene.player.rage);
	}

	@Test
	public void theOpeningsFireTrapLightsFlamesWhileItLastsThenGoes() {
		host = StageTest.startStage1();
		Trap trap = null;
		for (Object sprite : Host.sprites()) {
			trap = sprite instanceof Trap ? (Trap) sprite : trap;
		}
		// The stage holds one Trap, and the last one found is taken.
		assertEquals(600, trap.cameraTrack.x);
		assertNull(trap.getOwner());   // laid by the stage's script
		StageTest.faceTheCamp(host);   // the hero walks while it burns: it has no look and stands in no one's way
		Set<Unit> flames = new HashSet<>();
		// The 200-frame cap is well past the trap's 120 ticks.
		for (int i = 0; i < 200 && !gone(trap); i++) {
			for (Unit flame : units("flame")) {
				assertTrue(flame.cameraTrack.equalTo(trap.cameraTrack));
				flames.add(flame);
			}
			Host.frames(1);
		}
		assertTrue(gone(trap));
		// At most 4 flames fit in 120 ticks. Requiring at least 3 allows for a flame at either end
		// being missed.
		assertTrue(flames.size() >= 3);   // one every 30 of its 120 ticks
		Host.frames(40);   // longer than a flame lasts
		assertTrue(units("flame").isEmpty());
	}

	@Test
	public void theStagesScriptLaysATrapAndASkillOfNoSpriteOfItsOwn() throws Exception {
		host = StageTest.startStage1();
		List<Object> before = Host.sprites();
		synchronized (host.canvas()) {   // between two frames
			// a fire trap flipped as its layer would be (argument 4), and a ring of 200 ticks where the script's layer stands (0|0)
			GameScene.scriptEngine.pushLines("115:fire,600|330,120|0,0,1^112:aura,200,0|0", 1);
		}
		assertTrue(Host.waitFor(() -> {
			boolean trap = false;
			boolean ring = false;
			for (Object sprite : Host.sprites()) {
				// The stage already holds a trap, so only a new one counts.
				trap |= sprite instanceof Trap && !before.contains(sprite);
				// Only an ownerless ring counts, which tells the script's ring from the hero's.
				ring |= sprite instanceof Skill && "aura".equals(((Skill) sprite).getActName()) && ((Skill) sprite).getOwner() == null;
			}
			return trap && ring;
		}));
	}
}
