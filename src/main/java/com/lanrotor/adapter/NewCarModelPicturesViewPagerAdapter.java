/*
 * Pages a caller-supplied list of prebuilt views through a ViewPager, and can load one picture per
 * page into each view's item_newcar_modelpictures_image. The page count comes from the view list,
 * so a picture list, when given, needs at least as many entries. instantiateItem attaches the view
 * for a position and returns that view as the page key, which isViewFromObject matches by
 * identity. destroyItem detaches the same view again.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;

import java.util.List;

public class NewCarModelPicturesViewPagerAdapter extends PagerAdapter {
	List<View> viewLists;
	private Activity act;
	private List<FourBaoShopDetialImagePerson> list;
	private ImageLoader imageLoader;
	public NewCarModelPicturesViewPagerAdapter(List<View> lists, Activity act,
			List<FourBaoShopDetialImagePerson> list) {
		viewLists = lists;
		this.act = act;
		this.list = list;
	}

	/**
	 * Leaves list null, so instantiateItem only attaches the views and loads no pictures.
	 */
	public NewCarModelPicturesViewPagerAdapter(List<View> lists, Activity act) {
		viewLists = lists;
		this.act = act;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		imageLoader = YouCheMeApplication.initImageLoader(act);
		ImageView iv_image = (ImageView) viewLists.get(position).findViewById(
				R.id.item_newcar_modelpictures_image);
		if (list != null) {
			imageLoader.displayImage(list.get(position).getPic(), iv_image, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		}
		((ViewPager) container).addView(viewLists.get(position), 0);
		return viewLists.get(position);
	}

}
