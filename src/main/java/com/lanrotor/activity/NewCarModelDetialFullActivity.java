/*
 * Shows the full-payment cost breakdown for one car model. onCreate reads model_id from the intent
 * extras, and addView posts "ycmCarBuyCalculationFull" on a worker thread. The handler's case 0
 * fills in the total, bare price, necessary-cost and insurance labels and keeps the parts of the
 * necessary cost in fields. Tapping the necessary-cost row opens
 * NewCarModelDetialLoanNecessaryActivity with those parts as extras. A RESULT_OK reply to
 * onActivityResult swaps in a new model_id and reruns the calculation through message 1.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCarModelDetialFullActivity extends BaseActivity {
	private MyProgressDialog mDialog;
	private TextView tv_total, tv_carmodel, tv_price, tv_nessprice, tv_baoxian;
	private LinearLayout ll_carmodel, ll_nessprice;
	private String result;// 全款购买计算结果
	private String model_id = "";
	private String series_name;
	private Intent intent;
	/**
	 * Set only by a successful reply, so they stay null until then; the detail screen shows "0"
	 * for any null value.
	 */
	private String total, buy, boat, strong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetial_loan_full);
		mDialog = MyProgressDialog.createDialog(this);
		model_id = getIntent().getExtras().getString("model_id");
		init();
		addView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.newcar_modeldetial_loan_full_back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		tv_total = (TextView) findViewById(R.id.newcar_carmodeldetial_full_allprice);
		tv_carmodel = (TextView) findViewById(R.id.newcar_carmodeldetial_full_carmodel);
		tv_price = (TextView) findViewById(R.id.newcar_carmodeldetial_full_price);
		tv_nessprice = (TextView) findViewById(R.id.newcar_carmodeldetial_full_necessary);
		tv_baoxian = (TextView) findViewById(R.id.newcar_carmodeldetial_full_baoxian);
		ll_carmodel = (LinearLayout) findViewById(R.id.newcar_carmodeldetial_full_carmodel_lin);
		ll_nessprice = (LinearLayout) findViewById(R.id.newcar_carmodeldetial_full_necessary_lin);
		ll_nessprice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					intent = new Intent();
					// Values are read when the row is tapped, so a tap before the reply arrives
					// passes nulls.
					intent.putExtra("buy", buy);
					intent.putExtra("total", total);
					intent.putExtra("boat", boat);
					intent.putExtra("strong", strong);
					intent.setClass(NewCarModelDetialFullActivity.this,
							NewCarModelDetialLoanNecessaryActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取车型计算信息
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("method", "ycmCarBuyCalculationFull");
					object.put("model_id", DESedeCoder.encode(model_id)
							.replace("=", "$$$"));
					result = YouchemeNewHttpTools.HttpPostNewCarData(object
							.toString());
					Log.i("hou", "全款购买：" + result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Message 2 only closes the dialog, so a failed request leaves the labels
					// unfilled.
					handler.sendEmptyMessage(2);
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
					if ("success".equals(object.getString("status"))) {
						JSONObject jsonObject = new JSONObject(object
								.getString("data"));
						tv_carmodel.setText("选择车型："
								+ jsonObject.getString("model_name"));
						tv_total.setText("总价："
								+ jsonObject.getString("total") + "元");
						tv_price.setText("裸车价格（元）："
								+ jsonObject.getString("model_price"));
						tv_nessprice.setText("必要花费："
								+ jsonObject.getString("ness_price") + "元");
						tv_baoxian
								.setText("商业保险（元）："
										+ jsonObject.getString("insuran"));
						// total holds ness_price, the sum of the necessary costs, so the detail
						// screen's total line matches the necessary-cost figure here rather than
						// tv_total.
						total = jsonObject.getString("ness_price");
						buy = jsonObject.getString("buy");
						boat = jsonObject.getString("boat");
						strong = jsonObject.getString("strong");
					} else {
						Toast.makeText(NewCarModelDetialFullActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				// Reruns the request with the model_id just set by onActivityResult.
				addView();
				break;
			// The request failed before a reply arrived.
			case 2:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Any result code other than RESULT_OK leaves the current model and figures in place.
			model_id = data.getExtras().getString("model_id");
			series_name = data.getExtras().getString("series_name");
			// The label shows series_name until the recalculation reply replaces it with
			// model_name.
			tv_carmodel.setText("选择车型：" + series_name);
			handler.sendEmptyMessage(1);
			break;

		default:
			break;
		}
	}
}
