/*
 * Drives the brand, series and model picker that leads to the add-car form. open() starts it with
 * flag "0" and waits until the brand list has its single hot-brand header. The first test checks
 * the letter rows and the letter bar's jump, then goes from a hot brand through a series and a
 * model to the intent that starts AddNewCarActivity. The second test checks the back button, which
 * closes the models panel first and then the series panel. Rows are counted with the header
 * included, so position 0 is the header and position 1 is the first letter.
 */
package com.lanrotor.cars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.AddNewCarActivity;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.view.SlideBar;

import org.junit.Test;

import java.util.Arrays;

/** Job 2, first half: the brand (letter bar, hot brands) → series → model picker that leads to the add-car form. */
public class CarBrandTest extends CarTestBase {

	private ChoseCarBrandActivity open() throws Exception {
		ChoseCarBrandActivity a = start(ChoseCarBrandActivity.class, new Intent(app, ChoseCarBrandActivity.class).putExtra("flag", "0"));
		ListView brands = (ListView) a.findViewById(R.id.carmodel_listview);
		// A header count of exactly 1 is required because every row position used later counts the
		// hot-brand header as 0.
		waitFor(() -> brands.getAdapter() != null && brands.getHeaderViewsCount() == 1);
		return a;
	}

	/** Letter rows with their brands, the letter bar jumping to a letter's row, a hot brand → series A→Z → model → the form. */
	@Test
	public void hotBrandSeriesModelLeadsToForm() throws Exception {
		ChoseCarBrandActivity a = open();
		ListView brands = (ListView) a.findViewById(R.id.carmodel_listview);
		// SlideBar.list is static and is filled from the loaded brands: "#" stands for the header,
		// then one entry per letter row.
		assertEquals(Arrays.asList("#", "A", "B", "C", "D", "F", "J", "R", "X"), SlideBar.list);
		// Position 0 is the header and position 2 the "B" row ("A" sits at 1); a letter row holds
		// its brands as children, here four.
		View header = row(brands, 0);
		View b = row(brands, 2);
		assertEquals("B", text(b, R.id.citylist_ABC));
		assertEquals(4, ((ViewGroup) b.findViewById(R.id.citylist_itemlist)).getChildCount());

		SlideBar bar = (SlideBar) a.findViewById(R.id.carmodel_slideBar);
		// There are nine letters and "D" is index 4, so the centre of its cell is 4.5 cells down:
		// y = height × 4.5 / 9, which is half the bar.
		float y = bar.getHeight() * 4.5f / SlideBar.list.size(); // the "D" cell
		// obtain(downTime, eventTime, action, x, y, metaState); x = 5 just has to fall inside the
		// bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("D", text(root(a), R.id.carmodel_letter));
		settle();
		// The jump scrolls "D" to the top: header 0, A 1, B 2, C 3, D 4.
		assertEquals(4, brands.getFirstVisiblePosition());

		click(header, R.id.carheader_img1); // hot brand 1: 大众
		ListView series = (ListView) a.findViewById(R.id.carmodel_series);
		// Series load asynchronously, so an adapter appearing means the first brand's series have
		// arrived.
		waitFor(() -> series.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.carmodel_re_series).getVisibility());
		assertEquals("大众", text(root(a), R.id.carmodel_tx_series));
		assertEquals("高尔夫", text(row(series, 0), R.id.city_city));
		// tap fires the row view's own click listener and settles, rather than the ListView's item
		// click.
		tap(row(series, 2)); // 速腾
		ListView models = (ListView) a.findViewById(R.id.carmodel_model);
		waitFor(() -> models.getAdapter() != null);
		// The models panel's title joins the brand and the series name.
		assertEquals("大众速腾", text(root(a), R.id.carmodel_tx_model));
		tapRow(models, 0);
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(AddNewCarActivity.class.getName(), form.getComponent().getClassName());
		// The form's name joins brand, series and model; the four ids below are the ones the form
		// will send.
		assertEquals("大众速腾2015款 1.4TSI 自动舒适型", form.getStringExtra("name"));
		assertEquals(Arrays.asList("307", "321", "351", "brand/vw.png"), Arrays.asList(form.getStringExtra("brand_id"),
				form.getStringExtra("series_id"), form.getStringExtra("model_id"), form.getStringExtra("pic")));
	}

	/** A brand from its letter row; back from a second series' models shows the series again, then the brands. */
	@Test
	public void backStepsOutOfModelsAfterSecondSeries() throws Exception {
		ChoseCarBrandActivity a = open();
		ListView brands = (ListView) a.findViewById(R.id.carmodel_listview);
		((ViewGroup) row(brands, 2).findViewById(R.id.citylist_itemlist)).getChildAt(1).performClick(); // 奔驰
		ListView series = (ListView) a.findViewById(R.id.carmodel_series);
		waitFor(() -> series.getAdapter() != null);
		assertEquals("奔驰C级", text(row(series, 0), R.id.city_city));
		// Back with only the series panel open closes it and shows the brands again.
		click(root(a), R.id.carmodel_back);
		assertEquals(View.GONE, a.findViewById(R.id.carmodel_re_series).getVisibility());

		// getChildAt(0) is the laid-out header row; image 5 is the fifth hot brand.
		click(brands.getChildAt(0), R.id.carheader_img5); // 丰田
		// The series adapter is already non-null from the first brand, so waiting for a count of 2
		// is what shows that the new brand's series have loaded.
		waitFor(() -> series.getAdapter().getCount() == 2);
		View model = a.findViewById(R.id.carmodel_re_model);
		tap(row(series, 0));
		click(root(a), R.id.carmodel_back);
		// A model list is opened twice, from different series; back must still step out one panel
		// at a time.
		tap(row(series, 1));
		assertEquals(View.VISIBLE, model.getVisibility());
		click(root(a), R.id.carmodel_back);
		assertEquals(View.GONE, model.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.carmodel_re_series).getVisibility());
		click(root(a), R.id.carmodel_back);
		assertEquals(View.GONE, a.findViewById(R.id.carmodel_re_series).getVisibility());
	}
}
