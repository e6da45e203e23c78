/*
 * Shows one shop's details for a chosen date: its open time slots, comments, address, distance,
 * rating stars and an image carousel. onCreate reads the shop id, date, order id and weekday from
 * the launching intent, binds the views in init, then addView posts a "ycmGetShopInfo" request on
 * a worker thread. The raw reply is stored in the shared result field, and message 0 to the
 * main-thread handler parses it and fills every list and label. Between onStart and onStop, a
 * scheduled task advances the carousel every five seconds by posting message 1 to the same
 * handler.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoShopCommentAdapter;
import com.lanrotor.adapter.FourBaoShopDetialJontimeAdapter;
import com.lanrotor.adapter.FourBaoShopImageViewPagerAdapter;
import com.lanrotor.bean.FourBaoShopCommentsPerson;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.bean.FourBaoShopJobtimePerson;
import com.lanrotor.bean.FourBaoShopReply;
import com.lanrotor.bean.FourBaoShopUserinfoPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoShopDetialActivity extends BaseActivity {

	private ImageButton ib_back;
	private ListView lv_comments;
	private ListView lv_jobtimes;
	/**
	 * Time slots parsed from the reply's "jobtimes" array. Filled once by the handler and never
	 * cleared.
	 */
	private List<FourBaoShopJobtimePerson> list_jobtimes;
	/**
	 * Image records parsed from "shopimgs", kept index-aligned with list_views so the pager
	 * adapter can pair each record with a page view.
	 */
	private List<FourBaoShopDetialImagePerson> list_shopimgs;
	private List<View> list_views;
	private List<FourBaoShopCommentsPerson> list_comments;
	/**
	 * Raw response text written by the worker thread in addView. The handler reads it only after
	 * message 0 is sent, which happens after the write.
	 */
	private String result;
	private TextView tv_comment_sum;
	private MyProgressDialog mDialog;
	private TextView tv_shop_percent;
	private TextView tv_name;
	private TextView tv_ontime;
	/**
	 * First row of five stars. It mirrors the iv_star row, and the handler sets both rows from the
	 * same score.
	 */
	private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
	private String phone, shop_id, oid, week;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
	private TextView tv_add, tv_dis, tv_score;
	/**
	 * Ratings forwarded to the evaluate screen. They stay "0" until a successful reply overwrites
	 * them from the "shop" object.
	 */
	private String score = "0", environment = "0", quality = "0", attitude = "0";

	private ImageView iv_arow, iv_call;
	private RelativeLayout rl_comments;

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static FourBaoShopDetialActivity act = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_shop_detial);
		act = FourBaoShopDetialActivity.this;

		// Reading stops at the first extra that throws. The exception is swallowed, so any field
		// not yet read stays null.
		try {
			shop_id = this.getIntent().getExtras().getString("shop_id");
			date = this.getIntent().getExtras().getString("date");
			oid = this.getIntent().getExtras().getString("oid");
			week = this.getIntent().getExtras().getString("week");
		} catch (Exception e) {

		}

		// The same dialog is shown before the request and dismissed by the handler or by the
		// worker's catch block.
		mDialog = YouCheMeApplication.getMyProgressDialog(this);

		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points at this instance, so a newer instance
		// that already replaced it keeps its reference.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		list_jobtimes = new ArrayList<FourBaoShopJobtimePerson>();
		list_shopimgs = new ArrayList<FourBaoShopDetialImagePerson>();
		list_views = new ArrayList<View>();
		list_comments = new ArrayList<FourBaoShopCommentsPerson>();
		ib_back = (ImageButton) findViewById(R.id.fourbao_shop_detial_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when Utils.isFastDoubleClick reports a repeated tap, so one fast
				// double tap does not finish twice.
				if (Utils.isFastDoubleClick()) {
					return;
				}
				FourBaoShopDetialActivity.this.finish();
			}
		});

		lv_comments = (ListView) findViewById(R.id.activity_fourbao_shop_detial_comments);
		lv_jobtimes = (ListView) findViewById(R.id.activity_fourbao_shop_detial_jobtimes);
		tv_comment_sum = (TextView) findViewById(R.id.activity_fourbao_shop_detial_comment_sum);
		tv_shop_percent = (TextView) findViewById(R.id.activity_fourbao_shop_detial_shop_percent);
		tv_name = (TextView) findViewById(R.id.activity_fourbao_shop_detial_name);
		tv_ontime = (TextView) findViewById(R.id.activity_fourbao_shop_detial_ontime);

		tv_add = (TextView) findViewById(R.id.fourbao_shop_detial_address);
		tv_dis = (TextView) findViewById(R.id.fourbao_shop_detial_dis);
		tv_score = (TextView) findViewById(R.id.fourbao_shop_detial_score);

		img_star1 = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_star1);
		img_star2 = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_star2);
		img_star3 = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_star3);
		img_star4 = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_star4);
		img_star5 = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_star5);

		iv_star1 = (ImageView) findViewById(R.id.fourbao_shop_detial_star1);
		iv_star2 = (ImageView) findViewById(R.id.fourbao_shop_detial_star2);
		iv_star3 = (ImageView) findViewById(R.id.fourbao_shop_detial_star3);
		iv_star4 = (ImageView) findViewById(R.id.fourbao_shop_detial_star4);
		iv_star5 = (ImageView) findViewById(R.id.fourbao_shop_detial_star5);
		iv_arow = (ImageView) findViewById(R.id.activity_fourbao_shop_detial_arow);
		iv_call = (ImageView) findViewById(R.id.fourbao_shop_detial_call);

		iv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the number taken from the reply's shop "tel" field. Until the reply is
				// parsed, phone still holds its initial value.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		iv_arow.setVisibility(View.GONE);// 没有评论时，改隐藏。还有  下面的evalutae点击也不可点。
		// Tapping this row opens FourBaoShopEvaluateActivity with the shop id and the four rating
		// strings. The handler turns its clickability off when comment_sum is "0".
		rl_comments = (RelativeLayout) findViewById(R.id.activity_fourbao_shop_detial_rl);
		rl_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("shop_id", shop_id);
				intent.putExtra("score", score);
				intent.putExtra("environment", environment);
				intent.putExtra("quality", quality);
				intent.putExtra("attitude", attitude);
				intent.setClass(FourBaoShopDetialActivity.this,
						FourBaoShopEvaluateActivity.class);
				startActivity(intent);
			}
		});

		tv_date = (TextView) findViewById(R.id.fourbao_shop_detial_date);
		// Drops the first five characters of the date and appends the weekday text from the
		// intent.
		tv_date.setText(date.substring(5) + week);

		tv_guide_price = (TextView) findViewById(R.id.activity_fourbao_shop_detial_guide_price);
		vp_image = (ViewPager) findViewById(R.id.activity_fourbao_shop_detial_viewpager);

		vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracking the page the user lands on lets the auto-scroll continue from that page
				// instead of jumping back.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private String date;
	private TextView tv_date;
	private TextView tv_guide_price;
	private ViewPager vp_image;

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}

		// The request runs off the main thread. On any exception the dialog is dismissed and no
		// message is sent, so the handler never parses.
		new Thread() {
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("method", "ycmGetShopInfo");
					// The shop id is passed through DESedeCoder.encode, and each '=' in the
					// encoded text is replaced with "$$$" before it goes into the request.
					param.put("shop_id", ((DESedeCoder.encode(shop_id)).replace("=",
							"$$$")));
					param.put("date", date);

					result = YouchemeFourSHttpTools.HttpPostData(param
							.toString());
					Log.i("hou", "商家详情:" + result);

					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread in a field initializer, so it handles messages there. Message 0
	 * parses the shop reply and message 1 moves the pager to currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				try {
					JSONObject jsonObject1 = new JSONObject(result);

					// Only status "success" is parsed as data. Any other status shows the "data"
					// field as a toast.
					if ("success".equals(jsonObject1.getString("status"))) {

						JSONObject jsonObject2 = new JSONObject(jsonObject1
								.getString("data"));

						// jobtimes
						JSONArray jobtimes = new JSONArray(jsonObject2
								.getString("jobtimes"));

						// Each slot object must carry all eleven keys. A missing key throws
						// JSONException and abandons the rest of the parse.
						for (int i = 0; i < jobtimes.length(); i++) {
							JSONObject item_jobtimes = (JSONObject) jobtimes
									.get(i);

							list_jobtimes.add(new FourBaoShopJobtimePerson(
									item_jobtimes.getString("id"),
									item_jobtimes.getString("shop_id"),
									item_jobtimes.getString("ontime"),
									item_jobtimes.getString("start_time"),
									item_jobtimes.getString("end_time"),
									item_jobtimes.getString("price"),
									item_jobtimes.getString("upnum"),
									item_jobtimes.getString("order_num"),
									item_jobtimes.getString("status"),
									item_jobtimes.getString("day"),
									item_jobtimes.getString("cn_status")));
						}
						// The order id from the intent is passed to the slot adapter alongside the
						// slots.
						FourBaoShopDetialJontimeAdapter jontimeAdapter = new FourBaoShopDetialJontimeAdapter(
								FourBaoShopDetialActivity.this, list_jobtimes,
								oid);
						lv_jobtimes.setAdapter(jontimeAdapter);
						// Called only after the adapter is attached, so the helper works from the
						// populated list.
						Utils.setListViewHeightBasedOnChildren(lv_jobtimes);
						// Shows the reply's guide_price after a fixed "all-day 4S store guide
						// price ￥" prefix.
						tv_guide_price.setText("全天4S店指导价￥"
								+ jsonObject2.getString("guide_price"));
						// The string "0" means no comments: the text reads "No comments yet", the
						// arrow is hidden and the row is made unclickable. Any other value reads
						// "View all N comments" and enables the row.
						if ("0".equals(jsonObject2.getString("comment_sum"))) {
							tv_comment_sum.setText("暂无评论");
							iv_arow.setVisibility(View.GONE);
							rl_comments.setClickable(false);
						} else {
							tv_comment_sum.setText("查看全部"
									+ jsonObject2.getString("comment_sum")
									+ "条评论");
							iv_arow.setVisibility(View.VISIBLE);
							rl_comments.setClickable(true);
						}

						// comments
						JSONArray comments = new JSONArray(jsonObject2
								.getString("comments"));
						for (int i = 0; i < comments.length(); i++) {
							JSONObject item_comments = (JSONObject) comments
									.get(i);

							// Each comment's userInfo and reply are nested objects that must both
							// be present. A comment without them throws and stops parsing here.
							JSONObject userInfo = new JSONObject(item_comments
									.getString("userInfo"));
							JSONObject reply = new JSONObject(item_comments
									.getString("reply"));

							list_comments.add(new FourBaoShopCommentsPerson(
									item_comments.getString("id"),
									item_comments.getString("score"),
									item_comments.getString("content"),
									item_comments.getString("uid"),
									item_comments.getString("shop_id"),
									item_comments.getString("type"),
									item_comments.getString("reply_id"),
									item_comments.getString("create_time"),
									new FourBaoShopUserinfoPerson(userInfo
											.getString("face"), userInfo
											.getString("nickname")),
									new FourBaoShopReply(reply.getString("id"),
											reply.getString("score"), reply
													.getString("content"),
											reply.getString("uid"), reply
													.getString("shop_id"),
											reply.getString("type"), reply
													.getString("reply_id"),
											reply.getString("create_time"))));
						}

						FourBaoShopCommentAdapter CommentAdapter = new FourBaoShopCommentAdapter(
								FourBaoShopDetialActivity.this, list_comments);
						lv_comments.setAdapter(CommentAdapter);
						// Called after the comment adapter is set, as for the slot list.
						Utils.setListViewHeightBasedOnChildren(lv_comments);

						// shop
						JSONObject shop = new JSONObject(jsonObject2
								.getString("shop"));

						phone = shop.getString("tel");
						// shop_id is replaced with the id from the reply. The evaluate-screen
						// click and the pager adapter below read this value.
						shop_id = shop.getString("id");
						tv_name.setText(shop.getString("name"));
						tv_ontime.setText("营业时间：" + shop.getString("ontime"));
						tv_add.setText(shop.getString("address"));
						tv_dis.setText(shop.getString("dis") + "km");
						tv_score.setText("总评分：" + shop.getString("score") + "分");

						// 评论数据
						score = shop.getString("score");
						environment = shop.getString("environment");
						quality = shop.getString("quality");
						attitude = shop.getString("attitude");

						// Stars are chosen by exact string match on "0" to "5". For example, "3"
						// lights stars one to three and leaves four and five unlit in both rows. A
						// value such as "3.5" matches no branch and leaves the stars as they were.
						if ("0".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_unclick);
							iv_star2.setImageResource(R.drawable.star_unclick);
							iv_star3.setImageResource(R.drawable.star_unclick);
							iv_star4.setImageResource(R.drawable.star_unclick);
							iv_star5.setImageResource(R.drawable.star_unclick);

							img_star1.setImageResource(R.drawable.star_unclick);
							img_star2.setImageResource(R.drawable.star_unclick);
							img_star3.setImageResource(R.drawable.star_unclick);
							img_star4.setImageResource(R.drawable.star_unclick);
							img_star5.setImageResource(R.drawable.star_unclick);
						} else if ("1".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_click);
							iv_star2.setImageResource(R.drawable.star_unclick);
							iv_star3.setImageResource(R.drawable.star_unclick);
							iv_star4.setImageResource(R.drawable.star_unclick);
							iv_star5.setImageResource(R.drawable.star_unclick);

							img_star1.setImageResource(R.drawable.star_click);
							img_star2.setImageResource(R.drawable.star_unclick);
							img_star3.setImageResource(R.drawable.star_unclick);
							img_star4.setImageResource(R.drawable.star_unclick);
							img_star5.setImageResource(R.drawable.star_unclick);
						} else if ("2".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_click);
							iv_star2.setImageResource(R.drawable.star_click);
							iv_star3.setImageResource(R.drawable.star_unclick);
							iv_star4.setImageResource(R.drawable.star_unclick);
							iv_star5.setImageResource(R.drawable.star_unclick);

							img_star1.setImageResource(R.drawable.star_click);
							img_star2.setImageResource(R.drawable.star_click);
							img_star3.setImageResource(R.drawable.star_unclick);
							img_star4.setImageResource(R.drawable.star_unclick);
							img_star5.setImageResource(R.drawable.star_unclick);
						} else if ("3".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_click);
							iv_star2.setImageResource(R.drawable.star_click);
							iv_star3.setImageResource(R.drawable.star_click);
							iv_star4.setImageResource(R.drawable.star_unclick);
							iv_star5.setImageResource(R.drawable.star_unclick);

							img_star1.setImageResource(R.drawable.star_click);
							img_star2.setImageResource(R.drawable.star_click);
							img_star3.setImageResource(R.drawable.star_click);
							img_star4.setImageResource(R.drawable.star_unclick);
							img_star5.setImageResource(R.drawable.star_unclick);
						} else if ("4".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_click);
							iv_star2.setImageResource(R.drawable.star_click);
							iv_star3.setImageResource(R.drawable.star_click);
							iv_star4.setImageResource(R.drawable.star_click);
							iv_star5.setImageResource(R.drawable.star_unclick);

							img_star1.setImageResource(R.drawable.star_click);
							img_star2.setImageResource(R.drawable.star_click);
							img_star3.setImageResource(R.drawable.star_click);
							img_star4.setImageResource(R.drawable.star_click);
							img_star5.setImageResource(R.drawable.star_unclick);
						} else if ("5".equals(shop.getString("score"))) {
							iv_star1.setImageResource(R.drawable.star_click);
							iv_star2.setImageResource(R.drawable.star_click);
							iv_star3.setImageResource(R.drawable.star_click);
							iv_star4.setImageResource(R.drawable.star_click);
							iv_star5.setImageResource(R.drawable.star_click);

							img_star1.setImageResource(R.drawable.star_click);
							img_star2.setImageResource(R.drawable.star_click);
							img_star3.setImageResource(R.drawable.star_click);
							img_star4.setImageResource(R.drawable.star_click);
							img_star5.setImageResource(R.drawable.star_click);
						}

						// shop_percent comes from the top-level data object, not from "shop".
						tv_shop_percent.setText(jsonObject2
								.getString("shop_percent"));

						// shopimgs
						JSONArray shopimgs = new JSONArray(jsonObject2
								.getString("shopimgs"));

						for (int i = 0; i < shopimgs.length(); i++) {
							JSONObject item_shopimgs = (JSONObject) shopimgs
									.get(i);

							list_shopimgs
									.add(new FourBaoShopDetialImagePerson(
											item_shopimgs.getString("id"),
											item_shopimgs.getString("sid"),
											item_shopimgs.getString("pic")));

							// One page view is inflated per image record, so list_views and
							// list_shopimgs grow in step and have equal length.
							View view = getLayoutInflater().inflate(
									R.layout.item_fourbao_shop_detial_image,
									null);
							list_views.add(view);
						}
						// The pager adapter receives the reply's shop id and the string "0" along
						// with the paired views and records.
						vp_image.setAdapter(new FourBaoShopImageViewPagerAdapter(
								list_views, FourBaoShopDetialActivity.this,
								list_shopimgs, shop_id, "0"));
						
					} else {
						
						Toast.makeText(FourBaoShopDetialActivity.this,
								jsonObject1.getString("data"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try block, so the dialog closes after success, after an error
				// status and after a JSONException.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			case 1:
				// Runs on the main thread, because ScrollTask computes currentItem on its
				// scheduler thread and only posts this message.
				vp_image.setCurrentItem(currentItem);
				break;
			}
		};
	};

	/**
	 * Recreated on each onStart, because a shut-down executor cannot accept new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private int currentItem = 0;

	@Override
	protected void onStart() {
		// The first tick comes five seconds after start, then every five seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		// Shutdown stops further ticks while the screen is hidden, and the next onStart creates a
		// fresh scheduler.
		super.onStop();
	}

	/**
	 * 切换图片
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Locks on the pager object while reading and advancing currentItem.
			synchronized (vp_image) {
				System.out.println("currentItem: " + currentItem);
				// 图片未加载时跳过，避免除以零导致定时任务终止
				if (list_shopimgs.size() == 0) {
					return;
				}
				// Wraps to the first image after the last one. For example, with three images and
				// currentItem 2, (2 + 1) % 3 gives 0.
				currentItem = (currentItem + 1) % list_shopimgs.size();
				// Posts to the handler rather than touching the pager here, since view changes
				// must happen on the main thread.
				handler.sendEmptyMessage(1);
			}    
		}
	}

}
