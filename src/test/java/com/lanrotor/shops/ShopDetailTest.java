/*
 * Opens shop detail screens and checks what loads and what each tap starts. Shop 500 is opened
 * logged out to check its pictures, rating, capped comment and goods lists, the login demand of
 * the favourite, and the call dialog. It is opened again logged in to toggle the favourite against
 * the server's collections and to check the share extras. Shop 502 is opened with its id only,
 * with no comments and one goods. shopFavourite reads the store directly so the toggle is checked
 * beyond the toasts.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.BaiDuMapActivity;
import com.lanrotor.activity.CommentListActivity;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.ReportActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: a shop from the list: pictures, rating, comments, goods, favourite, share, call, map, report. */
public class ShopDetailTest extends ShopsTestBase {

	@Test
	public void shopFromTheList() throws Exception {
		// Not logged in on purpose, so the favourite tap below must ask for a login.
		ShopDetailActivity shop = start(ShopDetailActivity.class, intent(ShopDetailActivity.class, "id", "500", "dis", "0.43km"));
		View v = root(shop);
		waitFor(() -> text(v, R.id.shop_name).equals("洁亮汽车美容洗车中心"));
		// The address and the dis extra are joined by a space.
		assertEquals("济宁市任城区太白楼中路18号 0.43km", text(v, R.id.shop_addr));
		// Shop 500 has three pictures, one pager page each.
		assertEquals(3, ((ViewPager) v.findViewById(R.id.shop_viewpager)).getAdapter().getCount());
		assertEquals("4分", text(v, R.id.shop_shopstarall));
		// three comments: two shown and a link to all of them
		assertEquals(2, ((ListView) v.findViewById(R.id.shop_listview)).getAdapter().getCount());
		assertEquals("查看全部3条评论", text(v, R.id.shop_evalutext));
		// three goods: two shown, the third behind 查看其他1条团购
		ListView goods = (ListView) v.findViewById(R.id.shop_goodslist);
		assertEquals("团购（3）", text(v, R.id.shop_tuan));
		// Only two of the three goods are listed until shop_add is tapped; the label then switches
		// to 收起.
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("查看其他1条团购", text(v, R.id.shop_addtext));
		click(v, R.id.shop_add);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("收起", text(v, R.id.shop_addtext));

		// logged out, the favourite asks for a login
		click(v, R.id.shop_coll);
		assertEquals("请先登录", toast());
		next(shop, LoginActivity.class);

		click(v, R.id.shop_evalu);
		Intent all = next(shop, CommentListActivity.class);
		assertEquals("500", all.getStringExtra("id"));
		assertEquals("shop", all.getStringExtra("type"));
		click(v, R.id.shop_map);
		assertEquals("35.418500", next(shop, BaiDuMapActivity.class).getStringExtra("lat"));
		click(v, R.id.shop_feedback);
		assertEquals("500", next(shop, ReportActivity.class).getStringExtra("id"));
		// Position 2 exists only after the list is expanded above, and it holds goods 502.
		shadowOf(goods).performItemClick(2);
		assertEquals("502", next(shop, GoodsDetailActivity.class).getStringExtra("id"));

		click(v, R.id.shop_telephone);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click posts its work to the main looper. Idling runs it before the dial
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The call intent dials the shop's number as a tel: URI.
		assertEquals("tel:05372345678", dial.getDataString());
	}

	@Test
	public void favouriteAndShareWhenLoggedIn() throws Exception {
		loginAs("1", "13800000001");
		// An empty dis extra still opens the screen; waiting for any name shows it has loaded.
		ShopDetailActivity shop = start(ShopDetailActivity.class, intent(ShopDetailActivity.class, "id", "500", "dis", ""));
		View v = root(shop);
		waitFor(() -> text(v, R.id.shop_name).length() > 0);
		click(v, R.id.shop_coll);
		waitFor(() -> "收藏成功".equals(toast()));
		assertNotNull(shopFavourite());
		click(v, R.id.shop_coll);
		waitFor(() -> "取消收藏成功".equals(toast()));
		// The second tap removes the same favourite, so the store lookup returns null again.
		assertNull(shopFavourite());

		click(v, R.id.shop_share);
		Intent share = next(shop, ShareActivity.class);
		assertEquals("洁亮汽车美容洗车中心", share.getStringExtra("title"));
		assertEquals("http://www.shop.example/weixinhtml/carWashShopDetail?sid=500", share.getStringExtra("url"));
		// The share picture is the shop's picture URL.
		assertEquals("http://pic.shop.example/uploads/shop/500.jpg", share.getStringExtra("imgurl"));
	}

	@Test
	public void shopWithoutCommentsAndWithoutDistanceExtra() throws Exception {
		// opened from the favourites with the id alone: the distance is worked out, never "null"
		ShopDetailActivity shop = start(ShopDetailActivity.class, intent(ShopDetailActivity.class, "id", "502"));
		View v = root(shop);
		// Without a dis extra the distance is worked out, so the test waits for the km suffix
		// instead of the name.
		waitFor(() -> text(v, R.id.shop_addr).endsWith("km"));
		assertEquals("济宁市兖州区建设东路12号 25.79km", text(v, R.id.shop_addr));
		assertEquals(View.VISIBLE, v.findViewById(R.id.shop_nocomment).getVisibility());
		// With no comments the no-comment view shows, and both the link to all comments and the
		// expand row for more goods are hidden.
		assertEquals(View.GONE, v.findViewById(R.id.shop_evalu).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.shop_add).getVisibility());
		assertFalse(text(v, R.id.shop_addr).contains("null"));
		assertTrue(text(v, R.id.shop_tuan).equals("团购（1）"));
	}

	/** User 1's favourite of shop 500, or null. */
	private static JSONObject shopFavourite() {
		// Type "2" marks shop favourites, and gid holds the shop id; the first match for user 1 is
		// returned.
		for (JSONObject c : StandInServer.store.where("collections", "uid", "1")) {
			if (c.optString("type").equals("2") && c.optString("gid").equals("500")) {
				return c;
			}
		}
		// No favourite of shop 500 for user 1 gives null, which the unfavourite check relies on.
		return null;
	}
}
