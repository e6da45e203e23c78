/*
 * A ScrollView that records where each gesture goes down and stops intercepting any move whose
 * horizontal travel from that point exceeds its vertical travel, so children that scroll sideways
 * keep the gesture.
 */
package com.lanrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖直方向滑动的 ScrollView，横向滑动留给里面的 ViewPager 等控件
 */
public class MyScollView extends ScrollView {

	private float downX;
	private float downY;

	public MyScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向位移大于竖向位移时不拦截
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
