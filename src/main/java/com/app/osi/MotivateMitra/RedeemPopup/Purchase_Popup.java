/*
 * Shows a title-less purchase dialog for PlayListActivity2 with three actions: close it, start a
 * purchase through the activity, or open RedeemPopup for an earlier purchase. Each action
 * dismisses this dialog after it runs.
 */
package com.app.osi.MotivateMitra.RedeemPopup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.osi.MotivateMitra.PlayListActivity2;
import com.app.osi.MotivateMitra.R;

public class Purchase_Popup extends Dialog {

	Context context;
	ImageView cancel, purchase;
	PlayListActivity2 activity;

	public Purchase_Popup(Context context, PlayListActivity2 activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_popup);
		cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		purchase = (ImageView) findViewById(R.id.purchase);

		TextView alreadypurchased = (TextView) findViewById(R.id.alreadypurchased);
		alreadypurchased.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RedeemPopup takes the activity as both its Context and its owner. This means it
				// does not depend on this dialog, which is dismissed on the next line.
				new RedeemPopup(activity, activity).show();
				dismiss();

			}
		});
		purchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase flow itself is left to the activity; this dialog only triggers it
				// and closes.
				activity.Purchse_function();
				dismiss();
			}
		});
	}

}
