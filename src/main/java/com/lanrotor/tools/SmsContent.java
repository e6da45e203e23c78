/*
 * ContentObserver that, on each change notification, reads the newest inbox message, takes the
 * first standalone 4–6 digit number from it and writes it into the given EditText on the UI
 * thread. It reacts to any change, not only new arrivals, so the newest message is read again each
 * time.
 */
package com.lanrotor.tools;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，收到验证码后自动填入输入框
 */
public class SmsContent extends ContentObserver {

	// 4到6位数字的验证码
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Activity activity;
	private EditText edit_code;

	public SmsContent(Activity activity, Handler handler, EditText edit_code) {
		super(handler);
		this.activity = activity;
		this.edit_code = edit_code;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = null;
		Cursor cursor = null;
		try {
			// 读取收件箱最新一条短信
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body", "date" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
			}
		} catch (Exception e) {
			// 没有读短信权限或没有短信库时不处理
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (body == null) {
			return;
		}
		// Only the first standalone run counts: "Order 1234, code 567890" yields 1234, and an
		// eight-digit number never matches because the lookarounds reject partial runs.
		Matcher matcher = CODE.matcher(body);
		if (!matcher.find()) {
			return;
		}
		final String code = matcher.group(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edit_code.setText(code);
				edit_code.setSelection(code.length());
			}
		});
	}
}
