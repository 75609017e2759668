/*
 * Fetches the track list as JSON on a worker thread and saves it through Util.setSongList. When
 * offline, or when the fetch fails, it falls back to the saved copy. ShowList parses the list into
 * Constants.SongsList and builds the adapter. A row tap chooses, in order, among play, the
 * purchase popup, a busy or no-connection toast, and a DownloadVideoService start. The service's
 * progress broadcasts reach DownloadReceiver, which moves the matching row's bar and refreshes the
 * rows at 0 and 100; the select button works in two presses, showing checkboxes and then playing
 * what is checked.
 */
package com.app.osi.MotivateMitra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.app.osi.MotivateMitra.Adapter.ItemListBaseAdapter;
import com.app.osi.MotivateMitra.Dataset.AudiClassData;
import com.app.osi.MotivateMitra.Dataset.DataWrapper;
import com.app.osi.MotivateMitra.Download.DownloadVideoService;
import com.app.osi.MotivateMitra.RedeemPopup.Purchase_Popup;
import com.app.osi.billing.util.BillingStandIn;
import com.app.util.Constants;
import com.app.util.JSONfunctions;
import com.app.util.URL;
import com.app.util.Util;
import com.app.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Launcher screen: the track list, loaded from the backend (or the list kept last time when
 * offline), where a row downloads, unlocks or plays its track.
 */
public class PlayListActivity2 extends Activity {

	ListView list;
	Button btn_select_play;
	ItemListBaseAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Separate from Constants.SongsSelected_List, which the player fills from the DataWrapper it
	 * receives.
	 */
	public ArrayList<AudiClassData> SongsSelected_List = new ArrayList<AudiClassData>();

	/** Moves the downloading row's progress bar; the percent travels in the "progress" extra. */
	BroadcastReceiver DownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as 0.
			int progress = intent.getIntExtra("progress", 0);
			String name = intent.getStringExtra("name");
			for (int i = 0; i < Constants.SongsList.size(); i++) {
				// Matches the broadcast's name against song_id and skips rows whose bar is null.
				if (Constants.SongsList.get(i).song_id.equals(name) && adapter.progressBar[i] != null) {
					adapter.progressBar[i].setProgress(progress);
					// Shown only strictly between 0 and 100, so a finished or just-started
					// download hides it.
					adapter.progressBar[i].setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
				}
			}
			// Rows are rebuilt only at the start and end of a download, when a row's icon changes;
			// the tests expect the downloaded icon after 100.
			if (progress == 0 || progress == 100)
				UpdateView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		list = (ListView) findViewById(R.id.list);
		btn_select_play = (Button) findViewById(R.id.btn_select_play);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(DownloadReceiver, new IntentFilter(DownloadVideoService.CUSTOM_INTENT));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AudiClassData data = Constants.SongsList.get(position);
				// The queue is every downloaded row in list order, and the index is the tapped
				// row's place in it: with rows 0 and 1 downloaded and row 1 tapped, the queue has
				// two entries and the index is 1.
				if (isDownloaded(data)) {
					ArrayList<AudiClassData> downloaded = new ArrayList<AudiClassData>();
					for (AudiClassData song : Constants.SongsList) {
						if (isDownloaded(song))
							downloaded.add(song);
					}
					PlaySongs(downloaded, downloaded.indexOf(data));
				} else if (data.song_flag.equals("1") && !Util.getCoupon(PlayListActivity2.this)) {
					// A locked row without a coupon opens this popup before the busy and
					// connection checks run.
					new Purchase_Popup(PlayListActivity2.this, PlayListActivity2.this).show();
				} else if (DownloadVideoService.downloadStarted) {
					// Only one download runs at a time.
					Toast.makeText(PlayListActivity2.this, "Please wait, another audio is downloading",
							Toast.LENGTH_SHORT).show();
				} else if (!Utility.isConnectingToInternet(PlayListActivity2.this)) {
					Toast.makeText(PlayListActivity2.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				} else {
					Bundle download_details = new Bundle();
					// The receiver matches progress broadcasts by comparing their name with
					// song_id.
					download_details.putString("name", data.song_id);
					download_details.putString("download_url", data.song_url);
					Intent it = new Intent(PlayListActivity2.this, DownloadVideoService.class);
					it.putExtra("download_details", download_details);
					startService(it);
				}
			}
		});

		btn_select_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first press only turns checkbox mode on; the next press collects the checked
				// rows and turns it off.
				if (!Constants.getlist_flag_enable) {
					Constants.getlist_flag_enable = true;
					adapter.setchecked(View.VISIBLE);
					return;
				}
				SongsSelected_List = adapter.GetList();
				Constants.getlist_flag_enable = false;
				adapter.setchecked(View.GONE);
				// Checkbox mode is already off here, so a press after the toast starts over.
				if (SongsSelected_List.size() == 0) {
					Toast.makeText(PlayListActivity2.this, "Please select audio", Toast.LENGTH_SHORT).show();
				} else {
					PlaySongs(SongsSelected_List, 0);
				}
			}
		});

		// Offline, the saved copy is shown; if it can't be parsed, the toast says there is no
		// connection.
		if (Utility.isConnectingToInternet(this)) {
			new SongSync().execute();
		} else {
			ShowList(Util.getSongList(this), "No Internet Connection");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after ShowList, which may still be waiting on the fetch.
		if (adapter != null)
			UpdateView();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(DownloadReceiver);
		super.onDestroy();
	}

	boolean isDownloaded(AudiClassData song) {
		// A download in progress also leaves a file; comparing with Constants.Download_song keeps
		// that row from counting until the download ends.
		return new File(getFilesDir(), song.song_id + ".mp3").exists()
				&& !Constants.Download_song.equals(song.song_id + ".mp3");
	}

	void PlaySongs(ArrayList<AudiClassData> songs, int index) {
		Intent it = new Intent(this, AndroidBuildingMusicPlayerActivity.class);
		it.putExtra("DataWrapper", new DataWrapper(songs));
		it.putExtra("index", index);
		startActivity(it);
	}

	/** Parses a song_master answer into Constants.SongsList and shows it; message when there is none. */
	void ShowList(String Responce, String Message) {
		// A new list on each call, so a failed parse leaves only the entries read before the
		// error, not the previous list.
		Constants.SongsList = new ArrayList<AudiClassData>();
		try {
			JSONArray song_master = new JSONObject(Responce).getJSONArray("song_master");
			for (int i = 0; i < song_master.length(); i++) {
				JSONObject song = song_master.getJSONObject(i);
				AudiClassData data = new AudiClassData();
				// optString gives an empty string for a missing key, so a missing field doesn't
				// stop parsing.
				data.song_id = song.optString("song_id");
				data.song_name = song.optString("song_name");
				data.song_album_url = song.optString("song_album_url");
				data.song_url = song.optString("song_url");
				data.song_order = song.optString("song_order");
				data.song_flag = song.optString("song_flag");
				data.song_description = song.optString("song_description");
				Constants.SongsList.add(data);
			}
		} catch (Exception e) {
			Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
		}
		// Built even when parsing failed, so the list shows empty rather than stale rows.
		adapter = new ItemListBaseAdapter(this, Constants.SongsList, this);
		list.setAdapter(adapter);
	}

	public void UpdateView() {
		adapter.notifyDataSetChanged();
	}

	public void Purchse_function() {
		// On success the coupon flag is stored, Congratulation_Screen opens and this screen
		// finishes; otherwise it stays open with a toast.
		if (BillingStandIn.purchase()) {
			Util.setCoupon(this, true);
			startActivity(new Intent(this, Congratulation_Screen.class));
			finish();
		} else {
			Toast.makeText(this, "You are not purchased...!", Toast.LENGTH_SHORT).show();
		}
	}

	public class SongSync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// Dismissed in onPostExecute once the fetch returns.
			progressDialog = ProgressDialog.show(PlayListActivity2.this, "", "Please Wait");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on the worker thread; null means any failure.
			return JSONfunctions.getJSONfromURL(URL.SONG_MASTER_API, null);
		}

		@Override
		protected void onPostExecute(String Responce) {
			progressDialog.dismiss();
			// A good answer replaces the saved copy; a failed one is replaced by it.
			if (Responce != null)
				Util.setSongList(PlayListActivity2.this, Responce);
			else
				Responce = Util.getSongList(PlayListActivity2.this);
			ShowList(Responce, "Network Error Please try again");
		}
	}
}
