/*
 * Static helpers that persist small values in SharedPreferences. The coupon flag and current track
 * index share the "Coupon_flag" file, while the song list is stored in "Data". Each setter commits
 * synchronously, so a later getter sees the new value.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

public class Util {
	
	public static String Alert_text = "Alert";
	public static void  set_font(Context context){
		
	}
	
	public static boolean getCoupon( Context context) {
        SharedPreferences pref = context.getSharedPreferences("Coupon_flag", 0);
        // Returns false until setCoupon has written the key.
        return pref.getBoolean("Coupon", false);
    }
	
	public static void setCoupon( Context context,boolean mode) {
        SharedPreferences pref = context.getSharedPreferences("Coupon_flag",  0);
        SharedPreferences.Editor lock_editor = pref.edit();
        lock_editor.putBoolean("Coupon", mode);
        lock_editor.commit();
    }
	
	public static int getCurrentIndex( Context context) {
        SharedPreferences pref = context.getSharedPreferences("Coupon_flag", 0);
        // Returns 0 when no index has been stored, so the first song is used.
        return pref.getInt("Index", 0);
    }
	
	public static void setCurrentIndex( Context context,int Index) {
        SharedPreferences pref = context.getSharedPreferences("Coupon_flag",  0);
        SharedPreferences.Editor lock_editor = pref.edit();
        lock_editor.putInt("Index", Index);
        lock_editor.commit();
    }
	 public static String getSongList( Context context) {
		 SharedPreferences pref = context.getSharedPreferences("Data", 0);
		 // Returns an empty string when no list has been saved.
		 return pref.getString("SongList", "");
	 }
	 
	 public static void setSongList( Context context,String SongList) {
		 SharedPreferences pref = context.getSharedPreferences("Data",  0);
		 SharedPreferences.Editor lock_editor = pref.edit();
		 lock_editor.putString("SongList", SongList);
		 lock_editor.commit();
	 }
	 
	 public static boolean isEmailValid(CharSequence target) {
			 return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	 }	
}
