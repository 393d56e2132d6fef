/*
 * Holds a named animation sequence made of tracks. The constructor discards a leading int and
 * string, then reads the name, the track count and each track in order.
 */
package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActSequence {
	private String name;
	private ActTrack[] tracks;

	public ActSequence() {
	}

	public ActSequence(DataInputStream stream) throws IOException {
		int i;
		i = stream.readInt();
		stream.readUTF();
		this.name = stream.readUTF();
		i = stream.readInt();
		this.tracks = new ActTrack[i];
		for (i = 0; i < this.tracks.length; i++) {
			this.tracks[i] = new ActTrack();
			this.tracks[i].readFrom(stream);
		}
	}

	public final int trackCount() {
		return this.tracks.length;
	}

	public final ActTrack getTrack(int trackIndex) {
		return this.tracks[trackIndex];
	}
}
