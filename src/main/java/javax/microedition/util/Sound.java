package javax.microedition.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.Hashtable;

import javax.microedition.midlet.AppHolder;

/**
 * <p>A sound read from the assets: an effect, the background music, or a pool of effects played by name.
 * A clip that can't be had stays silent; nothing sounds while the sound switch is off.</p>
 */
public final class Sound {

	/**
	 * The pool is shared by all instances and keyed by file name. Loading a name again replaces
	 * its entry.
	 */
	private static final Hashtable<String, Sound> pool = new Hashtable<String, Sound>();

	private MediaPlayer player;
	private boolean music;
	private boolean playing;

	public Sound() {
	}

	/** one sound effect */
	public Sound(String file) {
		player = open(file);
	}

	/** the background music */
	public Sound(String file, byte mode) {
		music = true;
		// playing is still false here, so this only opens the file; start() makes it sound.
		setName(file);
	}

	private static MediaPlayer open(String file) {
		// Any failure, such as a missing asset or a player error, gives null, and a null player is
		// simply silent.
		try (AssetFileDescriptor fd = AppHolder.activity.getAssets().openFd(file.startsWith("/") ? file.substring(1) : file)) {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// The player is prepared synchronously so play() and start() can begin at once.
			player.prepare();
			return player;
		} catch (Exception e) {
			return null;
		}
	}

	/** preloads an effect into the pool */
	public void load(String file) {
		// This is an instance method, but it fills the static pool.
		pool.put(file, new Sound(file));
	}

	/** plays a preloaded effect */
	public static void play(String file) {
		Sound sound = pool.get(file);
		if (sound != null) {
			sound.play();
		}
	}

	/** plays this sound from its start */
	public void play() {
		// Mute is checked on every play. Player state errors are swallowed.
		if (player != null && !javax.microedition.sound.SoundSwitch.isMuted()) {
			try {
				// Seeking to 0 makes a repeated effect restart rather than resume.
				player.seekTo(0);
				player.start();
			} catch (Exception e) {
			}
		}
	}

	/** starts the music, looping */
	public void start() {
		// The sound becomes the current music even when muted; playing stays false in that case.
		javax.microedition.sound.SoundSwitch.player = this;
		playing = !javax.microedition.sound.SoundSwitch.isMuted();
		if (playing && player != null) {
			try {
				player.setLooping(true);
				player.start();
			} catch (Exception e) {
			}
		}
	}

	/** switches the music to another file, playing on if it played */
	public void setName(String file) {
		if (player != null) {
			// The old player is released before the new file is opened.
			player.release();
		}
		player = open(file);
		// The music restarts only if it was sounding, so a paused or muted track stays quiet.
		if (playing) {
			start();
		}
	}

	public void pause() {
		// Clearing playing keeps a later setName from restarting the music.
		playing = false;
		if (player != null) {
			try {
				player.pause();
			} catch (Exception e) {
			}
		}
	}

	public void resume() {
		// Resuming goes through start(), so it stays silent while muted.
		start();
	}

	public boolean isPlaying() {
		return playing;
	}

	/** releases the pooled sounds */
	public static void clear() {
		// Only pooled effects are released; the music is not in the pool.
		for (Sound sound : pool.values()) {
			if (sound.player != null) {
				sound.player.release();
			}
		}
		pool.clear();
	}
}
