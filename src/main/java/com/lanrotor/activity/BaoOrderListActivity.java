/*
 * Lists the user's insurance orders filtered by one of three tabs, whose buttons set status to 1,
 * 2 or 3 and reload. addView clears the list, tags the request with a new loadId and posts the
 * status to "order/insuranceOrderList" on a worker thread. The worker parses the reply into
 * BaoOrderPerson items and hands them to the handler with that tag. The handler drops replies
 * whose tag is no longer current, then fills the list or shows the empty-order image. The list
 * also reloads in onRestart, while pulling down only updates the last-refresh label.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.BaoorderListAdapter;
import com.lanrotor.bean.BaoOrderPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.refrenshellview.PullToRefreshBase;
import com.lanrotor.view.refrenshellview.PullToRefreshBase.OnRefreshListener;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoOrderListActivity extends BaseActivity implements
		OnClickListener {
	public static BaoOrderListActivity act = null;
	private ImageButton ib_back;
	private Button btn_all, btn_unpaid, btn_complete;
	private PullToRefreshListView mListView;
	private ListView listview;
	private List<BaoOrderPerson> list;
	private BaoorderListAdapter adapter;
	private MyProgressDialog mDialog;
	/**
	 * Formats the pull-to-refresh label as month-day and 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ImageView iv_noorder;
	/**
	 * Sent as the query value; it starts at 1, which matches the all tab.
	 */
	private int status = 1;
	/**
	 * Counter identifying the newest load; replies carrying an older value are discarded.
	 */
	private int loadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_orderlist);
		act = this;
		mDialog = MyProgressDialog.createDialog(this);
		initView();
		initListener();
	}

	private void initView() {
		list = new ArrayList<BaoOrderPerson>();
		ib_back = (ImageButton) findViewById(R.id.baoorderlist_back);
		btn_all = (Button) findViewById(R.id.baoxian_all);
		btn_unpaid = (Button) findViewById(R.id.baoxian_unpaid);
		btn_complete = (Button) findViewById(R.id.baoxian_complete);
		mListView = (PullToRefreshListView) findViewById(R.id.baoorderlist_listview);
		// Pull-up and scroll loading are off, so pull-down is the only refresh gesture.
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(false);
		listview = mListView.getRefreshableView();
		iv_noorder = (ImageView) findViewById(R.id.baoorderlist_noorder);
	}

	private void initListener() {
		ib_back.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_unpaid.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		// 下拉刷新设置
		mListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down only stamps the time and ends the refresh; it does not call
						// addView.
						setLastUpdateTime();
						mListView.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		addView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.baoorderlist_back:
			if (!Utils.isFastDoubleClick())
				finish();
			break;
		case R.id.baoxian_all:
			if (!Utils.isFastDoubleClick()) {
				// setButton resets all three tabs to the unselected look before the clicked tab is
				// highlighted. Each tab reloads even if it was already selected.
				setButton();
				btn_all.setBackgroundResource(R.drawable.button_left_orange);
				btn_all.setTextColor(getResources().getColor(R.color.white));
				if (1 != status) {
					status = 1;
				}
				addView();
			}
			break;
		case R.id.baoxian_unpaid:
			if (!Utils.isFastDoubleClick()) {
				setButton();
				btn_unpaid.setBackgroundColor(getResources().getColor(
						R.color.orange));
				btn_unpaid
						.setTextColor(getResources().getColor(R.color.white));
				if (2 != status) {
					status = 2;
				}
				addView();
			}
			break;
		case R.id.baoxian_complete:
			if (!Utils.isFastDoubleClick()) {
				setButton();
				btn_complete.setBackgroundResource(R.drawable.button_right_orange);
				btn_complete.setTextColor(getResources().getColor(R.color.white));
				if (3 != status) {
					status = 3;
				}
				addView();
			}
			break;
		}
	}

	protected void addView() {
		if (mDialog != null)
			mDialog.show();
		// Clearing the list and notifying first empties the visible list while the new request
		// runs.
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Example: a load starts with id 1, then the user switches tab and starts id 2, then the
		// reply for 1 arrives. Its arg1 of 1 differs from loadId 2, so the handler skips it.
		final int id = ++loadId;
		new Thread() {
			@Override
			public void run() {
				final List<BaoOrderPerson> items = new ArrayList<BaoOrderPerson>();
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("query", status + "");
					String result = BaoXianHttpTools.HttpPostData(
							"order/insuranceOrderList", jsonObject);
					// Logs the reply in two halves, split at half its length.
					Log.i("hou",
							"车险订单列表："
									+ result.substring(0, result.length() / 2));
					Log.i("hou",
							"车险订单列表："
									+ result.substring(result.length() / 2));
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						JSONArray array = new JSONArray(object
								.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							items.add(new BaoOrderPerson(item
									.getString("create_time"), item
									.getString("logo_url"), item
									.getString("name"), item
									.getString("order_id"), item
									.getString("platform_code"), item
									.getString("platform_name"), item
									.getString("status"), item
									.getString("total"), item
									.getString("car_number")));
						}
						// Items are built off the UI thread and passed as msg.obj, so the shared
						// list is changed only in handleMessage.
						handler.obtainMessage(0, id, 0, items).sendToTarget();
					} else {
						// The non-success path shows the server's data text and does not check
						// loadId.
						if (mDialog != null)
							mDialog.dismiss();
						final String message = object.getString("data");
						// Toasts must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BaoOrderListActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A parse failure for a superseded load is ignored, leaving the dialog
							// to the newer load.
							if (id != loadId)
								return;
							if (mDialog != null)
								mDialog.dismiss();
							Toast.makeText(BaoOrderListActivity.this,
									"数据解析失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Stale replies are dropped without touching the list or dismissing the dialog,
				// which the current load will close.
				if (msg.arg1 != loadId)
					break;
				list.addAll((List<BaoOrderPerson>) msg.obj);
				// An empty result hides the list and shows the no-order image.
				if (list.size() == 0) {
					listview.setVisibility(View.GONE);
					iv_noorder.setVisibility(View.VISIBLE);
				} else {
					iv_noorder.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				// The adapter is created once around the shared list; later loads refill the same
				// list and only notify it.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				else {
					adapter = new BaoorderListAdapter(BaoOrderListActivity.this,
							list);
					listview.setAdapter(adapter);
				}
				if (mDialog != null)
					mDialog.dismiss();
				break;
			}
		}

	};

	/**
	 * set button
	 */
	protected void setButton() {
		btn_all.setBackgroundResource(R.drawable.button_left_white_orange);
		btn_unpaid.setBackgroundResource(R.drawable.button_white_orange);
		btn_complete.setBackgroundResource(R.drawable.button_right_white_orange);
		btn_all.setTextColor(getResources().getColor(R.color.orange_transparent));
		btn_unpaid.setTextColor(getResources().getColor(R.color.orange_transparent));
		btn_complete.setTextColor(getResources().getColor(R.color.orange_transparent));
	}

	// / <summary>
	// / Set last update time string
	// / </summary>
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the current tab.
		addView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (act == this)
			act = null;
	}
}
