/*
 * Walks through the series pages. It covers picking a brand and then a series from the brand list;
 * the series page's models, configuration and comment tabs; a system recreation of the page; share
 * and favourite; and writing a comment. open() starts the page with the same extras the brand list
 * puts in its intent. The comment tests expect the store to hold two comments for series 1111 when
 * they start.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.NewCarBrandActivity;
import com.lanrotor.activity.NewCarCommentActivity;
import com.lanrotor.activity.NewCarSericeDetailActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Brand → series page with its three tabs, share and favourite; writing a series comment. */
public class NewCarSeriesTest extends NewCarTestBase {

	/** The series page as the brand list opens it. */
	static NewCarSericeDetailActivity open() {
		// pic is passed empty; the page loads by brand_id 1104 and series_id 1111.
		return start(NewCarSericeDetailActivity.class, to(NewCarSericeDetailActivity.class, "brand_id", "1104", "series_id", "1111", "pic", "", "series_name", "朗逸"));
	}

	@Test
	public void brandThenSeriesOpensSeriesPage() throws Exception {
		NewCarBrandActivity a = start(NewCarBrandActivity.class, to(NewCarBrandActivity.class, "title", "品牌找车", "flag", "0"));
		ListView brands = (ListView) a.findViewById(R.id.newcar_brand_carmodel_listview);
		waitFor(() -> brands.getAdapter() != null);
		assertEquals(9, brands.getCount()); // A 奥迪, B 别克 本田, D 大众, F 丰田: 4 letter rows and 5 brands
		assertEquals(3, ((ListView) a.findViewById(R.id.newcar_brand_opens_listview)).getCount());
		// The rows run A, 奥迪, B, 别克, 本田, D, 大众, numbered 0 to 6, so index 6 is the brand row 大众.
		pick(brands, 6); // 大众
		ListView series = (ListView) a.findViewById(R.id.newcar_brand_carmodel_series);
		waitFor(() -> series.getAdapter() != null && series.getCount() == 2);
		// Picking a brand fills the series list and shows its panel; the test waits until two
		// series are listed.
		assertEquals(View.VISIBLE, a.findViewById(R.id.newcar_brand_carmodel_re_series).getVisibility());
		tapRow(series, 0);
		waitFor(() -> started(a) != null);
		Intent next = started(a);
		assertEquals(NewCarSericeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1111", next.getStringExtra("series_id"));
		assertEquals("朗逸", next.getStringExtra("series_name"));
		// The brand screen finishes itself after starting the series page.
		assertTrue(a.isFinishing());
	}

	@Test
	public void seriesTabsShowModelsConfigurationAndScores() throws Exception {
		NewCarSericeDetailActivity a = open();
		ListView models = (ListView) a.findViewById(R.id.newcar_normal_listview);
		waitFor(() -> models.getAdapter() != null);
		// The range spans the two listed models, 109900 (model 1121) and 119900 (model 1122).
		assertEquals("109900-119900元", text(root(a), R.id.newcar_normal_price));
		assertEquals(2, models.getCount());
		assertEquals("朗逸到店试驾送好礼", text(root(a), R.id.newcar_normal_activity1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.newcar_normal_lin2).getVisibility());

		click(root(a), R.id.newcar_sericedetail_configuration);
		// The tab's list can be absent until the tab is opened, so the condition checks
		// findViewById for null before casting.
		waitFor(() -> a.findViewById(R.id.configuration_list) != null && ((ListView) a.findViewById(R.id.configuration_list)).getCount() == 2);
		ListView conf = (ListView) a.findViewById(R.id.configuration_list);
		tapRow(conf, 0);
		Intent web = started(a);
		// A configuration row opens RefundApplyActivity as a web page, with a fixed title and the
		// parameter url for the row's model.
		assertEquals(RefundApplyActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("配置信息", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http://www.app.example/newcar/carDetailParameter?model_id="));

		click(root(a), R.id.newcar_sericedetail_comment);
		waitFor(() -> a.findViewById(R.id.newcar_comment_listview) != null && ((ListView) a.findViewById(R.id.newcar_comment_listview)).getCount() == 2);
		assertEquals("4分", text(root(a), R.id.newcar_com1_startx)); // (4+4)/2
		// Each score label shows the average of its field over the series comments.
		assertEquals("3分", text(root(a), R.id.newcar_com4_startx));
	}

	@Test
	public void aSeriesPageTheSystemRecreatesOnItsCommentTabOpensAgain() throws Exception {
		// The page is built with an ActivityController instead of start, so the test can recreate
		// this same screen and tear it down itself.
		ActivityController<NewCarSericeDetailActivity> screen = Robolectric.buildActivity(NewCarSericeDetailActivity.class,
				to(NewCarSericeDetailActivity.class, "brand_id", "1104", "series_id", "1111", "pic", "", "series_name", "朗逸")).setup();
		click(root(screen.get()), R.id.newcar_sericedetail_comment);
		waitFor(() -> screen.get().findViewById(R.id.newcar_comment_listview) != null);
		// After recreation the page is expected back on its models tab, with both models listed.
		screen.recreate();
		waitFor(() -> screen.get().findViewById(R.id.newcar_normal_listview) != null
				&& ((ListView) screen.get().findViewById(R.id.newcar_normal_listview)).getCount() == 2);
		// Runs the rest of the lifecycle so that the recreated activity is destroyed when the test
		// ends.
		screen.pause().stop().destroy();
	}

	@Test
	public void shareNeedsLoginThenSharesAndFavouriteIsStored() throws Exception {
		NewCarSericeDetailActivity a = open();
		click(root(a), R.id.newcar_sericedetail_share);
		// Without a login, the share click starts the login screen.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

		loginAs("1", "13800000001");
		NewCarSericeDetailActivity b = open();
		click(root(b), R.id.newcar_sericedetail_share);
		Intent share = started(b);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("朗逸", share.getStringExtra("title"));
		assertTrue(share.getStringExtra("url").endsWith("series_id=1111"));
		click(root(b), R.id.newcar_sericedetail_coll);
		waitFor(() -> "收藏成功".equals(toast()));
		// Exactly one newcar_series_collect row for user 1 shows that the favourite was stored.
		assertEquals(1, StandInServer.store.where("newcar_series_collect", "uid", "1").size());
	}

	@Test
	public void carOwnerWritesCommentAndAveragesFollow() throws Exception {
		// User 1100 counts as a car owner, so the write button goes straight to the comment
		// screen.
		loginAs("1100", "13800001100");
		NewCarSericeDetailActivity a = open();
		click(root(a), R.id.newcar_sericedetail_comment);
		waitFor(() -> a.findViewById(R.id.newcar_comment_listview) != null && ((ListView) a.findViewById(R.id.newcar_comment_listview)).getCount() == 2);
		click(root(a), R.id.newcar_comment_sure);
		Intent write = started(a);
		assertEquals(NewCarCommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("1111", write.getStringExtra("series_id"));
		// series_name arrives with the brand in front, 大众朗逸, unlike the page's own 朗逸.
		assertEquals("大众朗逸", write.getStringExtra("series_name"));

		NewCarCommentActivity c = start(NewCarCommentActivity.class, write);
		View root = root(c);
		click(root, R.id.activity_newcar_com1_star1); // overall 1
		click(root, R.id.activity_newcar_com7_star2); // oil_wear 2
		// The nth star of a row sets that field to n points, so star1 shows 1分.
		assertEquals("1分", text(root, R.id.activity_newcar_com1_startx));
		((android.widget.EditText) c.findViewById(R.id.activity_newcar_comment_content)).setText("空间大，油耗偏高");
		click(root, R.id.activity_newcar_comment_sure);
		waitFor(c::isFinishing);
		assertEquals("评论成功", toast());

		NewCarSericeDetailActivity again = open();
		click(root(again), R.id.newcar_sericedetail_comment);
		waitFor(() -> again.findViewById(R.id.newcar_comment_listview) != null && ((ListView) again.findViewById(R.id.newcar_comment_listview)).getCount() == 3);
		assertEquals("3分", text(root(again), R.id.newcar_com1_startx)); // (4+4+1)/3
		// The oil-wear mean is 10/3 = 3.33, and it shows as 3.
		assertEquals("3分", text(root(again), R.id.newcar_com7_startx)); // (5+3+2)/3
	}

	@Test
	public void visitorWithoutCarIsSentToBrandPicker() throws Exception {
		NewCarSericeDetailActivity a = open();
		click(root(a), R.id.newcar_sericedetail_comment);
		waitFor(() -> a.findViewById(R.id.newcar_comment_listview) != null && ((ListView) a.findViewById(R.id.newcar_comment_listview)).getCount() == 2);
		click(root(a), R.id.newcar_comment_sure);
		Intent pick = started(a);
		assertEquals(ChoseCarBrandActivity.class.getName(), pick.getComponent().getClassName());
		// Without a login, the write button sends a visitor to the brand picker with flag "1" and
		// series 1111.
		assertEquals("1", pick.getStringExtra("flag"));
		assertEquals("1111", pick.getStringExtra("series_id"));

		// the picker hands on to the comment screen; a visitor's comment is refused, and the screen closes
		NewCarCommentActivity c = start(NewCarCommentActivity.class, to(NewCarCommentActivity.class, "brand_id", "300", "model_id", "301",
				"series_id", "1111", "pic", "", "series_name", "大众朗逸"));
		((android.widget.EditText) c.findViewById(R.id.activity_newcar_comment_content)).setText("不错");
		click(root(c), R.id.activity_newcar_comment_sure);
		waitFor(c::isFinishing);
		assertEquals("请先登录", toast());
		// The refused comment leaves the series with only its two earlier comments.
		assertEquals(2, StandInServer.store.where("newcar_comments", "series_id", "1111").size());
	}
}
