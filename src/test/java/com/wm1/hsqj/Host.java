package com.wm1.hsqj;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.sprite.SpriteList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.graphics.FrameThread;
import javax.microedition.graphics.GameCanvas;
import javax.microedition.graphics.GameSurface;
import javax.microedition.graphics.ScreenStack;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part: starts the game as Android would and plays it as a person, by taps and keys on its surface. */
final class Host {

	private static Host open;

	final ActivityController<Gamezp7> controller;
	final GameSurface surface;

	/** starts the app as a new process would: no screen left over from an earlier start */
	Host() {
		// Only one Host is open at a time. An earlier one still open has its activity destroyed
		// before the static screen state is reset.
		if (open != null) {
			open.close();
		}
		open = this;
		// ScreenStack and the frame thread's screen are static, so a screen from the previous
		// start would otherwise still be on top.
		ScreenStack.clearScreens();
		FrameThread.setScreen(null);
		controller = Robolectric.buildActivity(Gamezp7.class).setup();
		surface = javax.microedition.midlet.AppHolder.getSurface();
	}

	/** a tap, as a person makes it: on a screen that has been drawn */
	void tap(int x, int y) {
		// Two frames first, so the screen under the tap has drawn and set up its touch areas.
		frames(2);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	void key(int keyCode) {
		surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** lets the game's frame thread run for a while */
	static void frames(int count) {
		try {
			// A frame is taken as 80 ms of wall time and no frames are counted: frames(10) sleeps
			// 800 ms.
			Thread.sleep(count * 80L);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** waits up to ten seconds for the game to reach a state */
	static boolean waitFor(BooleanSupplier state) {
		// 125 tries of 80 ms make the ten seconds. The last check after the loop lets a state
		// reached during the final sleep count.
		for (int i = 0; i < 125 && !state.getAsBoolean(); i++) {
			frames(1);
		}
		return state.getAsBoolean();
	}

	/** the screen on top, read between the frame thread's pushes and pops (ScreenStack checks the size, then takes the last) */
	static javax.microedition.graphics.Component screen() {
		while (true) {
			try {
				// Only NoSuchElementException is retried; any other failure propagates.
				return ScreenStack.getCurrentScreen();
			} catch (java.util.NoSuchElementException popped) {
				// the frame thread popped the last screen between the two: read again
			}
		}
	}

	/** the game canvas: the frame thread updates and draws the game under its lock, as input comes in */
	Object canvas() {
		try {
			Field canvas = GameSurface.class.getDeclaredField("gameCanvas");
			canvas.setAccessible(true);
			return canvas.get(surface);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** the sprites in play, copied at once: the frame thread adds and removes them while a test walks the list */
	static List<Object> sprites() {
		return new ArrayList<Object>(SpriteList.getSprites());
	}

	/** the frame the game drew last */
	static Bitmap frame() throws ReflectiveOperationException {
		Field bitmap = GameCanvas.class.getDeclaredField("bitmap");
		bitmap.setAccessible(true);
		// The field is static, read with null. The copy keeps the test's frame from changing when
		// the game draws the next one.
		return ((Bitmap) bitmap.get(null)).copy(Bitmap.Config.ARGB_8888, false);
	}

	static void save(Bitmap frame, String path) throws IOException {
		// The path must name a parent directory; it is created if missing.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void close() {
		// Closing is a no-op for a Host already replaced or closed. Only the open one drives its
		// activity to destroyed.
		if (open == this) {
			open = null;
			controller.pause().stop().destroy();
		}
	}
}
