/*
 * Opens CouponsListActivity for user 200 in two ways: as a plain list from the mine tab and as a
 * picker opened with type 1 and a goods id. The plain list shows tab counts and ignores row taps.
 * The picker lists only the coupons for that goods and returns the tapped one's id, money and name
 * with result code 10012.
 */
package com.lanrotor.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.activity.CouponsListActivity;

import org.junit.Test;

public class CouponsTest extends AppTestBase {

	/**
	 * Returns once the list's adapter is set, which means the coupons reply has been shown.
	 */
	private CouponsListActivity open(Intent intent) throws Exception {
		OtherAreas.ensure();
		loginAs("200", "13800000200");
		CouponsListActivity a = start(CouponsListActivity.class, intent);
		waitFor(() -> ((ListView) a.findViewById(R.id.coupons_listview)).getAdapter() != null);
		return a;
	}

	private static String title(CouponsListActivity a, int i) {
		ListView rows = (ListView) a.findViewById(R.id.coupons_listview);
		return text(rows.getAdapter().getView(i, null, rows), R.id.coupons_title);
	}

	@Test
	public void validAndExpiredTabsWithCounts() throws Exception {
		CouponsListActivity a = open(new Intent(app, CouponsListActivity.class));
		View v = a.getWindow().getDecorView();
		// The counts appear in full-width brackets, and the valid tab starts selected with its
		// three rows.
		assertEquals("（3）", text(v, R.id.coupons_usefulnum));
		assertEquals("（1）", text(v, R.id.coupons_unusefulnum));
		assertEquals("您有0张优惠券即将到期", text(v, R.id.coupons_numuseful));
		ListView rows = (ListView) a.findViewById(R.id.coupons_listview);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("￥5", text(rows.getAdapter().getView(0, null, rows), R.id.coupons_price));
		// The validity line joins the start and end dates with 至.
		assertEquals("2016-01-01至2100-01-01", text(rows.getAdapter().getView(0, null, rows), R.id.coupons_gui3));
		// from the mine tab the list is only shown
		rows.performItemClick(null, 0, 0);
		assertFalse(a.isFinishing());

		click(v, R.id.coupons_unuseful);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("新年优惠券", title(a, 0));
	}

	@Test
	public void pickACouponForOneGoods() throws Exception {
		// as the mall order screen asks
		CouponsListActivity a = open(new Intent(app, CouponsListActivity.class).putExtra("type", "1").putExtra("gid", "501"));
		ListView rows = (ListView) a.findViewById(R.id.coupons_listview);
		// For goods 501 only two coupons are listed, and the second row is the one picked below.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("精致洗车专享券", title(a, 1));
		rows.performItemClick(null, 1, 1);
		assertEquals(10012, shadowOf(a).getResultCode());
		Intent picked = shadowOf(a).getResultIntent();
		assertEquals("401", picked.getStringExtra("id"));
		assertEquals("10", picked.getStringExtra("money"));
		assertEquals("精致洗车专享券", picked.getStringExtra("name"));
	}
}
