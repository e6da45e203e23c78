// Stand-in for the zxing barcode scanner screen: there is no camera here, so the code is typed into
// a text field; "确定" returns RESULT_OK with the text under the extra "result", as a scan would.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	private EditText edit_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText("请输入二维码/条码内容");
		root.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		edit_code = new EditText(this);
		edit_code.setSingleLine(true);
		root.addView(edit_code, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button btn_sure = new Button(this);
		btn_sure.setText("确定");
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edit_code.getText().toString().trim();
				// The typed text is trimmed, and a blank entry is refused with a toast instead of
				// closing the screen; a camera scan has neither step.
				if (code.length() == 0) {
					Toast.makeText(CaptureActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("result", code);
				Intent data = new Intent();
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(btn_sure, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}
}
