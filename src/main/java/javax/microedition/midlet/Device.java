package javax.microedition.midlet;

/**
 * <p>Rendering switches: J2ME-style pixels and lines.</p>
 */
public final class Device {

	public static boolean useBitmapFiltering() {
		return false;
	}

	public static boolean useExactLines() {
		return false;
	}
}
