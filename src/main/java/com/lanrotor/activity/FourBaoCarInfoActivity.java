/*
 * Collects the car, purchase date and mileage needed for a maintenance plan or a maintenance
 * track. On creation a worker thread requests the user's current car with "getNewCar" and the
 * encoded uid; the handler fills the logo, name, date and mileage from the reply and stores its id
 * in carid. Tapping the car row opens the car list with request code 10020, and onActivityResult
 * overwrites carid, name, date and mileage with the choice. The check button validates the three
 * fields and, depending on the fourbao_type set by the entry screen, opens the plan screen or the
 * track screen with the gathered values as extras.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息页面
 * 
 */
public class FourBaoCarInfoActivity extends BaseActivity {
	/**
	 * Static handle to the live instance, cleared in onDestroy only while it still points here.
	 */
	public static FourBaoCarInfoActivity act = null;
	private ImageButton ib_back;
	private ImageLoader imageLoader;
	private ImageView iv_logo;
	private TextView tv_carname, tv_check;
	private LinearLayout ll_carinfo;
	private EditText et_time, et_length;
	private MyProgressDialog mDialog;
	/**
	 * carid comes from the server reply or from the car list result and is sent both to the car
	 * list and to the next screen; buytime holds the converted purchase date.
	 */
	private String result = "", carid = "", carname = "", distance = "",
			buytime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_carinfo);
		act = this;
		mDialog = MyProgressDialog.createDialog(FourBaoCarInfoActivity.this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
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
		ib_back = (ImageButton) findViewById(R.id.fourbao_carinfo_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		iv_logo = (ImageView) findViewById(R.id.fourbao_carinfo_image);
		tv_carname = (TextView) findViewById(R.id.fourbao_carinfo_text);
		ll_carinfo = (LinearLayout) findViewById(R.id.fourbao_carinfo_ll);
		ll_carinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any car list already open is closed first so only one instance is on the stack
				// when a new one is started.
				if (FourBaoCarListActivity.act != null) {
					FourBaoCarListActivity.act.finish();
					Log.e("hou", "finish");
				}
				Intent intent = new Intent(FourBaoCarInfoActivity.this,
						FourBaoCarListActivity.class);
				intent.putExtra("carid", carid);
				startActivityForResult(intent, 10020);
			}
		});
		et_time = (EditText) findViewById(R.id.fourbao_carinfo_time);
		et_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Today's date, formatted as yyyy-MM-dd and converted to a long by Utils, is the
				// upper bound of the date dialog and 0 is the lower bound.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				long i = Long.parseLong(Utils.parseDateStringToLong(df
						.format(new Date())));
				Utils.showBirthdayDataTimeDialog(FourBaoCarInfoActivity.this,
						et_time, 0l, i);
			}
		});
		et_length = (EditText) findViewById(R.id.fourbao_carinfo_length);
		tv_check = (TextView) findViewById(R.id.fourbao_carinfo_check);
		// The label follows the mode chosen on the entry screen; any value other than "baoyang" is
		// treated as the track mode.
		if (YouCheMeApplication.fourbao_type.equals("baoyang")) {
			tv_check.setText("查看保养方案");
		} else {
			tv_check.setText("查看保养轨迹");
		}
		tv_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order car name, purchase date, mileage; the first empty field
				// shows its toast and no screen is started.
				if (("" + tv_carname.getText()).equals("")) {
					Toast.makeText(FourBaoCarInfoActivity.this, "请选择车辆",
							Toast.LENGTH_SHORT).show();
				} else if (("" + et_time.getText()).equals("")) {
					Toast.makeText(FourBaoCarInfoActivity.this, "请选择购车时间",
							Toast.LENGTH_SHORT).show();
				} else if (("" + et_length.getText()).equals("")) {
					Toast.makeText(FourBaoCarInfoActivity.this, "请输入行驶里程数",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					if (YouCheMeApplication.fourbao_type.equals("baoyang")) {
						intent.setClass(FourBaoCarInfoActivity.this,
								FourBaoCaseActivity.class);
					} else {
						// Closes an open track screen before starting a new one so only one
						// instance is on the stack.
						if (FourBaoGuijiActivity.act != null) {
							FourBaoGuijiActivity.act.finish();
						}
						intent.setClass(FourBaoCarInfoActivity.this,
								FourBaoGuijiActivity.class);
						intent.putExtra("buy_time", buytime);
					}
					// The mileage and car name are taken from the views at tap time, so edits made
					// by the user after loading are sent.
					intent.putExtra("drive_km", et_length.getText().toString());
					intent.putExtra("carname", tv_carname.getText().toString());
					intent.putExtra("car_id", carid);
					intent.putExtra("buy_time", et_time.getText().toString());
					startActivity(intent);
				}
			}
		});
		addView();
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				JSONObject json = null;
				try {
					{
						{
							json = new JSONObject();
							// Asks the server for the user's current car; the handler parses the
							// reply.
							json.put("method", "getNewCar");
							json.put(
									"uid",
									DESedeCoder.encode(YouCheMeApplication.UID)
											.replace("=", "$$$"));
							result = YouchemeFourSHttpTools
									.HttpPostData(json.toString());
							Log.i("hou", "保养方案:" + result);
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						JSONObject json2 = new JSONObject(json
								.getString("data"));
						// The server's car id replaces whatever carid held before.
						carid = json2.getString("id");
						imageLoader.displayImage(
								"http://203.0.113.10/"
										+ json2.getString("brand_pic"),
								iv_logo, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
						tv_carname.setText(new StringBuilder(json2
								.getString("brand_name")).append(
								json2.getString("series_name")).append(
								json2.getString("model_name")).toString());
						// Only a buy_time longer than five characters is treated as a timestamp
						// and converted; a short value such as "0" leaves the field empty and
						// buytime unchanged.
						if (json2.getString("buy_time").length() > 5) {
							et_time.setText(BitmapLoadUpUtil
									.TimeStamp2Date(json2.getString("buy_time")));
							buytime = BitmapLoadUpUtil
									.TimeStamp2Date(json2.getString("buy_time"));
						}
						// A mileage of "0" is left blank so the user has to enter one.
						if (!json2.getString("drive_km").equals("0")) {
							et_length.setText(json2.getString("drive_km"));
						}
					} else {
						Toast.makeText(FourBaoCarInfoActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
					// Both status branches close the dialog here; the catch below covers replies
					// that fail to parse.
					if (mDialog != null) {
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10020 && data != null) {
			// Each missing extra becomes the text "null" through String.valueOf, and that text is
			// shown in the fields.
			carid = new StringBuilder(String.valueOf(data.getStringExtra("id"))).toString();
			carname = new StringBuilder(String.valueOf(data.getStringExtra("name"))).toString();
			distance = new StringBuilder(String.valueOf(data.getStringExtra("dis"))).toString();
			buytime = new StringBuilder(String.valueOf(data.getStringExtra("time"))).toString();
			tv_carname.setText(carname);
			et_time.setText(buytime);
			et_length.setText(distance);
		}
	}

}
