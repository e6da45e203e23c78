/*
 * Shows the user's coupons split into a valid tab and an expired tab. When opened with a type
 * extra, it also lets the user pick one valid coupon to return to the caller. addView shows the
 * dialog and fetches on a worker thread, either all of the user's coupons or only those for the
 * product in gid. The worker parses the reply into two local lists and three counters, hands the
 * lists to the activity fields on the main thread, then posts message 0. That handler fills the
 * counter texts and builds the adapter for the current tab through setListView, and switching tabs
 * flips useful and fetches again.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CouponsListAdapter;
import com.lanrotor.bean.CouponsPerson;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListActivity extends BaseActivity {

	private TextView tx_usenum, tx_unusenum, tx_num;
	private ListView mListView;
	private CouponsListAdapter adapter;
	private List<CouponsPerson> list_useful;
	private List<CouponsPerson> list_unuseful;
	/**
	 * True while the valid tab is shown. It picks which list setListView hands to the adapter, and
	 * when false it blocks picking.
	 */
	private boolean useful = true;
	private String result = "", validCount = "", expireCount = "", type = "",
			isExpiringCount = "";
	private LinearLayout lin_unuseful, lin_useful;
	private MyProgressDialog mDialog;
	private String gid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons);
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	/**
	 * The adapter also receives type and useful, so the same adapter class draws both tabs and
	 * both screen modes.
	 */
	protected void setListView() {

		if (useful) {

			adapter = new CouponsListAdapter(this, list_useful, type, useful);

		} else {

			adapter = new CouponsListAdapter(this, list_unuseful, type, useful);
		}
		mListView.setAdapter(adapter);
	}

	private void init() {
		try {
			// Appending "" turns a missing key into the text "null" rather than empty. Only when
			// there are no extras at all does the call throw; both fields then stay empty, so the
			// screen lists the user's own coupons and taps do nothing.
			type = getIntent().getExtras().getString("type") + "";
			gid = getIntent().getExtras().getString("gid") + "";
		} catch (Exception e) {
		}
		tx_num = (TextView) findViewById(R.id.coupons_numuseful);
		tx_usenum = (TextView) findViewById(R.id.coupons_usefulnum);
		tx_unusenum = (TextView) findViewById(R.id.coupons_unusefulnum);
		mListView = (ListView) findViewById(R.id.coupons_listview);

		findViewById(R.id.coupons_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		findViewById(R.id.coupons_useful).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Each tab reloads only when it is not already the current one, so
						// repeated taps on the same tab do not fetch again.
						if (!useful) {

							useful = true;
							addView();
						}
					}
				});

		findViewById(R.id.coupons_unuseful).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (useful) {

							useful = false;
							addView();
						}
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Picking works only in pick mode on the valid tab. The tapped row index is used
				// directly on list_useful, the list the valid-tab adapter was built from.
				if (type.equals("") || !useful) {

					return;
				}

				Intent intent = new Intent();
				intent.putExtra("id", list_useful.get(arg2).getId());
				intent.putExtra("money", list_useful.get(arg2).getValue());
				intent.putExtra("name", list_useful.get(arg2).getName());
				// Hands the chosen coupon's id, value and name back to the calling activity under
				// result code 10012 and closes this screen.
				CouponsListActivity.this.setResult(10012, intent);
				finish();
			}

		});

		addView();

	}

	private void addView() {

		if (mDialog != null) {
			mDialog.show();
		}

		new Thread() {
			@Override
			public void run() {
				// The lists are built locally and assigned to the fields only on the main thread,
				// so the adapter never sees a list while the worker is still filling it.
				final List<CouponsPerson> list_useful = new ArrayList<CouponsPerson>();
				final List<CouponsPerson> list_unuseful = new ArrayList<CouponsPerson>();

				// An empty type asks for every coupon of the user; otherwise only the coupons for
				// the product in gid are requested.
				if (type.equals("")) {

					result = YouCheMeHttpTools
							.GetUserCouponListData(YouCheMeApplication.UID);
				} else {

					result = YouCheMeHttpTools.GetGoodsCouponListData(
							YouCheMeApplication.UID, gid);
					Log.e("hou", YouCheMeApplication.UID + "||" + gid);
				}

				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						JSONObject jsonObject = new JSONObject(
								json.getString("data"));
						JSONArray item_useful = new JSONArray(
								jsonObject.getString("validData"));
						JSONArray item_unuseful = new JSONArray(
								jsonObject.getString("expireData"));
						// The three counters are kept as text and shown as received. They are set
						// before the runOnUiThread hop below, so they are ready when message 0 is
						// handled.
						validCount = jsonObject.getString("validCount");
						expireCount = jsonObject.getString("expireCount");
						isExpiringCount = jsonObject
								.getString("isExpiringCount");
						JSONObject item = null;
						for (int i = 0; i < item_useful.length(); i++) {

							item = (JSONObject) item_useful.get(i);
							// Each coupon entry must carry all ten keys. A missing one throws
							// JSONException, the catch closes the dialog, and the activity's lists
							// stay as they were.
							list_useful
									.add(new CouponsPerson(item.getString("id"),
											item.getString("uid"), item
													.getString("type"), item
													.getString("name"), item
													.getString("value"), item
													.getString("first_rule"),
											item.getString("second_rule"),
											item.getString("status"), item
													.getString("start_time"),
											item.getString("end_time")));
						}
						for (int i = 0; i < item_unuseful.length(); i++) {

							item = (JSONObject) item_unuseful.get(i);
							list_unuseful.add(new CouponsPerson(item
									.getString("id"),
									item.getString("uid"), item
											.getString("type"), item
											.getString("name"), item
											.getString("value"), item
											.getString("first_rule"), item
											.getString("second_rule"), item
											.getString("status"), item
											.getString("start_time"), item
											.getString("end_time")));
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Both lists are replaced together, so the tab not being shown
								// also gets the fresh data.
								CouponsListActivity.this.list_useful = list_useful;
								CouponsListActivity.this.list_unuseful = list_unuseful;
								handler.sendEmptyMessage(0);
							}
						});
					} else {

						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Toasts need the UI thread
						final String message = json.getString("data");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CouponsListActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// Reads the counters set by the last successful fetch; setListView then draws
				// whichever tab useful currently names.
				tx_num.setText("您有" + isExpiringCount + "张优惠券即将到期");
				tx_usenum.setText("（" + validCount + "）");
				tx_unusenum.setText("（" + expireCount + "）");
				setListView();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}

	};
}
