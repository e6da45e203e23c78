/*
 * Books a 4S order. A plan screen and the shop list (from FourBaoShopTest.shops) lead to
 * FourBaoOrderActivity for one shop slot. There the plate prefix is picked from a province grid,
 * contact data is filled in and the phone must have 11 digits. A successful submit marks the draft
 * order as status "1", stores the plate as prefix plus number, and finishes the plan, shop and
 * order screens. The success screen then lists coupons and starts the WeChat pay request through
 * static fields. A second test sends two order screens for one single-place slot and shows that
 * the second submit is refused.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoCaseActivity;
import com.lanrotor.activity.FourBaoOrderActivity;
import com.lanrotor.activity.FourBaoOrderSuccessActivity;
import com.lanrotor.activity.FourBaoShopActivity;
import com.lanrotor.bean.FourBaoShopJobtimePerson;

import org.json.JSONObject;
import org.junit.Test;

/** Job 4: booking a slot (plate, contact, phone, invoice) to the success screen and the WeChat pay request. */
public class FourBaoOrderTest extends FourBaoBase {

	private static FourBaoOrderActivity order(Intent i) throws Exception {
		FourBaoOrderActivity o = start(FourBaoOrderActivity.class, i);
		// An order screen is ready once its list of plan items has rows.
		waitFor(() -> count((ListView) o.findViewById(R.id.activity_fourbao_order_listview)) > 0);
		return o;
	}

	/**
	 * Fills plate number, contact and phone. The contact is always 王先生; the tests vary only plate
	 * and phone.
	 */
	private static void fill(FourBaoOrderActivity o, String number, String tel) {
		((TextView) o.findViewById(R.id.activity_fourbao_order_num)).setText(number);
		((TextView) o.findViewById(R.id.activity_fourbao_order_uname)).setText("王先生");
		((TextView) o.findViewById(R.id.activity_fourbao_order_tel)).setText(tel);
	}

	@Test
	public void bookASlotAndAskWeChatToPay() throws Exception {
		login();
		// The plan screen is started first so that FourBaoCaseActivity.act points to a live
		// activity that the submit can finish.
		Intent toPlan = new Intent(app, FourBaoCaseActivity.class).putExtra("car_id", "1030").putExtra("buy_time", BOUGHT).putExtra("drive_km", "28000");
		start(FourBaoCaseActivity.class, toPlan);
		FourBaoShopActivity shops = FourBaoShopTest.shops();
		ListView slots = (ListView) row(FourBaoShopTest.shopList(shops), 0).findViewById(R.id.item_fourbao_shop_listview);
		tap(row(slots, 0).findViewById(R.id.item_fourbao_shop_price_order));
		Intent toOrder = shadowOf(shops).getNextStartedActivity();
		// The slot's 预约 button carries the shop id and the draft order id on to the order screen.
		assertEquals("1050", toOrder.getStringExtra("shop_id"));

		FourBaoOrderActivity o = order(toOrder);
		View v = o.getWindow().getDecorView();
		assertEquals("济宁德众大众4S店", text(v, R.id.activity_fourbao_order_name));
		assertEquals(3, count((ListView) o.findViewById(R.id.activity_fourbao_order_listview)));
		assertEquals("09:00-13:00", text(v, R.id.activity_fourbao_order_time));
		assertEquals("813", text(v, R.id.activity_fourbao_order_ycmprice));
		assertEquals("936", text(v, R.id.activity_fourbao_order_scprice));
		// Tapping the plate prefix shows the province grid.
		click(v, R.id.activity_fourbao_order_che);
		assertEquals(View.VISIBLE, o.findViewById(R.id.activity_fourbao_order_lin).getVisibility());
		((GridView) o.findViewById(R.id.activity_fourbao_order_list)).performItemClick(null, 0, 0);
		assertEquals("京", text(v, R.id.activity_fourbao_order_che));
		fill(o, "A12345", "1380000");
		((TextView) o.findViewById(R.id.activity_fourbao_order_invoice)).setText("王先生");
		click(v, R.id.activity_fourbao_order_submit);
		// A 7-digit phone is refused with a toast, and the order screen starts nothing.
		assertEquals("请输入11位手机号", toast());
		fill(o, "A12345", "13800000001");
		click(v, R.id.activity_fourbao_order_submit);
		waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
		Intent toSuccess = shadowOf(o).getNextStartedActivity();
		// The order id is the one the shop list passed on, not a new one.
		String oid = toOrder.getStringExtra("order_id");
		assertEquals(oid, toSuccess.getStringExtra("order_id"));
		assertTrue(FourBaoCaseActivity.act.isFinishing() && shops.isFinishing() && o.isFinishing());
		JSONObject booked = row("fours_orders", oid);
		assertEquals("1", booked.getString("status"));
		// The stored plate joins the picked prefix 京 and the typed A12345.
		assertEquals("京A12345", booked.getString("license"));

		FourBaoOrderSuccessActivity s = start(FourBaoOrderSuccessActivity.class, toSuccess);
		GridView coupons = (GridView) s.findViewById(R.id.fourbao_order_success_grid);
		waitFor(() -> count(coupons) == 2);
		assertEquals("免费洗车券 1张", text(row(coupons, 0), R.id.fourbao_case_item_tips));
		click(s.getWindow().getDecorView(), R.id.fourbao_order_success_pay);
		assertEquals("com.lanrotor.wxapi.WXEntryActivity", shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// The success screen's pay button sets weixintype "pay", paytype "4" and the order id
		// before it opens WXEntryActivity.
		assertEquals("pay", YouCheMeApplication.weixintype);
		assertEquals("4", YouCheMeApplication.paytype);
		assertEquals(oid, YouCheMeApplication.oid);
	}

	@Test
	public void theLastPlaceOfASlotGoesToTheFirstToConfirm() throws Exception {
		login();
		FourBaoShopActivity shops = FourBaoShopTest.shops();
		ListView slots = (ListView) row(FourBaoShopTest.shopList(shops), 0).findViewById(R.id.item_fourbao_shop_listview);
		// Slot index 2 of the first shop has a single place.
		String evening = ((FourBaoShopJobtimePerson) slots.getAdapter().getItem(2)).getId(); // one place
		FourBaoOrderActivity[] two = new FourBaoOrderActivity[2];
		// Each screen gets its own draft order from planOrder, so both compete only for the slot.
		for (int k = 0; k < 2; k++) {
			Intent i = new Intent(app, FourBaoOrderActivity.class).putExtra("shop_id", "1050").putExtra("jobtime_id", evening)
					.putExtra("order_id", planOrder("28000")[1]);
			two[k] = order(i);
			fill(two[k], "H12345", "13800000001");
		}
		click(two[0].getWindow().getDecorView(), R.id.activity_fourbao_order_submit);
		waitFor(() -> shadowOf(two[0]).peekNextStartedActivity() != null);
		// Takes the first screen's success intent off the queue, which proves its booking went
		// through.
		shadowOf(two[0]).getNextStartedActivity();
		click(two[1].getWindow().getDecorView(), R.id.activity_fourbao_order_submit);
		waitFor(() -> "该时段已约满，请选择其他时段".equals(toast()));
		// The refused screen stays put and starts nothing.
		assertEquals(null, shadowOf(two[1]).getNextStartedActivity());
	}
}
