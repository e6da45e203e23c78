package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.MailListActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.bean.MailNewPerson;
import com.lanrotor.bean.SortListPerson;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the shop list a home tile opens (type/sub_type), its pages, refresh, filters and sorts. */
public class ShopListTest extends ShopsTestBase {

	private MailListActivity screen;
	private PullToRefreshListView ptr;

	@Test
	public void listPagesFiltersAndSorts() throws Exception {
		// the home tile 洗车 with standard washing
		screen = start(MailListActivity.class, intent(MailListActivity.class, "type", "1", "sub_type", "1"));
		View v = root(screen);
		ptr = (PullToRefreshListView) screen.findViewById(R.id.mail_listview);
		// first page: the five nearest of the six shops, each with its distance
		waitFor(() -> names().size() == 5);
		assertEquals("洁亮汽车美容洗车中心", names().get(0));
		assertEquals("洗车", text(v, R.id.mail_cleartext));
		assertTrue(shop(0).getDis().endsWith("km"));

		// scrolled to the end: the next page is appended
		scrollToEnd();
		waitFor(() -> names().size() == 6);

		// pulled down: back to the first page only
		pullDown();
		waitFor(() -> names().size() == 5);

		// the three sorts: best rated, most sold, nearest
		sortBy(1);
		waitFor(() -> names().size() == 5 && names().get(0).equals("车之家精洗店"));
		assertEquals("好评优先", text(v, R.id.mail_sorttext));
		sortBy(2);
		waitFor(() -> names().size() == 5 && names().get(0).equals("兖州快洁洗车"));
		sortBy(0);
		waitFor(() -> names().size() == 5 && names().get(0).equals("洁亮汽车美容洗车中心"));

		// district 任城区 (row 0 is 附近), then the category 汽车美容 (type 2, any sub type)
		click(v, R.id.mail_nearby);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_view_chose).getVisibility());
		ListView panel = (ListView) screen.findViewById(R.id.mail_list_chose);
		assertEquals("任城区", ((SortListPerson) panel.getAdapter().getItem(1)).getText());
		pick(1);
		waitFor(() -> names().equals(Arrays.asList("洁亮汽车美容洗车中心", "车之家精洗店", "任城速洗站")));
		click(v, R.id.mail_clear);
		pick(1);
		waitFor(() -> names().equals(Arrays.asList("洁亮汽车美容洗车中心", "金宇汽车美容馆")));
		assertEquals("汽车美容", text(v, R.id.mail_cleartext));

		// a row opens its shop, and its goods
		View row = wrapped().getView(0, null, ptr.getRefreshableView());
		click(row, R.id.mailnew_shop);
		Intent shop = next(screen, ShopDetailActivity.class);
		assertEquals("500", shop.getStringExtra("id"));
		assertEquals(shop(0).getDis(), shop.getStringExtra("dis"));
		ListView goods = (ListView) row.findViewById(R.id.mailnew_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		goods.performItemClick(null, 0, 0);
		assertEquals("502", next(screen, GoodsDetailActivity.class).getStringExtra("id"));
	}

	private void sortBy(int row) {
		click(root(screen), R.id.mail_sort);
		pick(row);
	}

	/** Taps a row of the open filter panel. */
	private void pick(int row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView panel = (ListView) screen.findViewById(R.id.mail_list_chose);
		panel.performItemClick(null, row, row);
	}

	private ListAdapter wrapped() {
		return ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private List<String> names() {
		List<String> out = new ArrayList<String>();
		ListAdapter a = wrapped();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((MailNewPerson) a.getItem(i)).getShop_name());
		}
		return out;
	}

	private MailNewPerson shop(int i) {
		return (MailNewPerson) wrapped().getItem(i);
	}

	private void scrollToEnd() {
		ListView list = scrollTo(ptr.getRefreshableView().getAdapter().getCount() - 2);
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls the list to the row and lays it out, as a fling there would. */
	private ListView scrollTo(int row) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(row);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list;
	}

	private void pullDown() {
		scrollTo(0);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 1500; y += 100) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
	}
}
