/*
 * Covers finding models by series name, by price slider and level, and through the hot and
 * reduced-price lists. Each test starts a screen, waits until its list or grid has an adapter, and
 * acts through the NewCarTestBase tap helpers or raw touch events. It then checks the extras of
 * the intent the screen starts. The history step depends on state left by the first query: a
 * second query screen must show 朗逸 first.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.NewCarConditionActivity;
import com.lanrotor.activity.NewCarConditionListActivity;
import com.lanrotor.activity.NewCarHotActivity;
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.activity.NewCarMoreActivity;
import com.lanrotor.activity.NewCarQueryActivity;
import com.lanrotor.activity.NewCarSericeDetailActivity;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.bean.NewCarBuyCarlistPerson;
import com.lanrotor.view.RangeSeekBar;

import org.junit.Test;

/** Search by series name (hot series, history), filter by price range and options, hot and reduced-price models. */
public class NewCarSearchTest extends NewCarTestBase {

	@Test
	public void searchBySeriesNameKeepsHistoryAndHotSeriesOpenTheirPage() throws Exception {
		loginAs("1", "13800000001");
		NewCarQueryActivity a = start(NewCarQueryActivity.class);
		GridView hot = (GridView) a.findViewById(R.id.newcar_query_hot);
		waitFor(() -> hot.getAdapter() != null);
		assertEquals("朗逸", ((FourBaoCarPerson) hot.getAdapter().getItem(0)).getName());
		EditText box = (EditText) a.findViewById(R.id.newcar_query_text);
		box.setText("朗逸");
		// The search is triggered by the keyboard's search action on the text box.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView result = (ListView) a.findViewById(R.id.newcar_query_result_list);
		waitFor(() -> result.getAdapter() != null && result.getCount() == 2);
		assertEquals("搜索“朗逸”相关的结果", text(root(a), R.id.newcar_query_result));
		tapRow(result, 0);
		// Result row 0 maps to model 1121.
		assertEquals("1121", started(a).getStringExtra("model_id"));

		NewCarQueryActivity b = start(NewCarQueryActivity.class);
		GridView history = (GridView) b.findViewById(R.id.newcar_query_history);
		waitFor(() -> history.getAdapter() != null);
		// The history grid is filled from the query made on the first screen, so this step fails
		// if that search recorded nothing.
		assertEquals("朗逸", ((FourBaoCarPerson) history.getAdapter().getItem(0)).getName());
		pick(history, 0);
		ListView again = (ListView) b.findViewById(R.id.newcar_query_result_list);
		waitFor(() -> again.getAdapter() != null && again.getCount() == 2);
		// Hot grid item 1 opens the series page for its series rather than running a search.
		pick((GridView) b.findViewById(R.id.newcar_query_hot), 1);
		Intent page = started(b);
		assertEquals(NewCarSericeDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("英朗", page.getStringExtra("series_name"));
	}

	/**
	 * Dispatches a down, a move and an up at the bar's vertical middle, 50 ms apart, so the
	 * RangeSeekBar sees a drag from x = from to x = to.
	 */
	static void drag(RangeSeekBar<?> bar, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void priceRangeAndLevelFilterTheModels() throws Exception {
		NewCarConditionActivity a = start(NewCarConditionActivity.class);
		GridView level = (GridView) a.findViewById(R.id.newcar_condition_level);
		waitFor(() -> level.getAdapter() != null);
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.newcar_condition_ll)).getChildAt(0);
		// left is 23 dp converted to pixels and taken as the inset at each end of the track; width
		// is the track between the two insets.
		float left = 23 * a.getResources().getDisplayMetrics().density, width = bar.getWidth() - 2 * left;
		// The targets sit at 3.2/7 and 5.2/7 of that track, which the test expects to settle on 30
		// and 50; the right thumb is dragged from the track's right end.
		drag(bar, left, left + width * 3.2f / 7); // left thumb onto 30 (万元)
		drag(bar, left + width, left + width * 5.2f / 7); // right thumb onto 50
		pick(level, 2); // 中型车
		click(root(a), R.id.newcar_condition_query);
		Intent list = started(a);
		assertEquals("30", list.getStringExtra("min_price"));
		assertEquals("50", list.getStringExtra("max_price"));
		// Level grid item 2 is sent as the id "1133".
		assertEquals("1133", list.getStringExtra("level"));

		NewCarConditionListActivity b = start(NewCarConditionListActivity.class, list);
		// Only model 1126 matches the 30–50 range and that level.
		waitFor(() -> "为您找到1条相应的结果".equals(text(root(b), R.id.newcar_condition_list_num)));
		tapRow((ListView) b.findViewById(R.id.newcar_condition_list_listview), 0);
		assertEquals("1126", started(b).getStringExtra("model_id"));
	}

	@Test
	public void sliderPulledDownToTheBottomSendsZero() throws Exception {
		NewCarConditionActivity a = start(NewCarConditionActivity.class);
		waitFor(() -> ((GridView) a.findViewById(R.id.newcar_condition_price)).getAdapter() != null);
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.newcar_condition_ll)).getChildAt(0);
		float left = 23 * a.getResources().getDisplayMetrics().density;
		// Dragging the right thumb all the way to the left inset makes the query send 0 for both
		// bounds.
		drag(bar, bar.getWidth() - left, left); // right thumb onto 0
		click(root(a), R.id.newcar_condition_query);
		assertEquals("0", started(a).getStringExtra("max_price"));
		assertEquals("0", started(a).getStringExtra("min_price"));
	}

	@Test
	public void hotAndReducedPriceModelsOpenTheirDetail() throws Exception {
		NewCarHotActivity hot = start(NewCarHotActivity.class);
		ListView hotList = (ListView) hot.findViewById(R.id.newcar_hot_list);
		waitFor(() -> hotList.getAdapter() != null);
		// There are five hot models, with 1122 first, and tapping a row opens its detail screen.
		assertEquals(5, hotList.getCount());
		assertEquals("1122", ((FourBaoCarPerson) hotList.getAdapter().getItem(0)).getId()); // best seller
		tapRow(hotList, 0);
		assertEquals(NewCarModelDetailActivity.class.getName(), startedClass(hot));

		NewCarMoreActivity more = start(NewCarMoreActivity.class);
		ListView moreList = (ListView) more.findViewById(R.id.newcar_more_list);
		waitFor(() -> moreList.getAdapter() != null);
		assertEquals(5, moreList.getCount());
		// The reduced-price list puts first the model reduced by 30000, which is model 1126.
		assertEquals("30000", ((NewCarBuyCarlistPerson) moreList.getAdapter().getItem(0)).getYcmdownprice());
		tapRow(moreList, 0);
		assertEquals("1126", started(more).getStringExtra("model_id"));
	}
}
