// Stand-in for the Sina Weibo SDK: single sign-on through the Weibo app. There is no Weibo app here:
// authorize() completes on the main thread with a Bundle of a stand-in identity for this device
// (uid: a 10-digit number from the app key, package name and ANDROID_ID; a fresh access_token; expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class SsoHandler {

	/** 授权有效期（秒） */
	private static final String EXPIRES_IN = "157679999";

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity == null || authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
					listener.onWeiboException(new WeiboException("invalid auth info"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid());
				values.putString("access_token", "2.00" + randomHex(14));
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}

	/** 授权在authorize里已经完成，这里没有要处理的结果 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	// 同一设备、同一应用得到同一个uid
	private String uid() {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		String seed = authInfo.getAppKey() + ":" + activity.getPackageName() + ":" + (androidId == null ? "" : androidId);
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
			long n = 0;
			for (int i = 0; i < 8; i++) {
				n = (n << 8) | (d[i] & 0xff);
			}
			return String.valueOf(1000000000L + (n & Long.MAX_VALUE) % 9000000000L);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
