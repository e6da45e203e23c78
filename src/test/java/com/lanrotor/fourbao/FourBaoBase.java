package com.lanrotor.fourbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lanrotor.AppTestBase;
import com.lanrotor.standin.StandInServer;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeFourSHttpTools;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Helpers of the 4S maintenance tests: user 1 (a 大众朗逸, car 1030) is logged in. */
abstract class FourBaoBase extends AppTestBase {

	/** A buy date 13 months back: at that age no item is due by time alone (plans then depend on mileage only). */
	static final String BOUGHT = String.format("%tF", java.time.LocalDate.now().minusMonths(13));

	protected void login() {
		loginAs("1", "13800000001");
	}

	static String enc(String id) throws Exception {
		return DESedeCoder.encode(id).replace("=", "$$$");
	}

	/** A request of the app's own 4S tool, as a caller screen sends it; returns the reply's data. */
	static JSONObject post(String method, String... kv) throws Exception {
		JSONObject json = new JSONObject().put("method", method);
		for (int i = 0; i < kv.length; i += 2) {
			json.put(kv[i], kv[i + 1]);
		}
		JSONObject reply = new JSONObject(YouchemeFourSHttpTools.HttpPostData(json.toString()));
		return reply.optJSONObject("data") != null ? reply.getJSONObject("data") : reply;
	}

	/** The plan and draft order for car 1030 at the given mileage, as the plan screen makes them: {plan_id, order_id}. */
	static String[] planOrder(String km) throws Exception {
		JSONObject plan = post("setCarInfo", "car_id", enc("1030"), "uid", enc("1"), "buy_time", BOUGHT, "drive_km", km);
		String planId = plan.getString("plan_id");
		JSONObject order = post("setPlanOrder", "plan_id", planId, "uid", enc("1"), "oil_id", "1040", "filter_id", "1043", "car_id", enc("1030"));
		return new String[] { planId, order.getString("order_id") };
	}

	/** A fresh row of the adapter (its listeners bound), as the list would show it. */
	static View row(AdapterView<? extends ListAdapter> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a view a second after the last tap (Utils.isFastDoubleClick). */
	static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
	}

	static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject row(String table, String id) {
		return StandInServer.store.find(table, "id", id);
	}

	static List<JSONObject> rows(String table, String key, String value) {
		return StandInServer.store.where(table, key, value);
	}

	static Class<?> startedClass(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}
}
