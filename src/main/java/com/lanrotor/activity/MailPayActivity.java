/*
 * Runs the order-confirmation screen for one item whose id comes from the launching intent. init
 * wires the inputs and buttons, then addView fetches the item data on a worker thread. Every
 * network reply comes back to the one handler as a message: case 3 carries the item data, 4 the
 * submitted order and 5 the SMS code request, while cases 0 and 1 drive the code button's
 * countdown. Quantity, unit price and coupon amount are kept in fields and recombined into the
 * total whenever one of them changes. A successful order stores login data according to the
 * server's isShow mode and opens PayActivity with the new order number.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.SmsContent;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class MailPayActivity extends BaseActivity {

	private MyProgressDialog mDialog;
	
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and not reset anywhere
	 * in this class.
	 */
	public static MailPayActivity act = null;
	/**
	 * Becomes true only when the item data reports a non-zero coupon count, and the coupon label
	 * opens the picker only while it is true.
	 */
	private boolean QUAN = false;
	
	private TextView tx_name,tx_price,tx_quan,tx_allprice,tx_show;
	
	private TextView edit_num;
	private EditText edit_phone,edit_code;
	
	private LinearLayout lin_login;
	
	private Button btn_code,btn_sure,btn_chat,btn_add;
	/**
	 * Replaced by the server price in case 3; 1.0 is only what the total uses before that reply
	 * arrives.
	 */
	private double price = 1.0;//商品价格
	private int num = 1;
	/**
	 * Set from the picker's result and subtracted from price times quantity in every total except
	 * the one built in case 3.
	 */
	private double quan_money = 0;//优惠券金额
	
	/**
	 * Countdown value for the code button; the worker thread decrements it and the handler reads
	 * it when it redraws the label.
	 */
	private int second = 0;
	private String id = "";
	
	private String code = "";
	private String phone = "";
	
	/**自动获取验证码*/
	private SmsContent content;
	private String code_id = "";
	/**
	 * Stays "" until a coupon is picked, so an order placed without a coupon sends "".
	 */
	private String quan_id = "";
	private String type = "1";
	/**
	 * Mode taken from the item data: "3" skips the phone and code checks and hides the login
	 * panel, while "1" and "2" show the panel and decide what is saved after ordering. It is empty
	 * until case 3 runs.
	 */
	private String isShow = "";
	/**订单号*/
	private String oid = "";
	private String sub_type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mailpay);
		mDialog=MyProgressDialog.createDialog(this);
		
		act = this;
		init();
	}
	private void init(){
		// Appending "" turns a missing id extra into the text "null"; getExtras must not return
		// null here.
		id = getIntent().getExtras().getString("id")+"";
		
		tx_name = (TextView) findViewById(R.id.mailpay_name);
		tx_price = (TextView) findViewById(R.id.mailpay_price);
		tx_allprice = (TextView) findViewById(R.id.mailpay_allprice);
		tx_quan = (TextView) findViewById(R.id.mailpay_quan);
		tx_show = (TextView) findViewById(R.id.mailpay_isshow);
		edit_num = (TextView) findViewById(R.id.mailpay_num);
		edit_phone = (EditText) findViewById(R.id.mailpay_tele);
		edit_code = (EditText) findViewById(R.id.mailpay_editcode);
		
		lin_login = (LinearLayout) findViewById(R.id.mailpay_nologin);
		
		btn_code = (Button) findViewById(R.id.mailpay_getcode);
		btn_sure = (Button) findViewById(R.id.mailpay_pay);
		btn_chat = (Button) findViewById(R.id.mailpay_chat);
		btn_add = (Button) findViewById(R.id.mailpay_add);
		
		edit_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Highlights the code button only at exactly 11 characters, but the click handler
				// itself only checks that the field is non-empty.
				if(arg0.toString().length() == 11){
					btn_code.setBackgroundResource(R.drawable.button_orange);
				}else{
					btn_code.setBackgroundResource(R.drawable.button_gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		edit_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					edit_phone.setBackgroundResource(R.drawable.btn_white_orange);
				}else{
					edit_phone.setBackgroundResource(R.drawable.button_grayf);
				}
			}
		});
		
		edit_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					edit_code.setBackgroundResource(R.drawable.btn_white_orange);
				}else{
					edit_code.setBackgroundResource(R.drawable.button_grayf);
				}
			}
		});
		
		tx_quan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Does nothing until case 3 has reported at least one coupon; the picker's answer
				// arrives in onActivityResult under request code 10012.
				if(QUAN){
					Intent intent = new Intent(MailPayActivity.this, CouponsListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("gid", id);
					startActivityForResult(intent, 10012);
				}
			}
		});
		
		btn_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phone = edit_phone.getText()+"";
				if(!phone.equals("")){
					// Disabled before the thread starts so a second tap cannot launch another
					// countdown; message 1 re-enables it.
					btn_code.setClickable(false);
					new Thread(){

						@Override
						public void run() {
							// Each request passes its own reply in the message whose case parses it.
							second = 60;
							handler.sendEmptyMessage(0);
							// The request blocks this worker thread, so the per-second countdown
							// below starts only after the reply has been posted as message 5.
							handler.obtainMessage(5, YouCheMeHttpTools.SendAuthCodeService(phone)).sendToTarget();
							
							// Traced: the label shows 60, 60, 59 and so on down to 1, one step per
							// second, then message 1 restores the text after about 60 seconds.
							for(int i = 0;i < 60;i++){
								try {
									handler.sendEmptyMessage(0);
									Thread.sleep(1000);
									second--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(1);
						}
						
					}.start();
				}else{
					Toast.makeText(MailPayActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btn_chat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The count is read back from the displayed text, so the label is what keeps num
				// in step between the two buttons.
				num = Integer.valueOf(edit_num.getText()+"");
				if(num > 1){
					num --;
					edit_num.setText(""+num);
					// The total is shown with two decimals plus "元". For example, price 12.5 and num 2
					// give 25.0, shown as "25.00元".
					tx_allprice.setText(String.format(Locale.US, "%.2f元", price * num - quan_money));
				}else{
					Toast.makeText(MailPayActivity.this, "商品数目最小为1", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No upper limit is checked on the quantity.
				num = Integer.valueOf(edit_num.getText()+"");
				num ++;
				edit_num.setText(""+num);
				tx_allprice.setText(String.format(Locale.US, "%.2f元", price * num - quan_money));
			}
		});
		
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phone = edit_phone.getText()+"";
				code = edit_code.getText()+"";
				// When isShow is "3", the phone and code may be empty and are sent as they are.
				if(!isShow.equals("3")){
						if(phone.equals("")){
							Toast.makeText(MailPayActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
							return;
						}else if(code.equals("")){
							Toast.makeText(MailPayActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
							return;
						}
				}
				
				// Shown here and dismissed in every branch of case 4, including a parse failure.
				if (mDialog!=null) {
       				mDialog.show();
       			}
				new Thread(){
					
					@Override
					public void run() {
						// Quantity and price are sent as strings; for example, num 2 and price
						// 12.5 become "2" and "12.5".
						handler.obtainMessage(4, YouCheMeHttpTools.UserSubmitOrder(id, YouCheMeApplication.UID, code, sub_type, num+"", price+"", "2", phone, isShow, quan_id)).sendToTarget();
					}
					
				}.start();
				
			}
		});
		
		findViewById(R.id.mailpay_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Started last, after every view field is assigned, because case 3 writes into those
		// views.
		addView();
	}
	
	/**
	 * Created while the activity is being built, so it is bound to the UI thread and handleMessage
	 * may touch views; the worker threads only post to it.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_code.setClickable(false);
				btn_code.setText("请等待（"+second+"s）");
				break;
			case 1:
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				break;
			case 2:
				Toast.makeText(MailPayActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// A non-success status carries its message text in data, which is shown as a
					// toast.
					if(json.getString("status").equals("success")){
						JSONObject jsonObject = new JSONObject(json.getString("data"));
						JSONObject json_goods = new JSONObject(jsonObject.getString("goodsData"));
						isShow = jsonObject.getString("isShow");
						
						// Any other value leaves the panel as the layout defines it.
						if(jsonObject.getString("isShow").equals("3")){
							lin_login.setVisibility(View.GONE);
						}else if(jsonObject.getString("isShow").equals("1")){
							tx_show.setText("绑定手机号");
							lin_login.setVisibility(View.VISIBLE);
						}else if(jsonObject.getString("isShow").equals("2")){
							tx_show.setText("免登录直接购买");
							lin_login.setVisibility(View.VISIBLE);
						}
						
						type = json_goods.getString("type");
						sub_type = json_goods.getString("sub_type");
						
						// Zero coupons turns the coupon label into a plain notice and keeps QUAN
						// false.
						if(jsonObject.getString("couponCount").equals("0")){
							tx_quan.setText("没有可用优惠券");
							QUAN = false;
						}else{
							tx_quan.setText("您有"+jsonObject.getString("couponCount")+"张优惠券可用");
							QUAN = true;
						}
						
						double i = Double.parseDouble(json_goods.getString("price"));
						price = i;
						tx_name.setText(json_goods.getString("name"));
						tx_price.setText(json_goods.getString("price")+"元");
						// This total is price times the current num; for example, price 12.5 with
						// num 1 shows "12.50元".
						tx_allprice.setText(String.format(Locale.US, "%.2f元", price * num));
					}else{
						Toast.makeText(MailPayActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
					if (mDialog!=null) {
						mDialog.dismiss();
	       			}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog!=null) {
						mDialog.dismiss();
					}
				}
				break;

			case 4:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if(json.getString("status").equals("success")){
						JSONObject item = new JSONObject(json.getString("data"));
						// "1" only records the entered phone; "2" also stores the uid from the
						// reply and sets is_agent to "1", so both the UserUID preferences and the
						// application fields hold the new login.
						if(isShow.equals("1")){
							SharedPreferences readUid = getSharedPreferences("UserUID", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = readUid.edit();
							
							YouCheMeApplication.phone = phone;
							
							editor.putString("phone", phone);
							editor.commit();
						}else if(isShow.equals("2")){
							SharedPreferences readUid = getSharedPreferences("UserUID", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = readUid.edit();
							
							YouCheMeApplication.UID = item.getString("uid");
							YouCheMeApplication.phone = phone;
							
							editor.putString ( "uid" , item.getString("uid") ) ;
							editor.putString ( "is_agent" , "1" ) ;
							editor.putString("phone", phone);
							editor.commit();
						}
						
						// The order number from the reply is what PayActivity receives as its id
						// extra.
						oid = item.getString("oid");
						YouCheMeApplication.paytype = "1";
						
						if (mDialog!=null) {
       						mDialog.dismiss();
	       				}
						Intent intent = new Intent(MailPayActivity.this, PayActivity.class);
						intent.putExtra("id", oid);
						intent.putExtra("type", "1");
						startActivity(intent);
					}else{
						Toast.makeText(MailPayActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						if (mDialog!=null) {
       						mDialog.dismiss();
	       				}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog!=null) {
						mDialog.dismiss();
					}
					Toast.makeText(MailPayActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 5:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if(jsonObject.getString("status").equals("success")){
						// Any observer from an earlier request is removed first so only one
						// watches the SMS store; onDestroy removes the last one.
						if(content != null){
							getContentResolver().unregisterContentObserver(content);
						}
						content = new SmsContent(MailPayActivity.this, new Handler(),
								edit_code);
						getContentResolver().registerContentObserver(
								Uri.parse("content://sms/"), true, content);
						
						JSONObject item = new JSONObject(jsonObject.getString("data"));
						// Keeps the code field of the reply's data object.
						code_id = item.getString("code");
					}else{
						Toast.makeText(MailPayActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
		
	};
	
	private void addView(){
		if (mDialog!=null) {
			mDialog.show();
		}
		new Thread(){

			@Override
			public void run() {
				handler.obtainMessage(3, YouCheMeHttpTools.GetCarWashConfirmOrderData(id, YouCheMeApplication.UID)).sendToTarget();
			}
			
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the current coupon and total unchanged.
		if(requestCode == 10012){
			if(data != null){
				// Appending "" turns a missing id into the text "null".
				quan_id = data.getStringExtra("id")+"";
				tx_quan.setText(data.getStringExtra("name"));
				quan_money = Double.parseDouble(data.getStringExtra("money"));
				// The coupon amount is subtracted from the total. For example, price 30.0, num 2 and
				// money 5 show "55.00元".
				tx_allprice.setText(String.format(Locale.US, "%.2f元", price * num - quan_money));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// content exists only after a successful code request has registered it.
		if(content != null){
			getContentResolver().unregisterContentObserver(content);
		}
	}

}
