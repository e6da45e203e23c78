package com.lanrotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrotor.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Base of the app's tests: the backend stand-in runs in-process with its seed data, no user is logged in. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	protected YouCheMeApplication app;

	@Before
	public void startApp() throws Exception {
		StandInServer.start();
		app = (YouCheMeApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("UserUID", Context.MODE_PRIVATE).edit().clear().putBoolean("isFirst", false).commit();
		app.onCreate();
	}

	/** Logs the seed user in as the app restores one: preferences "UserUID", read at the app's start. */
	protected void loginAs(String uid, String phone) {
		app.getSharedPreferences("UserUID", Context.MODE_PRIVATE).edit().putString("uid", uid).putString("phone", phone).commit();
		app.onCreate();
	}

	/** Runs the main looper until the condition holds (requests run on worker threads), failing after a bounded number of tries. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("condition not reached", condition.call());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view, a second after the last tap (Utils.isFastDoubleClick ignores quicker ones). */
	protected static void click(View root, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.findViewById(id).performClick();
	}
}
