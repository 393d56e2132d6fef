package com.wm1.hsqj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the game under Robolectric and writes each frame it drew to target/play/N.png.
 * Steps come from -Dplay, e.g. "tap:427,240 key:22 hold:22,10 wait:50" (tap at design x,y; Android key code; a key held
 * for frames; frames to wait).
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Host host = new Host();
		Host.frames(20);
		Host.save(Host.frame(), "target/play/0.png");
		int n = 0;
		// With no -Dplay there is one empty step. It matches no word and is skipped, so only 0.png
		// is written.
		for (String step : System.getProperty("play", "").trim().split("\\s+")) {
			// "hold:22,10" splits into hold, 22 and 10.
			String[] words = step.split("[:,]");
			if (words[0].equals("tap")) {
				host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
			} else if (words[0].equals("key")) {
				host.key(Integer.parseInt(words[1]));
			} else if (words[0].equals("hold")) {
				StageTest.key(host, Integer.parseInt(words[1]), true);
				Host.frames(Integer.parseInt(words[2]));
				StageTest.key(host, Integer.parseInt(words[1]), false);
			} else if (words[0].equals("wait")) {
				Host.frames(Integer.parseInt(words[1]));
			} else {
				// An unknown step writes no frame and leaves n unchanged.
				continue;
			}
			// Ten frames (800 ms) before saving, so the frame shows the step's result.
			Host.frames(10);
			Host.save(Host.frame(), "target/play/" + ++n + ".png");
			System.out.println(step + " -> target/play/" + n + ".png, screen " + Host.screen());
		}
		host.close();
	}
}
