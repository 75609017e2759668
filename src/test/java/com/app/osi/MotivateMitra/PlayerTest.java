/*
 * Drives the player through the list, with tracks 1 and 2 present as empty files, using the shared
 * MediaPlayer and Robolectric's clock. The base setup makes every source report 65000 ms, so times
 * and percents are fixed. The tests check the time labels and seeking, the queue's wrap with next
 * and previous, and the notification's buttons sent as switchButtonListener broadcasts. They also
 * check reopening from the notification body and pausing for calls. Services are only recorded, so
 * runNotificationService builds the last Service_Notification start by hand before its title is
 * read.
 */
package com.app.osi.MotivateMitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.osi.MotivateMitra.Download.Service_Notification;
import com.app.osi.billing.util.util.switchButtonListener;
import com.app.util.Constants;
import com.app.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PlayerTest extends AppTestBase {

	@Before
	public void downloadedTracks() throws Exception {
		// Empty files count as downloaded, and the media player's info comes from the base setup,
		// not from the file.
		new File(app.getFilesDir(), "1.mp3").createNewFile();
		new File(app.getFilesDir(), "2.mp3").createNewFile();
	}

	/** Taps a downloaded row of the list and opens the player that it asks for. */
	AndroidBuildingMusicPlayerActivity play(int row) throws Exception {
		PlayListActivity2 list = startList();
		PlayListTest.tap(list, row);
		// The player is built from the intent the list asked for, which carries DataWrapper and
		// index.
		Intent it = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(AndroidBuildingMusicPlayerActivity.class, it).setup().get();
	}

	static String text(AndroidBuildingMusicPlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/** Runs the Service_Notification that the player started last, as the system would. */
	void runNotificationService() {
		Intent started = null;
		// Drains the recorded starts and keeps the last one, which carries the latest title.
		for (Intent it; (it = shadowOf(app).getNextStartedService()) != null;)
			started = it;
		Robolectric.buildService(Service_Notification.class, started).create().startCommand(0, 1);
	}

	static String notificationTitle(Context c) {
		FrameLayout parent = new FrameLayout(c);
		// The notification's view is applied to a throwaway parent so the shown title can be read.
		return ((TextView) Service_Notification.notificationView.apply(c, parent)
				.findViewById(R.id.song_Title_c)).getText().toString();
	}

	@Test
	public void tappedRowPlaysWithTimes() throws Exception {
		AndroidBuildingMusicPlayerActivity player = play(1);
		assertTrue(AndroidBuildingMusicPlayerActivity.mp.isPlaying());
		assertEquals("Start Today", text(player, R.id.songTitle));
		// Row 1 is the second downloaded track; currentSongIndex holds its id, 2.
		assertEquals(2, Constants.currentSongIndex);
		assertEquals(2, Constants.SongsSelected_List.size());
		Intent notification = shadowOf(app).getNextStartedService();
		assertEquals("Start", notification.getStringExtra("Service_Notification"));
		assertEquals("Start Today", notification.getStringExtra("Title_name"));

		// Advances Robolectric's clock; idling then runs the 100 ms update, and 13000 of 65000 ms
		// reads 0:13, 1:05 and 20 percent.
		SystemClock.sleep(13000);
		idleMainLooper();
		assertEquals("0:13", text(player, R.id.songCurrentDurationLabel));
		assertEquals("1:05", text(player, R.id.songTotalDurationLabel));
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.songProgressBar);
		assertEquals(20, seekBar.getProgress());
		seekBar.setProgress(50);
		// Calls the release handler directly, which seeks and restarts the update loop.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idleMainLooper();
		assertEquals(32000, AndroidBuildingMusicPlayerActivity.mp.getCurrentPosition(), 100);

		// Back to the list: the playing track's row shows the playing icon.
		listController.pause().resume();
		// The pause and resume above ran the list's onResume, which refreshes its rows through
		// UpdateView.
		idleMainLooper();
		assertEquals(R.drawable.icon_currect_playing, PlayListTest.icon(listController.get(), 1));
	}

	@Test
	public void buttonsMoveThroughQueueAndWrap() throws Exception {
		AndroidBuildingMusicPlayerActivity player = play(0);
		player.findViewById(R.id.btnNext).performClick();
		// From index 0, next moves to 1 and then wraps to 0; previous goes back to 1.
		assertEquals("Start Today", text(player, R.id.songTitle));
		player.findViewById(R.id.btnNext).performClick();
		assertEquals("Believe In Yourself", text(player, R.id.songTitle));
		assertEquals(0, Util.getCurrentIndex(app));
		player.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Start Today", text(player, R.id.songTitle));
		assertEquals(2, Constants.currentSongIndex);

		// Play toggles between pause and start.
		player.findViewById(R.id.btnPlay).performClick();
		assertFalse(AndroidBuildingMusicPlayerActivity.mp.isPlaying());
		player.findViewById(R.id.btnPlay).performClick();
		assertTrue(AndroidBuildingMusicPlayerActivity.mp.isPlaying());
	}

	void press(int userAnswer) {
		// The assertions below show 3 moving forward, 2 pausing and 1 moving back.
		app.sendBroadcast(new Intent(app, switchButtonListener.class).putExtra("userAnswer", userAnswer));
		idleMainLooper();
	}

	@Test
	public void notificationButtonsKeepTitle() throws Exception {
		play(0);
		runNotificationService();
		assertEquals("Believe In Yourself", notificationTitle(app));

		press(3);
		runNotificationService();
		assertEquals("Start Today", notificationTitle(app));
		// Pausing doesn't start the notification service again, so the title stays.
		press(2);
		assertFalse(AndroidBuildingMusicPlayerActivity.mp.isPlaying());
		assertEquals("Start Today", notificationTitle(app));
		press(1);
		runNotificationService();
		assertEquals("Believe In Yourself", notificationTitle(app));
		assertTrue(AndroidBuildingMusicPlayerActivity.mp.isPlaying());

		// A tap on the notification's body shows the current track without restarting it.
		SystemClock.sleep(5000);
		Intent body = new Intent(app, AndroidBuildingMusicPlayerActivity.class).putExtra("CallPlayer", "CallPlayer");
		AndroidBuildingMusicPlayerActivity player =
				Robolectric.buildActivity(AndroidBuildingMusicPlayerActivity.class, body).setup().get();
		assertEquals("Believe In Yourself", text(player, R.id.songTitle));
		// Five seconds of clock passed before opening, so a position of at least 5000 ms shows
		// that playback went on.
		assertTrue(AndroidBuildingMusicPlayerActivity.mp.getCurrentPosition() >= 5000);
	}

	@Test
	public void callsPauseMusic() throws Exception {
		play(0);
		// A phone-state broadcast followed by a ringing call must leave the player paused.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idleMainLooper();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idleMainLooper();
		assertFalse(AndroidBuildingMusicPlayerActivity.mp.isPlaying());

		// Restarted so the test can see an outgoing call pause it too.
		AndroidBuildingMusicPlayerActivity.mp.start();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idleMainLooper();
		assertFalse(AndroidBuildingMusicPlayerActivity.mp.isPlaying());
	}
}
