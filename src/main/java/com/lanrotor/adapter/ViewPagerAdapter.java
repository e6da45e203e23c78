/*
 * Pages a fixed list of prepared Views in a ViewPager, using each View itself as the page key, so
 * isViewFromObject is an identity check. With the HomepagePerson list, tapping a page opens
 * RefundApplyActivity with that entry's url and a fixed title. With the two-argument constructor
 * the list stays null and taps do nothing.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.HomepagePerson;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	List<View> viewLists;
	private Activity act;
	private List<HomepagePerson> list;

	/**
	 * The person list is indexed by page position, so it needs at least as many entries as there
	 * are views.
	 */
	public ViewPagerAdapter(List<View> lists, Activity act, List<HomepagePerson> list) {
		this.viewLists = lists;
		this.act = act;
		this.list = list;
	}

	// 构造方法，参数是界面资源。
	public ViewPagerAdapter(List<View> lists, Activity act) {
		this.viewLists = lists;
		this.act = act;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));
	}

	// 获得当前界面数
	@Override
	public int getCount() {
		return viewLists.size();
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(final View container, final int position) {
		// The listener is attached again each time the page is instantiated. Because position is
		// final, a click reads this page's own entry.
		View vi = viewLists.get(position);
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list != null) {
					Intent it = new Intent(act, RefundApplyActivity.class);
					it.putExtra("url", list.get(position).getUrl());
					it.putExtra("title", "人气");
					act.startActivity(it);
				}

			}
		});

		((ViewPager) container).addView(viewLists.get(position), 0);
		return viewLists.get(position);
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
