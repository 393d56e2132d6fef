package com.wm1.hsqj;

import static com.wm1.hsqj.StageTest.enemies;
import static com.wm1.hsqj.StageTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.input.Npc;
import com.game.scene.ReliveScene;
import com.game.ui.AchievementScreen;
import com.game.ui.BannerScreen;
import com.game.ui.GateSelectScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.ShopScreen;
import com.game.ui.SpeechScreen;
import com.game.ui.TutorialScreen;

import javax.microedition.graphics.Component;
import javax.microedition.graphics.Control;
import javax.microedition.graphics.ScreenStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Stage 1 played to its end, and the hero's death with its revive screen. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageEndTest {

	private Host host;

	@After
	public void stop() {
		// The flag is set back here as well, so a test that fails between setting and clearing it
		// leaves it false for the next test.
		javax.a.a.d.paid = false;
		host.close();
	}

	private static boolean on(Class<?> screen) {
		return screen.isInstance(Host.screen());
	}

	private void tapOn(Class<?> screen, int x, int y) {
		assertTrue(Host.waitFor(() -> on(screen)));
		Host.frames(3);
		host.tap(x, y);
	}

	/** starts stage 1 like StageTest.startStage1, but spends the opening's purse in its shop on the sword, armour and cap, and wears them */
	private void startStage1Geared() {
		host = new Host();
		tapOn(MainMenuScreen.class, 427, 150);
		tapOn(GateSelectScreen.class, 172, 175);
		boolean bought = false;
		// At most 20 rounds. Each round answers whichever screen is on top, until free play
		// begins.
		for (int i = 0; i < 20 && !StageTest.playing(); i++) {
			Host.waitFor(() -> ScreenStack.getScreenCount() > 0 || StageTest.playing());
			Host.frames(5);
			if (on(TutorialScreen.class)) {
				host.tap(714, 434);   // the skill button the tutorial points at
			} else if (on(ShopScreen.class) && !bought) {
				for (int slot = 0; slot < 3; slot++) {
					// Shop slots lie 71 px apart: slots 0, 1 and 2 are tapped at x 101, 172 and
					// 243.
					tapOn(ShopScreen.class, 101 + 71 * slot, 62);
					host.tap(502, 420);   // buy
					// Each purchase puts up a banner, and it is tapped away before the next slot
					// is chosen.
					tapOn(BannerScreen.class, 427, 240);
				}
				bought = true;
			} else if (on(ShopScreen.class)) {
				host.tap(820, 30);   // closes the shop
			} else if (!StageTest.playing()) {
				host.tap(427, 240);   // next line of speech
			}
		}
		assertTrue(Host.waitFor(StageTest::playing));
		int defence = GameScene.player.stats.getDefense();
		host.tap(40, 40);   // the hero's status screen, on its bag
		// Three goods were bought, so the first good in the bag is equipped three times.
		for (int k = 0; k < 3; k++) {
			tapOn(AchievementScreen.class, 61, 219);   // the first good in the bag
			tapOn(AchievementScreen.class, 774, 420);   // equip
		}
		tapOn(AchievementScreen.class, 821, 30);
		assertTrue(Host.waitFor(StageTest::playing));
		// Only a higher defence proves the goods were worn, not just bought.
		assertTrue(GameScene.player.stats.getDefense() > defence);
	}

	/** walks up to the nearest enemy that must fall (Npc.xls mustKill) and holds the attack key on him, until the exit opens */
	private void beatTheGuards() {
		int held = 0;
		// At most 1500 rounds of 2 frames each. The loop ends early once the exit opens.
		for (int i = 0; i < 1500 && !GameScene.battle.isEventsEnabled(); i++) {
			assertFalse("the hero fell", GameScene.player.busy);
			Npc guard = null;
			for (Npc npc : enemies()) {
				if (npc.mustKill && !npc.busy && (guard == null || StageTest.distance(npc) < StageTest.distance(guard))) {
					guard = npc;
				}
			}
			int want = 0;
			if (ScreenStack.getScreenCount() > 0) {
				host.tap(427, 240);   // the scout's words
			} else if (guard != null) {
				int dx = guard.cameraTrack.x - GameScene.player.cameraTrack.x;
				int dy = guard.cameraTrack.y - GameScene.player.cameraTrack.y;
				// Android d-pad codes: 22 right, 21 left, 20 down, 19 up, 23 centre. The hero
				// closes in to within 85 px across and 20 px up or down, then attacks. For
				// example, dx = -120 gives 21.
				want = Math.abs(dx) > 85 ? (dx > 0 ? 22 : 21) : Math.abs(dy) > 20 ? (dy > 0 ? 20 : 19) : 23;
			}
			// A key is pressed or released only when the wanted one changes. The old key is
			// released first, so at most one key is ever held.
			if (want != held) {
				if (held != 0) {
					key(host, held, false);
				}
				if (want != 0) {
					key(host, want, true);
				}
				held = want;
			}
			Host.frames(2);
		}
		// Released so the hero does not keep walking or swinging into the next step.
		if (held != 0) {
			key(host, held, false);
		}
	}

	@Test
	public void theExitEndsTheStageLeadsOnToStageTwoAndTheProgressIsSaved() {
		startStage1Geared();
		assertFalse(GameScene.battle.isEventsEnabled());   // the exit stays shut while a guard stands
		beatTheGuards();
		assertTrue(GameScene.battle.isEventsEnabled());   // Hero.checkClear: no must-kill enemy is left
		StageTest.walkRightTo(host, 1230);   // into the exit (1200,192,80,320), where its bar fills
		assertTrue(Host.waitFor(() -> on(BannerScreen.class)));   // exit.s: "Stage clear!"
		assertEquals(10, GameScene.scriptEngine.getValue("jd"));
		assertEquals(1, GameScene.scriptEngine.getValue("f1"));
		Host.frames(10);   // a sticky banner takes taps once it is open
		tapOn(BannerScreen.class, 427, 240);
		assertTrue(Host.waitFor(() -> GameScene.battle.getMapId() == 21 && GameScene.battle.isLoaded()));
		assertEquals("2.z1", GameScene.scriptEngine.getCurrentFile().getBasePath());

		host.close();
		host = new Host();
		assertTrue(Host.waitFor(() -> on(MainMenuScreen.class)));
		assertEquals(10, GameScene.scriptEngine.getValue("jd"));
		tapOn(MainMenuScreen.class, 427, 150);
		assertTrue(Host.waitFor(() -> on(GateSelectScreen.class)));
		assertEquals(1, ((Control) Host.screen()).content.getSequenceIndex());   // stages 1 and 2 open
	}

	/** the hero stands where he is: the guards come and strike until he falls (the scout's words, if he speaks, are tapped away) */
	private void fallAmongTheGuards() {
		// Up to 100 rounds of 5 frames for the guards to bring the hero down.
		for (int i = 0; i < 100 && !on(ReliveScene.class); i++) {
			if (on(SpeechScreen.class)) {
				host.tap(427, 240);
			}
			Host.frames(5);
		}
		assertTrue(on(ReliveScene.class));
	}

	@Test
	public void aDeathShowsOneReviveScreenAndNoneStaysAfterAPaidReviveOrGivingUp() {
		host = StageTest.startStage1();
		fallAmongTheGuards();
		Component relive = Host.screen();
		int shown = ReliveScene.reliveCount;
		assertTrue(Host.waitFor(() -> GameScene.player.getFrameSetIndex() == 1));   // death track 1: lying still
		Host.frames(60);   // longer than the death sequence
		assertSame(relive, Host.screen());
		assertEquals(1, ScreenStack.getScreenCount());
		// The death sequence must not push the revive screen a second time, so the count is
		// unchanged.
		assertEquals(shown, ReliveScene.reliveCount);

		javax.a.a.d.paid = true;
		tapOn(ReliveScene.class, 337, 328);   // pay to revive
		Host.frames(20);
		assertEquals(0, ScreenStack.getScreenCount());
		assertFalse(GameScene.player.busy);
		// Set back so the second death can only be left by giving up.
		javax.a.a.d.paid = false;

		fallAmongTheGuards();
		tapOn(ReliveScene.class, 517, 328);   // give up
		Host.frames(60);
		assertTrue(on(GateSelectScreen.class));
		assertEquals(1, ScreenStack.getScreenCount());
	}
}
