/*
 * Builds and caches one row view per song in the given list, and keeps per-row widget arrays sized
 * to that list when the adapter is constructed. getView ignores convertView and inflates each
 * position once, picking a layout by row parity. On every call it then sets the row's icon from
 * the coupon state, the song flag, whether "<song_id>.mp3" exists in app file storage, and the
 * currently playing song id. setchecked and GetList read and change the cached checkboxes, so they
 * see only rows that getView has already built.
 */
package com.app.osi.MotivateMitra.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.osi.MotivateMitra.Dataset.AudiClassData;
import com.app.osi.MotivateMitra.PlayListActivity2;
import com.app.osi.MotivateMitra.R;
import com.app.util.Constants;
import com.app.util.Util;

import java.io.File;
import java.util.ArrayList;

public class ItemListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	/**
	 * Every method reads this list, and the arrays below are sized from its size at construction,
	 * so positions must stay below that size.
	 */
	private static ArrayList<AudiClassData> itemDetailsArrayList;
	/**
	 * Per-position caches filled lazily by getView; each entry stays null until its row is first
	 * shown.
	 */
	public TextView txt_itemName[];
	public ImageView download[];
	public CheckBox checkBox1[];
	public View view[];
	public Context context;
	PlayListActivity2 activity2;
	public ProgressBar progressBar[];

	public ItemListBaseAdapter(Context context,ArrayList<AudiClassData> results,PlayListActivity2 activity2) {
		itemDetailsArrayList = results;
		l_Inflater = LayoutInflater.from(context);
		this.context = context;
		 view = new View[itemDetailsArrayList.size()];
		 txt_itemName = new TextView[itemDetailsArrayList.size()];
		this.activity2 = activity2;
		download = new ImageView[itemDetailsArrayList.size()];
		checkBox1 = new CheckBox[itemDetailsArrayList.size()];
		progressBar = new ProgressBar[itemDetailsArrayList.size()];
	}

	public int getCount() {
		return itemDetailsArrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, matching the per-position caches.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Listed on every call so the download icon reflects files saved since the last redraw.
		File files[] = context.getFilesDir().listFiles();
		
			// Each position is inflated once and reused, so position 3 always returns view[3] with
			// its own widgets, whatever convertView holds.
			if(view[position]==null)
			{
				// Even positions use item_details_view and odd ones item_details_view_2, so rows 0
				// and 2 share a layout while row 1 differs.
				if(position%2==0){
					this.view[position] = l_Inflater.inflate(R.layout.item_details_view,	
							null);
				}else{
					this.view[position] = l_Inflater.inflate(	R.layout.item_details_view_2,
							null);
				}
				this.txt_itemName[position] = (TextView) view[position].findViewById(R.id.name);
				this.download[position] = (ImageView) view[position].findViewById(R.id.download);
				this.checkBox1[position] = (CheckBox) view[position].findViewById(R.id.checkBox1);
				this.progressBar[position] = (ProgressBar) view[position].findViewById(R.id.progress_bar);
				System.out.println("itemDetailsArrayList  "+itemDetailsArrayList.get(position).song_flag);
				// The children's layout ids are overwritten with the position, so looking them up
				// again by R.id on this row no longer finds them.
				progressBar[position].setId(position);
				view[position].setId(position);
				checkBox1[position].setId(position);
				
			}
			
			
		// Icon steps run in order and each later match overwrites the earlier one: coupon gives
		// enabled, otherwise song_flag "1" gives disabled and any other flag gives enabled.
		if (Util.getCoupon(context)) {
			download[position].setBackgroundResource(R.drawable.downloadenable);
		} else {
			if(Util.getCoupon(context))
			{
				download[position].setBackgroundResource(R.drawable.downloadenable);
			}else
			if (itemDetailsArrayList.get(position).song_flag.equals("1")) {
				download[position].setBackgroundResource(R.drawable.downloaddisable);
			} else {
				download[position].setBackgroundResource(R.drawable.downloadenable);
			}
		}
		
			// A saved file named song_id + ".mp3" switches the icon to play, so song_id "12"
			// matches "12.mp3"; the file named by Constants.Download_song is skipped.
			for(int i=0;i<files.length;i++)
			{
				if(!Constants.Download_song.equals(files[i].getName())){
				if(files[i].getName().equals(itemDetailsArrayList.get(position).song_id+".mp3"))
				{
					download[position].setBackgroundResource(R.drawable.btnplay_show);
					break;
				}
				}
			}
			System.out.println("Constants.currentSongIndex "+ Constants.currentSongIndex+"   "+itemDetailsArrayList.get(position).song_id);
			// Checked last, so the playing song's icon wins; the index is compared as text with
			// song_id, and -1 skips the check.
			if(Constants.currentSongIndex!=-1 && itemDetailsArrayList.get(position).song_id.equals(Constants.currentSongIndex+""))
			{
				System.out.println("Play flag "+Constants.currentSongIndex);
				download[position].setBackgroundResource(R.drawable.icon_currect_playing);
			}
		 
		// The empty-string prefix turns a null name into the text "null" instead of passing null.
		txt_itemName[position].setText("" + itemDetailsArrayList.get(position).song_name);
		
		System.out.println("Constants "+Constants.SongsSelected_List.size());
		
		return view[position];
	}
	/**
	 * Shows or hides checkboxes only for songs already downloaded, clearing their checks; rows not
	 * yet built have no checkbox and are skipped.
	 */
	public void setchecked(int visibility)
	{
		// Any exception, such as a null file listing, ends the loop silently and leaves later rows
		// unchanged.
		try{
			File files[] = context.getFilesDir().listFiles();
			for(int i=0;i<itemDetailsArrayList.size();i++)
			{
				System.out.println("MainList "+itemDetailsArrayList.get(i).song_id+".mp3");
			for(int j=0;j<files.length;j++)
			{
				System.out.println("MainList Downloaded List "+files[j].getName());
				if(files[j].getName().equals(itemDetailsArrayList.get(i).song_id+".mp3"))
				{
					System.out.println("MainList Downloaded List Got"+files[j].getName());
					// The song named by Constants.Download_song is left alone, and rows with no
					// checkbox yet are skipped.
					if(checkBox1[i]!=null && !Constants.Download_song.equals(itemDetailsArrayList.get(i).song_id+".mp3")){
						checkBox1[i].setVisibility(visibility);   
						checkBox1[i].setChecked(false);
					}
				}
			}
			}
		}catch(Exception e)
		{
			
		}
	} 
	/**
	 * Resets the activity's SongsSelected_List to a new empty list, then returns a new list of the
	 * songs whose checkbox is checked, in list order; rows never built count as unchecked.
	 */
	public ArrayList<AudiClassData> GetList()
	{ 
		activity2.SongsSelected_List=null; 
		activity2.SongsSelected_List = new ArrayList<AudiClassData>();
		ArrayList<AudiClassData> Checked = new  ArrayList<AudiClassData>();
		for(int i=0;i<itemDetailsArrayList.size();i++)
		{
			if(this.checkBox1[i]!=null && this.checkBox1[i].isChecked())
			{
				System.out.println("isChecked "+itemDetailsArrayList.get(i).song_id+".mp3");
				Checked.add(itemDetailsArrayList.get(i));
			}
			
		}
		System.out.println("Checked"+Checked.size());
		return Checked;
	}

	static class ViewHolder {
		LinearLayout tab_fillcolor;
		TextView txt_itemName;
		ImageView download;
		CheckBox checkBox1;
	}
}
