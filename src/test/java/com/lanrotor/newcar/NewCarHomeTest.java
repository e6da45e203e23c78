/*
 * Checks the new-car home screen from end to end. Once the car list has an adapter, the banner
 * pager and the featured list must each hold three entries, and tapping a row must start the model
 * detail screen for that row's model.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.NewCarBuyActivity;
import com.lanrotor.activity.NewCarModelDetailActivity;

import org.junit.Test;

/** New-car home (the home tile "新车"): banner pages and the featured models, a row opens its model. */
public class NewCarHomeTest extends NewCarTestBase {

	@Test
	public void homeShowsBannerAndFeaturedModelsAndOpensOne() throws Exception {
		NewCarBuyActivity a = start(NewCarBuyActivity.class);
		ListView list = (ListView) a.findViewById(R.id.newcar_buy_carlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.newcar_buy_viewpager)).getAdapter().getCount());
		assertEquals(3, list.getAdapter().getCount());
		// tapRow builds row 1 with the adapter's getView and clicks that view after idling the
		// main looper for one second; row 1 is expected to carry model 1122.
		tapRow(list, 1);
		Intent next = started(a);
		assertEquals(NewCarModelDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1122", next.getStringExtra("model_id"));
	}
}
