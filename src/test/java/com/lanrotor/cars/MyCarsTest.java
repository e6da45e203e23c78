/*
 * Covers the user's car list, the edit screen and their failure paths against the StandInServer
 * store. open() logs user 1 in, starts MyCarsActivity and waits for its adapter. Row 0 is car 301
 * (鲁H12345) and row 1 is car 302, as the edit and delete checks show. The edit tests start
 * ChangeCarInforActivity themselves from the intent the list fired. Tests that replace a server
 * route keep the route it returns and put it back in finally, so later tests get the normal
 * handler.
 */
package com.lanrotor.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.ChangeCarInforActivity;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.MyCarsActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 and 4 (and 5 on the edit form): the user's cars, a car's details, deleting it; editing it. */
public class MyCarsTest extends CarTestBase {

	private MyCarsActivity open() throws Exception {
		loginAs("1", "13800000001");
		MyCarsActivity a = start(MyCarsActivity.class);
		ListView list = (ListView) a.findViewById(R.id.mycar_listview);
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	@Test
	public void listsOpensAndDeletesCars() throws Exception {
		MyCarsActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.mycar_listview);
		// Counted from the store for uid "1", so the check does not depend on how many cars are
		// seeded.
		int cars = StandInServer.store.where("cars", "uid", "1").size();
		assertEquals(cars, list.getAdapter().getCount());
		View car = row(list, 0);
		assertEquals("大众速腾", text(car, R.id.mycar_bround));
		assertEquals("鲁H12345", text(car, R.id.mycar_lisence));
		// The details block stays hidden until the row itself is clicked.
		assertEquals(View.GONE, car.findViewById(R.id.mycar_detail).getVisibility());
		car.performClick();
		assertEquals(View.VISIBLE, car.findViewById(R.id.mycar_detail).getVisibility());
		assertEquals("2015-01-01", text(car, R.id.mycar_data));
		assertEquals("济宁市", text(car, R.id.mycar_city));

		click(row(list, 1), R.id.mycars_delete);
		// Both the toast and the shorter list are awaited, since the list reloads after the
		// delete.
		waitFor(() -> "删除成功".equals(toast()) && list.getAdapter().getCount() == cars - 1);
		assertNull(row("cars", "302"));

		click(root(a), R.id.mycar_add);
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(ChoseCarBrandActivity.class.getName(), add.getComponent().getClassName());
		// The add button opens the same brand picker with flag "0", as CarBrandTest does.
		assertEquals("0", add.getStringExtra("flag"));
	}

	@Test
	public void editsCarAndDeletesItFromEditScreen() throws Exception {
		MyCarsActivity list = open();
		click(row((ListView) list.findViewById(R.id.mycar_listview), 0), R.id.mycars_change);
		// The list starts the edit screen for a result; Robolectric does not launch it, so the
		// test starts it with the same intent.
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		ChangeCarInforActivity a = start(ChangeCarInforActivity.class, edit);
		View v = root(a);
		assertEquals("修改车辆信息", text(v, R.id.add_title));
		// The stored plate 鲁H12345 is split back into the province field and the number field.
		assertEquals("鲁", text(v, R.id.add_city));
		assertEquals("H12345", text(v, R.id.add_license_num));
		assertEquals("2015-01-01", text(v, R.id.add_registrationdata));

		((EditText) v.findViewById(R.id.add_enginenum)).setText("CST654321");
		click(v, R.id.add_illegalcity);
		Intent city = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picker is handed the car's current city.
		assertEquals("济宁市", city.getStringExtra("city"));
		// The reply carries only a city name and no id; the saved row below shows that the name
		// alone is enough.
		shadowOf(a).receiveResult(city, -1, new Intent().putExtra("city", "青岛市"));
		click(v, R.id.add_sure);
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", toast());
		JSONObject car = row("cars", "301");
		assertEquals("CST654321", car.getString("engine_no"));
		assertEquals("青岛市", car.getString("city"));
		// The date was not touched, so the timestamp must still read 2015-01-01 after the update.
		assertEquals("2015-01-01", com.lanrotor.tools.BitmapLoadUpUtil.TimeStamp2Date(car.getString("reg_time")));

		// A second edit screen from the same intent; car 301 still exists, since the first one
		// only updated it.
		ChangeCarInforActivity b = start(ChangeCarInforActivity.class, edit);
		click(root(b), R.id.change_delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertNull(row("cars", "301"));
	}

	@Test
	public void editRepliesThatAreNotJsonCloseTheirDialogs() throws Exception {
		MyCarsActivity list = open();
		click(row((ListView) list.findViewById(R.id.mycar_listview), 0), R.id.mycars_change);
		ChangeCarInforActivity a = start(ChangeCarInforActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
		// Both routes answer with an empty body, which is not JSON.
		StandInServer.Route update = StandInServer.route("app:ycmUpdateUserCarData", r -> new StandInServer.Raw(""));
		StandInServer.Route delete = StandInServer.route("appapi:ycmDelUserCarData", r -> new StandInServer.Raw(""));
		try {
			click(root(a), R.id.add_sure);
			waitFor(() -> "修改失败".equals(toast()));
			// Even when the reply cannot be parsed, the loading dialog must be dismissed and not
			// left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			click(root(a), R.id.change_delete);
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "删除失败".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandInServer.route("app:ycmUpdateUserCarData", update);
			StandInServer.route("appapi:ycmDelUserCarData", delete);
		}
	}

	@Test
	public void licencePhotoFillsEditForm() throws Exception {
		MyCarsActivity list = open();
		click(row((ListView) list.findViewById(R.id.mycar_listview), 1), R.id.mycars_change);
		ChangeCarInforActivity a = start(ChangeCarInforActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
		View v = root(a);
		click(v, R.id.addcar_photo);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1); // 相册
		pickPhoto(a, Color.GREEN);
		// "LTVBG864XE0654321" is the frame number the form showed before the scan; a different
		// value means the scan has written the form.
		waitFor(() -> !text(v, R.id.add_framenum).equals("LTVBG864XE0654321"));
		JSONObject licence = StandInServer.store.find("car_licences", "vin", text(v, R.id.add_framenum));
		assertEquals(licence.getString("cardno"), text(v, R.id.add_city) + text(v, R.id.add_license_num));
		assertEquals(licence.getString("engine"), text(v, R.id.add_enginenum));
		assertEquals(licence.getString("regtime"), text(v, R.id.add_registrationdata));

		// the scan server fails: its loading dialog closes with a word
		StandInServer.Route scan = StandInServer.route("appapi:ycmScanCarData", r -> {
			// Throwing inside the route is how the test makes the scan request fail.
			throw new IllegalStateException("server down");
		});
		try {
			click(v, R.id.addcar_photo);
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1); // 相册
			pickPhoto(a, Color.RED);
			waitFor(() -> "识别失败".equals(toast()));
			// The failure toast comes with the loading dialog closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandInServer.route("appapi:ycmScanCarData", scan);
		}
	}
}
