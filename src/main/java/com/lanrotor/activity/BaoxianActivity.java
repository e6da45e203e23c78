/*
 * Shows an insurance entry screen where the user types an owner name and a plate number, whose
 * one-character prefix is picked from a sliding grid, and asks the server for the car's base data.
 * Every network call runs on a new thread. The thread writes the shared `result` field and then
 * sends a message code (0, 1 or 2) to `handler` on the UI thread, which picks the parser from that
 * code. A successful plate lookup (0) or unlicensed-car request (1) opens BaoxianDetailActivity
 * with the returned terminal uuid and date range. The user-count request (2) fills the headline
 * text.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarLicenseAdapter;
import com.lanrotor.tools.AllCapTransformationMethod;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoxianActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
	 * older instance being destroyed never clears a newer one.
	 */
	public static BaoxianActivity act = null;
	private GridView listview;
	private List<String> list_che;
	private EditText edit_name, edit_license;
	private Button btn_city;
	private LinearLayout lin_view;
	private MyProgressDialog mDialog;
	/**
	 * `result` is written by the worker threads and read by `handler`; the empty defaults remain
	 * when the intent carries no extras.
	 */
	private String result = "", license = "", name = "", uuid = "", carnum = "";
	private JSONObject json;
	private ImageView iv_banner;
	private TextView tv_num, tv_num1, tv_num2, tv_num3, tv_num4, tv_num5, tv_num6, tv_num7;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoxian);
		act = this;
		// The dialog and image loader are created before init() and addView(), because init()
		// loads the banner through imageLoader and addView() shows the dialog.
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		init();
		addView();
	}
	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	private void init() {
		try {
			// Appending "" turns a missing key's null into the text "null". Missing extras throw
			// here, the exception is swallowed, and uuid and carnum keep "". So an empty carnum is
			// not "0", and the car-list button still opens MyCarsActivity.
			uuid = getIntent().getExtras().getString("uuid") + "";
			carnum = getIntent().getExtras().getString("carnum") + "";
		} catch (Exception e) {
		}
		listview = (GridView) findViewById(R.id.baoxian_listview);
		edit_name = (EditText) findViewById(R.id.baoxian_name);
		edit_license = (EditText) findViewById(R.id.baoxian_chepai);
		// A transformation method only changes how the text is drawn; getText() still returns what
		// was typed, and that typed text is what gets posted.
		edit_license.setTransformationMethod(new AllCapTransformationMethod());
		btn_city = (Button) findViewById(R.id.baoxian_che);
		lin_view = (LinearLayout) findViewById(R.id.baoxian_lin1);
		tv_num1 = (TextView) findViewById(R.id.baoxian_num1);
		tv_num2 = (TextView) findViewById(R.id.baoxian_num2);
		tv_num3 = (TextView) findViewById(R.id.baoxian_num3);
		tv_num4 = (TextView) findViewById(R.id.baoxian_num4);
		tv_num5 = (TextView) findViewById(R.id.baoxian_num5);
		tv_num6 = (TextView) findViewById(R.id.baoxian_num6);
		tv_num7 = (TextView) findViewById(R.id.baoxian_num7);
		iv_banner = (ImageView) findViewById(R.id.baoxian_banner);
		imageLoader.displayImage(BaoXianHttpTools.banner_url, iv_banner, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		tv_num = (TextView) findViewById(R.id.baoxian_num);
		findViewById(R.id.baoxian_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each handler in this method acts only when Utils.isFastDoubleClick() returns
				// false.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		findViewById(R.id.baoxian_carinfor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// A carnum of exactly "0" stops the user here with a toast instead of opening
					// the car list.
					if (carnum.equals("0")) {
						Toast.makeText(BaoxianActivity.this, "您没有已有车辆", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(BaoxianActivity.this, MyCarsActivity.class);
						intent.putExtra("type", "baoxian");
						intent.putExtra("uuid", uuid);
						startActivity(intent);
					}
				}
			}
		});
		findViewById(R.id.baoxian_newcar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// `json` is a shared field that the worker thread reads, so it is filled
					// before the thread starts.
					json = new JSONObject();
					try {
						json.put("terminal_uuid", uuid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mDialog != null) {
						mDialog.show();
					}
					new Thread() {
						@Override
						public void run() {
							result = BaoXianHttpTools.HttpPostData("insurance/unlicensedCar", json);
							Log.e("hou", "保险首页：" + result.toString());
							// Code 1 makes the handler parse `result` as the unlicensed-car reply.
							handler.sendEmptyMessage(1);
						}
					}.start();
				}
			}
		});
		findViewById(R.id.baoxian_hebao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent i = new Intent(BaoxianActivity.this,BaoXianHeBaoActivity.class);
					i.putExtra("uuid", uuid);
					startActivity(i);
				}
			}
		});
		btn_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// The panel is made visible right after the slide-in animation is attached, so
					// the animation plays as it appears.
					setEnterAnim(lin_view);
					lin_view.setVisibility(View.VISIBLE);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!Utils.isFastDoubleClick()) {
					setOutAnim(lin_view);
					lin_view.setVisibility(View.GONE);
					// arg2 indexes list_che directly, which works because the same list object was
					// given to the grid's adapter.
					String carcity = list_che.get(arg2);
					btn_city.setText(carcity);
				}
			}
		});
		findViewById(R.id.baoxian_listback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setOutAnim(lin_view);
					lin_view.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.baoxian_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					name = edit_name.getText() + "";
					// The plate is the chosen prefix plus the typed text. For example, "京" plus
					// "A12345" has 7 characters and passes, while "京" plus "A1234" has 6 and is
					// rejected. The typed part therefore needs at least 6 characters, assuming a
					// one-character prefix.
					license = btn_city.getText().toString() + edit_license.getText();
					if (name.equals("")) {
						Toast.makeText(BaoxianActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
					} else if (license.length() <= 6) {
						Toast.makeText(BaoxianActivity.this, "请输入6位车牌号码", Toast.LENGTH_SHORT).show();
					} else {
						json = new JSONObject();
						try {
							json.put("car_number", license);
							json.put("car_owner_name", name);
							json.put("terminal_uuid", uuid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mDialog != null) {
							mDialog.show();
						}
						new Thread() {
							@Override
							public void run() {
								result = BaoXianHttpTools.HttpPostData("insurance/carBaseInfo", json);
								Log.e("hou", "保险首页：" + result.toString());
								// Code 0 makes the handler parse `result` as the car-info reply,
								// which includes the owner name.
								handler.sendEmptyMessage(0);
							}
						}.start();
					}
				}
			}
		});
		// getProvince() must run first, because it creates list_che; the adapter and the item
		// click would otherwise see null.
		getProvince();
		listview.setAdapter(new CarLicenseAdapter(this, list_che));
		findViewById(R.id.baoxian_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(callIntent);
				}
			}
		});
	}
	/**
	 * Runs once at creation and posts an empty JSON body; the reply is handled as message 2.
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				json = new JSONObject();
				result = BaoXianHttpTools.HttpPostData("insurance/getInsuranceUserNum", json);
				Log.e("hou", "保险首页流量：" + result.toString());
				handler.sendEmptyMessage(2);
			}
		}.start();
	}
	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views. Each case parses `result` as an object whose "data" is itself a JSON string on
	 * success, or a message to toast otherwise. The dialog is dismissed after the try block, so it
	 * closes even when parsing throws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						// The server's terminal_uuid replaces the local uuid, so later requests
						// from this screen send the returned value.
						uuid = obj.getString("terminal_uuid");
						Intent intent = new Intent(BaoxianActivity.this, BaoxianDetailActivity.class);
						intent.putExtra("uuid", uuid);
						intent.putExtra("name", obj.getString("car_owner_name"));
						intent.putExtra("min", obj.getString("min_date"));
						intent.putExtra("max", obj.getString("max_date"));
						startActivity(intent);
					} else {
						Toast.makeText(BaoxianActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						uuid = obj.getString("terminal_uuid");
						// Same as case 0 except that no "name" extra is sent, because this request
						// carries no owner name.
						Intent intent = new Intent(BaoxianActivity.this, BaoxianDetailActivity.class);
						intent.putExtra("uuid", uuid);
						intent.putExtra("min", obj.getString("min_date"));
						intent.putExtra("max", obj.getString("max_date"));
						startActivity(intent);
					} else {
						Toast.makeText(BaoxianActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject obj = new JSONObject(jsonObject.getString("data"));
						String num = obj.getString("num");
						// Only "num" from the data object is used, and it is placed inside the
						// fixed sentence.
						tv_num.setText("有车么已为" + num + "位用户保驾护航");
					} else {
						Toast.makeText(BaoxianActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Fills list_che with 34 one-character plate prefixes in grid order, assigning the field as
	 * well as returning it; calling it again replaces the list object.
	 */
	private List<String> getProvince() {
		list_che = new ArrayList<String>();
		list_che.add("京");
		list_che.add("沪");
		list_che.add("浙");
		list_che.add("苏");
		list_che.add("粤");
		list_che.add("鲁");
		list_che.add("晋");
		list_che.add("冀");
		list_che.add("豫");
		list_che.add("川");
		list_che.add("渝");
		list_che.add("辽");
		list_che.add("吉");
		list_che.add("黑");
		list_che.add("皖");
		list_che.add("鄂");
		list_che.add("湘");
		list_che.add("赣");
		list_che.add("闽");
		list_che.add("陕");
		list_che.add("甘");
		list_che.add("宁");
		list_che.add("蒙");
		list_che.add("津");
		list_che.add("贵");
		list_che.add("云");
		list_che.add("桂");
		list_che.add("琼");
		list_che.add("青");
		list_che.add("新");
		list_che.add("藏");
		list_che.add("港");
		list_che.add("澳");
		list_che.add("台");
		return list_che;
	}
	/**
	 * Standard holder pattern: a new row is inflated only when no recycled view is passed in, and
	 * the holder stored in its tag is reused afterwards.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return list_che.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list_che.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Holder holder;
			if (arg1 == null) {
				// Inflated with a null parent, so the row layout's own layout parameters are not
				// applied.
				arg1 = LayoutInflater.from(context).inflate(R.layout.item_girdview_carcity, null);
				holder = new Holder();
				holder.tx = (TextView) arg1.findViewById(R.id.gridview_carcity_item);
				arg1.setTag(holder);
			} else {
				holder = (Holder) arg1.getTag();
			}
			holder.tx.setText(list_che.get(arg0));
			return arg1;
		}
		class Holder {
			TextView tx;
		}
	}
	/**
	 * 平移布局进入动画
	 * 
	 * @param lin
	 */
	private void setEnterAnim(LinearLayout lin) {
		// Y goes from 1.0 to 0.0 of the view's own height, so the panel slides up from one full
		// height below into place over 300 ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(300);
		lin.setAnimation(mHiddenAction);
		mHiddenAction.startNow();
	}
	/**
	 * 平移布局退出动画
	 * 
	 * @param lin
	 */
	private void setOutAnim(LinearLayout lin) {
		// Y goes from 0.0 to 1.0 of its own height, sliding the panel down over 100 ms; callers
		// set it GONE right after starting this.
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(100);
		lin.setAnimation(mHiddenAction);
		mHiddenAction.startNow();
	}
	/**
	 * Writes the seven arguments, in order, into tv_num1 through tv_num7.
	 */
	private void setNum(String num1, String num2, String num3, String num4, String num5, String num6, String num7) {
		tv_num1.setText(num1);
		tv_num2.setText(num2);
		tv_num3.setText(num3);
		tv_num4.setText(num4);
		tv_num5.setText(num5);
		tv_num6.setText(num6);
		tv_num7.setText(num7);
	}
}
