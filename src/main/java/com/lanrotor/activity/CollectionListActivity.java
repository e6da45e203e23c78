/*
 * Shows the user's collected goods, shops and car models in one list, switched by three tab
 * buttons. addView shows a progress dialog and posts one request on a worker thread. It parses
 * three arrays from the reply into three lists and hands them to the main thread, where message 0
 * copies the list for the current type into the adapter's backing list. The type field is shared
 * by the tab clicks, the item click handler and the redraw, so the list shows and opens entries of
 * the selected kind. onRestart repeats the load, so coming back to the screen fetches the data
 * again.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CollectionAdapter;
import com.lanrotor.bean.CollectionPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionListActivity extends BaseActivity {

	private ListView mListView;
	private CollectionAdapter adapter;
	/**
	 * Passed to the adapter once in init; afterwards it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<CollectionPerson> list;

	private MyProgressDialog mDialog;
	private Button btn_goods, btn_shop, btn_car;

	/**
	 * Per-type results of the last load; replaced as whole lists on the main thread and read by
	 * setAdapterView.
	 */
	private List<CollectionPerson> list_goods;
	private List<CollectionPerson> list_shop;
	private List<CollectionPerson> list_car;

	/**
	 * Starts at 1, so the first load shows goods unless a tab is clicked before the reply arrives.
	 */
	private int type = 1;// 1:商品 2:店铺 3:车型

	/**
	 * Raw response text, written by the worker thread.
	 */
	private String result = "";

	/**
	 * Created on the main thread, so handleMessage and the runnables posted to it run there;
	 * message 0 redraws for the current type and then closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setAdapterView(type);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coll);
		// Created before init, because init ends in addView, which shows this dialog.
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.coll_list);
		btn_goods = (Button) findViewById(R.id.coll_goods);
		btn_shop = (Button) findViewById(R.id.coll_shop);
		btn_car = (Button) findViewById(R.id.coll_car);
		list = new ArrayList<CollectionPerson>();
		adapter = new CollectionAdapter(CollectionListActivity.this, list);
		mListView.setAdapter(adapter);

		btn_goods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// type is set before setAdapterView so the redraw and later item clicks use the
				// new tab; the styling marks goods as selected and greys the other two.
				type = 1;
				btn_goods.setTextColor(getResources().getColor(R.color.white));
				btn_shop.setTextColor(getResources().getColor(R.color.gray_border));

				btn_goods.setBackgroundResource(R.drawable.button_left_orange);
				btn_shop.setBackgroundResource(R.drawable.button_transparent_right);
				btn_car.setTextColor(getResources().getColor(R.color.gray_border));
				btn_car.setBackgroundResource(R.color.gray_f);
				setAdapterView(type);
			}
		});
		btn_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				type = 2;
				btn_goods.setTextColor(getResources().getColor(
						R.color.gray_border));
				btn_shop.setTextColor(getResources().getColor(R.color.white));

				btn_goods
						.setBackgroundResource(R.drawable.button_transparent_left);
				btn_shop.setBackgroundResource(R.drawable.button_right_orange);
				btn_car.setTextColor(getResources().getColor(R.color.gray_border));
				btn_car.setBackgroundResource(R.color.gray_f);
				setAdapterView(type);
			}
		});
		btn_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				type = 3;
				btn_goods.setTextColor(getResources().getColor(
						R.color.gray_border));
				btn_shop.setTextColor(getResources().getColor(
						R.color.gray_border));

				btn_goods
						.setBackgroundResource(R.drawable.button_transparent_left);
				btn_shop.setBackgroundResource(R.drawable.button_transparent_right);
				btn_car.setTextColor(getResources().getColor(R.color.white));
				btn_car.setBackgroundResource(R.color.orange);
				setAdapterView(type);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The detail screen depends on the tab; goods and shops pass the stored id as
				// "id", car models pass it as "model_id".
				if (type == 1) {
					Intent intent = new Intent(CollectionListActivity.this,
							GoodsDetailActivity.class);
					// The position indexes the adapter's list, which holds the current type's
					// entries in the same order.
					intent.putExtra("id", list.get(arg2).getGid());
					startActivity(intent);
				} else if (type == 2) {
					Intent intent = new Intent(CollectionListActivity.this,
							ShopDetailActivity.class);
					// For shop entries the stored id is the shop's own id, taken from shopData
					// when parsing.
					intent.putExtra("id", list.get(arg2).getGid());
					startActivity(intent);
				} else if (type == 3) {
					Intent intent = new Intent(CollectionListActivity.this,
							NewCarModelDetailActivity.class);
					intent.putExtra("model_id", list.get(arg2).getGid());
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.coll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Loading starts only after the adapter and all listeners are in place.
		addView();
	}

	/**
	 * Starts a load; the dialog is closed by message 0 on success or parse failure, or by the
	 * toast runnable on a non-success status.
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// New lists are made before the worker starts, so a tab click during loading sees empty
		// lists rather than null. The worker fills its own lists, which replace these on the main
		// thread before the handler redraws.
		list_goods = new ArrayList<CollectionPerson>();
		list_shop = new ArrayList<CollectionPerson>();
		list_car = new ArrayList<CollectionPerson>();
		final List<CollectionPerson> newGoods = new ArrayList<CollectionPerson>();
		final List<CollectionPerson> newShop = new ArrayList<CollectionPerson>();
		final List<CollectionPerson> newCar = new ArrayList<CollectionPerson>();
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("method", "ycmUserCollectListData");
					// The uid is encrypted, then each "=" in the result is replaced by "$$$"
					// before it is put in the request.
					json.put("uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Blocking network call, which is why this runs off the main thread.
				result = YouchemeNewHttpTools.HttpPostData(json.toString());
				Log.d("hou", "coll:" + result);
				try {
					JSONObject json1 = new JSONObject(result);
					String status = json1.getString("status");
					if (status.equals("success")) {
						// "data" holds a JSON string, so it is parsed a second time to reach the
						// three arrays.
						json1 = new JSONObject(json1.getString("data"));
						JSONArray jsonArray = new JSONArray(
								json1.getString("goodsCollect"));
						JSONArray jsonArray_shop = new JSONArray(json1
								.getString("shopCollect"));
						JSONArray jsonArray_car = new JSONArray(json1
								.getString("carCollect"));
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = (JSONObject) jsonArray.get(i);
							// Each item has its own try, so a bad item is skipped and the rest are
							// kept; with three goods where the second lacks goodsData, the list
							// gets two.
							try {
								JSONObject goods = new JSONObject(jsonObject
										.getString("goodsData"));
								JSONObject shop = new JSONObject(jsonObject
										.getString("shopData"));
								// A goods entry joins the outer id and gid with fields from
								// goodsData and the address from shopData.
								newGoods.add(new CollectionPerson(jsonObject
										.getString("id"), jsonObject
										.getString("gid"), goods
										.getString("pic"), goods
										.getString("name"), shop
										.getString("addr"), goods
										.getString("star"), goods
										.getString("price"), goods
										.getString("old_price"), goods
										.getString("sell_num")));
							} catch (Exception e) {
							}
						}
						for (int i = 0; i < jsonArray_shop.length(); i++) {
							jsonObject = (JSONObject) jsonArray_shop.get(i);
							try {
								JSONObject shop = new JSONObject(jsonObject
										.getString("shopData"));
								// Shops have no prices, so both price slots are empty and
								// order_num takes the sales slot.
								newShop.add(new CollectionPerson(jsonObject
										.getString("id"), shop.getString("id"),
										shop.getString("pic"), shop
												.getString("shop_name"), shop
												.getString("addr"), shop
												.getString("star"), "", "", shop
												.getString("order_num")));
							} catch (Exception e) {
							}
						}
						for (int i = 0; i < jsonArray_car.length(); i++) {
							jsonObject = (JSONObject) jsonArray_car.get(i);
							try {
								JSONObject shop = new JSONObject(jsonObject
										.getString("carData"));
								// The name is series and model joined by two tabs, e.g. "S" and
								// "M" give "S\t\tM".
								newCar.add(new CollectionPerson(jsonObject
										.getString("id"), shop
										.getString("model_id"), shop
										.getString("pic"), shop
										.getString("series_name")
										+ "\t\t"
										+ shop.getString("model_name"), "", "6",
										"", "", ""));
							} catch (Exception e) {
							}
						}

						// The new lists are put in place on the main thread, then message 0 redraws.
						handler.post(new Runnable() {
							@Override
							public void run() {
								list_goods = newGoods;
								list_shop = newShop;
								list_car = newCar;
								handler.sendEmptyMessage(0);
							}
						});
					} else {
						// On a non-success status, "data" carries the text shown in the toast.
						final String data = json1.getString("data");
						// dialog and toast must be handled on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mDialog != null) {
									mDialog.dismiss();
								}
								Toast.makeText(CollectionListActivity.this,
										data, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error, message 0 redraws from the empty lists made before the
					// thread started and closes the dialog.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Copies the chosen type's list into the adapter's list and refreshes; e.g. type 2 with four
	 * shops leaves exactly those four. A null list or an unknown type leaves the display
	 * unchanged.
	 */
	private void setAdapterView(int i) {
		switch (i) {
		case 1:
			if (list_goods != null) {
				try {
					list.clear();
					list.addAll(list_goods);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			if (list_shop != null) {
				try {
					list.clear();
					list.addAll(list_shop);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			break;
		case 3:
			if (list_car != null) {
				try {
					list.clear();
					list.addAll(list_car);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning to this screen reloads, so collections changed on detail screens show up.
		addView();
	}
}
