package com.wm1.hsqj;

import javax.microedition.graphics.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Gamezp7 extends MIDlet {

	@Override
	public final void a() {
		GameCanvas.initialize();
		a(new GameScene());
	}
}
