package com.lanrotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrotor.standin.StandInServer;
import com.lanrotor.tools.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Base of the app's tests: the backend stand-in runs in-process with its seed data, no user is logged in. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/**
	 * Robolectric, with org.apache.http taken from the class path (httpclient 4.5) rather than from
	 * android-all, whose few legacy copies of it (an older SSLSocketFactory) break https.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected YouCheMeApplication app;

	@Before
	public void startApp() throws Exception {
		StandInServer.start();
		// each test's clock starts again: a tap at the previous test's last tap time must not count as a double tap
		Field lastClick = Utils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, -1);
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
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Closes the test's screens, so a worker thread of theirs still running (a code countdown) redraws no window of the next test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the app
			}
		}
		screens.clear();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Holds the stand-in's replies on key until held counts down; returns the route to put back. */
	protected static StandInServer.Route hold(String key, CountDownLatch held) {
		StandInServer.Route route = StandInServer.route(key, null);
		StandInServer.route(key, r -> {
			held.await();
			return route.handle(r);
		});
		return route;
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	/**
	 * Pays through WeChat as the app's screens hand it on: the sign-in screen WeChat opens (it asks
	 * payApp.php for a prepay and sends the pay request), then WeChat's pay answer, here "paid", which the
	 * app confirms with the server before it shows the pay result.
	 */
	protected static com.lanrotor.wxapi.WXPayEntryActivity payWithWeChat(Activity payScreen) throws Exception {
		com.tencent.mm.sdk.openapi.WXAPIFactory.setPayResult(0);
		try {
			com.lanrotor.wxapi.WXEntryActivity entry = start(com.lanrotor.wxapi.WXEntryActivity.class, nextStarted(payScreen, com.lanrotor.wxapi.WXEntryActivity.class));
			com.lanrotor.wxapi.WXPayEntryActivity answer = start(com.lanrotor.wxapi.WXPayEntryActivity.class, nextStarted(entry, com.lanrotor.wxapi.WXPayEntryActivity.class));
			nextStarted(answer, com.lanrotor.activity.PayResultActivity.class);
			return answer;
		} finally {
			com.tencent.mm.sdk.openapi.WXAPIFactory.setPayResult(-2);
		}
	}

	/** The next screen of that class started (the app's started screens are one queue), waiting for it. */
	protected static Intent nextStarted(Activity a, Class<? extends Activity> type) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i = shadowOf(a).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(a).getNextStartedActivity()) {
				found[0] = type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Drags a finger down the view from its top, as a person pulls a list to refresh it. */
	protected static void pullDown(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 25; y <= 600; y += 25) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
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
