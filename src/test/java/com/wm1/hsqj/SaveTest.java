package com.wm1.hsqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortador.ui.Equipment;
import com.dortador.ui.ItemShop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** What the game saves comes back on a new start of the app; with no save it starts fresh. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	private Host host;

	@After
	public void stop() {
		host.close();
		Host.frames(2); // the frame thread ends its last frame
	}

	private void startAtTheMenu() {
		host = new Host();
		assertTrue(MenuTest.shows("MainMenuScreen"));
	}

	private boolean saved() {
		// The save is a file named saveKeyPrefix + 1 in the activity's files directory.
		return host.controller.get().getFileStreamPath(GameScene.saveKeyPrefix + 1).exists();
	}

	@Test
	public void goldLevelBagAndStagesSurviveARestart() {
		startAtTheMenu();
		// what play earns (other jobs): gold, a level, two potions, progress that opens stage 2
		GameScene.player.addGold(500);
		GameScene.player.level = 3;
		ItemShop.addItems(3, 2);
		GameScene.scriptEngine.setStat("jd", 10);
		// entering a stage loads its map, and loading a map saves the game
		host.tap(MenuTest.MENU_X, MenuTest.START);
		assertTrue(MenuTest.shows("GateSelectScreen"));
		host.tap(MenuTest.STAGE1_X, MenuTest.STAGE_Y);
		assertTrue(Host.waitFor(() -> GameScene.battle.isLoaded()));
		// The save is written by the map load alone, never called from the test.
		assertTrue(saved());
		host.close();
		// Two frames let the frame thread end its last frame before the next start.
		Host.frames(2);

		startAtTheMenu();
		assertEquals(500, GameScene.player.getGold());
		assertEquals(3, GameScene.player.level);
		assertEquals(2, ItemShop.countOf(3));
		assertEquals(10, GameScene.scriptEngine.getValue("jd"));
		assertTrue(GameScene.instance.savedFlag4); // read after the achievements
		host.tap(MenuTest.MENU_X, MenuTest.START);
		assertTrue(MenuTest.shows("GateSelectScreen"));
		// Track 1 of the stage select draws stages 1 and 2 open.
		assertEquals(1, MenuTest.track()); // stages 1 and 2 drawn open
	}

	@Test
	public void withNoSaveTheGameStartsFresh() {
		startAtTheMenu();
		assertFalse(saved());
		assertEquals(0, GameScene.player.getGold());
		assertEquals(1, GameScene.player.level);
		assertEquals(0, ItemShop.countOf(3));
		assertEquals(0, GameScene.scriptEngine.getValue("jd"));
	}

	@Test
	public void aGoodLeftOutOfTheSaveLeavesTheRestReadable() {
		startAtTheMenu();
		GameScene.player.addGold(500);
		ItemShop.addItems(3, 2);
		Equipment kept = new Equipment(0);
		kept.bound = 2;   // a good the save leaves out
		GameScene.itemShop.addToBag(kept);
		// Saved directly, with no stage entered.
		GameScene.instance.saveGame();
		host.close();
		Host.frames(2);

		startAtTheMenu();
		assertEquals(2, ItemShop.countOf(3));
		// Only the left-out sword is missing. The potions and gold saved with it still read back.
		assertEquals(0, ItemShop.countOf(0));
		assertEquals(500, GameScene.player.getGold());
	}
}
