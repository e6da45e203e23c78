/*
 * Dialog that lets the user pick a date and a whole hour inside an inclusive range of hours.
 * mCalendar is the shared selection. findViews seeds it with the next hour that can be picked,
 * initDates loads it into the date picker, both pickers' listeners write to it and refresh the
 * header, and the complete button passes it to the listener and then dismisses. onCreate must call
 * findViews before initDates, because initDates reads the text view and the calendar that
 * findViews sets up.
 */
package com.lanrotor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrotor.R;

import java.util.Calendar;
import java.util.Locale;

public class DateAndHourDialog extends AlertDialog implements
		View.OnClickListener {
	DatePicker picker;
	TextView text;
	View mView;
	LinearLayout button;
	NumberPicker timePicker;

	public interface OnDateAndHourSetListener {
		public void setDate(Calendar calendar);
	}

	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;
	/**
	 * Hour bounds in HOUR_OF_DAY terms (0 to 23), set by the constructor and read in findViews
	 * when the dialog is created.
	 */
	int min = 0; 
	int max = 0;
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	/**
	 * 设置年
	 * 
	 * @param year
	 */
	public void setYear(int year) {
		mCalendar.set(Calendar.YEAR, year);
	}

	/**
	 * 获取月
	 * 
	 * @return
	 */
	public int getMonth() {
		return mCalendar.get(Calendar.MONTH);
	}

	/**
	 * 设置月
	 * 
	 * @param month
	 */
	public void setMonth(int month) {
		mCalendar.set(Calendar.MONTH, month);
	}

	/**
	 * 返回日期，即那一天
	 * 
	 * @return
	 */
	public int getDay() {
		return mCalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 设置天
	 * 
	 * @param day
	 */
	public void setDay(int day) {
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
	}

	/**
	 * 取得小时
	 * 
	 * @return
	 */
	public int getHour() {
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 设置小时
	 * 
	 * @param hour
	 */
	public void setHour(int hour) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
	}

	/**
	 * The listener gets this very instance, so it holds whatever the dialog set last.
	 */
	Calendar mCalendar;

	OnDateAndHourSetListener callBackListener;

	public OnDateAndHourSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(
			OnDateAndHourSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	Context mContext;

	/**
	 * 
	 * @param context
	 * @param hour_min
	 *            可选的最小小时
	 * @param hour_max
	 *            可选的最大小时
	 */
	public DateAndHourDialog(Context context , int hour_min,int hour_max) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		
		// Uses the locale of the context's current configuration; the default time zone still
		// applies.
		mCalendar = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		
		this.mContext = context;
		this.min = hour_min;
		this.max = hour_max;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.date_setting_dialog);
		findViews();

		initDates();
	}

	private void initDates() {
		text.setText(getCurrentDate());
		picker.setVisibility(View.VISIBLE);
		picker.setCalendarViewShown(false);
		picker.init(getYear(), getMonth(), getDay(), new dateChangeListener(
				text));
		
	}

	private void findViews() {

		picker = (DatePicker) findViewById(R.id.datePicker);

		// Midnight today (00:00:00.000 local time) becomes the earliest date, so any day from
		// today onward can be picked.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
		picker.setMinDate(cal.getTimeInMillis());

		text = (TextView) findViewById(R.id.setting_date);

		button = (LinearLayout) findViewById(R.id.complete_btn);
		timePicker = (NumberPicker) findViewById(R.id.timePicker);
		timePicker.setMinValue(min);
		timePicker.setMaxValue(max);

		timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// The minute is reset so the result always falls on the hour, whatever the seeded
				// minute was.
				setHour(newVal);
				mCalendar.set(Calendar.HOUR_OF_DAY, getHour());
				mCalendar.set(Calendar.MINUTE, 0);
				String title = getCurrentDate();
				text.setText(title);
			}
		});

		Calendar calendarNow = Calendar.getInstance(Locale.US);
		// 从下一个小时开始设置
		calendarNow.add(Calendar.HOUR_OF_DAY, 1);
		int currentHour = calendarNow.get(Calendar.HOUR_OF_DAY);
		// 当前时间大于最大可选时间
		if (currentHour > max) {
			calendarNow.add(Calendar.DAY_OF_MONTH, 1);
			calendarNow.set(Calendar.HOUR_OF_DAY, min);
		//当前时间小于最小可选时间	
		} else if (currentHour < min) {
			calendarNow.set(Calendar.HOUR_OF_DAY, min);
		}
		timePicker.setValue(calendarNow.get(Calendar.HOUR_OF_DAY));
		// Only the fields listed here are copied and the minute is zeroed; seconds and
		// milliseconds keep their values from construction.
		mCalendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
		mCalendar.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
		mCalendar.set(Calendar.DAY_OF_MONTH, calendarNow.get(Calendar.DAY_OF_MONTH));
		mCalendar.set(Calendar.HOUR_OF_DAY, calendarNow.get(Calendar.HOUR_OF_DAY));
		mCalendar.set(Calendar.MINUTE, 0);
		button.setOnClickListener(this);
	}

	/**
	 * Writes only the date fields, so the chosen hour stays when the day changes.
	 */
	private class dateChangeListener implements DatePicker.OnDateChangedListener {
		TextView view;

		public dateChangeListener(TextView v) {
			view = v;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String title = getCurrentDate();
			this.view.setText(title);

		}

	}

	/**
	 * Formats with year, abbreviated month and weekday, and the time of day, so the header shows
	 * the chosen hour.
	 */
	private String getCurrentDate() {
		String stringFormat = "";

		stringFormat = DateUtils.formatDateTime(mContext,
				mCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
						|DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_SHOW_TIME
				);

		return stringFormat;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the button only closes the dialog.
		if (callBackListener != null)
			callBackListener.setDate(mCalendar);
		this.dismiss();
	}

}
