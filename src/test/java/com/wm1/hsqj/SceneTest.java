/*
 * Drives the game from its main menu into stage 1's opening script and checks what the player
 * would see. The checks cover the screen on top, the stage script's line index and variables, and
 * counts of coloured pixels in rendered frames. startStage and menuToStage1 tap through the menus;
 * showing waits for a screen class; tapThrough ends a dialogue; drawn counts pixels near a colour.
 * Each test assigns its own Host, which stop closes after the test.
 */
package com.wm1.hsqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.game.input.Npc;
import com.game.ui.AchievementScreen;
import com.game.ui.BannerScreen;
import com.game.ui.BattleScreen;
import com.game.ui.GateSelectScreen;
import com.game.ui.MainMenuScreen;
import com.game.ui.ShopScreen;
import com.game.ui.SpeechScreen;
import com.game.ui.TutorialScreen;

import javax.microedition.graphics.Component;
import javax.microedition.graphics.ScreenStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The stage script's scenes, played from the start: notice, dialogue, tutorial, scripted battle, quest marker, saves. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {

	/**
	 * Colours the frames are probed for; drawn() accepts each channel within 15 of these, so
	 * slightly shaded text still counts.
	 */
	private static final int YELLOW = 0xfffadc3c;
	private static final int ORANGE = 0xfffa8c28;
	private static final int WHITE = 0xffffffff;

	private Host host;

	@After
	public void stop() {
		host.close();
	}

	/**
	 * Each run begins with the greeting unseen, so the scout's first talk happens in every test
	 * regardless of test order.
	 */
	private void startStage() {
		Npc.greetingShown = false; // as in a new process: an earlier test's talk leaves it set
		host = new Host();
		menuToStage1();
	}

	/** from the main menu: start, then stage 1 */
	private void menuToStage1() {
		// Each tap waits first for its screen and a few frames, since a tap before the screen is
		// up would be lost.
		assertTrue(showing(MainMenuScreen.class));
		Host.frames(5);
		host.tap(427, 150);
		assertTrue(showing(GateSelectScreen.class));
		Host.frames(5);
		host.tap(172, 175);
	}

	private static boolean showing(Class<?> screen) {
		return Host.waitFor(() -> screen.isInstance(Host.screen()));
	}

	/**
	 * The stage script's current line: equal before and after a step means the script was held,
	 * one more means it moved on by one command.
	 */
	private static int line() {
		return GameScene.scriptEngine.lineIndex;
	}

	private static int value(String name) {
		return GameScene.scriptEngine.getValue(name);
	}

	/** taps the dialogue until another screen (or another dialogue) is on top */
	private void tapThrough(Component speech) {
		// The cap of 8 taps keeps a dialogue that never closes from looping forever; the caller's
		// next check then fails instead.
		for (int i = 0; i < 8 && Host.screen() == speech; i++) {
			host.tap(400, 300);
			Host.frames(4);
		}
	}

	/** plays the opening up to the tutorial, its notice gone */
	private void toTutorial() {
		startStage();
		assertTrue(showing(SpeechScreen.class));
		// The opening has two dialogues in a row before the tutorial, so this taps through both.
		tapThrough(Host.screen());
		tapThrough(Host.screen());
		assertTrue(showing(TutorialScreen.class));
	}

	/** a whole frame */
	private Bitmap frame() {
		// Copied under the canvas lock so the frame thread is not halfway through drawing.
		synchronized (host.canvas()) {
			try {
				return Host.frame();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** how many pixels of the last frame are near this colour in the rectangle */
	private int drawn(int color, int x0, int y0, int x1, int y1) {
		Bitmap frame = frame();
		int n = 0;
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				int pixel = frame.getPixel(x, y);
				// Alpha is ignored; for example a pixel whose blue is 12 off YELLOW but whose red
				// and green match still counts.
				if (Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
						&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 16) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void noticeHoldsTheScriptAndGoesAfterItsTime() {
		startStage();
		assertTrue(showing(BannerScreen.class));
		int held = line();
		// While the notice's white text is up, the script must not advance; only after it goes
		// does the dialogue appear at the next line.
		assertTrue(Host.waitFor(() -> drawn(WHITE, 250, 215, 600, 235) > 0));
		assertEquals(held, line());
		assertTrue(showing(SpeechScreen.class));
		assertEquals(held + 1, line());
	}

	@Test
	public void dialogueTypesItsPagesAndHandsOnToTheScript() {
		startStage();
		assertTrue(showing(SpeechScreen.class));
		Component first = Host.screen();
		int held = line();
		assertTrue(Host.waitFor(() -> drawn(YELLOW, 100, 361, 100, 361) > 0 && drawn(WHITE, 20, 372, 480, 390) > 0));
		// More white text five frames later shows the page is typed out over time rather than
		// drawn at once.
		int typed = drawn(WHITE, 20, 372, 480, 390);
		Host.frames(5);
		assertTrue(drawn(WHITE, 20, 372, 480, 390) > typed);
		// Three taps only turn pages: the same dialogue stays on top and the script line is
		// unchanged.
		for (int i = 0; i < 3; i++) {
			host.tap(400, 300);
			Host.frames(4);
		}
		assertSame(first, Host.screen());
		assertEquals(held, line());
		tapThrough(first);
		Component second = Host.screen();
		assertTrue(second instanceof SpeechScreen);
		assertNotSame(first, second);
		assertEquals(held + 1, line());
		assertTrue(Host.waitFor(() -> drawn(YELLOW, 100, 201, 100, 201) > 0));
		tapThrough(second);
		assertTrue(showing(TutorialScreen.class));
		assertEquals(held + 2, line());
	}

	@Test
	public void tutorialPassesOnlyItsTargetAndResumes() {
		toTutorial();
		// A count of one means the tutorial is the only screen, with nothing stacked over it.
		assertTrue(Host.waitFor(() -> ScreenStack.getScreenCount() == 1));
		// The tutorial's highlighted target is drawn in yellow or orange inside this strip.
		assertTrue(Host.waitFor(() -> drawn(YELLOW, 666, 386, 675, 470) + drawn(ORANGE, 666, 386, 675, 470) > 0));
		int held = line();
		int rage = GameScene.player.rage;
		// Tapping the target moves the script on and spends rage, as the skill really fires.
		host.tap(714, 434);
		assertTrue(Host.waitFor(() -> line() > held));
		assertTrue(GameScene.player.rage < rage);
	}

	@Test
	public void tapsOutsideTheTutorialTargetAreIgnored() {
		toTutorial();
		assertTrue(Host.waitFor(() -> ScreenStack.getScreenCount() == 1));
		Component tutorial = Host.screen();
		int held = line();
		int rage = GameScene.player.rage;
		int x = GameScene.player.cameraTrack.x;
		// Taps beside the target, in a corner and in the middle must change nothing: screen, line,
		// rage and position all stay.
		host.tap(626, 438);
		host.tap(40, 40);
		host.tap(400, 300);
		Host.frames(20);
		assertSame(tutorial, Host.screen());
		assertEquals(held, line());
		assertEquals(rage, GameScene.player.rage);
		assertEquals(x, GameScene.player.cameraTrack.x);
	}

	/** plays the opening through the tutorial's tap to the scripted battle */
	private void toBattle() {
		toTutorial();
		assertTrue(Host.waitFor(() -> ScreenStack.getScreenCount() == 1));
		host.tap(714, 434);
		assertTrue(showing(BattleScreen.class));
	}

	@Test
	public void scriptedBattleEndsWhenTheHeroReachesHisRoute() {
		toBattle();
		assertSame(GameScene.player, GameScene.target);
		int held = line();
		int soldiers = soldiers();
		// While the battle plays, the hero is still short of x 300 and the script stays on its
		// line.
		assertTrue(Host.waitFor(() -> drawn(0xff000000, 427, 120, 427, 120) + drawn(0xffff0000, 427, 120, 427, 120) > 0));
		assertTrue(Host.waitFor(() -> drawn(0xffd23228, 280, 36, 580, 40) > 0));
		assertTrue(GameScene.player.cameraTrack.x < 300);
		assertEquals(held, line());
		// Once the shop appears the hero stands at (300, 350), three more xb1 soldiers are on the
		// map and m1 is set to 1.
		assertTrue(showing(ShopScreen.class));
		assertEquals(300, GameScene.player.cameraTrack.x);
		assertEquals(350, GameScene.player.cameraTrack.y);
		assertEquals(soldiers + 3, soldiers());
		assertEquals(1, value("m1"));
	}

	/**
	 * Counts Npc sprites whose text is xb1.
	 */
	private static int soldiers() {
		int n = 0;
		for (Object sprite : Host.sprites()) {
			if (sprite instanceof Npc && "xb1".equals(((Npc) sprite).getText())) {
				n++;
			}
		}
		return n;
	}

	/** after the battle: closes the shop the script opened last and hears out the scout, who stands by the hero */
	private void talkToTheScout() {
		assertTrue(showing(ShopScreen.class));
		Host.frames(5);
		// This tap closes the shop; the scout's speech follows, and hearing it out sets m0 to 1.
		host.tap(820, 30);
		assertTrue(showing(SpeechScreen.class));
		tapThrough(Host.screen());
		assertTrue(Host.waitFor(() -> value("m0") == 1));
	}

	@Test
	public void questGiverShowsHisMarkerUntilHisQuestIsTaken() {
		toBattle();
		assertEquals(0, value("m0"));
		// Before the talk the yellow marker shows above the scout's spot; five frames after it,
		// none of it is drawn.
		assertTrue(Host.waitFor(() -> drawn(YELLOW, 305, 175, 335, 215) > 0));
		talkToTheScout();
		Host.frames(5);
		assertEquals(0, drawn(YELLOW, 305, 175, 335, 215));
	}

	@Test
	public void scriptVariablesSurviveASaveAndANewStart() {
		toBattle();
		talkToTheScout();
		// This tap opens the achievement screen, and the next one leads back to the main menu,
		// which menuToStage1 asserts.
		host.tap(814, 30);
		assertTrue(showing(AchievementScreen.class));
		Host.frames(5);
		host.tap(427, 315);
		menuToStage1();
		assertTrue(showing(BannerScreen.class));
		host.close();
		// A fresh Host reads the values back from the save, so m0 and m1 still being 1 proves they
		// were stored.
		host = new Host();
		assertTrue(showing(MainMenuScreen.class));
		assertEquals(1, value("m0"));
		assertEquals(1, value("m1"));
	}

	@Test
	public void anUnknownCommandIsPassedOver() {
		host = new Host();
		assertTrue(showing(MainMenuScreen.class));
		Component menu = Host.screen();
		// Lines are pushed under the canvas lock so the frame thread cannot run the script while
		// its lines change.
		synchronized (host.canvas()) {
			GameScene.scriptEngine.pushLines("199:1^1-13:f1,7,0", 1);
		}
		// f1 reaching 7 with the menu still on top shows the engine moved past the first command
		// to the next one without changing the screen.
		assertTrue(Host.waitFor(() -> value("f1") == 7));
		assertSame(menu, Host.screen());
	}
}
