package javax.microedition.midlet;

import android.app.Activity;
import android.graphics.Bitmap;

import javax.microedition.graphics.GameSurface;

/**
 * <p>Holds the Activity, its surface and the platform services.</p>
 */
public final class c {

	public static Activity activity;
	private static GameSurface surface;
	private static b platform;

	public static void a(Activity owner, GameSurface gameSurface) {
		activity = owner;
		surface = gameSurface;
	}

	public static b c() {
		if (platform == null) {
			platform = new b();
		}
		return platform;
	}

	public static GameSurface d() {
		return surface;
	}

	/** shows a finished frame */
	public static void a(Bitmap frame, int width, int height) {
		surface.drawFrame(frame, width, height);
	}

	/** true: the surface needs no type set up */
	public static boolean a() {
		return true;
	}
}
