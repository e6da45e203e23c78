/*
 * Collects a four-part star rating and a text comment for an order, then posts them to the server
 * and reports the outcome. Each group of five star images writes a number from 1 to 5 into its
 * rating field and repaints that group through its setStar method. The confirm button checks the
 * text, shows the progress dialog and starts a worker thread that builds a JSON request, posts it
 * and stores the reply in the shared result field. It then signals the handler, which parses
 * result on the main thread, shows a toast, dismisses the dialog and closes the screen only on
 * success.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GasCommentActivity extends BaseActivity {

	/**
	 * Ratings for the four groups, each kept in the range 1 to 5 by the click listeners; each
	 * starts at 5, so a group the user never touches is sent as five stars.
	 */
	private int image1_id = 5;

	private int image2_id = 5;

	private int image3_id = 5;

	private int image4_id = 5;

	/**
	 * Stars of each group in left-to-right order; the digit after the underscore is the rating a
	 * tap on that star selects.
	 */
	private ImageView img1_1, img1_2, img1_3, img1_4, img1_5;

	private ImageView img2_1, img2_2, img2_3, img2_4, img2_5;

	private ImageView img3_1, img3_2, img3_3, img3_4, img3_5;

	private ImageView img4_1, img4_2, img4_3, img4_4, img4_5;

	private MyProgressDialog mDialog;

	private EditText edit_content;

	/**
	 * result carries the raw server reply from the worker thread to the handler; the three ids
	 * come from the launching intent.
	 */
	private String result = "", oid = "", gid = "", sid = "";

	/**
	 * The comment text is copied here on the main thread before the worker thread reads it for the
	 * request.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_comment);
		mDialog = MyProgressDialog.createDialog(GasCommentActivity.this);
		init();
	}

	/**
	 * Reads the ids passed by the caller, binds the views and attaches every click listener;
	 * onCreate calls it once, after setContentView, because findViewById needs the inflated
	 * layout.
	 */
	private void init() {
		try {
			// Appending "" turns a missing extra into the text "null" rather than a null
			// reference. If getExtras() itself returns null, the exception is swallowed and the
			// ids keep their initial empty values.
			oid = getIntent().getExtras().getString("oid") + "";
			gid = getIntent().getExtras().getString("gid") + "";
			sid = getIntent().getExtras().getString("sid") + "";
		} catch (Exception e) {
		}

		img1_1 = (ImageView) findViewById(R.id.gas_com1_star1);
		img1_2 = (ImageView) findViewById(R.id.gas_com1_star2);
		img1_3 = (ImageView) findViewById(R.id.gas_com1_star3);
		img1_4 = (ImageView) findViewById(R.id.gas_com1_star4);
		img1_5 = (ImageView) findViewById(R.id.gas_com1_star5);
		img2_1 = (ImageView) findViewById(R.id.gas_com2_star1);
		img2_2 = (ImageView) findViewById(R.id.gas_com2_star2);
		img2_3 = (ImageView) findViewById(R.id.gas_com2_star3);
		img2_4 = (ImageView) findViewById(R.id.gas_com2_star4);
		img2_5 = (ImageView) findViewById(R.id.gas_com2_star5);
		img3_1 = (ImageView) findViewById(R.id.gas_com3_star1);
		img3_2 = (ImageView) findViewById(R.id.gas_com3_star2);
		img3_3 = (ImageView) findViewById(R.id.gas_com3_star3);
		img3_4 = (ImageView) findViewById(R.id.gas_com3_star4);
		img3_5 = (ImageView) findViewById(R.id.gas_com3_star5);
		img4_1 = (ImageView) findViewById(R.id.gas_com4_star1);
		img4_2 = (ImageView) findViewById(R.id.gas_com4_star2);
		img4_3 = (ImageView) findViewById(R.id.gas_com4_star3);
		img4_4 = (ImageView) findViewById(R.id.gas_com4_star4);
		img4_5 = (ImageView) findViewById(R.id.gas_com4_star5);

		edit_content = (EditText) findViewById(R.id.com_content);

		// Each of the twenty listeners sets its group's rating to its star's position and then
		// repaints the whole group, so tapping the third star of a group that showed five leaves
		// three lit.
		img1_1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 1;
				setStar1();
			}
		});
		img1_2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 2;
				setStar1();
			}
		});
		img1_3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 3;
				setStar1();
			}
		});
		img1_4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 4;
				setStar1();
			}
		});
		img1_5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 5;
				setStar1();
			}
		});
		img2_1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 1;
				setStar2();
			}
		});
		img2_2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 2;
				setStar2();
			}
		});
		img2_3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 3;
				setStar2();
			}
		});
		img2_4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 4;
				setStar2();
			}
		});
		img2_5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 5;
				setStar2();
			}
		});
		img3_1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 1;
				setStar3();
			}
		});
		img3_2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 2;
				setStar3();
			}
		});
		img3_3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 3;
				setStar3();
			}
		});
		img3_4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 4;
				setStar3();
			}
		});
		img3_5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 5;
				setStar3();
			}
		});
		img4_1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 1;
				setStar4();
			}
		});
		img4_2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 2;
				setStar4();
			}
		});
		img4_3.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 3;
				setStar4();
			}
		});
		img4_4.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 4;
				setStar4();
			}
		});
		img4_5.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 5;
				setStar4();
			}
		});

		// The back button only closes the screen; nothing is sent and any ratings chosen are
		// dropped.
		findViewById(R.id.com_back).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.com_sure).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getText() returns an Editable, so appending "" is what turns it into a String
				// for the empty check and the request.
				content = edit_content.getText() + "";
				// Only a completely empty field is rejected with a toast; text made only of spaces
				// passes and is sent as written.
				if (content.equals("")) {
					Toast.makeText(GasCommentActivity.this, "请输入评论内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog stays up until the handler processes the reply.
					if (mDialog != null) {
						mDialog.show();
					}
					// The post runs off the main thread, and the reply is handed back through the
					// handler because the toast, the dialog and finish() must run on the main
					// thread.
					new Thread() {
						@Override
						public void run() {
							JSONObject json = new JSONObject();
							try {
								// The method field names the server operation; the four star
								// values go in as plain numbers from the rating fields, with
								// overall, shop, service and oil mapped to groups one to four.
								json.put("method", "ycmOilCommentOrder");
								json.put("total_star", image1_id);
								json.put("shop_star", image2_id);
								json.put("service_star", image3_id);
								json.put("oil_star", image4_id);
								// encoded ids are sent with '=' replaced by "$$$"
								json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace(
										"=", "$$$"));
								// The order id and the shop id pass through the same
								// encode-and-replace step as the user id, while the comment text
								// is put in unencoded.
								json.put("oid", DESedeCoder.encode(oid).replace("=",
										"$$$"));
								json.put("sid", DESedeCoder.encode(sid).replace("=",
										"$$$"));
								json.put("content", content);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// result is written before the message is sent, so by the time
							// handleMessage reads it the reply is already stored.
							result = YouchemeNewHttpTools.HttpPostData(json.toString());
							// Message code 0 is the only case the handler acts on; the log line
							// below runs after the handler has been signalled.
							handler.sendEmptyMessage(0);
							Log.d("hou", "加油评价数据返回:" + result);
						}
					}.start();
				}
			}
		});

	}

	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A reply that is not valid JSON, or that lacks a status or data key, throws
					// here and falls through to the generic failure toast below.
					JSONObject json = new JSONObject(result);
					// Only a status of exactly "success" counts as success; every other status
					// shows the server's data text and leaves the screen open so the user can
					// retry.
					if (json.getString("status").equals("success")) {
						Toast.makeText(GasCommentActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// The dialog is dismissed before finish() so it is not left attached to a
						// window that is closing.
						finish();
					} else {
						Toast.makeText(GasCommentActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (Exception e) {
					// Every parse or lookup failure ends the same way: the dialog is dismissed and
					// a fixed retry message is shown.
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(GasCommentActivity.this, "评论失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	/**
	 * Paints group one from image1_id: the stars up to the rating use star_click and the rest use
	 * star_unclick. For example, with a rating of 2, stars 1 and 2 are lit and stars 3, 4 and 5
	 * are cleared.
	 */
	protected void setStar1() {
		switch (image1_id) {
		case 1:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_unclick);
			img1_3.setImageResource(R.drawable.star_unclick);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_unclick);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_click);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_click);
			img1_5.setImageResource(R.drawable.star_click);
			break;

		// A rating outside 1 to 5 matches no case and leaves the images as they were; the
		// listeners never set such a value.
		default:
			break;
		}
	}

	/**
	 * Same painting rule as setStar1, applied to the second group from image2_id; with a rating of
	 * 4, stars 1 to 4 are lit and star 5 is cleared.
	 */
	protected void setStar2() {
		switch (image2_id) {
		case 1:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_unclick);
			img2_3.setImageResource(R.drawable.star_unclick);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_unclick);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_click);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_click);
			img2_5.setImageResource(R.drawable.star_click);
			break;

		default:
			break;
		}
	}

	/**
	 * Same painting rule applied to the third group from image3_id; each case sets all five
	 * images, so no earlier state of the group leaks through.
	 */
	protected void setStar3() {
		switch (image3_id) {
		case 1:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_unclick);
			img3_3.setImageResource(R.drawable.star_unclick);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_unclick);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_click);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_click);
			img3_5.setImageResource(R.drawable.star_click);
			break;

		default:
			break;
		}
	}

	/**
	 * Same painting rule applied to the fourth group from image4_id; the value it draws is the one
	 * sent as oil_star.
	 */
	protected void setStar4() {
		switch (image4_id) {
		case 1:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_unclick);
			img4_3.setImageResource(R.drawable.star_unclick);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_unclick);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_click);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_click);
			img4_5.setImageResource(R.drawable.star_click);
			break;

		default:
			break;
		}
	}
}
