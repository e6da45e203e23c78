/*
 * Registers the account routes with StandInServer. Each route reads its parameters from the
 * request, keeps its state in the shared StandInServer.store tables and throws StandInServer.Fail
 * with the message to show. Phone login needs ycmSendAuthCode first: that route keeps one code per
 * mobile, and a matching login uses the code up and creates the user if none has that mobile.
 * Third-party login looks a user up by source and uuid (by face for QQ). The two profile routes go
 * through user, which rejects an empty or unknown uid.
 */
package com.lanrotor.standin;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Backend stand-in routes of the app's Account area: SMS code and login, third-party login (with
 * WeChat's own OAuth answers on api.weixin.qq.com), the user's profile and face upload, feedback
 * and reports. Tables: "users" (shared), "sms_codes" {id, mobile, code}, "wx_tokens"
 * {code, access_token, openid}, "pictures" {id, path, size}, "feedback" {id, content},
 * "reports" {id, uid, content, gid}. A sent SMS code is also put in store.sent under the mobile.
 */
class AccountRoutes {

	static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		StandInServer.route("appapi:ycmSendAuthCode", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new StandInServer.Fail("请输入正确的手机号");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			StandInServer.store.table("sms_codes").removeAll(StandInServer.store.where("sms_codes", "mobile", mobile));
			JSONObject sent = StandInServer.store.insert("sms_codes", new JSONObject().put("mobile", mobile).put("code", code));
			StandInServer.store.sent.put(mobile, code);
			// the code itself goes by SMS; the reply names the message sent
			return new JSONObject().put("code", sent.getString("id"));
		});
		StandInServer.route("app:ycmAppLogin", r -> {
			String mobile = r.get("mobile");
			JSONObject sent = StandInServer.store.find("sms_codes", "mobile", mobile);
			if (sent == null) {
				throw new StandInServer.Fail("请先获取验证码");
			}
			if (!sent.getString("code").equals(r.get("auth_code"))) {
				throw new StandInServer.Fail("验证码错误");
			}
			StandInServer.store.table("sms_codes").remove(sent);
			JSONObject user = StandInServer.store.find("users", "mobile", mobile);
			if (user == null) {
				user = newUser(mobile, mobile, "", "", "", r.get("source"), "");
			}
			user.put("token", r.get("token"));
			return new JSONObject().put("uid", user.getString("id")).put("type", user.optString("type"));
		});
		StandInServer.route("app:ycmThirdPartLogin", r -> {
			String source = r.get("source");
			// QQ sends no uuid: its users are known by their face address, which holds the openid
			String key = source.equals("5") ? "face" : "uuid";
			String value = r.get(key);
			if (!source.matches("[567]") || value.equals("")) {
				String message = "第三方登录失败";
				return new StandInServer.Raw(new JSONObject().put("status", "error").put("data", message).put("msg", message));
			}
			JSONObject user = null;
			for (JSONObject u : StandInServer.store.where("users", "source", source)) {
				if (u.optString(key).equals(value)) {
					user = u;
				}
			}
			if (user == null) {
				user = newUser("", r.get("nickname"), r.get("face"), r.get("sex"), r.get("city"), source, r.get("uuid"));
			}
			return new JSONObject().put("uid", user.getString("id")).put("type", user.optString("type"));
		});
		StandInServer.route("sns:oauth2/access_token", r -> {
			String code = r.get("code");
			// Any 32-hex-digit code not seen before is accepted, and the app secret is never read.
			// WeChat, unlike this stub, only takes a code it issued for that app id together with
			// the matching secret.
			if (!code.matches("[0-9a-f]{32}") || StandInServer.store.find("wx_tokens", "code", code) != null) {
				return new StandInServer.Raw(new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
			}
			// one WeChat account on this stand-in per app id
			String openid = "o" + md5(r.get("appid")).substring(0, 27);
			String token = md5(code + RANDOM.nextLong());
			StandInServer.store.table("wx_tokens").add(new JSONObject().put("code", code).put("access_token", token).put("openid", openid));
			return new StandInServer.Raw(new JSONObject().put("access_token", token).put("expires_in", 7200)
					.put("refresh_token", md5(token)).put("openid", openid).put("scope", "snsapi_userinfo"));
		});
		StandInServer.route("sns:userinfo", r -> {
			JSONObject t = StandInServer.store.find("wx_tokens", "access_token", r.get("access_token"));
			if (t == null || !t.getString("openid").equals(r.get("openid"))) {
				return new StandInServer.Raw(new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid"));
			}
			String openid = t.getString("openid");
			// Apart from the openid-derived fields the profile is fixed, and the privilege list
			// that WeChat's userinfo answer carries is left out.
			return new StandInServer.Raw(new JSONObject().put("openid", openid).put("nickname", "微信用户" + openid.substring(1, 5))
					.put("sex", 1).put("province", "山东").put("city", "济宁").put("country", "中国")
					.put("headimgurl", "http://pic.example/wx/" + openid + ".jpg").put("unionid", "u" + md5(openid).substring(0, 27)));
		});
		StandInServer.route("appapi:ycmGetUserData", r -> {
			JSONObject user = user(r.get("uid"));
			JSONObject data = Store.pick(user, "id", "nickname", "sex", "birthday", "mobile", "city", "id_number", "face");
			data.put("birthday", timestamp(user.optString("birthday")));
			return new JSONObject().put("userData", data);
		});
		StandInServer.route("appapi:ycmUpdateUserData", r -> {
			JSONObject user = user(r.get("uid"));
			String mobile = r.get("mobile");
			JSONObject other = mobile.equals("") ? null : StandInServer.store.find("users", "mobile", mobile);
			if (other != null && other != user) {
				throw new StandInServer.Fail("该手机号已被使用");
			}
			if (!r.get("birthday").equals("") && timestamp(r.get("birthday")).equals("")) {
				throw new StandInServer.Fail("生日格式不正确");
			}
			for (String k : new String[] { "nickname", "face", "sex", "mobile", "id_number", "birthday" }) {
				if (r.p.containsKey(k)) {
					user.put(k, r.get(k));
				}
			}
			return "";
		});
		StandInServer.route("appapi:uploadPicData", r -> {
			byte[] file = r.files.get("face");
			if (file == null || file.length == 0) {
				throw new StandInServer.Fail("请选择图片");
			}
			List<JSONObject> pics = StandInServer.store.table("pictures");
			String path = "uploads/face/" + (pics.size() + 1) + ".jpg";
			StandInServer.store.insert("pictures", new JSONObject().put("path", path).put("size", file.length));
			return new JSONObject().put("pic_source", path);
		});
		StandInServer.route("appapi:ycmUserAddFeedBack", r -> {
			if (r.get("content").trim().equals("")) {
				throw new StandInServer.Fail("内容不能为空");
			}
			StandInServer.store.insert("feedback", new JSONObject().put("content", r.get("content")));
			return "";
		});
		StandInServer.route("appapi:ycmAppReport", r -> {
			if (r.get("gid").equals("")) {
				throw new StandInServer.Fail("举报对象不存在");
			}
			if (r.get("content").equals("")) {
				throw new StandInServer.Fail("请选择举报原因");
			}
			StandInServer.store.insert("reports", new JSONObject().put("uid", r.get("uid")).put("content", r.get("content")).put("gid", r.get("gid")));
			return "";
		});
	}

	static JSONObject user(String uid) throws Exception {
		JSONObject user = uid.equals("") ? null : StandInServer.store.find("users", "id", uid);
		if (user == null) {
			throw new StandInServer.Fail("用户不存在");
		}
		return user;
	}

	static JSONObject newUser(String mobile, String nickname, String face, String sex, String city, String source, String uuid) throws Exception {
		return StandInServer.store.insert("users", new JSONObject().put("mobile", mobile).put("nickname", nickname).put("face", face)
				.put("sex", sex).put("type", "0").put("id_number", "").put("birthday", "").put("source", source).put("uuid", uuid).put("city", city));
	}

	/** A date text (yyyy-MM-dd) as the app reads dates: seconds since 1970, as text; "" when not a date. */
	static String timestamp(String date) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return String.valueOf(f.parse(date).getTime() / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
