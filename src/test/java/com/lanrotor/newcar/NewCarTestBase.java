package com.lanrotor.newcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.lanrotor.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the new-car tests: intents as the callers build them, row taps a second apart, the last toast. */
abstract class NewCarTestBase extends AppTestBase {

	static Intent to(Class<? extends Activity> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/** Taps a row the way its adapter wires it (the row view's own listener), a second after the last tap. */
	static void tapRow(AdapterView<?> list, int position) {
		tap(list.getAdapter().getView(position, null, list));
	}

	/** Taps a view (in a row or a dialog), a second after the last tap. */
	static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
	}

	/** Taps a row through the list's item listener, a second after the last tap. */
	static void pick(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.performItemClick(null, position, position);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String startedClass(Activity a) {
		Intent i = started(a);
		return i == null ? null : i.getComponent().getClassName();
	}
}
