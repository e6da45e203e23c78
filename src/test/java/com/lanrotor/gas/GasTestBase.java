package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the gas tests: list rows, started screens, toasts, the pull-down gesture. A tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
abstract class GasTestBase extends AppTestBase {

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
}
