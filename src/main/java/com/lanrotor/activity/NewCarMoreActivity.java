/*
 * Loads the list of reduced-price car models from the server and shows it in a ListView. addView
 * posts the request on a background thread, stores the raw reply in result and sends message 0.
 * The handler then parses that reply on the main thread, fills list, sets the adapter, and
 * dismisses the progress dialog that was shown before the request.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarBuyCarlistAdapter;
import com.lanrotor.bean.NewCarBuyCarlistPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarMoreActivity extends BaseActivity {
	private MyProgressDialog mDialog;
	private String result;
	private List<NewCarBuyCarlistPerson> list;
	private ListView listView;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_more);
		mDialog = MyProgressDialog.createDialog(this);
		list = new ArrayList<NewCarBuyCarlistPerson>();
		dm = new DisplayMetrics();
		// The screen width measured here is passed to the list adapter once the data arrives.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		init();
		addView();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.newcar_more_list);
		findViewById(R.id.newcar_more_back).setOnClickListener(
				new  View.OnClickListener() {
					public void onClick(View v) {
						if(!Utils.isFastDoubleClick())
							finish();
					}
				});
	}

	/** 添加内容 **/
	private void addView() {
		if (null != mDialog) {
			mDialog.show();
		}
		// Network work runs off the main thread, and the reply reaches the handler through the
		// result field, so the message must be sent only after result is assigned.
		new Thread() {
			@Override
			public void run() {
				JSONObject post_object = new JSONObject();
				try {
					post_object.put("method", "ycmGetDepreciateCarLists");
					result = YouchemeNewHttpTools
							.HttpPostNewCarData(post_object.toString());
					Log.i("hou", "降价车型列表:" + result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/** 处理接收到的内容 **/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object = new JSONObject(result);
					// Only a "success" status is parsed as an array of cars; any other status
					// treats "data" as message text and shows it in a toast.
					if ("success".equals(object.getString("status"))) {
						JSONArray carLists_array = new JSONArray(object
								.getString("data"));
						for (int j = 0; j < carLists_array.length(); j++) {
							JSONObject item_car = (JSONObject) carLists_array
									.get(j);
							// Each element must carry all six keys; getString throws on a missing
							// one, which jumps to the catch and leaves the adapter unset.
							list.add(new NewCarBuyCarlistPerson(item_car
									.getString("model_id"), item_car
									.getString("model_logo"), item_car
									.getString("model_name"), item_car
									.getString("model_price"), item_car
									.getString("ycmdownprice"), item_car
									.getString("series_name")));
						}
						listView.setAdapter(new NewCarBuyCarlistAdapter(
								NewCarMoreActivity.this, list, dm.widthPixels));
					} else {
						Toast.makeText(NewCarMoreActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after success, failure and parse errors alike, so the dialog closes
				// whatever the reply held.
				if (null != mDialog) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};
}
