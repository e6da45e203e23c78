/*
 * Supplies a fixed list of page views to a ViewPager and makes each page open FourBaoDateActivity
 * for a result when tapped. The Activity passed in is the one that starts that screen, with
 * request code 10021 and the plan id, area id and date as extras. Only the second constructor sets
 * those three values; with the first they stay null, so the extras are null. Each page view is its
 * own key, so isViewFromObject compares by identity. POSITION_NONE from getItemPosition makes the
 * pager rebuild every page on notifyDataSetChanged.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrotor.activity.FourBaoDateActivity;
import com.lanrotor.bean.FourBaoDatePerson;

import java.util.List;

public class FourBaoViewPagerAdapter extends PagerAdapter {
	List<View> viewLists;
	private Activity act;
	private List<FourBaoDatePerson> list;
	private String planid;
	private String area_id;
	private String date;
	

	/**
	 * This constructor leaves planid, area_id and date null, so tapping a page sends null extras.
	 */
	public FourBaoViewPagerAdapter(List<View> viewLists, Activity act,List<FourBaoDatePerson> list) {
		this.viewLists = viewLists;
		this.act=act;
		this.list=list;
	}
	public FourBaoViewPagerAdapter(List<View> viewLists, Activity act,
			String plan_id, String area_id, String date) {
		this.viewLists = viewLists;
		this.act=act;
		this.planid=plan_id;
		this.area_id=area_id;
		this.date=date;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;// the pager passes the page view itself as the key object
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));

	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = viewLists.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(act,FourBaoDateActivity.class);
				intent.putExtra("plan_id", planid);
				intent.putExtra("area_id", area_id);
				intent.putExtra("date", date);
				// The result comes back to act's onActivityResult, where request code 10021
				// identifies it.
				act.startActivityForResult(intent,10021);
			}
		});
		((ViewPager) container).addView(viewLists.get(position), 0);
		return viewLists.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
