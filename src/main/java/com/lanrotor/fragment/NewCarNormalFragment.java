/*
 * Shows a car series' normal product page. onCreateView inflates the layout, reads series_id and
 * series_name from the arguments and calls addView. addView posts a request on a background
 * thread, stores the reply in result and signals the handler with message 0. The handler then
 * parses the reply and fills the banner pager, the activity and order rows, the price line and the
 * model list. Between onStart and onStop, a scheduled task sends message 1 every five seconds to
 * advance the banner, sharing currentItem with the pager's page listener.
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.adapter.FourBaoShopImageViewPagerAdapter;
import com.lanrotor.adapter.NewCarBuyNormallistAdapter;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品页的常规状态下的Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class NewCarNormalFragment extends Fragment {
	/**
	 * Root view kept across onCreateView calls; a previous instance is detached from its parent
	 * before a new one is inflated.
	 */
	private View view;
	/**
	 * Set by the one-argument constructor, or filled from getActivity() in onCreateView; it is
	 * later cast to Activity, so it must be one.
	 */
	private Context context;
	private ViewPager viewPager;
	private TextView tv_name, tv_price, tv_activity,tv_order;
	private LinearLayout ll_activity, ll_order;
	private ListView listview;
	private List<View> list_views;
	private MyProgressDialog mDialog;
	private String series_id;
	private String series_name;
	private List<FourBaoShopDetialImagePerson> list_series_banners;
	private List<FourBaoShopDetialImagePerson> list_activity;
	private List<FourBaoShopDetialImagePerson> list_car_models;
	/**
	 * Target pages for the activity and order rows, set from the reply only when that row's name
	 * is non-empty.
	 */
	private String url_activity="";
	private String url_order = "";
	/**
	 * Created anew in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 当前轮播页
	private int currentItem = 0;

	public NewCarNormalFragment() {
		super();
	}

	/**
	 * Used when the caller supplies the context; the no-argument form relies on getActivity()
	 * instead.
	 */
	public NewCarNormalFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_normal, container, false);
		// Arguments must be set and carry series_id and series_name; if getArguments() returns
		// null, the next line throws.
		Bundle bundle = getArguments();
		series_id = bundle.getString("series_id");
		series_name = bundle.getString("series_name");
		if (context == null) {
			context = getActivity();
		}
		// The dialog is shown by addView and dismissed by the handler or by the request's catch
		// block.
		mDialog = MyProgressDialog.createDialog(context);
		list_series_banners = new ArrayList<FourBaoShopDetialImagePerson>();
		list_activity = new ArrayList<FourBaoShopDetialImagePerson>();
		list_car_models = new ArrayList<FourBaoShopDetialImagePerson>();
		list_views = new ArrayList<View>();
		viewPager = (ViewPager) view
				.findViewById(R.id.newcar_normal_viewpager);
		tv_name = (TextView) view.findViewById(R.id.newcar_normal_series_name);
		tv_name.setText(series_name);
		tv_price = (TextView) view.findViewById(R.id.newcar_normal_price);
		tv_activity = (TextView) view.findViewById(R.id.newcar_normal_activity1);
		tv_order =  (TextView) view.findViewById(R.id.newcar_normal_activity2);
		ll_activity = (LinearLayout) view.findViewById(R.id.newcar_normal_lin1);
		ll_order = (LinearLayout) view.findViewById(R.id.newcar_normal_lin2);
		// Both promo rows stay hidden until the reply gives them a non-empty name.
		ll_activity.setVisibility(View.GONE);
		ll_order.setVisibility(View.GONE);
		listview = (ListView) view.findViewById(R.id.newcar_normal_listview);
		// Keeps the list from taking focus, including in touch mode.
		listview.setFocusable(false);
		listview.setFocusableInTouchMode(false);
		// 设置viewPager页面状态改变监听事件
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the auto-scroll index in step with manual swipes, so the next tick
				// continues from the page the user chose.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		ll_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//这里进行防重复点击功能
				if (Utils.isFastDoubleClick()) {
					return;
				}else {
					// Nothing opens while url_order is null; otherwise the URL is passed to
					// RefundApplyActivity with a fixed title.
					if (url_order==null) {
						
					}else {
						
						Intent intent = new Intent(context,RefundApplyActivity.class);
						intent.putExtra("url", url_order);
						intent.putExtra("title", "活动详情");
						startActivity(intent);
					}
				}
			}
		});
		ll_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			//这里进行防重复点击功能
			if (Utils.isFastDoubleClick()) {
				return;
			}else {
				// Same flow as the order row, using url_activity.
				if (url_activity==null) {
					
				}else {
					
					Intent intent = new Intent(context,RefundApplyActivity.class);
					intent.putExtra("url", url_activity);
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				}
			}
			}
		});
		// Called last so that every view and list the handler touches is already set up.
		addView();
		return view;
	}

	/**
	 * FragmentNormal 添加数据
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The request runs off the UI thread, and only the handler updates views.
		new Thread() {
			@Override
			public void run() {
				JSONObject jso = new JSONObject();
				try {
					jso.put("method", "ycmGetSeriesBaseInfo");
					// The series ID is encoded with DESedeCoder, and each '=' in the result is
					// replaced by '$$$' before sending.
					jso.put("series_id",DESedeCoder.encode(series_id).replace("=", "$$$"));
					// result is written here and read by the handler, so it must be set before
					// message 0 is sent.
					result = YouchemeNewHttpTools.HttpPostNewCarData(jso.toString());
					Log.i("hou", "基本信息"+result);
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					// On any failure no message is sent; only the dialog is dismissed.
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();

	}

	/**
	 * 轮播详情图
	 * **/
	@Override
	public void onStart() {
		// A fresh executor is needed each time because the one from the last onStop has been shut
		// down and accepts no new tasks; the first tick comes after five seconds, then every five.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 每5秒钟执行轮播
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当Activity不可见的时候停止切换
	 */
	@Override
	public void onStop() {
		// 销毁
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	/**
	 * Runs on the executor thread, so it only computes the next index and leaves the pager change
	 * to the handler through message 1.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// 轮播图尚未加载时跳过
				if (list_series_banners.size() == 0) {
					return;
				}
				// Wraps around: with 3 banners and currentItem 2, (2 + 1) % 3 gives 0, the first
				// page.
				currentItem = (currentItem + 1) % list_series_banners.size();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/** 数据请求成功后获得的json数据 **/
	private String result;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the
	 * fragment; message 0 means the reply is in result, and message 1 asks for a page change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonData = new JSONObject(result);
					if ("success".equals((jsonData.getString("status")))) {
						// The data field is parsed again as a JSON object; any missing key throws
						// JSONException, which skips the rest of the parsing but still dismisses
						// the dialog.
						JSONObject data = new JSONObject(jsonData.getString("data"));
						//轮播图
						JSONArray jsonArray = new JSONArray(data.getString("series_banners"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							list_series_banners.add(new FourBaoShopDetialImagePerson(json.getString("id"),"",json.getString("img")));
							// Each banner gets its own inflated page view, so list_views and
							// list_series_banners stay index-aligned.
							View view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_fourbao_shop_detial_image, null);
							list_views.add(view);
						}
						viewPager.setAdapter(new FourBaoShopImageViewPagerAdapter(list_views,(Activity) context, list_series_banners,series_id,"1"));
									//活动详情
			 			JSONObject result_activity = new JSONObject(data.getString("activity"));
									// The row appears only when the name is non-empty, and its URL
									// is kept for the click handler; the order row below follows
									// the same rule.
									if (result_activity.getString("name").length() > 0) {
										ll_activity.setVisibility(LinearLayout.VISIBLE);
										tv_activity.setText(result_activity.getString("name"));
										url_activity=result_activity.getString("url");
									} else {
										ll_activity.setVisibility(LinearLayout.GONE);
									}
							//订单详情
						
							JSONObject result_order = new JSONObject(data.getString("order"));
							if (result_order.getString("name").length() > 0) {
								ll_order.setVisibility(LinearLayout.VISIBLE);
								tv_order.setText(result_order.getString("name"));
								url_order=result_order.getString("url");
							}else {
								ll_order.setVisibility(LinearLayout.GONE);
							}
						
						JSONArray price = new JSONArray(data.getString("price"));
						// Every entry overwrites the same fields, so the last one wins; min_price
						// 10 and max_price 20 show as "10-20元".
						for (int j = 0; j < price.length(); j++) {
							JSONObject json = (JSONObject) price.get(j);
							tv_name.setText(json.getString("series_name"));
							tv_price.setText(json.getString("min_price") + "-"+ json.getString("max_price") + "元");
							// Updated before the model list adapter is built, so the adapter gets
							// the name from the reply rather than from the argument.
							series_name=json.getString("series_name");
						}
						//车型列表
						JSONArray car_models = new JSONArray(data.getString("car_models"));
						for (int j = 0; j < car_models.length(); j++) {
							JSONObject json = (JSONObject) car_models.get(j);
							list_car_models.add(new FourBaoShopDetialImagePerson(json.getString("model_id"), json.getString("model_name"), json.getString("model_price")));
						}
						listview.setAdapter(new NewCarBuyNormallistAdapter(context,list_car_models,series_name));
						Utils.setListViewHeightBasedOnChildren(listview);
					}else {
						// On any other status, the data field is shown as the message text.
						Toast.makeText(context, jsonData.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, a failure status or a parse error alike.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				// Moves the pager, on the handler's thread, to the index ScrollTask computed.
				viewPager.setCurrentItem(currentItem);
			 break;
			default:
				break;
			}
		}
	};
}
