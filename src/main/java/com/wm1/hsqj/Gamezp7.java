package com.wm1.hsqj;

import javax.microedition.graphics.b;
import javax.microedition.midlet.MIDlet;

public class Gamezp7 extends MIDlet {

	@Override
	public final void a() {
		b.d();
		a(new GameScene());
	}
}
