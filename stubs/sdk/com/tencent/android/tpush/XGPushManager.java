// Stand-in for the XinGe (Tencent) push SDK: device registration. There is no push service here;
// registerPush answers onSuccess on the main thread with a token made for this device: the SHA-1
// (40 hex digits) of the package name and ANDROID_ID, so the same device always gets the same token.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

public class XGPushManager {

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context == null) {
					callback.onFail(null, -1, "context is null");
					return;
				}
				String token = deviceToken(context);
				if (XGPushConfig.debug) {
					Log.d("XGPush", "register token: " + token);
				}
				callback.onSuccess(token, 0);
			}
		});
	}

	// 由包名和ANDROID_ID生成设备令牌
	private static String deviceToken(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
