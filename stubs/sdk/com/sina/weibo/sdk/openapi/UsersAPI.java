// Stand-in for the Sina Weibo SDK: the users open API. There is no Weibo server here: show(uid)
// answers on the main thread with the stand-in profile JSON of that uid (the form users/show returns:
// id, idstr, name, screen_name, gender, city, location, avatar_large), or onWeiboException when the
// token is missing or expired.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException("auth failed: invalid access token"));
					return;
				}
				try {
					String tail = String.valueOf(uid);
					tail = tail.substring(Math.max(0, tail.length() - 4));
					JSONObject json = new JSONObject();
					json.put("id", uid);
					json.put("idstr", String.valueOf(uid));
					json.put("name", "微博用户" + tail);
					json.put("screen_name", "微博用户" + tail);
					json.put("gender", "m");
					json.put("city", "济宁");
					json.put("location", "山东 济宁");
					json.put("avatar_large", "http://pic.example/weibo/" + uid + ".jpg");
					listener.onComplete(json.toString());
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
