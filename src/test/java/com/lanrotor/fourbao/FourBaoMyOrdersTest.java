/*
 * Checks user 1's 4S order list, whose first tab holds five orders. Rows offer refund, pay or
 * comment according to status. Pay and refund leave the list for other screens. Pay passes the
 * order through static fields of YouCheMeApplication. The comment screen writes an order status, a
 * comment row and shop figures, which the tests read back from the StandInServer store. A second
 * test opens the comment screen directly, to show that the server refuses an unserved order and
 * that empty content is refused on screen.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.activity.FourBaoCommentActivity;
import com.lanrotor.activity.FourBaoOrderItemDetailActivity;
import com.lanrotor.activity.FourBaoOrderListActivity;
import com.lanrotor.activity.RefundApplyActivity;

import org.junit.Test;

/** Job 5: my 4S orders by status: detail, pay, refund page, comment. */
public class FourBaoMyOrdersTest extends FourBaoBase {

	private FourBaoOrderListActivity orders() throws Exception {
		login();
		FourBaoOrderListActivity a = start(FourBaoOrderListActivity.class);
		// The default tab is loaded when its list holds all five of user 1's orders.
		waitFor(() -> count(list(a)) == 5);
		return a;
	}

	private static ListView list(FourBaoOrderListActivity a) {
		return (ListView) a.findViewById(R.id.fourbao_orderlist_listview);
	}

	/**
	 * Builds the comment screen for any order and shop ids without going through the list, so a
	 * comment on an order that is not served can be tried.
	 */
	private static FourBaoCommentActivity comment(String oid, String sid, String content) throws Exception {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FourBaoCommentActivity.class).putExtra("oid", oid).putExtra("sid", sid);
		FourBaoCommentActivity c = start(FourBaoCommentActivity.class, i);
		((TextView) c.findViewById(R.id.fourbao_com_content)).setText(content);
		return c;
	}

	@Test
	public void ordersByStatusWithDetailPayRefundAndComment() throws Exception {
		FourBaoOrderListActivity a = orders();
		ListView lv = list(a);
		View toServe = row(lv, 0);
		assertEquals("待服务", text(toServe, R.id.fourbao_order_item_status));
		// tap lets a second pass first, so the app's fast-double-click guard does not swallow the
		// press.
		tap(toServe.findViewById(R.id.fourbao_order_item_tui));
		Intent refund = shadowOf(a).getNextStartedActivity();
		assertEquals(RefundApplyActivity.class.getName(), refund.getComponent().getClassName());
		// Refund is a web page opened in RefundApplyActivity; its url carries the order id.
		assertTrue(refund.getStringExtra("url").startsWith("http://www.carservice.example/FourSMaintain/applyRefund?oid="));
		View unpaid = row(lv, 1);
		assertEquals("去支付", text(unpaid, R.id.fourbao_order_item_sure));
		tap(unpaid.findViewById(R.id.fourbao_order_item_sure));
		assertEquals("com.lanrotor.wxapi.WXEntryActivity", shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		// Pay goes through WXEntryActivity. The order id and pay type are left in static fields,
		// here 1091 and "4".
		assertEquals("1091", YouCheMeApplication.oid);
		assertEquals("4", YouCheMeApplication.paytype);
		payWithWeChat(a);
		// After the WeChat pay completes, order 1091 moves to status "2".
		assertEquals("2", StandInServer.store.find("fours_orders", "id", "1091").getString("status"));

		// The 已服务 tab holds a single order, 1090.
		click(a.getWindow().getDecorView(), R.id.fourbao_orderlist_yifuwu);
		waitFor(() -> count(lv) == 1);
		View served = row(lv, 0);
		assertEquals("25000Km保养-大众", text(served, R.id.fourbao_order_item_title));
		tap(served);
		FourBaoOrderItemDetailActivity d = start(FourBaoOrderItemDetailActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor(() -> count((ListView) d.findViewById(R.id.fourbao_orderdetail_listview)) == 6);
		assertEquals("已服务", text(d.getWindow().getDecorView(), R.id.fourbao_orderdetail_orderstatus));
		assertEquals("693", text(d.getWindow().getDecorView(), R.id.fourbao_orderdetail_orderprice));
		assertEquals("济宁德众大众4S店", text(d.getWindow().getDecorView(), R.id.fourbao_orderdetail_shopname));

		// The same row view from the served tab is used again, and its action button now reads
		// 去评价.
		assertEquals("去评价", text(served, R.id.fourbao_order_item_sure));
		tap(served.findViewById(R.id.fourbao_order_item_sure));
		FourBaoCommentActivity c = start(FourBaoCommentActivity.class, shadowOf(a).getNextStartedActivity());
		click(c.getWindow().getDecorView(), R.id.fourbao_com2_star3);
		((TextView) c.findViewById(R.id.fourbao_com_content)).setText("环境一般，保养认真");
		click(c.getWindow().getDecorView(), R.id.fourbao_com_sure);
		waitFor(c::isFinishing);
		// A saved comment moves order 1090 from status "3" to "4". It also adds one comment row
		// and updates the environment figure of shop 1050.
		assertEquals("4", row("fours_orders", "1090").getString("status"));
		assertEquals(1, rows("fours_comments", "content", "环境一般，保养认真").size());
		assertEquals("4", row("fours_shops", "1050").getString("environment"));
	}

	@Test
	public void onlyAServedOrderTakesAComment() throws Exception {
		login();
		FourBaoCommentActivity unpaid = comment("1091", "1051", "还没保养");
		click(unpaid.getWindow().getDecorView(), R.id.fourbao_com_sure);
		// Order 1091 is unpaid, so the server refuses it with a toast and the screen stays open.
		waitFor(() -> "该订单不能评价".equals(toast()));
		assertFalse(unpaid.isFinishing());
		FourBaoCommentActivity empty = comment("1090", "1050", "");
		click(empty.getWindow().getDecorView(), R.id.fourbao_com_sure);
		// Empty content is refused before any request, which is why no wait is needed and order
		// 1090 keeps status "3".
		assertEquals("请输入评论内容", toast());
		assertEquals("3", row("fours_orders", "1090").getString("status"));
	}
}
