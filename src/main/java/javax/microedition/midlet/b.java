package javax.microedition.midlet;

import android.content.Context;
import android.os.Vibrator;

/**
 * <p>Platform services: sound prompt, more games, exit and vibration.</p>
 */
public final class b {

	private Vibrator vibrator;

	public void a() {
		vibrator = (Vibrator) c.activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** whether sound is enabled; with no prompt to answer it stays on */
	public boolean d() {
		return true;
	}

	/** more games: there is no such service here */
	public void g() {
	}

	/** exits the game */
	public void f() {
		c.activity.finish();
	}

	/** vibrates with the pattern, in ms */
	public void a(int[] pattern) {
		long[] timings = new long[pattern.length];
		for (int i = 0; i < pattern.length; i++) {
			timings[i] = pattern[i];
		}
		if (vibrator != null) {
			vibrator.vibrate(timings, -1);
		}
	}
}
