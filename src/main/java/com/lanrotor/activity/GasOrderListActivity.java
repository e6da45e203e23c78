/*
 * Shows the user's gas card orders, filtered by a status tab, and loads them from the server again
 * on every resume, tab switch or retry. addView starts a worker thread that posts the request and
 * parses the reply into a fresh list, then sends that list to the handler. The handler sets that
 * status's order count and fills the list view only if the list is still the current one. Tab
 * clicks go through onClick, which changes status, restyles the tabs with setTextView and reloads.
 * Pull-down refresh only updates the "last updated" label.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasOrderListAdapter;
import com.lanrotor.bean.GasGoodsPerson;
import com.lanrotor.bean.GasOrderListPerson;
import com.lanrotor.tools.CheckHttpTool;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.refrenshellview.PullToRefreshBase;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GasOrderListActivity
 * @Description: 加油卡订单列表界面
 * 
 */
public class GasOrderListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Edit-mode flag toggled by the edit button; here it only switches the button text and whether
	 * the delete button is shown.
	 */
	private boolean chose = false;
	private ImageButton ib_back;
	private Button btn_chose;
	private Button btn_delete;
	private LinearLayout ll_all;
	private LinearLayout ll_unpaid;
	private LinearLayout ll_non;
	private LinearLayout ll_evalu;
	private LinearLayout ll_refund;
	private TextView tv_all;// 全部
	private TextView tv_unpaid;// 待付款
	private TextView tv_non;// 未使用
	private TextView tv_evalu;
	private TextView tv_refund;// 退款
	private TextView tv_all_num;
	private TextView tv_unpaid_num;
	private TextView tv_non_num;
	private TextView tv_evalu_num;
	private TextView tv_refund_num;
	private MyProgressDialog mDialog;

	private LinearLayout ll_nonet;
	private Button btn_repeat;
	private ImageView iv_noorder;// 没有订单
	private PullToRefreshListView mListView;
	private ListView listView;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private GasOrderListAdapter adapter;
	private List<GasOrderListPerson> list;// 列表数据
	/**
	 * Sent as the request's status and echoed back as msg.arg1, so the handler knows which tab's
	 * count label to update.
	 */
	private int status = 0;// 类型 // 0全部 1待付款 2未使用 3已使用 6退款
	private String result = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the list filled by one addView thread, and arg1 is the status that thread
			// requested.
			case 0:
				@SuppressWarnings("unchecked")
				List<GasOrderListPerson> data = (List<GasOrderListPerson>) msg.obj;
				// The count goes to the tab that was requested, even if the user has since
				// switched tabs; only the selected tab's count is visible (see setTextView).
				switch (msg.arg1) {
				case 0:
					tv_all_num.setText(data.size() + "");
					break;
				case 1:
					tv_unpaid_num.setText(data.size() + "");
					break;
				case 2:
					tv_non_num.setText(data.size() + "");
					break;
				case 3:
					tv_evalu_num.setText(data.size() + "");
					break;
				case 6:
					tv_refund_num.setText(data.size() + "");
					break;
				}
				// A reply to a request that a newer addView has replaced carries an older list.
				// For example, tap Unpaid and then All quickly: the Unpaid reply only sets
				// tv_unpaid_num, and the list, adapter and dialog are left for the newer reply.
				if (data != list)
					break;
				// An empty result hides the list and shows the no-order image instead.
				if (list.size() == 0) {
					mListView.setVisibility(View.GONE);
					iv_noorder.setVisibility(View.VISIBLE);
				} else {
					iv_noorder.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// A new adapter is built over the fresh list on each successful load.
					adapter = new GasOrderListAdapter(GasOrderListActivity.this,
							list);
					listView.setAdapter(adapter);
				}

				if (mDialog != null)
					mDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_orderlist);
		initView();
		initListener();

	}

	private void initView() {
		mDialog = YouCheMeApplication.getMyProgressDialog(this);

		ib_back = (ImageButton) findViewById(R.id.gasorder_back);
		btn_chose = (Button) findViewById(R.id.gasorder_btn_chose);
		btn_delete = (Button) findViewById(R.id.gasorder_delete);
		ll_all = (LinearLayout) findViewById(R.id.gasorder_all_lin);
		ll_unpaid = (LinearLayout) findViewById(R.id.gasorder_unpaid_lin);
		ll_non = (LinearLayout) findViewById(R.id.gasorder_non_lin);
		ll_evalu = (LinearLayout) findViewById(R.id.gasorder_evalu_lin);
		ll_refund = (LinearLayout) findViewById(R.id.gasorder_refund_lin);

		tv_all = (TextView) findViewById(R.id.gasorder_all_text);
		tv_all_num = (TextView) findViewById(R.id.gasorder_all_num);
		tv_unpaid = (TextView) findViewById(R.id.gasorder_unpaid_text);
		tv_unpaid_num = (TextView) findViewById(R.id.gasorder_unpaid_num);
		tv_non = (TextView) findViewById(R.id.gasorder_non_text);
		tv_non_num = (TextView) findViewById(R.id.gasorder_non_num);
		tv_evalu = (TextView) findViewById(R.id.gasorder_evalu_text);
		tv_evalu_num = (TextView) findViewById(R.id.gasorder_evalu_num);
		tv_refund = (TextView) findViewById(R.id.gasorder_refund_text);
		tv_refund_num = (TextView) findViewById(R.id.gasorder_refund_num);

		ll_nonet = (LinearLayout) findViewById(R.id.gasorder_nonet);
		btn_repeat = (Button) findViewById(R.id.gasorder_repeat);
		iv_noorder = (ImageView) findViewById(R.id.gasorder_noorder);
		mListView = (PullToRefreshListView) findViewById(R.id.gasorder_listview);

		// Pull-up and scroll-to-end loading are turned off, so only the pull-down gesture is
		// active.
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(false);

		listView = mListView.getRefreshableView();

	}

	private void initListener() {
		ib_back.setOnClickListener(this);
		btn_chose.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		ll_unpaid.setOnClickListener(this);
		ll_non.setOnClickListener(this);
		ll_evalu.setOnClickListener(this);
		ll_refund.setOnClickListener(this);
		btn_repeat.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down does not reload data: it stamps the current time on the label and ends
				// the refresh at once.
				setLastUpdateTime();
				mListView.onPullDownRefreshComplete();// 下拉刷新结束
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button on the no-network panel: it reloads only if a network is available,
		// otherwise it keeps the panel visible.
		case R.id.gasorder_repeat:
			if (CheckHttpTool.isOpenNetwork(this)) {
				ll_nonet.setVisibility(View.GONE);
				addView();
			} else {
				ll_nonet.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.gasorder_back:
			// Ignores a rapid second tap on back.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			finish();
			break;
		case R.id.gasorder_btn_chose:
			if (chose) {
				chose = false;
				btn_chose.setText("编辑");
				btn_delete.setVisibility(View.GONE);
			} else {
				chose = true;
				btn_chose.setText("取消");
				btn_delete.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.gasorder_all_lin:
			// Tapping the tab that is already selected does nothing; any other tab switches
			// status, restyles the tabs and reloads.
			if (0 != status) {
				status = 0;
				setTextView(tv_all, tv_all_num);
				addView();
			}
			break;
		case R.id.gasorder_unpaid_lin:
			if (1 != status) {
				status = 1;
				setTextView(tv_unpaid, tv_unpaid_num);
				addView();
			}
			break;
		case R.id.gasorder_non_lin:
			if (2 != status) {
				status = 2;
				setTextView(tv_non, tv_non_num);
				addView();
			}
			break;
		case R.id.gasorder_evalu_lin:
			if (3 != status) {
				status = 3;
				setTextView(tv_evalu, tv_evalu_num);
				addView();
			}
			break;
		case R.id.gasorder_refund_lin:
			if (6 != status) {
				status = 6;
				setTextView(tv_refund, tv_refund_num);
				addView();
			}
			break;
		}
	}

	/**
	 * Resets all five tab labels to black and hides all five counts, then colours the chosen label
	 * orange and shows its count, so exactly one tab appears selected.
	 */
	private void setTextView(TextView tv, TextView num) {
		tv_all.setTextColor(getResources().getColor(R.color.black));
		tv_unpaid.setTextColor(getResources().getColor(R.color.black));
		tv_non.setTextColor(getResources().getColor(R.color.black));
		tv_evalu.setTextColor(getResources().getColor(R.color.black));
		tv_refund.setTextColor(getResources().getColor(R.color.black));

		tv_all_num.setVisibility(View.GONE);
		tv_unpaid_num.setVisibility(View.GONE);
		tv_non_num.setVisibility(View.GONE);
		tv_evalu_num.setVisibility(View.GONE);
		tv_refund_num.setVisibility(View.GONE);

		tv.setTextColor(getResources().getColor(R.color.orange));
		num.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置刷新最后一次的刷新的时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label.
		if (0 == time) {
			return "";
		}

		// Formats as month-day hour:minute, using the shared "MM-dd HH:mm" formatter.
		return mDateFormat.format(new Date(time));
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// Each load gets a new list object. The worker thread keeps it as target and keeps the
		// status as reqStatus, so a later tab switch cannot change what this thread fills or
		// reports. The handler recognises stale replies by comparing list identity.
		list = new ArrayList<GasOrderListPerson>();
		final List<GasOrderListPerson> target = list;
		final int reqStatus = status;

		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					// The request names the server method, sends the UID encrypted by DESedeCoder
					// with every '=' replaced by "$$$", and sends the status as a string.
					json.put("method", "ycmGetOilOrderListData");
					json.put("uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
					json.put("status", reqStatus + "");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// A blocking HTTP call, which is why it runs on this worker thread.
				result = YouchemeNewHttpTools.HttpPostData((json.toString()));
				Log.d("hou", "我的加油卡订单列表：" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// On "success", the "data" field holds a JSON array string. Each element has a
					// nested goodsData object, which becomes a GasGoodsPerson with empty strings
					// in two of its fields.
					if (jsonObject.getString("status").equals("success")) {
						JSONArray arr = new JSONArray(jsonObject
								.getString("data"));
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = (JSONObject) arr.get(i);
							JSONObject goodsO = o.getJSONObject("goodsData");
							GasGoodsPerson g = new GasGoodsPerson(goodsO
									.getString("id"), goodsO.getString("name"),
									"", goodsO.getString("pic"), "");
							// Every field is read with getString. A missing key throws
							// JSONException, which skips the handler message, so that load ends in
							// the error toast instead of a list.
							target.add(new GasOrderListPerson(o.getString("id"),
									o.getString("gid"), o.getString("sid"), o
											.getString("uid"), o
											.getString("weixin_id"), o
											.getString("mobile"), o
											.getString("price"), o
											.getString("num"), o
											.getString("invoice"), o
											.getString("status"), o
											.getString("create_time"), g));
						}
						// what=0 marks a loaded list, arg1 carries the requested status and obj
						// carries the filled list.
						handler.obtainMessage(0, reqStatus, 0, target).sendToTarget();

					} else {
						if (mDialog != null)
							mDialog.dismiss();
						// On a non-success status, "data" holds the message that is shown to the
						// user.
						final String message = jsonObject.getString("data");
						// Toast must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(GasOrderListActivity.this,
										message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				} catch (JSONException e) {
					// A reply that fails to parse dismisses the dialog and shows the generic
					// load-failure toast on the UI thread.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDialog != null)
								mDialog.dismiss();
							Toast.makeText(GasOrderListActivity.this,
									"数据加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded for the current tab each time the screen returns to the foreground,
		// including the first time after onCreate.
		if (CheckHttpTool.isOpenNetwork(this)) {
			ll_nonet.setVisibility(View.GONE);
			addView();
		} else {
			ll_nonet.setVisibility(View.VISIBLE);
		}

	}
}
