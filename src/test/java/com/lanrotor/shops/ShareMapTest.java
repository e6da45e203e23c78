/*
 * Tests the share sheet and the map screen that shops and goods open. WeChat targets go through
 * the app's WXEntryActivity, which reports success and closes both itself and the sheet. Other
 * targets build a system chooser around a text intent. The map test checks the shown shop position
 * and distance, and the geo intent used for routing, plus the case where the shop has no
 * coordinates.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.BaiDuMapActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.wxapi.WXEntryActivity;

import org.junit.Test;

/** The share sheet and the map screen a shop or goods opens (jobs 2 and 3). */
public class ShareMapTest extends ShopsTestBase {

	/**
	 * The image URL is left empty, so these tests share text and link only.
	 */
	private static Intent shareIntent() {
		return intent(ShareActivity.class, "title", "洁亮汽车美容洗车中心", "content", "洁亮汽车美容洗车中心,地址：太白楼中路18号",
				"url", "http://www.shop.example/weixinhtml/carWashShopDetail?sid=500", "imgurl", "");
	}

	@Test
	public void shareToWeChatThenCloses() throws Exception {
		loginAs("1", "13800000001");
		ShareActivity share = start(ShareActivity.class, shareIntent());
		click(root(share), R.id.shareto_weixin);
		// The global weixintype is set to "share" before WeChat answers, which is how the entry
		// screen knows the answer is for a share.
		assertEquals("share", YouCheMeApplication.weixintype);
		// WeChat answers the app's entry screen, which reports and closes the sheet
		WXEntryActivity entry = start(WXEntryActivity.class, next(share, WXEntryActivity.class));
		assertEquals("分享成功", toast());
		assertTrue(entry.isFinishing());
		assertTrue(share.isFinishing());

		ShareActivity again = start(ShareActivity.class, shareIntent());
		click(root(again), R.id.shareto_friend);
		// The friends-circle target also goes through WXEntryActivity.
		next(again, WXEntryActivity.class);
	}

	@Test
	public void otherTargetsUseTheSystemShare() throws Exception {
		// No login here: system sharing is checked without a user.
		ShareActivity share = start(ShareActivity.class, shareIntent());
		click(root(share), R.id.shareto_weibo);
		// The chooser has no component class, so next is called with null to skip the class check.
		Intent chooser = next(share, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the content and the URL joined by one space.
		assertEquals("洁亮汽车美容洗车中心,地址：太白楼中路18号 http://www.shop.example/weixinhtml/carWashShopDetail?sid=500",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void mapShowsTheShopAndRoutes() throws Exception {
		BaiDuMapActivity map = start(BaiDuMapActivity.class, intent(BaiDuMapActivity.class, "lat", "35.418500", "lng", "116.590200"));
		// The map view's text lists the shop position and the distance, and is searched with
		// contains.
		String shown = text(root(map), R.id.bmapView);
		assertTrue(shown.contains("商户位置：35.418500, 116.590200"));
		assertTrue(shown.contains("距离：0.43km"));
		click(root(map), R.id.mmap_road);
		Intent road = next(map, null);
		// The route intent is a geo URI whose path and query both hold "lat,lng".
		assertEquals("geo:35.418500,116.590200?q=35.418500,116.590200", road.getDataString());

		// a shop whose position is not known yet: only the user's own position
		BaiDuMapActivity mine = start(BaiDuMapActivity.class, intent(BaiDuMapActivity.class, "lat", "", "lng", ""));
		// With empty lat and lng no shop position is shown; only the user's own position from
		// YouCheMeApplication.lat appears.
		assertFalse(text(root(mine), R.id.bmapView).contains("商户位置"));
		assertTrue(text(root(mine), R.id.bmapView).contains("我的位置：" + YouCheMeApplication.lat));
	}
}
