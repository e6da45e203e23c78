/*
 * Opens the favourites list for user 200 and switches between its goods, shop and car tabs, each
 * expected to hold one row. Expected titles and labels are read from StandInServer's tables.
 * Tapping a row must start the matching detail screen with the row's id as an extra.
 */
package com.lanrotor.addr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.activity.CollectionListActivity;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

public class CollectionTest extends AppTestBase {

	private CollectionListActivity a;
	private ListView rows;

	/** Shows the tab, checks its one row's title and opens it. */
	private Intent open(int tab, String title) throws Exception {
		click(a.getWindow().getDecorView(), tab);
		// Waits for the ListView's laid-out children rather than for the adapter, so the tab's
		// reply must already be drawn.
		waitFor(() -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		assertEquals(title, text(row, R.id.coll_title));
		rows.performItemClick(row, 0, 0);
		// The intent is taken off the started queue, so the next tab's tap is read fresh.
		return shadowOf(a).getNextStartedActivity();
	}

	private static JSONObject row(String table, String id) {
		return StandInServer.store.find(table, "id", id);
	}

	@Test
	public void goodsShopsAndCarsOpenTheirScreens() throws Exception {
		OtherAreas.ensure();
		loginAs("200", "13800000200");
		a = start(CollectionListActivity.class);
		rows = (ListView) a.findViewById(R.id.coll_list);
		JSONObject goods = row("goods", "501"), shop = row("shops", "500");
		Intent intent = open(R.id.coll_goods, goods.getString("name"));
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("501", intent.getStringExtra("id"));
		View v = rows.getChildAt(0);
		assertEquals(shop.getString("addr"), text(v, R.id.coll_addr));
		// The goods row shows the shop's address and the goods' sold count inside its label text.
		assertEquals("已售" + goods.getString("sell_num") + "件", text(v, R.id.coll_sell));

		intent = open(R.id.coll_shop, shop.getString("shop_name"));
		assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("500", intent.getStringExtra("id"));

		// A car row's title is the series name, two tabs, then the model name, and model 1122
		// opens NewCarModelDetailActivity with a model_id extra.
		intent = open(R.id.coll_car, row("newcar_series", "1111").getString("series_name") + "\t\t" + row("newcar_models", "1122").getString("model_name"));
		assertEquals(NewCarModelDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1122", intent.getStringExtra("model_id"));
		// The car row hides coll_lin2; the return to goods below then checks that the price fields
		// show again.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.coll_lin2).getVisibility());

		// the goods row comes back with its prices after the shop and car tabs
		open(R.id.coll_goods, goods.getString("name"));
		v = rows.getChildAt(0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.coll_count).getVisibility());
		assertEquals(goods.getString("price") + "元", text(v, R.id.coll_count));
		assertEquals(goods.getString("old_price") + "元", text(v, R.id.coll_oldcount));
	}
}
