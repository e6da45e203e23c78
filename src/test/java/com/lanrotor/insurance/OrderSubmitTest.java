/*
 * Covers the plan confirmation screen for two terminals. plan logs in, opens the screen for a
 * terminal and insurer, and waits for the owner name. address simulates choosing a mailing address
 * by feeding the address list's result back. Submitting the untransferred car's plan creates order
 * 904 and opens its pay page. The transferred car's plan goes straight to the order list, and its
 * order then cannot be paid.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanrotor.R;
import com.lanrotor.activity.AddrListActivity;
import com.lanrotor.activity.BaoInfoActivity;
import com.lanrotor.activity.BaoOrderListActivity;
import com.lanrotor.activity.BaoXianPayActivity;

import org.junit.Test;

/** Job 4: confirm the plan with a mailing address from the address list → the order → its pay page. */
public class OrderSubmitTest extends InsuranceTestBase {

	/**
	 * The screen is ready once the owner name has loaded.
	 */
	private BaoInfoActivity plan(String uuid, String code) throws Exception {
		loginAs("1", "13800000001");
		Intent i = new Intent(app, BaoInfoActivity.class).putExtra("id", uuid).putExtra("code", code);
		BaoInfoActivity a = start(BaoInfoActivity.class, i);
		waitFor(() -> text(a, R.id.baoorder_detial_name).equals("王小明"));
		return a;
	}

	private static void address(BaoInfoActivity a) throws Exception {
		click(a, R.id.baoorder_detial_addr);
		Intent pick = next(AddrListActivity.class);
		assertEquals("baoxian", pick.getStringExtra("type"));
		// Result code 10016 is what the screen expects back from the address list; only these
		// extras are supplied.
		shadowOf(a).receiveResult(pick, 10016, new Intent().putExtra("id", "900").putExtra("name", "王小明")
				.putExtra("mobile", "13800000001").putExtra("city", "山东省济宁市任城区"));
	}

	@Test
	public void confirmedPlanBecomesAnOrderWithItsPayPage() throws Exception {
		BaoInfoActivity a = plan("ins-term-902", "picc");
		// The plate is shown split into its province character and the rest.
		assertEquals("鲁", text(a, R.id.baoorder_detial_license_text));
		assertEquals("H12345", text(a, R.id.baoorder_detial_license));
		assertEquals("否", text(a, R.id.baoorder_detial_isguohu));
		click(a, R.id.baoorder_detial_sure);
		// Submitting without a mailing address is refused.
		assertEquals("请选择保单邮寄地址", toast());
		address(a);
		assertEquals("王小明", text(a, R.id.baoorder_detial_addrname));
		// The terms box starts ticked; this tap unticks it, so the submit is refused, and the next
		// tap ticks it again.
		click(a, R.id.baoxian_userinfo_iv);
		click(a, R.id.baoorder_detial_sure);
		assertEquals("请先阅读并同意条款内容", toast());
		click(a, R.id.baoxian_userinfo_iv);
		click(a, R.id.baoorder_detial_sure);
		Intent pay = next(BaoXianPayActivity.class);
		// The new order is 904, and the pay page gets flag "0".
		assertEquals("904", pay.getStringExtra("id"));
		assertEquals("0", pay.getStringExtra("flag"));
		BaoXianPayActivity p = start(BaoXianPayActivity.class, pay);
		WebView web = (WebView) p.findViewById(R.id.refund_web);
		// String.valueOf keeps the wait from failing on null before any URL has loaded.
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("order_id=904"));
		// only the back key leaves the pay page
		p.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// A key other than back leaves the pay page open.
		assertTrue(!p.isFinishing());
		click(p, R.id.refund_back);
		next(BaoOrderListActivity.class);
		// The back button opens the order list and finishes the pay page.
		assertTrue(p.isFinishing());
	}

	@Test
	public void transferredCarGoesToManualUnderwriting() throws Exception {
		BaoInfoActivity a = plan("ins-term-903", "pingan");
		// For a transferred car, the transfer date appears where 否 stood.
		assertEquals("2016-05-20", text(a, R.id.baoorder_detial_isguohu));
		address(a);
		click(a, R.id.baoorder_detial_sure);
		// No pay page opens here: the plan goes straight to the order list.
		next(BaoOrderListActivity.class);
		assertTrue(a.isFinishing());
		// the order is not payable while it is being underwritten
		BaoXianPayActivity p = start(BaoXianPayActivity.class, new Intent(app, BaoXianPayActivity.class).putExtra("id", "904"));
		waitFor(() -> "订单正在人工核保，暂不能支付".equals(toast()));
		// The pay page refuses an order under manual underwriting with a toast and closes itself.
		assertTrue(p.isFinishing());
	}
}
