/*
 * Lists the user's saved addresses and either returns a chosen one to the caller or opens its
 * detail screen. The optional "type" extra picks the mode: "baoxian" and "newcar" return the
 * tapped address with result code 10016, and any other value opens AddrDetailActivity. addView
 * fetches the list on a worker thread, parses it into a fresh list of AddrItemPerson and posts
 * message 0 so the handler binds the adapter on the main thread. The add and detail screens both
 * start with request 10011, and onActivityResult reloads the list when that request returns.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.AddrListAdapter;
import com.lanrotor.bean.AddrItemPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrListActivity extends BaseActivity {
	private ListView listView;
	private String result = "", type = "";
	private AddrItemPerson person;
	private List<AddrItemPerson> list;
	private MyProgressDialog mDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaddr);

		mDialog = MyProgressDialog.createDialog(AddrListActivity.this);

		init();
	}

	private void init() {
		// 判断是否是只返回地址，购买保险和新车试驾
		try {
			// With no extras, getExtras() returns null and the exception is swallowed, leaving
			// type as "" so taps open the detail screen.
			type = getIntent().getExtras().getString("type");
		} catch (Exception e) {
		}

		listView = (ListView) findViewById(R.id.addr_listview);

		findViewById(R.id.addr_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});

		findViewById(R.id.addr_add).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(AddrListActivity.this,
							AddAddrActivity.class);
					// Request 10011 makes onActivityResult reload the list after an address is
					// added.
					startActivityForResult(intent, 10011);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					if (type.equals("baoxian")) {
						Intent intent = new Intent(AddrListActivity.this,
								BaoOrderDetailActivity.class);
						// arg2 is the tapped position, which indexes list because the adapter was
						// built from that same list.
						intent.putExtra("id", list.get(arg2).getId());
						intent.putExtra("name", list.get(arg2)
								.getContact_user());
						intent.putExtra("mobile", list.get(arg2).getMobile());
						// The four parts are joined with no separator, e.g. "A" + "B" + "C" + "D"
						// gives "ABCD".
						intent.putExtra("city", list.get(arg2).getProviceData()
								+ list.get(arg2).getCityData()
								+ list.get(arg2).getAreaData()
								+ list.get(arg2).getStreet());
						// The caller receives result code 10016 together with this intent; its
						// component class is not needed for delivery.
						setResult(10016, intent);
						finish();
					} else if (type.equals("newcar")) {
						Intent intent = new Intent(AddrListActivity.this,
								NewCarModelDetialAppointmentActivity.class);
						intent.putExtra("id", list.get(arg2).getId());
						intent.putExtra("name", list.get(arg2)
								.getContact_user());
						intent.putExtra("mobile", list.get(arg2).getMobile());
						intent.putExtra("city", list.get(arg2).getProviceData()
								+ list.get(arg2).getCityData()
								+ list.get(arg2).getAreaData()
								+ list.get(arg2).getStreet());
						setResult(10016, intent);
						finish();
					} else {

						Intent intent = new Intent(AddrListActivity.this,
								AddrDetailActivity.class);
						intent.putExtra("id", list.get(arg2).getId());

						intent.putExtra("areaid", list.get(arg2).getArea_id());
						intent.putExtra("name", list.get(arg2)
								.getContact_user());
						intent.putExtra("phone", list.get(arg2).getMobile());
						// Detail mode passes only the city name and the street, not the joined
						// full address used by the other two modes.
						intent.putExtra("city", list.get(arg2).getCityData());
						intent.putExtra("addr", list.get(arg2).getStreet());

						startActivityForResult(intent, 10011);
					}

				}
			}
		});

		addView();
	}

	/**
	 * addView also runs from onActivityResult; each call starts a new thread and replaces list.
	 */
	private void addView() {

		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				result = YouCheMeHttpTools
						.GetUserAddrListService(YouCheMeApplication.UID);
				try {
					JSONObject json = new JSONObject(result);

					// list is replaced before the status check, so a failure status leaves it
					// empty, but the adapter is not rebound in that case.
					list = new ArrayList<AddrItemPerson>();

					if (json.getString("status").equals("success")) {
						JSONArray items = new JSONArray(json.getString("data"));
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = (JSONObject) items.get(i);
							// proviceData, cityData and areaData arrive as nested JSON strings,
							// and each is parsed only for its "name".
							JSONObject item_p = new JSONObject(
									item.getString("proviceData"));
							JSONObject item_c = new JSONObject(
									item.getString("cityData"));
							JSONObject item_a = new JSONObject(
									item.getString("areaData"));

							person = new AddrItemPerson(item.getString("id"),
									item.getString("contact_user"),
									item.getString("mobile"),
									item.getString("area_id"),
									item.getString("street"),
									item.getString("is_default"),
									item_p.getString("name"),
									item_c.getString("name"),
									item_a.getString("name"));

							list.add(person);

						}
						// The adapter is bound only after every item has been parsed, so the list
						// never shows a partial result.
						handler.sendEmptyMessage(0);
					} else {
						final String data = json.getString("data");
						// UI work has to run on the main thread
						runOnUiThread(new Runnable() {
							public void run() {
								if (mDialog != null) {
									mDialog.dismiss();
								}
								Toast.makeText(AddrListActivity.this, data,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					// A parse error at the top level or in any single item abandons the whole load
					// without a toast.
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Message 0 is the only case, sent once the list is fully built.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AddrListAdapter adapter = new AddrListAdapter(
						AddrListActivity.this, list);
				listView.setAdapter(adapter);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, triggers a reload, since only the request code is
		// checked.
		if (requestCode == 10011) {
			addView();
		}
	}
}
