/*
 * Drives LoginActivity against StandInServer, whose store.sent records the SMS code sent to each
 * mobile so the test can type it back. After a login the test re-runs app.onCreate, which reads
 * the "UserUID" preferences written by the login into the application's static UID, phone and
 * type. It then checks those statics and the users table. Third-party logins are expected to
 * create one user each and to find that user again on a later login.
 */
package com.lanrotor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private SharedPreferences prefs() {
		return app.getSharedPreferences("UserUID", Context.MODE_PRIVATE);
	}

	/**
	 * Starts a login screen, types the mobile and taps get-code, returning only once the server
	 * has recorded a code for that mobile, so callers can read it from store.sent.
	 */
	private LoginActivity askCode(String mobile) throws Exception {
		LoginActivity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_phonenum)).setText(mobile);
		click(a.getWindow().getDecorView(), R.id.login_getcode);
		waitFor(() -> StandInServer.store.sent.containsKey(mobile));
		return a;
	}

	private void logIn(LoginActivity a, String code) {
		((EditText) a.findViewById(R.id.login_code)).setText(code);
		click(a.getWindow().getDecorView(), R.id.login_login);
	}

	@Test
	public void phoneLoginWithTheSmsCode() throws Exception {
		LoginActivity a = askCode("13800000001");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.login_getcode).startsWith("请等待（"));
		String code = StandInServer.store.sent.get("13800000001");
		// Picks a code that surely differs from the sent one: if the sent code is 000000 it types
		// 111111, otherwise it types 000000.
		logIn(a, code.equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must leave the screen open, so the right code can then be tried on the same
		// screen.
		assertFalse(a.isFinishing());

		logIn(a, code);
		waitFor(a::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// The login itself only leaves preferences behind; re-running onCreate is what loads them
		// into the statics checked below.
		app.onCreate();
		assertEquals("1", YouCheMeApplication.UID);
		assertEquals("13800000001", YouCheMeApplication.phone);
		// the mine tab then shows the user
		HomePageActivity home = start(HomePageActivity.class);
		click(home.getWindow().getDecorView(), R.id.main_mine);
		waitFor(() -> home.findViewById(R.id.mine_nickname) != null && text(home.getWindow().getDecorView(), R.id.mine_nickname).equals("车主小王"));
	}

	@Test
	public void newPhoneMakesAUserAndAgentTypeSurvivesARestart() throws Exception {
		LoginActivity a = askCode("13800000002");
		logIn(a, StandInServer.store.sent.get("13800000002"));
		waitFor(a::isFinishing);
		app.onCreate();
		assertEquals("2", YouCheMeApplication.UID);
		assertEquals("1", YouCheMeApplication.type);

		// Clearing the preferences logs the first user out, so the second phone logs in fresh; the
		// saved uid must then equal the id of the users row made for that phone.
		prefs().edit().clear().commit();
		LoginActivity b = askCode("13712345678");
		logIn(b, StandInServer.store.sent.get("13712345678"));
		waitFor(b::isFinishing);
		JSONObject user = StandInServer.store.find("users", "mobile", "13712345678");
		assertEquals(user.getString("id"), prefs().getString("uid", ""));
		// a code serves once
		LoginActivity c = start(LoginActivity.class);
		((EditText) c.findViewById(R.id.login_phonenum)).setText("13712345678");
		// The number is typed and login tapped on a new screen with no get-code tap, and the
		// screen is expected to ask for a code first.
		logIn(c, "123456");
		waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginScreenOpensWithoutPhoneStatePermission() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertFalse(start(LoginActivity.class).isFinishing());
	}

	/**
	 * Logs in with the given button from a logged-out state and returns the uid saved in
	 * preferences. Only the WeChat button goes through WXEntryActivity, which must finish before
	 * the login screen does.
	 */
	private String loginWith(int button) throws Exception {
		prefs().edit().remove("uid").commit();
		LoginActivity a = start(LoginActivity.class);
		click(a.getWindow().getDecorView(), button);
		if (button == R.id.login_weixin) {
			Intent wx = shadowOf(a).getNextStartedActivity();
			WXEntryActivity w = start(WXEntryActivity.class, wx);
			waitFor(w::isFinishing);
		}
		waitFor(a::isFinishing);
		return prefs().getString("uid", "");
	}

	@Test
	public void thirdPartyLoginsCreateThenFindTheirUser() throws Exception {
		int users = StandInServer.store.table("users").size();
		String qq = loginWith(R.id.login_qq);
		String weibo = loginWith(R.id.login_weibo);
		String wechat = loginWith(R.id.login_weixin);
		// Three first logins add exactly three users, and logging in again with each button
		// returns the same uid and adds no rows.
		assertEquals(users + 3, StandInServer.store.table("users").size());
		assertEquals(qq, loginWith(R.id.login_qq));
		assertEquals(weibo, loginWith(R.id.login_weibo));
		assertEquals(wechat, loginWith(R.id.login_weixin));
		assertEquals(users + 3, StandInServer.store.table("users").size());

		JSONObject w = StandInServer.store.find("users", "id", wechat);
		assertEquals("7", w.getString("source"));
		assertTrue(w.getString("nickname").startsWith("微信用户"));
		assertEquals("6", StandInServer.store.find("users", "id", weibo).getString("source"));
		assertTrue(StandInServer.store.find("users", "id", qq).getString("face").startsWith("http://pic.example/qq/"));
		assertEquals("0", prefs().getString("is_agent", ""));
	}
}
