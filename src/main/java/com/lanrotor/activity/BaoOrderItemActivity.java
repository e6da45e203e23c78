/*
 * Shows the detail of one insurance order whose id arrives as the "id" intent extra. init binds
 * every view and then calls addView, which shows the progress dialog and posts the id to
 * "order/insuranceOrderDetail" on a worker thread. The worker leaves the raw reply in the reuslt
 * field and sends message 0, and the handler parses it on the thread that created the activity.
 * The handler fills the address, vehicle, owner, price and three risk-list sections, and hides
 * sections that have no data. It shows the pay button only for orders in status "1"; that button
 * opens BaoXianPayActivity for the same order.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.BaoRiskAdapter;
import com.lanrotor.bean.BaoRiskPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoOrderItemActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance, set in onCreate and cleared in onDestroy.
	 */
	public static BaoOrderItemActivity act = null;
	private ImageButton ib_back;
	private TextView tv_ycmprice, tv_scprice, tv_orderid;
	/**
	 * Read from the intent in init, sent in the detail request, and forwarded to the payment
	 * screen.
	 */
	private String order_id;
	private ImageView iv_logo;
	private LinearLayout ll_ycm, ll_sc, ll_orderid, ll_qz, ll_base,
			ll_addition, ll_deductible;
	private Button btn_sure;
	/**
	 * Reassigned for each non-empty risk list, so after parsing it refers to the last adapter
	 * built; each ListView keeps its own adapter through setAdapter.
	 */
	private BaoRiskAdapter adapter;
	private List<BaoRiskPerson> list_base, list_addition, list_deductible;
	private ListView lv_base, lv_addition, lv_deductible;
	private TextView tv_addrtext, tv_addrname, tv_addrmobile, tv_city,
			tv_license_text, tv_license, tv_name, tv_isguohu, tv_idnumber,
			tv_mobile, tv_frame, tv_engine, tv_regist, tv_date, tv_carname, tv_jq, tv_cc;
	/**
	 * Raw reply written by the worker thread in addView and read by the handler after message 0;
	 * each call to addView overwrites it.
	 */
	private String reuslt;
	private MyProgressDialog mDialog;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_baoitemdetail);
		// Published before init so other screens can reach this instance while it is alive.
		act = this;
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Comparing with this keeps a newer instance's reference when an older instance is
		// destroyed later.
		if (act == this)
			act = null;
		super.onDestroy();
	}

	private void init() {
		// getExtras() must be non-null here; starting this activity without extras throws before
		// any view is bound.
		order_id = this.getIntent().getExtras().getString("id");
		ib_back = (ImageButton) findViewById(R.id.baoorder_detial_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
					BaoOrderItemActivity.this.finish();
			}
		});
		tv_ycmprice = (TextView) findViewById(R.id.baoorder_detial_ycmprice);
		tv_scprice = (TextView) findViewById(R.id.baoorder_detial_scprice);
		// Adds the strike-through flag to the existing paint flags, so the original price shows
		// crossed out beside the current price.
		tv_scprice.getPaint().setFlags(
				tv_scprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		iv_logo = (ImageView) findViewById(R.id.baoorder_detial_logo);
		ll_ycm = (LinearLayout) findViewById(R.id.baoorder_detial_ycmll);
		ll_sc = (LinearLayout) findViewById(R.id.baoorder_detial_scll);
		ll_orderid = (LinearLayout) findViewById(R.id.baoorder_detial_orderidll);
		tv_orderid = (TextView) findViewById(R.id.baoorder_detial_orderid);
		tv_addrtext = (TextView) findViewById(R.id.baoorder_detial_addrtext);
		tv_addrname = (TextView) findViewById(R.id.baoorder_detial_addrname);
		tv_addrmobile = (TextView) findViewById(R.id.baoorder_detial_addrmobile);
		tv_city = (TextView) findViewById(R.id.baoorder_detial_city);
		tv_license_text = (TextView) findViewById(R.id.baoorder_detial_license_text);
		tv_license = (TextView) findViewById(R.id.baoorder_detial_license);
		tv_name = (TextView) findViewById(R.id.baoorder_detial_name);
		tv_isguohu = (TextView) findViewById(R.id.baoorder_detial_isguohu);
		tv_idnumber = (TextView) findViewById(R.id.baoorder_detial_idnumber);
		tv_mobile = (TextView) findViewById(R.id.baoorder_detial_mobile);
		tv_frame = (TextView) findViewById(R.id.baoorder_detial_frame);
		tv_engine = (TextView) findViewById(R.id.baoorder_detial_engine);
		tv_regist = (TextView) findViewById(R.id.baoorder_detial_regist);
		tv_date = (TextView) findViewById(R.id.baoorder_detial_data);
		tv_carname = (TextView) findViewById(R.id.baoorder_detial_carname);
		ll_qz = (LinearLayout) findViewById(R.id.baoorder_detial_qzll);
		tv_jq = (TextView) findViewById(R.id.baoorder_detial_jq);
		tv_cc = (TextView) findViewById(R.id.baoorder_detial_cc);
		ll_base = (LinearLayout) findViewById(R.id.baoorder_detial_basell);
		lv_base = (ListView) findViewById(R.id.baoorder_detial_baselv);
		ll_addition = (LinearLayout) findViewById(R.id.baoorder_detial_additionll);
		lv_addition = (ListView) findViewById(R.id.baoorder_detial_additionlv);
		ll_deductible = (LinearLayout) findViewById(R.id.baoorder_detial_deductiblell);
		lv_deductible = (ListView) findViewById(R.id.baoorder_detial_deductiblelv);
		btn_sure = (Button) findViewById(R.id.baoorder_detial_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(BaoOrderItemActivity.this,
							BaoXianPayActivity.class);
					intent.putExtra("id", order_id);
					// The "0" flag goes along with the order id; BaoXianPayActivity decides what
					// it means.
					intent.putExtra("flag", "0");
					startActivity(intent);
				}
			}
		});
		// Runs last because the handler writes into the views bound above.
		addView();
	}

	private void addView() {
		// The dialog stays up until the handler's last step dismisses it, whether parsing
		// succeeded or failed.
		if (mDialog != null)
			mDialog.show();
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					// A JSONException here is only printed, and the request is still sent.
					json.put("order_id", order_id);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				reuslt = BaoXianHttpTools.HttpPostData(
						"order/insuranceOrderDetail", json);
				Log.i("hou", "车险订单详情:" + reuslt);
				// The reply travels through the reuslt field rather than the message; 0 is the
				// only case the handler handles.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created in a field initializer, so it is bound to the thread constructing the activity, and
	 * handleMessage runs there, where the views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(reuslt);
					// Any other status leaves the screen unfilled and shows the server's data
					// string as a toast.
					if (jsonObject.getString("status").equals("success")) {
						JSONObject object = new JSONObject(jsonObject
								.getString("data"));
						// The address is optional, and without it the address views keep their
						// layout text. The info and risk objects are required, and a missing one
						// throws into the catch below.
						if (object.has("address")) {
							JSONObject address = new JSONObject(object
									.getString("address"));
							tv_addrtext.setText(address.getString("addr"));
							tv_addrname.setText(address.getString("name") + "收");
							tv_addrmobile.setText("电话：" + address.getString("mobile"));
						}
						JSONObject info = new JSONObject(
								object.getString("info"));
						tv_city.setText(info.getString("city_name"));
						// The plate number is split after its first character: "AB1234" shows "A"
						// in one view and "B1234" in the other. An empty value throws and ends in
						// the failure toast.
						tv_license_text.setText(info.getString("car_number")
								.substring(0, 1));
						tv_license.setText(info.getString("car_number")
								.substring(1));
						tv_carname.setText(info.getString("car_name"));
						tv_name.setText(info.getString("car_ownername"));
						// A transfer_flag of "2" shows "否"; any other value shows transfer_date
						// instead.
						if (info.getString("transfer_flag").equals("2"))
							tv_isguohu.setText("否");
						else
							tv_isguohu.setText(info.getString("transfer_date"));
						tv_orderid.setText(info.getString("order_id"));
						ll_orderid.setVisibility(View.VISIBLE);
						tv_idnumber.setText(info.getString("identify"));
						tv_mobile.setText(info.getString("mobile"));
						tv_frame.setText(info.getString("frame_no"));
						tv_engine.setText(info.getString("engine_no"));
						tv_regist.setText(info.getString("enroll_date"));
						tv_date.setText(info.getString("start_date"));
						// Only order_status "1" gets the pay button; every other status hides it.
						if ("1".equals(info.getString("order_status")))
							btn_sure.setVisibility(View.VISIBLE);
						else
							btn_sure.setVisibility(View.GONE);
						JSONObject risk = new JSONObject(object
								.getString("risk"));
						imageLoader.displayImage(risk.getString("logo_url"),
								iv_logo, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
						ll_ycm.setVisibility(View.VISIBLE);
						tv_ycmprice.setText("￥"
								+ risk.getString("sumPremium"));
						// The crossed-out original price row appears only when is_original is "1".
						if ("1".equals(risk.getString("is_original"))) {
							ll_sc.setVisibility(View.VISIBLE);
							tv_scprice.setText("￥"
									+ risk.getString("original_price"));
						} else {
							ll_sc.setVisibility(View.GONE);
						}
						// Only the exact string "0" hides the jq/cc row; any other value,
						// including "0.00", shows it together with sumTax.
						if ("0".equals(risk.getString("jqSumPremium"))) {
							ll_qz.setVisibility(View.GONE);
						} else {
							ll_qz.setVisibility(View.VISIBLE);
							tv_jq.setText("￥"
									+ risk.getString("jqSumPremium"));
							tv_cc.setText("￥"
									+ risk.getString("sumTax"));
						}

						// All three risk arrays are read the same way. Each item becomes a
						// BaoRiskPerson built from key, premium, valueSummary and summary. An
						// empty array hides its section; otherwise the list gets an adapter and is
						// resized.
						list_base = new ArrayList<BaoRiskPerson>();
						JSONArray base = new JSONArray(
								risk.getString("baseRisk"));
						for (int i = 0; i < base.length(); i++) {
							JSONObject base_item = (JSONObject) base.get(i);
							list_base.add(new BaoRiskPerson(base_item
									.getString("key"), base_item
									.getString("premium"), base_item
									.getString("valueSummary"), base_item
									.getString("summary")));
						}
						if (list_base.size() == 0) {
							ll_base.setVisibility(View.GONE);
						} else {
							ll_base.setVisibility(View.VISIBLE);
							adapter = new BaoRiskAdapter(
									BaoOrderItemActivity.this, list_base);
							lv_base.setAdapter(adapter);
							// Must follow setAdapter, as the height is worked out from the list's
							// children.
							Utils.setListViewHeightBasedOnChildren(lv_base);
						}
						list_addition = new ArrayList<BaoRiskPerson>();
						JSONArray addition = new JSONArray(
								risk.getString("additionRisk"));
						for (int i = 0; i < addition.length(); i++) {
							JSONObject addition_item = (JSONObject) addition
									.get(i);
							list_addition.add(new BaoRiskPerson(addition_item
									.getString("key"), addition_item
									.getString("premium"), addition_item
									.getString("valueSummary"), addition_item
									.getString("summary")));
						}
						if (list_addition.size() == 0) {
							ll_addition.setVisibility(View.GONE);
						} else {
							ll_addition.setVisibility(View.VISIBLE);
							adapter = new BaoRiskAdapter(
									BaoOrderItemActivity.this, list_addition);
							lv_addition.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(lv_addition);
						}
						list_deductible = new ArrayList<BaoRiskPerson>();
						JSONArray deductible = new JSONArray(
								risk.getString("deductibleRisk"));
						for (int i = 0; i < deductible.length(); i++) {
							JSONObject deductible_item = (JSONObject) deductible
									.get(i);
							list_deductible.add(new BaoRiskPerson(
									deductible_item.getString("key"),
									deductible_item.getString("premium"),
									deductible_item.getString("valueSummary"),
									deductible_item.getString("summary")));
						}
						if (list_deductible.size() == 0) {
							ll_deductible.setVisibility(View.GONE);
						} else {
							ll_deductible.setVisibility(View.VISIBLE);
							adapter = new BaoRiskAdapter(
									BaoOrderItemActivity.this, list_deductible);
							lv_deductible.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(lv_deductible);
						}
					} else {
						Toast.makeText(BaoOrderItemActivity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(BaoOrderItemActivity.this,
							"订单详情加载失败", Toast.LENGTH_SHORT).show();
				}
				// Reached after both success and failure, so the dialog opened in addView is
				// closed on every path through case 0.
				if (mDialog != null)
					mDialog.dismiss();
				break;
			}
		}
	};

}
