/*
 * Lists car brands grouped by initial letter. A worker thread posts a "ycmGetCarBrandListData"
 * request and parses the reply itself: for each letter A to Z present in the data object it adds a
 * header entry and then one entry per brand under that letter. Message 0 then lets the handler
 * attach the adapter on the main thread. On a non-success status the server message is toasted and
 * message 1 only closes the progress dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.FourBaoBrandAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌页面
 * 
 */
public class FourBaoBrandActivity extends BaseActivity {
	private MyProgressDialog mDialog;
	private ListView lv_brand;
	public static FourBaoBrandActivity act = null;
	private String result;
	private TextView tx_title;
	private List<FourBaoCarPerson> list;
	/**
	 * Fixes the walk order, so the list is alphabetical whatever order the keys have in the JSON;
	 * letters with no key are skipped.
	 */
	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_brand);
		act = this;
		mDialog = MyProgressDialog.createDialog(act);
		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		tx_title = (TextView) findViewById(R.id.fourbao_carlist_title);
		tx_title.setText("选择品牌");
		lv_brand = (ListView) findViewById(R.id.fourbao_brand_listview);
		findViewById(R.id.fourbao_brand_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {

				try {
					{
						JSONObject json = new JSONObject();
						json.put("method", "ycmGetCarBrandListData");
						result = YouchemeFourSHttpTools.HttpPostData(json
								.toString());
						Log.d("hou", "add:" + result);
						try {
							JSONObject json2 = new JSONObject(result);
							if (json2.getString("status").equals("success")) {
								// A fresh list is built for each request and reaches the adapter
								// only after message 0.
								list = new ArrayList<FourBaoCarPerson>();
								JSONObject json3 = new JSONObject(json2
										.getString("data"));
								for (int i = 0; i < letters.length; i++) {
									// A failure inside one letter ends only that letter: if the
									// third brand under "B" lacks "brand_pic", the "B" header and
									// the first two brands stay and the walk continues with "C".
									try {
										if (json3.has(letters[i])) {
											// Section header entry: it holds only the letter, with
											// empty id, name and picture.
											list.add(new FourBaoCarPerson(
													letters[i], "", "", "",
													"", "", false));
											JSONArray array2 = new JSONArray(
													json3.getString(letters[i]));
											for (int j = 0; j < array2.length(); j++) {
												JSONObject json4 = (JSONObject) array2
														.get(j);
												list.add(new FourBaoCarPerson(
														letters[i], json4
																.getString("brand_id"),
														json4.getString("brand_name"),
														json4.getString("brand_pic"),
														"", "", false));
											}
										}
									} catch (Exception e) {
									}
								}
								handler.sendEmptyMessage(0);
							} else {
								final String message = json2.getString("data");
								// Toasts can only be shown from the UI thread
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(FourBaoBrandActivity.this,
												message,
												Toast.LENGTH_SHORT).show();
									}
								});
								// Message 1 only dismisses the dialog; the list stays empty.
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON ends the same way as a non-success
							// status, minus the toast.
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so setting the adapter here is done on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					FourBaoBrandAdapter adapter = new FourBaoBrandAdapter(
							FourBaoBrandActivity.this, list);
					lv_brand.setAdapter(adapter);
				} catch (Exception e) {

				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}

		};

	};
}
