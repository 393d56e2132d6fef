/*
 * Each test gets a freshly started app from a new Host, waits for the main menu, taps fixed design
 * coordinates and then polls the shared game state until the expected screen or flag appears.
 * Screens are matched by simple class name, and a screen counts as shown only after it has had a
 * few frames to draw. ItemsTest and SaveTest reuse the coordinates, shows and track.
 */
package com.wm1.hsqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sprite.ScrollingText;
import com.game.ui.BannerScreen;

import java.lang.reflect.Field;

import javax.microedition.data.CompressedConfig;
import javax.microedition.graphics.Control;
import javax.microedition.graphics.ScreenStack;
import javax.microedition.sound.SoundSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The main menu and the stage select, played by taps on their drawn buttons. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	// ui2/menu.act3 buttons (centres) and ui2/gateSelect1.act3 areas
	static final int MENU_X = 427, START = 150, SOUND = 206, HELP = 262, ABOUT = 318, MORE = 374, EXIT = 430;
	/**
	 * Stage 2 is locked on a fresh start; SaveTest and ItemsTest open it by setting the script
	 * stat "jd" to 10 before tapping it.
	 */
	static final int STAGE1_X = 172, STAGE2_X = 342, STAGE_Y = 175, BACK_X = 80, BACK_Y = 439;

	private Host host;

	@Before
	public void start() {
		host = new Host();
		assertTrue(shows("MainMenuScreen"));
	}

	@After
	public void stop() {
		host.close();
		// Two frames are 160 ms of sleep.
		Host.frames(2); // the frame thread ends its last frame
	}

	/** waits until the screen named shows and has been drawn */
	static boolean shows(String screen) {
		// Host.screen retries when the frame thread pops a screen mid-read, so the lambda can be
		// polled without guarding.
		boolean shown = Host.waitFor(() -> Host.screen().getClass().getSimpleName().equals(screen));
		// This costs 240 ms even when the wait failed. The extra frames are needed because a
		// screen's touch areas only exist after it has drawn.
		Host.frames(3);
		return shown;
	}

	/** the track the current screen's act shows */
	static int track() {
		// This throws ClassCastException if the screen on top is not a Control. Here 0 and 1 are
		// the sound button's two tracks; in SaveTest, 1 is the stage select with two stages open.
		return ((Control) Host.screen()).content.getSequenceIndex();
	}

	@Test
	public void soundSwitchesOffAndOn() {
		assertTrue(SoundSwitch.player.isPlaying());
		assertEquals(0, track()); // "SOUND ON"
		host.tap(MENU_X, SOUND);
		// Taps are handled on the frame thread, so the mute state is polled rather than read at
		// once.
		assertTrue(Host.waitFor(() -> SoundSwitch.isMuted() && !SoundSwitch.player.isPlaying()));
		assertEquals(1, track()); // "SOUND OFF"
		host.tap(MENU_X, SOUND);
		assertTrue(Host.waitFor(() -> !SoundSwitch.isMuted() && SoundSwitch.player.isPlaying()));
		assertEquals(0, track());
	}

	@Test
	public void helpOpensAndATapReturns() {
		host.tap(MENU_X, HELP);
		assertTrue(shows("HelpScreen"));
		host.tap(MENU_X, HELP);
		assertTrue(shows("MainMenuScreen"));
	}

	@Test
	public void aboutShowsTheTextOfSySy() throws Exception {
		host.tap(MENU_X, ABOUT);
		assertTrue(shows("HelpTextScreen"));
		Field lines = Host.screen().getClass().getDeclaredField("lines");
		lines.setAccessible(true);
		// This is checked first, so a wrong config entry fails here instead of being reported as a
		// wrong line split.
		assertTrue(CompressedConfig.getEntryFour().startsWith("Hero Legend - an action game."));
		// The screen's lines, joined with no separator, must give back the whole entry, so
		// wrapping may not drop or add characters.
		assertEquals(CompressedConfig.getEntryFour(), String.join("", (String[]) lines.get(Host.screen())));
		host.tap(MENU_X, ABOUT);
		assertTrue(shows("MainMenuScreen"));
	}

	@Test
	public void moreGamesDoesNothing() {
		host.tap(MENU_X, MORE);
		// This gives the tap 400 ms to take effect before the menu is checked.
		Host.frames(5);
		assertTrue(shows("MainMenuScreen"));
		assertFalse(host.controller.get().isFinishing());
	}

	@Test
	public void exitFinishesTheActivity() {
		host.tap(MENU_X, EXIT);
		assertTrue(Host.waitFor(() -> host.controller.get().isFinishing()));
	}

	@Test
	public void stageOneStartsItsScriptAndMap() {
		host.tap(MENU_X, START);
		assertTrue(shows("GateSelectScreen"));
		host.tap(STAGE1_X, STAGE_Y);
		assertTrue(Host.waitFor(() -> GameScene.battle.isLoaded()));
		assertEquals(1, GameScene.battle.getMapId());
		assertEquals("1.z1", GameScene.scriptEngine.getCurrentFile().getBasePath());
	}

	@Test
	public void aLockedStageShowsANoticeAndStays() throws Exception {
		host.tap(MENU_X, START);
		assertTrue(shows("GateSelectScreen"));
		host.tap(STAGE2_X, STAGE_Y);
		assertTrue(shows("BannerScreen"));
		Field text = BannerScreen.class.getDeclaredField("text");
		text.setAccessible(true);
		assertEquals("暂未开启", ((ScrollingText) text.get(Host.screen())).lines[0]);
		// The banner needs frames before it takes a tap; the second tap falls on the banner and
		// dismisses it, not on the locked stage.
		Host.frames(5);
		host.tap(STAGE2_X, STAGE_Y);
		assertTrue(shows("GateSelectScreen"));
		assertFalse(GameScene.battle.isLoaded());
	}

	@Test
	public void startLeadsToTheStageSelectAndBackReturns() {
		host.tap(MENU_X, START);
		assertTrue(shows("GateSelectScreen"));
		host.tap(BACK_X, BACK_Y);
		assertTrue(shows("MainMenuScreen"));
	}
}
