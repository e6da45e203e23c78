/*
 * Starts the insurance home screen and checks the three ways to reach the owner form. A plate plus
 * owner name passes the name and date range on. The new-car button passes only the terminal uuid.
 * The my-cars screen passes a stored car's details on. The second test checks the refusals for a
 * user with no cars and for bad plates.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaoxianActivity;
import com.lanrotor.activity.BaoxianDetailActivity;
import com.lanrotor.activity.MyCarsActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;

/** Job 1: the insurance home from the home tile: plate and owner, a new car, or a car of mine. */
public class InsuranceHomeTest extends InsuranceTestBase {

	/**
	 * carnum is "1" for the user with cars and "0" for the one without.
	 */
	private BaoxianActivity home(String carnum) {
		Intent i = new Intent(app, BaoxianActivity.class).putExtra("uuid", "ins-term-900").putExtra("carnum", carnum);
		return start(BaoxianActivity.class, i);
	}

	@Test
	public void plateNewCarOrMyCarOpenTheOwnerForm() throws Exception {
		loginAs("1", "13800000001");
		BaoxianActivity a = home("1");
		// The served-user count is loaded after start, so the test waits for it.
		waitFor(() -> text(a, R.id.baoxian_num).equals("有车么已为2位用户保驾护航"));
		click(a, R.id.baoxian_che);
		// Tapping the plate prefix opens the province grid; item 1 sets the prefix to 沪.
		assertEquals(View.VISIBLE, a.findViewById(R.id.baoxian_lin1).getVisibility());
		tapItem((GridView) a.findViewById(R.id.baoxian_listview), 1);
		assertEquals("沪", text(a, R.id.baoxian_che));
		type(a, R.id.baoxian_name, "王小明");
		// A six-character plate with a lowercase letter is accepted here.
		type(a, R.id.baoxian_chepai, "a12345");
		click(a, R.id.baoxian_sure);
		Intent form = next(BaoxianDetailActivity.class);
		assertEquals("王小明", form.getStringExtra("name"));
		assertEquals(day(1), form.getStringExtra("min"));
		assertEquals(day(90), form.getStringExtra("max"));

		// The new-car button sends no owner name, only the terminal uuid.
		click(a, R.id.baoxian_newcar);
		form = next(BaoxianDetailActivity.class);
		assertNull(form.getStringExtra("name"));
		assertEquals("ins-term-900", form.getStringExtra("uuid"));

		click(a, R.id.baoxian_carinfor);
		Intent cars = next(MyCarsActivity.class);
		assertEquals("baoxian", cars.getStringExtra("type"));
		// my cars hands the owner data of the picked car to the form
		MyCarsActivity mine = start(MyCarsActivity.class, cars);
		ListView list = (ListView) mine.findViewById(R.id.mycar_listview);
		// The list is complete once its row count equals user 1's cars in StandInServer.store.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == StandInServer.store.where("cars", "uid", "1").size());
		// The row for car 900 is located by its place in the store's list for user 1, so this
		// relies on the list keeping that order.
		int row = StandInServer.store.where("cars", "uid", "1").indexOf(StandInServer.store.find("cars", "id", "900"));
		list.getAdapter().getView(row, null, list).performClick();
		BaoxianDetailActivity d = start(BaoxianDetailActivity.class, nextStarted(mine, BaoxianDetailActivity.class));
		assertEquals("LSVNV2182E2123456", text(d, R.id.baodetail_frameno));
		assertEquals("2014-06-01", text(d, R.id.baodetail_data));
		assertEquals("13800000001", text(d, R.id.baodetail_mobile));
		// The start date is prefilled with the earliest allowed day, day(1).
		assertEquals(day(1), text(d, R.id.baodetail_baotime));
	}

	@Test
	public void badPlateOrNoCarsAreRefused() throws Exception {
		loginAs("2", "13800000002");
		BaoxianActivity a = home("0");
		click(a, R.id.baoxian_carinfor);
		// User 2 has no cars, so the my-cars button shows a toast instead of opening a screen.
		assertEquals("您没有已有车辆", toast());
		type(a, R.id.baoxian_name, "李大海");
		type(a, R.id.baoxian_chepai, "12345");
		click(a, R.id.baoxian_sure);
		// Five characters are refused at once with the six-character message.
		assertEquals("请输入6位车牌号码", toast());
		type(a, R.id.baoxian_chepai, "1234567");
		click(a, R.id.baoxian_sure);
		// Seven characters get past that check and are refused as badly formed; the toast comes
		// later, so the test waits for it.
		waitFor(() -> "车牌号码格式不正确".equals(toast()));
	}
}
