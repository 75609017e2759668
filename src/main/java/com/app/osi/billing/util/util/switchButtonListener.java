/*
 * Handles broadcasts from the playback notification buttons by reading the int extra "userAnswer".
 * The value 1 maps to previous, 2 to play, 3 to next, and 4 to removing the notifications and
 * ending the process. Before acting, it pushes the title of the track at the stored current index
 * to Service_Notification.
 */
package com.app.osi.billing.util.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.osi.MotivateMitra.AndroidBuildingMusicPlayerActivity;
import com.app.osi.MotivateMitra.Download.DownloadVideoService;
import com.app.osi.MotivateMitra.Download.Service_Notification;
import com.app.osi.MotivateMitra.R;
import com.app.util.Constants;
import com.app.util.Util;

public class switchButtonListener  extends BroadcastReceiver {
	Context context;

	@Override
	public void onReceive(Context c, Intent intent) {
		context = c;
		RemoteViews remoteViews = new RemoteViews(c.getPackageName(),
				R.layout.notification_switch);
		System.out.println("getPackageName " + c.getPackageName());
		Log.d("TAG", "test");
		// A missing "userAnswer" reads as 0, which matches no branch.
		int userAnswer = intent.getExtras().getInt("userAnswer");
		// The current track's title: Next and Previous then post the new one through Service_Notification.
		String temp = Constants.SongsSelected_List.get(Util.getCurrentIndex(c)).song_name;
		remoteViews.setTextViewText(R.id.song_Title_c, temp);
		System.out.println("temp Receiv Song NaMe" + temp);
		Service_Notification.SetTitle(temp);
		if (userAnswer == 1) {
			Log.v("shuffTest", "Pressed 1");
			AndroidBuildingMusicPlayerActivity.OnPrevious(c);
		} else if (userAnswer == 2) {
			AndroidBuildingMusicPlayerActivity.OnPlay();
		} else if (userAnswer == 3) {
			Log.v("shuffTest", "Pressed 3");
			AndroidBuildingMusicPlayerActivity.OnNext(c);
		} else if (userAnswer == 4) {
			Log.v("shuffTest", "Pressed 4");
			// Each cancel has its own try, so a failure in the first does not stop the second
			// cancel or the exit.
			try {
				DownloadVideoService.mNotifyManager.cancel(0);
			} catch (Exception e) {

			}
			try {
				Service_Notification.notificationManager
						.cancel(Service_Notification.MY_NOTIFICATION_ID);
			} catch (Exception e) {

			}
			 System.runFinalizersOnExit(true);
			 // This ends the whole process, so nothing after this line runs.
			 System.exit(0);

		}

	}
}
