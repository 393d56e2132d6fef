package javax.microedition.sound;

/**
 * <p>The click of the UI.</p>
 */
public final class SoundEffect {

	private static javax.microedition.util.FontHolder click;

	public static void play() {
		if (click == null) {
			click = new javax.microedition.util.FontHolder("button.ogg");
		}
		click.play();
	}
}
