/*
 * Pauses the shared player AndroidBuildingMusicPlayerActivity.mp around phone calls. For an
 * outgoing-call broadcast it pauses at once if the player is playing. For every broadcast it then
 * registers a fresh phone-state listener with TelephonyManager. That listener pauses the same
 * player when the phone starts ringing and shows a toast through the receiver's stored context.
 * Exceptions in both paths are caught and dropped, leaving playback as it was.
 */
package com.app.osi.MotivateMitra.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.app.osi.MotivateMitra.AndroidBuildingMusicPlayerActivity;

public class CallReciverIncoming extends BroadcastReceiver {
	/**
	 * Non-static inner class, so its toast uses the context field of the receiver that created it.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				Log.d("MyPhoneListener", state + "   incoming no:"
						+ incomingNumber);
				// Only the ringing state acts; idle and off-hook changes are just logged.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (AndroidBuildingMusicPlayerActivity.mp != null&&AndroidBuildingMusicPlayerActivity.mp.isPlaying()&&AndroidBuildingMusicPlayerActivity.mp!=null) { 
						AndroidBuildingMusicPlayerActivity.mp.pause();
					}	
					Toast.makeText(context, "incoming", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set at the start of each onReceive, before the listener that reads it is created.
	 */
	Context context;
	/** The listener registered last; it is removed before the next one is registered. */
	static PhoneStateListener listening;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		try {

			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
				 if (AndroidBuildingMusicPlayerActivity.mp != null&&AndroidBuildingMusicPlayerActivity.mp.isPlaying()&&AndroidBuildingMusicPlayerActivity.mp!=null) { 
						AndroidBuildingMusicPlayerActivity.mp.pause();
					}
				Toast.makeText(context, "outgoing", Toast.LENGTH_SHORT).show();
			}
			// Registration runs for every broadcast action, not just outgoing calls.
			try {

				TelephonyManager tmgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
				// Each broadcast replaces the listener, so one listens, with the latest context.
				if (listening != null)
					tmgr.listen(listening, PhoneStateListener.LISTEN_NONE);
				listening = PhoneListener;
				tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				Log.e("Phone Receive Error", " " + e);
			}
		} catch (Exception e) {
		}

	}
}
