package com.wm1.hsqj;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.ui.MainMenuScreen;

import javax.microedition.graphics.ScreenStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The game starts as Android starts it, to its main menu. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private Host host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void startsToTheMainMenu() throws Exception {
		host = new Host();
		assertTrue(Host.waitFor(() -> Host.screen() instanceof MainMenuScreen));
		// Up to 125 frames while the pixel is still opaque black, which is what the frame reads
		// before it is drawn.
		for (int i = 0; i < 125 && Host.frame().getPixel(427, 150) == 0xff000000; i++) {   // drawn once the frame thread gets to it
			Host.frames(1);
		}
		assertNotEquals(0xff000000, Host.frame().getPixel(427, 150));
	}
}
