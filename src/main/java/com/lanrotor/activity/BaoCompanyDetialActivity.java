/*
 * Loads one insurer's quote for a vehicle and shows its prices and the three risk lists, with
 * buttons to change or confirm the package. onCreate reads the "id" and "code" extras, then init
 * binds the views and buttons. addView posts both values on a background thread, stores the raw
 * reply in result and signals handler, which parses the reply on the main thread and fills the
 * screen. A public static act field holds the live instance so other screens in the flow can
 * finish it.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.Paint;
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

/**
 * 保险公司详情
 * 
 */
public class BaoCompanyDetialActivity extends BaseActivity {
	
	/**
	 * Points to the current instance while it exists, so other activities can close it; onDestroy
	 * clears it.
	 */
	public static BaoCompanyDetialActivity act = null;
	private ImageLoader imageLoader;
	private String id, code;
	private MyProgressDialog mDialog;
	/**
	 * Written by the worker thread in addView and read only after handler receives message 0,
	 * which the thread sends after assigning it.
	 */
	private String result;// 返回结果
	private ImageButton iv_back;
	private TextView tv_name;
	private Button btn_change, btn_confirm;// 修改套餐，确认套餐
	private ImageView iv_logo;
	private LinearLayout ll_ycm, ll_sc, ll_qz;// 报价，市场价，强制交强险
	private TextView tv_ycmprice, tv_scprice, tv_jq, tv_cc;
	private LinearLayout ll_base, ll_addition, ll_deductible;
	private ListView lv_base, lv_addition, lv_deductible;
	private List<BaoRiskPerson> list_base, list_addition, list_deductible;
	private BaoRiskAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baocompany_detial);
		act = this;
		id = this.getIntent().getExtras().getString("id");
		code = this.getIntent().getExtras().getString("code");
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance that replaced it is not unregistered.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		iv_back = (ImageButton) findViewById(R.id.baocompany_detial_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		tv_name = (TextView) findViewById(R.id.baocompany_detial_name);
		btn_change = (Button) findViewById(R.id.baocompany_detial_change);
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// Finishes any open package screens before opening a fresh
					// BaoTaoDetailActicity for the same id, so only one copy of each remains; this
					// screen then closes too.
					if (BaoxianTaocanActivity.act != null) {
						BaoxianTaocanActivity.act.finish();
					}
					if (BaoTaoDetailActicity.act != null) {
						BaoTaoDetailActicity.act.finish();
					}
					Intent intent = new Intent(BaoCompanyDetialActivity.this,
							BaoTaoDetailActicity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					BaoCompanyDetialActivity.this.finish();
				}
			}
		});
		btn_confirm = (Button) findViewById(R.id.baocompany_detial_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// Finishes every earlier screen of the insurance flow that is still
					// registered, then opens BaoInfoActivity with id and code. This screen itself
					// is not finished here.
					if (BaoInfoActivity.act != null) {
						BaoInfoActivity.act.finish();
					}
					if (BaoxianTaocanActivity.act != null) {
						BaoxianTaocanActivity.act.finish();
					}
					if (BaoxianDetailActivity.act != null) {
						BaoxianDetailActivity.act.finish();
					}
					if (BaoxianActivity.act != null) {
						BaoxianActivity.act.finish();
					}
					if (BaoTaoDetailActicity.act != null) {
						BaoTaoDetailActicity.act.finish();
					}
					Intent intent = new Intent(BaoCompanyDetialActivity.this,
							BaoInfoActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("code", code);
					startActivity(intent);
				}
			}
		});
		tv_ycmprice = (TextView) findViewById(R.id.baoorder_detial_ycmprice);
		tv_scprice = (TextView) findViewById(R.id.baoorder_detial_scprice);
		// Strikes through the market price, keeping its other paint flags.
		tv_scprice.getPaint().setFlags(tv_scprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		iv_logo = (ImageView) findViewById(R.id.baoorder_detial_logo);
		ll_ycm = (LinearLayout) findViewById(R.id.baoorder_detial_ycmll);
		ll_sc = (LinearLayout) findViewById(R.id.baoorder_detial_scll);
		ll_qz = (LinearLayout) findViewById(R.id.baoorder_detial_qzll);
		tv_jq = (TextView) findViewById(R.id.baoorder_detial_jq);
		tv_cc = (TextView) findViewById(R.id.baoorder_detial_cc);
		ll_base = (LinearLayout) findViewById(R.id.baoorder_detial_basell);
		lv_base = (ListView) findViewById(R.id.baoorder_detial_baselv);
		ll_addition = (LinearLayout) findViewById(R.id.baoorder_detial_additionll);
		lv_addition = (ListView) findViewById(R.id.baoorder_detial_additionlv);
		ll_deductible = (LinearLayout) findViewById(R.id.baoorder_detial_deductiblell);
		lv_deductible = (ListView) findViewById(R.id.baoorder_detial_deductiblelv);
	}

	private void addView() {
		// The progress dialog stays up until handler has processed the reply, whatever its
		// outcome.
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal_uuid", id);
					json.put("platform_code", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Blocking network call, which is why it runs off the main thread; id is sent as
				// terminal_uuid and code as platform_code.
				result = BaoXianHttpTools.HttpPostData(
						"insurance/insuranceQuoteDetail", json);
				Log.i("hou", "保险公司详情 :" + result);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created as a field during construction on the main thread, so its messages run there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than "success" shows the reply's data field as the error
					// text instead of filling the screen.
					if ("success".equals(json.getString("status"))) {
						JSONObject json_data = new JSONObject(
								json.getString("data"));
						tv_name.setText(json_data.getString("platform_name"));
						imageLoader.displayImage(json_data.getString("logo_url"), iv_logo,
				                   YouCheMeApplication.options,
				                   YouCheMeApplication.animateFirstListener);
						ll_ycm.setVisibility(View.VISIBLE);
						tv_ycmprice.setText("￥"
								+ json_data.getString("sumPremium"));
						// The struck-through market price is shown only when is_original is
						// exactly "1".
						if ("1".equals(json_data.getString("is_original"))) {
							ll_sc.setVisibility(View.VISIBLE);
							tv_scprice.setText("￥"
									+ json_data.getString("original_price"));
						} else {
							ll_sc.setVisibility(View.GONE);
						}
						// A compulsory premium of "0" hides that row, tax included; any other
						// value shows both jqSumPremium and sumTax.
						if ("0".equals(json_data.getString("jqSumPremium"))) {
							ll_qz.setVisibility(View.GONE);
						} else {
							ll_qz.setVisibility(View.VISIBLE);
							tv_jq.setText("￥"
									+ json_data.getString("jqSumPremium"));
							tv_cc.setText("￥"
									+ json_data.getString("sumTax"));
						}
						// The three risk arrays are parsed the same way: each item becomes a
						// BaoRiskPerson from key, premium, valueSummary and summary. An empty
						// array hides its section.
						list_base = new ArrayList<BaoRiskPerson>();
						JSONArray json_base = new JSONArray(
								json_data.getString("baseRisk"));
						for (int i = 0; i < json_base.length(); i++) {
							JSONObject json_item = (JSONObject) json_base.get(i);
							list_base.add(new BaoRiskPerson(json_item
									.getString("key"), json_item
									.getString("premium"), json_item
									.getString("valueSummary"), json_item
									.getString("summary")));
						}
						if (list_base.size() == 0) {
							ll_base.setVisibility(View.GONE);
						} else {
							ll_base.setVisibility(View.VISIBLE);
							// The adapter field is overwritten for each section, but each ListView
							// keeps the adapter it was given.
							adapter = new BaoRiskAdapter(
									BaoCompanyDetialActivity.this, list_base);
							lv_base.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(lv_base);
						}
						list_addition = new ArrayList<BaoRiskPerson>();
						JSONArray json_addition = new JSONArray(
								json_data.getString("additionRisk"));
						for (int i = 0; i < json_addition.length(); i++) {
							JSONObject json_item = (JSONObject) json_addition
									.get(i);
							list_addition.add(new BaoRiskPerson(json_item
									.getString("key"), json_item
									.getString("premium"), json_item
									.getString("valueSummary"), json_item
									.getString("summary")));
						}
						if (list_addition.size() == 0) {
							ll_addition.setVisibility(View.GONE);
						} else {
							ll_addition.setVisibility(View.VISIBLE);
							adapter = new BaoRiskAdapter(
									BaoCompanyDetialActivity.this,
									list_addition);
							lv_addition.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(lv_addition);
						}

						list_deductible = new ArrayList<BaoRiskPerson>();
						JSONArray json_deductible = new JSONArray(
								json_data.getString("deductibleRisk"));
						for (int i = 0; i < json_deductible.length(); i++) {
							JSONObject json_item = (JSONObject) json_deductible
									.get(i);
							list_deductible.add(new BaoRiskPerson(json_item
									.getString("key"), json_item
									.getString("premium"), json_item
									.getString("valueSummary"), json_item
									.getString("summary")));
						}
						if (list_deductible.size() == 0) {
							ll_deductible.setVisibility(View.GONE);
						} else {
							ll_deductible.setVisibility(View.VISIBLE);
							adapter = new BaoRiskAdapter(
									BaoCompanyDetialActivity.this,
									list_deductible);
							lv_deductible.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(lv_deductible);
						}

					} else {
						Toast.makeText(BaoCompanyDetialActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BaoCompanyDetialActivity.this,
							"数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				// Runs after both the success and failure paths, so the dialog is dismissed once
				// per reply.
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
