/*
 * Shows the list of hot-selling car models. onCreate creates the empty list and wires the back
 * button, then addView posts the "ycmGetHotBuyModelLists" request on a worker thread. The worker
 * stores the raw reply in the shared result field and sends message 0 to the handler, which runs
 * on the UI thread, parses the reply into FourBaoCarPerson entries and attaches the adapter. The
 * progress dialog is shown before the request and dismissed once the handler has processed the
 * reply.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarQueryListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarHotActivity extends BaseActivity {

	private MyProgressDialog mDialog;
	private ListView listView;
	/**
	 * Written by the worker thread before it sends message 0, and read by the handler only after
	 * that message arrives.
	 */
	private String result;// 新车热销车型获取
	private List<FourBaoCarPerson> list;// 车型信息列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_hot);
		mDialog = MyProgressDialog.createDialog(this);
		// Created before addView so the handler has a list to append to; each successful reply
		// adds to this same list.
		list = new ArrayList<FourBaoCarPerson>();
		init();
		addView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.newcar_hot_list);

		findViewById(R.id.newcar_hot_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});

	}

	/**
	 * 获取热销车型信息
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The network call runs off the UI thread, and only the handler touches views.
		new Thread() {
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("method", "ycmGetHotBuyModelLists");
					result = YouchemeNewHttpTools.HttpPostNewCarData(object
							.toString());
					Log.i("hou", "热销车型:" + result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object = new JSONObject(result);
					// On any status other than "success", the "data" field is shown as toast text
					// instead of being parsed as an array.
					if ("success".equals(object.getString("status"))) {
						JSONArray array = new JSONArray(object
								.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							// Each array element becomes one entry; the sixth argument is always
							// an empty string and the last is always false.
							list.add(new FourBaoCarPerson(obj
									.getString("model_price"), obj
									.getString("model_id"), obj
									.getString("model_name"), obj
									.getString("model_logo"), obj
									.getString("series_name"), "", false));
						}
						listView.setAdapter(new NewCarQueryListAdapter(
								NewCarHotActivity.this, list, 1));
					} else {
						Toast.makeText(NewCarHotActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after the success branch, the failure branch and a parse error, so the
				// dialog closes in all three cases.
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
