/*
 * Builds a loading dialog in code: a vertical, centred layout holding an indeterminate spinner and
 * a message text, set as the content of a dialog styled by R.style.CustomDialog. createDialog only
 * builds the dialog; the caller shows and dismisses it.
 */
package com.lanrotor.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrotor.R;

/**
 * 加载中对话框：转圈的进度条和一行提示文字。
 * dismiss() 可在工作线程调用（Dialog 会转到主线程处理）。
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context,
				R.style.CustomDialog);
		// All sizes go through dip, so 20 dp padding becomes 40 px at density 2.0; the int cast
		// truncates, so 20 dp at density 1.5 gives 30 px and 10 dp at 1.33 gives 13.
		int padding = dip(context, 20);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dip(context, 40),
				dip(context, 40)));

		TextView message = new TextView(context);
		message.setText(R.string.String_for_progressdialog);
		message.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dip(context, 10);
		layout.addView(message, params);

		dialog.setContentView(layout);
		// The gravity is changed on the window's existing attribute object, which centres the
		// dialog on screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// 点击外部不关闭，返回键可关闭
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static int dip(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, context.getResources().getDisplayMetrics());
	}
}
