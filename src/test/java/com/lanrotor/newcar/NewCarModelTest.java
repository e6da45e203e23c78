/*
 * Exercises the model detail screen and the picture screens reached from it. The open helper
 * starts the detail screen for a model id and returns once the sibling-model list has an adapter;
 * the tests take that as the point where every field is filled. Favourites are read straight from
 * the collections table of StandInServer.store through carFavourite. Every screen after the first
 * is started from the intent the previous one fired.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.activity.NewCarModelPicturesActivity;
import com.lanrotor.activity.NewCarModelPicturesAllActivity;
import com.lanrotor.activity.ShareActivity;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.bean.NewCarModelShopsPerson;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Model detail: specs, prices, dealers and sibling models; favourite; share; pictures by section and colour. */
public class NewCarModelTest extends NewCarTestBase {

	/**
	 * Loading counts as done when the sibling-model list has an adapter, so asserting on other
	 * views before this point would race the load.
	 */
	static NewCarModelDetailActivity open(String id) throws Exception {
		NewCarModelDetailActivity a = start(NewCarModelDetailActivity.class, to(NewCarModelDetailActivity.class, "model_id", id));
		waitFor(() -> ((ListView) a.findViewById(R.id.newcar_carmodeldetail_modellist)).getAdapter() != null);
		return a;
	}

	@Test
	public void detailShowsSpecsPricesNearestDealersAndSiblings() throws Exception {
		NewCarModelDetailActivity a = open("1122");
		assertEquals("朗逸\t\t2016款 1.6L 自动舒适版", text(root(a), R.id.newcar_carmodeldetail_name));
		assertEquals("销售价：119900元", text(root(a), R.id.newcar_carmodeldetail_price));
		assertEquals("(原价：125900元)", text(root(a), R.id.newcar_carmodeldetail_old_price));
		assertEquals("6挡手自一体", text(root(a), R.id.newcar_carmodeldetail_biansu));
		ListView shops = (ListView) a.findViewById(R.id.newcar_carmodeldetail_shoplists);
		assertEquals(1, shops.getCount());
		// The dealer row carries its own price, 115900, which differs from the model's 119900 sale
		// price.
		assertEquals("115900", ((NewCarModelShopsPerson) shops.getAdapter().getItem(0)).getPrice());
		assertEquals(1, ((ListView) a.findViewById(R.id.newcar_carmodeldetail_modellist)).getCount());

		NewCarModelDetailActivity b = open("1121");
		// Model 1121 has no original price, so that label is hidden, while its activity banner is
		// shown.
		assertEquals(View.GONE, b.findViewById(R.id.newcar_carmodeldetail_old_price).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.newcar_carmodeldetail_active).getVisibility());
		ListView near = (ListView) b.findViewById(R.id.newcar_carmodeldetail_shoplists);
		// Model 1121 lists two dealers, sorted by distance.
		assertEquals(2, near.getCount());
		assertEquals("济宁大众4S店", ((NewCarModelShopsPerson) near.getAdapter().getItem(0)).getName()); // the nearer one first
	}

	@Test
	public void favouriteTogglesAndShareCarriesTheShareUrl() throws Exception {
		NewCarModelDetailActivity guest = open("1121");
		// A guest who clicks share is sent to the login screen and nothing is shared.
		click(root(guest), R.id.newcar_carmodeldetail_share);
		assertEquals(LoginActivity.class.getName(), startedClass(guest));

		loginAs("1", "13800000001");
		NewCarModelDetailActivity a = open("1121");
		click(root(a), R.id.newcar_carmodeldetail_coll);
		// The first click stores a collections row and the second removes it; carFavourite reads
		// the store after each toast.
		waitFor(() -> "收藏成功".equals(toast()));
		assertNotNull(carFavourite("1121"));
		click(root(a), R.id.newcar_carmodeldetail_coll);
		waitFor(() -> "取消收藏成功".equals(toast()));
		assertNull(carFavourite("1121"));

		click(root(a), R.id.newcar_carmodeldetail_share);
		waitFor(() -> ShareActivity.class.getName().equals(startedClass(a)));
		Intent share = started(a);
		// The url is built from model id 1121, and the title is the same name text shown on the
		// screen, with the series and version separated by two tabs.
		assertEquals("http://www.app.example/newcar/modelDetail?model_id=1121", share.getStringExtra("url"));
		assertEquals("朗逸\t\t2016款 1.6L 手动舒适版", share.getStringExtra("title"));
	}

	@Test
	public void picturesBySectionAndColourAndAllOfASection() throws Exception {
		NewCarModelDetailActivity d = open("1121");
		click(root(d), R.id.newcar_carmodeldetail_allpic);
		NewCarModelPicturesActivity a = start(NewCarModelPicturesActivity.class, started(d));
		// Section 1 counts eight pictures although its grid shows six; picking grid item 2 opens a
		// dialog pager over all eight, positioned at index 2.
		waitFor(() -> "8张".equals(text(root(a), R.id.newcar_modelpictures_num1)));
		assertEquals("3张", text(root(a), R.id.newcar_modelpictures_num2));
		assertEquals(6, ((GridView) a.findViewById(R.id.newcar_modelpictures_grid1)).getCount());
		pick((GridView) a.findViewById(R.id.newcar_modelpictures_grid1), 2);
		ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.newcar_modelpictures_viewpager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		ShadowDialog.getLatestDialog().dismiss();

		// Clicking the colour button reveals the colour list. Choosing a colour narrows section 1
		// from 8 pictures to 2, while section 2 stays at 3.
		click(root(a), R.id.newcar_modelpictures_color);
		assertEquals(View.VISIBLE, a.findViewById(R.id.newcar_modelpicture_color_ll).getVisibility());
		pick((ListView) a.findViewById(R.id.newcar_modelpictures_color_list), 1); // 深海蓝
		waitFor(() -> "2张".equals(text(root(a), R.id.newcar_modelpictures_num1)));
		assertEquals("3张", text(root(a), R.id.newcar_modelpictures_num2));

		click(root(a), R.id.newcar_modelpictures_lin2);
		// lin2 opens section 2's full gallery and hands over its three pictures as a serializable
		// list.
		Intent all = started(a);
		assertEquals(NewCarModelPicturesAllActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(3, ((List<?>) all.getSerializableExtra("list")).size());
		NewCarModelPicturesAllActivity b = start(NewCarModelPicturesAllActivity.class, all);
		GridView grid = (GridView) b.findViewById(R.id.newcar_modelpictures_all);
		assertEquals(3, grid.getCount());
		assertEquals(((FourBaoShopDetialImagePerson) grid.getAdapter().getItem(2)).getPic(), "http://pic.carapp.example/newcar/pic/1121_interior_all_3.jpg");
		// Picking item 1 of the full grid opens the pager dialog at that same index.
		pick(grid, 1);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(1, ((ViewPager) shown.findViewById(R.id.newcar_modelpictures_viewpager)).getCurrentItem());
	}

	/** User 1's favourite of the car model, or null. */
	private static JSONObject carFavourite(String model) {
		// Scans user 1's collections rows (the uid matches loginAs("1", ...)) for type "3" with
		// gid equal to the model id; the first match is returned, and no match gives null.
		for (JSONObject c : StandInServer.store.where("collections", "uid", "1")) {
			if (c.optString("type").equals("3") && c.optString("gid").equals(model)) {
				return c;
			}
		}
		return null;
	}
}
