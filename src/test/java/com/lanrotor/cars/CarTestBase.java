package com.lanrotor.cars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanrotor.AppTestBase;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Helpers of the cars and violations tests: rows of lists, photos picked from the album, the stand-in's rows. */
public abstract class CarTestBase extends AppTestBase {

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits for the list's rows (header rows included) and returns the row at position, as laid out. */
	protected static View row(final ListView list, int position) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's row at position (header rows included), as the ListView reports it. */
	protected static void tapRow(ListView list, int position) throws Exception {
		View v = row(list, position);
		list.performItemClick(v, position, list.getAdapter().getItemId(position));
	}

	/** Answers the album pick the activity started last with a photo of the given colour. */
	protected static void pickPhoto(Activity a, int color) throws Exception {
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(a, "pick.png", color))));
	}

	/** Writes a small picture file (the camera's or the album's). */
	protected static File photo(Activity a, String name, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawColor(color);
		File f = name.startsWith("/") ? new File(name) : new File(a.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Taps the view, then lets the main looper run what the tap posted (a second on, as the screen would). */
	protected static void tap(View v) {
		v.performClick();
		settle();
	}

	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static JSONObject row(String table, String id) {
		return StandInServer.store.find(table, "id", id);
	}
}
