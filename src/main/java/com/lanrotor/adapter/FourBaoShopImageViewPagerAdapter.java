/*
 * Pages a caller-built list of views in a ViewPager and fills each page's image when the pager
 * creates it. instantiateItem finds the image view inside the page, may add a click that opens
 * FourBaoShopImageActivity for the shop, loads the picture for that position and adds the page to
 * the container. destroyItem removes the same view again. The flag string chooses the behaviour.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoShopImageActivity;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;

import java.util.List;

public class FourBaoShopImageViewPagerAdapter extends PagerAdapter{
	
	List<View> viewLists;
	private Activity act;
	private ImageLoader imageLoader;
	private List<FourBaoShopDetialImagePerson>  list;
	private String flag,shop_id;
	public FourBaoShopImageViewPagerAdapter(List<View> views, Activity act,List<FourBaoShopDetialImagePerson>  list,String shop_id,String flag) {
		this.viewLists = views;
		this.act = act;
		this.list = list;
		this.shop_id = shop_id;
		this.flag = flag;
	}
	/**
	 * This constructor leaves list, flag and shop_id null, so instantiateItem sets no click and
	 * loads no image, and only adds the pages.
	 */
	public FourBaoShopImageViewPagerAdapter(List<View> list, Activity act) {
		this.viewLists = list;
		this.act = act;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity because instantiateItem returns the page view itself as
		// the key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		imageLoader = YouCheMeApplication.initImageLoader(act);			
		ImageView sdv = (ImageView) viewLists.get(position).findViewById(R.id.item_fourbao_shop_detial_image);
		// With flag "0", tapping the image opens the gallery screen with the shop id as "sid"; no
		// other flag sets a listener here.
		if("0".equals(flag)){
			sdv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("sid",shop_id );						
					intent.setClass(act, FourBaoShopImageActivity.class);
					act.startActivity(intent);
				}
			});
		}
		// With flag "1", pic is used as a complete URL; with any other flag and a non-null list,
		// the server address is prefixed. In both cases the list needs an entry for every page
		// position.
		if("1".equals(flag)){
			imageLoader.displayImage(list.get(position).getPic(), sdv, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		}else if(list != null){
			imageLoader.displayImage("http://203.0.113.10/"+list.get(position).getPic(), sdv, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		}
		((ViewPager) container).addView(viewLists.get(position), 0);
		return viewLists.get(position);
	}

}
