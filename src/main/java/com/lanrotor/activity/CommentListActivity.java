/*
 * Loads and shows the comment list for one shop or one product, whose id and kind arrive as intent
 * extras. init binds the views and calls addView, which shows the progress dialog and posts a JSON
 * request on a worker thread. The raw reply lands in the result field, and message 0 tells the
 * main-thread handler to parse it. Parsing fills list and sets star and the count texts, then
 * message 1 lights the star icons through setStar and attaches a CommentAdapter before closing the
 * dialog. Every path out of the parse, failure included, dismisses the dialog.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.CommentAdapter;
import com.lanrotor.bean.CommentPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {

	private ListView mListView;
	private CommentAdapter adapter;
	private List<CommentPerson> list;
	private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
	private TextView tx_starall, tx_comment;
	private MyProgressDialog mDialog;
	/**
	 * Average rating as a whole number. It starts at 1, is replaced from the reply's totalstar
	 * field, and is read by setStar to pick how many icons are lit.
	 */
	private int star = 1;

	/**
	 * result holds the raw reply handed from the worker thread to the handler; id and type come
	 * from the intent and decide which key the request sends.
	 */
	private String result = "", id = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evalucation);
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	private void init() {

		// Both extras are read unchecked. type is expected to be shop or goods; any other value
		// sends a request with only the method key and no id.
		id = getIntent().getExtras().getString("id");
		type = getIntent().getExtras().getString("type");
		mListView = (ListView) findViewById(R.id.comment_listview);
		img_star1 = (ImageView) findViewById(R.id.comment_star1);
		img_star2 = (ImageView) findViewById(R.id.comment_star2);
		img_star3 = (ImageView) findViewById(R.id.comment_star3);
		img_star4 = (ImageView) findViewById(R.id.comment_star4);
		img_star5 = (ImageView) findViewById(R.id.comment_star5);
		tx_starall = (TextView) findViewById(R.id.comment_starall);
		tx_comment = (TextView) findViewById(R.id.comment_comment);

		findViewById(R.id.comment_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		addView();

	}

	private void addView() {

		if (mDialog != null) {

			mDialog.show();
		}
		// A fresh list is created before the worker starts, and the handler appends to it on the
		// main thread, so each call to addView starts from empty.
		list = new ArrayList<CommentPerson>();
		new Thread() {

			public void run() {

				JSONObject json = new JSONObject();
				try {

					json.put("method", "ycmUserCommentListData");
					// The id is sent as sid for a shop and as gid for a product. It is encoded
					// with DESedeCoder and every "=" is replaced by "$$$" before it goes into the
					// JSON.
					if (type.equals("shop")) {

						json.put("sid",
								DESedeCoder.encode(id).replace("=", "$$$"));
					} else if (type.equals("goods")) {

						json.put("gid",
								DESedeCoder.encode(id).replace("=", "$$$"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs on the worker thread; the handler reads result only after message 0
				// arrives.
				result = YouchemeNewHttpTools.HttpPostData(json.toString());
				handler.sendEmptyMessage(0);
			};

		}.start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				try {
					JSONObject json = new JSONObject(result);
					Log.e("hou", result);
					// Any status other than success shows the data field as a toast and stops
					// there. A reply that is not valid JSON lands in the catch and only closes the
					// dialog.
					if (json.getString("status").equals("success")) {

						JSONObject jsonObject = new JSONObject(
								json.getString("data"));
						// totalstar must be an integer string. For "4", star becomes 4, the text
						// reads 4.0 plus the unit suffix, and setStar lights four icons.
						star = Integer.valueOf(jsonObject
								.getString("totalstar"));
						tx_starall.setText(star + ".0分");
						tx_comment.setText(jsonObject.getString("commentCount")
								+ "人评价");
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("comment"));
						JSONObject item = null;
						for (int i = 0; i < jsonArray.length(); i++) {

							item = (JSONObject) jsonArray.get(i);
							// Each array entry must carry all eleven keys, or getString throws and
							// the whole parse ends in the catch with nothing shown.
							list.add(new CommentPerson(item.getString("id"),
									item.getString("oid"), item
											.getString("gid"), item
											.getString("sid"), item
											.getString("content"), item
											.getString("star"), item
											.getString("uid"), item
											.getString("nickname"), item
											.getString("face"), item
											.getString("name"), item
											.getString("create_time")));

						}
						// Rendering is posted as a second message instead of done inline, so the
						// adapter is built only after the loop has filled list.
						handler.sendEmptyMessage(1);

					} else {
						if (mDialog != null) {

							mDialog.dismiss();
						}
						Toast.makeText(CommentListActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {

						mDialog.dismiss();
					}
				}

				break;
			case 1:

				setStar();
				adapter = new CommentAdapter(CommentListActivity.this, list);
				mListView.setAdapter(adapter);
				if (mDialog != null) {

					mDialog.dismiss();
				}
				break;
			}
		}

	};

	/**
	 * Lights the star icons up to the star value and shows the rest as unlit. A value outside 1 to
	 * 5 matches no case and leaves the icons as they were.
	 */
	protected void setStar() {

		switch (star) {
		case 1:

			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_unclick);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_click);
			break;

		}
	}

}
