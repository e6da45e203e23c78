/*
 * Shows a pull-to-refresh list of shops loaded from a server, filtered by three drop-down tabs
 * (district, category, sort order) that share one chooser list, `mListView`. Clicking a tab fills
 * `list_sort` and opens or closes the chooser panel. Picking an entry sets a filter field, clears
 * the list and calls `addView`. `addView` posts a JSON request from a worker thread, and `handler`
 * message 0 parses the reply into `list` for the adapter. `getAddrArea` loads district names into
 * `list_addr` through message 2, and the header row starts the application's location client.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.MailListNewAdapter;
import com.lanrotor.adapter.SortItemAdapter;
import com.lanrotor.bean.MailNewPerson;
import com.lanrotor.bean.SortListPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.refrenshellview.PullToRefreshBase;
import com.lanrotor.view.refrenshellview.PullToRefreshBase.OnRefreshListener;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailListActivity extends BaseActivity {
	private LinearLayout lin_view, lin_nearby, lin_clear, lin_sort;
	private TextView tx_nearby, tx_clear, tx_sort, tx_headaddr;
	private ImageView img_nearby, img_clear, img_sort;
	private ListView mListView, mView;
	private PullToRefreshListView listview;
	private List<SortListPerson> list_sort;
	private List<SortListPerson> list_addr;
	/**
	 * True while the chooser panel is open; each tab click, chooser pick and close click updates
	 * it before calling `setChoseView`.
	 */
	private boolean ViewStatus = false;
	/**
	 * Page number sent as "index": 0 for a fresh load, incremented on each pull-up so the next
	 * page is appended.
	 */
	private int index = 0;
	/**
	 * Which tab owns the open chooser: 1 district, 2 category, 3 sort order; item clicks and the
	 * close button switch on it.
	 */
	private int sortID = 1;
	private MailNewPerson person;
	private MailListNewAdapter adapter;
	private List<MailNewPerson> list;
	/**
	 * Holds only the batch parsed from one reply before it is appended to `list`.
	 */
	private List<MailNewPerson> list_mail;
	/**
	 * Written by the district worker thread and read only when `handler` gets message 2, after the
	 * write.
	 */
	private String result_addr = "";
	private MyProgressDialog mDialog;
	private String sort = "0";
	private String type = "1";
	private String sub_type = "";
	private String district = "";
	private String city = "";
	private String shopname = "";
	public LocationClient mLocationClient = null;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Set in `onCreate` to the newest instance; this class never clears it.
	 */
	public static MailListActivity act = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mail);
		act = this;
		mDialog = YouCheMeApplication.getMyProgressDialog(this);
		mLocationClient = ((YouCheMeApplication) getApplication()).mLocationClient;
		init();
	}

	/**
	 * Builds the adapter, finds the views, reads the starting filters from the intent, wires every
	 * click and refresh listener, then adds the header and starts both network loads.
	 */
	private void init() {

		city = YouCheMeApplication.city;
		list = new ArrayList<MailNewPerson>();
		adapter = new MailListNewAdapter(this, list);

		lin_view = (LinearLayout) findViewById(R.id.mail_view_chose);
		lin_nearby = (LinearLayout) findViewById(R.id.mail_nearby);
		lin_clear = (LinearLayout) findViewById(R.id.mail_clear);
		lin_sort = (LinearLayout) findViewById(R.id.mail_sort);
		tx_nearby = (TextView) findViewById(R.id.mail_nearbytext);
		tx_clear = (TextView) findViewById(R.id.mail_cleartext);
		tx_sort = (TextView) findViewById(R.id.mail_sorttext);
		img_nearby = (ImageView) findViewById(R.id.mail_nearbyimage);
		img_clear = (ImageView) findViewById(R.id.mail_clearimage);
		img_sort = (ImageView) findViewById(R.id.mail_sortimage);
		listview = (PullToRefreshListView) findViewById(R.id.mail_listview);
		mListView = (ListView) findViewById(R.id.mail_list_chose);
		try {
			// If the intent has no extras, the exception below is swallowed and the defaults "1"
			// and "" stay. A missing key yields the text "null", because null + "" concatenates to
			// it.
			type = getIntent().getExtras().getString("type") + "";
			sub_type = getIntent().getExtras().getString("sub_type") + "";
			if (type.equals("1")) {
				tx_clear.setText("洗车");
			} else if (type.equals("2")) {
				tx_clear.setText("汽车美容");
			} else if (type.equals("3")) {
			}
		} catch (Exception e) {
		}
		listview.setPullLoadEnabled(true);
		listview.setScrollLoadEnabled(true);
		// Header and adapter go on this inner `ListView`, not on the pull-to-refresh wrapper.
		mView = listview.getRefreshableView();

		lin_nearby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// A second click on the open tab closes the panel. A click on another tab
					// refills `list_sort` and reopens the panel with no closing animation first.
					if (sortID == 1 && ViewStatus) {
						tx_nearby.setTextColor(getResources().getColor(
								R.color.gray));
						img_nearby
								.setImageResource(R.drawable.arrow_down);
						ViewStatus = false;
						setChoseView();
					} else {
						// Copies `list_addr` at click time, so districts that have not arrived
						// through message 2 yet are absent from this chooser.
						list_sort = new ArrayList<SortListPerson>();
						list_sort.addAll(list_addr);
						ViewStatus = true;
						sortID = 1;
						setViewColor();
						setChoseView();
					}
				}

			}
		});

		lin_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if (sortID == 2 && ViewStatus) {
						tx_clear.setTextColor(getResources().getColor(
								R.color.gray));
						img_clear.setImageResource(R.drawable.arrow_down);
						ViewStatus = false;
						setChoseView();
					} else {
						// Category entries are fixed. Position 0 maps to type "1" and position 1
						// to type "2" in the item-click handler.
						list_sort = new ArrayList<SortListPerson>();
						list_sort.add(new SortListPerson("洗车", ""));
						list_sort.add(new SortListPerson("汽车美容", ""));
						ViewStatus = true;
						sortID = 2;
						setViewColor();
						setChoseView();
					}
				}

			}
		});

		lin_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if (sortID == 3 && ViewStatus) {
						tx_sort.setTextColor(getResources().getColor(
								R.color.gray));
						img_sort.setImageResource(R.drawable.arrow_down);
						ViewStatus = false;
						setChoseView();
					} else {
						list_sort = new ArrayList<SortListPerson>();
						list_sort.add(new SortListPerson("离我最近", ""));
						list_sort.add(new SortListPerson("好评优先", ""));
						list_sort.add(new SortListPerson("人气最高", ""));
						ViewStatus = true;
						sortID = 3;
						setViewColor();
						setChoseView();
					}
				}
			}
		});
		findViewById(R.id.mail_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		findViewById(R.id.mail_list_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							// Closes whichever tab `sortID` names, greying its label and turning
							// its arrow down.
							switch (sortID) {
							case 1:
								tx_nearby.setTextColor(getResources().getColor(
										R.color.gray));
								img_nearby
										.setImageResource(R.drawable.arrow_down);
								ViewStatus = false;
								setChoseView();
								break;
							case 2:
								tx_clear.setTextColor(getResources().getColor(
										R.color.gray));
								img_clear.setImageResource(R.drawable.arrow_down);
								ViewStatus = false;
								setChoseView();
								break;
							case 3:
								tx_sort.setTextColor(getResources().getColor(
										R.color.gray));
								img_sort.setImageResource(R.drawable.arrow_down);
								ViewStatus = false;
								setChoseView();
								break;
							}
						}
					}
				});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					switch (sortID) {
					case 1:
						tx_nearby.setText(list_sort.get(arg2).getText());
						tx_nearby.setTextColor(getResources().getColor(
								R.color.gray));
						img_nearby.setImageResource(R.drawable.arrow_down);
						ViewStatus = false;
						// Position 0 is the fixed first entry added in `getAddrArea` and means no
						// district filter. Any other pick prefixes the city, e.g. city "X" and
						// entry "Y" give district "XY".
						if (arg2 == 0) {
							district = "";
						} else {
							district = city
									+ list_sort.get(arg2).getText();
						}
						// Each filter change restarts from page 0 with an empty list, so `handler`
						// appends a fresh first page rather than mixing results.
						list.clear();
						index = 0;
						addView();
						setChoseView();
						break;
					case 2:
						tx_clear.setText(list_sort.get(arg2).getText());
						tx_clear.setTextColor(getResources().getColor(
								R.color.gray));
						img_clear.setImageResource(R.drawable.arrow_down);
						ViewStatus = false;
						// Choosing a category clears `sub_type` and sets `type` to position + 1,
						// e.g. position 1 gives "2".
						sub_type = "";
						type = (arg2 + 1) + "";
						list.clear();
						index = 0;
						addView();
						setChoseView();
						break;
					case 3:
						// Choosing a sort order also sets the category tab's label to a fixed
						// text.
						tx_clear.setText("全部分类");
						tx_sort.setText(list_sort.get(arg2).getText());
                        tx_sort.setTextColor(getResources().getColor(R.color.gray));
                        img_sort.setImageResource(R.drawable.arrow_down);
                        ViewStatus = false;
                        // Position 0 sends an empty sort; positions 1 and 2 send "2" and "3".
                        if(arg2 == 0){
                        sort = "";
                        }else{
                        	sort = (arg2+1)+"";
                        }
                        list.clear();
                        index = 0;
                        addView();
                        setChoseView();
						break;
					}
				}
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 0 and stamps the refresh time. Completion is signalled
				// at once, and results arrive later through `handler`.
				index = 0;
				setLastUpdateTime();
				list.clear();
				addView();
				listview.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; `handler` appends it to the existing `list`.
				index++;
				addView();
				listview.onPullUpRefreshComplete();
			}
		}

		);
		// `addHeader` must run before `addView`, because it attaches the adapter that message 0
		// notifies.
		addHeader();
		getAddrArea();
		addView();
	}

	private void addHeader() {
		// The header's address `TextView` is handed to the application object as `tx_baidu`, and
		// location updates are requested right away and on each tap of the repeat button.
		View view = LayoutInflater.from(this).inflate(R.layout.item_header_addr, null);
		tx_headaddr = (TextView) view.findViewById(R.id.header_addr);
		(((YouCheMeApplication)getApplication()).tx_baidu) = tx_headaddr;
		mLocationClient.start();
        mLocationClient.requestLocation();
		ImageButton btn_text = (ImageButton) view.findViewById(R.id.header_repeat);
		btn_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		});
		try {
			// The header is added before `setAdapter`, which older `ListView` versions require.
			mView.addHeaderView(view);
			mView.setAdapter(adapter);
		} catch (Exception e) {
		}
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The request runs off the main thread. The reply is handed to the handler inside
		// message 0.
		new Thread() {

			@Override
			public void run() {
				// Every current filter field is sent with each request, so one call serves first
				// loads, filter changes and paging alike.
				JSONObject json = new JSONObject();
				try {
					json.put("method", "ycmGetCarWashListData");
					json.put("index", index);
					json.put("sort", sort);
					json.put("lat",YouCheMeApplication.lat);
					json.put("lng", YouCheMeApplication.lng);
					json.put("type", type);
					json.put("sub_type", sub_type);
					json.put("district", district);
					json.put("shop_name", shopname);
					Log.e("hou",YouCheMeApplication.lat+"||"+YouCheMeApplication.lng);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String reply = YouchemeNewHttpTools.HttpPostData(json.toString());
				Log.e("hou", "new:" + reply);
				handler.obtainMessage(0, reply).sendToTarget();
			}
		}.start();
	}

	private void getAddrArea() {
		Log.e("hou", "get");
		// Seeds the fixed first entry so district names from the server follow it at positions 1
		// and up.
		list_addr = new ArrayList<SortListPerson>();
		list_addr.add(new SortListPerson("附近",""));
		new Thread() {
			@Override
			public void run() {
				// The result is stored in a field rather than sent in the message; message 2 then
				// reads `result_addr`.
				result_addr = YouCheMeHttpTools.GetDistrictDataService("",city);
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	protected void setChoseView() {
		// A new `SortItemAdapter` is built over the current `list_sort` on each call, so the
		// chooser always shows the tab just clicked.
		SortItemAdapter sortadapter = new SortItemAdapter(this, list_sort);
		mListView.setAdapter(sortadapter);
		if (ViewStatus) {
			lin_view.setVisibility(View.VISIBLE);
			// Scales only vertically from 0 to full height with the pivot at the top edge, so the
			// panel appears to drop down; X scale stays 1.
			ScaleAnimation scalein = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0);
			scalein.setDuration(200);
			lin_view.setAnimation(scalein);
			scalein.startNow();
		} else {
			ScaleAnimation scaleout = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0);
			scaleout.setDuration(200);
			lin_view.setAnimation(scaleout);
			scaleout.startNow();
			// The panel is hidden only when the shrink animation ends, so the closing motion stays
			// visible.
			scaleout.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					lin_view.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Highlights the tab named by `sortID` in orange with an up arrow and resets the other two to
	 * grey with down arrows.
	 */
	protected void setViewColor() {
		switch (sortID) {
		case 1:
			tx_nearby.setTextColor(getResources().getColor(R.color.orange));
			img_nearby.setImageResource(R.drawable.arrow_up);
			tx_clear.setTextColor(getResources().getColor(R.color.gray));
			img_clear.setImageResource(R.drawable.arrow_down);
			tx_sort.setTextColor(getResources().getColor(R.color.gray));
			img_sort.setImageResource(R.drawable.arrow_down);
			break;
		case 2:
			tx_nearby.setTextColor(getResources().getColor(R.color.gray));
			img_nearby.setImageResource(R.drawable.arrow_down);
			tx_clear.setTextColor(getResources().getColor(R.color.orange));
			img_clear.setImageResource(R.drawable.arrow_up);
			tx_sort.setTextColor(getResources().getColor(R.color.gray));
			img_sort.setImageResource(R.drawable.arrow_down);
			break;
		case 3:
			tx_nearby.setTextColor(getResources().getColor(R.color.gray));
			img_nearby.setImageResource(R.drawable.arrow_down);
			tx_clear.setTextColor(getResources().getColor(R.color.gray));
			img_clear.setImageResource(R.drawable.arrow_down);
			tx_sort.setTextColor(getResources().getColor(R.color.orange));
			img_sort.setImageResource(R.drawable.arrow_up);
			break;
		}

	}

	/**
	 * Worker threads post here so that UI work runs on the main thread. what 0 reads the reply
	 * carried in the message from addView, and what 2 reads result_addr from getAddrArea.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					// Any status other than "success" shows the reply's "data" text as a toast
					// instead of a list.
					if (jsonObject.getString("status").equals("success")) {
						list_mail = new ArrayList<MailNewPerson>();
						JSONArray items = new JSONArray(
								jsonObject.getString("data"));
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = (JSONObject) items.get(i);
							// Each item's "shop" value is itself JSON text and is parsed again;
							// "goods" is passed to `MailNewPerson` as a raw string.
							JSONObject item_shop = new JSONObject(item
									.getString("shop"));
							person = new MailNewPerson(item_shop.getString("id"),
									item_shop.getString("shop_name"), 
									item_shop.getString("addr"),item_shop.getString("pic"), 
									item_shop.getString("star"), item_shop.getString("goodsNum"),
									item_shop.getString("dis"), item.getString("goods"));
							list_mail.add(person);
						}
						if (list_mail != null) {
							list.addAll(list_mail);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MailListActivity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog shown by `addView` is dismissed after parsing, whether it succeeded,
				// failed by status or threw `JSONException`.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 2:
				try {
					JSONObject json = new JSONObject(result_addr);
					if (json.getString("status").equals("success")) {
						// The district reply nests twice: its "data" is JSON text whose own "data"
						// holds the array of entries with "name".
						jsonObject = new JSONObject(json.getString("data"));
						JSONArray items = new JSONArray(jsonObject.getString("data"));
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = (JSONObject) items.get(i);
							list_addr.add(new SortListPerson(item.getString("name"), ""));
						}
						Log.e("hou",list_addr.size()+"");
					}else{
						Toast.makeText(MailListActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};
	/**
	 * Labels the pull-down header with the current time in "MM-dd HH:mm" form.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time returns an empty label instead of formatting the epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		YouCheMeApplication app = (YouCheMeApplication) getApplication();
		// Clears the application's reference only if it still points at this activity's header, so
		// an instance that has since replaced it keeps its own.
		if (app.tx_baidu == tx_headaddr) {
			app.tx_baidu = null;
		}
		super.onDestroy();
	}
}
