/*
 * Drives the launcher screen against a local backend. It checks that the list loads and is reused
 * offline, that a free row downloads while other starts wait, that a cut-off file is completed and
 * that failures leave nothing behind; it also checks the purchase, coupon and selection paths.
 * Robolectric records started services without running them, so runDownload builds the
 * DownloadVideoService from the recorded intent and idles the main looper until its worker clears
 * downloadStarted. Row state is read back through the adapter's arrays of icons, progress bars and
 * checkboxes.
 */
package com.app.osi.MotivateMitra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.osi.MotivateMitra.Download.DownloadVideoService;
import com.app.osi.MotivateMitra.RedeemPopup.Purchase_Popup;
import com.app.osi.MotivateMitra.RedeemPopup.RedeemPopup;
import com.app.osi.billing.util.BillingStandIn;
import com.app.util.Constants;
import com.app.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PlayListTest extends AppTestBase {

	/**
	 * The bytes the backend serves for a track, compared with the saved file.
	 */
	static byte[] track(String id) throws Exception {
		return Files.readAllBytes(new File("stubs/data/tracks/" + id + ".wav").toPath());
	}

	static ListView list(PlayListActivity2 activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	static void tap(PlayListActivity2 activity, int row) {
		ListView list = list(activity);
		// Passes row as both position and id, which reaches the screen's onItemClick.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	static int icon(PlayListActivity2 activity, int row) {
		// Identifies a row's icon by the drawable resource its background was created from.
		return shadowOf(activity.adapter.download[row].getBackground()).getCreatedFromResId();
	}

	/**
	 * Captured while the service runs, since a failed download removes it.
	 */
	Notification downloadNotification;

	static Intent download(String id, String url) {
		Bundle details = new Bundle();
		details.putString("name", id);
		details.putString("download_url", url);
		// The same extras the screen's tap puts in its start.
		return new Intent().putExtra("download_details", details);
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Runs the DownloadVideoService that the last tap started, with any further starts right after
	 * it, until its worker is done.
	 */
	void runDownload(Intent... startedMeanwhile) throws Exception {
		// Robolectric only records the start, so the service is built from that intent here.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<DownloadVideoService> service =
				Robolectric.buildService(DownloadVideoService.class, started).create().startCommand(0, 1);
		// Later starts arrive with startId 2 while the first download still runs.
		for (Intent again : startedMeanwhile)
			service.withIntent(again).startCommand(0, 2);
		downloadNotification = shadowOf(notifications()).getNotification(0);
		// Each idle lets progress broadcasts reach the screen's receiver.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !DownloadVideoService.downloadStarted;
			}
		});
	}

	@Test
	public void listLoadsAndIsKeptForOffline() throws Exception {
		PlayListActivity2 activity = startList();
		// The backend's song_master lists four tracks.
		assertEquals(4, list(activity).getAdapter().getCount());
		assertEquals(R.drawable.downloadenable, icon(activity, 0));
		// Row 0 is free; row 2 is locked while there is no coupon.
		assertEquals(R.drawable.downloaddisable, icon(activity, 2));

		backend.stop();
		// With no active network the screen skips the fetch and reads the saved copy.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(4, list(startList()).getAdapter().getCount());

		// An empty saved copy fails to parse, which shows the offline toast over an empty list.
		Util.setSongList(app, "");
		assertEquals(0, list(startList()).getAdapter().getCount());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freeTrackDownloadsWhileOthersWait() throws Exception {
		PlayListActivity2 activity = startList();
		tap(activity, 0);
		// Peeked, not taken, so runDownload still finds it.
		Intent started = shadowOf(app).peekNextStartedService();
		Bundle details = started.getBundleExtra("download_details");
		assertEquals("1", details.getString("name"));
		assertEquals(backend.address + "tracks/1.wav", details.getString("download_url"));

		// Set by hand to reach the busy branch without a second real download.
		DownloadVideoService.downloadStarted = true;
		tap(activity, 1);
		assertEquals("Please wait, another audio is downloading", ShadowToast.getTextOfLatestToast());
		DownloadVideoService.downloadStarted = false;

		// A second start that reaches the service while the first runs is dropped.
		runDownload(download("2", backend.address + "tracks/2.wav"));
		assertNull(shadowOf(app).getNextStartedService());
		// The served file is stored under the .mp3 name.
		assertArrayEquals(track("1"), Files.readAllBytes(new File(app.getFilesDir(), "1.mp3").toPath()));
		assertFalse(new File(app.getFilesDir(), "2.mp3").exists());
		assertEquals(100, activity.adapter.progressBar[0].getProgress());
		// The refresh at 100 switches the row to its downloaded icon.
		assertEquals(R.drawable.btnplay_show, icon(activity, 0));
		// The download notification opens the list.
		assertEquals(PlayListActivity2.class.getName(),
				shadowOf(downloadNotification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void partialFileResumesWithRange() throws Exception {
		final PlayListActivity2 activity = startList();
		// Whether the row counts as downloaded at each progress broadcast before 100%.
		final List<Boolean> playable = new ArrayList<>();
		// Records what isDownloaded says for row 1 at each broadcast below 100.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("progress", 0) < 100)
					playable.add(activity.isDownloaded(Constants.SongsList.get(1)));
			}
		}, new IntentFilter(DownloadVideoService.CUSTOM_INTENT));
		// A download cut off after 5000 bytes, as a killed process leaves it.
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "2.mp3"));
		out.write(Arrays.copyOf(track("2"), 5000));
		out.close();
		// Started directly: with 2.mp3 present, a tap on row 1 would play the track instead of
		// downloading it.
		activity.startService(download("2", backend.address + "tracks/2.wav").setClass(app, DownloadVideoService.class));
		runDownload();
		// The finished file equals the full track, so the first 5000 bytes were neither lost nor
		// repeated.
		assertArrayEquals(track("2"), Files.readAllBytes(new File(app.getFilesDir(), "2.mp3").toPath()));
		assertFalse(playable.isEmpty());
		// The row never counted as playable during the download.
		assertFalse(playable.contains(true));
		assertEquals(R.drawable.btnplay_show, icon(activity, 1));
	}

	/** Taps row 0, runs its download, and checks that it ended with no file and no service. */
	void downloadFails(PlayListActivity2 activity) throws Exception {
		tap(activity, 0);
		runDownload();
		assertFalse(new File(app.getFilesDir(), "1.mp3").exists());
		// The row is back to the download icon.
		assertEquals(R.drawable.downloadenable, icon(activity, 0));
		// The notification has been removed.
		assertNull(shadowOf(notifications()).getNotification(0));
		assertEquals(DownloadVideoService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void failedDownloadEndsAndLeavesNoFile() throws Exception {
		PlayListActivity2 activity = startList();
		// No room on the app's storage.
		ShadowStatFs.registerStats(app.getFilesDir(), 1000, 0, 0);
		downloadFails(activity);
		// No connection.
		ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
		// The network still reports connected, so the tap still starts the service, which then
		// can't reach the backend.
		backend.stop();
		downloadFails(activity);
	}

	@Test
	public void lockedRowNeedsPurchase() throws Exception {
		PlayListActivity2 activity = startList();
		tap(activity, 2);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof Purchase_Popup);
		// Cancel closes the popup without starting any download.
		popup.findViewById(R.id.cancel).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(app).getNextStartedService());

		tap(activity, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.purchase).performClick();
		// An unpaid purchase leaves the coupon off and the screen open.
		assertEquals("You are not purchased...!", ShadowToast.getTextOfLatestToast());
		assertFalse(Util.getCoupon(app));
		assertFalse(activity.isFinishing());

		BillingStandIn.setPaid(true);
		tap(activity, 2);
		// A paid purchase stores the coupon, opens Congratulation_Screen and finishes the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.purchase).performClick();
		assertTrue(Util.getCoupon(app));
		assertEquals(Congratulation_Screen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Types a code into the redeem popup and waits for its answer. */
	String redeem(final RedeemPopup popup, String code) throws Exception {
		// Cleared so the wait below sees only this code's answer.
		ShadowToast.reset();
		((EditText) popup.findViewById(R.id.couponcode)).setText(code);
		popup.findViewById(R.id.btn_redeem).performClick();
		// The answer may come after a request on a worker thread, so the looper is idled until a
		// toast appears.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void couponRedeemUnlocksAndSaysWhyNot() throws Exception {
		PlayListActivity2 activity = startList();
		tap(activity, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.alreadypurchased).performClick();
		RedeemPopup popup = (RedeemPopup) ShadowDialog.getLatestDialog();

		// Blank input, an email address and an unknown code each get their own message and leave
		// the coupon off.
		assertEquals("Please Enter Coupon Code", redeem(popup, " "));
		assertEquals(" Please Login with gmail id", redeem(popup, "someone@gmail.com"));
		assertEquals("Invalid coupon code Or You are not purchased...!", redeem(popup, "GIFT-2026"));
		assertFalse(Util.getCoupon(app));

		// Once the backend knows the code, redeeming it stores the coupon, closes the popup, and
		// rows 2 and 3 show the download icon.
		backend.addCoupon("GIFT-2026");
		assertEquals("Congratulation...! You can download Audio", redeem(popup, "GIFT-2026"));
		assertTrue(Util.getCoupon(app));
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.downloadenable, icon(activity, 2));
		assertEquals(R.drawable.downloadenable, icon(activity, 3));
	}

	@Test
	public void congratulationOpensList() throws Exception {
		// The congratulation screen's button opens the list and finishes the screen itself.
		Congratulation_Screen screen = Robolectric.buildActivity(Congratulation_Screen.class).setup().get();
		screen.findViewById(R.id.btn_view_all_track).performClick();
		assertEquals(PlayListActivity2.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void selectionPlaysCheckedTracks() throws Exception {
		// Empty files are enough, since isDownloaded only checks that the file exists.
		new File(app.getFilesDir(), "1.mp3").createNewFile();
		new File(app.getFilesDir(), "2.mp3").createNewFile();
		PlayListActivity2 activity = startList();
		View button = activity.findViewById(R.id.btn_select_play);
		button.performClick();
		// In checkbox mode, row 1, which has its file, shows a box; row 2, which has no file,
		// shows none.
		assertEquals(View.VISIBLE, activity.adapter.checkBox1[1].getVisibility());
		assertEquals(View.GONE, activity.adapter.checkBox1[2].getVisibility());
		// A second press with nothing checked only shows the toast.
		button.performClick();
		assertEquals("Please select audio", ShadowToast.getTextOfLatestToast());

		button.performClick();
		activity.adapter.checkBox1[1].setChecked(true);
		// Checking row 1 and pressing again hides the boxes and opens the player with the one
		// checked track, id 2.
		button.performClick();
		assertEquals(View.GONE, activity.adapter.checkBox1[1].getVisibility());
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(AndroidBuildingMusicPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1, activity.SongsSelected_List.size());
		assertEquals("2", activity.SongsSelected_List.get(0).song_id);
	}
}
