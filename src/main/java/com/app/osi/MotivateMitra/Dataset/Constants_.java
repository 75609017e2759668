/*
 * Mutable static fields shared by every caller in the process, with currentSongIndex starting at
 * -1.
 */
package com.app.osi.MotivateMitra.Dataset;

public class Constants_ {
	public static int ActivityIsRun=0;
	public static int Progressbar;
	public static String Download_song="";
	public static boolean downloadStarted = false;
	public static int currentSongIndex = -1;
	public static boolean FinishActivity=false;
}
