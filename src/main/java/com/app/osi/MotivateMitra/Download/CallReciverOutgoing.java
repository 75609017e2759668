/*
 * Pauses the shared player AndroidBuildingMusicPlayerActivity.mp on any broadcast, whatever its
 * action, when it exists and is playing; any exception is caught and dropped.
 */
package com.app.osi.MotivateMitra.Download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.osi.MotivateMitra.AndroidBuildingMusicPlayerActivity;

public class CallReciverOutgoing extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			 if (AndroidBuildingMusicPlayerActivity.mp != null&&AndroidBuildingMusicPlayerActivity.mp.isPlaying()&&AndroidBuildingMusicPlayerActivity.mp!=null) { 
					AndroidBuildingMusicPlayerActivity.mp.pause();
				}

		} catch (Exception e) {
		}

	}
}
