/*
 * Confirm-order screen for a monthly gas card package. It reads the goods id, name and unit price
 * from the launching intent and shows the price with two decimals. Minus and plus buttons change
 * the quantity and recompute the totals. Submit posts the order on a worker thread, which stores
 * the raw reply in result and signals the handler. On success the handler sets the application's
 * paytype to "3" and opens PayActivity with the returned order id.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * @ClassName: GasPayActivity
 * @Description: 加油卡包月--确认订单
 * 
 */
public class GasPayActivity extends BaseActivity {
	/**
	 * Static handle to the live instance: set in onCreate and cleared in onDestroy.
	 */
	public static GasPayActivity act = null;
	private TextView tx_name;
	private TextView tx_price;
	private TextView tx_allprice;
	private TextView tx_oldprice;
	private EditText edit_title;
	private MyProgressDialog mDialog;
	private TextView tx_quan;

	private TextView edit_num;
	private boolean QUAN = false;
	private Button btn_sure;
	private Button btn_chat;
	private Button btn_add;
	/**
	 * Unit price, defaulting to 1 until the "price" extra parses.
	 */
	private double price = 1;
	private int num = 1;

	private int second = 0;
	/**
	 * Written by the worker thread before it sends message 0, and read by the handler when that
	 * message arrives.
	 */
	private String result = "";
	private String id = "";
	private String oldprice = "";
	private String name = "";
	private String title = "";
	private String quan_id = "";
	private String type = "1";

	private String isShow = "";
	private String oid = "";
	private String sub_type = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// On "success", "data" is a JSON object string carrying the new order's oid.
					JSONObject jsonobject = new JSONObject(result);
					if (jsonobject.getString("status").equals("success")) {
						JSONObject json = new JSONObject(jsonobject
								.getString("data"));
						oid = json.getString("oid");
						// Payment type "3" is recorded on the application and also passed to
						// PayActivity as the "type" extra.
						YouCheMeApplication.paytype = "3";
						if (mDialog != null)
							mDialog.dismiss();
						Log.e("hou", "oid:" + result);
						Intent intent = new Intent(GasPayActivity.this,
								PayActivity.class);
						intent.putExtra("id", oid);
						intent.putExtra("type", "3");
						startActivity(intent);
					} else {
						// On failure, the server's "data" text is shown as a toast.
						Toast.makeText(GasPayActivity.this,
								jsonobject.getString("data"),
								Toast.LENGTH_SHORT).show();
						if (mDialog != null)
							mDialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null)
						mDialog.dismiss();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_pay);
		mDialog = MyProgressDialog.createDialog(this);
		act = this;
		init();

	}

	@Override
	protected void onDestroy() {
		// Clears act only if it still points at this instance, so destroying an older instance
		// cannot null a newer one's handle.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		tx_name = (TextView) findViewById(R.id.gas_pay_name);
		tx_price = (TextView) findViewById(R.id.gas_pay_price);
		tx_allprice = (TextView) findViewById(R.id.gas_pay_allprice);
		tx_oldprice = (TextView) findViewById(R.id.gas_pay_oldprice);
		edit_title = (EditText) findViewById(R.id.gas_pay_title);
		tx_quan = (TextView) findViewById(R.id.gas_pay_quan);
		edit_num = (TextView) findViewById(R.id.gas_pay_num);
		btn_sure = (Button) findViewById(R.id.gas_pay_pay);
		btn_chat = (Button) findViewById(R.id.gas_pay_chat);
		btn_add = (Button) findViewById(R.id.gas_pay_add);
		// A missing extra becomes the string "null" through String.valueOf. For price,
		// parseDouble("null") throws, and the catch leaves price at 1 and the price labels unset.
		try {
			id = new StringBuilder(String.valueOf(getIntent().getExtras().getString("id")))
					.toString();
			name = new StringBuilder(String.valueOf(getIntent().getExtras().getString("name")))
					.toString();
			price = Double.parseDouble(new StringBuilder(String.valueOf(getIntent().getExtras()
					.getString("price"))).toString());
			tx_name.setText(name);
			// Amounts are shown with two decimals, e.g. 50.0
			// shows as "50.00元".
			tx_price.setText(String.format(Locale.US, "%.2f", price) + "元");
			tx_oldprice.setText(String.format(Locale.US, "%.2f", price) + "元");
			tx_allprice.setText(String.format(Locale.US, "%.2f", price) + "元");
		} catch (Exception e) {
		}

		btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The quantity is read back from the displayed text rather than trusted from the
				// field. It never drops below 1. Example: price 50 and quantity 3, tap minus, and
				// the quantity becomes 2 with both totals showing "100.00元".
				num = Integer.valueOf("" + edit_num.getText());
				if (num > 1) {
					num--;
					edit_num.setText("" + num);
					tx_oldprice.setText(String.format(Locale.US, "%.2f", price * num) + "元");
					tx_allprice.setText(String.format(Locale.US, "%.2f", price * (num)) + "元");
				} else {
					Toast.makeText(GasPayActivity.this, "商品数目最小为1",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Plus has no upper limit. Both totals are recomputed as price × num.
				num = Integer.valueOf("" + edit_num.getText());
				num++;
				edit_num.setText("" + num);
				tx_oldprice.setText(String.format(Locale.US, "%.2f", price * num) + "元");
				tx_allprice.setText(String.format(Locale.US, "%.2f", price * (num)) + "元");
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The invoice title is sent only when non-empty.
				title = "" + edit_title.getText();
				if (mDialog != null)
					mDialog.show();
				new Thread() {
					@Override
					public void run() {
						JSONObject json = new JSONObject();
						try {
							// The uid and the goods id are both encrypted with DESedeCoder with
							// '=' replaced by "$$$". The quantity goes as a number and the source
							// as "3".
							json.put("uid", DESedeCoder.encode(
									YouCheMeApplication.UID)
									.replace("=", "$$$"));

							json.put("num", num);
							json.put("gid", DESedeCoder.encode(id).replace("=",
									"$$$"));
							if (!title.equals("")) {
								json.put("invoice", title);
							}
							json.put("source", "3");
							json.put("method", "ycmOilSubmitOrder");

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A blocking HTTP call on this thread. The handler parses result only
						// after message 0 is sent.
						result = YouchemeNewHttpTools.HttpPostData((json
								.toString()));
						handler.sendEmptyMessage(0);

						Log.d("hou", "加油提交订单数据返回:" + result);
					}
				}.start();
			}
		});

		findViewById(R.id.gas_pay_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}

		new Thread() {
			public void run() {
				result = YouCheMeHttpTools.GetCarWashConfirmOrderData(id,
						YouCheMeApplication.UID);
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

}
