/*
 * Drives HomePageActivity's home, orders and mine tabs under Robolectric, checking screens and
 * started intents against the StandInServer store. Counts are taken from store rows (orders and
 * cars of uid "1", status groups), so the checks follow the seed data. Location and a delayed
 * insurance reply are controlled through system properties and a held route, and both are restored
 * in finally. The orders test also changes the store mid-test to see that pulling the list down
 * reloads it. toggleEditing and ordersOfUser1 are small helpers of that test.
 */
package com.lanrotor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.BaoxianActivity;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.bean.OrderListPerson;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The home screen's three tabs: home, orders, mine. */
public class HomeTabsTest extends AppTestBase {

	@Test
	public void homeTabShowsTheStandInsTilesAndRecommendedGoodsAndTheLocatedCity() throws Exception {
		HomePageActivity home = start(HomePageActivity.class);
		View root = home.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.home_listview);
		// The goods list (three rows) and the tile text fill in separately, so the wait is for
		// both.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && text(root, R.id.home_sub1_text).length() > 0);
		assertEquals("洗车", text(root, R.id.home_module1_title));
		assertEquals("打蜡", text(root, R.id.home_tx5));
		assertEquals("领券更优惠", text(root, R.id.home_sub1_text));
		assertEquals("济宁市", text(root, R.id.home_city));

		// Row 1 is built by the adapter outside layout; its click target opens the goods page with
		// the goods' id.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("全车打蜡", text(row, R.id.mail_title));
		click(row, R.id.mail_click);
		assertEquals(GoodsDetailActivity.class.getName(), started(home).getComponent().getClassName());
		assertEquals("502", started(home).getStringExtra("id"));
	}

	@Test
	public void aGpsFixLocatesTheCityAsANetworkFixDoes() throws Exception {
		// Both properties are set before the activity starts and cleared in finally, so later
		// tests see the default location again.
		System.setProperty("standin.loctype", "61");
		System.setProperty("standin.city", "济南市");
		try {
			HomePageActivity home = start(HomePageActivity.class);
			View root = home.getWindow().getDecorView();
			// The tab's views may not exist yet when the wait begins, hence the null check before
			// reading the label.
			waitFor(() -> root.findViewById(R.id.home_city) != null && text(root, R.id.home_city).equals("济南市"));
		} finally {
			System.clearProperty("standin.loctype");
			System.clearProperty("standin.city");
		}
	}

	@Test
	public void homeCityLabelTakesTheCityPickersCity() throws Exception {
		HomePageActivity home = start(HomePageActivity.class);
		View root = home.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.home_city).equals("济宁市"));
		click(root, R.id.home_saddr);
		// The label starts the city picker tagged "homepage"; the picked city becomes both the
		// label and YouCheMeApplication.city.
		Intent pick = nextStarted(home, ChoseProviceActivity.class);
		assertEquals("homepage", YouCheMeApplication.citytype);
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "济南市").putExtra("id", "313"));
		waitFor(() -> root.findViewById(R.id.home_city) != null && text(root, R.id.home_city).equals("济南市"));
		assertEquals("济南市", YouCheMeApplication.city);
	}

	@Test
	public void insuranceTileOpensInsuranceWithTheUsersTerminal() throws Exception {
		loginAs("1", "13800000001");
		HomePageActivity home = start(HomePageActivity.class);
		click(home.getWindow().getDecorView(), R.id.home_insurance);
		waitFor(() -> started(home) != null);
		assertEquals(BaoxianActivity.class.getName(), started(home).getComponent().getClassName());
		List<JSONObject> terminals = StandInServer.store.where("ins_terminals", "uid", "1");
		// uuid must be that of the last ins_terminals row of uid "1", and carnum the number of the
		// user's cars, as a string.
		assertEquals(terminals.get(terminals.size() - 1).getString("terminal_uuid"), started(home).getStringExtra("uuid"));
		assertEquals(String.valueOf(StandInServer.store.where("cars", "uid", "1").size()), started(home).getStringExtra("carnum"));
	}

	@Test
	public void insuranceAnsweredAfterTheHomeTabIsLeftStillOpens() throws Exception {
		loginAs("1", "13800000001");
		HomePageActivity home = start(HomePageActivity.class);
		View root = home.getWindow().getDecorView();
		CountDownLatch held = new CountDownLatch(1);
		// hold keeps the getUuid reply back until the latch is counted down.
		StandInServer.Route uuid = hold("cx:insurance/getUuid", held);
		try {
			click(root, R.id.home_insurance);
			// Cancelling the loading dialog and switching to the mine tab happen before the reply
			// is released; the insurance page must still open once it arrives.
			ShadowDialog.getLatestDialog().cancel(); // back closes the loading dialog
			click(root, R.id.main_mine);
			waitFor(() -> root.findViewById(R.id.mine_nickname) != null);
			held.countDown();
			waitFor(() -> started(home) != null);
			assertEquals(BaoxianActivity.class.getName(), started(home).getComponent().getClassName());
		} finally {
			StandInServer.route("cx:insurance/getUuid", uuid);
		}
	}

	@Test
	public void ordersTabAsksAGuestToLogIn() throws Exception {
		// No loginAs here, so the orders tab meets a guest.
		HomePageActivity home = start(HomePageActivity.class);
		click(home.getWindow().getDecorView(), R.id.main_information);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void ordersTabListsTheUsersOrdersByStatusAndDeletesTheSelectedOnes() throws Exception {
		loginAs("1", "13800000001");
		HomePageActivity home = start(HomePageActivity.class);
		View root = home.getWindow().getDecorView();
		click(root, R.id.main_information);
		waitFor(() -> root.findViewById(R.id.myorder_listview) != null);
		PullToRefreshListView orders = (PullToRefreshListView) root.findViewById(R.id.myorder_listview);
		ListView list = orders.getRefreshableView();
		int all = StandInServer.store.where("orders", "uid", "1").size();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == all);

		click(root, R.id.myorder_refund_lin);
		// Statuses "5" and "6" both fall under refund, and the tab's badge shows their sum.
		int refund = ordersOfUser1("5") + ordersOfUser1("6");
		waitFor(() -> list.getAdapter().getCount() == refund && text(root, R.id.myorder_refund_num).equals(refund + ""));
		click(root, R.id.myorder_unpaid_lin);
		int unpaid = ordersOfUser1("1");
		waitFor(() -> list.getAdapter().getCount() == unpaid);
		assertEquals("未付款", text(list.getAdapter().getView(0, null, list), R.id.myorder_status));

		// The first unpaid order is taken out of the store directly; only a pull-down reload can
		// make the list show one fewer.
		JSONObject gone = StandInServer.store.where("orders", "status", "1").get(0);
		StandInServer.store.table("orders").remove(gone);
		pullDown(orders);
		waitFor(() -> list.getAdapter().getCount() == unpaid - 1);

		// a row ticked and then left by 取消 is not deleted later
		toggleEditing(root, list);
		waitFor(() -> list.getAdapter().getCount() == unpaid - 1);
		// Item 1 is ticked and then left by cancelling; its id is kept to prove later that it
		// survives the delete.
		String kept = ((OrderListPerson) list.getAdapter().getItem(1)).getId();
		click(list.getAdapter().getView(1, null, list), R.id.myorder_chose);
		toggleEditing(root, list);
		waitFor(() -> list.getAdapter().getCount() == unpaid - 1);

		// The third toggle enters editing again; while editing, the button reads 取消.
		toggleEditing(root, list);
		assertEquals("取消", text(root, R.id.myorder_btn_chose));
		waitFor(() -> list.getAdapter().getCount() == unpaid - 1);
		String first = ((OrderListPerson) list.getAdapter().getItem(0)).getId();
		click(list.getAdapter().getView(0, null, list), R.id.myorder_chose);
		click(root, R.id.myorder_delete);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == unpaid - 2);
		// Only item 0 was ticked in this editing round, so it alone is deleted and the list drops
		// to unpaid - 2.
		assertNull(StandInServer.store.find("orders", "id", first));
		assertNotNull(StandInServer.store.find("orders", "id", kept));
	}

	/** Taps 编辑/取消 and waits until the reload it starts has redrawn the list (a modal dialog covers the wait). */
	private static void toggleEditing(View root, ListView list) throws Exception {
		// The reload installs a new adapter, so identity against the one captured before the click
		// marks the redraw; it must be captured first.
		Object shown = list.getAdapter();
		click(root, R.id.myorder_btn_chose);
		waitFor(() -> list.getAdapter() != shown);
	}

	private static int ordersOfUser1(String status) {
		int n = 0;
		for (JSONObject order : StandInServer.store.where("orders", "uid", "1")) {
			// optString returns "" for a missing status, so such orders are simply not counted.
			n += order.optString("status").equals(status) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void mineTabShowsTheUsersCountsAndLogoutClearsTheUser() throws Exception {
		loginAs("1", "13800000001");
		HomePageActivity home = start(HomePageActivity.class);
		View root = home.getWindow().getDecorView();
		click(root, R.id.main_mine);
		waitFor(() -> text(root, R.id.mine_nickname).equals("车主小王"));
		waitFor(() -> text(root, R.id.mine_order_num).equals(StandInServer.store.where("orders", "uid", "1").size() + ""));
		assertEquals("济宁市任城区太白楼中路18号", text(root, R.id.mine_addr_num));
		assertTrue(root.findViewById(R.id.mine_exit).isShown());
		// the work platform row, shown to this user (type "0"), opens the platform page with the user's uid
		click(root, R.id.mine_maneger);
		// The platform URL carries the logged-in uid.
		assertEquals("http://www.carservice.example/apphtml/agentPlatform?uid=1", started(home).getStringExtra("url"));
		assertEquals("有车么工作平台", started(home).getStringExtra("title"));

		click(root, R.id.mine_exit);
		// Logging out empties the static UID, the label, the exit row's visibility and the stored
		// uid in the UserUID preferences.
		assertEquals("", YouCheMeApplication.UID);
		assertEquals("点我登录", text(root, R.id.mine_nickname));
		assertFalse(root.findViewById(R.id.mine_exit).isShown());
		assertEquals("", app.getSharedPreferences("UserUID", 0).getString("uid", ""));
	}

	@Test
	public void aHomeTheSystemRecreatesKeepsItsMineTab() throws Exception {
		loginAs("1", "13800000001");
		// Built through a controller rather than start(), because recreate() needs the controller;
		// it is torn down by hand at the end.
		ActivityController<HomePageActivity> screen = Robolectric.buildActivity(HomePageActivity.class).setup();
		click(screen.get().getWindow().getDecorView(), R.id.main_mine);
		waitFor(() -> text(screen.get().getWindow().getDecorView(), R.id.mine_nickname).equals("车主小王"));
		// The recreated activity must come back on the mine tab, not on the home tab.
		screen.recreate();
		View root = screen.get().getWindow().getDecorView();
		waitFor(() -> text(root, R.id.mine_nickname).equals("车主小王"));
		screen.pause().stop().destroy();
	}
}
