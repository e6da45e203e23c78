/*
 * Exercises the gas shop screens against shops and comments held by the server store. The shop
 * list loads four shops, resorts them by distance and reloads on a pull, so a shop added to the
 * store between loads must appear. The detail screen shows a shop's rating summary with two of its
 * comments and leads to the full comment list and the map.
 */
package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaiDuMapActivity;
import com.lanrotor.activity.GasCommentListActivity;
import com.lanrotor.activity.GasShopDetailActivity;
import com.lanrotor.activity.GasShopListActivity;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/** Gas shops: the list (by rating or distance, pull to refresh), a shop's detail with its ratings and comments, all comments, map. */
public class GasShopTest extends GasTestBase {

	@Test
	public void shopListSortsRefreshesAndOpensShopOrMap() throws Exception {
		GasShopListActivity shops = start(GasShopListActivity.class);
		PullToRefreshListView pull = shops.findViewById(R.id.gas_shoplist_listview);
		ListView list = pull.getRefreshableView();
		await(() -> list.getChildCount() == 4);
		assertEquals("中石化太白湖加油站", text(row(list, 0), R.id.gas_shop_item_name));
		assertEquals("壳牌济邹路加油站", text(row(list, 3), R.id.gas_shop_item_name));

		click(root(shops), R.id.gas_shoplist_dis);
		await(() -> list.getChildCount() == 4 && text(row(list, 0), R.id.gas_shop_item_name).equals("中石化共青团路加油站"));

		// A fifth shop is put straight into the server's table, so only a reload can bring it onto
		// the screen; the pull-down makes that reload.
		StandInServer.store.table("gas_shops").add(new JSONObject()
				.put("id", "814").put("shop_name", "中石化火车站加油站").put("pic", "").put("addr", "济宁市任城区车站西路1号")
				.put("lat", "35.4210").put("lng", "116.5940").put("create_time", "1467331200"));
		pullDown(pull);
		await(() -> list.getChildCount() == 5 && text(row(list, 0), R.id.gas_shop_item_name).equals("中石化火车站加油站"));

		// The new shop now takes row 0, so row 1 is 共青团路, shop 812.
		tapRow(list, 1);
		assertEquals("812", next(shops, GasShopDetailActivity.class).getStringExtra("id"));
		click(root(shops), R.id.gas_shoplist_map);
		next(shops, BaiDuMapActivity.class);
	}

	@Test
	public void shopDetailShowsRatingsTwoNewestCommentsAndAllComments() throws Exception {
		GasShopDetailActivity shop = start(GasShopDetailActivity.class,
				new Intent(app, GasShopDetailActivity.class).putExtra("id", "810"));
		View v = root(shop);
		ListView comments = shop.findViewById(R.id.gas_shop_listview);
		// Shop 810 has three comments, but the detail shows only two, with a link to all three.
		await(() -> comments.getChildCount() == 2);
		assertEquals("中石化太白湖加油站", text(v, R.id.gas_shop_name));
		assertEquals("（3人评价）", text(v, R.id.gas_shop_commentnum));
		assertEquals("已服务3人", text(v, R.id.gas_shop_sellnum));
		assertEquals("5.0", text(v, R.id.gas_shop_star1));
		assertEquals("查看全部3条评价", text(v, R.id.gas_shop_evalutext));
		assertEquals("车主小王", text(row(comments, 0), R.id.gas_comment_name));
		assertEquals("加油快，服务好", text(row(comments, 0), R.id.gas_comment_content));
		assertEquals("环境干净", text(row(comments, 1), R.id.gas_comment_content));
		assertEquals("4.0分", text(row(comments, 1), R.id.gas_comment_one_starall));

		click(v, R.id.gas_shop_map);
		// The map screen gets the shop's coordinates as text, checked here by latitude.
		assertEquals("35.3950", next(shop, BaiDuMapActivity.class).getStringExtra("lat"));
		click(v, R.id.gas_shop_evalu);
		Intent all = next(shop, GasCommentListActivity.class);
		assertEquals("810", all.getStringExtra("sid"));

		GasCommentListActivity list = start(GasCommentListActivity.class, all);
		ListView rows = list.findViewById(R.id.gas_comlist_listview);
		// The full list holds all three comments, including the one the detail left out, at row 2.
		await(() -> rows.getChildCount() == 3);
		assertEquals("5.0分", text(root(list), R.id.gas_comlist_starall));
		assertEquals("3人评价", text(root(list), R.id.gas_comlist_comment));
		assertEquals("油品不错，下次还来", text(row(rows, 2), R.id.gas_comment_content));
	}

	@Test
	public void shopWithoutCommentsHidesTheCommentLink() throws Exception {
		GasShopDetailActivity shop = start(GasShopDetailActivity.class,
				new Intent(app, GasShopDetailActivity.class).putExtra("id", "813"));
		View v = root(shop);
		await(() -> text(v, R.id.gas_shop_name).equals("壳牌济邹路加油站"));
		assertEquals("（暂无人评价）", text(v, R.id.gas_shop_commentnum));
		// With no comments the arrow is hidden and the comment link cannot be clicked, so the
		// empty list cannot be opened.
		assertEquals(View.GONE, v.findViewById(R.id.gas_shop_evaluimg).getVisibility());
		assertFalse(v.findViewById(R.id.gas_shop_evalu).isClickable());
	}
}
