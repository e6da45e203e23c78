/*
 * Covers the two goods screens. GoodsDetailActivity is opened with an id and a distance extra; the
 * test checks every loaded field, the package and comment lists, and the screen or store change
 * each tap produces. TeamBuyDetailActivity takes only an id; the test checks its fields and that
 * its favourite button toggles its label both ways before paying. Both tests log in first, because
 * favouriting needs a user.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaiDuMapActivity;
import com.lanrotor.activity.CommentListActivity;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.activity.MailPayActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.activity.TeamBuyDetailActivity;
import com.lanrotor.bean.TeamBuyPerson;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;

/** Jobs 3 and 4: a goods from its shop, and the older goods screen started by intent. */
public class GoodsDetailTest extends ShopsTestBase {

	@Test
	public void goodsFromItsShop() throws Exception {
		loginAs("1", "13800000001");
		// The dis extra is not computed here; it is shown unchanged in goods_juli further down.
		GoodsDetailActivity goods = start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class, "id", "500", "dis", "0.43km"));
		View v = root(goods);
		waitFor(() -> text(v, R.id.goods_name).equals("标准洗车（5座轿车）"));
		assertEquals("25元", text(v, R.id.goods_price));
		assertEquals("40元", text(v, R.id.goods_oldprice));
		assertEquals("已售320件", text(v, R.id.goods_sellnum));
		// The validity period is the start and end dates joined by 至.
		assertEquals("2025-01-01至2035-12-31", text(v, R.id.goods_usedata));
		assertEquals("洁亮汽车美容洗车中心", text(v, R.id.goods_shopname));
		// The shop link counts all goods of the shop, 3 for shop 500.
		assertEquals("查看全部3个商品", text(v, R.id.goods_shoptext));
		assertEquals("0.43km", text(v, R.id.goods_juli));
		ListView packages = (ListView) v.findViewById(R.id.goods_listview);
		assertEquals(2, packages.getAdapter().getCount());
		assertEquals("外观清洗", ((TeamBuyPerson) packages.getAdapter().getItem(0)).getName());
		// two comments: both listed, no "all comments" row
		assertEquals("2人评价", text(v, R.id.goods_evalu));
		assertEquals(2, ((ListView) v.findViewById(R.id.goods_listviewcom)).getAdapter().getCount());
		assertEquals(View.GONE, v.findViewById(R.id.goods_evalulin).getVisibility());

		click(v, R.id.goods_coll);
		waitFor(() -> "收藏成功".equals(toast()));
		// The favourite is checked in the server's collections table by goods id, not only by the
		// toast.
		assertNotNull(StandInServer.store.find("collections", "gid", "500"));
		click(v, R.id.goods_share);
		Intent share = next(goods, ShareActivity.class);
		// The share text puts the price before the goods name.
		assertEquals("仅售25元！标准洗车（5座轿车）", share.getStringExtra("content"));
		assertEquals("http://www.carapp.example/apphtml/carWashShopDetail?gid=500", share.getStringExtra("url"));
		click(v, R.id.goods_intent);
		assertEquals("goods", next(goods, CommentListActivity.class).getStringExtra("type"));
		click(v, R.id.goods_shop);
		// The map screen receives the shop's longitude as a six-decimal string, as
		// BaiDuMapActivity reads it.
		assertEquals("116.590200", next(goods, BaiDuMapActivity.class).getStringExtra("lng"));
		click(v, R.id.goods_shoplin);
		assertEquals("500", next(goods, ShopDetailActivity.class).getStringExtra("id"));
		click(v, R.id.goods_pay);
		assertEquals("500", next(goods, MailPayActivity.class).getStringExtra("id"));
	}

	@Test
	public void olderGoodsScreenByIntent() throws Exception {
		loginAs("1", "13800000001");
		// Only the id is passed; everything else on this screen comes from loading goods 501.
		TeamBuyDetailActivity goods = start(TeamBuyDetailActivity.class, intent(TeamBuyDetailActivity.class, "id", "501"));
		View v = root(goods);
		waitFor(() -> text(v, R.id.teambuy_name).equals("精致洗车"));
		assertEquals("￥58", text(v, R.id.teambuy_price));
		assertEquals("已售150件", text(v, R.id.teambuy_sellnum));
		assertEquals("4.0分", text(v, R.id.teambuy_starall));
		assertEquals("1人评价", text(v, R.id.teambuy_evalu));
		assertEquals("济宁市任城区太白楼中路18号", text(v, R.id.teambuy_addr));
		assertEquals(1, ((ListView) v.findViewById(R.id.teambuy_listview)).getAdapter().getCount());
		assertEquals("收藏", text(v, R.id.teambuy_coll));
		click(v, R.id.teambuy_coll);
		// Each toggle waits for the label, because it changes only after the request returns; a
		// second click before that would run against the old state.
		waitFor(() -> text(v, R.id.teambuy_coll).equals("取消收藏"));
		click(v, R.id.teambuy_coll);
		waitFor(() -> text(v, R.id.teambuy_coll).equals("收藏"));
		click(v, R.id.teambuy_pay);
		assertEquals("501", next(goods, MailPayActivity.class).getStringExtra("id"));
	}
}
