/*
 * Walks the address screens for user 200: the list, the add and edit screen, the city picker and
 * the detail screen. Each step checks the rows shown and the addresses table. Results flow back as
 * activity results: the editor and the detail finish with code 10011, and the test hands that code
 * to the list with receiveResult to make it reload.
 */
package com.lanrotor.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.AddAddrActivity;
import com.lanrotor.activity.AddrDetailActivity;
import com.lanrotor.activity.AddrListActivity;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

	private AddrListActivity list;
	private ListView rows;

	/**
	 * Each test starts on the loaded list; a non-null adapter means the address reply has been
	 * shown.
	 */
	@Before
	public void openList() throws Exception {
		OtherAreas.ensure();
		loginAs("200", "13800000200");
		list = start(AddrListActivity.class);
		rows = (ListView) list.findViewById(R.id.addr_listview);
		waitFor(() -> rows.getAdapter() != null);
	}

	/**
	 * Builds a fresh row view from the adapter, so a row can be read even when the ListView has
	 * not laid it out.
	 */
	private View row(int i) {
		return rows.getAdapter().getView(i, null, rows);
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void listAndAddAnAddress() throws Exception {
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("山东省济宁市任城区红星中路18号", text(row(0), R.id.addr_addr));
		// Of the two rows, only the first shows the default marker image.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.addr_image).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.addr_image).getVisibility());

		click(list.getWindow().getDecorView(), R.id.addr_add);
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		AddAddrActivity a = start(AddAddrActivity.class, add.intent);
		View v = a.getWindow().getDecorView();
		click(v, R.id.addr_addsure);
		// Checks run before any request: with every field empty the contact is asked for first,
		// and once name, phone and detail are filled the missing city is reported.
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		type(a, R.id.addr_addname, "王师傅");
		type(a, R.id.addr_addphone, "13700000001");
		type(a, R.id.addr_adddetail, "人民路3号");
		click(v, R.id.addr_addsure);
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

		click(v, R.id.addr_addcity);
		ShadowActivity.IntentForResult city = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChoseProviceActivity.class.getName(), city.intent.getComponent().getClassName());
		// Opening the picker sets the application's static citytype to addr before
		// ChoseProviceActivity starts.
		assertEquals("addr", YouCheMeApplication.citytype);
		// The picker is answered with a city name and area id 335, and the name must then show on
		// the city field.
		shadowOf(a).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("city", "济宁市曲阜市").putExtra("id", "335"));
		assertEquals("济宁市曲阜市", text(v, R.id.addr_addcity));
		click(v, R.id.addr_addsure);
		waitFor(a::isFinishing);
		assertEquals(10011, shadowOf(a).getResultCode());

		// Passing result code 10011 to the list makes it reload and show a third row, whose
		// address joins province, city and the typed detail.
		shadowOf(list).receiveResult(add.intent, 10011, null);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("王师傅", text(row(2), R.id.addr_name));
		assertEquals("山东省济宁市曲阜市人民路3号", text(row(2), R.id.addr_addr));
	}

	@Test
	public void setDefaultEditAndDeleteFromTheDetail() throws Exception {
		// Tapping the second row starts the detail for result, with the row's fields as extras,
		// here city 济宁市.
		rows.performItemClick(row(1), 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("济宁市", detail.getStringExtra("city"));

		AddrDetailActivity d = start(AddrDetailActivity.class, detail);
		click(d.getWindow().getDecorView(), R.id.addr_detset);
		waitFor(d::isFinishing);
		// Making 401 the default also clears the flag on 400.
		assertEquals("1", StandInServer.store.find("addresses", "id", "401").getString("is_default"));
		assertEquals("0", StandInServer.store.find("addresses", "id", "400").getString("is_default"));

		// The same detail intent reopens the screen for each action.
		d = start(AddrDetailActivity.class, detail);
		click(d.getWindow().getDecorView(), R.id.addr_detsure);
		Intent edit = shadowOf(d).getNextStartedActivity();
		// the editor answers the list, which then reloads
		assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddAddrActivity a = start(AddAddrActivity.class, edit);
		assertEquals("修改收货地址", text(a.getWindow().getDecorView(), R.id.addr_addtitle));
		type(a, R.id.addr_adddetail, "建设北路8号");
		click(a.getWindow().getDecorView(), R.id.addr_addsure);
		waitFor(a::isFinishing);
		assertEquals("建设北路8号", StandInServer.store.find("addresses", "id", "401").getString("addr"));
		// Only the typed detail changes; the area kept from the row stays 任城区.
		assertEquals("任城区", StandInServer.store.find("addresses", "id", "401").getString("area"));

		d = start(AddrDetailActivity.class, detail);
		click(d.getWindow().getDecorView(), R.id.addr_detdelete);
		waitFor(d::isFinishing);
		// Deleting finishes with 10011, the code the list reloads on, and removes the row from the
		// table.
		assertEquals(10011, shadowOf(d).getResultCode());
		assertNull(StandInServer.store.find("addresses", "id", "401"));
	}
}
