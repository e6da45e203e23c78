/*
 * List that reports the height of all its rows, for use inside a ScrollView.
 */
package com.lanrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 完全展开的 ListView，用于嵌套在 ScrollView 中
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，显示全部子项
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The height limit is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the
		// top two bits, leaving 30 bits for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
