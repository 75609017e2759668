/*
 * Holds process-wide mutable state in static fields, shared by activities, services and receivers:
 * the song lists, download progress and flags.
 */
package com.app.util;

import android.app.NotificationManager;

import com.app.osi.MotivateMitra.Dataset.AudiClassData;

import java.util.ArrayList;

public class Constants {

	public static int ActivityIsRun = 0;
	public static NotificationManager mNotifyManager;
	public static ArrayList<AudiClassData> SongsList = new ArrayList<AudiClassData>();
	/**
	 * switchButtonListener indexes this list with Util.getCurrentIndex, so the stored index must
	 * be within its size.
	 */
	public static ArrayList<AudiClassData> SongsSelected_List = new ArrayList<AudiClassData>();
	public static String Download_song = "";
	public static int Progressbar = 0;
	public static int currentSongIndex = -1;
	public static boolean getlist_flag_enable = false;
	public static boolean FinishActivity = false;
	
}
