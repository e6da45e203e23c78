/*
 * Dialog for picking a date only, with optional lower and upper limits given in epoch
 * milliseconds. It reuses the date-and-hour layout and hides its hour row. mCalendar starts at the
 * time of construction, is loaded into the picker in initDates and is updated by the date
 * listener. The complete button hands it to the listener and dismisses. onCreate runs findViews
 * first so that the text view and picker exist before initDates uses them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrotor.R;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements
		View.OnClickListener {
	DatePicker datePicker;
	TextView text;
	View mView;
	LinearLayout button;
	RelativeLayout relativeLayout;
	NumberPicker timePicker;
	
	public interface OnDateSetListener {
		public void setDate(Calendar calendar);
	}
	public static int FROM_DATE_SET = 1;
	public static int FROM_SEARCH = 2;
	
	/**
	 * A value of 0 means no limit, so a limit of exactly the epoch cannot be expressed.
	 */
	long min = 0; 
	long max = 0;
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
	 * The listener receives this same instance; its time of day stays at the moment of
	 * construction.
	 */
	Calendar mCalendar;

	OnDateSetListener callBackListener;

	public OnDateSetListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(
			OnDateSetListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	Context mContext;

	/**
	 * No date limits: min and max stay 0.
	 */
	public DatePickerDialog(Context context) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		mCalendar = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		this.mContext = context;
	}
	
	/**
	 * 
	 * @param context
	 * @param max
	 *            可选的最大日期（毫秒），0 表示不限制
	 * @param min
	 *            可选的最小日期（毫秒），0 表示不限制
	 */
	public DatePickerDialog(Context context, long max, long min) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
		mCalendar = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		this.mContext = context;
		this.min = min;
		this.max = max;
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
		datePicker.setVisibility(View.VISIBLE);
		datePicker.setCalendarViewShown(false);
		// Each limit is applied only when it is nonzero, and before init sets the starting date.
		if(min!=0)
			datePicker.setMinDate(min);
		if(max!=0)
			datePicker.setMaxDate(max);
		datePicker.init(getYear(), getMonth(), getDay(), new dateChangeListener(
				text));
	}

	private void findViews() {

		relativeLayout = (RelativeLayout) findViewById(R.id.rl_timePicker);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		text = (TextView) findViewById(R.id.setting_date);

		button = (LinearLayout) findViewById(R.id.complete_btn);
		timePicker = (NumberPicker) findViewById(R.id.timePicker);
		// The layout includes an hour row; hiding its container leaves only the date picker
		// showing.
		relativeLayout.setVisibility(View.GONE);
		
		button.setOnClickListener(this);
	}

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
	 * FORMAT_SHOW_TIME is left out, so the header shows only the date even though the calendar
	 * still carries a time.
	 */
	private String getCurrentDate() {
		String stringFormat = "";

		stringFormat = DateUtils.formatDateTime(mContext,
				mCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
						|DateUtils.FORMAT_ABBREV_WEEKDAY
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
