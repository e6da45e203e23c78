/*
 * Drives the add-car form under Robolectric and checks what the StandInServer store holds
 * afterwards. open() logs user 1 in and starts the form with a model already chosen: name, brand,
 * series and model ids, and a picture. The first test fills the form one field at a time: the
 * empty-plate refusal, the province grid, the date dialog and the city picker round trip. It then
 * saves, and tries the same plate again to see it refused. The second test answers the album pick
 * with a generated photo and checks that the car_licences row found by the scanned frame number
 * fills every field.
 */
package com.lanrotor.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.AddNewCarActivity;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 2, second half, and job 5 on the add form: plate, frame and engine numbers, date, city → saved; a licence photo fills the form. */
public class AddCarTest extends CarTestBase {

	/**
	 * Logging in as uid "1" first is what makes the saved car's uid "1", and model_id "360" is the
	 * value checked after saving.
	 */
	private AddNewCarActivity open() {
		loginAs("1", "13800000001");
		return start(AddNewCarActivity.class, new Intent(app, AddNewCarActivity.class).putExtra("name", "丰田卡罗拉2014款 1.8L CVT GLX")
				.putExtra("brand_id", "308").putExtra("series_id", "328").putExtra("model_id", "360").putExtra("pic", "brand/toyota.png"));
	}

	/**
	 * Sets the text directly, so no key events or input filters run.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void addsCarAndRefusesEmptyPlate() throws Exception {
		AddNewCarActivity a = open();
		View v = root(a);
		// The count is taken before anything is saved, so the later check proves exactly one row
		// was added, whatever the seed holds.
		int cars = StandInServer.store.table("cars").size();
		// With every field empty, the plate is the first thing the form complains about.
		click(v, R.id.add_sure);
		assertEquals("请输入车牌号", toast());

		click(v, R.id.add_city);
		assertEquals(View.VISIBLE, a.findViewById(R.id.addcar_lin).getVisibility());
		GridView grid = (GridView) a.findViewById(R.id.addcar_listview);
		assertEquals(34, grid.getAdapter().getCount());
		// Idles the main looper so that what the click posted has run before an item of the grid
		// is clicked.
		settle();
		// The item view is built fresh by the adapter rather than taken from the laid-out grid;
		// position and id are both 3.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3); // 苏
		assertEquals("苏", text(v, R.id.add_city));
		assertEquals(View.GONE, a.findViewById(R.id.addcar_lin).getVisibility());
		// Only the part after the province is typed; the stored licence joins the two, so "苏" plus
		// "E12345" is looked up below as "苏E12345".
		type(v, R.id.add_license_num, "E12345");
		type(v, R.id.add_framenum, "LFV3A23C5E3000123");
		type(v, R.id.add_enginenum, "DJ1122");

		click(v, R.id.add_registrationdata);
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2016, 2, 8);
		// DatePicker months count from zero, so updateDate(2016, 2, 8) is 8 March, shown as
		// "2016-03-08".
		date.findViewById(R.id.complete_btn).performClick();
		assertEquals("2016-03-08", text(v, R.id.add_registrationdata));

		click(v, R.id.add_illegalcity);
		// The click tags the city picker's caller through the static citytype before it starts the
		// picker for a result.
		assertEquals("ill", YouCheMeApplication.citytype);
		Intent city = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChoseProviceActivity.class.getName(), city.getComponent().getClassName());
		// -1 is Activity.RESULT_OK; the reply carries the city name and its id, as the picker
		// returns them.
		shadowOf(a).receiveResult(city, -1, new Intent().putExtra("city", "苏州市").putExtra("id", "316"));
		assertEquals("苏州市", text(v, R.id.add_illegalcity));

		click(v, R.id.add_sure);
		// Saving is asynchronous; the activity finishing is the sign that the save succeeded.
		waitFor(() -> a.isFinishing());
		assertEquals("添加成功", toast());
		assertEquals(cars + 1, StandInServer.store.table("cars").size());
		JSONObject car = StandInServer.store.find("cars", "license", "苏E12345");
		assertEquals("1", car.getString("uid"));
		assertEquals("360", car.getString("model_id"));
		assertEquals("苏州市", car.getString("city"));
		// reg_time is stored as a timestamp, and TimeStamp2Date must turn it back into the date
		// chosen in the dialog.
		assertEquals("2016-03-08", com.lanrotor.tools.BitmapLoadUpUtil.TimeStamp2Date(car.getString("reg_time")));

		AddNewCarActivity again = open(); // the same plate twice is refused by the stand-in
		View w = root(again);
		click(w, R.id.add_city);
		grid = (GridView) again.findViewById(R.id.addcar_listview);
		settle();
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		// Typed in lower case, with a different frame and engine number, yet still refused, so
		// only the plate can be the match.
		type(w, R.id.add_license_num, "e12345");
		type(w, R.id.add_framenum, "LFV3A23C5E3000999");
		type(w, R.id.add_enginenum, "DJ9999");
		((TextView) w.findViewById(R.id.add_registrationdata)).setText("2016-03-08");
		((TextView) w.findViewById(R.id.add_illegalcity)).setText("苏州市");
		click(w, R.id.add_sure);
		waitFor(() -> "该车牌号已添加".equals(toast()));
		// A refused plate leaves the form open so the user can change it.
		assertFalse(again.isFinishing());
	}

	@Test
	public void licencePhotoFillsForm() throws Exception {
		AddNewCarActivity a = open();
		View v = root(a);
		click(v, R.id.addcar_photo);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1); // 相册
		pickPhoto(a, Color.BLUE);
		// The scan reply arrives asynchronously; a filled frame number shows the form has been
		// written.
		waitFor(() -> text(v, R.id.add_framenum).length() > 0);
		JSONObject licence = StandInServer.store.find("car_licences", "vin", text(v, R.id.add_framenum));
		// The licence's cardno must equal the province field plus the number field, so the form
		// splits one plate string across the two.
		assertEquals(licence.getString("cardno"), text(v, R.id.add_city) + text(v, R.id.add_license_num));
		assertEquals(licence.getString("engine"), text(v, R.id.add_enginenum));
		assertEquals(licence.getString("regtime"), text(v, R.id.add_registrationdata));
		assertEquals("重新拍摄", text(v, R.id.addcar_tx));
		assertTrue(!a.isFinishing());
	}
}
