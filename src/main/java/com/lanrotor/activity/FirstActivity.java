/*
 * Runs a swipeable intro of four pages and leads to HomePageActivity from a button that appears on
 * the last page. init hides the button and builds the pager through getViewPager, which inflates
 * one page view per entry in list and watches page changes.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrotor.R;
import com.lanrotor.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends BaseActivity {

	private Button btn_enter;
	/**
	 * One drawable per intro page. Its length sets the page count, which the page check below
	 * assumes is four.
	 */
	private int[] list = { R.drawable.nopicture, R.drawable.nopicture, R.drawable.nopicture, R.drawable.nopicture };
	private ViewPager pager;
	private List<View> list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		init();
	}

	private void init() {

		list_view = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.first_pager);
		btn_enter = (Button) findViewById(R.id.first_enter);

		btn_enter.setVisibility(View.GONE);
		btn_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FirstActivity.this,
						HomePageActivity.class);
				startActivity(intent);
				// Finishing here removes the intro from the back stack, so pressing back on the
				// home page does not return to it.
				finish();
			}
		});
		getViewPager();

	}

	// 填充ViewPager
	public void getViewPager() {

		for (int i = 0; i < list.length; i++) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.item_for_viewpager, null);
			ImageView image_pager = (ImageView) view
					.findViewById(R.id.pager_image);
			image_pager.setImageResource(list[i]);
			list_view.add(view);
		}

		pager.setAdapter(new ViewPagerAdapter(list_view, this));

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Index 3 is the fourth and last page. Once shown, the button stays visible even
				// if the user swipes back.
				if (arg0 == 3) {

					btn_enter.setVisibility(View.VISIBLE);
				}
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
