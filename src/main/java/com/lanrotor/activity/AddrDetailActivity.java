/*
 * Shows one saved address passed in through intent extras and offers four actions: go back, delete
 * the address, edit it, or make it the default. Delete and set-default run a network call on a
 * background thread, store the raw reply in the shared result field, then post message 0 or 1 to
 * the handler. The handler parses the JSON on the main thread, shows a toast, dismisses the
 * progress dialog and, on success, closes the screen. Editing forwards the same extras plus type
 * "change" to AddAddrActivity and finishes this screen.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrDetailActivity extends BaseActivity {
	private TextView tx_name, tx_phone, tx_city, tx_addr;
	/**
	 * result is written by a worker thread and read by the handler; each message is sent only
	 * after the write, so the handler parses the latest reply.
	 */
	private String result = "", id = "", areaid = "", name = "", phone = "",
			city = "", addr = "";
	private MyProgressDialog mDialog;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addr_detail);

		mDialog = MyProgressDialog.createDialog(AddrDetailActivity.this);

		init();
	}

	private void init() {
		Intent intent = this.getIntent();
		// Appending "" turns a missing "id" extra into the text "null" instead of null;
		// getExtras() itself must be non-null or init throws.
		id = intent.getExtras().getString("id") + "";

		tx_name = (TextView) findViewById(R.id.addr_detname);
		tx_phone = (TextView) findViewById(R.id.addr_detphone);
		tx_city = (TextView) findViewById(R.id.addr_detcity);
		tx_addr = (TextView) findViewById(R.id.addr_detdetail);

		// These fields keep the raw extras, possibly null, only so the edit action can pass them
		// on unchanged.
		areaid = this.getIntent().getExtras().getString("areaid");
		name = this.getIntent().getExtras().getString("name");
		phone = this.getIntent().getExtras().getString("phone");
		city = this.getIntent().getExtras().getString("city");
		addr = this.getIntent().getExtras().getString("addr");

		tx_name.setText(intent.getExtras().getString("name"));
		tx_phone.setText(intent.getExtras().getString("phone"));
		tx_city.setText(intent.getExtras().getString("city"));
		tx_addr.setText(intent.getExtras().getString("addr"));

		findViewById(R.id.addr_detback).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});

		findViewById(R.id.addr_detdelete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {

							if (mDialog != null) {
								mDialog.show();
							}
							new Thread() {
								public void run() {
									result = YouCheMeHttpTools
											.DelUserAddrDataService(
													YouCheMeApplication.UID, id);
									// Message 0 selects the delete branch in handler.
									handler.sendEmptyMessage(0);
								}
							}.start();
						}
					}
				});

		findViewById(R.id.addr_detsure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(AddrDetailActivity.this,
									AddAddrActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", "change");

							intent.putExtra("areaid", areaid);
							intent.putExtra("name", name);
							intent.putExtra("phone", phone);
							intent.putExtra("city", city);
							intent.putExtra("addr", addr);
							// FORWARD_RESULT hands the edit screen's result to whoever started
							// this activity, since this one finishes at once; AddrListActivity
							// started it with request 10011, so the list reloads when editing
							// ends.
							intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

							startActivity(intent);
							finish();
						}
					}
				});

		findViewById(R.id.addr_detset).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {

							if (mDialog != null) {
								mDialog.show();
							}
							new Thread() {
								public void run() {
									result = YouCheMeHttpTools
											.SetUserDefaultAddrService(
													YouCheMeApplication.UID, id);
									// Message 1 selects the set-default branch in handler.
									handler.sendEmptyMessage(1);
								}
							}.start();
						}
					}
				});

	}

	/**
	 * The handler is built on the main thread with the activity, so handleMessage runs there;
	 * every path in both branches dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);

					if (json.getString("status").equals("success")) {
						Toast.makeText(AddrDetailActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// AddrListActivity reloads on request code 10011 whatever the result code,
						// so this code only matters to a caller that checks it.
						setResult(10011);
						if (mDialog != null) {
							mDialog.dismiss();
						}
						finish();
					} else {
						// A non-success status shows the server's "data" text and leaves the
						// screen open so the user can retry.
						Toast.makeText(AddrDetailActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					// Reached when the reply is not JSON or lacks "status" or "data"; a failure
					// toast is shown and the screen stays open.
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(AddrDetailActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				try {
					JSONObject json = new JSONObject(result);

					if (json.getString("status").equals("success")) {
						Toast.makeText(AddrDetailActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Set-default finishes without setResult, yet the list still reloads
						// because the caller keys only on the request code.
						finish();
					} else {
						Toast.makeText(AddrDetailActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(AddrDetailActivity.this, "设置失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
