/*
 * Shows and removes a player notification with a custom layout holding a title and four buttons.
 * Each button sends a broadcast to switchButtonListener carrying userAnswer 1 to 4. A start
 * command of "Start" shows the notification; any other value cancels it, together with
 * DownloadVideoService's notification id 0. The view, manager and builder are static, so SetTitle
 * can change the title from elsewhere once ShowNotification has set them.
 */
package com.app.osi.MotivateMitra.Download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.app.osi.MotivateMitra.AndroidBuildingMusicPlayerActivity;
import com.app.osi.MotivateMitra.R;
import com.app.osi.billing.util.util.switchButtonListener;

public class Service_Notification extends Service {
	public static RemoteViews notificationView;
	public static NotificationManager notificationManager;
	/**
	 * Differs from the id 0 used by DownloadVideoService, so the two notifications replace and
	 * cancel independently.
	 */
	public static int MY_NOTIFICATION_ID = 1;
	public static NotificationCompat.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try
		{
			// With START_STICKY a restarted service can receive a null intent; that, missing
			// extras or a null command throws here and ends in stopSelf.
			String command = intent.getExtras().getString("Service_Notification");
			String Title_name = intent.getExtras().getString("Title_name");
			
			if(command.equals("Start"))
			ShowNotification(Title_name);
			else
			{
				// If ShowNotification never ran, notificationManager is null and the outer catch
				// stops the service.
				notificationManager.cancel(MY_NOTIFICATION_ID);
				try
				{
					DownloadVideoService.mNotifyManager.cancel(0);
				}
				catch(Exception e)
				{
					
				}
				
			}
		}catch (Exception e)
		{
			stopSelf();
		}
			
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		
		// A freshly fetched manager is used so this cancel works even when the static field was
		// never set.
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(MY_NOTIFICATION_ID);
		
		try
		{
			notificationManager.cancel(MY_NOTIFICATION_ID);
			DownloadVideoService.mNotifyManager.cancel(0);
		}
		catch(Exception e)
		{
			
		}
	}

	private void ShowNotification(String Title) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_switch);
		System.out.println("getPackageName 1 " + getPackageName());

		Intent notificationIntent = new Intent(this,
				AndroidBuildingMusicPlayerActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle extras = new Bundle();
		extras.putString("CallPlayer", "CallPlayer");
		notificationIntent.putExtras(extras);
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				getBaseContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Neither ongoing nor auto-cancelled: the user can swipe it away, while tapping opens the
		// player without removing it.
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.app_name)).setAutoCancel(false)
				.setOngoing(false)
				.setContentIntent(pendingNotificationIntent)
				.setContent(notificationView);
		Intent previousIntent = new Intent(this, switchButtonListener.class);
		Bundle extras1 = new Bundle();
		extras1.putInt("userAnswer", 1); // Some value you will use to identify
											// the button
		previousIntent.putExtras(extras1);
		// Each button uses its own request code, 0 to 3. PendingIntents that differ only in extras
		// match each other, so with FLAG_UPDATE_CURRENT every button would otherwise carry the
		// last userAnswer.
		PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(
				getBaseContext(), 0, previousIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.btn_Previous,
				pendingPreviousIntent);
		Intent playIntent = new Intent(this, switchButtonListener.class);
		Bundle extras2 = new Bundle();
		extras2.putInt("userAnswer", 2); // Some value you will use to identify
											// the button
		playIntent.putExtras(extras2);
		PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(
				getBaseContext(), 1, playIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.btn_Play,
				pendingPlayIntent);
		
		
				Intent nextIntent = new Intent(this, switchButtonListener.class);
				Bundle extras3 = new Bundle();
				extras3.putInt("userAnswer", 3); // Some value you will use to identify
													// the button
				nextIntent.putExtras(extras3);
				PendingIntent pendingNextIntent = PendingIntent.getBroadcast(
						getBaseContext(), 2, nextIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.btn_Next,
						pendingNextIntent);
				
				
				Intent exitIntent = new Intent(this, switchButtonListener.class);
				Bundle exitBundle = new Bundle();
				exitBundle.putInt("userAnswer", 4); // Some value you will use to identify
													// the button
				exitIntent.putExtras(exitBundle);
				PendingIntent pendingExitIntent = PendingIntent.getBroadcast(
						getBaseContext(), 3, exitIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.Exit_notification,
						pendingExitIntent);
				
				notificationView.setTextViewText(R.id.song_Title_c,
						Title);
		notificationManager.notify(MY_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Works only after ShowNotification has set the static view, manager and builder in this
	 * process; notifying under the same id replaces the shown notification with the new title.
	 */
	public static void SetTitle(String title) {

		notificationView.setTextViewText(R.id.song_Title_c, title);
		notificationManager.notify(MY_NOTIFICATION_ID, builder.build());
	}

}
