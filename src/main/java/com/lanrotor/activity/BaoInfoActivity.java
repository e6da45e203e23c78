/*
 * Loads a plan's details from the "insurance/confirmPlan" endpoint, shows them, and lets the user
 * submit an order with a chosen postal address. Work is split across threads. addView and the
 * submit button each start a worker thread that posts JSON and stores the reply in the shared
 * result field. The worker then sends message 0 or 1, and the handler parses result on the main
 * thread. The address comes back from AddrListActivity through onActivityResult, and submitting
 * also requires the agreement toggle isChose to be set.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoInfoActivity extends BaseActivity{
	
	private ImageButton ib_back;
	/**
	 * Static handle that lets other screens finish this one. onDestroy clears it only while it
	 * still points to this instance, so an older instance being destroyed cannot clear a newer
	 * one's handle.
	 */
	public static BaoInfoActivity act = null;
	
	private ImageView iv_chose;	
	private Button btn_sure;
	
	private TextView tv_city,tv_license_text,tv_license,tv_carname,tv_name,tv_isguohu,
	tv_idnumber,tv_mobile,tv_frame,tv_engine,tv_regist,tv_date;
	
	private LinearLayout ll_addr;
	private TextView tv_addrcity,tv_addrname,tv_addrmobile;	
	/**
	 * addrid stays null until an address result arrives, and the submit button refuses to send
	 * while it is null.
	 */
	private String id,code,addrid = null;
	/**
	 * Shared reply buffer. Each worker thread writes it before sending its message, and the
	 * handler reads it on the main thread.
	 */
	private String result;
	private ImageView iv_arow;
	private LinearLayout ll_text;
	
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the icon to toggle it
	 * off.
	 */
	private boolean isChose = true;
	
	private MyProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_baoinfo);
		act = this;
		// Assumes the starting intent carries extras. id is sent with both requests, while code is
		// sent only with the plan request.
		id = getIntent().getExtras().getString("id");
		code = getIntent().getExtras().getString("code");
    // The dialog must exist before addView runs, because addView shows it at once.
    mDialog = MyProgressDialog.createDialog(BaoInfoActivity.this);
    	initView();	
    	addView();
		}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	
	private void initView(){
		ib_back = (ImageButton) findViewById(R.id.baoinfo_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick()) return;					
				finish();
			}
		});		
		iv_chose = (ImageView) findViewById(R.id.baoxian_userinfo_iv);
		iv_chose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick()) return;
				if(!isChose){
					isChose = true;
					iv_chose.setImageDrawable(getResources().getDrawable(R.drawable.baoxian_info_selected));
				}else{
					isChose = false;
					iv_chose.setImageDrawable(getResources().getDrawable(R.drawable.baoxian_info_unselected));
				}
			}
		});
		tv_city = (TextView) findViewById(R.id.baoorder_detial_city);
		tv_license_text = (TextView) findViewById(R.id.baoorder_detial_license_text);
		tv_license = (TextView) findViewById(R.id.baoorder_detial_license);
		tv_name = (TextView) findViewById(R.id.baoorder_detial_name);
		tv_isguohu = (TextView) findViewById(R.id.baoorder_detial_isguohu);
		tv_idnumber = (TextView) findViewById(R.id.baoorder_detial_idnumber);
		tv_mobile = (TextView) findViewById(R.id.baoorder_detial_mobile);
		tv_frame = (TextView) findViewById(R.id.baoorder_detial_frame);
		tv_engine = (TextView) findViewById(R.id.baoorder_detial_engine);
		tv_regist = (TextView) findViewById(R.id.baoorder_detial_regist);
		tv_date = (TextView) findViewById(R.id.baoorder_detial_data);
		btn_sure = (Button) findViewById(R.id.baoorder_detial_sure);
		tv_carname = (TextView) findViewById(R.id.baoorder_detial_carname);
		btn_sure.setText("提交订单");
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick()) return;	
				try{
					// Checks run in order: address first, then agreement, and each failure shows
					// its own toast.
					if(addrid != null){
						if(isChose){
							
							if(mDialog != null)mDialog.show();
							// The request runs off the main thread, and its outcome reaches the UI
							// only through handler message 1.
							new Thread(){
								public void run() {
									try{
										JSONObject json = new JSONObject();
										json.put("terminal_uuid", id);
										json.put("addr_id", addrid);
										result = BaoXianHttpTools.HttpPostData("order/insuranceSubmit",json);
										Log.i("hou", " 提交订单: "+ result);
										handler.sendEmptyMessage(1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}else{
							Toast.makeText(BaoInfoActivity.this, "请先阅读并同意条款内容", Toast.LENGTH_SHORT).show();
						}	
					}else{
						Toast.makeText(BaoInfoActivity.this, "请选择保单邮寄地址", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		iv_arow = (ImageView) findViewById(R.id.baoxian_userinfo_arow);
		iv_arow.setVisibility(View.VISIBLE);
		ll_text = (LinearLayout) findViewById(R.id.baoxian_userinfo_text);
		ll_text.setVisibility(View.VISIBLE);
		
		ll_addr = (LinearLayout) findViewById(R.id.baoorder_detial_addr);
		ll_addr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick()) return;
				Intent mIntent = new Intent(BaoInfoActivity.this, AddrListActivity.class);
				mIntent.putExtra("type", "baoxian");
				// 10016 must match the request code checked in onActivityResult.
				startActivityForResult(mIntent, 10016);
			}
		});
		tv_addrcity = (TextView) findViewById(R.id.baoorder_detial_addrtext);
		tv_addrname = (TextView) findViewById(R.id.baoorder_detial_addrname);
		tv_addrmobile = (TextView) findViewById(R.id.baoorder_detial_addrmobile);
	}
	
	private void addView(){
		// Shown here and dismissed by handler case 0 after parsing, whether or not parsing
		// succeeded.
		if(mDialog != null)mDialog.show();
		new Thread(){
			public void run() {
				try{
					JSONObject json = new JSONObject();
					json.put("terminal_uuid", id);
					json.put("platform_code", code);
					result = BaoXianHttpTools.HttpPostData("insurance/confirmPlan",json);
					Log.i("hou", "确认方案: "+ result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
		}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may update views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					try {
						// Expected reply: a "status" field, plus a "data" value that is itself
						// parsed as JSON and holds "baseInfo".
						JSONObject json = new JSONObject(result);
						if("success".equals(json.getString("status"))){
							JSONObject objStr = new JSONObject(json.getString("data"));
							JSONObject info = new JSONObject(objStr.getString("baseInfo"));		
							
							tv_city.setText(info.getString("city_name"));
							// The car number is split after its first character, so "A12345" shows
							// "A" in one view and "12345" in the other. An empty value throws here
							// and skips the remaining fields.
							tv_license_text.setText(info.getString("car_number").substring(0,1));
							tv_license.setText(info.getString("car_number").substring(1));
							tv_carname.setText(info.getString("car_name"));
							tv_name.setText(info.getString("car_ownername"));
							// A transfer_flag of "2" shows a fixed label, and any other value
							// shows transfer_date instead.
							if(info.getString("transfer_flag").equals("2")){
								tv_isguohu.setText("否");
							}else{
								tv_isguohu.setText(info.getString("transfer_date"));
							}
							tv_idnumber.setText(info.getString("identify"));
							tv_mobile.setText(info.getString("mobile"));
							tv_frame.setText(info.getString("frame_no"));
							tv_engine.setText(info.getString("engine_no"));
							tv_regist.setText(info.getString("enroll_date"));
							tv_date.setText(info.getString("start_date"));
							
							}else{
							// On a non-success status, "data" is shown as the message text.
							Toast.makeText(BaoInfoActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						}
						} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mDialog != null) mDialog.dismiss();
				break;
			case 1:
				try {
					JSONObject json = new JSONObject(result);
					if("success".equals(json.getString("status"))){
						JSONObject objStr = new JSONObject(json.getString("data"));
						// An order status of "1" leads to the payment screen with order_id and
						// flag "0". Any other status leads to the order list.
						if(objStr.getString("status").equals("1")){
							// Every screen of this flow that is still alive is finished through
							// its static handle, including this one, before the next screen opens.
							if(BaoOrderListActivity.act != null)BaoOrderListActivity.act.finish();
							if(BaoOrderItemActivity.act != null)BaoOrderItemActivity.act.finish();
							if(BaoInfoActivity.act != null)BaoInfoActivity.act.finish();
							if(BaoCompanyDetialActivity.act != null)BaoCompanyDetialActivity.act.finish();
							if(BaoxianTaocanActivity.act != null)BaoxianTaocanActivity.act.finish();
							if(BaoxianDetailActivity.act != null)BaoxianDetailActivity.act.finish();
							if(BaoxianActivity.act != null)BaoxianActivity.act.finish();
							if(BaoTaoDetailActicity.act != null)BaoTaoDetailActicity.act.finish();
							Intent mIntent = new Intent(BaoInfoActivity.this, BaoXianPayActivity.class);
							mIntent.putExtra("id", objStr.getString("order_id"));
							mIntent.putExtra("flag", "0");
							startActivity(mIntent);
							finish();
						}else{
							if(BaoOrderListActivity.act != null)BaoOrderListActivity.act.finish();
							if(BaoOrderItemActivity.act != null)BaoOrderItemActivity.act.finish();
							if(BaoInfoActivity.act != null)BaoInfoActivity.act.finish();
							if(BaoCompanyDetialActivity.act != null)BaoCompanyDetialActivity.act.finish();
							if(BaoxianTaocanActivity.act != null)BaoxianTaocanActivity.act.finish();
							if(BaoxianDetailActivity.act != null)BaoxianDetailActivity.act.finish();
							if(BaoxianActivity.act != null)BaoxianActivity.act.finish();
							if(BaoTaoDetailActicity.act != null)BaoTaoDetailActicity.act.finish();
							Intent mIntent = new Intent(BaoInfoActivity.this, BaoOrderListActivity.class);
							startActivity(mIntent);
							finish();
						}
					}else{
						Toast.makeText(BaoInfoActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mDialog != null) mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// address picked in AddrListActivity
		if(requestCode == 10016 && data != null){
			// Appending "" turns a missing extra into the text "null". Any returned data therefore
			// makes addrid non-null, whatever resultCode was.
			addrid = data.getStringExtra("id")+ "";
			tv_addrcity.setText(data.getStringExtra("city")+ "");
			tv_addrname.setText(data.getStringExtra("name")+ "");
			tv_addrmobile.setText(data.getStringExtra("mobile")+ "");
		}
	}
}
