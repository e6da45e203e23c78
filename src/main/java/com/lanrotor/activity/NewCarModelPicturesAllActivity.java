/*
 * Shows a grid of model pictures and a slide-in colour list, both filled from lists that the
 * starting Intent carries under "list" and "list_color". A tap on the colour button toggles the
 * panel, and viewID records whether it is shown (2) or hidden (1). While the panel is shown, a
 * grid tap only hides it; otherwise the tap calls choseDialog, which opens a dialog with a
 * ViewPager over every picture, starting on the tapped one. Picking a colour stores its id in
 * color_id and hides the panel.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarModelPictureAdapter;
import com.lanrotor.adapter.NewCarModelPicturesColorAdapter;
import com.lanrotor.adapter.NewCarModelPicturesViewPagerAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NewCarModelPicturesAllActivity extends BaseActivity {
	private GridView gridView1;
	private MyProgressDialog mDialog;
	private List<FourBaoShopDetialImagePerson> list;
	private List<FourBaoCarPerson> list_color;
	private String result;
	/**
	 * 1 means the colour panel is hidden and 2 means it is shown; every click handler reads or
	 * resets this before changing the panel's visibility.
	 */
	private int viewID = 1;
	private LinearLayout ll_colorlists;
	private ListView lv_color;
	private String color_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modelpictures_all);
		// Both extras must have been put by the caller as Serializable lists; a missing extra
		// gives null here, and init hands that straight to the adapters.
		list = (List<FourBaoShopDetialImagePerson>) getIntent()
				.getSerializableExtra("list");
		list_color = (List<FourBaoCarPerson>) getIntent().getSerializableExtra(
				"list_color");
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	private void init() {
		findViewById(R.id.newcar_modelpictures_all_back).setOnClickListener(
				new  View.OnClickListener() {
					public void onClick(View v) {
						if(!Utils.isFastDoubleClick())
							finish();
					}
				});
		findViewById(R.id.newcar_modelpictures_all_color).setOnClickListener(
				new  View.OnClickListener() {
					public void onClick(View v) {
						if(!Utils.isFastDoubleClick()){
							// From shown, the slide-out plays and the panel is hidden; from
							// hidden, the panel is made visible before the slide-in starts, since
							// a GONE view draws no animation.
							if (1 != viewID) {
								viewID = 1;
								setOutAnim(ll_colorlists);
								ll_colorlists.setVisibility(View.GONE);
							} else {
								viewID = 2;
								ll_colorlists.setVisibility(View.VISIBLE);
								setEnterAnim(ll_colorlists);
							}
						}
					}

				});
		gridView1 = (GridView) findViewById(R.id.newcar_modelpictures_all);
		ll_colorlists = (LinearLayout) findViewById(R.id.newcar_modelpicture_all_color_ll);
		lv_color = (ListView) findViewById(R.id.newcar_modelpictures_all_color_list);
		if (null != mDialog) {
			mDialog.show();
		}
		gridView1.setAdapter(new NewCarModelPictureAdapter(this, list));
		NewCarModelPicturesColorAdapter adapter = new NewCarModelPicturesColorAdapter(
				this, list_color);
		lv_color.setAdapter(adapter);

		if (null != mDialog) {
			mDialog.dismiss();
		}

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Utils.isFastDoubleClick()){
					// With the panel open, the first tap on the grid only closes it, so the
					// picture dialog never opens beneath the colour list.
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						choseDialog(list, arg2);
					}
				}
			}
		});
		lv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Utils.isFastDoubleClick()){
					// arg2 is the tapped row, and it indexes list_color directly because the
					// colour adapter was built from that same list.
					color_id = list_color.get(arg2).getId();
					viewID = 1;
					setOutAnim(ll_colorlists);
					ll_colorlists.setVisibility(View.GONE);
				}
			}
		});
	}

	// 动画
	private void setOutAnim(final LinearLayout lin) {
		// Moves the panel along X from its own position to one full own-width to the right (0.0 to
		// 1.0 relative to self) over 100 ms, with Y fixed.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		lin.setAnimation(animation);
		animation.startNow();
	}

	// 动画
	private void setEnterAnim(final LinearLayout lin) {
		// Mirror of setOutAnim: it starts one own-width to the right and slides back into place
		// over 300 ms, so opening takes three times as long as closing.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		lin.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * A fresh dialog is built on each call; position is the grid index and becomes the pager's
	 * first page, so it must lie within list_car's size.
	 */
	private void choseDialog(List<FourBaoShopDetialImagePerson> list_car,
			int position) {
		// 创建一个dialog层
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_newcar_modelpictures_show, null);
		ViewPager viewPager = (ViewPager) view
				.findViewById(R.id.newcar_modelpictures_viewpager);

		// 获取屏幕宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置viewpager的高
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dm.heightPixels * 1 / 3));
		Dialog dialog = new AlertDialog.Builder(this).create();
		((AlertDialog) dialog).setView(new EditText(this));
		// show() comes before the window's setContentView because AlertDialog installs its own
		// layout when shown; replacing the content afterwards makes the inflated pager layout the
		// one displayed.
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		List<View> list_views = new ArrayList<View>();
		// Each picture gets one page view, all inflated from the same item layout; the adapter
		// receives both the views and list_car so it can pair them by index.
		for (int i = 0; i < list_car.size(); i++) {
			View v = getLayoutInflater().inflate(
					R.layout.item_newcar_modelpictures_image, null);
			list_views.add(v);
		}
		viewPager
				.setAdapter(new NewCarModelPicturesViewPagerAdapter(list_views,
						this, list_car));
		// Opens the pager on the tapped picture rather than on the first one.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
