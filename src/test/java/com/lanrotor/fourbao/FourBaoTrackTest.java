/*
 * Drives the maintenance track screen for one car, opened with a purchase time, a mileage of 28000
 * and a car id, and checks that its five rows mix past services with upcoming ones. Taps on a past
 * row and on an upcoming row must start the order detail and the plan screens with the right ids.
 * Editing the mileage through the dialog must reload the rows and store the new mileage for the
 * car.
 */
package com.lanrotor.fourbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.activity.FourBaoCaseActivity;
import com.lanrotor.activity.FourBaoGuijiActivity;
import com.lanrotor.activity.FourBaoOrderItemDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the maintenance track: past services and saving, mileage change, a past order, the plan. */
public class FourBaoTrackTest extends FourBaoBase {

	@Test
	public void trackShowsPastAndNextServicesAndTakesANewMileage() throws Exception {
		login();
		Intent i = new Intent(app, FourBaoGuijiActivity.class).putExtra("buy_time", BOUGHT).putExtra("drive_km", "28000")
				.putExtra("carname", "大众朗逸").putExtra("car_id", "1030");
		FourBaoGuijiActivity a = start(FourBaoGuijiActivity.class, i);
		ListView lv = (ListView) a.findViewById(R.id.fourbao_guiji_listview);
		// The rows come from a server reply, so the test waits until all five are in the list
		// before reading any of them.
		waitFor(() -> count(lv) == 5);
		View v = a.getWindow().getDecorView();
		assertEquals("221元", text(v, R.id.fourbao_guiji_price));
		assertEquals("大众朗逸2015款 1.6L 自动舒适版", text(v, R.id.fourbao_guiji_carname));

		View done = row(lv, 0);
		assertEquals("您在20000km进行了保养", text(done, R.id.fourbao_guiji_item_distance_by));
		done.findViewById(R.id.fourbao_guiji_item_detail).performClick();
		Intent past = shadowOf(a).getNextStartedActivity();
		assertEquals(FourBaoOrderItemDetailActivity.class.getName(), past.getComponent().getClassName());
		assertEquals("1093", past.getStringExtra("oid"));

		// Row 2 is the first upcoming service: at 28000 km it reads 30000km, and after the mileage
		// becomes 41000 below it reads 45000km.
		View next = row(lv, 2);
		assertEquals("30000km", text(next, R.id.fourbao_guiji_item_distance));
		assertEquals("机油、机油滤清器、火花塞", text(next, R.id.fourbao_guiji_item_name));
		assertEquals("为您省123元", text(next, R.id.fourbao_guiji_item_saveprice));
		next.findViewById(R.id.fourbao_guiji_item_toby).performClick();
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(FourBaoCaseActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("1030", plan.getStringExtra("car_id"));

		click(v, R.id.fourbao_guiji_edit);
		Dialog km = ShadowDialog.getLatestDialog();
		((TextView) km.findViewById(R.id.fourbao_case_length)).setText("41000");
		km.findViewById(R.id.dialog_ok).performClick();
		// Waiting only for five rows would pass on the old list, so row 2's new distance is
		// awaited too.
		waitFor(() -> count(lv) == 5 && text(row(lv, 2), R.id.fourbao_guiji_item_distance).equals("45000km"));
		assertEquals("41000公里", text(v, R.id.fourbao_guiji_length));
		// The new mileage must also reach the stored car 1030, not just the screen.
		assertEquals("41000", row("fours_cars", "1030").getString("drive_km"));
	}
}
