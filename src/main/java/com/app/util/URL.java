package com.app.util;

public class URL {

	 public static String SreverName = "http://api.server.example/motivate_mitra_api/";

	public static String SONG_MASTAER_API = SreverName+ "get_song_master.php?op=android";
	public static String REDEEM_COUPON  = SreverName+ "coupon.php?op=android&task=redeem&coupon=";

	public static String PURCHAS_FINSHED_URL = SreverName+"download_song.php?op=android&task=download&";
		 
	
}
