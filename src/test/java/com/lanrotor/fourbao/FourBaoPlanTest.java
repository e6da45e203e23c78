/*
 * Checks the maintenance plan. Car 1030, a buy date 13 months back and a mileage go in, and a list
 * of due items, a grid of items in good condition and two prices come out. Changing the mileage in
 * the edit dialog reloads the list. The 更换 button on a row opens a chooser dialog for oil or
 * filter, and its pick lasts until submit. Submit opens the shop list with the order id, and the
 * store then holds the chosen oil and filter ids, the mileage and the car's buy date.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoCarInfoActivity;
import com.lanrotor.activity.FourBaoCaseActivity;
import com.lanrotor.activity.FourBaoShopActivity;
import com.lanrotor.activity.RefundApplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job 2: car info (buy date, mileage) to the maintenance plan: items, oil and filter choice, mileage change, info pages. */
public class FourBaoPlanTest extends FourBaoBase {

	private FourBaoCaseActivity plan(String km) throws Exception {
		Intent i = new Intent(app, FourBaoCaseActivity.class).putExtra("car_id", "1030").putExtra("buy_time", BOUGHT)
				.putExtra("drive_km", km).putExtra("carname", "大众朗逸");
		FourBaoCaseActivity a = start(FourBaoCaseActivity.class, i);
		// The plan screen is ready once its item list has rows.
		waitFor(() -> count(list(a)) > 0);
		return a;
	}

	private static ListView list(FourBaoCaseActivity a) {
		return (ListView) a.findViewById(R.id.fourbao_case_listview);
	}

	/** Taps a plan row's 更换 and returns the chooser dialog. */
	private static Dialog chooser(FourBaoCaseActivity a, int row) throws Exception {
		// The dialog shown before the tap is kept, so the wait ends only when a new dialog has
		// appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		click(row(list(a), row), R.id.fourbao_case_item_chose);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private static String submit(FourBaoCaseActivity a) throws Exception {
		click(a.getWindow().getDecorView(), R.id.fourbao_case_submit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(FourBaoShopActivity.class.getName(), shop.getComponent().getClassName());
		// The "oid" extra of the shop intent is the order id, which the callers look up in
		// fours_orders.
		return shop.getStringExtra("oid");
	}

	@Test
	public void carInfoLeadsToThePlanWithAChosenFilter() throws Exception {
		login();
		YouCheMeApplication.fourbao_type = "baoyang";
		FourBaoCarInfoActivity info = start(FourBaoCarInfoActivity.class);
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.fourbao_carinfo_text).length() > 0);
		info.findViewById(R.id.fourbao_carinfo_time).performClick();
		Calendar c = Calendar.getInstance();
		// 13 months back matches BOUGHT, so the plan depends on mileage alone.
		c.add(Calendar.MONTH, -13);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.complete_btn).performClick();
		// %tF formats as yyyy-MM-dd, the same form the date field shows.
		String buy = String.format("%tF", c);
		assertEquals(buy, text(info.getWindow().getDecorView(), R.id.fourbao_carinfo_time));
		((TextView) info.findViewById(R.id.fourbao_carinfo_length)).setText("28000");
		click(info.getWindow().getDecorView(), R.id.fourbao_carinfo_check);
		Intent toPlan = shadowOf(info).getNextStartedActivity();
		assertEquals(buy, toPlan.getStringExtra("buy_time"));

		FourBaoCaseActivity a = start(FourBaoCaseActivity.class, toPlan);
		waitFor(() -> count(list(a)) > 0);
		View v = a.getWindow().getDecorView();
		// 30000 km service: oil, filter, spark plug
		assertEquals("根据您的行驶轨迹，您的爱车有3项零件需要保养", text(v, R.id.fourbao_case_change_text));
		assertEquals("4项状况良好", text(v, R.id.fourbao_case_well_text));
		View well = row((GridView) a.findViewById(R.id.fourbao_case_gridview), 0);
		// Items in good condition have no 更换 button.
		assertEquals(View.GONE, well.findViewById(R.id.fourbao_case_item_chose).getVisibility());
		assertEquals("786元", text(v, R.id.fourbao_case_oldprice));
		assertEquals("有车么价：663元", text(v, R.id.fourbao_case_ycmprice));

		click(v, R.id.fourbao_case_edit_ll);
		Dialog km = ShadowDialog.getLatestDialog();
		((TextView) km.findViewById(R.id.fourbao_case_length)).setText("45000");
		km.findViewById(R.id.dialog_ok).performClick();
		// At 45000 km the plan has two rows, and the price falls to 403.
		waitFor(() -> count(list(a)) == 2);
		assertEquals("45000公里", text(v, R.id.fourbao_case_length));
		assertEquals("有车么价：403元", text(v, R.id.fourbao_case_ycmprice));

		// Row 1 of the plan is the oil filter, whose chooser is titled 机滤选择.
		Dialog filters = chooser(a, 1);
		assertEquals("机滤选择", ((TextView) filters.findViewById(R.id.fourbao_chose_title)).getText().toString());
		ListView options = (ListView) filters.findViewById(R.id.fourbao_chose_listview);
		// Option 0 is the default and shows 默认 instead of a price.
		assertEquals("默认", text(row(options, 0), R.id.fourbao_chose_item_price));
		assertEquals("￥39", text(row(options, 1), R.id.fourbao_chose_item_price));
		row(options, 1).performClick();
		filters.findViewById(R.id.fourbao_chose_sure).performClick();
		assertEquals("马勒机油滤清器", text(row(list(a), 1), R.id.fourbao_case_item_tips));

		click(v, R.id.fourbao_case_change);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(RefundApplyActivity.class.getName(), page.getComponent().getClassName());
		// The "change" link opens an info web page through RefundApplyActivity, passing the page
		// address as url.
		assertEquals("http://203.0.113.10/fourSMaintain/maintainItemPhone", page.getStringExtra("url"));

		JSONObject order = row("fours_orders", submit(a));
		assertEquals("1040", order.getString("oil_id"));
		// The order takes filter 1044 from the chooser instead of planOrder's 1043. It also takes
		// the edited 45000 km, and the car row keeps the picked buy date.
		assertEquals("1044", order.getString("filter_id"));
		assertEquals("45000", order.getString("mileage"));
		assertEquals(buy, row("fours_cars", "1030").getString("buy_date"));
	}

	@Test
	public void filterChooserKeepsItsOwnDefaultAfterAnOilPick() throws Exception {
		login();
		FourBaoCaseActivity a = plan("28000");
		Dialog oils = chooser(a, 0);
		// Oil option 2 gives oil id 1042 on the order.
		row((ListView) oils.findViewById(R.id.fourbao_chose_listview), 2).performClick();
		oils.findViewById(R.id.fourbao_chose_sure).performClick();
		Dialog filters = chooser(a, 1);
		ListView options = (ListView) filters.findViewById(R.id.fourbao_chose_listview);
		// After an oil pick the filter chooser still starts on 默认. Confirming without a pick keeps
		// filter 1043.
		assertEquals("默认", text(row(options, 0), R.id.fourbao_chose_item_price));
		filters.findViewById(R.id.fourbao_chose_sure).performClick();
		JSONObject order = row("fours_orders", submit(a));
		assertEquals("1042", order.getString("oil_id"));
		assertEquals("1043", order.getString("filter_id"));
	}
}
