// Stand-in for the QQ connect SDK (Tencent open platform): the entry point. There is no QQ app here:
// login() completes on the main thread with a stand-in identity for this device, {ret, openid,
// access_token, expires_in} (openid: MD5 of the app id, package name and ANDROID_ID, upper-case hex);
// request() goes to the stand-in Graph API (HttpUtils). Each createInstance starts without a session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** 授权有效期（秒），与QQ互联一致为90天 */
	private static final String EXPIRES_IN = "7776000";

	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		if (TextUtils.isEmpty(appId) || context == null) {
			return null;
		}
		return new Tencent(appId, context);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	/**
	 * The scope argument is ignored here, whereas the QQ SDK asks the user to grant the
	 * permissions that scope names.
	 */
	public int login(final Activity activity, String scope, final IUiListener listener) {
		if (listener == null) {
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity == null) {
					listener.onError(new UiError(-6, "activity is null", null));
					return;
				}
				String openId = openId(activity);
				String accessToken = randomHex(16).toUpperCase();
				token.setOpenId(openId);
				token.setAccessToken(accessToken, EXPIRES_IN);
				try {
					JSONObject json = new JSONObject();
					json.put("ret", 0);
					json.put("openid", openId);
					json.put("access_token", accessToken);
					json.put("expires_in", EXPIRES_IN);
					listener.onComplete(json);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public JSONObject request(String graphPath, Bundle params, String httpMethod)
			throws IOException, JSONException, HttpUtils.NetworkUnavailableException, HttpUtils.HttpStatusException {
		return HttpUtils.request(token, context, graphPath, params, httpMethod);
	}

	// 同一设备、同一应用得到同一个openid
	private String openId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		String seed = token.getAppId() + ":" + context.getPackageName() + ":" + (androidId == null ? "" : androidId);
		try {
			return hex(MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"))).toUpperCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
