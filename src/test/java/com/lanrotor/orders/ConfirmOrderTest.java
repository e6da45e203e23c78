/*
 * Drives the order confirmation screen for goods 500 and 503. The quantity buttons and a coupon
 * result adjust the total, and pressing pay must create an order in StandInServer.store and start
 * the pay screen. The second test buys as a guest: it requests an SMS code, checks that a wrong
 * code is refused, and checks that the right code creates and logs in the user.
 */
package com.lanrotor.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.CouponsListActivity;
import com.lanrotor.activity.MailPayActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.shops.ShopsTestBase;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: confirming an order from a goods: quantity, coupon, phone and SMS code, submit. */
public class ConfirmOrderTest extends ShopsTestBase {

	@Test
	public void quantityAndCouponThenSubmit() throws Exception {
		loginAs("1", "13800000001");
		MailPayActivity confirm = start(MailPayActivity.class, intent(MailPayActivity.class, "id", "500"));
		View v = root(confirm);
		waitFor(() -> text(v, R.id.mailpay_name).equals("标准洗车（5座轿车）"));
		// One unit costs 25.00 yuan.
		assertEquals("25.00元", text(v, R.id.mailpay_allprice));
		// a user with a phone is not asked for it
		assertEquals(View.GONE, v.findViewById(R.id.mailpay_nologin).getVisibility());
		click(v, R.id.mailpay_add);
		click(v, R.id.mailpay_add);
		click(v, R.id.mailpay_chat);
		// Two adds and one mailpay_chat click leave 1 + 2 − 1 = 2 units, or 50.00.
		assertEquals("2", text(v, R.id.mailpay_num));
		assertEquals("50.00元", text(v, R.id.mailpay_allprice));

		assertEquals("您有1张优惠券可用", text(v, R.id.mailpay_quan));
		click(v, R.id.mailpay_quan);
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(CouponsListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("500", pick.intent.getStringExtra("gid"));
		// the coupon list answers as it does when a coupon is tapped
		Intent coupon = new Intent().putExtra("id", "500").putExtra("name", "洗车立减5元").putExtra("money", "5");
		// The coupon comes back with result code 10012, and the total becomes 50.00 − 5 = 45.00.
		shadowOf(confirm).receiveResult(pick.intent, 10012, coupon);
		assertEquals("45.00元", text(v, R.id.mailpay_allprice));

		click(v, R.id.mailpay_pay);
		Intent pay = nextStarted(confirm, PayActivity.class);
		assertEquals("1", pay.getStringExtra("type"));
		JSONObject order = StandInServer.store.find("orders", "id", pay.getStringExtra("id"));
		assertEquals("1", order.getString("status"));
		assertEquals("45.00", order.getString("total_price"));
		// The order keeps the discounted 45.00, and numbers holds two entries, one for each unit
		// bought.
		assertEquals(2, order.getJSONArray("numbers").length());
	}

	@Test
	public void buyWithoutLoginByPhoneAndCode() throws Exception {
		MailPayActivity confirm = start(MailPayActivity.class, intent(MailPayActivity.class, "id", "503"));
		View v = root(confirm);
		waitFor(() -> text(v, R.id.mailpay_isshow).equals("免登录直接购买"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.mailpay_nologin).getVisibility());
		// Goods 503 offers this guest no coupon.
		assertEquals("没有可用优惠券", text(v, R.id.mailpay_quan));
		click(v, R.id.mailpay_pay);
		// Pay is blocked until a phone number is entered.
		assertEquals("请输入手机号", toast());

		((EditText) v.findViewById(R.id.mailpay_tele)).setText("13900000009");
		click(v, R.id.mailpay_getcode);
		waitFor(() -> StandInServer.store.sent.containsKey("13900000009"));
		waitFor(() -> text(v, R.id.mailpay_getcode).startsWith("请等待"));
		((EditText) v.findViewById(R.id.mailpay_editcode)).setText("000000".equals(StandInServer.store.sent.get("13900000009")) ? "111111" : "000000");
		click(v, R.id.mailpay_pay);
		waitFor(() -> "验证码错误".equals(toast()));

		((EditText) v.findViewById(R.id.mailpay_editcode)).setText(StandInServer.store.sent.get("13900000009"));
		// The code stored for the number is typed in, so the check must pass and the pay screen
		// start.
		click(v, R.id.mailpay_pay);
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		next(confirm, PayActivity.class);
		// the buyer is now a user, remembered as the app remembers a login
		String uid = StandInServer.store.find("users", "mobile", "13900000009").getString("id");
		// The new user's id must match both the static YouCheMeApplication.UID and the uid in the
		// UserUID preferences.
		assertEquals(uid, YouCheMeApplication.UID);
		assertEquals(uid, app.getSharedPreferences("UserUID", Context.MODE_PRIVATE).getString("uid", ""));
	}
}
