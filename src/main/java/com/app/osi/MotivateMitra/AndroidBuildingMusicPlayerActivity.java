/*
 * Keeps one static MediaPlayer and a current index, stored through Util, that this screen and the
 * static controls share. Launched from the list, onCreate takes the queue and start index from the
 * intent and plays. Launched with the CallPlayer extra, it only shows the current title. playSong
 * loads the queue entry's file from the app's files directory, starts it, records its numeric id
 * and starts Service_Notification with the title, then updates whichever screen is registered in
 * playerScreen. A 100 ms handler loop mirrors position, duration and play state into the views
 * until onDestroy removes it.
 */
package com.app.osi.MotivateMitra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.osi.MotivateMitra.Dataset.AudiClassData;
import com.app.osi.MotivateMitra.Dataset.DataWrapper;
import com.app.osi.MotivateMitra.Download.Service_Notification;
import com.app.util.Constants;
import com.app.util.Util;

/**
 * Plays the downloaded tracks of Constants.SongsSelected_List with the shared MediaPlayer mp. The
 * static controls are what the notification's buttons call; the screen, when shown, follows them.
 */
public class AndroidBuildingMusicPlayerActivity extends Activity {

	/**
	 * Created by the first playSong and reused after that; OnPlay uses it without a null check, so
	 * a track must have been played first.
	 */
	public static MediaPlayer mp;
	/**
	 * The screen now shown, or null; playSong updates its title when it is set.
	 */
	static AndroidBuildingMusicPlayerActivity playerScreen;

	TextView songTitle, songCurrentDurationLabel, songTotalDurationLabel;
	SeekBar songProgressBar;
	Button btnPlay, btnNext, btnPrevious;
	Handler mHandler = new Handler();
	Utilities utils = new Utilities();

	/** Moves the time labels and the seek bar every 100 ms. */
	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mp != null) {
				long totalDuration = mp.getDuration();
				long currentDuration = mp.getCurrentPosition();
				songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
				songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
				songProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
				// Read on every tick, so a pause made from the notification also shows here.
				btnPlay.setText(mp.isPlaying() ? "Pause" : "Play");
			}
			// Reposts itself even when mp is null, so only removeCallbacks ends the loop.
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		songTitle = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		playerScreen = this;

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnPlay();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnNext(AndroidBuildingMusicPlayerActivity.this);
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnPrevious(AndroidBuildingMusicPlayerActivity.this);
			}
		});
		songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the loop while dragging so its ticks don't move the thumb under the
				// finger.
				mHandler.removeCallbacks(mUpdateTimeTask);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Turns the bar's percent into milliseconds; the tests expect about 32000 ms for
				// 50 on a 65000 ms track.
				mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
				mHandler.post(mUpdateTimeTask);
			}
		});

		// Opened from the notification ("CallPlayer"), the current track goes on as it is.
		if (getIntent().getStringExtra("CallPlayer") == null) {
			// Without CallPlayer, the intent must carry DataWrapper and index, as
			// PlayListActivity2.PlaySongs sends them.
			DataWrapper dw = (DataWrapper) getIntent().getSerializableExtra("DataWrapper");
			Constants.SongsSelected_List = dw.getSongs();
			Util.setCurrentIndex(this, getIntent().getIntExtra("index", 0));
			playSong(this);
		} else {
			showSong(Util.getCurrentIndex(this));
		}
		mHandler.post(mUpdateTimeTask);
	}

	@Override
	protected void onDestroy() {
		// Back leaves the music playing: only this screen's updates stop.
		mHandler.removeCallbacks(mUpdateTimeTask);
		// An older screen destroyed after a newer one opened must not clear the newer one.
		if (playerScreen == this)
			playerScreen = null;
		super.onDestroy();
	}

	void showSong(int index) {
		songTitle.setText(Constants.SongsSelected_List.get(index).song_name);
	}

	/** Plays the track at the kept index from the start and shows it in the notification. */
	static void playSong(Context c) {
		// Reading the index through Util lets notification calls with any Context see the same
		// position.
		int index = Util.getCurrentIndex(c);
		AudiClassData song = Constants.SongsSelected_List.get(index);
		if (mp == null)
			mp = new MediaPlayer();
		try {
			// Returns the player to idle so a new source can be set, whether it was playing,
			// paused or new.
			mp.reset();
			// The same name that isDownloaded checks: song_id plus .mp3.
			mp.setDataSource(c.getFilesDir() + "/" + song.song_id + ".mp3");
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			System.out.println("playSong " + e);
		}
		// Holds the song id, not the queue index: for the second of two tracks, with id 2, this is
		// 2.
		Constants.currentSongIndex = Integer.parseInt(song.song_id);
		// Started on every track change so the notification carries the new title.
		Intent it = new Intent(c, Service_Notification.class);
		it.putExtra("Service_Notification", "Start");
		it.putExtra("Title_name", song.song_name);
		c.startService(it);
		if (playerScreen != null)
			playerScreen.showSong(index);
	}

	public static void OnPlay() {
		if (mp.isPlaying())
			mp.pause();
		else
			mp.start();
	}

	public static void OnNext(Context c) {
		int size = Constants.SongsSelected_List.size();
		// Wraps to the front: with two tracks, index 1 becomes (1 + 1) % 2 = 0.
		Util.setCurrentIndex(c, (Util.getCurrentIndex(c) + 1) % size);
		playSong(c);
	}

	public static void OnPrevious(Context c) {
		int size = Constants.SongsSelected_List.size();
		// Adding size keeps the left side non-negative: index 0 of two becomes (0 - 1 + 2) % 2 =
		// 1. An empty queue makes this modulo throw ArithmeticException.
		Util.setCurrentIndex(c, (Util.getCurrentIndex(c) - 1 + size) % size);
		playSong(c);
	}
}
