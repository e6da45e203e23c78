/*
 * Shows the new-car home screen: a banner carousel with dot indicators above a car list, plus
 * buttons that open other new-car screens. addView fetches the data on a worker thread, stores the
 * raw text in result and sends message 0, and the handler then parses it on the main thread.
 * Parsing fills list_image and list_car, builds one carousel page per banner and the dots, and
 * binds the list. Auto-play threads send message 1 every 3 seconds to advance the carousel.
 * isPlay, playGeneration and NUM are shared by those threads, the handler and the lifecycle
 * methods, and they control when a loop runs and stops.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.NewCarBuyCarlistAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.NewCarBuyCarlistPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新车买
 */
public class NewCarBuyActivity extends BaseActivity {

	private WindowManager wm;

	/**
	 * Set by the loader thread before it sends message 0, and read only by handler case 0.
	 */
	private String result;

	private ViewPager vp_imag;
	private RadioGroup rg_dian;
	private ListView lv_car;

	/**
	 * Holds one inflated page per banner URL, in the same order as list_image.
	 */
	private List<View> list_view;// viewpager条目
	private List<String> list_image;// 轮播图片
	private List<NewCarBuyCarlistPerson> list_car;

	// 获取当前屏幕的密度
	private DisplayMetrics dm;

	private ImageLoader imageLoader;

	private MyProgressDialog mDialog;

	/**
	 * Read by the auto-play threads and by handler case 1, and cleared in onPause, so it is
	 * volatile.
	 */
	private volatile boolean isPlay = false;
	// Each started auto-play loop keeps running only while it is the newest one.
	private volatile int playGeneration = 0;
	/**
	 * While true, onResume does not start a loop, because getViewPager starts the first one once
	 * the data has arrived.
	 */
	private boolean isFirst = true;
	/**
	 * Index of the current carousel page, shared by handler case 1, onPageSelected and
	 * setdianView.
	 */
	private int NUM = 0;

	/**
	 * Created on the main thread, so both messages are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Expects "status" and a "data" string that holds a "banners" array of image
					// URLs and a "carLists" array of car objects.
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						JSONObject jsonObject = new JSONObject(
								object.getString("data"));
						JSONArray banners_array = new JSONArray(
								jsonObject.getString("banners"));
						for (int i = 0; i < banners_array.length(); i++) {
							list_image.add(banners_array.get(i).toString());
						}
						// The pages are built first and the dots are then drawn from list_image,
						// with NUM marking the highlighted dot.
						getViewPager();
						setdianView();
						JSONArray carLists_array = new JSONArray(
								jsonObject.getString("carLists"));
						for (int i = 0; i < carLists_array.length(); i++) {
							JSONObject item_car = (JSONObject) carLists_array
									.get(i);
							list_car.add(new NewCarBuyCarlistPerson(item_car
									.getString("model_id"), item_car
									.getString("model_logo"), item_car
									.getString("model_name"), item_car
									.getString("model_price"), item_car
									.getString("ycmdownprice"), item_car
									.getString("series_name")));
						}
						lv_car.setAdapter(new NewCarBuyCarlistAdapter(
								NewCarBuyActivity.this, list_car, wm
										.getDefaultDisplay().getWidth()));
						Utils.setListViewHeightBasedOnChildren(lv_car);
					} else {
						// On failure, "data" holds the message shown to the user.
						Toast.makeText(NewCarBuyActivity.this,
								object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and a caught JSONException, so the dialog does not stay
				// open when parsing fails.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1: // 轮播到下一页
				if (isPlay) {
					try {
						// Wraps around to the start, so with 3 pages NUM goes 0, 1, 2, 0.
						if (NUM == list_view.size() - 1) {
							NUM = 0;
						} else {
							NUM++;
						}
						vp_imag.setCurrentItem(NUM);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_buy);

		// Must exist before addView, which shows it, and before handler case 0, which dismisses
		// it.
		mDialog = MyProgressDialog.createDialog(this);

		imageLoader = YouCheMeApplication.initImageLoader(this);
		list_view = new ArrayList<View>();
		list_image = new ArrayList<String>();
		list_car = new ArrayList<NewCarBuyCarlistPerson>();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// init must run before addView, because handler case 0 uses vp_imag and lv_car, which init
		// looks up.
		init();
		addView();
	}

	private void init() {
		isFirst = true;
		findViewById(R.id.newcar_buy_back).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});

		vp_imag = (ViewPager) findViewById(R.id.newcar_buy_viewpager);
		rg_dian = (RadioGroup) findViewById(R.id.newcar_buy_radio);

		lv_car = (ListView) findViewById(R.id.newcar_buy_carlist);

		findViewById(R.id.newcar_buy_query).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarQueryActivity.class);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.newcar_buy_condition).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarConditionActivity.class);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.newcar_buy_brand).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarBrandActivity.class);
							intent.putExtra("title", "品牌找车");
							intent.putExtra("flag", "0");
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.newcar_buy_intention).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarIntentionActivity.class);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.newcar_buy_hot).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarHotActivity.class);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.newcar_buy_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(NewCarBuyActivity.this,
									NewCarMoreActivity.class);
							startActivity(intent);
						}
					}
				});
	}


	/**
	 * 加载新车首页数据
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The HTTP call runs off the main thread. Only a JSONException from building the request
		// is caught, and message 0 is sent only after result is assigned.
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmGetIndex");

					result = YouchemeNewHttpTools.HttpPostNewCarData(jsonObject.toString());
					Log.i("hou", "新车首页：" + result);

					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 获取viewpager
	 */
	public void getViewPager() {
		for (int i = 0; i < list_image.size(); i++) {
			View view = LayoutInflater.from(NewCarBuyActivity.this).inflate(
					R.layout.item_homepage_gridview, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.item_homepage_imageview);

			// The image loads asynchronously into the page's ImageView, using the shared
			// application options.
			imageLoader.displayImage(
					list_image.get(i),
					img,
					YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);

			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});

			list_view.add(view);
		}
		vp_imag.setAdapter(new ViewPagerAdapter(list_view,
				NewCarBuyActivity.this));

		// isPlay is set before the loop starts, so the loop's condition is true on its first
		// check.
		isPlay = true;
		playViewPager();

		// Advances the carousel at once without waiting for the first 3-second tick, so with 3
		// pages it moves from page 0 to page 1.
		handler.sendEmptyMessage(1);

		vp_imag.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Manual swipes update NUM, so the next auto-advance continues from the page on
				// screen.
				NUM = arg0;
				setdianView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * viewpager 轮播
	 */
	private void playViewPager() {
		// Taking a new number makes every older loop fail its generation check, so only this loop
		// keeps posting.
		final int generation = ++playGeneration;
		new Thread() {
			public void run() {
				// Posts one advance every 3000 ms. Clearing isPlay in onPause ends the loop after
				// its current sleep, and starting a newer loop ends this one the same way.
				while (isPlay && generation == playGeneration) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Checks again after the sleep, so a loop that a newer one replaced during its
					// sleep posts nothing more.
					if (generation == playGeneration) {
						handler.sendEmptyMessage(1);
					}
				}
			};
		}.start();
	}

	/**
	 * 制作下标
	 */

	public void setdianView() {
		// With no banners, no dots are drawn and the existing ones are left in place.
		if (!(list_image.size() == 0)) {
			if (rg_dian != null) {
				rg_dian.removeAllViews();
			}
			for (int i = 0; i < list_image.size(); i++) {
				RadioButton btn_dian = new RadioButton(NewCarBuyActivity.this);
				btn_dian.setButtonDrawable(android.R.color.transparent);
				// The sizes are in pixels: a 15x15 dot with a 5-pixel gap on its right.
				RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(15,
						15);
				param.setMargins(0, 0, 5, 0);
				if (NUM == i) {
					btn_dian.setBackgroundResource(R.drawable.bg_orange_cir);
				} else {
					btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
				}
				// Each dot's id equals its page index.
				btn_dian.setId(i);
				btn_dian.setClickable(false);
				rg_dian.addView(btn_dian, param);
			}
		}
	}

	public void onResume() {
		super.onResume();
		isPlay = true;
		// Later resumes start a fresh loop. Any loop still sleeping from before the pause sees the
		// new generation and exits.
		if (!isFirst) {
			playViewPager();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing isPlay stops the running loop after its current sleep and makes handler case 1
		// ignore messages already queued.
		isPlay = false;
		isFirst = false;
	}
}
