/*
 * Shows a list of service shops for one chosen day, fetched from a server, with a date strip on
 * top and three filters below: area, time slot and sort order. The date pager, the two side
 * buttons, the filter popups and a date returned from another screen each update a filter field
 * (time, area_id, timezone or filter_option) and then call addView. addView clears the shop list
 * and posts a JSON request on a background thread. The thread stores the reply in the field result
 * and signals the handler, which runs on the UI thread. The handler builds the date pages while
 * list_time is still empty, rebuilds the shop adapter and the area list, and dismisses the
 * progress dialog. The run field lets at most one request be in flight and queues at most one
 * follow-up request.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoShopDialogAdapter;
import com.lanrotor.adapter.FourBaoShopsAdapter;
import com.lanrotor.adapter.FourBaoViewPagerAdapter;
import com.lanrotor.bean.FourBaoDatePerson;
import com.lanrotor.bean.FourBaoShopAreaPerson;
import com.lanrotor.bean.FourBaoShopJobtimePerson;
import com.lanrotor.bean.FourBaoShopsPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FourBaoShopActivity extends BaseActivity {
	private ImageButton ib_back;
	/**
	 * Screen height in pixels, read in onCreate. showPopupWindow sizes each popup to 8/9 of this
	 * value.
	 */
	private int height = 0;
	// 顶部
	private TextView tv_left_time, tv_left_week, tv_left_money, tv_right_time, tv_right_week, tv_right_money;
	private ViewPager vp_time;

	/**
	 * Dates for the pager, filled only while the list is empty, from the first successful reply's
	 * timelist. Index i matches ViewPager page i and list_view entry i.
	 */
	private List<FourBaoDatePerson> list_time = new ArrayList<FourBaoDatePerson>();
	private List<FourBaoShopsPerson> list_shop = new ArrayList<FourBaoShopsPerson>();
	/**
	 * The handler replaces this with a new list for each shop, so each FourBaoShopsPerson holds
	 * its own jobtime list.
	 */
	private List<FourBaoShopJobtimePerson> list_jobtime = new ArrayList<FourBaoShopJobtimePerson>();
	/**
	 * Shared by the time-slot popup and the sort popup. Each of their click listeners clears and
	 * refills it before showing the popup.
	 */
	private List<FourBaoShopAreaPerson> list_bottom = new ArrayList<FourBaoShopAreaPerson>();//下面筛选内容
	private List<FourBaoShopAreaPerson> list_area = new ArrayList<FourBaoShopAreaPerson>();//城区
	private List<View> list_view = new ArrayList<View>();//ViewPager内容
	private FourBaoViewPagerAdapter viewPagerAdapter;
	/**
	 * Page last reported by onPageScrolled, or set by the handler after it builds the pages. The
	 * side buttons step from this value.
	 */
	private int vp_position = 0;

	/**
	 * Which popup was opened last: 0 for area, 1 for time slot, 2 for sort order.
	 */
	private int state = 0;
	/**
	 * 0 means idle, 1 means a request is in flight, 2 means a request is in flight and another one
	 * is wanted after it.
	 */
	private int run = 0;
	/**
	 * Day string sent as "time". It stays empty until the handler picks a starting page or the
	 * pager settles on a page.
	 */
	private String time = "";
	private String week = "";
	/**
	 * Both start at "1", the first entry of their popups. Picking the entry at position p stores
	 * p+1, so p=2 becomes "3".
	 */
	private String filter_option = "1";
	private String timezone = "1";
	/**
	 * Sent as an empty string until an area is picked in the area popup.
	 */
	private String area_id = "";
	/**
	 * Written by the worker thread and read by the handler after message 0.
	 */
	private String result = "";
	private String oid = "";
	private String plan_id = "";
	private String car_id = "";
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_shop);
		act = this;
		// Read before any popup can open, because showPopupWindow depends on it for the popup
		// height.
		height = getWindowManager().getDefaultDisplay().getHeight();
		mDialog = MyProgressDialog.createDialog(this);
		// init must run before addView, because addView reads lv_shop, which init assigns.
		init();
		// The first request goes out with time empty. Its reply supplies the timelist that builds
		// the date pages.
		addView();
	}

	@Override
	protected void onDestroy() {
		// Clears act only while it still points to this instance, so a newer instance that set act
		// in its own onCreate keeps it.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		try {
			// If there are no extras, the exception is swallowed and all three fields stay "". A
			// missing key gives null, and the + "" turns it into the text "null".
			oid = getIntent().getExtras().getString("oid") + "";
			car_id = getIntent().getExtras().getString("car_id") + "";
			plan_id = getIntent().getExtras().getString("plan_id") + "";
		} catch (Exception e1) {
		}
		ib_back = (ImageButton) findViewById(R.id.fourbao_shop_back);
		tv_left_time = (TextView) findViewById(R.id.fourbao_shop_left_time);
		tv_left_week = (TextView) findViewById(R.id.fourbao_shop_left_week);
		tv_left_money = (TextView) findViewById(R.id.fourbao_shop_left_money);
		tv_right_time = (TextView) findViewById(R.id.fourbao_shop_right_time);
		tv_right_week = (TextView) findViewById(R.id.fourbao_shop_right_week);
		tv_right_money = (TextView) findViewById(R.id.fourbao_shop_right_money);
		
		ib_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});

		vp_time = (ViewPager) findViewById(R.id.fourbao_shop_viewpager);
		vp_time.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
			}
			// This fires many times during one drag; addView runs once the pager settles. The run
			// flag lets only one request go out until the handler resets it.
			public void onPageScrolled(int position, float arg1, int arg2) {

				// While dragging, position is the leftmost page on screen, so the side labels
				// change during the drag.
				vp_position = position;
				// The first page has no left neighbour, so the left labels are blanked.
				// substring(5) drops the first five characters of each day string.
				if (position == 0) {
					tv_left_week.setText("");
					tv_left_time.setText("");
					tv_left_money.setText("");

					tv_right_week.setText(list_time.get(position + 1).getWeekends());
					tv_right_time.setText(list_time.get(position + 1).getDay().substring(5));
					tv_right_money.setText("￥" + list_time.get(position + 1).getPrice());

				}
				else if (position == list_time.size()-1) {
					tv_left_week.setText(list_time.get(position - 1).getWeekends());
					tv_left_time.setText(list_time.get(position - 1).getDay().substring(5));
					tv_left_money.setText("￥" + list_time.get(position - 1).getPrice());

					tv_right_week.setText("");
					tv_right_time.setText("");
					tv_right_money.setText("");
				} else {
					tv_left_week.setText(list_time.get(position - 1).getWeekends());
					tv_left_time.setText(list_time.get(position - 1).getDay().substring(5));
					tv_left_money.setText("￥" + list_time.get(position - 1).getPrice());

					tv_right_week.setText(list_time.get(position + 1).getWeekends());
					tv_right_time.setText(list_time.get(position + 1).getDay().substring(5));
					tv_right_money.setText("￥" + list_time.get(position + 1).getPrice());
				}

				// Once the pager settles, the selected page's day becomes the date sent with the next
				// shop request.
				if (arg2 == 0) {
					time = list_time.get(position).getDay();
					addView();
				}
			}
			public void onPageScrollStateChanged(int arg0) {}
		});

		// 顶部两边按钮
		findViewById(R.id.fourbao_shop_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// setCurrentItem makes the pager scroll, and onPageScrolled then updates the
				// labels and sends a new request.
				if (vp_position != 0) {
					vp_time.setCurrentItem(vp_position - 1);
				}
			}
		});
		findViewById(R.id.fourbao_shop_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Moves forward only while a next page exists. For example, with 7 dates the
				// button does nothing on page 6.
				if (vp_position + 1 < list_time.size()) {
					vp_time.setCurrentItem(vp_position + 1);
				}
			}
		});

		lv_shop = (ListView) findViewById(R.id.fourbao_shop_listview);

		// 筛选
		ll_bottom = (LinearLayout) findViewById(R.id.fourbao_shop_ll2);
		ll_area = (LinearLayout) findViewById(R.id.fourbao_shop_ll_area);
		tv_cityname = (TextView) findViewById(R.id.fourbao_shop_city);
		ll_area.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The area popup shows list_area, which only the handler fills, from the "areas"
				// field of a successful reply. Before that the popup is empty.
				state = 0;
				showPopupWindow(ll_bottom, list_area, tv_cityname, state);
			}
		});
		ll_distance = (LinearLayout) findViewById(R.id.fourbao_shop_ll_distance);
		tv_distance = (TextView) findViewById(R.id.fourbao_shop_nearest);
		ll_distance.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				state = 2;
				// The ids "1" to "3" line up with position+1, which the click listener stores in
				// filter_option.
				list_bottom.clear();
				list_bottom.add(new FourBaoShopAreaPerson("1", "离我最近"));
				list_bottom.add(new FourBaoShopAreaPerson("2", "评价最高"));
				list_bottom.add(new FourBaoShopAreaPerson("3", "价格最低"));
				showPopupWindow(ll_bottom, list_bottom, tv_distance, state);
			}
		});
		ll_time = (LinearLayout) findViewById(R.id.fourbao_shop_ll_time);
		tv_time = (TextView) findViewById(R.id.fourbao_shop_time);
		ll_time.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				state = 1;
				list_bottom.clear();
				list_bottom.add(new FourBaoShopAreaPerson("1", "全部时段"));
				list_bottom.add(new FourBaoShopAreaPerson("2", "9:00-13:00"));
				list_bottom.add(new FourBaoShopAreaPerson("3", "13:00-17:00"));
				list_bottom.add(new FourBaoShopAreaPerson("4", "17:00-21:00"));
				showPopupWindow(ll_bottom, list_bottom, tv_time, state);
			}
		});
	}

	/**
	 * Empties list_shop and list_jobtime and tells the current adapter, so the old shops disappear
	 * while the new request loads.
	 */
	private void addView() {
		list_jobtime.clear();
		list_shop.clear();
		// The adapter is null until the first successful reply. After that it is the
		// FourBaoShopsAdapter the handler set.
		if (lv_shop.getAdapter() != null) {
			((FourBaoShopsAdapter) lv_shop.getAdapter()).notifyDataSetChanged();
		}
		if (mDialog != null) {
			mDialog.show();
		}
		// run is 1 while a request is in flight. A call made during that time clears the lists,
		// shows the dialog and sets run to 2, so the handler sends the request again with the
		// filters chosen meanwhile.
		if (run == 0) {
			run = 1;
			new Thread() {
				public void run() {
					try {
						JSONObject object = new JSONObject();
						object.put("method", "getfoursShop");
						// car_id is DESede-encoded and each "=" is replaced with "$$$". For
						// example, an encoded value ending in "==" ends in "$$$$$$".
						object.put("car_id", DESedeCoder.encode(car_id).replace("=", "$$$"));
						object.put("time", time);
						object.put("lng", YouCheMeApplication.lng);
						object.put("lat", YouCheMeApplication.lat);
						object.put("filter_option", filter_option);
						object.put("timezone", timezone);
						object.put("area_id", area_id);
						object.put("plan_id", plan_id);
						// Blocks this worker thread until the server replies or the call throws.
						result = YouchemeFourSHttpTools.HttpPostData(object.toString());
						Log.e("hou", "4s店列表：" + result);
						// The result is handed to the UI thread through the field result. On an
						// exception the result is emptied and the same message is sent, so the
						// handler still dismisses the dialog and resets run.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						result = "";
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			run = 2;
		}
	}

	private TextView tv_distance;

	private TextView tv_time;

	private LinearLayout ll_time;

	private ListView lv_shop;

	private TextView tv_cityname;

	private LinearLayout ll_area;

	private LinearLayout ll_distance;

	private LinearLayout ll_bottom;

	/**
	 * Created as a field while the activity is built on the UI thread, so handleMessage runs on
	 * that thread and may touch views. Only message 0 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				JSONObject jObject;
				try {
					// An empty or non-JSON result throws here and is caught below. The dialog is
					// still dismissed and run is still reset.
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						jObject = new JSONObject(object.getString("data"));
						
						JSONObject timelist = new JSONObject(jObject.getString("timelist"));
						JSONObject timeObject = null;
						// 日期顶部
						if (list_time.size() == 0) {
							// Keys "0" to "6" are read in order, and a missing key is skipped, so
							// later days move down. For example, keys 0, 1 and 3 give three pages,
							// with key 3 at index 2.
							if (timelist.has("0")) {
								timeObject = new JSONObject(timelist.getString("0"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("1")) {
								timeObject = new JSONObject(timelist.getString("1"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("2")) {
								timeObject = new JSONObject(timelist.getString("2"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("3")) {
								timeObject = new JSONObject(timelist.getString("3"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("4")) {
								timeObject = new JSONObject(timelist.getString("4"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("5")) {
								timeObject = new JSONObject(timelist.getString("5"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}
							if (timelist.has("6")) {
								timeObject = new JSONObject(timelist.getString("6"));
								list_time.add(new FourBaoDatePerson(timeObject.getString("weekends"), timeObject.getString("date"), timeObject.getString("price")));
							}

							// One page is inflated per date, in the same order as list_time.
							for (int i = 0; i < list_time.size(); i++) {
								View v = getLayoutInflater().inflate(R.layout.item_fourbao_shop_viewpager, null);
								TextView tv_time = (TextView) v.findViewById(R.id.fourbao_shop_viewpager_time);
								TextView tv_week = (TextView) v.findViewById(R.id.fourbao_shop_viewpager_week);
								TextView tv_money = (TextView) v.findViewById(R.id.fourbao_shop_viewpager_money);
								tv_time.setText(list_time.get(i).getDay().toString().substring(5));
								tv_week.setText(list_time.get(i).getWeekends().toString());
								tv_money.setText("￥" + list_time.get(i).getPrice().toString());
								list_view.add(v);
							}

							// The adapter receives the plan_id, area_id and time values as they
							// are at this moment.
							viewPagerAdapter = new FourBaoViewPagerAdapter(list_view,FourBaoShopActivity.this,plan_id,area_id,time);
							vp_time.setAdapter(viewPagerAdapter);

							// If is_today is "0", the pager opens on index 1, with indices 0 and 2
							// shown as neighbours. Otherwise it opens on index 0.
							if ("0".equals(timelist.getString("is_today"))) {
								vp_time.setCurrentItem(1);
								vp_position = 1;
								tv_left_week.setText(list_time.get(0).getWeekends());
								tv_left_time.setText(list_time.get(0).getDay().substring(5));
								tv_left_money.setText("￥" + list_time.get(0).getPrice());

								tv_right_week.setText(list_time.get(2).getWeekends());
								tv_right_time.setText(list_time.get(2).getDay().substring(5));
								tv_right_money.setText("￥" + list_time.get(2).getPrice());
								time = list_time.get(1).getDay();
							} else {
								tv_left_week.setText("");
								tv_left_time.setText("");
								tv_left_money.setText("");
								tv_right_week.setText(list_time.get(1).getWeekends());
								tv_right_time.setText(list_time.get(1).getDay().substring(5));
								tv_right_money.setText("￥" + list_time.get(1).getPrice());

								vp_time.setCurrentItem(0);
								time = list_time.get(0).getDay();
								vp_position = 0;
							}
						}
						
						// The shops are rebuilt from every successful reply. addView emptied
						// list_shop beforehand.
						JSONArray shops = new JSONArray(jObject.getString("shops"));
						JSONObject shop = null;
						JSONObject jobtime = null;
						for (int i = 0; i < shops.length(); i++) {
							shop = (JSONObject) shops.get(i);
							// Each shop gets a new list_jobtime, filled from that shop's jobtime
							// array.
							JSONArray jobtimes = new JSONArray(shop.getString("jobtime"));
							list_jobtime = new ArrayList<FourBaoShopJobtimePerson>();
							for (int j = 0; j < jobtimes.length(); j++) {
								jobtime = (JSONObject) jobtimes.get(j);
								list_jobtime.add(new FourBaoShopJobtimePerson(jobtime.getString("id"), jobtime.getString("shop_id"), jobtime.getString("ontime"), jobtime.getString("start_time"),
										jobtime.getString("end_time"), jobtime.getString("price"), jobtime.getString("upnum"), jobtime.getString("order_num"), jobtime.getString("status"),
										jobtime.getString("day"), jobtime.getString("cn_status")));
							}
							list_shop.add(new FourBaoShopsPerson(shop.getString("id"), shop.getString("uid"), shop.getString("weixin_id"), shop.getString("logo"), shop.getString("name"), shop
									.getString("address"), shop.getString("lng"), shop.getString("lat"), shop.getString("ontime"), shop.getString("tel"), shop.getString("score"), shop
									.getString("environment"), shop.getString("quality"), shop.getString("attitude"), shop.getString("imgs"), shop.getString("for_brand"), shop
									.getString("for_car_model"), shop.getString("area_id"), shop.getString("dis"), list_jobtime));
						}
						// A new adapter is set on each reply. It gets oid and the current time.
						FourBaoShopsAdapter adapter = new FourBaoShopsAdapter(FourBaoShopActivity.this, list_shop, oid, time, week);
						lv_shop.setAdapter(adapter);
						
						JSONArray jsonArray = new JSONArray(jObject.getString("areas"));
						JSONObject job = null;
						// The area list is replaced on each successful reply, so the area popup
						// always shows the latest areas.
						list_area.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							job = (JSONObject) jsonArray.get(i);
							list_area.add(new FourBaoShopAreaPerson(job.getString("id"), job.getString("name")));
						}
					} else {
						// On a non-success status, data holds the message to show.
						Toast.makeText(FourBaoShopActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog is dismissed whether or not the reply succeeded.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// run is read before it is reset. If any addView call arrived during the request,
				// one more request is sent with the current filters.
				boolean again = run == 2;
				run = 0;
				if (again) {
					addView();
				}
				break;

			}
		}
	};

	/**
	 * Points to the current instance between onCreate and onDestroy.
	 */
	public static FourBaoShopActivity act = null;

	/**
	 * Shows the list in a popup whose bottom edge sits on the top of parent. A pick shows its name
	 * in text, closes the popup, stores the matching filter chosen by state and fetches again.
	 */
	private void showPopupWindow(View parent, final List<FourBaoShopAreaPerson> list, final TextView text, final int state) {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_fourbao_shop_time, null);
		ListView lv_group = (ListView) view.findViewById(R.id.dialog_fourbao_shop_listview);
		FourBaoShopDialogAdapter groupAdapter = new FourBaoShopDialogAdapter(this, list);
		lv_group.setAdapter(groupAdapter);
		WindowManager systemService = (WindowManager) getSystemService(WINDOW_SERVICE);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, height * 8 / 9);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// y is parent's top minus the popup height. For example, on a 1920-pixel screen the popup
		// is 1706 pixels tall, so a parent at y=1800 places it at y=94.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				text.setText(list.get(position).getName().toString());
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The area popup was shown with list_area, so the same position picks the area's
				// id.
				if (state == 0) {
					area_id = list_area.get(position).getId();
					addView();
				} else if (1 == state) {
					// Position 0 ("全部时段") is stored as "1".
					timezone = (position + 1) + "";
					addView();
				} else {
					filter_option = (position + 1) + "";
					addView();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10021 returns a day in the extra "date". time is set from it, and the matching
		// page is selected, which scrolls the pager and sends a new request.
		if (requestCode == 10021) {
			if (data != null) {
				// A missing extra becomes the text "null", which matches no page, so no page is
				// selected.
				time = data.getStringExtra("date") + "";
				for (int i = 0; i < list_time.size(); i++) {
					if (list_time.get(i).getDay().equals(time)) {
						vp_time.setCurrentItem(i);
						Log.e("hou", time + "||" + list_time.get(i));
					}
					Log.e("hou", time + "||" + list_time.get(i));
				}
			}
		}
	}
}
