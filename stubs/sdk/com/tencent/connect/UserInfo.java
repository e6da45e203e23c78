// Stand-in for the QQ connect SDK (Tencent open platform): the user-info API. getUserInfo asks the
// stand-in Graph API (HttpUtils) for the session's profile and answers on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				try {
					json = HttpUtils.request(token, context, "user/get_simple_userinfo", null, "GET");
				} catch (HttpUtils.NetworkUnavailableException e) {
					listener.onError(new UiError(-2, "网络连接不可用", e.getMessage()));
					return;
				} catch (Exception e) {
					listener.onError(new UiError(-4, "请求失败", e.getMessage()));
					return;
				}
				int ret = json.optInt("ret", -1);
				if (ret == 0) {
					listener.onComplete(json);
				} else {
					listener.onError(new UiError(ret, json.optString("msg"), null));
				}
			}
		});
	}
}
