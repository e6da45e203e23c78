/*
 * Shows one car model and submits a test-drive booking for it. onCreate reads model_id and shop_id
 * from the intent extras, then addView fetches the model detail with "ycmBookTestDrive", and the
 * handler's case 0 fills in the name, series and image. The user picks an area through
 * ChoseProviceActivity under request 10002, and the reply sets addrid. The submit button sends
 * "ycmBookTestDriveSubmit" once name, phone and area are filled in, and case 1 shows the server
 * message and closes the screen. Both requests share the result field and the progress dialog, and
 * each worker hands its reply to the handler by message number.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCarModelDetialAppointmentActivity extends BaseActivity {

	private MyProgressDialog mDialog;
	private TextView tv_carname, tv_model, tv_add;
	private ImageView iv_img;
	private EditText ed_uname, ed_phone;
	private LinearLayout ll_add;
	private Button btn_submit;
	/**
	 * Shared by both requests; the message number sent after each write tells the handler which
	 * reply it holds.
	 */
	private String result;// 车型详情及预约提交结果
	/**
	 * Stays "" until onActivityResult receives an "id"; the submit check treats "" as no area
	 * chosen.
	 */
	private String addrid = "";
	private String model_id = "";
	private String shop_id = "";
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetail_appointment);
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		// Both ids come from the launching intent and are sent encoded in the requests below.
		model_id = getIntent().getExtras().getString("model_id");
		shop_id = getIntent().getExtras().getString("shop_id");
		init();
		addView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.newcar_modeldetail_appointment_back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		tv_carname = (TextView) findViewById(R.id.newcar_modeldetail_appointment_name);
		tv_model = (TextView) findViewById(R.id.newcar_modeldetail_appointment_model);
		tv_add = (TextView) findViewById(R.id.newcar_modeldetail_appointment_add);
		iv_img = (ImageView) findViewById(R.id.newcar_modeldetail_appointment_img);
		ed_uname = (EditText) findViewById(R.id.newcar_modeldetail_appointment_uname);
		ed_phone = (EditText) findViewById(R.id.newcar_modeldetail_appointment_phone);
		ll_add = (LinearLayout) findViewById(R.id.newcar_modeldetail_appointment_lin);
		btn_submit = (Button) findViewById(R.id.newcar_modeldetail_appointment_submit);
		ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(
							NewCarModelDetialAppointmentActivity.this,
							ChoseProviceActivity.class);
					// 10002 is matched in onActivityResult to take the chosen area id and city
					// name.
					startActivityForResult(intent, 10002);
				}

			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// Checks run in the order name, phone, area, and only the first missing one is
					// reported; the request starts only when all three are present.
					if (ed_uname.getText().length() == 0) {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
								"请输入姓名", Toast.LENGTH_SHORT).show();
					} else if (ed_phone.getText().length() == 0) {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
								"请输入电话", Toast.LENGTH_SHORT).show();
					} else if (addrid.equals("")) {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
								"请选择地址", Toast.LENGTH_SHORT).show();
					} else {
						if (mDialog != null) {
							mDialog.show();
						}
						new Thread() {
							public void run() {
								JSONObject json = new JSONObject();
								try {
									json.put("method", "ycmBookTestDriveSubmit");
									// Each id is encoded with DESedeCoder, and every "=" in the
									// encoded text is replaced by "$$$" before it goes into the
									// JSON; phone and name are put in without encoding.
									json.put("uid", DESedeCoder.encode(
											YouCheMeApplication.UID).replace(
											"=", "$$$"));
									json.put("model_id", DESedeCoder.encode(
											model_id).replace("=", "$$$"));
									json.put("fours_shop_id",
											DESedeCoder.encode(shop_id)
													.replace("=", "$$$"));
									json.put("book_tel", ed_phone.getText());
									json.put("book_name", ed_uname.getText());
									json.put("area_id", DESedeCoder.encode(
											addrid).replace("=", "$$$"));
									result = YouchemeNewHttpTools.HttpPostNewCarData(json.toString());
									// Message 1 routes the reply to the booking branch of the
									// handler rather than the detail branch.
									handler.sendEmptyMessage(1);
								} catch (Exception e) {
									e.printStackTrace();
									// When an exception is thrown no message is sent, so the
									// handler never runs and the dialog has to be closed here.
									if (mDialog != null) {
										mDialog.dismiss();
									}
								}
							}
						}.start();
					}

				}
			}
		});
	}

	/**
	 * 获取车型详情信息
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("method", "ycmBookTestDrive");
					// Uses the same encoding and "=" replacement as the booking request.
					object.put("model_id", DESedeCoder.encode(model_id)
							.replace("=", "$$$"));
					result = YouchemeNewHttpTools.HttpPostNewCarData(object
							.toString());
					Log.i("hou", "预约试驾：" + result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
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
					// Here "data" is a JSON object holding model_name, series_name and model_logo.
					if ("success".equals(object.getString("status"))) {
						JSONObject obj = new JSONObject(object
								.getString("data"));
						tv_model.setText(obj.getString("model_name"));
						tv_carname.setText(obj.getString("series_name"));
						// Loads the logo URL into iv_img using the application's shared display
						// options and first-display listener.
						imageLoader.displayImage(obj.getString("model_logo"),
								iv_img, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
					} else {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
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
			case 1:// 提交预约试驾结果获取
				try {
					JSONObject object = new JSONObject(result);
					// Both outcomes show the "data" text, so the status makes no visible
					// difference here.
					if ("success".equals(object.getString("status"))) {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(NewCarModelDetialAppointmentActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// The screen closes after any booking reply, whether it succeeded or failed, and
				// also after a parse error.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the area picker's request code is handled; a reply with no data leaves addrid and
		// the shown city unchanged.
		if (requestCode == 10002 && data != null) {
			addrid = data.getStringExtra("id");
			tv_add.setText(data.getStringExtra("city"));
		}
	}

	
}
