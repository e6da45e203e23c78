/*
 * Drives the car and owner form through its checks. The checks fire one at a time in a fixed
 * order, so each press of the sure button names the next missing item. The first test fills the
 * form step by step, passes through the city, transfer-date and sample-picture screens, then picks
 * a model and reaches the coverages. The second fills every field at once with values the server
 * refuses.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaoTaoDetailActicity;
import com.lanrotor.activity.BaoxianDetailActivity;
import com.lanrotor.activity.ChoseCarNameActivity;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.activity.ShowImageActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the car and owner form (dates, numbers, city, transfer, sample picture) and the car model pick. */
public class CarFormTest extends InsuranceTestBase {

	private BaoxianDetailActivity form() {
		// These are the extras the home screen hands over, including an allowed start-date range
		// of day(1) to day(90).
		Intent i = new Intent(app, BaoxianDetailActivity.class).putExtra("uuid", "ins-term-900").putExtra("name", "王小明")
				.putExtra("min", day(1)).putExtra("max", day(90));
		return start(BaoxianDetailActivity.class, i);
	}

	/**
	 * Confirms the latest date dialog without touching the picker, so the date taken is the one
	 * the picker opens on; the first test expects that to be today, day(0).
	 */
	private static void pickDate() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.complete_btn).performClick();
	}

	@Test
	public void filledFormLeadsToTheModelPickAndCoverages() throws Exception {
		loginAs("1", "13800000001");
		BaoxianDetailActivity a = form();
		// On an empty form the engine number is the first thing checked.
		click(a, R.id.baodetail_sure);
		assertEquals("请输入发动机号", toast());
		type(a, R.id.baodetail_engineno, "csr123456");
		type(a, R.id.baodetail_frameno, "lsvnv2182e2123456");
		// Lowercase letters, including the final x of the id number, get through on this path.
		type(a, R.id.baodetail_num, "37080219900501123x");
		type(a, R.id.baodetail_mobile, "13800000001");
		type(a, R.id.baodetail_model, "朗逸");
		click(a, R.id.baodetail_data_lin);
		pickDate();
		assertEquals(day(0), text(a, R.id.baodetail_data));
		click(a, R.id.baodetail_sure);
		assertEquals("请选择行驶城市", toast());
		click(a, R.id.baodetail_lin_city);
		Intent city = next(ChoseProviceActivity.class);
		// No city has been chosen yet, so the city screen is handed an empty string.
		assertEquals("", city.getStringExtra("city"));
		shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "济宁市"));
		assertEquals("济宁市", text(a, R.id.baodetail_city));
		// transfer on, picker closed without a date: the placeholder is not sent
		click(a, R.id.baodetail_img_guohu);
		// Closing the picker leaves the transfer date at its placeholder, which the next check
		// refuses.
		ShadowDialog.getLatestDialog().dismiss();
		click(a, R.id.baodetail_sure);
		assertEquals("请选择过户日期", toast());
		click(a, R.id.baodetail_time);
		pickDate();
		click(a, R.id.baodetail_showimage1);
		start(ShowImageActivity.class, next(ShowImageActivity.class));

		click(a, R.id.baodetail_sure);
		// With every check passed, the form opens the model pick, which lists two matches for 朗逸.
		ChoseCarNameActivity c = open(ChoseCarNameActivity.class);
		ListView models = (ListView) c.findViewById(R.id.baochose_listview);
		assertEquals(2, models.getAdapter().getCount());
		click(c, R.id.baochose_sure);
		assertEquals("请选择车型", toast());
		tapItem(models, 1);
		click(c, R.id.baochose_sure);
		// Picking row 1 records that model's price on the terminal row and passes the terminal
		// uuid to the coverages as id.
		assertEquals("ins-term-900", next(BaoTaoDetailActicity.class).getStringExtra("id"));
		assertEquals("129900", StandInServer.store.find("ins_terminals", "terminal_uuid", "ins-term-900").getString("car_price"));
	}

	@Test
	public void theServerRefusesBadNumbersAndUnknownModels() throws Exception {
		BaoxianDetailActivity a = form();
		type(a, R.id.baodetail_engineno, "CSR123456");
		type(a, R.id.baodetail_frameno, "LSVNV2182E212345");
		type(a, R.id.baodetail_num, "370802199005011234");
		type(a, R.id.baodetail_mobile, "13800000001");
		type(a, R.id.baodetail_model, "奔驰");
		((android.widget.TextView) a.findViewById(R.id.baodetail_data)).setText("2014-06-01");
		((android.widget.TextView) a.findViewById(R.id.baodetail_city)).setText("济宁市");
		click(a, R.id.baodetail_sure);
		// The 16-character frame number passes the form but is refused by the server, so the test
		// waits for the toast.
		waitFor(() -> "车架号应为17位".equals(toast()));
		type(a, R.id.baodetail_frameno, "LSVNV2182E2123456");
		click(a, R.id.baodetail_sure);
		ChoseCarNameActivity c = open(ChoseCarNameActivity.class);
		// For 奔驰 the model pick still opens, but it shows this toast and no rows.
		assertEquals("没有匹配的车型，请返回修改品牌型号", toast());
		assertEquals(0, ((ListView) c.findViewById(R.id.baochose_listview)).getAdapter().getCount());
	}
}
