/*
 * Robolectric tests of RefundApplyActivity, which shows the web page named by its "url" and
 * "title" extras. The first test checks that the page loads, that a link opens inside the WebView,
 * and that back walks its history. The second checks that a workPlatform page shows the more
 * button, which sends a logged-out user to LoginActivity and a logged-in user to ShareActivity
 * with the page's title and url.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanrotor.R;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.activity.ShareActivity;

import org.junit.Test;

/** Job 6: the app's web-page screen. */
public class WebPageTest extends ShopsTestBase {

	private static final String REFUND = "http://www.carshop.example/apphtml/refundPhone?uid=1&oid=601";

	@Test
	public void loadsThePageAndBackWalksItsHistory() throws Exception {
		RefundApplyActivity page = start(RefundApplyActivity.class, intent(RefundApplyActivity.class, "url", REFUND, "title", "申请退款"));
		View v = root(page);
		WebView web = (WebView) v.findViewById(R.id.refund_web);
		assertEquals("申请退款", text(v, R.id.refund_title));
		assertEquals(REFUND, shadowOf(web).getLastLoadedUrl());
		// With a refund URL the more button stays invisible; the second test shows it visible for
		// a workPlatform URL.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.refund_more).getVisibility());
		// a link on the page opens inside the screen (the stand-in engine keeps the history); back
		// returns to the first page
		String rule = "http://www.carshop.example/apphtml/refundRule";
		shadowOf(web).pushEntryToHistory(REFUND);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rule);
		assertEquals(rule, shadowOf(web).getLastLoadedUrl());
		// The history is built by hand as REFUND then rule, so one back press leaves REFUND as the
		// current URL.
		shadowOf(web).pushEntryToHistory(rule);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(REFUND, web.getUrl());
		// The back press is taken by the WebView, so the activity must not close.
		assertFalse(page.isFinishing());
	}

	@Test
	public void workPlatformPageCanBeShared() throws Exception {
		String url = "http://www.carservice.example/apphtml/workPlatform?uid=1";
		RefundApplyActivity page = start(RefundApplyActivity.class, intent(RefundApplyActivity.class, "url", url, "title", "有车么工作平台"));
		View v = root(page);
		assertEquals(View.VISIBLE, v.findViewById(R.id.refund_more).getVisibility());
		click(v, R.id.refund_more);
		// With no user logged in, the more button leads to login instead of sharing.
		next(page, LoginActivity.class);

		loginAs("1", "13800000001");
		click(v, R.id.refund_more);
		Intent share = next(page, ShareActivity.class);
		assertEquals("有车么工作平台", share.getStringExtra("title"));
		assertEquals(url, share.getStringExtra("url"));
	}
}
