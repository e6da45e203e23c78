/*
 * Covers traffic violations for the logged-in user's cars, with the data held in the server store.
 * The violation screen has one page per car and lists its violations in stages, with a footer that
 * expands the handled ones. Choosing violations leads to the order screen, which needs both
 * licence photos uploaded before it creates an order and hands it to the shared pay screen with
 * type 2. The detail and order-list screens are also opened straight by intent, and a user with no
 * car is sent to the car picker.
 */
package com.lanrotor.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.IllOrderListActivity;
import com.lanrotor.activity.IllegalActivity;
import com.lanrotor.activity.IllegalDetailActivity;
import com.lanrotor.activity.IllegalOrderActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.cars.CarTestBase;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

/** Traffic violations: by car, the pay-for-me order with both licence photos, the detail screen, the orders by status. */
public class IllegalTest extends CarTestBase {

	/**
	 * Logs user 1 in and opens the violation screen, returning once the list has an adapter so
	 * callers can read rows at once.
	 */
	private IllegalActivity open() throws Exception {
		loginAs("1", "13800000001");
		IllegalActivity a = start(IllegalActivity.class);
		ListView list = (ListView) a.findViewById(R.id.illegal_listview);
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	/**
	 * Each stage row holds its own inner list; this reads one item's detail line from the inner
	 * list of a stage.
	 */
	private static String detail(ListView stages, int stage, int item) throws Exception {
		return text(row((ListView) row(stages, stage).findViewById(R.id.illlist_listview), item), R.id.illitem_detail);
	}

	/** The photo source the order screen keeps for a licence: set when its upload's reply reaches the screen. */
	private static String held(IllegalOrderActivity a, String field) throws Exception {
		// The field is read by name through reflection, with setAccessible so that its access
		// modifier does not matter.
		java.lang.reflect.Field f = IllegalOrderActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/** Job 1: a page per car; the shown car's untreated and in-process violations with fines and points. */
	@Test
	public void violationsOfEachCar() throws Exception {
		IllegalActivity a = open();
		ListView stages = (ListView) a.findViewById(R.id.illegal_listview);
		ViewPager pager = (ViewPager) a.findViewById(R.id.illegal_viewpager);
		// Pages and radio buttons are both checked against the count of user 1's cars in the
		// store, not against a fixed number.
		int cars = StandInServer.store.where("cars", "uid", "1").size();
		assertEquals(cars, pager.getAdapter().getCount());
		assertEquals("未处理", text(row(stages, 0), R.id.illlist_status));
		// Stage 0 is untreated with two violations; each line gives place, matter, fine and
		// points.
		assertEquals(2, ((ListView) row(stages, 0).findViewById(R.id.illlist_listview)).getAdapter().getCount());
		assertEquals("济宁市红星中路 机动车违反规定停放 罚款100 扣0分", detail(stages, 0, 0));
		assertEquals("日兰高速K132 超速行驶未达20% 罚款150 扣3分", detail(stages, 1, 0));
		// the footer: 展开 adds the car's handled violations, 收起 removes them again
		View footer = row(stages, 2);
		assertEquals("展开", text(footer, R.id.bottom_text));
		footer.performClick();
		waitFor(() -> "收起".equals(text(footer, R.id.bottom_text)));
		assertEquals("已处理", text(row(stages, 2), R.id.illlist_status));
		assertEquals("济宁市吴泰闸路 不按导向车道行驶 罚款100 扣2分", detail(stages, 2, 0));
		footer.performClick();
		assertEquals("展开", text(footer, R.id.bottom_text));
		// Collapsing leaves the two stages and the footer again, three rows in all.
		assertEquals(3, stages.getAdapter().getCount());

		// The second car has nothing in process, shown as 处理中（无）, and its first violation differs
		// from the first car's.
		pager.setCurrentItem(1);
		waitFor(() -> "处理中（无）".equals(text(row(stages, 1), R.id.illlist_status)));
		assertEquals("济南市经十路与舜耕路路口 闯红灯 罚款200 扣6分", detail(stages, 0, 0));
		assertEquals(cars, ((android.widget.RadioGroup) a.findViewById(R.id.illegal_radio)).getChildCount());
	}

	/** Job 1: no car → the car picker. */
	@Test
	public void noCarLeadsToCarPicker() throws Exception {
		// Removing every car of user 1 from the store makes the screen show a toast and start the
		// car picker with flag 0.
		StandInServer.store.table("cars").removeAll(StandInServer.store.where("cars", "uid", "1"));
		loginAs("1", "13800000001");
		IllegalActivity a = start(IllegalActivity.class);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("请先添加一辆车", toast());
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ChoseCarBrandActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("0", pick.getStringExtra("flag"));
	}

	/** Job 2: select violations, agreement page, both licence photos uploaded, the order → the pay screen; no photos, no order. */
	@Test
	public void payForMeOrder() throws Exception {
		IllegalActivity list = open();
		click(root(list), R.id.illegal_sure);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("鲁H12345", intent.getStringExtra("lisence"));
		IllegalOrderActivity a = start(IllegalOrderActivity.class, intent);
		View v = root(a);
		// With both violations selected the totals are 3 points and 320 yuan; the fines come to
		// 300, so the total carries 20 more, as it does after the change below (100 to 120) and in
		// the detail test (200 to 220).
		assertEquals("扣分总计：3分", text(v, R.id.illorder_fenall));
		assertEquals("总计：320元", text(v, R.id.illorder_total));
		ListView rows = (ListView) a.findViewById(R.id.illorder_listview);
		click(row(rows, 1), R.id.illorder_chose); // the 200 yuan one off
		settle();
		assertEquals("罚款：100元", text(v, R.id.illorder_fine));
		assertEquals("总计：120元", text(v, R.id.illorder_total));

		// The agreement opens in the web page screen with its own title.
		click(v, R.id.illegal_agreement);
		Intent agreement = shadowOf(a).getNextStartedActivity();
		assertEquals(RefundApplyActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("违章代缴协议", agreement.getStringExtra("title"));

		// Paying before any photo is uploaded gives a toast asking for the driving licence photo.
		click(v, R.id.illorder_pay);
		waitFor(() -> "请上传行驶证照片".equals(toast()));

		click(v, R.id.illorder_image1); // 行驶证
		pickPhoto(a, Color.RED);
		// Both sides are awaited: one more row in the upload table and a non-empty field on the
		// screen.
		waitFor(() -> StandInServer.store.table("licence_pics").size() == 1 && !held(a, "pic_one").isEmpty());
		click(v, R.id.illorder_image2); // 驾驶证
		pickPhoto(a, Color.BLUE);
		waitFor(() -> StandInServer.store.table("licence_pics").size() == 2 && !held(a, "pic_two").isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.illorder_lin2).getVisibility());
		// With both photos held, paying creates the order, finishes the screen and starts the pay
		// screen with type 2.
		click(v, R.id.illorder_pay);
		waitFor(() -> a.isFinishing());
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("type"));
		JSONObject order = row("peccancy_orders", pay.getStringExtra("id"));
		assertEquals("1", order.getString("status"));
		// Only the violation left selected, 702, is in the order at the 120.00 total, and the
		// stored drive_license value points to the upload made for that field.
		assertEquals("702", order.getString("pids"));
		assertEquals("120.00", order.getString("total_price"));
		assertEquals("drive_license", StandInServer.store.find("licence_pics", "pic_source", order.getString("drive_license")).getString("field"));

		PayActivity payScreen = start(PayActivity.class, pay);
		waitFor(() -> text(root(payScreen), R.id.pay_price).equals("120.00"));
		click(root(payScreen), R.id.pay_sure);
		payWithWeChat(payScreen);
		// The payment moves the order from status 1 to status 2.
		assertEquals("2", order.getString("status"));
	}

	/** Job 3: the detail screen by intent → the order screen with its one violation. */
	@Test
	public void detailLeadsToOrderWithItsViolation() throws Exception {
		loginAs("1", "13800000001");
		IllegalDetailActivity d = start(IllegalDetailActivity.class, new Intent(app, IllegalDetailActivity.class).putExtra("id", "701")
				.putExtra("cid", "301").putExtra("addr", "济宁市任城区共青团路与太白楼路交叉口").putExtra("message", "违反禁令标志指示")
				.putExtra("time", "2016-03-12 08:30").putExtra("status", "1").putExtra("money", "200.00").putExtra("fraction", "3"));
		// Status 1 reads 未处理, and the 3 points show negated as -3分.
		assertEquals("未处理", text(root(d), R.id.illdetail_status));
		assertEquals("-3分", text(root(d), R.id.illdetail_fraction));
		click(root(d), R.id.illdetail_sure);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		IllegalOrderActivity a = start(IllegalOrderActivity.class, shadowOf(d).getNextStartedActivity());
		ListView rows = (ListView) a.findViewById(R.id.illorder_listview);
		// The order screen gets just the one violation; its matter line joins message and address,
		// and its total is 220 for a fine of 200.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("违反禁令标志指示（济宁市任城区共青团路与太白楼路交叉口）", text(row(rows, 0), R.id.illorder_matter));
		assertEquals("总计：220元", text(root(a), R.id.illorder_total));
	}

	/** Job 4: the violation orders by status, by intent; an empty status shows no rows of the one before. */
	@Test
	public void ordersByStatus() throws Exception {
		loginAs("1", "13800000001");
		IllOrderListActivity a = start(IllOrderListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.illorderlist_listview);
		waitFor(() -> list.getAdapter() != null);
		// The all tab holds user 1's two violation orders, and the first of them is paid.
		assertEquals("2", text(root(a), R.id.illorderlist_all_num));
		View first = row(list, 0);
		assertEquals("鲁H12345", text(first, R.id.illorderitem_license));
		assertEquals("超速行驶未达20%", text(first, R.id.illorderitem_matter));
		assertEquals("已付款", text(first, R.id.illorderitem_status));
		assertEquals("罚150元", text(first, R.id.illorderitem_money));

		click(root(a), R.id.illorderlist_unpaid_lin);
		waitFor(() -> a.findViewById(R.id.illorderlist_noorder).getVisibility() == View.VISIBLE);
		// The empty unpaid tab must show the no-order view and no rows left from the all tab,
		// whether the adapter is cleared or emptied.
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);

		click(root(a), R.id.illorderlist_evalu_lin);
		// The finished tab brings one row back and hides the no-order view again.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("已完成", text(row(list, 0), R.id.illorderitem_status));
		assertEquals(View.GONE, a.findViewById(R.id.illorderlist_noorder).getVisibility());
	}
}
