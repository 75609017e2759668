/*
 * Shows a congratulation layout whose image button, like the back key, opens PlayListActivity2,
 * sets the shared static Constants.ActivityIsRun to 0 and finishes this screen.
 */
package com.app.osi.MotivateMitra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Congratulation_Screen extends Activity{

	
	ImageView btn_view_all_track;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congratulation_screen);
		
		btn_view_all_track=(ImageView)findViewById(R.id.btn_view_all_track);
		
		btn_view_all_track.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it=new Intent(Congratulation_Screen.this,PlayListActivity2.class);
				startActivity(it);
				com.app.util.Constants.ActivityIsRun=0;
				finish();
			}
		});
	}
	
	
	
	/**
	 * Back repeats the button's steps rather than just closing, so leaving this screen always goes
	 * to the playlist screen.
	 */
	@Override
	public void onBackPressed() {
		Intent it=new Intent(this,PlayListActivity2.class);
		startActivity(it);
		com.app.util.Constants.ActivityIsRun=0;
		finish();
	}
	
}
