package javax.microedition.storage;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.microedition.midlet.AppHolder;

/**
 * <p>Reads a save from the app's private storage, in the order it was written.</p>
 */
public final class SaveReader {

	private final DataInputStream in;

	private SaveReader(DataInputStream in) {
		this.in = in;
	}

	/** the save under {@code key}, or null when there is none */
	public static SaveReader open(String key) {
		// Only a missing file gives null. Reads must follow the order and types the writer used,
		// and reading past the end throws EOFException.
		try {
			return new SaveReader(new DataInputStream(AppHolder.activity.openFileInput(key)));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public String readString() throws IOException {
		// This reads the 2-byte length prefix that writeUTF wrote, then the text.
		return in.readUTF();
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public short readShort() throws IOException {
		return in.readShort();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public void close() throws IOException {
		in.close();
	}
}
