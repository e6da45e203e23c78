/*
 * Receives the pay result from the WeChat SDK. On cancel or error it shows a toast and finishes
 * both itself and WXEntryActivity. On success a worker thread asks the app server for the order
 * status (method ycmGetOrderStatus), stores the reply in result and posts message 0. The handler
 * opens PayResultActivity when the order status is "2", and otherwise reports failure and closes
 * both activities.
 */
package com.lanrotor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.PayResultActivity;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "hou";
	public static WXPayEntryActivity act = null;
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // Uses Constants.APP_ID, which WXEntryActivity overwrites from the server before sending
        // the pay request.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

    	api.handleIntent(getIntent(), this);
    	Log.e("hou", "44");
    }

	/**
	 * When this activity is reused, the new intent replaces the old one and is dispatched again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("hou", "4444");
	}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.e("hou", "4"+resp.errCode);
		// Codes other than these three leave the activity open with nothing done.
		switch (Integer.valueOf(resp.errCode)) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:    //用户取消支付
			Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
			// Also closes the activity that sent the pay request, through its static reference.
			WXEntryActivity.act.finish();
			finish();
			break;
		case BaseResp.ErrCode.ERR_COMM:   //支付出错
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			WXEntryActivity.act.finish();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:    //支付成功，向服务器查询订单状态
			new Thread(){
				@Override
				public void run() {
					JSONObject json=new JSONObject();
					try {
						// '=' in the encoded id is replaced literally by "$$$", e.g. "abc="
						// becomes "abc$$$"; String.replace does not use regex.
						json.put("oid", DESedeCoder.encode(YouCheMeApplication.oid).replace("=", "$$$"));
						json.put("method", "ycmGetOrderStatus");
						json.put("type", YouCheMeApplication.paytype);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// result is written on this worker thread and read by the handler after the
					// message arrives.
					result=YouchemeNewHttpTools.HttpPostData(json.toString());
					Log.e("hou", "pay返回："+YouCheMeApplication.oid+"|"+YouCheMeApplication.paytype+"|" +result);
					handler.sendEmptyMessage(0);
				}	
			}.start();
			
			break;
		}
	}
	
	private String result="";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						// An empty data array is reported as a failed payment.
						if (json.getString("data").equals("[]")) {
							Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							WXEntryActivity.act.finish();
							finish();
							return;
						}
						JSONObject item = new JSONObject(json.getString("data"));
						// Only status "2" opens PayResultActivity, passing the order name and
						// number; on this path WXEntryActivity is not finished.
						if (item.getString("status").equals("2")) {
							Intent in = new Intent(WXPayEntryActivity.this,PayResultActivity.class);
							in.putExtra("name", item.getString("name"));
							in.putExtra("id", item.getString("no"));
							startActivity(in);finish();
						}else {
							Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							WXEntryActivity.act.finish();
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
