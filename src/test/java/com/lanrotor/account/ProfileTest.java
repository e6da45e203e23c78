/*
 * Exercises the profile, feedback and report screens against StandInServer, checking both what the
 * screens show and what lands in the server's tables. Several tests swap a StandInServer route for
 * one that throws or alters the reply. They keep the previous route that route(...) returns and
 * restore it in finally, so later tests see the usual replies. Avatar changes go through an
 * answered album pick whose image bytes are registered with the content resolver.
 */
package com.lanrotor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.activity.FeedBackActivity;
import com.lanrotor.activity.ReportActivity;
import com.lanrotor.activity.UserInforActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The logged-in user's own screens: profile, feedback, report. */
public class ProfileTest extends AppTestBase {

	/**
	 * Returns once the name field has text, which means the profile reply has been shown, so
	 * callers can read the fields without further waiting.
	 */
	private UserInforActivity openProfile() throws Exception {
		UserInforActivity a = start(UserInforActivity.class);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.info_name_tv).length() > 0);
		return a;
	}

	/** Taps the avatar and answers the album pick with a small picture at uri; returns the pick request. */
	private static Intent pickAvatar(UserInforActivity a, String uri) {
		click(a.getWindow().getDecorView(), R.id.info_headpic_layout_iv);
		// The tap must have started an activity for result; its intent is the one receiveResult
		// answers below.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse(uri);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG is enough for the upload; registering it makes the content resolver return
		// these bytes when the screen opens the uri.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		return pick;
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		loginAs("1", "13800000001");
		UserInforActivity a = openProfile();
		View v = a.getWindow().getDecorView();
		assertEquals("车主小王", text(v, R.id.info_name_tv));
		assertEquals("1990-05-01", text(v, R.id.info_birth_tv));

		((EditText) v.findViewById(R.id.info_name_tv)).setText("王小车");
		((EditText) v.findViewById(R.id.info_idnumber)).setText("370811199203040011");
		click(v, R.id.personal_infor_girl);
		click(v, R.id.info_birth_tv);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1992, 2, 4);
		picker.findViewById(R.id.complete_btn).performClick();
		// DatePicker months count from 0, so updateDate(1992, 2, 4) shows as 1992-03-04.
		assertEquals("1992-03-04", text(v, R.id.info_birth_tv));

		assertEquals(Intent.ACTION_PICK, pickAvatar(a, "content://media/external/images/media/7").getAction());
		// The picked image is uploaded at once, before saving, and its stored path is what the
		// user's face must later equal.
		waitFor(() -> StandInServer.store.table("pictures").size() == 1);
		String face = StandInServer.store.table("pictures").get(0).getString("path");

		click(v, R.id.infor_sure);
		waitFor(a::isFinishing);
		JSONObject user = StandInServer.store.find("users", "id", "1");
		assertEquals(face, user.getString("face"));
		// The girl option tapped earlier is saved as sex 2.
		assertEquals("2", user.getString("sex"));

		// A new profile screen loads from the server again, so these checks prove that the edits
		// were stored and not only shown.
		View again = openProfile().getWindow().getDecorView();
		assertEquals("王小车", text(again, R.id.info_name_tv));
		assertEquals("1992-03-04", text(again, R.id.info_birth_tv));
		assertEquals("370811199203040011", text(again, R.id.info_idnumber));
		assertEquals("13800000001", text(again, R.id.info_mail_phone));
	}

	@Test
	public void anAvatarUploadThatFailsClosesItsDialog() throws Exception {
		loginAs("1", "13800000001");
		UserInforActivity a = openProfile();
		// Every upload now throws inside StandInServer; the screen must show the network-failure
		// toast and dismiss its progress dialog.
		StandInServer.Route upload = StandInServer.route("appapi:uploadPicData", r -> {
			throw new IllegalStateException("server down");
		});
		try {
			pickAvatar(a, "content://media/external/images/media/8");
			waitFor(() -> "上传失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandInServer.route("appapi:uploadPicData", upload);
		}
	}

	@Test
	public void aProfileReplyWithoutACityClosesItsDialog() throws Exception {
		loginAs("1", "13800000001");
		// Fetching the current handler with route(key, null) lets the wrapper reuse the usual
		// reply and remove only its city field.
		StandInServer.Route profile = StandInServer.route("appapi:ycmGetUserData", null);
		StandInServer.route("appapi:ycmGetUserData", r -> {
			JSONObject reply = (JSONObject) profile.handle(r);
			reply.getJSONObject("userData").remove("city");
			return reply;
		});
		try {
			start(UserInforActivity.class);
			waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StandInServer.route("appapi:ycmGetUserData", profile);
		}
	}

	@Test
	public void anotherUsersPhoneIsRefused() throws Exception {
		loginAs("1", "13800000001");
		UserInforActivity a = openProfile();
		((EditText) a.findViewById(R.id.info_mail_phone)).setText("13800000002");
		click(a.getWindow().getDecorView(), R.id.infor_sure);
		waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		// The save is refused, and the stored mobile of user 1 stays the same.
		assertEquals("13800000001", StandInServer.store.find("users", "id", "1").getString("mobile"));
	}

	@Test
	public void feedbackNeedsText() throws Exception {
		FeedBackActivity a = start(FeedBackActivity.class);
		// An empty feedback is rejected on the screen itself, so the toast is checked at once,
		// without waiting for the server.
		click(a.getWindow().getDecorView(), R.id.feed_sure);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.feed_content)).setText("希望增加夜间洗车");
		click(a.getWindow().getDecorView(), R.id.feed_sure);
		waitFor(a::isFinishing);
		assertEquals("希望增加夜间洗车", StandInServer.store.table("feedback").get(0).getString("content"));
	}

	@Test
	public void reportKeepsTheReasonWithTheGoods() throws Exception {
		loginAs("1", "13800000001");
		// The goods id arrives as the "id" extra, and the report row must carry it as gid together
		// with the logged-in uid.
		ReportActivity a = start(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("id", "400"));
		click(a.getWindow().getDecorView(), R.id.report_4);
		click(a.getWindow().getDecorView(), R.id.report_sure);
		waitFor(a::isFinishing);
		JSONObject report = StandInServer.store.table("reports").get(0);
		assertEquals("400", report.getString("gid"));
		assertEquals("假冒品牌", report.getString("content"));
		assertEquals("1", report.getString("uid"));
	}
}
