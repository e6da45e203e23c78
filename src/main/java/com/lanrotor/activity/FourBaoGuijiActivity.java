/*
 * Shows a car's maintenance history and plan. init reads the car fields from the launching intent
 * and fills the header. addView then posts a request on a worker thread, and the raw reply lands
 * in result. The handler parses result on the main thread, refreshes the header and rebuilds list,
 * which MyAdapter renders either as a pending plan row or as a completed-maintenance row. Editing
 * the mileage through showDialog sets Change and repeats addView, so drive_km is sent only on the
 * request after an edit. The static act lets other screens finish the current instance.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.FourBaoGuiJiPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoGuijiActivity extends BaseActivity {

	private ListView listView;
	private ImageView iv_logo;
	private TextView tx_buytime;
	private TextView tv_carname;
	private TextView tv_length;
	private TextView tx_price;
	private ImageView iv_editlength;
	private ImageLoader imageLoader;
	/**
	 * 标记是否修改过行程
	 */
	private boolean Change = false;
	
	/**
	 * 四保-保养轨迹的Activity
	 */
	public static FourBaoGuijiActivity act = null;
	/**
	 * Written by the worker thread in addView and read by the handler after message 0; each
	 * request overwrites it.
	 */
	private String result = "";
	private String drive_km = "";
	private String car_id = "";
	private String buy_time = "";
	private String carname = "";
	private String order_id = "";
	
	/**
	 * 存放数据的集合
	 */
	private List<FourBaoGuiJiPerson> list = new ArrayList<FourBaoGuiJiPerson>();
	private MyProgressDialog mDialog;
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_guiji);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points here, so a newer instance
		// registered in init is not wiped when an older one is destroyed.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		act = this;
		// A missing bundle or extra throws here and is swallowed, leaving the remaining fields at
		// their earlier values; a null from getString stays in the field.
		try {
			car_id = getIntent().getExtras().getString("car_id");
			buy_time = getIntent().getExtras().getString("buy_time");
			drive_km = getIntent().getExtras().getString("drive_km");
			carname = getIntent().getExtras().getString("carname");
		} catch (Exception e) {
		}
		tx_buytime = (TextView) findViewById(R.id.fourbao_guiji_buytime);
		tx_buytime.setText(buy_time);
		listView = (ListView) findViewById(R.id.fourbao_guiji_listview);
		iv_logo = (ImageView) findViewById(R.id.fourbao_guiji_logo);
		tv_carname = (TextView) findViewById(R.id.fourbao_guiji_carname);
		tv_carname.setText(carname);
		tv_length = (TextView) findViewById(R.id.fourbao_guiji_length);
		tv_length.setText(drive_km + "公里");
		tx_price = (TextView) findViewById(R.id.fourbao_guiji_price);
		findViewById(R.id.fourbao_guiji_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that Utils.isFastDoubleClick flags are ignored.
				if (!Utils.isFastDoubleClick()) {
				finish();	
				}
			}
		});
		findViewById(R.id.fourbao_guiji_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes any existing car-list screen before starting a fresh one, so the old
				// instance does not remain beneath the new one.
				if (FourBaoCarListActivity.act != null) {
					FourBaoCarListActivity.act.finish();
				}
				Intent intent=new Intent(FourBaoGuijiActivity.this,
						FourBaoCarListActivity.class);
				startActivity(intent);

			}
		});
		iv_editlength=(ImageView) findViewById(R.id.fourbao_guiji_edit);
		iv_editlength.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
				// showDialog assigns editText as its last step, so by this check it refers to the
				// field in the dialog just shown; focus and the soft keyboard are then requested
				// on it.
				if (editText!=null) {
					editText.setFocusable(true);  
					editText.setFocusableInTouchMode(true);  
					editText.requestFocus();  
					InputMethodManager inputManager = (InputMethodManager) editText  
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(editText, 0);  
				}
			}
		});
		addView();
	}
   /**
    * 获取数据的方法
    */
	private void addView() {
		if (mDialog != null) {
			//如果对话框不为空，则显示出来
			mDialog.show();
		}
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmgetCarMaintainHistory");
					// The uid and car_id are encoded with DESedeCoder, and each '=' in the encoded
					// text is replaced with '$$$' before sending.
					jsonObject.put("uid", DESedeCoder
							.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					// car_id is added only when non-empty; a null car_id throws here and ends up
					// as message 1.
					if (!car_id.equals("")) {
						jsonObject.put("car_id", DESedeCoder.encode(car_id)
								.replace("=", "$$$"));
					}
					//更改过行程
					if (Change) {
						// Resetting here means only the first request after an OK press carries
						// the edited drive_km.
						Change=false;
						jsonObject.put("drive_km", drive_km);
						
					
					}
					jsonObject.put("buy_time", buy_time);
					result = YouchemeFourSHttpTools.HttpPostData(
							jsonObject.toString());
					Log.i("hou", "保养轨迹：" + result);
					// Only reached when building and posting the request threw nothing. Otherwise
					// message 1 is sent and the list stays as it was.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {
		//初始化布局
		View dialog = LayoutInflater.from(FourBaoGuijiActivity.this).inflate(
				R.layout.dialog_fourbao_case, null);
		// The AlertDialog gets a bare EditText as its view, and after show its window content is
		// replaced with the inflated layout; the input actually read is fourbao_case_length inside
		// that layout.
		final Dialog dialogRequest = new AlertDialog.Builder(this).create();
		//初始化EditText
		EditText editText2=new EditText(this);
		((AlertDialog) dialogRequest).setView(editText2);	
		dialogRequest.show();
		dialogRequest.getWindow().setContentView(dialog);
		//取消按钮
		TextView btnCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
		//设置点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRequest.dismiss();
			}
		});
		//设置确定按钮
		TextView btnOK = (TextView) dialog.findViewById(R.id.dialog_ok);
		//设置监听器
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is taken as entered, with no checks. For example, entering 12000 shows
				// "12000公里" at once and starts a request carrying drive_km 12000.
				drive_km=editText.getText()+"";
			    tv_length.setText(drive_km+"公里");
				Change=true;
				addView();
				dialogRequest.dismiss();
			}
		});
		//将editText加载指定View
		editText = (EditText) dialog.findViewById(R.id.fourbao_case_length);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Runs on the main thread. A JSONException, including a missing key in one
					// plan item, stops parsing with list partly filled and the adapter not reset.
					JSONObject object = new JSONObject(result);
					// 展示数据
					if ("success".equals(object.getString("status"))) {
						// list is cleared only on a success status, so a failed reply keeps the
						// previous rows.
						list.clear();
						JSONObject jsonObject = new JSONObject(object
								.getString("data"));
						JSONObject json_carinfor = new JSONObject(jsonObject.getString("carinfo"));
						JSONArray items=new JSONArray(jsonObject.getString("plan"));
						// Server values replace car_id and drive_km, so later requests and the
						// FourBaoCaseActivity launch use them.
						car_id = json_carinfor.getString("id");
						imageLoader.displayImage("http://203.0.113.10/"+ json_carinfor.getString("brand_pic"), 
								iv_logo,YouCheMeApplication.options,YouCheMeApplication.animateFirstListener);
						
						tv_carname.setText(json_carinfor.getString("brand") + json_carinfor.getString("series")+
								json_carinfor.getString("model"));
						drive_km = json_carinfor.getString("drive_km");
						tv_length.setText(drive_km + "公里");
						tx_price.setText(jsonObject.getString("totalSavePrice") + "元");
						for (int i = 0; i < items.length(); i++) {
							JSONObject json=(JSONObject) items.get(i);
							
							// Only "0" takes the plan branch with all six fields. Any other value,
							// for example {is_baoyang:"1", mileage:"5000",
							// orderData:"{\"id\":\"77\"}"}, yields ("1", "5000", the orderData
							// text, "", "77", ""), so the order id sits in the youcheme_price
							// slot.
							if (json.getString("is_baoyang").equals("0")) {
								list.add(new FourBaoGuiJiPerson(json.getString("is_baoyang"), json.getString("mileage"), 
										json.getString("plan"), json.getString("price"), json.getString("youcheme_price"),
										json.getString("save_price")));
							} else {
								JSONObject jsonData=new JSONObject(json.getString("orderData"));
								list.add(new FourBaoGuiJiPerson(json.getString("is_baoyang"), json.getString("mileage"), 
										json.getString("orderData"), "", jsonData.getString("id"), ""));
								
							}
						}
						listView.setAdapter(new MyAdapter(FourBaoGuijiActivity.this));
						Utils.setListViewHeightBasedOnChildren(listView);
					} else {
						// On a non-success status, data holds the text shown in the toast.
						Toast.makeText(FourBaoGuijiActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//消除progressDialog
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			// Sent for any exception in addView's thread, including a failed post.
			case 1:
				Toast.makeText(FourBaoGuijiActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads the activity's list directly, so it shows whatever the handler last put there; a new
	 * adapter is set after each successful parse.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			// Child views are looked up once per inflated row and cached in the tag; recycled rows
			// reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fourbao_guiji, null);
				holder = new Holder();
				holder.lin_normal = (LinearLayout) convertView
						.findViewById(R.id.fourbao_guiji_item_normal);
				holder.lin_toby = (LinearLayout) convertView
						.findViewById(R.id.fourbao_guiji_item_toby);
				holder.lin_bydetail = (LinearLayout) convertView
						.findViewById(R.id.fourbao_guiji_item_detail);
				holder.re_baoyang = (RelativeLayout) convertView
						.findViewById(R.id.fourbao_guiji_item_baoyang);
				holder.tx_distance = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_distance);
				holder.tx_distance_by = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_distance_by);
				holder.tx_name = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_name);
				holder.tx_oldprice = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_oldprice);
				holder.tx_saveprice = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_saveprice);
				holder.tx_ycmprice = (TextView) convertView
						.findViewById(R.id.fourbao_guiji_item_ycmprice);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Both branches set both visibilities because a recycled row may carry the other
			// state. Only "1" counts as completed; any other value shows the plan layout.
			if (list.get(position).getIs_baoyang().equals("1")) {
				holder.lin_normal.setVisibility(View.GONE);
				holder.re_baoyang.setVisibility(View.VISIBLE);
				holder.tx_distance_by.setText("您在"+list.get(position).getMileage()+"km进行了保养");
			} else {
				holder.lin_normal.setVisibility(View.VISIBLE);
				holder.re_baoyang.setVisibility(View.GONE);

				holder.tx_distance.setText(list.get(position).getMileage()
						+ "km");
				holder.tx_name.setText(list.get(position).getPlan());
				holder.tx_oldprice.setText(list.get(position).getPrice()+"元");
				holder.tx_ycmprice.setText(list.get(position).getYoucheme_price()+"元");
				holder.tx_saveprice.setText("为您省" + list.get(position).getSave_price()
						+ "元");
			
			}
			// For completed rows the youcheme_price slot holds the order id from orderData, which
			// is passed on as oid.
			holder.lin_bydetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(FourBaoGuijiActivity.this, FourBaoOrderItemDetailActivity.class);
					intent.putExtra("oid", list.get(position).getYoucheme_price());
					startActivity(intent);
				}
			});
			// Opens FourBaoCaseActivity with the current car fields, which the latest successful
			// response may have updated.
			holder.lin_toby.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(FourBaoGuijiActivity.this, FourBaoCaseActivity.class);
					intent.putExtra("car_id", car_id);
					intent.putExtra("buy_time", buy_time);
					intent.putExtra("drive_km", drive_km);
					intent.putExtra("carname", carname);
					startActivity(intent);
				}

				
			});
			return convertView;
		}
	}

	class Holder {
		//正常的布局
		public LinearLayout lin_normal;
		//到悠车喵保养
		public LinearLayout lin_toby;
		//保养详情
		public LinearLayout lin_bydetail;
		//已保养的布局
		public RelativeLayout re_baoyang;
		//多少公里更换
		public TextView tx_distance;
		//在多少公里进行了保养
		public TextView tx_distance_by;
		//项目名称
		public TextView tx_name;
		//老价格
		public TextView tx_oldprice;
		//为您省XX元
		public TextView tx_saveprice;
		//悠车喵的价格
		public TextView tx_ycmprice;

	}
}
