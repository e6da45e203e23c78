/*
 * Shows one car series as three tabs (general, configuration and comments) that swap a fragment
 * into a single container, plus a share action and a favorite action. The series_id and
 * series_name read from the launching intent go into every fragment's arguments and into the share
 * and favorite requests. ViewId holds the selected tab, and each tab's click handler sets it
 * before calling setDefaultFragment, which switches on it. The favorite button runs a worker
 * thread that posts an encoded request and stores the reply in result, then messages the
 * main-thread handler, which parses the reply and updates the icon or shows a toast.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.fragment.NewCarCommentFragment;
import com.lanrotor.fragment.NewCarConfigurationFragment;
import com.lanrotor.fragment.NewCarNormalFragment;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCarSericeDetailActivity extends Activity {
	private ImageButton ib_coll;
	private Button btn_normal, btn_configuration, btn_comment;
	private String url = "";
	/**
	 * Index of the selected tab: 0 general, 1 configuration, 2 comments. It starts at 0, so the
	 * first fragment shown is the general one.
	 */
	private int ViewId = 0;
	private String series_id, series_name;
	private FragmentTransaction transaction;
	private FragmentManager fm;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_sericedetail);
		// The launching intent must carry extras. Both strings are only read here and then reused
		// for the fragments, the share link and the favorite request.
		series_id = getIntent().getExtras().getString("series_id");
		series_name = getIntent().getExtras().getString("series_name");
		init();
		// Runs after init so the views exist. With ViewId still 0 it shows the general tab.
		setDefaultFragment();
	}

	private void init() {
		btn_normal = (Button) findViewById(R.id.newcar_sericedetail_normal);
		btn_configuration = (Button) findViewById(R.id.newcar_sericedetail_configuration);
		btn_comment = (Button) findViewById(R.id.newcar_sericedetail_comment);
		ib_coll = (ImageButton) findViewById(R.id.newcar_sericedetail_coll);

		findViewById(R.id.newcar_sericedetail_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every listener here is gated by Utils.isFastDoubleClick, so a click it reports
				// as a fast repeat does nothing.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		btn_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected is ignored, so its fragment is not
				// rebuilt. ViewId must be set before setDefaultFragment because that method picks
				// the fragment from it.
				if (!Utils.isFastDoubleClick() && ViewId != 0) {
					ViewId = 0;
					// The three buttons form a left, middle and right segment. The selected one
					// gets an orange background with white text, and the others get white
					// drawables with orange text.
					btn_normal.setBackgroundResource(R.drawable.button_left_orange);
					btn_normal.setTextColor(getResources().getColor(R.color.white));
					btn_configuration.setBackgroundResource(R.drawable.button_white_orange);
					btn_configuration.setTextColor(getResources().getColor(R.color.orange));
					btn_comment.setBackgroundResource(R.drawable.button_right_white_orange);
					btn_comment.setTextColor(getResources().getColor(R.color.orange));
					setDefaultFragment();
				}
			}
		});
		btn_configuration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the general tab, but for index 1.
				if (!Utils.isFastDoubleClick() && ViewId != 1) {
					ViewId = 1;
					btn_normal.setBackgroundResource(R.drawable.button_left_white_orange);
					btn_normal.setTextColor(getResources().getColor(R.color.orange));
					btn_configuration.setBackgroundColor(getResources().getColor(R.color.orange));
					btn_configuration.setTextColor(getResources().getColor(R.color.white));
					btn_comment.setBackgroundResource(R.drawable.button_right_white_orange);
					btn_comment.setTextColor(getResources().getColor(R.color.orange));
					setDefaultFragment();
				}
			}
		});
		btn_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the general tab, but for index 2.
				if (!Utils.isFastDoubleClick() && ViewId != 2) {
					ViewId = 2;
					btn_normal.setBackgroundResource(R.drawable.button_left_white_orange);
					btn_normal.setTextColor(getResources().getColor(R.color.orange));
					btn_configuration.setBackgroundResource(R.drawable.button_white_orange);
					btn_configuration.setTextColor(getResources().getColor(R.color.orange));
					btn_comment.setBackgroundResource(R.drawable.button_right_orange);
					btn_comment.setTextColor(getResources().getColor(R.color.white));
					setDefaultFragment();
				}
			}
		});

		findViewById(R.id.newcar_sericedetail_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// An empty UID shows a toast and opens LoginActivity instead of ShareActivity.
					if (YouCheMeApplication.UID.equals("")) {
						Toast.makeText(NewCarSericeDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(NewCarSericeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(NewCarSericeDetailActivity.this, ShareActivity.class);
						intent.putExtra("title", series_name);
						intent.putExtra("content", "");
						// The shared link is built by appending the raw, unencoded series_id.
						intent.putExtra("url", "http://api.carapp.example/appNewCarApi/init/ycmGetModelInfoLists?series_id=" + series_id);
						intent.putExtra("imgurl", "http://pic.carapp.example/");
						startActivity(intent);
					}
				}
			}
		});
		ib_coll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					getGoodSeries();
				}
			}
		});
	}

	/**
	 * Each call creates a new fragment for the current ViewId and gives it a fresh Bundle holding
	 * the same two strings. It then replaces whatever is in the content container. A ViewId
	 * outside 0 to 2 matches no case, so nothing is shown or replaced.
	 */
	private void setDefaultFragment() {
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		switch (ViewId) {
		case 0:
			// Only the general fragment is kept in a field. The configuration and comment
			// fragments are locals.
			mNewCarNormalFragment = new NewCarNormalFragment(this);
			bundle = new Bundle();
			bundle.putString("series_id", series_id);
			bundle.putString("series_name", series_name);
			mNewCarNormalFragment.setArguments(bundle);
			transaction.replace(R.id.newcar_sericedetail_content, mNewCarNormalFragment);
			transaction.commit();
			break;
		case 1:
			NewCarConfigurationFragment mConfigurationFragment = new NewCarConfigurationFragment(this);
			bundle = new Bundle();
			bundle.putString("series_id", series_id);
			bundle.putString("series_name", series_name);
			mConfigurationFragment.setArguments(bundle);
			transaction.replace(R.id.newcar_sericedetail_content, mConfigurationFragment);
			transaction.commit();
			break;
		case 2:
			NewCarCommentFragment mCommentFragment = new NewCarCommentFragment(this);
			bundle = new Bundle();
			bundle.putString("series_id", series_id);
			bundle.putString("series_name", series_name);
			mCommentFragment.setArguments(bundle);
			transaction.replace(R.id.newcar_sericedetail_content, mCommentFragment);
			transaction.commit();
			break;
		}

	}

	/**
	 * Does the network work off the main thread and hands the outcome to handler as message 0
	 * (reply stored) or message 1 (any exception).
	 */
	protected void getGoodSeries() {
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("method", "ycmToGoodSeries");
					// series_id and UID are encoded with DESedeCoder, and each '=' in the encoded
					// text becomes "$$$" before it goes into the JSON body.
					object.put("series_id", DESedeCoder.encode(series_id).replace("=", "$$$"));
					object.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					result = YouchemeNewHttpTools.HttpPostNewCarData(object.toString());
					Log.i("hou", result);
					// This is sent only after result has been assigned, so case 0 in the handler
					// always has a reply string to parse.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Written by the worker thread in getGoodSeries and read only in the handler's case 0.
	 */
	private String result;
	private NewCarNormalFragment mNewCarNormalFragment;

	/**
	 * Created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views and show toasts.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A status of "success" switches to the filled favorite icon. Any other status
					// shows the reply's "data" text. A missing key or invalid JSON throws
					// JSONException, which shows the failure toast instead.
					if ("success".equals(jsonObject.getString("status"))) {
						ib_coll.setImageResource(R.drawable.coll_new_full);
						Toast.makeText(NewCarSericeDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(NewCarSericeDetailActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NewCarSericeDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Reached when the request threw, for example a failed encode or HTTP call, so
				// there is no reply to read.
				Toast.makeText(NewCarSericeDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
}
