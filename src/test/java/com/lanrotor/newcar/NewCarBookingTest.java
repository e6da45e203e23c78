/*
 * Covers the new-car booking flows. A test drive is booked from the first dealer row of model
 * 1121. The booking form refuses a missing name, then a missing area, and once complete it
 * finishes and stores a row with the dealer id and the chosen area id. A purchase intention is
 * refused without a budget, then without a level. Fully filled, it shows a confirmation dialog
 * whose commit finishes the screen and stores the picked ids.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.activity.NewCarIntentionActivity;
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.activity.NewCarModelDetialAppointmentActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Test drive from a model's dealer row (city, dealer, name, phone) and the purchase intention; empty forms refused. */
public class NewCarBookingTest extends NewCarTestBase {

	@Test
	public void testDriveAtADealerIsBookedOnceFormIsComplete() throws Exception {
		loginAs("1", "13800000001");
		NewCarModelDetailActivity d = NewCarModelTest.open("1121");
		ListView shops = (ListView) d.findViewById(R.id.newcar_carmodeldetail_shoplists);
		// Each dealer row has its own booking button; the intent it starts carries that dealer's
		// shop_id.
		tap(shops.getAdapter().getView(0, null, shops).findViewById(R.id.newcar_carmodeldetail_shopitem_order));
		Intent book = started(d);
		assertEquals("1101", book.getStringExtra("shop_id"));

		NewCarModelDetialAppointmentActivity a = start(NewCarModelDetialAppointmentActivity.class, book);
		// Model name and version load after start, so the test waits for the name.
		waitFor(() -> "朗逸".equals(text(root(a), R.id.newcar_modeldetail_appointment_name)));
		assertEquals("2016款 1.6L 手动舒适版", text(root(a), R.id.newcar_modeldetail_appointment_model));
		click(root(a), R.id.newcar_modeldetail_appointment_submit);
		assertEquals("请输入姓名", toast());
		((EditText) a.findViewById(R.id.newcar_modeldetail_appointment_uname)).setText("王先生");
		((EditText) a.findViewById(R.id.newcar_modeldetail_appointment_phone)).setText("13800000001");
		click(root(a), R.id.newcar_modeldetail_appointment_submit);
		// Once the name and phone are filled, the missing area is what is refused.
		assertEquals("请选择地址", toast());

		click(root(a), R.id.newcar_modeldetail_appointment_lin);
		Intent city = started(a);
		assertEquals(ChoseProviceActivity.class.getName(), city.getComponent().getClassName());
		// A result code of -1 is Activity.RESULT_OK; the returned id becomes the stored area_id.
		shadowOf(a).receiveResult(city, -1, new Intent().putExtra("id", "370800").putExtra("city", "济宁市"));
		assertEquals("济宁市", text(root(a), R.id.newcar_modeldetail_appointment_add));
		click(root(a), R.id.newcar_modeldetail_appointment_submit);
		waitFor(a::isFinishing);
		assertEquals("预约成功，经销商会尽快与您联系", toast());
		JSONObject row = StandInServer.store.find("newcar_test_drives", "uid", "1");
		assertEquals("1101", row.getString("dealer_id"));
		// dealer_id comes from the shop_id the dealer row passed in.
		assertEquals("370800", row.getString("area_id"));
	}

	@Test
	public void purchaseIntentionIsRefusedIncompleteThenSubmitted() throws Exception {
		loginAs("1", "13800000001");
		NewCarIntentionActivity a = start(NewCarIntentionActivity.class);
		GridView level = (GridView) a.findViewById(R.id.newcar_intention_level);
		// The level grid fills after start; picks need its adapter.
		waitFor(() -> level.getAdapter() != null);
		click(root(a), R.id.newcar_intention_query);
		assertEquals("请输入购车预算", toast());
		((EditText) a.findViewById(R.id.newcar_intention_budget)).setText("15");
		click(root(a), R.id.newcar_intention_query);
		// After the budget, the level is the next field checked.
		assertEquals("请选择级别", toast());

		pick(level, 0); // 小型车
		// Both picks are kept, and they are stored comma-joined as 1131,1132.
		pick(level, 1); // 紧凑型车
		pick((GridView) a.findViewById(R.id.newcar_intention_focus), 0);
		pick((GridView) a.findViewById(R.id.newcar_intention_origin), 1);
		pick((GridView) a.findViewById(R.id.newcar_intention_color), 0);
		click(root(a), R.id.newcar_intention_buytime);
		Dialog date = ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		tap(date.findViewById(R.id.complete_btn));
		((EditText) a.findViewById(R.id.newcar_intention_add)).setText("济宁市任城区");
		click(root(a), R.id.newcar_intention_payment1);
		((EditText) a.findViewById(R.id.newcar_intention_use)).setText("家用");
		click(root(a), R.id.newcar_intention_query);
		// Submitting opens a second dialog. The wait skips the date dialog, which may still be the
		// latest, until the one holding the commit button appears.
		waitFor(() -> ShadowDialog.getLatestDialog() != date && ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_newcar_modeldetial_commit) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_newcar_modeldetial_commit));
		assertTrue(a.isFinishing());
		JSONObject row = StandInServer.store.find("newcar_intentions", "uid", "1");
		assertEquals("1131,1132", row.getString("level"));
		assertEquals("1142", row.getString("origin"));
		assertEquals("贷款", row.getString("payment"));
		// Only the 10-character length is checked, so the test does not depend on the day it runs.
		assertEquals(10, row.getString("buytime").length());
	}
}
