package javax.microedition.midlet;

import android.app.Activity;
import android.graphics.Bitmap;

import javax.microedition.graphics.GameSurface;

/**
 * <p>Holds the Activity, its surface and the platform services.</p>
 */
public final class AppHolder {

	public static Activity activity;
	private static GameSurface surface;
	private static Platform platform;

	public static void register(Activity owner, GameSurface gameSurface) {
		activity = owner;
		surface = gameSurface;
	}

	public static Platform getPlatform() {
		// The Platform is created on first request and then shared. init() is not called here, and
		// until it runs vibrate() does nothing.
		if (platform == null) {
			platform = new Platform();
		}
		return platform;
	}

	public static GameSurface getSurface() {
		return surface;
	}

	/** shows a finished frame */
	public static void showFrame(Bitmap frame, int width, int height) {
		// register() must have run first; until then there is no surface to draw to.
		surface.drawFrame(frame, width, height);
	}

	/** true: the surface needs no type set up */
	public static boolean isSurfaceTypeAutomatic() {
		return true;
	}
}
