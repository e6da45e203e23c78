/*
 * Static helpers shared across screens: a click debouncer backed by one static timestamp, toast
 * shortcuts, a height fix for a ListView inside a ScrollView, date-text parsing, and a date picker
 * that reads and writes yyyy-MM-dd text in a TextView.
 */
package com.lanrotor.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.view.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公用工具方法
 */
public class Utils {

	// 两次点击的最短间隔（毫秒）
	private static final long CLICK_INTERVAL = 500;
	/**
	 * Shared by every caller in the process, so a tap on one button can make a tap on another
	 * button within 500 ms count as a repeat; -1 marks that no click has happened yet.
	 */
	private static long lastClickTime = -1;

	/**
	 * 防止快速重复点击：距上一次有效点击不足 CLICK_INTERVAL 时返回 true（本次点击应忽略）。
	 * 用 SystemClock 计时，时钟回退时不算重复点击。
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long delta = time - lastClickTime;
		// The stored time moves only on an accepted click: taps at 1000, 1300 and 1600 ms give
		// false, true, false, because the third is compared with 1000, not 1300.
		if (lastClickTime >= 0 && delta >= 0 && delta < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 短提示
	public static void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 指定时长的提示（Toast.LENGTH_SHORT / LENGTH_LONG）
	public static void ShowToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * ScrollView 中嵌套 ListView 时，按所有子项高度之和设置 ListView 的高度，使列表完整显示。
	 * 需在 setAdapter 之后调用。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft()
				- listView.getPaddingRight();
		// Before the first layout the width is 0, so children are measured with an unspecified
		// width, and wrapped text may come out shorter than after layout.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Example: three rows of 100 px, a 2 px divider and no padding give 300 + 2 × 2 = 304 px.
		params.height = totalHeight + listView.getPaddingTop()
				+ listView.getPaddingBottom()
				+ listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * "yyyy-MM-dd" 转为毫秒时间戳（文本）；无法解析时返回 ""。
	 */
	@SuppressLint("SimpleDateFormat")
	public static String parseDateStringToLong(String date) {
		if (date == null) {
			return "";
		}
		try {
			// The result is local midnight of that day in the default time zone, in milliseconds,
			// unlike the second-based stamps that BitmapLoadUpUtil formats.
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
			return String.valueOf(d.getTime());
		} catch (ParseException e) {
			return "";
		}
	}

	// 选择日期（不限范围），结果以 yyyy-MM-dd 写入 textView
	public static void showBirthdayDataTimeDialog(Context context,
			TextView textView) {
		showBirthdayDataTimeDialog(context, textView, 0, 0);
	}

	/**
	 * 选择日期，结果以 yyyy-MM-dd 写入 textView。
	 * 
	 * @param min
	 *            可选的最早日期（毫秒），0 表示不限
	 * @param max
	 *            可选的最晚日期（毫秒），0 表示不限
	 */
	@SuppressLint("SimpleDateFormat")
	public static void showBirthdayDataTimeDialog(Context context,
			final TextView textView, long min, long max) {
		// DatePickerDialog 的参数顺序是 (context, max, min)
		DatePickerDialog dialog = new DatePickerDialog(context, max, min);
		// 初始日期：文本框中已有的日期，否则今天；并限制在范围内
		Calendar calendar = Calendar.getInstance();
		// Empty or unparsable text throws ParseException, which leaves the calendar at the current
		// moment.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(textView
					.getText().toString().trim()));
		} catch (ParseException e) {
		}
		// Clamping keeps the initial day within the picker's limits; for example, a text earlier
		// than min opens on min.
		if (min != 0 && calendar.getTimeInMillis() < min) {
			calendar.setTimeInMillis(min);
		}
		if (max != 0 && calendar.getTimeInMillis() > max) {
			calendar.setTimeInMillis(max);
		}
		dialog.setYear(calendar.get(Calendar.YEAR));
		dialog.setMonth(calendar.get(Calendar.MONTH));
		dialog.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setCallBackListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void setDate(Calendar calendar) {
				textView.setText(new SimpleDateFormat("yyyy-MM-dd")
						.format(calendar.getTime()));
			}
		});
		dialog.show();
	}
}
