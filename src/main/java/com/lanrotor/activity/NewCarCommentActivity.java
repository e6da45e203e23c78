/*
 * Lets a user rate a car series on seven aspects using rows of five tappable stars, add free text,
 * and post the rating to a server. init reads the series extras, finds every view and attaches a
 * MyClickListener to each clickable one. That listener's onClick dispatches on view id: a star tap
 * stores its position as one of seven int scores, writes it to the row's label and repaints the
 * row through setView. The submit tap calls addView, which shows a progress dialog and builds and
 * posts a JSON request on a background thread, storing the reply in result. The worker then sends
 * message 0 to handler, which parses result on the main thread, shows a toast, dismisses the
 * dialog and closes the screen.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with an Intent whose extras carry series_id and series_name, because init reads
 * both from getExtras() without a null check on the Bundle.
 */
public class NewCarCommentActivity extends BaseActivity {

	private int starNum = 5;
	/**
	 * Read once in init; in the request series_id is encrypted while series_name is sent as plain
	 * text.
	 */
	private String series_id, series_name;
	/**
	 * Score labels, one per row; onClick writes the chosen score followed by a fixed suffix, so
	 * tapping the third star of a row shows 3 plus that suffix.
	 */
	private TextView tv_com1_startx, tv_com2_startx, tv_com3_startx,
			tv_com4_startx, tv_com5_startx, tv_com6_startx, tv_com7_startx;
	private EditText ed_content;
	private Button btn_commit;
	private ImageButton ib_back;
	/**
	 * Five stars per row, numbered left to right; per the onClick cases, row 1 feeds overall, row
	 * 2 cost_performance, row 3 comfort, row 4 power, row 5 facade, row 6 control and row 7
	 * oil_wear.
	 */
	private ImageView iv_com1_star1, iv_com1_star2, iv_com1_star3,
			iv_com1_star4, iv_com1_star5;
	private ImageView iv_com2_star1, iv_com2_star2, iv_com2_star3,
			iv_com2_star4, iv_com2_star5;
	private ImageView iv_com3_star1, iv_com3_star2, iv_com3_star3,
			iv_com3_star4, iv_com3_star5;
	private ImageView iv_com4_star1, iv_com4_star2, iv_com4_star3,
			iv_com4_star4, iv_com4_star5;
	private ImageView iv_com5_star1, iv_com5_star2, iv_com5_star3,
			iv_com5_star4, iv_com5_star5;
	private ImageView iv_com6_star1, iv_com6_star2, iv_com6_star3,
			iv_com6_star4, iv_com6_star5;
	private ImageView iv_com7_star1, iv_com7_star2, iv_com7_star3,
			iv_com7_star4, iv_com7_star5;

	/**
	 * Raw server reply, written by the worker thread in addView and read by handler after message
	 * 0; set to the empty string when building or posting the request throws.
	 */
	private String result;
	/**
	 * Aspect scores in the range 1 to 5, set only by onClick; all start at 5, so any row the user
	 * never taps is submitted as 5.
	 */
	private int overall = 5, facade = 5, power = 5, control = 5, oil_wear = 5,
			comfort = 5, cost_performance = 5;
	/**
	 * Today's date as yyyy-MM-dd, captured once in init; addView turns it into the numeric
	 * create_time, so a screen left open past midnight still sends the earlier day.
	 */
	private String create_time;
	/**
	 * Shown by addView and dismissed by handler; both sides check it for null first.
	 */
	private MyProgressDialog mDialog;

	/**
	 * Sets up the window, layout and dialog, then leaves all view lookup and listener wiring to
	 * init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls cannot swap.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_comment);
		// Built before init so it already exists by the time any click can reach addView.
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	/**
	 * Captures the creation date, reads the series extras, binds the 35 star images, 7 score
	 * labels, text box, back button and submit button to the layout, then attaches a listener to
	 * each clickable view.
	 */
	@SuppressLint("SimpleDateFormat")
	private void init() {
		// The pattern gives day precision only; no time of day reaches create_time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		create_time = formatter.format(curDate);
		// getExtras() returns null for an Intent with no extras, in which case these calls throw
		// and the screen fails to open; a missing key just yields null.
		series_id = getIntent().getExtras().getString("series_id");
		series_name = getIntent().getExtras().getString("series_name");
		ib_back = (ImageButton) findViewById(R.id.activity_newcar_comment_back);
		iv_com1_star1 = (ImageView) findViewById(R.id.activity_newcar_com1_star1);
		iv_com1_star2 = (ImageView) findViewById(R.id.activity_newcar_com1_star2);
		iv_com1_star3 = (ImageView) findViewById(R.id.activity_newcar_com1_star3);
		iv_com1_star4 = (ImageView) findViewById(R.id.activity_newcar_com1_star4);
		iv_com1_star5 = (ImageView) findViewById(R.id.activity_newcar_com1_star5);
		iv_com2_star1 = (ImageView) findViewById(R.id.activity_newcar_com2_star1);
		iv_com2_star2 = (ImageView) findViewById(R.id.activity_newcar_com2_star2);
		iv_com2_star3 = (ImageView) findViewById(R.id.activity_newcar_com2_star3);
		iv_com2_star4 = (ImageView) findViewById(R.id.activity_newcar_com2_star4);
		iv_com2_star5 = (ImageView) findViewById(R.id.activity_newcar_com2_star5);
		iv_com3_star1 = (ImageView) findViewById(R.id.activity_newcar_com3_star1);
		iv_com3_star2 = (ImageView) findViewById(R.id.activity_newcar_com3_star2);
		iv_com3_star3 = (ImageView) findViewById(R.id.activity_newcar_com3_star3);
		iv_com3_star4 = (ImageView) findViewById(R.id.activity_newcar_com3_star4);
		iv_com3_star5 = (ImageView) findViewById(R.id.activity_newcar_com3_star5);
		iv_com4_star1 = (ImageView) findViewById(R.id.activity_newcar_com4_star1);
		iv_com4_star2 = (ImageView) findViewById(R.id.activity_newcar_com4_star2);
		iv_com4_star3 = (ImageView) findViewById(R.id.activity_newcar_com4_star3);
		iv_com4_star4 = (ImageView) findViewById(R.id.activity_newcar_com4_star4);
		iv_com4_star5 = (ImageView) findViewById(R.id.activity_newcar_com4_star5);
		iv_com5_star1 = (ImageView) findViewById(R.id.activity_newcar_com5_star1);
		iv_com5_star2 = (ImageView) findViewById(R.id.activity_newcar_com5_star2);
		iv_com5_star3 = (ImageView) findViewById(R.id.activity_newcar_com5_star3);
		iv_com5_star4 = (ImageView) findViewById(R.id.activity_newcar_com5_star4);
		iv_com5_star5 = (ImageView) findViewById(R.id.activity_newcar_com5_star5);
		iv_com6_star1 = (ImageView) findViewById(R.id.activity_newcar_com6_star1);
		iv_com6_star2 = (ImageView) findViewById(R.id.activity_newcar_com6_star2);
		iv_com6_star3 = (ImageView) findViewById(R.id.activity_newcar_com6_star3);
		iv_com6_star4 = (ImageView) findViewById(R.id.activity_newcar_com6_star4);
		iv_com6_star5 = (ImageView) findViewById(R.id.activity_newcar_com6_star5);
		iv_com7_star1 = (ImageView) findViewById(R.id.activity_newcar_com7_star1);
		iv_com7_star2 = (ImageView) findViewById(R.id.activity_newcar_com7_star2);
		iv_com7_star3 = (ImageView) findViewById(R.id.activity_newcar_com7_star3);
		iv_com7_star4 = (ImageView) findViewById(R.id.activity_newcar_com7_star4);
		iv_com7_star5 = (ImageView) findViewById(R.id.activity_newcar_com7_star5);
		// The labels get no text here; their starting content comes from the layout.
		tv_com1_startx = (TextView) findViewById(R.id.activity_newcar_com1_startx);
		tv_com2_startx = (TextView) findViewById(R.id.activity_newcar_com2_startx);
		tv_com3_startx = (TextView) findViewById(R.id.activity_newcar_com3_startx);
		tv_com4_startx = (TextView) findViewById(R.id.activity_newcar_com4_startx);
		tv_com5_startx = (TextView) findViewById(R.id.activity_newcar_com5_startx);
		tv_com6_startx = (TextView) findViewById(R.id.activity_newcar_com6_startx);
		tv_com7_startx = (TextView) findViewById(R.id.activity_newcar_com7_startx);
		// Read in addView only when submit is tapped, so whatever is typed up to that moment is
		// sent.
		ed_content = (EditText) findViewById(R.id.activity_newcar_comment_content);
		btn_commit = (Button) findViewById(R.id.activity_newcar_comment_sure);

		// Each view gets its own MyClickListener; the listener keeps no fields and dispatches
		// purely on the clicked view's id, so all instances behave the same.
		ib_back.setOnClickListener(new MyClickListener());
		iv_com1_star1.setOnClickListener(new MyClickListener());
		iv_com1_star2.setOnClickListener(new MyClickListener());
		iv_com1_star3.setOnClickListener(new MyClickListener());
		iv_com1_star4.setOnClickListener(new MyClickListener());
		iv_com1_star5.setOnClickListener(new MyClickListener());
		iv_com2_star1.setOnClickListener(new MyClickListener());
		iv_com2_star2.setOnClickListener(new MyClickListener());
		iv_com2_star3.setOnClickListener(new MyClickListener());
		iv_com2_star4.setOnClickListener(new MyClickListener());
		iv_com2_star5.setOnClickListener(new MyClickListener());
		iv_com3_star1.setOnClickListener(new MyClickListener());
		iv_com3_star2.setOnClickListener(new MyClickListener());
		iv_com3_star3.setOnClickListener(new MyClickListener());
		iv_com3_star4.setOnClickListener(new MyClickListener());
		iv_com3_star5.setOnClickListener(new MyClickListener());
		iv_com4_star1.setOnClickListener(new MyClickListener());
		iv_com4_star2.setOnClickListener(new MyClickListener());
		iv_com4_star3.setOnClickListener(new MyClickListener());
		iv_com4_star4.setOnClickListener(new MyClickListener());
		iv_com4_star5.setOnClickListener(new MyClickListener());
		iv_com5_star1.setOnClickListener(new MyClickListener());
		iv_com5_star2.setOnClickListener(new MyClickListener());
		iv_com5_star3.setOnClickListener(new MyClickListener());
		iv_com5_star4.setOnClickListener(new MyClickListener());
		iv_com5_star5.setOnClickListener(new MyClickListener());
		iv_com6_star1.setOnClickListener(new MyClickListener());
		iv_com6_star2.setOnClickListener(new MyClickListener());
		iv_com6_star3.setOnClickListener(new MyClickListener());
		iv_com6_star4.setOnClickListener(new MyClickListener());
		iv_com6_star5.setOnClickListener(new MyClickListener());
		iv_com7_star1.setOnClickListener(new MyClickListener());
		iv_com7_star2.setOnClickListener(new MyClickListener());
		iv_com7_star3.setOnClickListener(new MyClickListener());
		iv_com7_star4.setOnClickListener(new MyClickListener());
		iv_com7_star5.setOnClickListener(new MyClickListener());
		// The submit button shares the same dispatcher; its case calls addView.
		btn_commit.setOnClickListener(new MyClickListener());
	}

	/**
	 * Submits the rating. The dialog is shown on the calling main thread before the worker starts;
	 * the network call then runs off the main thread, and its outcome reaches the UI only through
	 * handler, since views may be touched only on the main thread.
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// Every submit tap that passes the fast-click check starts a fresh thread.
		new Thread() {
			public void run() {
				JSONObject object = new JSONObject();
				try {
					// method names the server-side action; the other keys carry user, series, the
					// seven scores, date and text.
					object.put("method", "ycmToCommentSeries");
					// User id and series id go through DESedeCoder.encode, then every '=' in the
					// encoded text becomes '$$$'; an encoded value ending in '==' is therefore
					// sent ending in '$$$$$$'.
					object.put("uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
					object.put("series_id",
							DESedeCoder.encode(series_id).replace("=", "$$$"));
					// series_name is the one identifier sent without encoding.
					object.put("series_name", series_name);
					// Scores are read as they stand when the worker runs, each an int from 1 to 5.
					object.put("overall", overall);
					object.put("facade", facade);
					object.put("power", power);
					object.put("control", control);
					object.put("comfort", comfort);
					object.put("oil_wear", oil_wear);
					// millisecond timestamp cut to seconds by dropping its last three digits
					object.put(
							"create_time",
							Integer.parseInt(Utils.parseDateStringToLong(
									create_time).substring(
									0,
									Utils.parseDateStringToLong(create_time)
											.length() - 3)));
					object.put("cost_performance", cost_performance);
					// The text is taken as the worker builds the request; an empty box is sent as
					// empty content, with no check beforehand.
					object.put("content", ed_content.getText());
					// Blocking post of the JSON text; the reply is kept in result for handler, and
					// any exception from building or posting falls into the catch below.
					result = YouchemeNewHttpTools.HttpPostNewCarData(object
							.toString());
					// Logs the series name and raw reply under a fixed tag before handler is told.
					Log.i("mira", "车系评价:" + series_name);
					Log.i("mira", "车系评价:" + result);
					// Both this path and the catch send message 0, so handler dismisses the dialog
					// and closes the screen whether the post worked or threw.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty result makes new JSONObject in handler throw JSONException, so the
					// user gets the failure toast rather than a stale earlier reply.
					result = "";
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main thread and may show toasts and dismiss the dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The reply is expected to be a JSON object with a status string; status
					// 'success' shows a fixed success toast, any other status shows the reply's
					// data field as the toast text.
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						Toast.makeText(NewCarCommentActivity.this, "评论成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						// If data is missing, getString throws JSONException and the catch shows
						// the fixed failure toast instead.
						Toast.makeText(NewCarCommentActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// printStackTrace only logs; the user-visible feedback is the toast on the
					// next line.
					e.printStackTrace();
					Toast.makeText(NewCarCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
				// Reached after the toast in both the parsed and the failed case, and before
				// finish, so the dialog never outlives the screen.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// The screen closes after any reply, success or failure, so a retry means
				// reopening it.
				finish();
				break;

			// Other message codes are ignored.
			default:
				break;
			}
		}

	};

	/**
	 * Paints one row of five stars from a score given as a string: the first n images get the
	 * selected drawable and the rest the unselected one, so '3' selects stars 1 to 3 and clears
	 * stars 4 and 5.
	 */
	private void setView(String num, ImageView iView1, ImageView iView2,
			ImageView iView3, ImageView iView4, ImageView iView5) {
		// '0' clears the whole row, though onClick never passes it; the final else covers '5' and
		// any other string, null included, by selecting all five.
		if ("0".equals(num)) {
			iView1.setImageResource(R.drawable.star_unselect);
			iView2.setImageResource(R.drawable.star_unselect);
			iView3.setImageResource(R.drawable.star_unselect);
			iView4.setImageResource(R.drawable.star_unselect);
			iView5.setImageResource(R.drawable.star_unselect);
		} else if ("1".equals(num)) {
			iView1.setImageResource(R.drawable.star_select);
			iView2.setImageResource(R.drawable.star_unselect);
			iView3.setImageResource(R.drawable.star_unselect);
			iView4.setImageResource(R.drawable.star_unselect);
			iView5.setImageResource(R.drawable.star_unselect);
		} else if ("2".equals(num)) {
			iView1.setImageResource(R.drawable.star_select);
			iView2.setImageResource(R.drawable.star_select);
			iView3.setImageResource(R.drawable.star_unselect);
			iView4.setImageResource(R.drawable.star_unselect);
			iView5.setImageResource(R.drawable.star_unselect);
		} else if ("3".equals(num)) {
			iView1.setImageResource(R.drawable.star_select);
			iView2.setImageResource(R.drawable.star_select);
			iView3.setImageResource(R.drawable.star_select);
			iView4.setImageResource(R.drawable.star_unselect);
			iView5.setImageResource(R.drawable.star_unselect);
		} else if ("4".equals(num)) {
			iView1.setImageResource(R.drawable.star_select);
			iView2.setImageResource(R.drawable.star_select);
			iView3.setImageResource(R.drawable.star_select);
			iView4.setImageResource(R.drawable.star_select);
			iView5.setImageResource(R.drawable.star_unselect);
		} else {
			iView1.setImageResource(R.drawable.star_select);
			iView2.setImageResource(R.drawable.star_select);
			iView3.setImageResource(R.drawable.star_select);
			iView4.setImageResource(R.drawable.star_select);
			iView5.setImageResource(R.drawable.star_select);
		}
	}

	/**
	 * Single dispatcher for every clickable view here, keyed by view id. Each star case sets
	 * starNum and one aspect score to the star's position, writes the label and repaints that row.
	 */
	public class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Adding a rating row means five new cases here that set their own score field, plus
			// fields, lookups and listener wiring in init; a star wired in init without a case
			// here falls to default and does nothing.
			switch (v.getId()) {
			case R.id.activity_newcar_comment_back:
				// When Utils.isFastDoubleClick() returns true the tap is dropped; every case uses
				// this same guard.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
				break;
			// Row 1 stores into overall; its label and repaint use row-1 views only.
			case R.id.activity_newcar_com1_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					overall = 1;
					tv_com1_startx.setText(overall + "分");
					setView("1", iv_com1_star1, iv_com1_star2, iv_com1_star3,
							iv_com1_star4, iv_com1_star5);
				}
				break;
			case R.id.activity_newcar_com1_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					overall = 2;
					tv_com1_startx.setText(overall + "分");
					setView("2", iv_com1_star1, iv_com1_star2, iv_com1_star3,
							iv_com1_star4, iv_com1_star5);
				}
				break;
			case R.id.activity_newcar_com1_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					overall = 3;
					tv_com1_startx.setText(overall + "分");
					setView("3", iv_com1_star1, iv_com1_star2, iv_com1_star3,
							iv_com1_star4, iv_com1_star5);
				}
				break;
			case R.id.activity_newcar_com1_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					overall = 4;
					tv_com1_startx.setText(overall + "分");
					setView("4", iv_com1_star1, iv_com1_star2, iv_com1_star3,
							iv_com1_star4, iv_com1_star5);
				}
				break;
			case R.id.activity_newcar_com1_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					overall = 5;
					tv_com1_startx.setText(overall + "分");
					setView("5", iv_com1_star1, iv_com1_star2, iv_com1_star3,
							iv_com1_star4, iv_com1_star5);
				}
				break;
			// Row 2 stores into cost_performance.
			case R.id.activity_newcar_com2_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					cost_performance = 1;
					tv_com2_startx.setText(cost_performance + "分");
					setView("1", iv_com2_star1, iv_com2_star2, iv_com2_star3,
							iv_com2_star4, iv_com2_star5);
				}
				break;
			case R.id.activity_newcar_com2_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					cost_performance = 2;
					tv_com2_startx.setText(cost_performance + "分");
					setView("2", iv_com2_star1, iv_com2_star2, iv_com2_star3,
							iv_com2_star4, iv_com2_star5);
				}
				break;
			case R.id.activity_newcar_com2_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					cost_performance = 3;
					tv_com2_startx.setText(cost_performance + "分");
					setView("3", iv_com2_star1, iv_com2_star2, iv_com2_star3,
							iv_com2_star4, iv_com2_star5);
				}
				break;
			case R.id.activity_newcar_com2_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					cost_performance = 4;
					tv_com2_startx.setText(cost_performance + "分");
					setView("4", iv_com2_star1, iv_com2_star2, iv_com2_star3,
							iv_com2_star4, iv_com2_star5);
				}
				break;
			case R.id.activity_newcar_com2_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					cost_performance = 5;
					tv_com2_startx.setText(cost_performance + "分");
					setView("5", iv_com2_star1, iv_com2_star2, iv_com2_star3,
							iv_com2_star4, iv_com2_star5);
				}
				break;
			// Row 3 stores into comfort.
			case R.id.activity_newcar_com3_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					comfort = 1;
					tv_com3_startx.setText(comfort + "分");
					setView("1", iv_com3_star1, iv_com3_star2, iv_com3_star3,
							iv_com3_star4, iv_com3_star5);
				}
				break;
			case R.id.activity_newcar_com3_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					comfort = 2;
					tv_com3_startx.setText(comfort + "分");
					setView("2", iv_com3_star1, iv_com3_star2, iv_com3_star3,
							iv_com3_star4, iv_com3_star5);
				}
				break;
			case R.id.activity_newcar_com3_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					comfort = 3;
					tv_com3_startx.setText(comfort + "分");
					setView("3", iv_com3_star1, iv_com3_star2, iv_com3_star3,
							iv_com3_star4, iv_com3_star5);
				}
				break;
			case R.id.activity_newcar_com3_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					comfort = 4;
					tv_com3_startx.setText(comfort + "分");
					setView("4", iv_com3_star1, iv_com3_star2, iv_com3_star3,
							iv_com3_star4, iv_com3_star5);
				}
				break;
			case R.id.activity_newcar_com3_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					comfort = 5;
					tv_com3_startx.setText(comfort + "分");
					setView("5", iv_com3_star1, iv_com3_star2, iv_com3_star3,
							iv_com3_star4, iv_com3_star5);
				}
				break;
			// Row 4 stores into power.
			case R.id.activity_newcar_com4_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					power = 1;
					tv_com4_startx.setText(power + "分");
					setView("1", iv_com4_star1, iv_com4_star2, iv_com4_star3,
							iv_com4_star4, iv_com4_star5);
				}
				break;
			case R.id.activity_newcar_com4_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					power = 2;
					tv_com4_startx.setText(power + "分");
					setView("2", iv_com4_star1, iv_com4_star2, iv_com4_star3,
							iv_com4_star4, iv_com4_star5);
				}
				break;
			case R.id.activity_newcar_com4_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					power = 3;
					tv_com4_startx.setText(power + "分");
					setView("3", iv_com4_star1, iv_com4_star2, iv_com4_star3,
							iv_com4_star4, iv_com4_star5);
				}
				break;
			case R.id.activity_newcar_com4_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					power = 4;
					tv_com4_startx.setText(power + "分");
					setView("4", iv_com4_star1, iv_com4_star2, iv_com4_star3,
							iv_com4_star4, iv_com4_star5);
				}
				break;
			case R.id.activity_newcar_com4_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					power = 5;
					tv_com4_startx.setText(power + "分");
					setView("5", iv_com4_star1, iv_com4_star2, iv_com4_star3,
							iv_com4_star4, iv_com4_star5);
				}
				break;
			// Row 5 stores into facade.
			case R.id.activity_newcar_com5_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					facade = 1;
					tv_com5_startx.setText(facade + "分");
					setView("1", iv_com5_star1, iv_com5_star2, iv_com5_star3,
							iv_com5_star4, iv_com5_star5);
				}
				break;
			case R.id.activity_newcar_com5_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					facade = 2;
					tv_com5_startx.setText(facade + "分");
					setView("2", iv_com5_star1, iv_com5_star2, iv_com5_star3,
							iv_com5_star4, iv_com5_star5);
				}
				break;
			case R.id.activity_newcar_com5_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					facade = 3;
					tv_com5_startx.setText(facade + "分");
					setView("3", iv_com5_star1, iv_com5_star2, iv_com5_star3,
							iv_com5_star4, iv_com5_star5);
				}
				break;
			case R.id.activity_newcar_com5_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					facade = 4;
					tv_com5_startx.setText(facade + "分");
					setView("4", iv_com5_star1, iv_com5_star2, iv_com5_star3,
							iv_com5_star4, iv_com5_star5);
				}
				break;
			case R.id.activity_newcar_com5_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					facade = 5;
					tv_com5_startx.setText(facade + "分");
					setView("5", iv_com5_star1, iv_com5_star2, iv_com5_star3,
							iv_com5_star4, iv_com5_star5);
				}
				break;
			// Row 6 stores into control.
			case R.id.activity_newcar_com6_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					control = 1;
					tv_com6_startx.setText(control + "分");
					setView("1", iv_com6_star1, iv_com6_star2, iv_com6_star3,
							iv_com6_star4, iv_com6_star5);
				}
				break;
			case R.id.activity_newcar_com6_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					control = 2;
					tv_com6_startx.setText(control + "分");
					setView("2", iv_com6_star1, iv_com6_star2, iv_com6_star3,
							iv_com6_star4, iv_com6_star5);
				}
				break;
			case R.id.activity_newcar_com6_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					control = 3;
					tv_com6_startx.setText(control + "分");
					setView("3", iv_com6_star1, iv_com6_star2, iv_com6_star3,
							iv_com6_star4, iv_com6_star5);
				}
				break;
			case R.id.activity_newcar_com6_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					control = 4;
					tv_com6_startx.setText(control + "分");
					setView("4", iv_com6_star1, iv_com6_star2, iv_com6_star3,
							iv_com6_star4, iv_com6_star5);
				}
				break;
			case R.id.activity_newcar_com6_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					control = 5;
					tv_com6_startx.setText(control + "分");
					setView("5", iv_com6_star1, iv_com6_star2, iv_com6_star3,
							iv_com6_star4, iv_com6_star5);
				}
				break;
			// Row 7 stores into oil_wear, the last aspect row.
			case R.id.activity_newcar_com7_star1:
				if (!Utils.isFastDoubleClick()) {
					starNum = 1;
					oil_wear = 1;
					tv_com7_startx.setText(oil_wear + "分");
					setView("1", iv_com7_star1, iv_com7_star2, iv_com7_star3,
							iv_com7_star4, iv_com7_star5);
				}
				break;
			case R.id.activity_newcar_com7_star2:
				if (!Utils.isFastDoubleClick()) {
					starNum = 2;
					oil_wear = 2;
					tv_com7_startx.setText(oil_wear + "分");
					setView("2", iv_com7_star1, iv_com7_star2, iv_com7_star3,
							iv_com7_star4, iv_com7_star5);
				}
				break;
			case R.id.activity_newcar_com7_star3:
				if (!Utils.isFastDoubleClick()) {
					starNum = 3;
					oil_wear = 3;
					tv_com7_startx.setText(oil_wear + "分");
					setView("3", iv_com7_star1, iv_com7_star2, iv_com7_star3,
							iv_com7_star4, iv_com7_star5);
				}
				break;
			case R.id.activity_newcar_com7_star4:
				if (!Utils.isFastDoubleClick()) {
					starNum = 4;
					oil_wear = 4;
					tv_com7_startx.setText(oil_wear + "分");
					setView("4", iv_com7_star1, iv_com7_star2, iv_com7_star3,
							iv_com7_star4, iv_com7_star5);
				}
				break;
			case R.id.activity_newcar_com7_star5:
				if (!Utils.isFastDoubleClick()) {
					starNum = 5;
					oil_wear = 5;
					tv_com7_startx.setText(oil_wear + "分");
					setView("5", iv_com7_star1, iv_com7_star2, iv_com7_star3,
							iv_com7_star4, iv_com7_star5);
				}
				break;
			// Submit: addView sends whatever the seven scores and the text box hold at this
			// moment.
			case R.id.activity_newcar_comment_sure:
				if (!Utils.isFastDoubleClick()) {
					addView();
				}
				break;
			// Ids with no case are ignored.
			default:
				break;
			}
		}

	}

}
