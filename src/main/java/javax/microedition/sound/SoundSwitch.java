package javax.microedition.sound;

/**
 * <p>The sound switch, and the music that plays.</p>
 */
public final class SoundSwitch {

	private static boolean muted;

	/** the music that plays */
	public static javax.microedition.util.Sound player;

	public static void setMuted(boolean mute) {
		// This affects only later play and start calls; music already sounding is not stopped
		// here.
		muted = mute;
	}

	public static boolean isMuted() {
		return muted;
	}
}
