package javax.microedition.midlet;

import android.content.Context;
import android.os.Vibrator;

/**
 * <p>Platform services: sound prompt, more games, exit and vibration.</p>
 */
public final class Platform {

	private Vibrator vibrator;

	public void init() {
		// Until this runs, vibrate() does nothing.
		vibrator = (Vibrator) AppHolder.activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** whether sound is enabled; with no prompt to answer it stays on */
	public boolean isSoundEnabled() {
		return true;
	}

	/** more games: there is no such service here */
	public void showMoreGames() {
	}

	/** exits the game */
	public void exit() {
		// Finishing the Activity leads to onDestroy, which stops the frame thread.
		AppHolder.activity.finish();
	}

	/** vibrates with the pattern, in ms */
	public void vibrate(int[] pattern) {
		// The pattern is widened to the longs Vibrator takes. The -1 plays it once with no repeat.
		long[] timings = new long[pattern.length];
		for (int i = 0; i < pattern.length; i++) {
			timings[i] = pattern[i];
		}
		if (vibrator != null) {
			vibrator.vibrate(timings, -1);
		}
	}
}
