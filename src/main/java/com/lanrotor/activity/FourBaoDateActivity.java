/*
 * Shows a booking calendar of up to two months, fetched once from the server when the screen
 * opens, and returns the day the user taps to the calling activity. `addView` posts a JSON request
 * on a background thread and stores the raw reply in `result`; the thread always sends message 0
 * to `handler`. The handler then parses the reply on the main thread. It fills `list` (first
 * month) and `list2` (second month) with day cells, putting blank cells before day 1 according to
 * its weekday. `ListAdapter` shows one row per month, and each row has a `GridView` backed by
 * `MyAdapter` over that month's cells. A tap on a bookable cell sets a result holding the chosen
 * date as year-month-day and closes the screen.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoDatePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoDateActivity extends Activity {

	/**
	 * Static handle to the live instance, set in `onCreate` and cleared in `onDestroy`.
	 */
	public static FourBaoDateActivity act = null;
	private ListView listView;

	/**
	 * Written by the request thread and read by `handler` after message 0; it stays empty if the
	 * request threw before assignment.
	 */
	private String result = "";
	/**
	 * Month objects from the reply's "data" field; `ListAdapter` takes its row count from them.
	 */
	private JSONArray items;

	private String plan_id = "";
	private String area_id = "";
	private String year = ""; // 查询年份
	private String date = "";
	private String mouth = ""; // 查询月份

	/**
	 * Grid cells for the first (`list`) and second (`list2`) month. Blank padding cells have an
	 * empty day but still carry year and month.
	 */
	private List<FourBaoDatePerson> list;
	private List<FourBaoDatePerson> list2;
	private MyProgressDialog mDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView` adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_date);
		act = this;
		// The dialog is created before `init()` because `init()` ends in `addView()`, which shows
		// it.
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points at this instance, so a newer instance's
		// handle is not wiped.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		// 接收参数
		try {
			// If `getExtras()` returns null, the `NullPointerException` is swallowed and the field
			// keeps its empty default; the same holds for `area_id` and `date` below.
			plan_id = getIntent().getExtras().getString("plan_id") + "";
		} catch (Exception e) {

		}
		try {

			area_id = getIntent().getExtras().getString("area_id") + "";
		} catch (Exception e) {

		}

		try {

			date = getIntent().getExtras().getString("date") + "";
		} catch (Exception e) {

		}
		// Both lists must exist before `addView()` starts, because the handler appends to them.
		list = new ArrayList<FourBaoDatePerson>();
		list2 = new ArrayList<FourBaoDatePerson>();
		listView = (ListView) findViewById(R.id.fourbao_date_listview);
		findViewById(R.id.fourdate_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
		addView();
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// Network work runs off the main thread; its only output is the `result` field plus
		// message 0.
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmGetDateList");
					// `plan_id` and `area_id` are sent only when non-empty, while `date` is always
					// included, even if empty.
					if (!plan_id.equals(""))
						jsonObject.put("plan_id", plan_id);
					if (!area_id.equals(""))
						jsonObject.put("area_id", area_id);
					jsonObject.put("date", date);
					// `shop_id` is the DESede encoding of an empty string, with every "=" replaced
					// by "$$$".
					jsonObject.put("shop_id",
							DESedeCoder.encode("").replace("=", "$$$"));
					result = YouchemeFourSHttpTools.HttpPostData(jsonObject
							.toString());
					Log.i("hou", "保养日历：" + result);
					// Message 0 is sent on success and on every exception path, so the handler
					// always runs and dismisses the dialog.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so `handleMessage` runs on the UI
	 * thread and may touch `listView`.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// An empty or non-JSON `result` throws `JSONException` here; it is caught
					// below, and the list stays without an adapter.
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						// "data" holds the months; `items.get(0)` throws `JSONException` when this
						// array is empty.
						items = new JSONArray(json.getString("data"));

						// 第一个月
						JSONObject jsonObject = (JSONObject) items.get(0);
						// `year` and `mouth` are stamped on every cell of this month, blank
						// padding included.
						year = jsonObject.getString("year");
						mouth = jsonObject.getString("month");
						JSONArray days = new JSONArray(
								jsonObject.getString("days"));
						for (int j = 0; j < days.length(); j++) {
							JSONObject day = (JSONObject) days.get(j);
							// Only the first day gets padding: one blank per weekday after Sunday.
							// For example, a month starting on Wednesday gets three blanks, so day
							// 1 lands at index 3. Any label not matched below, such as Sunday,
							// adds none.
							if (j == 0) {
								if (day.getString("weekends").equals("星期一")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								} else if (day.getString("weekends").equals(
										"星期二")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								} else if (day.getString("weekends").equals(
										"星期三")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								} else if (day.getString("weekends").equals(
										"星期四")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								} else if (day.getString("weekends").equals(
										"星期五")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								} else if (day.getString("weekends").equals(
										"星期六")) {
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
									list.add(new FourBaoDatePerson(year, mouth,
											"", "", "", "", "", "", ""));
								}

							}
							// Every day, the first included, is added after any padding, keeping
							// the reply's field values as strings.
							list.add(new FourBaoDatePerson(year, mouth, day
									.getString("day"),
									day.getString("weekends"), day
											.getString("price"), day
											.getString("is_light"), day
											.getString("is_back"), day
											.getString("is_order"), day
											.getString("festival")));
						}

						// 第二个月
						if (items.length() == 2) {
							// The second month is read only when exactly two months are returned;
							// its loop mirrors the first month's, with padding going into `list2`.
							JSONObject jsonObject2 = (JSONObject) items.get(1);
							// Overwrites the shared `year`/`mouth` fields, which now describe the
							// second month.
							year = jsonObject2.getString("year");
							mouth = jsonObject2.getString("month");
							JSONArray days2 = new JSONArray(
									jsonObject2.getString("days"));
							for (int j = 0; j < days2.length(); j++) {
								JSONObject day = (JSONObject) days2.get(j);
								if (j == 0) {
									if (day.getString("weekends").equals("星期一")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									} else if (day.getString("weekends")
											.equals("星期二")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									} else if (day.getString("weekends")
											.equals("星期三")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									} else if (day.getString("weekends")
											.equals("星期四")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									} else if (day.getString("weekends")
											.equals("星期五")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									} else if (day.getString("weekends")
											.equals("星期六")) {
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
										list2.add(new FourBaoDatePerson(year,
												mouth, "", "", "", "", "", "",
												""));
									}

								}
								list2.add(new FourBaoDatePerson(year, mouth,
										day.getString("day"),
										day.getString("weekends"), day
												.getString("price"), day
												.getString("is_light"), day
												.getString("is_back"), day
												.getString("is_order"), day
												.getString("festival")));
							}
						}
						// The adapter is attached only after a "success" status; on any other
						// status the list stays empty.
						listView.setAdapter(new ListAdapter(
								FourBaoDateActivity.this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after parsing whether it succeeded or threw, so the dialog never stays
				// up.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * One row per returned month; each row hosts a grid of that month's cells.
	 */
	class ListAdapter extends BaseAdapter {

		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Row count equals the number of months in the reply; only positions 0 and 1 get
			// content in `getView`.
			return items.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the whole month array rather than one element; `getItemId` returns the
			// position.
			return items;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			HolderView holder = null;

			// Standard view-holder reuse: the layout is inflated once, and later calls take the
			// views from the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_fourbao_datelist, null);
				holder = new HolderView();
				holder.gridview = (GridView) view
						.findViewById(R.id.fourdate_gridview);
				holder.tx_mouth = (TextView) view
						.findViewById(R.id.fourdate_month);
				view.setTag(holder);
			} else {
				holder = (HolderView) view.getTag();
			}
			switch (position) {
			case 0:
				// Index 0 of `list` is the first cell, blank or not, which still carries the
				// month's year and month for the header.
				holder.tx_mouth.setText(list.get(position).getYear() + "年"
						+ list.get(position).getMonth() + "月");
				holder.gridview.setAdapter(new MyAdapter(context, list));
				break;
			case 1:
				// Every cell in `list2` carries the second month's year and month, so its entry at
				// index 1 supplies the header.
				holder.tx_mouth.setText(list2.get(position).getYear() + "年"
						+ list2.get(position).getMonth() + "月");
				holder.gridview.setAdapter(new MyAdapter(context, list2));
				break;
			}
			return view;
		}

		class HolderView {
			GridView gridview;
			TextView tx_mouth;
		}

	}

	/**
	 * Grid adapter over one month's cells, padding included; the cell's position in the list is
	 * its position in the grid.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<FourBaoDatePerson> list_adapter;

		public MyAdapter(Context context, List<FourBaoDatePerson> list2) {
			this.context = context;
			list_adapter = list2;
		}

		@Override
		public int getCount() {
			// Includes blank padding cells, so the grid draws the leading blanks before day 1.
			return list_adapter.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the cell object.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			GridItemView holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fourbao_date, null);
				holder = new GridItemView();
				holder.day = (TextView) convertView
						.findViewById(R.id.fourdate_day);
				holder.price = (TextView) convertView
						.findViewById(R.id.fourdate_price);
				convertView.setTag(holder);
			} else {
				holder = (GridItemView) convertView.getTag();
			}
			// A blank padding cell hides both texts. Because views are recycled, every branch
			// below resets visibility explicitly.
			if (list_adapter.get(position).getDay().equals("")) {
				holder.day.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				convertView.setClickable(false);
			} else {
				holder.day.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				// Any festival value other than "0" is shown in place of the day number.
				if (!list_adapter.get(position).getFestival().equals("0")) {
					holder.day.setText(list_adapter.get(position).getFestival());
				} else {
					holder.day.setText(list_adapter.get(position).getDay());
				}
				// `is_order` "0" marks a day that cannot be picked: grey text, grey ring and no
				// price.
				if (list_adapter.get(position).getIs_order().equals("0")) {
					holder.day.setTextColor(context.getResources().getColor(
							R.color.gray));
					holder.day
							.setBackgroundResource(R.drawable.bg_cir_white_gray);
					holder.price.setText("");
					convertView.setClickable(false);
				} else {
					holder.price.setText(list_adapter.get(position).getPrice());

					// For bookable days, `is_light` "0" draws black text and ring; any other value
					// draws blue.
					if (list_adapter.get(position).getIs_light().equals("0")) {
						holder.day.setTextColor(getResources().getColor(
								R.color.black_0));
						holder.day
								.setBackgroundResource(R.drawable.bg_cir_white_black);

						convertView.setClickable(true);

					} else {
						holder.day.setTextColor(getResources().getColor(
								R.color.blue));
						holder.day
								.setBackgroundResource(R.drawable.bg_cir_white_blue);
						convertView.setClickable(true);
					}
					// 如果是当前被点中代的日期
					if (list_adapter.get(position).getIs_back().equals("1")) {
						// `is_back` "1" overrides the colours above with white text on a filled
						// blue circle.
						holder.day.setTextColor(getResources().getColor(
								R.color.white));
						holder.day.setBackgroundResource(R.drawable.bg_cir_blue);
					}

				}
			}

			// A final copy is needed so the anonymous listener can restyle this cell's day text.
			final GridItemView view = holder;
			// `setOnClickListener` makes the view clickable again, undoing the
			// `setClickable(false)` above, so the listener itself must filter out blank and
			// non-bookable cells.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When `Utils.isFastDoubleClick()` returns true, the click is dropped.
					if (!Utils.isFastDoubleClick()) {
						// Blank cells and days with is_order "0" ignore the click.
						if (list_adapter.get(position).getIs_order().equals("0") || list_adapter.get(position).getDay().equals("")) {
						} else {
							// Restyles the tapped day like an `is_back` cell just before the
							// activity closes.
							view.day.setTextColor(getResources().getColor(
									R.color.white));
							view.day.setBackgroundResource(R.drawable.bg_cir_blue);
							// 设置返回值
							Intent intent = new Intent();
							// The date is returned as year-month-day, month and day padded to two
							// digits like the shop list's days (e.g. "2015-06-05").
							intent.putExtra("date", list_adapter.get(position)
									.getYear()
									+ "-"
									+ String.format("%02d", Integer.parseInt(list_adapter.get(position).getMonth()))
									+ "-"
									+ String.format("%02d", Integer.parseInt(list_adapter.get(position).getDay())));
							// Hands the date back under result code 10021. `Integer.parseInt`
							// needs the month and day to be integer text; otherwise a
							// `NumberFormatException` is thrown out of `onClick`. `context` is
							// this activity, so the cast holds.
							FourBaoDateActivity.this.setResult(10021, intent);
							((Activity) context).finish();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holder for a grid cell's day and price texts, stored in the cell view's tag for reuse.
	 */
	class GridItemView {
		TextView day;
		TextView price;
	}

}
