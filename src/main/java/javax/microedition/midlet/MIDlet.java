package javax.microedition.midlet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.data.CompressedConfig;
import javax.microedition.graphics.Component;
import javax.microedition.graphics.FrameThread;
import javax.microedition.graphics.GameCanvas;
import javax.microedition.graphics.GameSurface;
import javax.microedition.graphics.Rectangle;

/**
 * <p>The launcher Activity: sets up the surface, the frame thread and the root screen, then calls the game's start hook.</p>
 */
public abstract class MIDlet extends Activity {

	private FrameThread frames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set first because assets, saves, sounds and Platform all reach the Activity
		// through AppHolder.
		AppHolder.activity = this;
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		GameCanvas.setDisplayMetrics(getResources().getDisplayMetrics());
		// Strings are loaded before startApp so the first screen can use them.
		CompressedConfig.loadStrings();
		GameSurface surface = new GameSurface(this);
		setContentView(surface);
		surface.setFocusable(true);
		surface.requestFocus();
		GameCanvas.initialize();
		frames = new FrameThread(surface);
		surface.setGameCanvas(frames);
		// This runs last, once the surface, canvas and frame thread exist.
		startApp();
	}

	@Override
	protected void onDestroy() {
		// The frame thread is stopped before the Activity is torn down.
		frames.stop();
		super.onDestroy();
	}

	/** the game's start hook, called once the platform is up */
	public abstract void startApp();

	/** sets the root screen */
	public final void setScreen(Component screen) {
		FrameThread.setScreen(screen);
	}

	/** opens an asset, fully buffered; null when it is missing */
	public static InputStream openResource(String path) {
		// The asset is closed on return. The caller gets an in-memory copy, and a missing asset
		// comes back as null.
		try (InputStream in = AppHolder.activity.getAssets().open(assetPath(path))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reading stops as soon as read returns 0 or -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/** whether the folder pack {@code dir} holds {@code name} */
	public static boolean hasResource(String dir, String name) {
		// This is true when the asset opens. The buffered copy is dropped.
		InputStream in = openResource(dir + name);
		return in != null;
	}

	static String assetPath(String path) {
		// For example, "/data//map.bin" becomes "/data/map.bin" and then "data/map.bin", since
		// asset paths are relative.
		String name = path.replace("//", "/");
		return name.startsWith("/") ? name.substring(1) : name;
	}

	public static Platform getPlatform() {
		return AppHolder.getPlatform();
	}

	/** the whole frame */
	public static Rectangle getScreenBounds() {
		// The screen size is read at each call.
		return new Rectangle(0, 0, Component.screenWidth, Component.screenHeight);
	}

	/** event hook: the game builds an event name before each call; nothing here reports it */
	public static void reportEvent() {
	}
}
