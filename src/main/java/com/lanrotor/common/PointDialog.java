/*
 * Shows an AlertDialog with a title, a detail text and an OK button that dismisses it. The
 * constructor only stores the two strings. onCreate, which runs when the dialog is first created,
 * inflates the point_dialog layout and copies the strings into its text views, so they are fixed
 * before the dialog first appears.
 */
package com.lanrotor.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotor.R;

public class PointDialog extends AlertDialog {

	private Button okButton;
	private TextView titletextView;
	private TextView detailtextView;
	private String title,detail;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_dialog);
		okButton=(Button) findViewById(R.id.point_dialog_ok);
		titletextView=(TextView) findViewById(R.id.point_dialog_title);
		detailtextView=(TextView) findViewById(R.id.point_dialog_detail);
		titletextView.setText(title);
		detailtextView.setText(detail);
		okButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	};
	
	public PointDialog(Context activity,String title,String detail) {
		super(activity);
		this.title=title;
		this.detail=detail;
	}
}
