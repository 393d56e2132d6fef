/*
 * Plays the UI click sound, creating the clip on first use and replaying it thereafter.
 */
package javax.microedition.sound;

/**
 * <p>The click of the UI.</p>
 */
public final class SoundEffect {

	private static javax.microedition.util.Sound click;

	public static void play() {
		if (click == null) {
			click = new javax.microedition.util.Sound("button.ogg");
		}
		click.play();
	}
}
