/*
 * Wraps a song list in one Serializable object; getSongs returns the very list reference it was
 * given.
 */
package com.app.osi.MotivateMitra.Dataset;

import java.io.Serializable;
import java.util.ArrayList;

public class DataWrapper implements Serializable {
	private ArrayList<AudiClassData> songs;

	public DataWrapper(ArrayList<AudiClassData> data) {
		this.songs = data;
	}

	public ArrayList<AudiClassData> getSongs() {
		return songs;
	}

}
