/*
 * Taps scan on the service home and checks that it starts CaptureActivity for a result. It then
 * drives the scanner's form by typing a code and pressing its button, and feeds the scanner's
 * result back to the home screen. The home screen is expected to log the scanned code under the
 * tag "ycm", and that log line is what the test checks.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrotor.R;
import com.lanrotor.activity.ServiceHomepageActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 7: the service home scans a code through the scanner stand-in. */
public class ServiceHomeTest extends ShopsTestBase {

	@Test
	public void scanACode() throws Exception {
		ServiceHomepageActivity home = start(ServiceHomepageActivity.class);
		click(root(home), R.id.service_homepage_sao);
		// getNextStartedActivityForResult keeps the request intent, so the result can later be
		// routed back to the home screen.
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		CaptureActivity scanner = start(CaptureActivity.class, scan.intent);
		// The form is found by position: the first child of the content frame, with the text field
		// at index 1 and the button at index 2. Reordering the form's views breaks these casts.
		ViewGroup form = (ViewGroup) ((ViewGroup) root(scanner).findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("YCM-601-3105260102");
		form.getChildAt(2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// receiveResult hands the scanner's result code and intent to the home screen, just as a
		// returning activity would.
		shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(ShadowLog.getLogsForTag("ycm").stream().anyMatch(l -> l.msg.equals("扫码结果：YCM-601-3105260102")));
	}
}
