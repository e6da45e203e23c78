/*
 * Walks the order detail screen through each order status. For each one it checks the status
 * label, the text of the single action button, and the screen that button starts along with its
 * extras. The private order helper opens an order by id, waits for the status to show, checks the
 * button label and taps it, so every call leaves exactly one started screen on that activity for
 * next to pop. A second test checks that an order of another user ends in a toast rather than a
 * detail screen.
 */
package com.lanrotor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.activity.CommentActivity;
import com.lanrotor.activity.CommentListActivity;
import com.lanrotor.activity.OrderDetailActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.shops.ShopsTestBase;

import org.junit.Test;

/** Job 3: an order from the orders tab, each status with its button. */
public class OrderDetailTest extends ShopsTestBase {

	/**
	 * The button label is compared only after waitFor sees the expected status. That way it is
	 * read once the order has loaded rather than from the bare layout. The tap happens before
	 * returning, so callers read the result with next on the returned activity.
	 */
	private OrderDetailActivity order(String id, String status, String button) throws Exception {
		OrderDetailActivity o = start(OrderDetailActivity.class, intent(OrderDetailActivity.class, "id", id));
		waitFor(() -> text(root(o), R.id.orderdetail_status).equals(status));
		assertEquals(button, text(root(o), R.id.orderdetail_sure));
		click(root(o), R.id.orderdetail_sure);
		return o;
	}

	@Test
	public void eachStatusHasItsButton() throws Exception {
		loginAs("1", "13800000001");
		OrderDetailActivity unpaid = order("600", "未付款", "去付款");
		// An unpaid order hides the bottom section; only the pay button remains.
		assertEquals(View.GONE, root(unpaid).findViewById(R.id.orderdetail_bottom).getVisibility());
		Intent pay = next(unpaid, PayActivity.class);
		// The pay screen needs the order id and type "1" to know what it is paying.
		assertEquals("600", pay.getStringExtra("id"));
		assertEquals("1", pay.getStringExtra("type"));

		OrderDetailActivity paid = order("601", "未消费", "申请退款");
		// Order 601 has two voucher numbers, so the voucher container holds one child view per
		// number.
		assertEquals(2, ((LinearLayout) root(paid).findViewById(R.id.orderdetail_quanid)).getChildCount());
		assertEquals("￥116.00", text(root(paid), R.id.orderdetail_total));
		Intent refund = next(paid, RefundApplyActivity.class);
		// The refund page URL carries the logged-in user id 1 from loginAs and the order id 601.
		assertEquals("http://www.carshop.example/apphtml/refundPhone?uid=1&oid=601", refund.getStringExtra("url"));
		assertEquals("申请退款", refund.getStringExtra("title"));

		OrderDetailActivity used = order("602", "已消费", "去评价");
		TextView number = (TextView) ((LinearLayout) root(used).findViewById(R.id.orderdetail_quanid)).getChildAt(0);
		assertEquals("3105260204", number.getText().toString());
		// A used voucher is drawn struck through. The flag is tested as a bit because other paint
		// flags may be set alongside it.
		assertTrue((number.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		Intent comment = next(used, CommentActivity.class);
		assertEquals("602", comment.getStringExtra("oid"));
		// The comment screen gets the order id, goods 503 and shop 501, the same shop the shop row
		// opens below.
		assertEquals("503", comment.getStringExtra("gid"));
		assertEquals("501", comment.getStringExtra("sid"));
		// its shop and the goods' comments
		click(root(used), R.id.order_shoplin);
		assertEquals("501", next(used, ShopDetailActivity.class).getStringExtra("id"));
		click(root(used), R.id.orderdetail_intent);
		assertEquals("503", next(used, CommentListActivity.class).getStringExtra("id"));

		// An already rated order shows an empty button label; the tap is made but nothing started
		// is checked.
		order("603", "已评价", "");
		for (String id : new String[] {"604", "605"}) {
			// Orders 604 and 605 differ only in status, so one loop checks that both lead to the
			// same refund detail page with their own id.
			OrderDetailActivity refunded = order(id, id.equals("604") ? "退款中" : "已退款", "退款详情");
			Intent detail = next(refunded, RefundApplyActivity.class);
			assertEquals("http://www.carshop.example/apphtml/refundSuccessPhone?uid=1&oid=" + id, detail.getStringExtra("url"));
			assertEquals("退款详情", detail.getStringExtra("title"));
		}
	}

	@Test
	public void anotherUsersOrderIsNotShown() throws Exception {
		loginAs("1", "13800000001");
		// Order 610 belongs to a user other than the logged-in user 1, so the screen is expected
		// only to toast.
		start(OrderDetailActivity.class, intent(OrderDetailActivity.class, "id", "610"));
		waitFor(() -> "订单不存在".equals(toast()));
	}
}
