package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the gas tests: list rows, started screens, toasts, the pull-down gesture. A tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
abstract class GasTestBase extends AppTestBase {

	/**
	 * Utils keeps its last tap time in a static field, which outlives a test, while the clock starts
	 * again at each test: a tap at the time of the last tap of an earlier test would be taken for a
	 * double tap.
	 */
	@Before
	public void forgetLastTap() throws Exception {
		Field last = Utils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -1);
	}

	/** Waits as waitFor does, letting the clock run on a frame each try so that lists lay out their rows. */
	static void await(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.call();
		});
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shown row at a list position. */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a list row, a second after the last tap. */
	static void tapRow(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.performItemClick(row(list, position), position, position);
	}

	/** The next screen the activity started (waiting for it), checked to be of the given class. */
	static Intent next(Activity a, Class<?> type) throws Exception {
		waitFor(() -> started(a) != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Drags the list down from its top and lets go. */
	static void pull(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1010; y += 50) {
			view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1010, 0));
	}
}
