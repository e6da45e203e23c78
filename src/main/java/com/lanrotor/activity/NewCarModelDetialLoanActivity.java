/*
 * Shows a car-loan calculation screen for one car model. A background thread posts the model id,
 * the loan percentage, the term in years and the loan plan id to the server. A Handler then parses
 * the JSON reply on the main thread: it fills the price labels, highlights the returned default
 * percentage and year, and rebuilds the list of loan plans. The percentage and year buttons change
 * only local fields until the commit button sends a new request. Picking a plan in the child
 * screen clears the percentage and year and sends a request at once. `init` must run before the
 * first `addView`, because the handler writes to the views that `init` binds.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current selection in string fields that are sent as-is by `addView` and overwritten by
 * each successful reply.
 */
public class NewCarModelDetialLoanActivity extends BaseActivity{
	private MyProgressDialog mDialog;
	private TextView tv_firstpay,tv_monthpay,tv_allprice,tv_carmodel,tv_quota1,
	tv_quota2,tv_quota3,tv_quota4,tv_quota5,tv_quota6,tv_quota7,tv_year1,tv_year2,tv_year3,
	tv_year4,tv_year5,tv_nessprice,tv_baoxian,tv_price,tv_case;
	
	/**
	 * Reused by the plan-picker and necessary-cost click handlers; each click builds a fresh
	 * Intent into it.
	 */
	private Intent intent;
	/**
	 * Written by the worker thread in `addView` and parsed by the handler after message 0 arrives.
	 */
	private String result;
	/**
	 * Null until the first successful reply, and rebuilt from scratch on every later one; the
	 * plan-picker click does nothing while it is null or empty.
	 */
	private List<ProvicePerson> list;
	
	/**
	 * `default_year`, `default_percent` and `loan_id` are the request parameters; the first
	 * request, and any request after a plan change, sends `default_year` and `default_percent` as
	 * empty strings.
	 */
	private String model_id = "", series_name , loan_id = "", default_year = "",
			default_percent = "", loan_name = "",total,buy,strong,boat;
	
	/**
	 * Inclusive bounds for the selectable buttons; they start at 0–60 percent and 1–5 years and
	 * are replaced by the server's values on each successful reply.
	 */
	private int max_percent = 60, min_percent = 0, max_year = 5, min_year = 1;
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper and `handleMessage` may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject object;
				try {
					object = new JSONObject(result);
					// Any status other than "success" shows the `data` string as a toast and
					// leaves all fields and labels unchanged.
					if ("success".equals(object.getString("status"))) {
						JSONObject jsonObject = new JSONObject(object.getString("data"));
						tv_firstpay.setText(jsonObject.getString("firstpay"));
						tv_monthpay.setText(jsonObject.getString("monthpay"));
						tv_allprice.setText("总价：" + jsonObject.getString("total") + "元");
						tv_carmodel.setText("选择车型：" + jsonObject.getString("model_name"));
						tv_price.setText("裸车价格(元)：" + jsonObject.getString("model_price"));
						tv_nessprice.setText("必要花费：" + jsonObject.getString("ness_price") + "元");
						tv_baoxian.setText("商业保险(元)：" + jsonObject.getString("insuran"));
						
						// `total` receives the `ness_price` value, not the `total` field; it is
						// forwarded under the "total" extra to the necessary-cost screen.
						total = jsonObject.getString("ness_price");
						buy = jsonObject.getString("buy");
						boat = jsonObject.getString("boat");
						strong = jsonObject.getString("strong");
						default_year = jsonObject.getString("default_year");
						
						// The bounds are parsed before the highlight branches below, because
						// `setQuotaView` and `setYearView` read them to grey out out-of-range
						// buttons.
						max_percent = Integer.parseInt(jsonObject.getString("max_percent"));
						max_year = Integer.parseInt(jsonObject.getString("max_year"));
						min_percent = Integer.parseInt(jsonObject.getString("min_percent"));
						min_year = Integer.parseInt(jsonObject.getString("min_year"));
						
						//贷款比例
						if ("0".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota1);
						} else if ("10".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota2);
						} else if ("20".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota3);
						} else if ("30".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota4);
						} else if ("40".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota5);
						} else if ("50".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota6);
						} else if ("60".equals(jsonObject.getString("default_percent"))) {
							setQuotaView(tv_quota7);
						}
						// Stored even when no button matched, so the next commit sends the
						// server's value back.
						default_percent = jsonObject.getString("default_percent");

						//贷款年限
						if ("1".equals(jsonObject.getString("default_year"))) {
							setYearView(tv_year1);
						} else if ("2".equals(jsonObject.getString("default_year"))) {
							setYearView(tv_year2);
						} else if ("3".equals(jsonObject.getString("default_year"))) {
							setYearView(tv_year3);
						} else if ("4".equals(jsonObject.getString("default_year"))) {
							setYearView(tv_year4);
						} else if ("5".equals(jsonObject.getString("default_year"))) {
							setYearView(tv_year5);
						}

						//贷款方案
						JSONArray plan = new JSONArray(jsonObject.getString("loan_plan"));
						list = new ArrayList<>();
						for (int i = 0; i < plan.length(); i++) {
							JSONObject plan_item = (JSONObject) plan.get(i);
							// Each plan is stored with its id first and its name second; the id is
							// later read back with `getLetter()` and the name with `getContent()`.
							list.add(new ProvicePerson(plan_item.getString("loan_id"),
									plan_item.getString("loan_name")));
						}
						tv_case.setText("选择贷款方案：" + jsonObject.getString("loan_name"));
						// Finds the id of the plan whose name equals the returned `loan_name`.
						// There is no break, so with duplicate names the last match wins. With no
						// match, `loan_id` keeps its previous value.
						for (int j = 0; j < list.size(); j++) {
							if (jsonObject.getString("loan_name").equals(list.get(j).getContent())) {
								loan_id = list.get(j).getLetter();
							}
						}
					} else {
						Toast.makeText(NewCarModelDetialLoanActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after a failed status and after a JSONException, so the
				// dialog opened by `addView` is closed on every path through this case.
				if (mDialog != null)
					mDialog.dismiss();
				break;

			}
		}

	};

	/**
	 * Requires the starting Intent to carry extras with "model_id"; `getExtras()` is null
	 * otherwise, and the line below throws.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetail_loan);
		mDialog = MyProgressDialog.createDialog(this);

		model_id = getIntent().getExtras().getString("model_id");
		
		// `init` must come first, since `addView`'s reply is rendered into the views that `init`
		// looks up.
		init();
		addView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// `Utils.isFastDoubleClick()` guards every click handler in this screen against repeated
		// taps.
		findViewById(R.id.newcar_carmodeldetial_loan_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		
		tv_firstpay = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_firstpay);
		tv_monthpay = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_monthpay);
		tv_allprice = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_allprice);
		tv_carmodel = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_carmodel);
		tv_price = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_price);
		tv_case = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_case);
		
		tv_quota1 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota1);
		tv_quota2 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota2);
		tv_quota3 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota3);
		tv_quota4 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota4);
		tv_quota5 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota5);
		tv_quota6 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota6);
		tv_quota7 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_quota7);
		
		tv_year1 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_year1);
		tv_year2 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_year2);
		tv_year3 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_year3);
		tv_year4 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_year4);
		tv_year5 = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_year5);
		
		tv_nessprice = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_nessprice);
		tv_baoxian = (TextView) findViewById(R.id.newcar_carmodeldetial_loan_baoxian);
		
		//选择贷款方案
		findViewById(R.id.newcar_carmodeldetial_loan_case_lin).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Opens the plan picker only after a reply has filled `list`; the choice
						// comes back through `onActivityResult` with resultCode 1.
						if (!Utils.isFastDoubleClick() && list != null && list.size() > 0) {
							intent = new Intent();
							intent.putExtra("list", (Serializable) list);
							intent.setClass(NewCarModelDetialLoanActivity.this,
									NewCarModelDetialLoanCaseActivity.class);
							// `onActivityResult` dispatches on `resultCode`, not on this request
							// code of 0.
							startActivityForResult(intent, 0);
						}
					}
				});
		
		//查看必要花费
		findViewById(R.id.newcar_carmodeldetial_loan_nessprice_lin).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							intent = new Intent();

							// These four values come from the last successful reply and are null
							// before one arrives.
							intent.putExtra("buy", buy);
							intent.putExtra("total", total);
							intent.putExtra("boat", boat);
							intent.putExtra("strong", strong);
							intent.setClass(NewCarModelDetialLoanActivity.this,
									NewCarModelDetialLoanNecessaryActivity.class);
							startActivity(intent);
						}
					}
				});
		
		//贷款比例
		tv_quota1.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							// A percentage button reacts only when its value lies within
							// [`min_percent`, `max_percent`]. For example, with min 20 and max 50,
							// taps on 0, 10 and 60 are ignored. Only the local selection changes;
							// no request is sent.
							if ((0 >= min_percent && max_percent >= 0)) {
								setQuotaView(tv_quota1);
								default_percent = "0";
							}
						}
					}
				});
		
		tv_quota2.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((10 >= min_percent && max_percent >= 10)) {
								setQuotaView(tv_quota2);
								default_percent = "10";
							}
						}
					}
				});
		
		tv_quota3.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((20 >= min_percent && max_percent >= 20)) {
								setQuotaView(tv_quota3);
								default_percent = "20";
							}
						}
					}
				});
		
		tv_quota4.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((30 >= min_percent && max_percent >= 30)) {
								setQuotaView(tv_quota4);
								default_percent = "30";
							}
						}
					}
				});
		
		tv_quota5.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((40 >= min_percent && max_percent >= 40)) {
								setQuotaView(tv_quota5);
								default_percent = "40";
							}
						}
					}
				});
		
		tv_quota6.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((50 >= min_percent && max_percent >= 50)) {
								setQuotaView(tv_quota6);
								default_percent = "50";
							}
						}
					}
				});
		
		tv_quota7.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((60 >= min_percent && max_percent >= 60)) {
								setQuotaView(tv_quota7);
								default_percent = "60";
							}
						}
					}
				});
		
		//贷款年限
		tv_year1.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							// Same rule for years: with `min_year` 2 and `max_year` 4, taps on 1
							// and 5 do nothing.
							if ((1 >= min_year && max_year >= 1)) {
								setYearView(tv_year1);
								default_year = "1";
							}
						}
					}
				});
		
		tv_year2.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((2 >= min_year && max_year >= 2)) {
								setYearView(tv_year2);
								default_year = "2";
							}
						}
					}
				});
		
		tv_year3.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((3 >= min_year && max_year >= 3)) {
								setYearView(tv_year3);
								default_year = "3";
							}
						}
					}
				});
		
		tv_year4.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((4 >= min_year && max_year >= 4)) {
								setYearView(tv_year4);
								default_year = "4";
							}
						}
					}
				});
		
		tv_year5.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if ((5 >= min_year && max_year >= 5)) {
								setYearView(tv_year5);
								default_year = "5";
							}
						}
					}
				});
		
		// Re-sends the request with the current model, percentage, year and plan, which refreshes
		// all figures.
		findViewById(R.id.newcar_carmodeldetial_loan_commit).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							addView();
						}
					}
				});
	}
	
	/**
	 * 获取数据
	 */
	private void addView() {
		// Shown on the main thread; it is dismissed either by the handler or, on an exception, by
		// the worker thread below.
		if (mDialog != null)
			mDialog.show();
		// The HTTP call runs off the main thread; the reply is passed back through `result` and
		// message 0.
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("method", "ycmCarBuyCalculationLoan");
					// The model id is DESede-encoded, and each "=" in the encoded text is replaced
					// by the literal three characters "$$$" before it goes into the JSON.
					object.put("model_id",
							DESedeCoder.encode(model_id).replace("=", "$$$"));
					object.put("default_percent", default_percent);
					object.put("default_year", default_year);
					object.put("loan_id", loan_id);
					result = YouchemeNewHttpTools.HttpPostNewCarData(object.toString());

					Log.i("carloan", "贷款购车：" + result);
					Log.i("carloan", "贷款购车id：" + model_id);
					// Message 0 is the only case the handler processes; it parses `result` on the
					// main thread.
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					// The handler is never notified on this path, so the dialog must be dismissed
					// here, and the screen keeps its old values.
					e.printStackTrace();
					if (mDialog != null)
						mDialog.dismiss();
				}
			}

		}.start();
	}

	/**
	 * 设置贷款比例View
	 * @param tv
	 */
	private void setQuotaView(TextView tv) {
		// Greys every percentage button, colours the text black when the button is in range and
		// white when it is out of range, and then marks the chosen view orange with white text.
		// For example, with min 20 and max 40, buttons 0, 10, 50 and 60 show white text on grey.
		tv_quota1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_quota7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		
		if ((0 >= min_percent && max_percent >= 0))
			tv_quota1.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota1.setTextColor(getResources().getColor(R.color.white));
		
		if ((10 >= min_percent && max_percent >= 10))
			tv_quota2.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota2.setTextColor(getResources().getColor(R.color.white));
		
		if ((20 >= min_percent && max_percent >= 20))
			tv_quota3.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota3.setTextColor(getResources().getColor(R.color.white));
		
		if ((30 >= min_percent && max_percent >= 30))
			tv_quota4.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota4.setTextColor(getResources().getColor(R.color.white));
		
		if ((40 >= min_percent && max_percent >= 40))
			tv_quota5.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota5.setTextColor(getResources().getColor(R.color.white));
		
		if ((50 >= min_percent && max_percent >= 50))
			tv_quota6.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota6.setTextColor(getResources().getColor(R.color.white));
		
		if ((60 >= min_percent && max_percent >= 60))
			tv_quota7.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_quota7.setTextColor(getResources().getColor(R.color.white));
		
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange));
		tv.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 设置贷款年限View
	 * @param tv
	 */
	private void setYearView(TextView tv) {
		// Same three steps for the year buttons, using `min_year` and `max_year`.
		tv_year1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_year2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_year3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_year4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		tv_year5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_grayf));
		
		if ((1 >= min_year && max_year >= 1))
			tv_year1.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_year1.setTextColor(getResources().getColor(R.color.white));
		
		if ((2 >= min_year && max_year >= 2))
			tv_year2.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_year2.setTextColor(getResources().getColor(R.color.white));
		
		if ((3 >= min_year && max_year >= 3))
			tv_year3.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_year3.setTextColor(getResources().getColor(R.color.white));
		
		if ((4 >= min_year && max_year >= 4))
			tv_year4.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_year4.setTextColor(getResources().getColor(R.color.white));
		
		if ((5 >= min_year && max_year >= 5))
			tv_year5.setTextColor(getResources().getColor(R.color.black_0));
		else
			tv_year5.setTextColor(getResources().getColor(R.color.white));
		
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_orange));
		tv.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Both cases read from `data.getExtras()`; a result that arrives without data, such as a plain
	 * back press, matches neither case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			//方案选择
			loan_id = data.getExtras().getString("loan_id");
			loan_name = data.getExtras().getString("loan_name");
			
			tv_case.setText("选择贷款方案：" + loan_name);
			
			default_year = "";
			default_percent = "";
			addView();
			break;
			
		// Only the label and model_id change here; no request is sent until the commit button is
		// pressed.
		case RESULT_OK:
			//车型选择
			series_name = data.getExtras().getString("series_name");
			// The new `model_id` is used by the next `addView`; `series_name` is used only for the
			// label below.
			model_id = data.getExtras().getString("model_id");
			
			tv_carmodel.setText("选择车型：" + series_name);
			
			break;
		}
	}

}
