/*
 * Reaches the gas order list the way a user does, from the mine tab of the home screen, then
 * checks its status tabs, an order's detail, the code screen, and the pay and refund entries. The
 * orderList helper logs in, opens the list from the intent the mine tab started and waits for all
 * five orders, so each test starts from the all tab. Each row's status decides its action button,
 * and the detail screen loads the order's codes and the shops where they can be used.
 */
package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.GasOrderDetialActivity;
import com.lanrotor.activity.GasOrderListActivity;
import com.lanrotor.activity.GasQuanMaActivity;
import com.lanrotor.activity.GasShopDetailActivity;
import com.lanrotor.activity.GasShopListActivity;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Gas orders: the list by status from the mine tab, an order's detail with its codes and shops, the code screen, pay, refund. */
public class GasOrderTest extends GasTestBase {

	/**
	 * The list view sits inside the pull-to-refresh wrapper, so rows are read from its inner view.
	 */
	private ListView orders(GasOrderListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.gasorder_listview)).getRefreshableView();
	}

	private GasOrderListActivity orderList() throws Exception {
		loginAs("1", "13800000001");
		HomePageActivity home = start(HomePageActivity.class);
		click(root(home), R.id.main_mine);
		// The order entry is part of the mine tab's views, so it is awaited after switching tabs
		// and before it is clicked.
		await(() -> home.findViewById(R.id.mine_gasorder) != null);
		click(root(home), R.id.mine_gasorder);
		GasOrderListActivity list = start(GasOrderListActivity.class, next(home, GasOrderListActivity.class));
		await(() -> orders(list).getChildCount() == 5);
		return list;
	}

	@Test
	public void ordersByStatusFromTheMineTab() throws Exception {
		GasOrderListActivity list = orderList();
		ListView rows = orders(list);
		View v = root(list);
		assertEquals("5", text(v, R.id.gasorder_all_num));
		// These are the rows of the all tab in order, with the label of each row's action button;
		// null means the button is hidden, as for commented and refunded orders.
		String[] status = {"未付款", "未消费", "已消费", "已评价", "已退款"};
		String[] action = {"付款", "退款", "去评价", null, null};
		for (int i = 0; i < 5; i++) {
			assertEquals(status[i], text(row(rows, i), R.id.gasorder_status));
			View button = row(rows, i).findViewById(R.id.gasorder_evaluation);
			assertEquals(action[i] == null ? View.GONE : View.VISIBLE, button.getVisibility());
			if (action[i] != null) {
				assertEquals(action[i], text(button, R.id.gasorder_evaluation));
			}
		}
		assertEquals("2份", text(row(rows, 1), R.id.gasorder_num));
		assertEquals("￥376", text(row(rows, 1), R.id.gasorder_money));

		// Each tab reloads the list with its own orders and fills its count; the unpaid and
		// refunded tabs each hold one here.
		click(v, R.id.gasorder_unpaid_lin);
		await(() -> rows.getChildCount() == 1 && text(v, R.id.gasorder_unpaid_num).equals("1"));
		assertEquals("未付款", text(row(rows, 0), R.id.gasorder_status));
		click(v, R.id.gasorder_refund_lin);
		await(() -> text(v, R.id.gasorder_refund_num).equals("1"));
		assertEquals("已退款", text(row(rows, 0), R.id.gasorder_status));
		click(v, R.id.gasorder_non_lin);
		await(() -> text(v, R.id.gasorder_non_num).equals("1"));
		// After choosing that tab, the refund count shown a moment before is hidden.
		assertEquals(View.GONE, v.findViewById(R.id.gasorder_refund_num).getVisibility());
	}

	@Test
	public void orderDetailCodesAndShopsThenCodeScreen() throws Exception {
		GasOrderListActivity list = orderList();
		// Tapping row 1, the unused order of two cards, opens its detail by order id 821.
		click(row(orders(list), 1), R.id.gasorder_lin);
		Intent open = next(list, GasOrderDetialActivity.class);
		assertEquals("821", open.getStringExtra("oid"));

		GasOrderDetialActivity detail = start(GasOrderDetialActivity.class, open);
		View v = root(detail);
		ListView codes = detail.findViewById(R.id.gasorderdetial_quanmalist);
		ListView shops = detail.findViewById(R.id.gasorderdetial_shoplist);
		await(() -> codes.getChildCount() == 2 && shops.getChildCount() == 4);
		assertEquals("中石化加油券200元", text(v, R.id.gasorderdetial_title));
		assertEquals("未消费", text(v, R.id.gasorderdetial_status));
		assertEquals("8211467", text(v, R.id.gasorderdetial_num));
		assertEquals("2", text(v, R.id.gasorderdetial_count));
		assertEquals("￥376", text(v, R.id.gasorderdetial_total));
		assertEquals("821530672", text(row(codes, 0), R.id.gasorderdetial_code));
		assertEquals("中石化共青团路加油站", text(row(shops, 0), R.id.gas_shop_item_name));
		// The shops under the codes resort by distance, so a different shop, 810, becomes the
		// first row.
		click(v, R.id.gasorderdetial_dis);
		await(() -> text(row(shops, 0), R.id.gas_shop_item_name).equals("中石化太白湖加油站"));
		tapRow(shops, 0);
		assertEquals("810", next(detail, GasShopDetailActivity.class).getStringExtra("id"));
		click(v, R.id.gasorderdetial_add);
		next(detail, GasShopListActivity.class);

		// Back on the list, the same order's check button opens the code screen, which loads both
		// codes with a 券码 prefix.
		click(row(orders(list), 1), R.id.gasorder_check);
		GasQuanMaActivity codeScreen = start(GasQuanMaActivity.class, next(list, GasQuanMaActivity.class));
		ListView qr = codeScreen.findViewById(R.id.gasorder_quanmalist);
		await(() -> qr.getChildCount() == 2);
		assertEquals("中石化加油券200元", text(root(codeScreen), R.id.quanma_title));
		assertEquals("券码：821530689", text(row(qr, 1), R.id.quanma_num));

		// an order the server no longer has: its reply's message is shown
		start(GasOrderDetialActivity.class, new Intent(app, GasOrderDetialActivity.class).putExtra("oid", "999"));
		await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payUnpaidOrderAndRefundPages() throws Exception {
		GasOrderListActivity list = orderList();
		// Row 0 is unpaid, so its button goes to payment with type 3; row 1 is unused, so its
		// button goes to the refund page with the order id in the page address.
		click(row(orders(list), 0), R.id.gasorder_evaluation);
		assertEquals("3", next(list, PayActivity.class).getStringExtra("type"));
		click(row(orders(list), 1), R.id.gasorder_evaluation);
		Intent refund = next(list, RefundApplyActivity.class);
		assertEquals("申请退款", refund.getStringExtra("title"));
		assertTrue(refund.getStringExtra("url").startsWith("http://www.autoservice.example/oilcardhtml/refundPhone?oid="));

		GasOrderDetialActivity detail = start(GasOrderDetialActivity.class,
				new Intent(app, GasOrderDetialActivity.class).putExtra("oid", "820"));
		// Order 820 is unpaid, so the detail's button pays it, and the pay screen loads its name
		// and its price of 95 from the server.
		await(() -> text(root(detail), R.id.gasorderdetial_status).equals("未付款"));
		click(root(detail), R.id.gasorderdetial_evaluation);
		Intent pay = next(detail, PayActivity.class);
		assertEquals("820", pay.getStringExtra("id"));
		assertEquals("3", pay.getStringExtra("type"));
		PayActivity payScreen = start(PayActivity.class, pay);
		await(() -> text(root(payScreen), R.id.pay_name).equals("中石化加油券100元"));
		assertEquals("95", text(root(payScreen), R.id.pay_price));
	}
}
