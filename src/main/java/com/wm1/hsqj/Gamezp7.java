/*
 * Entry point: sets up the game canvas, then shows a new GameScene.
 */
package com.wm1.hsqj;

import javax.microedition.graphics.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Gamezp7 extends MIDlet {

	@Override
	public final void startApp() {
		GameCanvas.initialize();
		setScreen(new GameScene());
	}
}
