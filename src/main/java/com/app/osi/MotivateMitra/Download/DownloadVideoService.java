/*
 * Downloads one audio file from the URL in the start intent into the app's internal files
 * directory. If a partial file is already there, it resumes with an HTTP Range request. Progress
 * is shown in an ongoing notification and sent as broadcasts on CUSTOM_INTENT. onStartCommand
 * saves the name and URL to shared preferences, builds the notification and starts a GetRunning
 * worker thread. The worker streams into the file and, whatever the outcome, posts a message to
 * responseHandler on the main thread. onDownloadDone then clears the static flags and the
 * notification, sends a final broadcast and stops the service.
 */
package com.app.osi.MotivateMitra.Download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.app.osi.MotivateMitra.Dataset.Constants_;
import com.app.osi.MotivateMitra.PlayListActivity2;
import com.app.osi.MotivateMitra.R;
import com.app.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVideoService extends Service {

	/**
	 * Created on the main thread, like responseHandler, so both run their work there;
	 * responseHandler is how the worker thread hands its end to onDownloadDone, where Toast and
	 * stopService are called.
	 */
	private final Handler handler = new Handler();
	public static NotificationManager mNotifyManager;
	public static NotificationCompat.Builder mBuilder;
	public static final String CUSTOM_INTENT = "com.app.osi.MotivateMitra.Download.progress";
	GetRunning runnable;
	/**
	 * Set in onCreate and cleared in onDestroy and at each end of a download; being static, other
	 * classes can read it without a reference to the service.
	 */
	public static boolean downloadStarted;
	SharedPreferences MotivateMitraSharedPreferences;
	SharedPreferences.Editor MotivateMitraSharedPreferencesEditor;
	/**
	 * Last percentage the worker published; onDownloadDone counts only exactly 100 as success, so
	 * a download of unknown length is never reported complete.
	 */
	int downloadProgress;
	long duration = 1000; //in millisecond
	boolean memoryFull = false;
	String downloadUrl, name;

	 Handler responseHandler = new Handler() {
	        /* handles message from thread */
	        public void handleMessage(Message msg) {
	         
	         onDownloadDone(msg);
	        }
	    };

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("DownloadVideoService onBind");
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("DownloadVideoService onLowMemory");
	}

	@Override
	public void onCreate() {

		super.onCreate();
		downloadStarted = true;
		System.out.println("DownloadVideoService onCreate");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One download at a time: a start while the worker runs is dropped, so the worker keeps
		// its name, URL and notification.
		if (runnable != null)
			return START_NOT_STICKY;
	
		MotivateMitraSharedPreferences = getSharedPreferences(
				"MotivateMitra", MODE_PRIVATE);
		MotivateMitraSharedPreferencesEditor = MotivateMitraSharedPreferences.edit();
		MotivateMitraSharedPreferencesEditor.commit();
		
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The manager and builder are static and must be set before GetRunning is constructed,
		// since its constructor posts the first notification through them.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("Downloading")
				.setOngoing(true)
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_launcher);
		Intent notificationIntent = new Intent(this,PlayListActivity2.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		
		mBuilder.setContentIntent(contentIntent);
		// The start intent must carry a "download_details" bundle with "name" and "download_url";
		// START_REDELIVER_INTENT below hands this same intent back if the process is killed, so a
		// restart finds the partial file and resumes.
		Bundle download_details = intent.getBundleExtra("download_details");
		name = download_details.getString("name");
		downloadUrl = download_details.getString("download_url");
		
		MotivateMitraSharedPreferencesEditor.putString("download_video_service_name", name);
		MotivateMitraSharedPreferencesEditor.putString("download_video_service_download_url", downloadUrl);
		MotivateMitraSharedPreferencesEditor.commit();
		
		runnable = new GetRunning(responseHandler);

		new Thread(runnable).start();
		
		handler.removeCallbacks(sendUpdatesToUI);
		handler.postDelayed(sendUpdatesToUI, duration); // 1 second

		System.out.println("DownloadVideoService onStartCommand");
		return START_REDELIVER_INTENT;
	}



	/**
	 * Only reschedules itself every duration milliseconds and carries no work. Calling
	 * removeCallbacks before posting keeps one chain per service, and onDestroy removes it.
	 */
	private Runnable sendUpdatesToUI = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, duration);
		}
	};


	@Override
	public void onDestroy() {

		downloadStarted = false;
		handler.removeCallbacks(sendUpdatesToUI);
		System.out.println("DownloadVideoService onDestroy");

		super.onDestroy();
	}

	class GetRunning implements Runnable {

		private final Handler replyTo;

		public GetRunning(Handler replyTo) {
			DownloadVideoService.mNotifyManager.notify(0, DownloadVideoService.mBuilder.build());
			this.replyTo = replyTo;
		}

		@Override
		public void run() {

			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;

			try {
			try {
				
				// URL does no percent-encoding, so spaces are replaced by hand; other characters
				// pass through unchanged.
				URL url = new URL(downloadUrl.replace(" ", "%20"));
				
				connection = (HttpURLConnection) url
						 .openConnection();
										
				connection.setDoInput(true);
				// downloadFile returns null for a name that would resolve outside the files
				// directory, which aborts through the catch below before anything is written.
				File videofile = downloadFile(name + ".mp3");
				if (videofile == null)
					throw new IOException("Invalid file name: " + name);
				// Marks which file is downloading; every end of the download resets it to "".
				Constants.Download_song = name + ".mp3";
				
				long fileLength;
				long total;
				if (!videofile.exists()) {
					// openFileOutput writes into getFilesDir, the same directory downloadFile
					// resolves, so a later run finds this partial file.
					output = getApplicationContext().openFileOutput(name + ".mp3", Context.MODE_WORLD_READABLE);
					connection.setRequestProperty("Range", "bytes="+ 0 + "-");
					connection.connect();
					fileLength = connection.getContentLength();
					total = 0;
				} else {
					// The Range header must be set before getContentLength, which opens the
					// connection; a server that honours it answers 206 with only the missing
					// bytes.
					connection.setRequestProperty("Range", "bytes="+ videofile.length() + "-");
					output = new FileOutputStream(videofile,true); // Output stream
					// Example: with 400000 bytes on disk and 600000 reported remaining, fileLength
					// is 1000000, so percentages cover the whole file.
					fileLength = connection.getContentLength() + videofile.length();
					// The running total resumes from the bytes already on disk.
					total = videofile.length();
					System.out.println(" DownloadVideoService totalDownloaded exists :" + total);
				}
				int responseCode = connection.getResponseCode();
				// A code other than 200 is only logged, so a 206 resume still reaches the read
				// loop.
				if (responseCode != HttpURLConnection.HTTP_OK)
				System.out.println("Server returned HTTP "
						+ connection.getResponseCode() + " "
						+ connection.getResponseMessage());
				// A resume answered 200 carries the whole file, so the file starts again from byte 0.
				if (total > 0 && responseCode == HttpURLConnection.HTTP_OK) {
					output.close();
					output = new FileOutputStream(videofile);
					fileLength = connection.getContentLength();
					total = 0;
				}

				StatFs stat = new StatFs(getFilesDir().getPath());
				// Casting the first factor makes the product long: 2000000 blocks of 4096 bytes is
				// 8192000000, beyond the int range.
				long bytesAvailable = (long) stat.getAvailableBlocks()* stat.getBlockSize();
				System.out.println("Download size" + fileLength);
				
				// Free space is measured on internal app storage, where the file is written. An
				// unknown length of -1 always passes this check.
				if (fileLength < bytesAvailable) {
				
				// download the file
				input = connection.getInputStream();

				byte data[] = new byte[4096];

				int count;
				while ((count = input.read(data)) != -1)

				{
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
					{
						// total*100 is computed as a long; 250000 of 1000000 bytes gives 25. A
						// broadcast and a notification update follow every read of up to 4096
						// bytes.
						int percentage = (int) (total * 100 / fileLength);
						publishProgress(percentage);
					}

					output.write(data, 0, count);

				}
				
				} else {
					memoryFull = true;
					videofile.delete();
					System.out.println("Not enough memory");
				}
			} catch (Exception e) {
				// On failure the marker is cleared and any partial file is deleted, so the next
				// start begins at byte 0; the done message below is still sent.
				Constants.Download_song = "";
				File videofile = downloadFile(name + ".mp3");
				if (videofile != null && videofile.exists()) {
				System.out.println("video_android_bundle_id" + name);
				mBuilder.setContentText("Internet connection error");
				mNotifyManager.notify(0, mBuilder.build());
				Constants_.downloadStarted = false;
				downloadStarted = false;
				mNotifyManager.cancel(0); // remove the notification
				
				videofile.delete();
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(CUSTOM_INTENT);
				broadcastIntent.putExtra("name", name);
				broadcastIntent.putExtra("AllOk", "lavda");

				broadcastIntent.setFlags(0);
				sendBroadcast(broadcastIntent);
				System.out.println();
				}
				System.out.println("DownloadVideoService SocketException " + e.toString());

			} finally

			{
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			} catch (Exception e) {
				Constants.Download_song = "";
				File videofile = downloadFile(name + ".mp3");
				if (videofile != null && videofile.exists()) {
				System.out.println("video_android_bundle_id" + name);
				mBuilder.setContentText("Internet connection error");
				mNotifyManager.notify(0, mBuilder.build());
				Constants_.downloadStarted = false;
				downloadStarted = false;
				mNotifyManager.cancel(0); // remove the notification
				
				videofile.delete();
				System.out.println();
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(CUSTOM_INTENT);
				broadcastIntent.putExtra("name", name);
				broadcastIntent.putExtra("AllOk", "lavda");

				broadcastIntent.setFlags(0);
				sendBroadcast(broadcastIntent);
				}
				System.out.println("DownloadVideoService SocketException 2 " + e.toString());
			}

			// Reached after success, failure and lack of space alike, so onDownloadDone runs on
			// the main thread for every download.
			Bundle bundle = new Bundle();
			bundle.putSerializable("done", "Done");
		    bundle.putSerializable("AllOk", "lund");
			Message msg = Message.obtain();
			msg.setData(bundle);
			replyTo.sendMessage(msg);
		}
	}

	
	private void onDownloadDone(Message msg) {
		
		// A download that reached 100% is reported complete. Every end, also a failure, an unknown
		// length or no room, clears the notification and flags, redraws the row and stops.
		if (downloadProgress == 100) {

				mBuilder.setContentText("Download Complete");
				mNotifyManager.notify(0, mBuilder.build());
					try {
						Toast.makeText(this.getApplicationContext(),
								"Audio downloaded successfully",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(this.getApplicationContext(),
								"Audio downloaded successfully",
								Toast.LENGTH_LONG).show();
					}
		}
		Constants_.downloadStarted = false;
		mNotifyManager.cancel(0);
		downloadStarted = false;
		Constants.Download_song = "";
		// Sent now that the file no longer counts as downloading, so the row shows it; a complete
		// download carries 100, any other end 0.
		sendBroadcast(new Intent(CUSTOM_INTENT).putExtra("name", name)
				.putExtra("progress", downloadProgress == 100 ? 100 : 0));
		// Stopping the service runs onDestroy, which clears downloadStarted and removes the update
		// chain.
		stopService(new Intent(getApplicationContext(),
				DownloadVideoService.class));

	}
	
	/**
	 * Resolves fileName inside the files directory and returns it only when its canonical parent
	 * is that directory. "song.mp3" passes, while "../song.mp3" or "sub/song.mp3" gives null, as
	 * does an IOException.
	 */
	private File downloadFile(String fileName) {
		try {
			File base = getFilesDir().getCanonicalFile();
			File file = new File(base, fileName).getCanonicalFile();
			return base.equals(file.getParentFile()) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Broadcasts the percentage under the current name and stores it for onDownloadDone and
	 * Constants.Progressbar. It then redraws the notification bar at progress out of 100.
	 */
	private void publishProgress(int progress) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(CUSTOM_INTENT);
		broadcastIntent.putExtra("name", name);

		broadcastIntent.putExtra("AllOk", "chut");

		// the progress travels in the "progress" extra
		broadcastIntent.putExtra("progress", progress);
		sendBroadcast(broadcastIntent);
		downloadProgress = progress;
		
		System.out.println("iiii Progress " + progress);
		Constants.Progressbar = progress;

		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(progress + "%");

		mNotifyManager.notify(0, mBuilder.build());
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// When the user removes the app's task, a partial file is deleted, the notification
		// cleared and receivers told; the empty catch keeps any failure here from skipping
		// super.onTaskRemoved.
		try {
			Constants.Download_song = "";
			File videofile = downloadFile(name + ".mp3");
			if (videofile != null && videofile.exists()) {
				System.out.println("video_android_bundle_id" + name);
				mBuilder.setContentText("Internet connection error");
				mNotifyManager.notify(0, mBuilder.build());
				Constants_.downloadStarted = false;
				downloadStarted = false;
				mNotifyManager.cancel(0); // remove the notification
				
				videofile.delete();
				System.out.println();
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(CUSTOM_INTENT);
				broadcastIntent.putExtra("name", name);
				broadcastIntent.putExtra("AllOk", "lavda");

				broadcastIntent.setFlags(0);
				sendBroadcast(broadcastIntent);
			}
		} catch (Exception e) {

		}
		super.onTaskRemoved(rootIntent);
	}

}
