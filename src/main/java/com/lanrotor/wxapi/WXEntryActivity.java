/*
 * Handles WeChat SDK callbacks for share, login and pay, choosing a branch from the static
 * YouCheMeApplication.weixintype string. The login and pay branches make network calls on a
 * background thread, store the reply string in a field, and post a message to the handler, which
 * parses the reply on the main thread (what 0 for login, 1 for pay). A successful login saves uid
 * and type to the "UserUID" preferences and closes this activity and LoginActivity. A successful
 * pay reply copies app id, merchant id and key into Constants, then genPayReq builds a signed
 * PayReq and sends it through the SDK. The static act field lets WXPayEntryActivity close this
 * activity later.
 */
package com.lanrotor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.ThirdLoginHttptools;
import com.lanrotor.tools.WeiXinPayHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	/**
	 * Set in onCreate; WXPayEntryActivity finishes this activity through it, so it is null until
	 * an instance has been created.
	 */
	public static WXEntryActivity act = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,  "YOUR_WX_APP_ID", false);
        // Dispatches the launch intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        act = this;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any error code shows the cancel toast and finishes here, before weixintype is examined.
		if(resp.errCode != BaseResp.ErrCode.ERR_OK){
			Toast.makeText(getApplicationContext(), "用户取消授权", Toast.LENGTH_SHORT).show();
			finish();
			return ;
		}else if(YouCheMeApplication.weixintype.equals("share")){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				//发送被拒绝
				Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				//发送取消
				Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				//发送成功
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
				// Also closes the share screen through its static act reference.
				ShareActivity.act.finish();
				break;
			}
		}else if(YouCheMeApplication.weixintype.equals("login")){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
					// The login response carries the authorization code used in the token exchange
					// below.
					final SendAuth.Resp sresp = (SendAuth.Resp) resp;
					// Network work runs off the main thread; the result comes back through handler
					// message 0.
					new Thread(){
						@Override
						public void run() {
							// Exchanges the code for JSON holding access_token and openid, which
							// the next call uses to fetch the user profile.
							String result = ThirdLoginHttptools.GetTokenService("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", sresp.code, "authorization_code");
							try {
								JSONObject json = new JSONObject(result);
								String infor = ThirdLoginHttptools.GetUserInforService(json.getString("access_token"), json.getString("openid"));
								JSONObject item = new JSONObject(infor);
								// Request body for the app's own server: method ycmThirdPartLogin,
								// source "7", profile fields, and unionid sent as uuid.
								JSONObject jsonObject = new JSONObject();
								// If a profile field is missing, the partly filled object is still
								// posted.
								try {
									jsonObject.put("nickname", item.getString("nickname"));jsonObject.put("method", "ycmThirdPartLogin");
									jsonObject.put("face", item.getString("headimgurl"));
									jsonObject.put("sex", item.getString("sex"));
									jsonObject.put("city", "" + item.getString("city"));jsonObject.put("source", "7");
									jsonObject.put("uuid", "" + item.getString("unionid"));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// login_result is written on this worker thread and read by
								// handler case 0 after the message arrives.
								login_result=YouchemeNewHttpTools.HttpPostData(jsonObject.toString());
								handler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}	
					}.start();
				break;
			}
		}else if (YouCheMeApplication.weixintype.equals("pay")) {
			// The pay branch exchanges the code for an openid, then asks the server for prepay
			// data for the current order.
			final SendAuth.Resp sresp = (SendAuth.Resp) resp;
			Log.e("hou",sresp.code+"支付");
			new Thread(){
				@Override
				public void run() {
					String result = ThirdLoginHttptools.GetTokenService("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", sresp.code, "authorization_code");
					try {
						JSONObject json = new JSONObject(result);
						openid=json.getString("openid");
						// The order id is encoded with DESedeCoder before sending; paytype is
						// passed unchanged.
						pay_result=WeiXinPayHttpTools.SendAuthCodeService(DESedeCoder.encode(YouCheMeApplication.oid),YouCheMeApplication.paytype);
						Log.e("hou", "微信支付：" + YouCheMeApplication.oid);
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}.start();
		}
	}
	/**
	 * Reply strings and pay fields shared between the worker threads and the handler.
	 */
	private String sex = "",login_result="",pay_result="";
	private String openid = "",prepayId = "",time = "",nonce = "";
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch UI
	 * and preferences.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(login_result);
					// On "success", the data field is itself a JSON string and is parsed a second
					// time.
					if (json.getString("status").equals("success")) {
						JSONObject item=new JSONObject(json.getString("data"));
						SharedPreferences sp = getSharedPreferences("UserUID", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						YouCheMeApplication.UID = item.getString("uid");
						YouCheMeApplication.type = item.getString("type");
						editor.putString("uid", item.getString("uid"));
						editor.putString("is_agent", item.getString("type"));
						editor.commit();
						Toast.makeText(WXEntryActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						Intent in = new Intent();
						in.putExtra("type", "login");
						WXEntryActivity.this.finish();
						LoginActivity.act.finish();
					}else {
						// On any other status the server's msg is shown and the activity stays
						// open.
						Toast.makeText(WXEntryActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject json = new JSONObject(pay_result);
					if (json.getString("status").equals("success")) {
						JSONObject item=new JSONObject(json.getString("data"));
						prepayId=item.getString("prepay_id");
						// Constants must be overwritten before genPayReq, because both it and
						// genAppSign read these values.
						Constants.APP_ID=item.getString("appid");
						Constants.API_KEY=item.getString("key");
						Constants.MCH_ID=item.getString("mch_id");
						time=item.getString("time");
						nonce=item.getString("nonce_str");
						// A status other than "success" does nothing further.
						genPayReq();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	private PayReq req;
	/**
	 * Fills a PayReq from the server values, signs it, registers the app id and hands the request
	 * to the SDK.
	 */
	private void genPayReq() {
		req = new PayReq();
		req.appId = Constants.APP_ID; // 微信开放平台审核通过的应用APPID
		req.partnerId = Constants.MCH_ID; // 微信支付分配的商户号
		req.prepayId = prepayId; // 预支付订单号
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonce;
		req.timeStamp = time;
		
		// Six pairs in ascending key order; genAppSign joins them in list order, so this order is
		// the one that gets signed.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId)); // 微信开放平台审核通过的应用APPID
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));//随机字符串
		signParams.add(new BasicNameValuePair("package", req.packageValue));//Sign=WXPay
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));//微信支付分配的商户号
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));//预支付订单号
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));//时间戳
		req.sign = genAppSign(signParams);
		// Registers the app id just received from the server before sending.
		api.registerApp(Constants.APP_ID);
		api.sendReq(req);
	}
	/**
	 * 生成随机字符串
	 */
	private String genNonceStr() {
		// A random int from 0 to 9999, as decimal text, passed to MD5.getMessageDigest.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}
	private long genTimeStamp() {
		// Seconds since the epoch, e.g. 1500000000123 ms gives 1500000000.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Joins the pairs as name=value&, then appends key=API_KEY, digests and uppercases; for
	 * example appid=A, noncestr=N gives "appid=A&noncestr=N&key=K". Values are not encoded, and a
	 * null value is appended as "null".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		// 按传入顺序遍历参数数组，以键值对的形式用&连接
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		// The loop leaves a trailing '&', so "key=" follows it directly.
		sb.append("key=");
		sb.append(Constants.API_KEY);
		//该字符串进行MD5运算
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
}
