/*
 * Lists the car models of one series. onCreate stores the static act and reads the series id,
 * brand id and name from the intent. It then starts addView, which posts the series id on a worker
 * thread. On success the worker builds list with a leading entry carrying only name, then one
 * entry per returned model, and messages the handler. The handler binds FourBaoModelAdapter with
 * list and bid on the main thread and dismisses the progress dialog. On a non-success status the
 * data text is toasted through runOnUiThread.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.FourBaoModelAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 四保-->车型
 */
public class FourBaoModelActivity extends BaseActivity {
	
	/**
	 * 四保-->车型Activity
	 */
	public static FourBaoModelActivity act = null;
	/**
	 * Holds the intent's "id" extra, which is sent as series_id.
	 */
	private String sid = "";
	private String bid = "";
	private String name = "";
	//车型的ListView
	private ListView lv_brand;
	private String result;
	//车型集合
	private List<FourBaoCarPerson> list;
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_brand);
		act=this;
		mDialog = MyProgressDialog.createDialog(this);
		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy, and only if it still refers to this instance.
		if (act == this) {
			act = null;
		}
	}

	private void init() {
		try {
			// Appending "" turns a missing extra into the string "null" instead of a null
			// reference; a missing bundle throws and leaves the "" defaults in place.
			sid = getIntent().getExtras().getString("id")+"";
			bid = getIntent().getExtras().getString("bid")+"";
			name = getIntent().getExtras().getString("name")+"";
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.fourbao_carlist_title)).setText("选择车型");
		lv_brand = (ListView) findViewById(R.id.fourbao_brand_listview);
		findViewById(R.id.fourbao_brand_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 根据网络请求获取车型数据
	 */
	private void addView() {
		if (mDialog != null) {
			//如果对话框不为空，则显示出来
			mDialog.show();
		}
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("method", "ycmGetCarModelListData");
					jsonObject.put("series_id", sid);
					result = YouchemeFourSHttpTools.HttpPostData(jsonObject
							.toString());
					Log.i("hou", "选择车系："+result);
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("status").equals("success")) {
							list = new ArrayList<FourBaoCarPerson>();
                            // The first entry carries only the name, with empty ids and false; a
                            // reply with two models therefore gives a list of three.
                            list.add(new FourBaoCarPerson(name, "", "", "", "", "", false));
							JSONArray lists = new JSONArray(object
									.getString("data"));
							for (int i = 0; i < lists.length(); i++) {
								JSONObject json = (JSONObject) lists.get(i);
								list.add(new FourBaoCarPerson(name, json
										.getString("model_id"), json
										.getString("model_name"), json
										.getString("series_id"), "", "", false));
							}
							handler.sendEmptyMessage(0);
						} else {
							// Toast 只能在主线程显示
							final String message = object.getString("data");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast
											.makeText(FourBaoModelActivity.this,
													message,
													Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Exceptions while building or binding the adapter are swallowed, so the
					// dialog below is still dismissed.
					FourBaoModelAdapter adapter = new FourBaoModelAdapter(
							FourBaoModelActivity.this, list,bid);
					lv_brand.setAdapter(adapter);
				} catch (Exception e) {
				}

				if (mDialog != null) {
					mDialog.dismiss();
				}

				break;

			default:
				break;
			}
		};
	};
}
