/*
 * Collects a save's fields in memory through a DataOutputStream and writes them to the app's
 * private storage only on close, so nothing reaches the file before then; the write calls must
 * come in the order SaveReader reads them back.
 */
package javax.microedition.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.midlet.AppHolder;

/**
 * <p>Writes a save into the app's private storage; it is stored whole when closed.</p>
 */
public final class SaveWriter {

	private final String key;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	public SaveWriter(String key) {
		this.key = key;
	}

	public void writeString(String value) throws IOException {
		out.writeUTF(value);
	}

	public void writeBoolean(boolean value) throws IOException {
		out.writeBoolean(value);
	}

	public void writeByte(int value) throws IOException {
		out.writeByte(value);
	}

	public void writeShort(int value) throws IOException {
		out.writeShort(value);
	}

	public void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	/** stores what was written */
	public void close() throws IOException {
		// MODE_PRIVATE replaces any earlier file under this key, and try-with-resources closes the
		// file even when the write fails.
		try (OutputStream file = AppHolder.activity.openFileOutput(key, Context.MODE_PRIVATE)) {
			bytes.writeTo(file);
		}
	}
}
