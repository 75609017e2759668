package com.app.osi.MotivateMitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.app.osi.MotivateMitra.Download.DownloadVideoService;
import com.app.osi.billing.util.BillingStandIn;
import com.app.stubs.BackendStub;
import com.app.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The device and backend that a user's phone gives the app, set up anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendStub backend;
	protected Application app;
	protected ActivityController<PlayListActivity2> listController;

	@Before
	public void setUpDevice() throws Exception {
		// Each test gets a fresh backend, which stopBackend stops.
		backend = new BackendStub().pointAppHere();
		app = RuntimeEnvironment.getApplication();
		// This gives the files dir 1000 free blocks. A test lowers them to simulate full storage.
		ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every source plays as a 65 000 ms track with no preparation delay, so the player
				// shows "1:05".
				return new ShadowMediaPlayer.MediaInfo(65000, 0);
			}
		});
		// The app keeps its state in statics, which outlive one test in the same JVM.
		Constants.SongsList = new ArrayList<>();
		Constants.SongsSelected_List = new ArrayList<>();
		Constants.Download_song = "";
		Constants.currentSongIndex = -1;
		Constants.getlist_flag_enable = false;
		DownloadVideoService.downloadStarted = false;
		// With mp cleared, playSong builds a new player under this test's shadows.
		AndroidBuildingMusicPlayerActivity.mp = null;
		BillingStandIn.setPaid(false);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until done says so, letting worker threads finish their part. */
	protected static void idleUntil(Callable<Boolean> done) throws Exception {
		// This runs at most 200 rounds of 25 ms, about 5 s, then returns without failing, leaving
		// the caller's asserts to report it.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle runs work posted by the step that made done true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher screen and waits for its list. */
	protected PlayListActivity2 startList() throws Exception {
		listController = Robolectric.buildActivity(PlayListActivity2.class).setup();
		final PlayListActivity2 activity = listController.get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.list)).getAdapter() != null;
			}
		});
		return activity;
	}
}
