/*
 * Sends the text typed by the user as feedback and closes the screen once the server accepts it.
 * The confirm button rejects empty text with a toast; otherwise it shows the progress dialog and
 * posts the text on a worker thread, which stores the reply in result and sends message 0. The
 * handler parses the reply on the main thread, shows a toast for success, refusal or an unreadable
 * reply, and dismisses the dialog in each case.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private EditText edit_content;
	private Button btn_sure;
	private String result = "";
	private String content = "";
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		mDialog = MyProgressDialog.createDialog(this);
		init();

	}

	private void init() {

		btn_sure = (Button) findViewById(R.id.feed_sure);
		edit_content = (EditText) findViewById(R.id.feed_content);
		findViewById(R.id.feed_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty box is refused; text made of spaces alone is sent as
				// typed.
				content = edit_content.getText() + "";
				if (content.equals("")) {

					Toast.makeText(FeedBackActivity.this, "内容不能为空" , Toast.LENGTH_SHORT).show();
				} else {

					if (mDialog != null) {
						mDialog.show();
					}
					new Thread() {

						public void run() {

							result = YouCheMeHttpTools.UserAddFeedBack(content);
							handler.sendEmptyMessage(0);
						}

					}.start();
				}

			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					// On success the screen closes. On a refusal the server's data text is shown
					// and the user stays on the screen to edit and retry.
					if (json.getString("status").equals("success")) {
						Toast.makeText(FeedBackActivity.this,
								"反馈成功" , Toast.LENGTH_SHORT).show();
						if (mDialog != null) {

							mDialog.dismiss();
						}
						finish();
					} else {
						Toast.makeText(FeedBackActivity.this,
								json.getString("data") , Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

}
