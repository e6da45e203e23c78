// Stand-in for the Sina Weibo SDK: a user read from the users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only five fields are read here; the SDK's User parses many more, such as screen_name.
 */
public class User {

	public String id;
	public String name;
	public String gender;
	public String city;
	public String avatar_large;

	/** 解析失败时返回null */
	public static User parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.id = json.optString("id", "");
			user.name = json.optString("name", "");
			user.gender = json.optString("gender", "");
			user.city = json.optString("city", "");
			user.avatar_large = json.optString("avatar_large", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
