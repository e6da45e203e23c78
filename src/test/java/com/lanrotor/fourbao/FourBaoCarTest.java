/*
 * Follows the 4S entry, the city pick and the car choice screen by screen. Each next activity is
 * started by hand from the intent its predecessor queued, because Robolectric only records started
 * activities. User 1 already owns cars, so the entry buttons lead to car info. User 2 owns none,
 * so 保养 opens the brand, series and model pickers instead. The static fields of
 * YouCheMeApplication (citytype, fourbao_type) carry the chosen mode from one screen to the next,
 * so the tests check or set them directly.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.activity.FourBaoActivity;
import com.lanrotor.activity.FourBaoBrandActivity;
import com.lanrotor.activity.FourBaoCarInfoActivity;
import com.lanrotor.activity.FourBaoCarListActivity;
import com.lanrotor.activity.FourBaoModelActivity;
import com.lanrotor.activity.FourBaoSeriesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the 4S entry, the city, and the car: a new one by brand, series and model, or one of mine. */
public class FourBaoCarTest extends FourBaoBase {

	@Test
	public void entryShowsCityAndOpensTheCarOfAnOwner() throws Exception {
		login();
		FourBaoActivity a = start(FourBaoActivity.class);
		// The entry screen shows a dialog while it loads. Clicks wait until that dialog is no
		// longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(a.getWindow().getDecorView(), R.id.fourbao_city);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChoseProviceActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The entry tags the city pick with "fourbao" in a shared static field before the province
		// picker opens.
		assertEquals("fourbao", YouCheMeApplication.citytype);
		// Hands the picker's answer back as a RESULT_OK intent with a "city" extra, as if the
		// picker had returned it.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city", "济宁市"));
		assertEquals("济宁市", text(a.getWindow().getDecorView(), R.id.fourbao_cityname));
		click(a.getWindow().getDecorView(), R.id.fourbao_guiji);
		// 轨迹 and 保养 both open car info. They differ only in the fourbao_type value left behind.
		assertEquals(FourBaoCarInfoActivity.class, startedClass(a));
		assertEquals("guiji", YouCheMeApplication.fourbao_type);
		click(a.getWindow().getDecorView(), R.id.fourbao_baoyang);
		assertEquals(FourBaoCarInfoActivity.class, startedClass(a));
		assertEquals("baoyang", YouCheMeApplication.fourbao_type);
	}

	@Test
	public void newOwnerPicksBrandSeriesModelAndGetsThatCar() throws Exception {
		loginAs("2", "13800000002");
		FourBaoActivity a = start(FourBaoActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(a.getWindow().getDecorView(), R.id.fourbao_baoyang);
		// User 2 has no car, so the same button leads to the brand list rather than car info.
		assertEquals(FourBaoBrandActivity.class, startedClass(a));

		FourBaoBrandActivity brands = start(FourBaoBrandActivity.class);
		ListView lv = (ListView) brands.findViewById(R.id.fourbao_brand_listview);
		waitFor(() -> count(lv) > 0);
		// A, 奥迪, B, 本田, 别克, D, 大众, F, 丰田
		assertEquals(9, count(lv));
		// Letter headers count as rows, so index 6 is 大众, the brand whose id is 1004.
		row(lv, 6).performClick();
		Intent toSeries = shadowOf(brands).getNextStartedActivity();
		assertEquals("1004", toSeries.getStringExtra("id"));

		FourBaoSeriesActivity series = start(FourBaoSeriesActivity.class, toSeries);
		ListView lv2 = (ListView) series.findViewById(R.id.fourbao_brand_listview);
		waitFor(() -> count(lv2) == 6);
		row(lv2, 1).performClick(); // L, 朗逸
		Intent toModel = shadowOf(series).getNextStartedActivity();
		assertEquals("1010", toModel.getStringExtra("id"));
		// The model screen receives both the series id and the brand id (bid).
		assertEquals("1004", toModel.getStringExtra("bid"));

		FourBaoModelActivity models = start(FourBaoModelActivity.class, toModel);
		ListView lv3 = (ListView) models.findViewById(R.id.fourbao_brand_listview);
		waitFor(() -> count(lv3) == 3);
		row(lv3, 2).performClick(); // 1.4TSI
		// The model tap starts car info only after a request, so the test waits for the queued
		// intent.
		waitFor(() -> shadowOf(models).peekNextStartedActivity() != null);
		assertEquals(FourBaoCarInfoActivity.class, startedClass(models));

		FourBaoCarInfoActivity info = start(FourBaoCarInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.fourbao_carinfo_text);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("大众朗逸2015款 1.4TSI 自动豪华版", name.getText().toString());
	}

	@Test
	public void carPickedInMyListReachesTheCarInfo() throws Exception {
		login();
		// With user 1 logged in, car info opens on the default car, 1.6L 舒适版.
		FourBaoCarInfoActivity info = start(FourBaoCarInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.fourbao_carinfo_text);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("大众朗逸2015款 1.6L 自动舒适版", name.getText().toString());
		click(info.getWindow().getDecorView(), R.id.fourbao_carinfo_ll);
		ShadowActivity.IntentForResult toList = shadowOf(info).getNextStartedActivityForResult();
		// The car list is opened for a result, and the pick comes back through receiveResult
		// below.
		assertEquals(10020, toList.requestCode);

		FourBaoCarListActivity list = start(FourBaoCarListActivity.class, toList.intent);
		ListView lv = (ListView) list.findViewById(R.id.fourbao_brand_listview);
		waitFor(() -> count(lv) == 2);
		// Row 1 is the second car. The list sets its result and finishes itself.
		row(lv, 1).performClick();
		assertTrue(list.isFinishing());
		shadowOf(info).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("丰田卡罗拉2014款 1.6L CVT GL", name.getText().toString());
		((TextView) info.findViewById(R.id.fourbao_carinfo_time)).setText("2014-05-01");
		((TextView) info.findViewById(R.id.fourbao_carinfo_length)).setText("12000");
		// Car info was started directly, not from the entry, so the mode is set here.
		YouCheMeApplication.fourbao_type = "baoyang";
		click(info.getWindow().getDecorView(), R.id.fourbao_carinfo_check);
		Intent toPlan = shadowOf(info).getNextStartedActivity();
		// car_id 1031 shows that the picked car replaced the default car 1030.
		assertEquals("1031", toPlan.getStringExtra("car_id"));
		assertEquals("12000", toPlan.getStringExtra("drive_km"));
	}
}
