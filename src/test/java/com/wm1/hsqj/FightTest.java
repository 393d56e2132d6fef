package com.wm1.hsqj;

import static com.wm1.hsqj.StageTest.distance;
import static com.wm1.hsqj.StageTest.enemies;
import static com.wm1.hsqj.StageTest.key;
import static com.wm1.hsqj.StageTest.nearestEnemy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortador.ui.ItemShop;
import com.game.act.ActBody;
import com.game.engine.anim.AnimatedSprite;
import com.game.input.Hero;
import com.game.input.Npc;
import com.game.input.PickupItem;
import com.game.scene.ReliveScene;
import com.game.sprite.SpriteList;
import com.game.input.combat.PushApart;
import com.game.ui.GateSelectScreen;
import com.game.unit.Buff;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Random;
import java.util.Vector;

import javax.microedition.graphics.GameComponent;
import javax.microedition.graphics.Graphics;
import javax.microedition.graphics.Image;
import javax.microedition.graphics.Point;
import javax.microedition.graphics.Rectangle;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.script.condition.Command;
import javax.microedition.script.condition.Interpreter;
import javax.microedition.script.condition.ScriptEvaluator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Stage 1: the hero fights, is rewarded, dies and is (or is not) revived. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {

	private Host host;

	@After
	public void stop() {
		// The paid flag is static, so it is reset after each test; otherwise a paid revive would
		// carry into the next test.
		javax.a.a.d.paid = false;
		host.close();
	}

	/** waits for the nearest enemy to come within reach, then holds the attack key (centre) until it falls */
	private Npc fightNearest() {
		StageTest.faceTheCamp(host);
		Npc enemy = nearestEnemy();
		Host.waitFor(() -> distance(enemy) < 70);
		assertTrue(Host.waitFor(() -> distance(enemy) < 70));
		key(host, 23, true);
		// This allows up to three waits for the enemy to fall.
		for (int i = 0; i < 3 && !enemy.busy; i++) {
			Host.waitFor(() -> enemy.busy);
		}
		key(host, 23, false);
		// busy marks an enemy that has fallen.
		assertTrue(enemy.busy);
		return enemy;
	}

	private static int bagItems() {
		int count = 0;
		// Goods ids 0 through 14 are counted.
		for (int goods = 0; goods < 15; goods++) {
			count += ItemShop.countOf(goods);
		}
		return count;
	}

	/** stands where the soldiers come to him until the revive screen opens */
	private void die() {
		// Only the third wait is asserted; the first two add time before it.
		Host.waitFor(() -> Host.screen() instanceof ReliveScene);
		Host.waitFor(() -> Host.screen() instanceof ReliveScene);
		assertTrue(Host.waitFor(() -> Host.screen() instanceof ReliveScene));
		assertTrue(GameScene.player.busy);
	}

	/** a script line's arguments, as a script hands them to a command */
	private static ScriptEvaluator line(String args) {
		return new ScriptEvaluator(null, new Command("0", args));
	}

	/** runs one command of an NPC's script on him */
	private static void command(Npc npc, int opcode, String args) {
		ScriptEvaluator frame = line(args);
		// Every Interpreter method returns the frame, so write() reads the line as its arguments.
		npc.write((Interpreter) Proxy.newProxyInstance(Interpreter.class.getClassLoader(), new Class<?>[] {Interpreter.class},
				(proxy, method, arguments) -> frame), opcode);
	}

	/** a soldier out of play, from his Npc.xls row, standing at x,y */
	private static Npc soldier(int x, int y) {
		Npc soldier = new Npc("xb1", 1);
		// The soldier's stats come from his Npc.xls row.
		soldier.loadDefinition();
		soldier.cameraTrack.x = x;
		soldier.cameraTrack.y = y;
		return soldier;
	}

	@Test
	public void aPushMovesNearSoldiersAwayAndLeavesFarOnesAndASoldierSeesTheHeroInHisStrikingZone() throws Exception {
		host = StageTest.startStage1();
		synchronized (host.canvas()) {   // between two frames: the frame thread updates the game under this lock
			Npc near = soldier(510, 100);
			Npc far = soldier(800, 100);
			for (Npc npc : new Npc[] {near, far}) {
				command(npc, 20, "0,0,1");   // he blocks the way
				SpriteList.getSprites().add(npc);
			}
			PushApart push = new PushApart(soldier(500, 100));
			push.load(line("5,1,40"));   // 5 px, one frame, for those within 40 px
			push.pushApart();
			// Both are removed again so the stage is left as it was.
			SpriteList.getSprites().remove(near);
			SpriteList.getSprites().remove(far);
			// A soldier at 510, 10 px from the pusher at 500, is pushed 5 px to 515. The one 300
			// px off is beyond the 40 px range.
			assertEquals(515, near.cameraTrack.x);   // away from the pusher
			assertEquals(800, far.cameraTrack.x);   // in his row, but far off

			Npc guard = soldier(GameScene.player.cameraTrack.x + 30, GameScene.player.cameraTrack.y);
			// The guard stands 30 px right of the hero. Zone 0 spans -40..-20 across and -20..20
			// up and down, so the hero at (-30, 0) is inside.
			guard.sensor.targets = new Rectangle[] {new Rectangle(-40, -20, 20, 40), new Rectangle(-400, -200, 800, 400)};
			assertTrue(guard.sensor.checkTarget(GameScene.player));   // the hero is in zone 0, striking distance
		}
	}

	@Test
	public void aSoldierTurnsUpOrDownWhenTheVerticalGapIsTheLarger() throws Exception {
		host = StageTest.startStage1();
		Random dice = GameComponent.random;
		// GameComponent.random is static and shared, so the original is restored in the finally.
		GameComponent.random = new Random() {   // every roll comes up lowest
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		try {
			synchronized (host.canvas()) {
				Npc soldier = soldier(600, 300);   // on the road
				// His way is 0 px across and 100 px down, so the vertical gap is the larger and he
				// should face down.
				soldier.position.x = 600;   // his way leads straight down
				soldier.position.y = 400;
				soldier.sensor.patrolRect = new Rectangle(0, 0, 100, 100);   // far from his patrol area: he heads home
				soldier.setMode(1);
				for (int i = 0; i < 100 && soldier.getMode() != 0; i++) {   // he walks, waits, then picks a way (mode 0)
					// His position is put back before each think so that only his choice of way is
					// tested.
					soldier.cameraTrack.x = 600;
					soldier.cameraTrack.y = 300;
					soldier.hunter.think();
				}
				assertEquals(0, soldier.getMode());
				assertEquals(1, soldier.getFacing());   // down
			}
		} finally {
			GameComponent.random = dice;
		}
	}

	@Test
	public void aPotionsBuffAndAScriptsBuffWithNoPowerOfItsOwnGiveTheTablesPower() throws Exception {
		host = StageTest.startStage1();
		synchronized (host.canvas()) {
			Hero hero = GameScene.player;
			int attack = hero.stats.getAttackPower();
			hero.useSkill(1);   // a Might potion (Par.xls 10)
			// Column 4 of the Par.xls row holds the buff's power.
			assertEquals(attack + Buff.table.getByte(10, 4), hero.stats.getAttackPower());
			int defense = hero.stats.getDefense();
			hero.addItem(new Buff(new int[] {9, 1200, 0}, hero), true);   // Guard (Par.xls 9) for 1200 ticks, power not given
			assertEquals(defense + Buff.table.getByte(9, 4), hero.stats.getDefense());
		}
	}

	@Test
	public void aSecondTalkLoadsItsDialogueAndAnEnemyWithNoScriptFalls() throws Exception {
		host = StageTest.startStage1();
		synchronized (host.canvas()) {
			Hero hero = GameScene.player;
			Npc loner = soldier(600, 100);   // no script of his own
			loner.beginEncounter();
			assertTrue(loner.busy);
			// talking is private, so it is read by reflection.
			Field talking = Hero.class.getDeclaredField("talking");
			talking.setAccessible(true);
			// The second round checks that a later talk loads its dialogue as the first one did.
			for (int talk = 0; talk < 2; talk++) {
				hero.startTalk(line("1,/none.s"));   // after one more kill
				hero.handleKill(loner);
				assertFalse(talking.getBoolean(hero));   // its dialogue was loaded
			}
		}
	}

	@Test
	public void theAttackKeyHitsAnEnemyInReachAndTheSkillSpendsRage() throws Exception {
		host = StageTest.startStage1();
		StageTest.faceTheCamp(host);
		Npc soldier = nearestEnemy();
		int hp = soldier.visibleTicks;
		Host.waitFor(() -> distance(soldier) < 70);
		assertTrue(Host.waitFor(() -> distance(soldier) < 70));
		key(host, 23, true);
		assertTrue(Host.waitFor(() -> soldier.visibleTicks < hp));
		key(host, 23, false);
		// The damage numbers sit in a private items Vector.
		Field numbers = soldier.damageNumbers.getClass().getDeclaredField("items");
		numbers.setAccessible(true);
		assertFalse(((Vector) numbers.get(soldier.damageNumbers)).isEmpty());   // the damage number over his head
		assertTrue(StageTest.near(0xd23228, Host.frame().getPixel(300, 36)));   // the captain's hp bar

		int rage;   // what the tutorial's whirlwind left (60), enough for one more
		// There are at most 5 taps, with i running from 0 to 4.
		for (int i = 0; ; i++) {   // a soldier's blow (hit sequence 7) swallows a tap: tap again, as a person does
			Host.waitFor(() -> GameScene.player.getSequenceIndex() == 0 && GameScene.player.skillCooldowns[0] == 0);
			rage = GameScene.player.rage;
			host.tap(714, 434);   // skill 1 (whirlwind)
			if (i == 4 || GameScene.player.rage != rage) {
				break;
			}
		}
		// The whirlwind costs 40 rage, so 60 leaves 20.
		assertEquals(rage - 40, GameScene.player.rage);
		assertTrue(Host.waitFor(() -> GameScene.player.getSequenceIndex() == 4));
	}

	@Test
	public void anAttackOutOfReachHitsNothing() {
		host = StageTest.startStage1();
		StageTest.faceTheCamp(host);
		key(host, 23, true);
		assertTrue(Host.waitFor(() -> GameScene.player.getSequenceIndex() == 2));
		Host.frames(8);
		key(host, 23, false);
		for (Npc npc : enemies()) {
			// 150 and 600 are the enemies' untouched hp, so any hit would lower one of them.
			assertTrue(npc.visibleTicks == 150 || npc.visibleTicks == 600);
		}
	}

	@Test
	public void aKilledGuardGivesExpAndALevelAndItsDropsAreCollected() {
		host = StageTest.startStage1();
		Random dice = GameComponent.random;
		GameComponent.random = new Random() {   // every roll comes up lowest: every drop chance succeeds
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		try {
			Hero hero = GameScene.player;
			int bag = bagItems();
			Npc guard = fightNearest();
			assertEquals(2, hero.level);   // a level-6 guard: 6 * 200 * 2 exp = the 2400 that level 1 needs
			assertEquals(0, hero.exp);
			assertEquals(hero.stats.getMaxHp(), hero.visibleTicks);   // the new level fills the hp
			boolean levelEffect = false;
			for (Object sprite : Host.sprites()) {
				levelEffect |= sprite instanceof com.game.unit.Hero && ((com.game.unit.Hero) sprite).getActName().endsWith("lv");
			}
			assertTrue(levelEffect);
			assertTrue(Host.waitFor(() -> {
				for (Object sprite : Host.sprites()) {
					if (sprite instanceof PickupItem && ((PickupItem) sprite).dropped) {
						return false;
					}
				}
				return true;
			}));
			PickupItem drop = null;
			for (Object sprite : Host.sprites()) {
				drop = sprite instanceof PickupItem ? (PickupItem) sprite : drop;
			}
			int dropY = drop.cameraTrack.y;
			// Key 20 moves him down and key 19 moves him up, toward the drop's row.
			int upOrDown = hero.cameraTrack.y < dropY ? 20 : 19;
			key(host, upOrDown, true);
			Host.waitFor(() -> Math.abs(hero.cameraTrack.y - dropY) < 10);
			key(host, upOrDown, false);
			StageTest.walkRightTo(host, drop.cameraTrack.x + 10);   // over the drop (it fell where the guard stood)
			assertTrue(Host.waitFor(() -> hero.getGold() > 0 && bagItems() > bag));   // gold and goods picked up
		} finally {
			GameComponent.random = dice;
		}
	}

	@Test
	public void deathOpensTheReviveScreenAndGivingUpReturnsToTheStageSelect() {
		host = StageTest.startStage1();
		die();
		host.tap(517, 328);   // give up
		assertTrue(Host.screen() instanceof GateSelectScreen);
		assertEquals(GameScene.player.stats.getMaxHp(), GameScene.player.visibleTicks);
	}

	@Test
	public void anUnpaidReviveIsRefusedAndAPaidOneRevives() {
		host = StageTest.startStage1();
		die();
		host.tap(337, 328);   // pay: the billing stand-in answers unpaid
		Host.frames(5);
		assertTrue(Host.screen() instanceof ReliveScene);
		assertTrue(GameScene.player.busy);
		javax.a.a.d.paid = true;
		host.tap(337, 328);
		assertFalse(Host.screen() instanceof ReliveScene);
		assertFalse(GameScene.player.busy);
		assertEquals(GameScene.player.stats.getMaxHp(), GameScene.player.visibleTicks);
	}

	/**
	 * a soldier's touch areas (xb1.act3): body 0 (idle, frame 0) holds his sight, to 304 px either side; body 1 (idle,
	 * frame 1) his attack zones, zone 1 to 399 px either side. A point 350 px out is in zone 1 only.
	 */
	@Test
	public void hitTestsUseTheFrameShownAndAMirroredBodyKeepsItsTouchAreas() {
		host = new Host();   // the act files come through the activity's assets
		AnimatedSprite soldier = new AnimatedSprite("xb1");
		// The point is 350 px out, past the 304 px of sight but within the 399 px of attack zone
		// 1.
		Point out = soldier.getCamera().offset(350, 0);
		ActBody zones = soldier.act.getBody(1);
		assertEquals(1, zones.hitTest(out));
		assertEquals(1, zones.copy().hitTest(out));   // the mirror (a sprite facing the other way) has them too

		Graphics g = Image.createBlank(854, 480).getGraphics();
		// The loop stops after 20 paints, well past the 8 ticks of frame 0.
		for (int i = 0; i < 20 && soldier.getCurrentFrame() != zones; i++) {
			soldier.paintAt(g, 427, 240);   // idle: frame 0 for 8 ticks, then frame 1
		}
		assertSame(zones, soldier.getCurrentFrame());
		assertEquals(1, soldier.collidesAt(out));
	}
}
