/*
 * Registers the device with the XG push service. On success, the returned device token is stored
 * in a static field, in the application's x_access_token and in the "UserUID" preferences under
 * "x_access_token". getToken returns the field's value as it stands when registerPush returns; the
 * callback updates it whenever registration succeeds.
 */
package com.lanrotor.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.lanrotor.YouCheMeApplication;

public class XinGeGetToken {
	/**
	 * volatile so a value written from the callback is seen by threads that read it later.
	 */
	static volatile String token="";
	public static String getToken(final Context context) { 
		XGPushConfig.enableDebug(context, true);
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				// Appending "" makes a string copy of the token object's text.
				token=data.toString()+"";
				Log.e("dev", "注册成功");
				SharedPreferences sp = context.getSharedPreferences("UserUID", Context.MODE_PRIVATE);
				YouCheMeApplication.x_access_token=token;
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("x_access_token",token );
				// commit writes the preference synchronously before the callback returns.
				editor.commit();
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("dev", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		return token;
	}

	public void saveToken(Context context) {
	}

}
