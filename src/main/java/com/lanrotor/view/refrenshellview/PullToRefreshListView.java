/*
 * Supplies a ListView as the refreshable content and answers the top and bottom checks from its
 * first and last visible children. With scroll loading on, a second footer is added to the list
 * itself and returned from getFooterLoadingLayout; loading starts when scrolling goes idle or
 * flings with the last row fully shown.
 */
package com.lanrotor.view.refrenshellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。开启滑动加载时，列表末尾加一个加载尾，滑到底部停下即加载下一页。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		OnScrollListener {

	private ListView listView;
	// 滑动加载用的加载尾（列表的 footer）
	private LoadingLayout loadMoreFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning early on no change keeps the footer from being added to the list twice.
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (loadMoreFooter == null) {
				loadMoreFooter = new LoadingLayout(getContext(), false);
			}
			// The footer is not selectable, and the same instance is reused if scroll loading is
			// switched off and on again.
			listView.addFooterView(loadMoreFooter, null, false);
		} else if (loadMoreFooter != null) {
			listView.removeFooterView(loadMoreFooter);
		}
	}

	@Override
	protected LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled()) {
			return loadMoreFooter;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = listView.getAdapter();
		// An empty or not yet laid out list counts as being at the top, so a pull works with no
		// rows.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// 第一项完整显示
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// 最后一项完整显示
		int lastIndex = adapter.getCount() - 1;
		// Example: with 20 items and last visible position 18, row 19 is off screen, so the list
		// is not ready.
		if (listView.getLastVisiblePosition() < lastIndex) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表有内容且滑到底部停下（或快速滑到底）时加载下一页
		Adapter adapter = listView.getAdapter();
		// This check runs only on scroll state changes, not in onScroll; startLoading ignores the
		// call while a load or refresh is already running.
		if (isScrollLoadEnabled() && adapter != null && !adapter.isEmpty()
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
