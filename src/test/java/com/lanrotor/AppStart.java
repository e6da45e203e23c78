/*
 * Launches the manifest's launcher activity under Robolectric and follows up to five screens, each
 * started by the one before. For every screen it prints the class name and the non-empty texts of
 * its visible views. Each screen first gets simulated main-looper time so that worker-thread
 * replies can land before it is read.
 */
package com.lanrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app as a person would (README: the start command): the backend stand-in, then the
 * manifest's launcher activity, following each screen it opens, printing the visible texts of each.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		for (int i = 0; i < 5 && screen != null; i++) {
			// Forty rounds of 100 ms looper time and a 25 ms real sleep give 4 s of posted work
			// and about 1 s for worker threads.
			for (int t = 0; t < 40; t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(25);
			}
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Only the first intent the screen started is followed, and the loop stops early when
			// the screen started none.
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void print(View v) {
		// A hidden or gone view prunes its whole subtree, so texts inside a hidden layout are
		// never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
