/*
 * Opens the insurance order list and switches between its tabs. It opens one unpaid order's detail
 * and pay page. It then changes that order in StandInServer.store and cycles the list through a
 * return, to check that the list reloads.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaoOrderItemActivity;
import com.lanrotor.activity.BaoOrderListActivity;
import com.lanrotor.activity.BaoXianPayActivity;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 6: my insurance orders: tabs, reload on return, an order's detail and its pay page. */
public class OrderListTest extends InsuranceTestBase {

	@Test
	public void ordersByTabWithDetailAndPayPage() throws Exception {
		loginAs("1", "13800000001");
		// Built through a controller so the test can later replay leaving and returning to the
		// screen.
		ActivityController<BaoOrderListActivity> c = Robolectric.buildActivity(BaoOrderListActivity.class).setup();
		BaoOrderListActivity a = c.get();
		// The rows sit in the pull-to-refresh view's inner list.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.baoorderlist_listview)).getRefreshableView();
		// The first tab holds both of user 1's orders.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		// An unpaid order's status cell offers 立即支付.
		assertEquals("立即支付", text(first, R.id.baoorder_item_status));
		assertEquals("鲁H12345", text(first, R.id.baoorder_item_carnum));
		click(a, R.id.baoxian_complete);
		// The completed tab holds a single order.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("已完成", text(list.getAdapter().getView(0, null, list), R.id.baoorder_item_status));
		click(a, R.id.baoxian_unpaid);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(list.getAdapter().getView(0, null, list), R.id.baoorder_item_lin);
		BaoOrderItemActivity d = open(BaoOrderItemActivity.class);
		// The detail loads after the screen opens, so the test waits for the order id.
		waitFor(() -> text(d, R.id.baoorder_detial_orderid).equals("901"));
		assertEquals("王小明收", text(d, R.id.baoorder_detial_addrname));
		assertEquals("共青团路88号", text(d, R.id.baoorder_detial_addrtext));
		assertEquals(View.VISIBLE, d.findViewById(R.id.baoorder_detial_sure).getVisibility());
		click(d, R.id.baoorder_detial_sure);
		Intent pay = next(BaoXianPayActivity.class);
		// Pages opened from the order detail pass flag "0"; quick pay passes "1".
		assertEquals("0", pay.getStringExtra("flag"));

		// paid on the insurer's page meanwhile: back on the list, the unpaid tab is empty
		StandInServer.store.find("ins_orders", "id", "901").put("status", "6");
		// Replays leaving the screen and coming back, which makes the list reload its current tab.
		c.pause().stop().restart().start().resume();
		// Order 901 now has status "6", so the unpaid tab is empty and shows its no-orders view.
		waitFor(() -> a.findViewById(R.id.baoorderlist_noorder).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
