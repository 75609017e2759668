/*
 * Builds each endpoint by prefixing ServerName. Each string ends where callers append their own
 * parameters.
 */
package com.app.util;

public class URL {

	 public static String ServerName = "http://api.server.example/motivate_mitra_api/";

	public static String SONG_MASTER_API = ServerName+ "get_song_master.php?op=android";
	/**
	 * Ends with "coupon=" so that RedeemPopup can append the encoded code directly.
	 */
	public static String REDEEM_COUPON  = ServerName+ "coupon.php?op=android&task=redeem&coupon=";

	public static String PURCHASE_FINISHED_URL = ServerName+"download_song.php?op=android&task=download&";
		 
	
}
