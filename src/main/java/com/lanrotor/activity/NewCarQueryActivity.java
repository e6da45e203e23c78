/*
 * Search screen for car series. On start, addView fetches hot searches and the user's history and
 * shows them in two grids padded to full rows of four. Submitting the text field, or tapping a
 * history entry, hides the query panel, shows the result panel and runs searchCarModelByOption,
 * whose matching models fill a ListView. Both requests run on background threads and pass their
 * raw replies to one main-thread handler as message 0 or 1; each request shows the progress dialog
 * first, and the handler dismisses it. Tapping a hot entry opens NewCarSericeDetailActivity for
 * that series.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.NewCarQueryAdapter;
import com.lanrotor.adapter.NewCarQueryListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyGridView;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCarQueryActivity extends BaseActivity {
	private MyProgressDialog mDialog;
	private LinearLayout ll_query;
	private LinearLayout ll_result;

	/**
	 * These back the grids and the result list; empty padding entries are appended to list_hot and
	 * list_history, so their sizes can exceed what the server sent.
	 */
	private List<FourBaoCarPerson> list_hot;
	private List<FourBaoCarPerson> list_history;
	private List<FourBaoCarPerson> list_result;
	private EditText ed_query;
	private MyGridView gv_hot;
	private MyGridView gv_history;
	private TextView tv_result;
	private ListView lv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_query);
		mDialog = MyProgressDialog.createDialog(this);
		list_hot = new ArrayList<FourBaoCarPerson>();
		list_history = new ArrayList<FourBaoCarPerson>();
		list_result = new ArrayList<FourBaoCarPerson>();
		init();
		addView();
	}

	private void init() {

		findViewById(R.id.newcar_query_cancel).setOnClickListener(
				new  View.OnClickListener() {
					public void onClick(View v) {
						if(!Utils.isFastDoubleClick())
							finish();
					}
				});
		gv_hot = (MyGridView) findViewById(R.id.newcar_query_hot);
		gv_history = (MyGridView) findViewById(R.id.newcar_query_history);
		ed_query = (EditText) findViewById(R.id.newcar_query_text);
		ll_query = (LinearLayout) findViewById(R.id.newcar_query_ll);
		ll_result = (LinearLayout) findViewById(R.id.newcar_query_result_ll);
		tv_result = (TextView) findViewById(R.id.newcar_query_result);
		lv_result = (ListView) findViewById(R.id.newcar_query_result_list);
		ed_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				s.toString().length();
			}

		});
		ed_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search action and a hardware Enter key both start the search;
				// event is null for editor actions, which is why it is checked before its key code
				// is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					ll_query.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					lv_result.setVisibility(View.VISIBLE);
					tv_result.setText("搜索“" + ed_query.getText().toString()
							+ "”相关的结果");
					// The handler appends results, so clearing here keeps rows from the previous
					// search out of the new one.
					list_result.clear();
					searchCarModelByOption();
					return true;
				}
				return false;
			}
		});

		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Padding entries are built from empty strings, so this check makes taps on them
				// do nothing.
				if (!"".equals(list_hot.get(arg2).getId())) {
					Intent intent = new Intent();
					intent.putExtra("series_id", list_hot.get(arg2).getId());
					intent.putExtra("series_name", list_hot.get(arg2).getName());
					intent.setClass(NewCarQueryActivity.this,
							NewCarSericeDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		gv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// A history tap acts like typing the name and submitting it; the name goes into
				// the text field first because searchCarModelByOption reads the query from
				// ed_query.
				if (!"".equals(list_history.get(arg2).getId())) {
					ll_query.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					lv_result.setVisibility(View.VISIBLE);
					ed_query.setText(list_history.get(arg2).getName());
					tv_result.setText("搜索“" + list_history.get(arg2).getName()
							+ "”相关的结果");
					list_result.clear();
					searchCarModelByOption();
				}
			}
		});
	}

	/** 加载热门搜索和历史 **/
	private void addView() {
		if (null != mDialog) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject post_object = new JSONObject();
					post_object.put("method", "ycmSearchSeries");
					// The uid is encoded with DESedeCoder, and every "=" in the encoded text is
					// replaced by "$$$" before it is sent.
					post_object.put(
							"uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
					String reply = YouchemeNewHttpTools
							.HttpPostNewCarData(post_object.toString());
					Log.i("hou", "搜索车系:" + reply);
					// what 0 marks the hot/history reply, and what 1 marks the search reply. Each
					// reply travels in its own message.
					handler.sendMessage(handler.obtainMessage(0, reply));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/** 查询结果 **/
	private void searchCarModelByOption() {
		if (null != mDialog) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject post_object = new JSONObject();
					post_object.put("method", "ycmSearchCarModelByOption");
					post_object.put(
							"uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
					// The query text is read on this background thread when the request is built,
					// not at the moment the search was triggered.
					post_object.put("series_name", ed_query.getText()
							.toString());
					String reply = YouchemeNewHttpTools
							.HttpPostNewCarData(post_object.toString());
					Log.i("hou", "搜索车系2:" + reply);
					handler.sendMessage(handler.obtainMessage(1, reply));
				} catch (Exception e) {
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
					// data holds an object with the arrays hotsearch and history; the hot grid's
					// adapter is set before history is parsed, so an error in the history part
					// still leaves the hot grid filled.
					JSONObject object = new JSONObject((String) msg.obj);
					if ("success".equals(object.getString("status"))) {
						JSONObject jsonObject = new JSONObject(object
								.getString("data"));
						JSONArray array_hot = new JSONArray(jsonObject
								.getString("hotsearch"));
						for (int i = 0; i < array_hot.length(); i++) {
							JSONObject item = (JSONObject) array_hot.get(i);
							list_hot.add(new FourBaoCarPerson("", item
									.getString("series_id"), item
									.getString("series_name"), "", "", "", false));
						}
						// GridView不够四个时用空项补齐
						if (list_hot.size() % 4 != 0) {
							// The loop bound is re-read after every add, so padding stops at the
							// next multiple of four: with 5 entries, 5 % 4 = 1 lets j=0 add (size
							// 6), 6 % 4 = 2 lets j=1 add (7), 7 % 4 = 3 lets j=2 add (8), then 8 %
							// 4 = 0 ends it.
							for (int j = 0; j < list_hot.size() % 4; j++) {
								list_hot.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						gv_hot.setAdapter(new NewCarQueryAdapter(
								NewCarQueryActivity.this, list_hot, 0));
						JSONArray array_history = new JSONArray(jsonObject
								.getString("history"));
						for (int i = 0; i < array_history.length(); i++) {
							JSONObject item = (JSONObject) array_history.get(i);
							// History entries take their id from the "id" key rather than
							// "series_id"; here the id only feeds the empty check, and the name is
							// what gets searched.
							list_history.add(new FourBaoCarPerson("", item
									.getString("id"), item
									.getString("series_name"), "", "", "", false));
						}
						// GridView不够四个时用空项补齐
						if (list_history.size() % 4 != 0) {
							// This is the same padding as for the hot grid, e.g. 6 entries gain
							// two empty ones to reach 8.
							for (int j = 0; j < list_history.size() % 4; j++) {
								list_history.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						gv_history.setAdapter(new NewCarQueryAdapter(
								NewCarQueryActivity.this, list_history, 0));
					} else {
						Toast.makeText(NewCarQueryActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != mDialog) {
					mDialog.dismiss();
				}
				break;
			case 1:
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					if ("success".equals(object.getString("status"))) {
						JSONArray array = new JSONArray(object
								.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							// Each result row needs model_price, model_id, model_name, model_logo
							// and series_name; a missing key throws and the adapter is not set,
							// though rows parsed before it stay in list_result.
							list_result.add(new FourBaoCarPerson(item
									.getString("model_price"), item
									.getString("model_id"), item
									.getString("model_name"), item
									.getString("model_logo"), item
									.getString("series_name"), "", false));
						}
						lv_result
								.setAdapter(new NewCarQueryListAdapter(
										NewCarQueryActivity.this, list_result, 0));
						// This is called after the adapter is set, so it measures the rows just
						// loaded.
						Utils.setListViewHeightBasedOnChildren(lv_result);
					} else {
						Toast.makeText(NewCarQueryActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// As in case 0, the dialog closes whether the search succeeded, failed or could
				// not be parsed.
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
