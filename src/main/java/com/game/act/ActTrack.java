/*
 * Holds a labelled list of steps, each an index and a tick count, read after a discarded header
 * and per-step discarded int and string. For example, ticks {2, 3} give totalTicks 5, and
 * getTicks(5) returns the default 1.
 */
package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActTrack {
	private String label;
	private int[] indices;
	private int[] ticks;

	public final int indexCount() {
		return this.indices.length;
	}

	public final int getIndex(int i) {
		return this.indices[i];
	}

	final void readFrom(DataInputStream stream) throws IOException {
		int count;
		count = stream.readInt();
		stream.readUTF();
		this.label = stream.readUTF();
		count = stream.readInt();
		this.indices = new int[count];
		this.ticks = new int[count];
		for (int i = 0; i < count; i++) {
			stream.readInt();
			stream.readUTF();
			this.indices[i] = stream.readInt();
			this.ticks[i] = stream.readInt();
		}
	}

	public final int totalTicks() {
		int total = 0;
		int len = this.indices.length;
		for (int i = 0; i < len; i++) {
			total += this.ticks[i];
		}
		return total;
	}

	public final int getTicks(int i) {
		return i < this.ticks.length ? this.ticks[i] : 1;
	}
}
