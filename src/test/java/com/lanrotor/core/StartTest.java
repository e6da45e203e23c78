/*
 * Walks through the launch path that starts at WelcomeActivity. When the "UserUID" preferences are
 * cleared, it sends the user to the four-page FirstActivity intro, whose last page leads home. On
 * other runs it reads the server's app_version row and either goes to HomePageActivity or shows an
 * upgrade dialog. Each test changes server data or a route before it starts the activity. The test
 * that swaps a route puts the old one back in a finally block, so later tests get the usual reply.
 */
package com.lanrotor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FirstActivity;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.WelcomeActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher, first-run intro, version check. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheIntroPagesWhoseLastLeadsHome() throws Exception {
		// Clearing the preference file drops isFirst, so reading it with the default true treats
		// this launch as a first run.
		app.getSharedPreferences("UserUID", Context.MODE_PRIVATE).edit().clear().commit();
		app.onCreate();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		waitFor(() -> started(welcome) != null);
		Intent intent = started(welcome);
		assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
		// By the time the intro is started, the welcome screen has already written isFirst as
		// false, which is why later launches skip the intro.
		assertFalse(app.getSharedPreferences("UserUID", Context.MODE_PRIVATE).getBoolean("isFirst", true));

		FirstActivity first = start(FirstActivity.class, intent);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) first.findViewById(R.id.first_pager);
		// Four pages means indexes 0 to 3, so setCurrentItem(3) lands on the last page.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// The enter button is hidden on the earlier pages, so the click waits until it is shown on
		// the last one.
		waitFor(() -> first.findViewById(R.id.first_enter).isShown());
		click(first.getWindow().getDecorView(), R.id.first_enter);
		assertEquals(HomePageActivity.class.getName(), started(first).getComponent().getClassName());
	}

	@Test
	public void laterRunsCheckTheVersionThenGoHome() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		waitFor(() -> started(welcome) != null);
		assertEquals(HomePageActivity.class.getName(), started(welcome).getComponent().getClassName());
		// After starting home, the welcome screen finishes, so it does not stay on the back stack.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aNewerVersionOnTheServerAsksToUpdate() throws Exception {
		// compared part by part: 1.0.1 is newer than the installed 1.0
		StandInServer.store.table("app_version").get(0).put("version", "1.0.1");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("已检测到您的版本过低，请升级后使用",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// While the upgrade dialog is up, no activity has been started.
		assertEquals(null, started(welcome));
	}

	@Test
	public void anOlderVersionOnTheServerStillGoesHome() throws Exception {
		// 0.9 is lower than the installed 1.0, so no dialog appears and the flow goes home.
		StandInServer.store.table("app_version").get(0).put("version", "0.9");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		waitFor(() -> started(welcome) != null);
		assertEquals(HomePageActivity.class.getName(), started(welcome).getComponent().getClassName());
	}

	@Test
	public void aVersionCheckThatFailsStillGoesHome() throws Exception {
		// route hands back the previous handler, which the finally block restores. The replacement
		// throws, so the version request fails, yet the launch still ends at home.
		StandInServer.Route version = StandInServer.route("appapi:ycmGetAppVersion", r -> {
			throw new IllegalStateException("server down");
		});
		try {
			WelcomeActivity welcome = start(WelcomeActivity.class);
			waitFor(() -> started(welcome) != null);
			assertEquals(HomePageActivity.class.getName(), started(welcome).getComponent().getClassName());
		} finally {
			StandInServer.route("appapi:ycmGetAppVersion", version);
		}
	}
}
