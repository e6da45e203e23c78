/*
 * Shows a payment-confirmation screen for one order. It reads the order id and type from the
 * launching intent and copies the type into an application-wide field. It then fetches the order's
 * confirmation data on a background thread, which stores the reply in result and posts message 0.
 * The handler then parses that reply on the main thread, fills the name and price views and
 * dismisses the progress dialog. Two image toggles keep type at 1 or 2, and the confirm button
 * sends a WeChat auth request when type is 1.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity{
	/**
	 * Set to the running instance in onCreate; PayResultActivity calls finish() on it when it is
	 * non-null.
	 */
	public  static  PayActivity act=null;
	private ImageView img_weixin,img_yinlian;
	private TextView tx_name,tx_price,tx_endprice;
	/**
	 * Selected payment option: 1 (the default) marks img_weixin as chosen, 2 marks img_yinlian;
	 * the two click listeners flip it and swap the chose/unchose images.
	 */
	private int type=1;
	/**
	 * Written by the worker thread in addView and read by the handler once message 0 arrives.
	 */
	private String result="";
	private String oid="";
	private IWXAPI api;
	private String ordertype="";
	/**
	 * Created in onCreate before init runs, so addView can show it and the handler can dismiss it.
	 */
	private MyProgressDialog mDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		mDialog=MyProgressDialog.createDialog(this);
		act=this;
		init();
	}
	private void init(){
		try{
			// Appending "" turns a missing key into the text "null"; a missing extras bundle
			// throws, the exception is swallowed, and oid and ordertype stay empty.
			oid=getIntent().getExtras().getString("id")+"";	
			ordertype=getIntent().getExtras().getString("type")+"";
			YouCheMeApplication.paytype=ordertype;
		}catch(Exception e){

		}
		tx_name=(TextView) findViewById(R.id.pay_name);
		tx_price=(TextView) findViewById(R.id.pay_price);
		tx_endprice=(TextView) findViewById(R.id.pay_nextprice);
		img_weixin=(ImageView) findViewById(R.id.pay_weixin);
		img_yinlian=(ImageView) findViewById(R.id.pay_yinlian);
		img_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guard makes a tap on the option that is already selected do nothing.
				if(2==type){
					type=1;
					img_weixin.setImageResource(R.drawable.order_chose);
					img_yinlian.setImageResource(R.drawable.order_unchose);
				}
			}
		});
		img_yinlian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(1==type){
					type=2;
					img_weixin.setImageResource(R.drawable.order_unchose);
					img_yinlian.setImageResource(R.drawable.order_chose);
				}
			}
		});
		findViewById(R.id.pay_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			  finish();	
			}
		});
		findViewById(R.id.pay_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With type 2 the confirm button takes no action in this code.
				if(1==type){
				    loginWeiXin();
				}
			
			}
		});
	
		addView();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what){
				case 0:
					try {
						// A reply that is not valid JSON throws JSONException and ends in the
						// catch below.
						JSONObject object=new JSONObject(result);
						if(object.getString("status").equals("success")){
							JSONObject ob=new JSONObject(object.getString("data"));
							tx_name.setText(ob.getString("name"));
							tx_price.setText(ob.getString("total_price"));
							// Both price views show the same total_price value.
							tx_endprice.setText(ob.getString("total_price"));
						}else{
							// On any status other than success, the server's data field becomes
							// the toast text.
							Toast.makeText(PayActivity.this,object.getString("data"),Toast.LENGTH_SHORT).show();
						}
						// Reached only when the reply parses. On a JSONException the dialog is
						// dismissed in the catch below.
						if(mDialog!=null){
							mDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mDialog!=null){
							mDialog.dismiss();
						}
					}
					break;
				}
			}
	};
	private void addView(){
		if(mDialog!=null){
			mDialog.show();	
		}
		new Thread(){
			public void run() {
				JSONObject object=new JSONObject();
				try {
					object.put("method", "ycmGetPayConfirmData");
					// uid and oid are DESede-encoded, and each "=" in the encoded text is replaced
					// with "$$$"; type is sent unencoded.
					object.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					object.put("oid", DESedeCoder.encode(oid).replace("=", "$$$"));
					object.put("type", ordertype);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				// The post comes after the try blocks, so it sends whatever fields were put before
				// an exception, if one was thrown.
				result=YouchemeNewHttpTools.HttpPostData(object.toString());
				// Message 0 hands the reply to the handler on the main thread, where the views may
				// be touched.
				handler.sendEmptyMessage(0);
		        Log.d("ycm","加油主页数据返回:"+result);
			};
		}.start();
	
	}
	private void loginWeiXin(){
		 // The pay mode and the order id are stored in application-wide fields before the request
		 // is sent.
		 YouCheMeApplication.weixintype="pay";
		 YouCheMeApplication.oid=oid;
		 api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		 api.registerApp("YOUR_WECHAT_APP_ID");
		 // A SendAuth request with scope snsapi_userinfo, which sendReq passes to the WeChat SDK.
		 SendAuth.Req req = new SendAuth.Req();
	     req.scope = "snsapi_userinfo";
	     req.state = "wechat_sdk_demo_test";
	     api.sendReq(req);
	}
	
}
