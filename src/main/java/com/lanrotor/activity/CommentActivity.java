/*
 * Lets the user rate an order item from one to five stars, write a comment and send both in one
 * request. The ids come from intent extras, and each star click sets image_id, which setStar then
 * repaints. The send button starts a worker thread that stores the response in result and sends
 * message 0, which the handler parses on the main thread.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class CommentActivity extends BaseActivity {

	private ImageView img_1, img_2, img_3, img_4, img_5;
	private EditText edit_content;
	/**
	 * Defaults to 5, so a user who never taps a star sends a rating of "5".
	 */
	private int image_id = 5;
	private String result = "";
	/**
	 * Stay empty if the intent has no extras bundle.
	 */
	private String oid = "", gid = "", sid = "", content = "";

	private MyProgressDialog mDialog;

	/**
	 * Runs on the main thread. Only a success status closes the screen; any other status keeps the
	 * screen open so the user can resend. A JSONException dismisses the dialog and shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The worker writes result before sending message 0, so the full response is
					// here when parsed.
					JSONObject json1 = new JSONObject(result);
					String status = json1.getString("status");
					if (status.equals("success")) {
						Toast.makeText(CommentActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
						finish();
					} else {
						Toast.makeText(CommentActivity.this,
								json1.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(CommentActivity.this, "评论失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		mDialog = MyProgressDialog.createDialog(CommentActivity.this);
		init();
	}

	private void init() {
		try {
			// A missing key gives null, and null + "" becomes the text "null"; if getExtras() is
			// null, the exception is swallowed and all three ids keep "".
			oid = getIntent().getExtras().getString("oid") + "";
			gid = getIntent().getExtras().getString("gid") + "";
			sid = getIntent().getExtras().getString("sid") + "";
		} catch (Exception e) {
		}

		img_1 = (ImageView) findViewById(R.id.com_star1);
		img_2 = (ImageView) findViewById(R.id.com_star2);
		img_3 = (ImageView) findViewById(R.id.com_star3);
		img_4 = (ImageView) findViewById(R.id.com_star4);
		img_5 = (ImageView) findViewById(R.id.com_star5);
		edit_content = (EditText) findViewById(R.id.com_content);

		// Each star sets the rating to its position and repaints all five.
		img_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image_id = 1;
				setStar();
			}
		});
		img_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image_id = 2;
				setStar();
			}
		});
		img_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image_id = 3;
				setStar();
			}
		});
		img_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image_id = 4;
				setStar();
			}
		});
		img_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image_id = 5;
				setStar();
			}
		});
		findViewById(R.id.com_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.com_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only exactly empty text is refused; text of only spaces passes this check.
				content = edit_content.getText() + "";
				if (content.equals("")) {
					Toast.makeText(CommentActivity.this, "请输入评论内容",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mDialog != null) {
						mDialog.show();
					}

					new Thread() {
						public void run() {
							// Blocking call on the worker thread; the rating goes as text, e.g. 3
							// becomes "3".
							result = YouCheMeHttpTools.UserOrderComment(
									YouCheMeApplication.UID, oid, gid, sid,
									content, image_id + "");
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
		});
	}

	/**
	 * Stars 1 to image_id get the clicked image and the rest the unclicked one, e.g. 3 lights the
	 * first three; any other value changes nothing.
	 */
	protected void setStar() {
		switch (image_id) {
		case 1:
			img_1.setImageResource(R.drawable.star_click);
			img_2.setImageResource(R.drawable.star_unclick);
			img_3.setImageResource(R.drawable.star_unclick);
			img_4.setImageResource(R.drawable.star_unclick);
			img_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img_1.setImageResource(R.drawable.star_click);
			img_2.setImageResource(R.drawable.star_click);
			img_3.setImageResource(R.drawable.star_unclick);
			img_4.setImageResource(R.drawable.star_unclick);
			img_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img_1.setImageResource(R.drawable.star_click);
			img_2.setImageResource(R.drawable.star_click);
			img_3.setImageResource(R.drawable.star_click);
			img_4.setImageResource(R.drawable.star_unclick);
			img_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img_1.setImageResource(R.drawable.star_click);
			img_2.setImageResource(R.drawable.star_click);
			img_3.setImageResource(R.drawable.star_click);
			img_4.setImageResource(R.drawable.star_click);
			img_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img_1.setImageResource(R.drawable.star_click);
			img_2.setImageResource(R.drawable.star_click);
			img_3.setImageResource(R.drawable.star_click);
			img_4.setImageResource(R.drawable.star_click);
			img_5.setImageResource(R.drawable.star_click);
			break;

		default:
			break;
		}
	}
}
