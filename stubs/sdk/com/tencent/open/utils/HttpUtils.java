// Stand-in for the QQ connect SDK (Tencent open platform): the Graph API transport. There is no QQ
// server here: request() answers the user-info paths with the stand-in profile of the session's
// openid, other paths and a missing/expired session with the Graph API's error form {ret, msg}.
package com.tencent.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	public static class NetworkUnavailableException extends Exception {
		private static final long serialVersionUID = 1L;

		public NetworkUnavailableException(String message) {
			super(message);
		}
	}

	public static class HttpStatusException extends Exception {
		private static final long serialVersionUID = 1L;

		public HttpStatusException(String message) {
			super(message);
		}
	}

	public static JSONObject request(QQToken token, Context context, String graphPath, Bundle params,
			String httpMethod) throws IOException, JSONException, NetworkUnavailableException, HttpStatusException {
		if (!isNetworkAvailable(context)) {
			throw new NetworkUnavailableException("network unavailable");
		}
		JSONObject json = new JSONObject();
		if (token == null || !token.isSessionValid()) {
			json.put("ret", 100016);
			json.put("msg", "access token check failed");
			return json;
		}
		if ("user/get_simple_userinfo".equals(graphPath) || "user/get_user_info".equals(graphPath)) {
			String openId = token.getOpenId();
			json.put("ret", 0);
			json.put("msg", "");
			json.put("nickname", "QQ用户" + openId.substring(0, 6));
			json.put("gender", "男");
			json.put("province", "山东");
			json.put("city", "济宁");
			json.put("figureurl_qq_1", "http://pic.example/qq/" + openId + "/40");
			json.put("figureurl_qq_2", "http://pic.example/qq/" + openId + "/100");
			return json;
		}
		json.put("ret", 100008);
		json.put("msg", "graph path not supported: " + graphPath);
		return json;
	}

	private static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return true;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return true;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (SecurityException e) {
			// 没有网络状态权限时不做判断
			return true;
		}
	}
}
