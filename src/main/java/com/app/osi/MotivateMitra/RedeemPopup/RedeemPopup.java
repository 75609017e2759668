/*
 * Takes a coupon code from the user and sends it to the coupon endpoint on a background task. A
 * successful reply saves a redemption flag through Util.setCoupon and refreshes the owning
 * activity. The click handler first checks for input, then decides whether the text may be sent,
 * then checks connectivity. The fields Message and coupon_master carry the result from
 * doInBackground to onPostExecute.
 */
package com.app.osi.MotivateMitra.RedeemPopup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.osi.MotivateMitra.PlayListActivity2;
import com.app.osi.MotivateMitra.R;
import com.app.util.JSONfunctions;
import com.app.util.URL;
import com.app.util.Util;
import com.app.util.Utility;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RedeemPopup extends Dialog {

	Context context;
	EditText couponcode;
	Button btn_redeem;
	AccountManager mAccountManager;
	ProgressDialog progressDialog;
	String Responce = null;
	String Message = "";
	String coupon_master = "";
	PlayListActivity2 activity;

	public RedeemPopup(Context context, PlayListActivity2 activity) {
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
		setContentView(R.layout.redeem_coupon_popup);

		btn_redeem = (Button) findViewById(R.id.btn_redeem);
		couponcode = (EditText) findViewById(R.id.couponcode);
		btn_redeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean getaccnflag = false;
				if (couponcode.getText().toString().trim().length() != 0) {
					// A plain coupon code is accepted; an e-mail must match a Google account on the device
					if (!Util.isEmailValid(couponcode.getText().toString()
							.trim())) {
						System.out.println("Not email Id");
						getaccnflag = true;
					}
					String[] Accname = getAccountNames();
					for (int i = 0; i < Accname.length; i++) {
						// The comparison uses equals on the untrimmed text, so case and any
						// surrounding spaces must match the account name exactly.
						if (Accname[i].equals(couponcode.getText().toString())) {
							getaccnflag = true;
							break;

						}
					}
					if (Utility.isConnectingToInternet(context)) {
						if (getaccnflag) {
							new RedeemSync().execute();
						} else {
							Toast.makeText(context,
									" Please Login with gmail id",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "No Internet Connection",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Please Enter Coupon Code",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Returns the names of the device's accounts of type "com.google". With no such accounts the
	 * array is empty, so an e-mail address then never matches.
	 */
	private String[] getAccountNames() {
		mAccountManager = AccountManager.get(activity);
		Account[] accounts = mAccountManager
				.getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread. doInBackground calls the server and
	 * records the outcome in the outer fields. onPostExecute reads those fields to pick a message.
	 */
	public class RedeemSync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The code is URL-encoded as UTF-8 and appended after "coupon=". For example, "a
				// b" is sent as "a+b".
				Responce = JSONfunctions.getJSONfromURL(URL.REDEEM_COUPON + URLEncoder.encode(couponcode.getText().toString(), "UTF-8"), null);
				System.out.println("eeeeeeeeeeeee Responce "+ Responce);
				if (Responce != null) {

					JSONObject Main = new JSONObject(Responce);

					// The reply must have a "coupon_master" key. If it is missing, getString
					// throws, and the catch below treats that as a network failure.
					if (Main.getString("coupon_master").equalsIgnoreCase("coupon redeem success")) {
						Message = "True";
						Util.setCoupon(context, true);
					} else {
						// Message is not set here. The rejection text is therefore reached in
						// onPostExecute only while Message is neither "True" nor "False".
						coupon_master = "Invalid coupon code Or You are not purchased...!";
					}
				} else {
					Message = "False";
				}
			} catch (Exception e) {
				System.out.println("eeeeeeeeeeeee " + e);
				Message = "False";

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();
			// This clears any flag set during doInBackground. Only the success branch sets it
			// again, so after this method the flag is true only when Message is "True".
			Util.setCoupon(context, false);

			// Message is checked before coupon_master, so a "True" or "False" outcome always takes
			// priority over the rejection text.
			if (Message.equals("True")) {
				Toast.makeText(context, "Congratulation...! You can download Audio",Toast.LENGTH_SHORT).show();
				Util.setCoupon(context, true);
				dismiss();
				activity.UpdateView();
            } else if (Message.equals("False")) {
            	Toast.makeText(context, "Network Error Please try again",Toast.LENGTH_SHORT).show();
			} else if(coupon_master.length()!=0) {
            	Toast.makeText(context, coupon_master, Toast.LENGTH_SHORT).show();	
            }else{
            	Toast.makeText(context, "Network Error Please try again",Toast.LENGTH_SHORT).show();
            }

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(context);
			// The dialog returned by show replaces the one built above. It is the one dismissed in
			// onPostExecute.
			progressDialog = ProgressDialog.show(context, "", "Please Wait");
			super.onPreExecute();
		}

	}
}
