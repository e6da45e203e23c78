package com.lanrotor.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.ChoseProviceActivity;

import org.junit.Test;

/** The city picker (ChoseProviceActivity) that the home page, the car forms and the address form start. */
public class CityPickerTest extends CarTestBase {

	/** Job 1: the home page's city label: province, then city; the pick goes back as name and id. */
	@Test
	public void picksProvinceThenCity() throws Exception {
		YouCheMeApplication.citytype = "homepage";
		ChoseProviceActivity a = start(ChoseProviceActivity.class);
		ListView provinces = (ListView) a.findViewById(R.id.citylist_listview);
		assertEquals("济宁市", text(root(a), R.id.citylist_local));
		assertEquals(View.VISIBLE, a.findViewById(R.id.citylist_nochose).getVisibility());
		assertEquals("山东省", text(row(provinces, 2), R.id.citychose_city));
		tapRow(provinces, 2);
		ListView cities = (ListView) a.findViewById(R.id.citylist_city_city);
		waitFor(() -> a.findViewById(R.id.citylist_lin_city).getVisibility() == View.VISIBLE);
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals("济南市", text(row(cities, 1), R.id.citychose_city));
		tapRow(cities, 1);
		Intent result = shadowOf(a).getResultIntent();
		assertTrue(a.isFinishing());
		assertEquals("济南市", result.getStringExtra("city"));
		assertEquals("313", result.getStringExtra("id"));
	}

	/** The address form needs a district: the pick is city plus district with the district's id; back steps out one list at a time. */
	@Test
	public void addressPicksDistrictAndBackStepsOut() throws Exception {
		YouCheMeApplication.citytype = "addr";
		ChoseProviceActivity a = start(ChoseProviceActivity.class);
		tapRow((ListView) a.findViewById(R.id.citylist_listview), 2);
		waitFor(() -> a.findViewById(R.id.citylist_lin_city).getVisibility() == View.VISIBLE);
		tapRow((ListView) a.findViewById(R.id.citylist_city_city), 0);
		ListView areas = (ListView) a.findViewById(R.id.citylist_city_area);
		waitFor(() -> a.findViewById(R.id.citylist_lin_area).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.citylist_lin_city).getVisibility());
		assertEquals("兖州区", text(row(areas, 1), R.id.citychose_city));
		click(root(a), R.id.citylist_back);
		assertEquals(View.VISIBLE, a.findViewById(R.id.citylist_lin_city).getVisibility());
		tapRow((ListView) a.findViewById(R.id.citylist_city_city), 0);
		waitFor(() -> a.findViewById(R.id.citylist_lin_area).getVisibility() == View.VISIBLE);
		tapRow(areas, 1);
		assertEquals("济宁市兖州区", shadowOf(a).getResultIntent().getStringExtra("city"));
		assertEquals("334", shadowOf(a).getResultIntent().getStringExtra("id"));
	}

	/** The city the caller hands in, or the located one, is taken by name; a city without districts is itself the pick. */
	@Test
	public void takesReadyOrLocatedCityByName() throws Exception {
		YouCheMeApplication.citytype = "ill";
		ChoseProviceActivity a = start(ChoseProviceActivity.class, new Intent(app, ChoseProviceActivity.class).putExtra("city", "南京市"));
		assertEquals("南京市", text(root(a), R.id.citylist_readycity));
		assertEquals(View.GONE, a.findViewById(R.id.citylist_nochose).getVisibility());
		click(root(a), R.id.citylist_readycity);
		waitFor(() -> a.isFinishing());
		assertEquals("315", shadowOf(a).getResultIntent().getStringExtra("id"));

		YouCheMeApplication.citytype = "addr";
		YouCheMeApplication.city = "东莞市";
		ChoseProviceActivity b = start(ChoseProviceActivity.class);
		click(root(b), R.id.citylist_local);
		waitFor(() -> b.isFinishing());
		assertEquals("东莞市", shadowOf(b).getResultIntent().getStringExtra("city"));
		assertEquals("319", shadowOf(b).getResultIntent().getStringExtra("id"));

		YouCheMeApplication.city = "拉萨市";
		ChoseProviceActivity c = start(ChoseProviceActivity.class);
		click(root(c), R.id.citylist_local);
		waitFor(() -> "没有找到该城市".equals(toast()));
		assertTrue(!c.isFinishing());
	}
}
