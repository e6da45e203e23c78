/*
 * Shows the entry screen of the maintenance section. On creation a worker thread posts a
 * "getIndexImg" request carrying the encoded user id, and the handler, back on the main thread,
 * loads the banner from the response and records whether the user already has a car. That flag
 * decides where both menu entries lead: to the car-info screen when a car exists, otherwise to
 * brand selection. Each entry first stores "baoyang" or "guiji" in the application-wide
 * fourbao_type, which the following screens read. The city row opens province selection with
 * request code 10002, and the returned city is written into the label that is also published to
 * the application as tx_city.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoActivity extends BaseActivity {
	private ImageButton ib_back;
	private LinearLayout ll_baoyang, ll_guiji, ll_city;
	private ImageView iv_banner;
	/**
	 * Static handle to the live instance so other screens can reach it; onDestroy clears it only
	 * while it still points at this instance.
	 */
	public static FourBaoActivity act = null;
	/**
	 * Written by the worker thread and read by the handler after message 0; sending the message
	 * after the assignment makes the handler see the response.
	 */
	private String result;
	private TextView tv_cityname;
	private ImageLoader imageLoader;
	private MyProgressDialog mDialog;
	/**
	 * Stays false until a successful response is parsed, so a tap before the response arrives
	 * leads to brand selection.
	 */
	private boolean HasCar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao);
		act = this;
		mDialog = MyProgressDialog.createDialog(act);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		init();
		addView();
	}

	private void init() {
		ib_back = (ImageButton) findViewById(R.id.fourbao_back);
		iv_banner = (ImageView) findViewById(R.id.fourbao_banner);
		ll_city = (LinearLayout) findViewById(R.id.fourbao_city);
		tv_cityname = (TextView) findViewById(R.id.fourbao_cityname);
		((YouCheMeApplication) getApplicationContext()).tx_city = tv_cityname;
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		ll_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tells the city-selection screens that the pick was started from this screen.
				YouCheMeApplication.citytype = "fourbao";
				Intent intent = new Intent(FourBaoActivity.this,
						ChoseProviceActivity.class);
				startActivityForResult(intent, 10002);
			}
		});
		ll_baoyang = (LinearLayout) findViewById(R.id.fourbao_baoyang);
		ll_baoyang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					YouCheMeApplication.fourbao_type = "baoyang";
					if (HasCar) {
						Intent intent = new Intent(FourBaoActivity.this,
								FourBaoCarInfoActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FourBaoActivity.this,
								FourBaoBrandActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		ll_guiji = (LinearLayout) findViewById(R.id.fourbao_guiji);
		ll_guiji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					YouCheMeApplication.fourbao_type = "guiji";
					if (HasCar) {
						Intent intent = new Intent(FourBaoActivity.this,
								FourBaoCarInfoActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(FourBaoActivity.this,
								FourBaoBrandActivity.class);
						startActivity(intent);
					}
				}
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
						json.put("method", "getIndexImg");
						// Every "=" in the encoded uid becomes "$$$", so "ab==" is sent as
						// "ab$$$$$$".
						json.put(
								"uid",
								DESedeCoder.encode(YouCheMeApplication.UID)
										.replace("=", "$$$"));
						result = YouchemeFourSHttpTools.HttpPostData(json
								.toString());
						Log.i("hou", "保养首页" + result);
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}

			}
		}.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					if ("success".equals(json.getString("status"))) {
						JSONObject json2 = new JSONObject(json.getString("data"));
						imageLoader.displayImage(
								"http://203.0.113.10/"
										+ json2.getString("4s_banner"),
								iv_banner, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
						// Any value other than the exact string "0" counts as owning a car, so "2"
						// sets the flag to true.
						if (json2.getString("car").equals("0")) {
							HasCar = false;
						} else {
							HasCar = true;
						}
					} else {
						Toast.makeText(FourBaoActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached whether parsing succeeded or threw, so the dialog closes in both cases.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (act == this) {
			act = null;
		}
		YouCheMeApplication app = (YouCheMeApplication) getApplicationContext();
		// Compared by identity so a label published by a newer screen is not cleared.
		if (app.tx_city == tv_cityname) {
			app.tx_city = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10002 && data != null) {
			// A missing "city" extra becomes the text "null" through String.valueOf.
			tv_cityname.setText(new StringBuilder(String.valueOf(data.getStringExtra("city")))
					.toString());
		}
	}

}
