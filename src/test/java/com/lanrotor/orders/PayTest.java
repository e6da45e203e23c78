package com.lanrotor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.PayResultActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.activity.ShareResultActivity;
import com.lanrotor.fragment.InformationFragment;
import com.lanrotor.shops.ShopsTestBase;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.wxapi.WXEntryActivity;
import com.lanrotor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** Job 2: paying an order with WeChat, unpaid unless the test sets the pay stand-in to paid. */
public class PayTest extends ShopsTestBase {

	/** Pays order 600 from the pay screen through the WeChat round trip; returns WeChat's answer screen. */
	private WXPayEntryActivity payOrder600() throws Exception {
		loginAs("1", "13800000001");
		PayActivity pay = start(PayActivity.class, intent(PayActivity.class, "id", "600", "type", "1"));
		View v = root(pay);
		waitFor(() -> text(v, R.id.pay_price).equals("25.00"));
		assertEquals("标准洗车（5座轿车）", text(v, R.id.pay_name));
		click(v, R.id.pay_sure);
		// WeChat authorises, the entry screen gets a prepay id for the order and asks WeChat to pay
		WXEntryActivity entry = start(WXEntryActivity.class, next(pay, WXEntryActivity.class));
		waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
		assertNotNull(StandInServer.store.find("pay_prepay", "oid", "600"));
		return start(WXPayEntryActivity.class, next(entry, WXPayEntryActivity.class));
	}

	@Test
	public void unpaidStaysUnpaid() throws Exception {
		WXPayEntryActivity answer = payOrder600();
		assertEquals("取消支付", toast());
		assertTrue(answer.isFinishing());
		assertEquals("1", StandInServer.store.find("orders", "id", "600").optString("status"));

		// a "paid" answer the pay stand-in never gave does not make the order paid
		Intent forged = intent(WXPayEntryActivity.class);
		forged.putExtra("_wxapi_command_type", 5);
		forged.putExtra("_wxapi_baseresp_errcode", 0);
		start(WXPayEntryActivity.class, forged);
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("1", StandInServer.store.find("orders", "id", "600").optString("status"));

		// an order already paid is not offered for payment again
		start(PayActivity.class, intent(PayActivity.class, "id", "601", "type", "1"));
		waitFor(() -> "订单已支付".equals(toast()));
	}

	@Test
	public void paidShowsTheVouchers() throws Exception {
		HomePageActivity home = start(HomePageActivity.class);
		WXPayEntryActivity answer;
		WXAPIFactory.setPayResult(0);
		try {
			answer = payOrder600();
			waitFor(() -> shadowOf(answer).peekNextStartedActivity() != null);
		} finally {
			WXAPIFactory.setPayResult(-2);
		}
		assertEquals("2", StandInServer.store.find("orders", "id", "600").optString("status"));
		Intent result = next(answer, PayResultActivity.class);
		assertEquals("标准洗车（5座轿车）", result.getStringExtra("name"));
		PayResultActivity done = start(PayResultActivity.class, result);
		LinearLayout numbers = (LinearLayout) root(done).findViewById(R.id.payresult_id);
		assertEquals(1, numbers.getChildCount());
		assertEquals("3105260001", ((TextView) numbers.getChildAt(0)).getText().toString());
		// the invitation to share opens over the result: 返回 closes it, 去分享 opens the share screen
		Intent invitation = next(done, ShareResultActivity.class);
		ShareResultActivity invite = start(ShareResultActivity.class, invitation);
		click(root(invite), R.id.sharere_back);
		assertTrue(invite.isFinishing());
		invite = start(ShareResultActivity.class, invitation);
		click(root(invite), R.id.sharere_sure);
		next(invite, ShareActivity.class);

		click(root(done), R.id.payresult_order);
		assertTrue(done.isFinishing());
		assertTrue(PayActivity.act.isFinishing());
		PayResultActivity again = start(PayResultActivity.class, result);
		click(root(again), R.id.payresult_homepage);
		assertTrue(again.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof InformationFragment);
	}
}
