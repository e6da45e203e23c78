/*
 * Lets the user look up an insurance underwriting result by one of three identifiers and then pass
 * the returned order on to payment. The chosen identifier type is kept in state (1 ID number, 2
 * plate number, 3 application number; plate is the default), and the picker popup in showTypes
 * sets it. The query button first checks the input for that state. addView then posts the input on
 * a worker thread and stores the raw reply in result, and handler parses it on the main thread. A
 * successful reply sets order_id and isPay, which turns the same button into a pay button that
 * opens BaoXianPayActivity.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.FourBaoShopDialogAdapter;
import com.lanrotor.bean.FourBaoShopAreaPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaoXianHeBaoActivity extends BaseActivity {
	/**
	 * Static handle to the live instance so other screens can reach or finish it. onDestroy clears
	 * it only while it still points at this instance, so a newer instance keeps its reference.
	 */
	public static BaoXianHeBaoActivity act = null;
	private int height = 0;
	private EditText et_num;
	private TextView tv_tip;
	private Button btn_query;
	private MyProgressDialog mDialog;
	private List<FourBaoShopAreaPerson> list_bottom;
	/**
	 * Identifier type, equal to the item's position in list_bottom plus one; 2 selects the plate
	 * number entry and the cPlateNo request key.
	 */
	private int state = 2;
	private String uuid = "", message = "", result;
	private String order_id = "";
	/**
	 * True only after a successful reply; while it is set, the query button starts payment instead
	 * of querying.
	 */
	private Boolean isPay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoxian_hebao);
		act = this;
		height = getWindowManager().getDefaultDisplay().getHeight();
		mDialog = MyProgressDialog.createDialog(this);

		// String.valueOf turns a missing extra into the text "null" instead of a null reference;
		// getExtras() itself must be non-null or this line throws.
		uuid = String.valueOf(getIntent().getExtras().getString("uuid"));

		// Order matters: the item at index i sets state to i + 1 in showTypes, and addView maps
		// that state to a request key.
		list_bottom = new ArrayList<FourBaoShopAreaPerson>();
		list_bottom.add(new FourBaoShopAreaPerson("1", "身份证号"));
		list_bottom.add(new FourBaoShopAreaPerson("2", "车牌号码"));
		list_bottom.add(new FourBaoShopAreaPerson("3", "投保单号"));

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
		et_num = (EditText) findViewById(R.id.baoxian_hebao_num);
		btn_query = (Button) findViewById(R.id.baoxian_hebao_query);
		tv_tip = (TextView) findViewById(R.id.baoxian_hebao_tip);

		findViewById(R.id.baoxian_hebao_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		findViewById(R.id.baoxian_hebao_type).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							showTypes(btn_query, list_bottom, et_num);
						}
					}
				});
		btn_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// The paying branch is checked before the empty-input prompts, so once an
					// order exists an empty field does not block payment.
					if (isPay) {
						Intent intent = new Intent(BaoXianHeBaoActivity.this,
								BaoXianPayActivity.class);
						intent.putExtra("id", order_id);
						// Flag "1" makes the payment screen simply finish on leaving instead of
						// rebuilding the order list.
						intent.putExtra("flag", "1");
						startActivity(intent);
					} else if (et_num.getText().length() == 0 && state == 3) {
						Toast.makeText(BaoXianHeBaoActivity.this, "请输入投保单号",
								Toast.LENGTH_SHORT).show();
					} else if (et_num.getText().length() == 0 && state == 2) {
						Toast.makeText(BaoXianHeBaoActivity.this, "请输入车牌号码",
								Toast.LENGTH_SHORT).show();
					} else if (et_num.getText().length() == 0 && state == 1) {
						Toast.makeText(BaoXianHeBaoActivity.this, "请输入身份证号",
								Toast.LENGTH_SHORT).show();
					} else {
						addView();
					}
				}
			}
		});
	}

	protected void showTypes(View parent, final List<FourBaoShopAreaPerson> list, final TextView text) {
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflaterDl.inflate(R.layout.dialog_baoxian_hebao_type, null);
		ListView lv_group = (ListView) layout.findViewById(R.id.dialog_baoxian_hebao_listview);
		FourBaoShopDialogAdapter groupAdapter = new FourBaoShopDialogAdapter(this, list);
		lv_group.setAdapter(groupAdapter);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final PopupWindow popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int whichButton, long arg3) {
				text.setHint("请输入" + list.get(whichButton).getName().toString());
				text.setText("");

				tv_tip.setVisibility(View.GONE);
				btn_query.setText("查询");
				// Changing the type clears the text, hides the result tip and drops back to query
				// mode, so an order from the previous lookup cannot be paid after a switch;
				// tapping the third row, for example, gives state 3 and the application number
				// prompt.
				state = whichButton + 1;
				isPay = false;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The post runs off the main thread and hands its reply back through the result field and
		// message 0; if anything throws here, the exception is only printed and no message is
		// sent.
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal_uuid", uuid);
					// Exactly one identifier key is added: states 3 and 2 have their own keys, and
					// any other state, including 1, falls through to the certificate key.
					if (state == 3) {
						json.put("cAppNo", et_num.getText().toString());
					} else if (state == 2) {
						json.put("cPlateNo", et_num.getText().toString());
					} else {
						json.put("certfCde", et_num.getText().toString());
					}
					result = BaoXianHttpTools.HttpPostData("insurance/insuranceQuickPay", json);
					Log.i("hou", "闪付：" + result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jo = new JSONObject(result);
					// data is read as a string and parsed again, so even a failure reply must
					// carry a JSON object there; otherwise parsing throws and neither branch runs.
					JSONObject jObject = new JSONObject(jo.getString("data"));
					if ("success".equals(jo.getString("status"))) {
						message = jObject.getString("msg");
						order_id = jObject.getString("order_id");
						tv_tip.setText("核保成功:" + order_id);
						tv_tip.setVisibility(View.VISIBLE);
						btn_query.setText("支付");
						isPay = true;
					} else {
						Toast.makeText(BaoXianHeBaoActivity.this,jObject.getString("msg"), Toast.LENGTH_SHORT).show();
						tv_tip.setVisibility(View.GONE);
						btn_query.setText("查询");
						isPay = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This sits after the try block, so the progress dialog closes even when the reply
				// cannot be parsed.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};

	};

}
