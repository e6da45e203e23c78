package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrotor.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the shop and order tests. */
public abstract class ShopsTestBase extends AppTestBase {

	protected static Intent intent(Class<?> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The screen a started next, checked to be of the given class (null: any, e.g. another app's). */
	protected static Intent next(Activity a, Class<?> type) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		if (type != null) {
			assertEquals(type.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
		}
		return next;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
