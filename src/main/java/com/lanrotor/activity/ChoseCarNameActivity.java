/*
 * Lets the user pick one car model from a list passed in as JSON and reports the choice to the
 * server before moving on. onCreate fills list from the "content" extra before init builds the
 * adapter, so the list is ready when it is first shown. The adapter and the item click listener
 * share the same CarNamePerson objects, whose ischose flag is the only record of the choice.
 * submit posts on a background thread, stores the reply in result and signals handler with message
 * 0, which parses it on the main thread.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.CarNameAdapter;
import com.lanrotor.bean.CarNamePerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险：选择车型。content是insurance/insuranceOtherInfo返回的vehicleList
 * ([{name, price}])，单选一款后用同一接口把车型名(car_name)交给服务器，
 * 成功后进入选择险种页(BaoTaoDetailActicity，extra id=terminal_uuid)。
 */
public class ChoseCarNameActivity extends BaseActivity {

	private ListView mListView;
	private CarNameAdapter adapter;
	private List<CarNamePerson> list;
	private MyProgressDialog mDialog;
	private String id = "";
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chosecarname);
		mDialog = MyProgressDialog.createDialog(this);
		list = new ArrayList<CarNamePerson>();
		// A bad or missing extra stops parsing where it fails and keeps the entries already added;
		// an empty list triggers the toast in init.
		try {
			id = getIntent().getExtras().getString("id") + "";
			JSONArray items = new JSONArray(getIntent().getExtras().getString(
					"content"));
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				list.add(new CarNamePerson(item.getString("name"), item
						.getString("price"), false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.baochose_listview);
		// The same handler is handed to the adapter, but this class reacts only to message 0.
		adapter = new CarNameAdapter(this, list, handler);
		mListView.setAdapter(adapter);
		if (list.size() == 0) {
			Toast.makeText(this, "没有匹配的车型，请返回修改品牌型号", Toast.LENGTH_LONG)
					.show();
		}
		// 单选：点中的一行选中，其余取消
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Every flag is set, not just the tapped one, so at most one model stays chosen;
				// e.g. tapping row 2 after row 0 clears row 0.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIschose(i == arg2);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.baochose_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		findViewById(R.id.baochose_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							// The loop keeps the last chosen entry; under the single-choice click
							// rule above there is at most one.
							CarNamePerson chose = null;
							for (CarNamePerson person : list) {
								if (person.isIschose()) {
									chose = person;
								}
							}
							if (chose == null) {
								Toast.makeText(ChoseCarNameActivity.this,
										"请选择车型", Toast.LENGTH_SHORT).show();
							} else {
								submit(chose.getName());
							}
						}
					}
				});
	}

	/**
	 * 把选中的车型交给服务器，回复由消息0处理
	 */
	private void submit(String name) {
		if (mDialog != null) {
			mDialog.show();
		}
		final JSONObject json = new JSONObject();
		try {
			json.put("terminal_uuid", id);
			json.put("car_name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network call runs off the main thread; result is written there and read only after
		// the handler receives message 0.
		new Thread() {
			@Override
			public void run() {
				result = BaoXianHttpTools.HttpPostData(
						"insurance/insuranceOtherInfo", json);
				Log.d("hou", "选择车型：" + result);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than "success" shows the server's data text as the error
					// and stays on this page.
					if (json.getString("status").equals("success")) {
						Intent intent = new Intent(ChoseCarNameActivity.this,
								BaoTaoDetailActicity.class);
						intent.putExtra("id", id);
						startActivity(intent);
						// 返回时回到填写车辆信息页
						finish();
					} else {
						Toast.makeText(ChoseCarNameActivity.this,
								json.getString("data"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChoseCarNameActivity.this, "提交失败，请重试",
							Toast.LENGTH_LONG).show();
				}
				// Dismissed after both the success and the error branch, so the dialog does not
				// stay up once a reply has been parsed or rejected.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
}
