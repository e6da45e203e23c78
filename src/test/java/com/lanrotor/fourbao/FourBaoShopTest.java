/*
 * Checks the shop list for one day. The day is changed with the arrows and a ViewPager of days, or
 * picked in the FourBaoDateActivity calendar. The list is narrowed by three filter popups: time
 * slot, sort order and area. A shop row opens its detail with photos, comments and a call action.
 * shops() builds a fresh plan and draft order for car 1030 and opens the list. The other tests
 * reuse it, as FourBaoOrderTest does. Robolectric draws no frames, so settle drives the pager's
 * scroll by hand after each day change.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.FourBaoDateActivity;
import com.lanrotor.activity.FourBaoShopActivity;
import com.lanrotor.activity.FourBaoShopDetialActivity;
import com.lanrotor.activity.FourBaoShopEvaluateActivity;
import com.lanrotor.activity.FourBaoShopImageActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

/** Job 3: the 4S shops of a day: days, calendar, filters; a shop's detail, photos and comments. */
public class FourBaoShopTest extends FourBaoBase {

	static FourBaoShopActivity shops() throws Exception {
		// planOrder returns {plan_id, order_id}; the shop list takes the order id as "oid".
		String[] p = planOrder("28000");
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FourBaoShopActivity.class).putExtra("oid", p[1]).putExtra("plan_id", p[0]).putExtra("car_id", "1030");
		FourBaoShopActivity a = start(FourBaoShopActivity.class, i);
		waitFor(() -> count(shopList(a)) > 0);
		return a;
	}

	static ListView shopList(Activity a) {
		return (ListView) a.findViewById(R.id.fourbao_shop_listview);
	}

	/** Runs the pager's scroll to its end (Robolectric draws no frames, which would drive it). */
	static void settle(ViewPager vp) {
		// 40 rounds of 20 ms give 800 ms of main-looper time, each followed by computeScroll,
		// which moves the scroller one step.
		for (int k = 0; k < 40; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			vp.computeScroll();
		}
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The date as yyyy-MM-dd, the form the store's "day" column and the date result use.
		return String.format("%tF", c);
	}

	/** Picks a row of the filter popup last shown. */
	static void popup(int position) {
		ListView lv = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_fourbao_shop_listview);
		// The position also serves as the item id.
		lv.performItemClick(null, position, position);
	}

	@Test
	public void shopsOfADayByArrowsCalendarAndFilters() throws Exception {
		login();
		FourBaoShopActivity a = shops();
		View v = a.getWindow().getDecorView();
		ListView lv = shopList(a);
		ViewPager vp = (ViewPager) a.findViewById(R.id.fourbao_shop_viewpager);
		assertEquals(3, count(lv));
		assertEquals("济宁德众大众4S店", text(row(lv, 0), R.id.item_fourbao_shop_name));
		// The first shop offers three slots, and the third shop offers two, starting at
		// 13:00-17:00.
		assertEquals(3, count((ListView) row(lv, 0).findViewById(R.id.item_fourbao_shop_listview)));
		ListView last = (ListView) row(lv, 2).findViewById(R.id.item_fourbao_shop_listview);
		assertEquals(2, count(last));
		assertEquals("13:00-17:00", text(row(last, 0), R.id.item_fourbao_shop_price_time));

		// the evening slot (one place) of the first shop is booked out tomorrow
		String[] other = planOrder("28000");
		// A second draft order is moved to slot 1062 for tomorrow with status "2", which takes the
		// evening slot's one place.
		rows("fours_orders", "id", other[1]).get(0).put("tpl_id", "1062").put("day", day(1)).put("status", "2");
		click(v, R.id.fourbao_shop_right);
		settle(vp);
		waitFor(() -> count(lv) == 3);
		// After a step right, the left arrow shows today's date. substring(5) drops the "yyyy-"
		// part to leave MM-dd.
		assertEquals(day(0).substring(5), text(v, R.id.fourbao_shop_left_time));
		ListView first = (ListView) row(lv, 0).findViewById(R.id.item_fourbao_shop_listview);
		// Tomorrow, the first shop's evening slot reports status "1".
		assertEquals("1", ((com.lanrotor.bean.FourBaoShopJobtimePerson) first.getAdapter().getItem(2)).getStatus());

		vp.getChildAt(0).performClick();
		ShadowActivity.IntentForResult toDate = shadowOf(a).getNextStartedActivityForResult();
		// Tapping the first page opens the calendar for a result, with request code 10021.
		assertEquals(10021, toDate.requestCode);
		FourBaoDateActivity date = start(FourBaoDateActivity.class, toDate.intent);
		ListView months = (ListView) date.findViewById(R.id.fourbao_date_listview);
		waitFor(() -> count(months) == 2);
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DAY_OF_MONTH, 3);
		// The calendar lists two months. The target date three days ahead is in grid 0 if it falls
		// in this month, otherwise in grid 1.
		GridView grid = (GridView) row(months, target.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1)
				.findViewById(R.id.fourdate_gridview);
		int blanks = 0;
		// Leading GONE cells pad the month to its first weekday. With 2 such blanks, day 5 is cell
		// 2 + 5 - 1 = 6.
		while (row(grid, blanks).findViewById(R.id.fourdate_day).getVisibility() == View.GONE) {
			blanks++;
		}
		for (int m = 0; m < 2; m++) { // a blank cell before the 1st returns nothing
			View blank = row((GridView) row(months, m).findViewById(R.id.fourdate_gridview), 0);
			if (blank.findViewById(R.id.fourdate_day).getVisibility() == View.GONE) {
				tap(blank);
				assertNull(shadowOf(date).getResultIntent());
			}
		}
		tap(row(grid, blanks + target.get(Calendar.DAY_OF_MONTH) - 1));
		assertEquals(day(3), shadowOf(date).getResultIntent().getStringExtra("date"));
		shadowOf(a).receiveResult(toDate.intent, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		settle(vp);
		waitFor(() -> count(lv) == 3);
		// Picking today + 3 puts the pager on page 3, and the left arrow then shows today + 2.
		assertEquals(3, vp.getCurrentItem());
		assertEquals(day(2).substring(5), text(v, R.id.fourbao_shop_left_time));

		click(v, R.id.fourbao_shop_ll_time);
		popup(3); // 17:00-21:00
		waitFor(() -> count(lv) == 2);
		click(v, R.id.fourbao_shop_ll_distance);
		popup(2); // 价格最低
		// Sorting by lowest price puts 济宁上汽大众4S店 first among the two shops left.
		waitFor(() -> count(lv) == 2 && text(row(lv, 0), R.id.item_fourbao_shop_name).equals("济宁上汽大众4S店"));
		click(v, R.id.fourbao_shop_ll_area);
		popup(2); // 太白湖新区
		waitFor(() -> count(lv) == 1);
		// The area filter leaves one shop, and its name replaces the city label.
		assertEquals("太白湖新区", text(v, R.id.fourbao_shop_city));
	}

	@Test
	public void aFilterPickedWhileTheShopsLoadIsSentAfterThem() throws Exception {
		login();
		FourBaoShopActivity a = shops();
		View v = a.getWindow().getDecorView();
		CountDownLatch held = new CountDownLatch(1);
		// hold keeps the time-filter reply back until the latch opens, so the area pick happens
		// while that request is still pending.
		StandInServer.Route shops = hold("fours:getfoursShop", held);
		try {
			click(v, R.id.fourbao_shop_ll_time);
			popup(3); // 17:00-21:00, its reply held
			click(v, R.id.fourbao_shop_ll_area);
			popup(2); // 太白湖新区
			held.countDown();
			// One shop left means the reply applied both the time and the area filter.
			waitFor(() -> count(shopList(a)) == 1);
		} finally {
			// Puts the normal shop route back for later tests.
			StandInServer.route("fours:getfoursShop", shops);
		}
	}

	@Test
	public void shopDetailWithPhotosCommentsAndCall() throws Exception {
		login();
		FourBaoShopActivity a = shops();
		// Tapping the shop header opens the detail and passes shop id 1050.
		row(shopList(a), 0).findViewById(R.id.item_fourbao_shop_lin).performClick();
		Intent toDetail = shadowOf(a).getNextStartedActivity();
		assertEquals("1050", toDetail.getStringExtra("shop_id"));
		FourBaoShopDetialActivity d = start(FourBaoShopDetialActivity.class, toDetail);
		View v = d.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.activity_fourbao_shop_detial_name).length() > 0);
		assertEquals("济宁德众大众4S店", text(v, R.id.activity_fourbao_shop_detial_name));
		assertEquals("查看全部2条评论", text(v, R.id.activity_fourbao_shop_detial_comment_sum));
		assertEquals("总评分：5分", text(v, R.id.fourbao_shop_detial_score));
		assertEquals("好评率100%", text(v, R.id.activity_fourbao_shop_detial_shop_percent));
		assertEquals(3, count((ListView) d.findViewById(R.id.activity_fourbao_shop_detial_jobtimes)));
		ListView comments = (ListView) d.findViewById(R.id.activity_fourbao_shop_detial_comments);
		// The second comment carries the shop's reply, shown with the 商家回复 prefix.
		assertEquals("商家回复：感谢您的支持，欢迎再次光临", text(row(comments, 1), R.id.fourbao_shop_detial_evaluate_reply));

		click(v, R.id.fourbao_shop_detial_call);
		// The call button starts an intent with a tel: URI of the shop's phone number.
		assertEquals("tel:0537-2200001", shadowOf(d).getNextStartedActivity().getData().toString());

		ViewPager photos = (ViewPager) d.findViewById(R.id.activity_fourbao_shop_detial_viewpager);
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping a photo opens the image list, which shows all three photos.
		photos.getChildAt(0).findViewById(R.id.item_fourbao_shop_detial_image).performClick();
		FourBaoShopImageActivity images = start(FourBaoShopImageActivity.class, shadowOf(d).getNextStartedActivity());
		waitFor(() -> count((ListView) images.findViewById(R.id.fourbao_shop_image_list)) == 3);

		click(v, R.id.activity_fourbao_shop_detial_rl);
		FourBaoShopEvaluateActivity all = start(FourBaoShopEvaluateActivity.class, shadowOf(d).getNextStartedActivity());
		waitFor(() -> count((ListView) all.findViewById(R.id.fourbao_shop_evaluate_listview)) == 2);
		assertEquals("5分", text(all.getWindow().getDecorView(), R.id.fourbao_shop_evaluate_score));
		// The full comment screen shows the overall score and the quality score.
		assertEquals("4分", text(all.getWindow().getDecorView(), R.id.fourbao_shop_evaluate_quality));
	}
}
