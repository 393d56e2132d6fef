package com.game.act;

import java.io.DataInputStream;
import java.io.IOException;

public final class ActSequence {
	private String name;
	private ActTrack[] tracks;

	public ActSequence() {
	}

	public ActSequence(DataInputStream style) throws IOException {
		int i;
		i = style.readInt();
		style.readUTF();
		this.name = style.readUTF();
		i = style.readInt();
		this.tracks = new ActTrack[i];
		for (i = 0; i < this.tracks.length; i++) {
			this.tracks[i] = new ActTrack();
			this.tracks[i].readFrom(style);
		}
	}

	public final int trackCount() {
		return this.tracks.length;
	}

	public final ActTrack getTrack(int trackIndex) {
		return this.tracks[trackIndex];
	}
}
