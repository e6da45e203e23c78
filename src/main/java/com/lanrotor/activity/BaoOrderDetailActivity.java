/*
 * Shows a saved insurance order parsed from the JSON "content" extra, lets the user pick a mailing
 * address on another screen, and submits the order. init fills the views and wires the buttons.
 * The picked address comes back through onActivityResult into addrid, which the confirm button
 * needs before it posts. The confirm button posts "order/submit" on a worker thread, stores the
 * reply in result, and signals the handler. The handler then opens payment or the order list and
 * closes the earlier screens of the flow through their static act references.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.BaoTaoAdapter;
import com.lanrotor.bean.BaoTaoDetailPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoOrderDetailActivity extends BaseActivity {

	private TextView tx_baodata, tx_city, tx_engine, tx_frame, tx_guohutime,
			tx_idnumber, tx_isguohu, tx_jqprice, tx_license, tx_mobile,
			tx_name, tx_carname, tx_price, tx_regdata, tx_syprice, 
			tx_addrname, tx_addrmobile, tx_addrcity, tx_licensetx;
	private ImageView img_guohu;
	private LinearLayout lin_addr, lin_guohu;
	private ListView mListView;
	private MyProgressDialog mDialog;
	private List<BaoTaoDetailPerson> list_tao;
	/**
	 * Lets other screens finish this one. It is set in onCreate and cleared in onDestroy only if
	 * it still points here, so an older instance being destroyed does not clear a newer one.
	 */
	public static BaoOrderDetailActivity act = null;
	/**
	 * content is the order JSON passed by the launching intent. result is written by the submit
	 * thread and read by the handler once message 0 arrives.
	 */
	private String content = "", result = "";
	/**
	 * id is sent as terminal_uuid. addrid stays empty until an address is picked, and the confirm
	 * button refuses to submit while it is empty.
	 */
	private String id = "", addrid = "";

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A success reply carries "data" as an encoded JSON object. A failure reply
					// carries it as plain text for the toast.
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						Log.e("hou", json.toString());
						JSONObject data = new JSONObject(json.getString("data"));
						// Status "1" opens payment with order_id and flag "0". Any other status
						// goes to the order list instead.
						if (data.getString("status").equals("1")) {
							Intent intent = new Intent(
									BaoOrderDetailActivity.this,
									BaoXianPayActivity.class);
							intent.putExtra("id", data.getString("order_id"));
							intent.putExtra("flag", "0");
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									BaoOrderDetailActivity.this,
									BaoOrderListActivity.class);
							startActivity(intent);
						}
						// Each earlier screen is finished only if its static reference is still
						// set, since any of them may already be gone.
						if (BaoxianActivity.act != null) {
							BaoxianActivity.act.finish();
						}
						if (BaoxianDetailActivity.act != null) {
							BaoxianDetailActivity.act.finish();
						}
						if (BaoxianTaocanActivity.act != null) {
							BaoxianTaocanActivity.act.finish();
						}
						if (BaoTaoDetailActicity.act != null) {
							BaoTaoDetailActicity.act.finish();
						}
						finish();
					} else {
						// On a failed status, "data" carries the text shown to the user.
						Toast.makeText(BaoOrderDetailActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after a failed status and after a parse error, because
				// the catch block falls through to here.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoorderdetail);
		BaoOrderDetailActivity.act = this;
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		list_tao = new ArrayList<BaoTaoDetailPerson>();
		// getExtras() is dereferenced directly, so the starting intent has to supply the extras.
		id = getIntent().getExtras().getString("id");
		mListView = (ListView) findViewById(R.id.baoorder_listview);
		content = getIntent().getExtras().getString("content");
		tx_addrcity = (TextView) findViewById(R.id.baoorder_addrtext);
		tx_addrmobile = (TextView) findViewById(R.id.baoorder_addrmobile);
		tx_addrname = (TextView) findViewById(R.id.baoorder_addrname);
		tx_baodata = (TextView) findViewById(R.id.baoorder_data);
		tx_city = (TextView) findViewById(R.id.baoorder_city);
		tx_engine = (TextView) findViewById(R.id.baoorder_engine);
		tx_frame = (TextView) findViewById(R.id.baoorder_frame);
		tx_guohutime = (TextView) findViewById(R.id.baoorder_guohutime);
		tx_idnumber = (TextView) findViewById(R.id.baoorder_idnumber);
		tx_isguohu = (TextView) findViewById(R.id.baoorder_isguohu);
		tx_jqprice = (TextView) findViewById(R.id.baoorder_jq);
		tx_license = (TextView) findViewById(R.id.baoorder_license);
		tx_mobile = (TextView) findViewById(R.id.baoorder_mobile);
		tx_name = (TextView) findViewById(R.id.baoorder_name);
		tx_carname = (TextView) findViewById(R.id.baoorder_carname);
		tx_price = (TextView) findViewById(R.id.baoorder_price);
		tx_regdata = (TextView) findViewById(R.id.baoorder_regist);
		tx_syprice = (TextView) findViewById(R.id.baoorder_sy);
		tx_licensetx = (TextView) findViewById(R.id.baoorder_license_text);
		img_guohu = (ImageView) findViewById(R.id.baoorder_timeimg);
		lin_addr = (LinearLayout) findViewById(R.id.baoorder_addr);
		lin_guohu = (LinearLayout) findViewById(R.id.baoorder_timelin);
		try {
			JSONObject json = new JSONObject(content);
			// Nested values are read with getString and parsed again, so "info",
			// "insuranceOrderInfo" and "risks" may arrive either as nested JSON or as encoded
			// strings.
			JSONObject jsonObject = new JSONObject(json.getString("info"));
			JSONObject orderInfo = new JSONObject(
					jsonObject.getString("insuranceOrderInfo"));
			JSONArray jsonArray = new JSONArray(
					jsonObject.getString("risks"));
			// Each risk becomes one list row holding its summary, premium and value, kept in
			// server order.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject risk = (JSONObject) jsonArray.get(i);
				list_tao.add(new BaoTaoDetailPerson(risk.getString("summary"),
						risk.getString("premium"), risk.getString("value")));
			}
			BaoTaoAdapter madapter = new BaoTaoAdapter(BaoOrderDetailActivity.this, list_tao);
			mListView.setAdapter(madapter);
			// Runs after setAdapter so the helper can measure the rows the adapter now supplies.
			Utils.setListViewHeightBasedOnChildren(mListView);
			tx_baodata.setText(orderInfo.getString("start_date"));
			tx_city.setText(orderInfo.getString("city_name"));
			tx_engine.setText(orderInfo.getString("engine_no"));
			tx_frame.setText(orderInfo.getString("frame_no"));
			tx_idnumber.setText(orderInfo.getString("identify"));
			// The two premium totals and "total" come from the top-level info object, not from
			// insuranceOrderInfo.
			tx_jqprice.setText(jsonObject.getString("jqTaxPremium"));
			// The first character of the plate number is shown separately
			tx_license.setText(orderInfo.getString("car_number").substring(1));
			// The label gets the first character of the plate and the field above gets the rest,
			// so a seven-character plate splits into 1 + 6.
			tx_licensetx.setText(orderInfo.getString("car_number").substring(0, 1));
			tx_mobile.setText(orderInfo.getString("mobile"));
			tx_name.setText(orderInfo.getString("car_ownername"));
			tx_price.setText(jsonObject.getString("total"));
			tx_regdata.setText(orderInfo.getString("enroll_date"));
			tx_syprice.setText(jsonObject.getString("biz_total"));
			// Only the value "2" gives the "否" text and leaves the transfer row and image hidden.
			// Any other value shows "是", reveals both and fills in transfer_date.
			if (orderInfo.getString("transfer_flag").equals("2")) {
				tx_isguohu.setText("否");
			} else {
				tx_isguohu.setText("是");
				lin_guohu.setVisibility(View.VISIBLE);
				img_guohu.setVisibility(View.VISIBLE);
				tx_guohutime.setText(orderInfo.getString("transfer_date"));
			}
			tx_carname.setText(orderInfo.getString("car_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		findViewById(R.id.baoorder_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Ignores a second tap that comes too soon after the last one.
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		lin_addr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(BaoOrderDetailActivity.this,
							AddrListActivity.class);
					intent.putExtra("type", "baoxian");
					// Request code 10016 must match the check in onActivityResult for the picked
					// address to be applied.
					startActivityForResult(intent, 10016);
				}
			}
		});
		findViewById(R.id.baoorder_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							if (!addrid.equals("")) {
								if (mDialog != null) {
									mDialog.show();
								}
								// The network call runs off the main thread. The reply is handed
								// back through result and message 0.
								new Thread() {
									public void run() {
										JSONObject jjsonObject = new JSONObject();
										try {
											jjsonObject.put("terminal_uuid", id);
											jjsonObject.put("addr_id", addrid);
											result = BaoXianHttpTools
													.HttpPostData(
															"order/submit",
															jjsonObject);
											handler.sendEmptyMessage(0);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else {
								Toast.makeText(BaoOrderDetailActivity.this,
										"请选择保单邮寄地址", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the address screen closes without returning an intent. resultCode is
		// not checked, so any returned intent is applied.
		if (requestCode == 10016 && data != null) {
			addrid = new StringBuilder(String.valueOf(data
					.getStringExtra("id"))).toString();
			tx_addrcity.setText(new StringBuilder(String.valueOf(data
					.getStringExtra("city"))).toString());
			tx_addrname.setText(new StringBuilder(String.valueOf(data
					.getStringExtra("name"))).toString());
			tx_addrmobile.setText(new StringBuilder(String.valueOf(data
					.getStringExtra("mobile"))).toString());
		}
	}
}
