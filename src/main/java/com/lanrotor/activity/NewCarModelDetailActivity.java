/*
 * Shows the detail page for one car model whose id arrives in the launching intent's extras under
 * "model_id". onCreate binds views and click handlers, then addView posts a ycmGetModelDetailPage
 * request on a worker thread. The raw reply comes back to the handler as message 0, which fills
 * the spec texts, the banner pager, the dealer list and the list of other models. Collecting and
 * sharing work the same way: a worker thread posts to the server and passes the reply to the
 * handler as message 1 or 2, so every view change happens on the handler's thread.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.NewCarModelCarModelDetailAdapter;
import com.lanrotor.adapter.NewCarModelCarShopsAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.NewCarModelCarModelPerson;
import com.lanrotor.bean.NewCarModelShopsPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyListView;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 车型详情
 *
 */
public class NewCarModelDetailActivity extends Activity {

	private ImageButton ib_coll;
	private TextView tx_biansu,tx_cheshen,tx_fadongji,tx_name,tx_pailiang,tx_price;
	private RadioGroup radio;
	private MyListView listview_shop;
	private ListView listview_carmodel;
	private ImageLoader imageLoader;
	private List<NewCarModelCarModelPerson> list_carmodel;
	private RelativeLayout rl_buy1;
	private LinearLayout lin_detail,lin_shop,lin_active,lin_carmodel;
	private TextView tx_buy2,tx_buy3;
	private TextView tv_old_price;//原价
	private ViewPager mPager;
	private List<View> list_view;
	private List<String> list_banner;
	private List<NewCarModelShopsPerson> list_shop;
	/**
	 * Gates the auto-advance in handler case 5 and the loop in playViewPager; set true once the
	 * pager is built and on resume, false on pause.
	 */
	private boolean isPlay = false;
	/**
	 * Filled from the extras in onCreate; every request and every screen opened from here receives
	 * it.
	 */
	private String model_id = "";
	/**
	 * Filled by handler case 0 and passed on to the share screen as its image address.
	 */
	private String model_logo = "";
	/**
	 * Built in case 0 as series and model name joined by two tabs, then used as the share title.
	 */
	private String share_title = "";
	/**
	 * Set only by handler case 2 from the share reply's "url".
	 */
	private String share_url = "";
	/**
	 * Sent as the "status" field of the collect request; the collect button sets it just before
	 * each call.
	 */
	private String status = "";
	/**
	 * "1" means collected as far as the screen knows; case 0 sets it from the server, and the
	 * button and revertCollect flip it.
	 */
	private String collect = "";
	/**
	 * NUM is the index of the banner page on show; the page listener and case 5 keep it current.
	 */
	private int NUM = 0,carnum = 0,illnum = 0;

	/**
	 * Shared by the listeners that open model screens; each click replaces it with a fresh Intent.
	 */
	private Intent intent;
	private MyProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which the framework enforces.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modeldetail);
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader=YouCheMeApplication.initImageLoader(this);
		// The launching intent must carry extras with "model_id"; without extras the call on
		// bundle throws.
		Bundle bundle = getIntent().getExtras();
		model_id = bundle.getString("model_id");
		// init must run first, because the handler case that addView leads to writes into the
		// views and lists that init sets up.
		init();
		addView();
	}
	private void init() {
		list_banner = new ArrayList<String>();
		list_view = new ArrayList<View>();
		list_carmodel = new ArrayList<NewCarModelCarModelPerson>();
		list_shop = new ArrayList<NewCarModelShopsPerson>();
		//获取控件
		ib_coll = (ImageButton) findViewById(R.id.newcar_carmodeldetail_coll);
		radio = (RadioGroup) findViewById(R.id.newcar_carmodeldetail_radio);
		tx_biansu = (TextView) findViewById(R.id.newcar_carmodeldetail_biansu);
		tx_cheshen = (TextView) findViewById(R.id.newcar_carmodeldetail_cheshen);
		tx_fadongji = (TextView) findViewById(R.id.newcar_carmodeldetail_fadongji);
		tx_name = (TextView) findViewById(R.id.newcar_carmodeldetail_name);
		tx_pailiang = (TextView) findViewById(R.id.newcar_carmodeldetail_pailiang);
		tx_price = (TextView) findViewById(R.id.newcar_carmodeldetail_price);
		listview_carmodel = (ListView) findViewById(R.id.newcar_carmodeldetail_modellist);
		listview_shop = (MyListView) findViewById(R.id.newcar_carmodeldetail_shoplists);
		mPager = (ViewPager) findViewById(R.id.newcar_carmodeldetail_viewpager);
		lin_active = (LinearLayout) findViewById(R.id.newcar_carmodeldetail_active);
		lin_detail = (LinearLayout) findViewById(R.id.newcar_carmodeldetail_detail);
		rl_buy1 = (RelativeLayout) findViewById(R.id.newcar_carmodeldetail_buy1);
		tx_buy2 = (TextView) findViewById(R.id.newcar_carmodeldetail_buy2);
		tx_buy3 = (TextView) findViewById(R.id.newcar_carmodeldetail_buy3);
		lin_shop = (LinearLayout) findViewById(R.id.newcar_carmodeldetail_shoplist_lin);
		lin_carmodel = (LinearLayout) findViewById(R.id.newcar_carmodeldetail_modellist_lin);
		tv_old_price = (TextView) findViewById(R.id.newcar_carmodeldetail_old_price);
		// OR-ing into the existing flags adds the strike-through line and keeps the paint's other
		// flags.
		tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //删除线
		
		//添加监听
		findViewById(R.id.newcar_carmodeldetail_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each listener here ignores a click that Utils.isFastDoubleClick reports as
				// coming too soon after the previous one.
				if (!Utils.isFastDoubleClick())
				{
					finish();
				}
			}
		});
		findViewById(R.id.newcar_carmodeldetail_allpic).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					intent = new Intent();
					intent.putExtra("model_id", model_id);
					intent.setClass(NewCarModelDetailActivity.this, NewCarModelPicturesActivity.class);
					startActivity(intent);
				}
			}
		});
		rl_buy1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					Intent intent = new Intent(NewCarModelDetailActivity.this,RefundApplyActivity.class);
					// The web screen receives the page address and a title; the address is
					// newcar_h5_url with a page path appended.
					intent.putExtra("url", YouchemeNewHttpTools.newcar_h5_url+"rentInsteadBuy");
					intent.putExtra("title", "以租代购");
					startActivity(intent);
				}
			}
		});
		tx_buy2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					intent = new Intent();
					intent.putExtra("model_id", model_id);
					intent.setClass(NewCarModelDetailActivity.this, NewCarModelDetialLoanActivity.class);
					startActivity(intent);
				}
			}
		});
		tx_buy3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					intent = new Intent();
					intent.putExtra("model_id", model_id);
					intent.setClass(NewCarModelDetailActivity.this, NewCarModelDetialFullActivity.class);
					startActivity(intent);
				}
			}
		});
		lin_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					Intent intent = new Intent(NewCarModelDetailActivity.this,RefundApplyActivity.class);
					// If encoding throws, the exception is printed and the screen still opens, but
					// without a "url" extra.
					try {
						intent.putExtra("url", YouchemeNewHttpTools.newcar_h5_url+"carDetailParameter?" +
								"model_id="+DESedeCoder.encode(model_id).replace("=", "$$$"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("title", "配置信息");
					startActivity(intent);
				}
			}
		});
		lin_active.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					Intent intent = new Intent(NewCarModelDetailActivity.this,RefundApplyActivity.class);
					intent.putExtra("url", YouchemeNewHttpTools.newcar_h5_url+"activityPhone");
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.newcar_carmodeldetail_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					// An empty UID counts as logged out, so the user is sent to login instead of
					// to sharing.
					if (YouCheMeApplication.UID.equals(""))
					{
						Toast.makeText(NewCarModelDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(NewCarModelDetailActivity.this,LoginActivity.class);
						startActivity(intent);
					}else
					{
						// The share sheet opens in handler case 2, once the share url has arrived.
						getShareCarDetail();
						Log.i("hou", "model_logo:================" + model_logo);
					}
				}
			}
		});
		ib_coll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick())
				{
					// The icon and collect flip before the request is sent: status "2" is sent to
					// remove and "1" to add. Case 1 of the handler shows the reply text and
					// reverts them when the request fails.
					if (collect.equals("1")) {
						status = "2";
						collect = "0";
						ib_coll.setImageResource(R.drawable.coll_new_enpty);
					}else {
						status = "1";
						collect = "1";
						ib_coll.setImageResource(R.drawable.coll_new_full);
					}
					getGoodSeries();
				}
			}
		});
	}
	/**
	 * Shows the progress dialog, which handler case 0 dismisses once it has parsed the reply.
	 */
	private void addView()
	{
		if (mDialog != null){
			mDialog.show();
		}
		new Thread(){
			@Override
			public void run()
			{
				try
				{
					JSONObject object = new JSONObject();
					object.put("method", "ycmGetModelDetailPage");
					// The same encode step, with every "=" replaced by "$$$", is applied to uid
					// and model_id in every request this class sends.
					object.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					object.put("model_id", DESedeCoder.encode(model_id).replace("=", "$$$"));
					object.put("lat", YouCheMeApplication.lat);
					object.put("lng", YouCheMeApplication.lng);
					String result = YouchemeNewHttpTools.HttpPostNewCarData(object.toString());
					// The result is logged in two halves. If encoding, the post or the logging
					// throws, no message is sent.
					Log.e("hou", "车型详情："+result.substring(0, result.length()/2));
					Log.e("hou", "车型详情："+result.substring(result.length()/2, result.length()));
					handler.sendMessage(handler.obtainMessage(0, result));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}  catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Created as a field, so it is bound to the thread that builds the activity, the main thread.
	 * Workers pass raw reply strings in msg.obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// Any status other than "success" shows the "data" text as a toast and changes
					// no views.
					if (json.getString("status").equals("success")) {
						// Clearing first means a repeated reply replaces the rows instead of
						// adding to them; getViewPager then refills list_view.
						list_banner.clear();
						list_view.clear();
						list_shop.clear();
						list_carmodel.clear();

						JSONObject jsonObject = new JSONObject(json.getString("data"));
						final JSONObject object = new JSONObject(jsonObject.getString("first_car"));
						tx_biansu.setText(object.getString("transmission"));
						tx_cheshen.setText(object.getString("model_body"));
						tx_fadongji.setText(object.getString("engine"));
						tx_name.setText(object.getString("series_name") + "\t\t" + object.getString("model_name"));
						tx_pailiang.setText(object.getString("displacement"));
						tx_price.setText("销售价：" + object.getString("model_price") + "元");
						//判断是否有原价价格
						if (!object.isNull("old_model_price") && !(object.getString("old_model_price").length()==0)) {
							tv_old_price.setVisibility(View.VISIBLE);
							tv_old_price.setText("(原价：" + object.getString("old_model_price") + "元)");
						}else {
							tv_old_price.setVisibility(View.GONE);//没有原价价格的情况下隐藏
						}
						
						//图片数据
						list_banner.add(object.getString("model_logo"));//车型LOGO
						model_logo = object.getString("model_logo");
						share_title = object.getString("series_name") + "\t\t" + object.getString("model_name");
						getViewPager();
						//活动信息
						JSONArray arr_active = new JSONArray(jsonObject.getString("active"));
						// Only the first element of "active" is read, compared as the string "1".
						// An empty array makes get(0) throw, so the catch dismisses the dialog and
						// the rest of the page stays unfilled.
						if (arr_active.get(0).toString().equals("1")) {
							lin_active.setVisibility(View.VISIBLE);
						}else {
							lin_active.setVisibility(View.GONE);
						}
						//商家列表
						JSONArray arr_shop = new JSONArray(jsonObject.getString("in_sale"));
						for (int i = 0; i < arr_shop.length(); i++) {
							// Each dealer object must have all six keys; a missing one throws and
							// skips every step after it, including the collect icon.
							JSONObject object_shop = (JSONObject) arr_shop.get(i);
							list_shop.add(new NewCarModelShopsPerson(object_shop.getString("id"),object_shop.getString("name"),object_shop.getString("address"),
									object_shop.getString("model_price"),object_shop.getString("distance"), object_shop.getString("tel")));
						}
						NewCarModelCarShopsAdapter adapter = new NewCarModelCarShopsAdapter(NewCarModelDetailActivity.this, list_shop, model_id);
						listview_shop.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(listview_shop);
						listview_shop.setFocusable(false);
						listview_shop.setFocusableInTouchMode(false);
						if (list_shop.size() == 0) {
							lin_shop.setVisibility(View.GONE);
						}else {
							lin_shop.setVisibility(View.VISIBLE);
						}
						//车型列表
						JSONArray arr_carmodel = new JSONArray(jsonObject.getString("year"));
						for (int j = 0; j < arr_carmodel.length(); j++) {
							JSONObject item = (JSONObject) arr_carmodel.get(j);
							// Each row joins series and model name with two tabs, in the same
							// format as the title line.
							list_carmodel.add(new NewCarModelCarModelPerson(item.getString("model_id"),(item.getString("series_name") + "\t\t" + item.getString("model_name")), item.getString("model_price")));
						}
						NewCarModelCarModelDetailAdapter adap = new NewCarModelCarModelDetailAdapter(NewCarModelDetailActivity.this, list_carmodel);
						listview_carmodel.setAdapter(adap);
						Utils.setListViewHeightBasedOnChildren(listview_carmodel);
						listview_carmodel.setFocusable(false);
						listview_carmodel.setFocusableInTouchMode(false);
						if (list_carmodel.size() == 0) {
							lin_carmodel.setVisibility(View.GONE);
						}else {
							lin_carmodel.setVisibility(View.VISIBLE);
						}
						
						// The server's flag replaces any earlier local flip from the collect
						// button.
						collect = jsonObject.getString("collect");
						if (collect.equals("1")) {
							ib_coll.setImageResource(R.drawable.coll_new_full);
						}else {
							ib_coll.setImageResource(R.drawable.coll_new_enpty);
						}
					}else {
						Toast.makeText(NewCarModelDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
					// Reached only when parsing raised no JSONException; otherwise the catch below
					// dismisses the dialog.
					if (mDialog != null){
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null){
						mDialog.dismiss();
					}
				} 
				break;
			// Success only shows the server text. A failed status or any exception calls
			// revertCollect, undoing the flip the button made before sending.
			case 1:
				//车型收藏
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if ("success".equals(json.getString("status"))) {
						Toast.makeText(NewCarModelDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(NewCarModelDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						revertCollect();
					}
				} catch (Exception e) {
					revertCollect();
					e.printStackTrace();
				}
				break;	
			// On success, opens the share screen with the title and logo saved by case 0 and the
			// url from this reply; any other status shows the "data" text.
			case 2:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if ("success".equals(json.getString("status"))) {
						JSONObject object = new JSONObject(json.getString("data"));
						share_url = object.getString("url");
						Log.i("hou","url:"+share_url);
						Intent intent = new Intent(NewCarModelDetailActivity.this,ShareActivity.class);
						intent.putExtra("title",share_title);
						intent.putExtra("content", "有车么，一家靠谱的汽车服务团购平台");
						intent.putExtra("url", share_url);
						intent.putExtra("imgurl", model_logo);
						startActivity(intent);
					}else {
						Toast.makeText(NewCarModelDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;	
			// Advances the banner one page, wrapping at the end. For example, with 3 pages NUM
			// goes 0→1→2→0.
			case 5:
				if (isPlay) {
					try {
						if (NUM == list_view.size()-1) {
							NUM = 0;
						}else {
							NUM++;
						}
						mPager.setCurrentItem(NUM);
					} catch (Exception e) {}
				}
				break;
			default:
				break;
			}
		}
	};
	/** 设置viewpager */
	public void getViewPager()
	{
		// Inflates one page per banner address and appends it to list_view, which case 0 cleared
		// beforehand.
		for (int i = 0; i < list_banner.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_homepage_gridview, null);
			ImageView item_img = (ImageView)v.findViewById(R.id.item_homepage_imageview);
			imageLoader.displayImage(list_banner.get(i), item_img, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			list_view.add(v);
		}
		mPager.setAdapter(new ViewPagerAdapter(list_view,NewCarModelDetailActivity.this));
		// Arms case 5 as soon as the pager has pages.
		isPlay = true;
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// NUM follows manual swipes, so auto-advance continues from the page the user
				// picked; the indicator is then redrawn.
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
	/** 开启播放 */
	private void playViewPager() {
		// Posts message 5 every 3000 ms while isPlay is true. The flag is checked after each
		// sleep, so the loop stops at most one message after isPlay turns false.
		new Thread(){
			@Override
			public void run() {
				while (isPlay) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
	}
	/**
	 * Redraws the indicator row, and does nothing while there are no banners. It builds three
	 * 15×15 dots with a 5 px right gap and fills the one whose index equals NUM. For example, NUM
	 * 1 fills the second dot. The dots are not clickable, so they only show position.
	 */
	public void setdianView() {
		if (list_banner.size() != 0) {
			if (radio!= null) {
				radio.removeAllViews();
			}
			for (int i = 0; i < 3; i++) {
				RadioButton btn_dian = new RadioButton(this);
				btn_dian.setButtonDrawable(android.R.color.transparent);
				LayoutParams params = new LayoutParams(15, 15);
				params.setMargins(0, 0, 5, 0);
				if (NUM == i) {
					btn_dian.setBackgroundResource(R.drawable.bg_orange_cir);
				} else {
					btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
				}
				btn_dian.setId(i);
				btn_dian.setClickable(false);	
				radio.addView(btn_dian, params);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resuming lets case 5 advance the pager again.
		isPlay = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops case 5 from changing pages and ends the playViewPager loop after its next
		// sleep.
		isPlay = false;
		isFirst = false;
	}
	/**
	 * Flips collect and the icon back to the state before the button press; status is left as it
	 * was sent.
	 */
	private void revertCollect() {
		if (collect.equals("1")) {
			collect = "0";
			ib_coll.setImageResource(R.drawable.coll_new_enpty);
		}else {
			collect = "1";
			ib_coll.setImageResource(R.drawable.coll_new_full);
		}
	}
	/**收藏车型*/
	protected void getGoodSeries() {
		new Thread() {
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("method", "ycmCollectCarDetail");
					obj.put("model_id", DESedeCoder.encode(model_id).replace("=", "$$$"));
					obj.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					obj.put("status", status);
					String result = YouchemeNewHttpTools.HttpPostNewCarData(obj.toString());
					Log.i("hou", "车型收藏接口:" + result);
					handler.sendMessage(handler.obtainMessage(1, result));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}
	/**分享车型详情*/
	protected void getShareCarDetail() {
		new Thread() {
			public void run() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("method", "ycmShareCarDetail");
					obj.put("model_id", DESedeCoder.encode(model_id).replace("=", "$$$"));
					
					String result = YouchemeNewHttpTools.HttpPostNewCarData(obj.toString());
					Log.i("hou", "车型分享接口:" + result);
					handler.sendMessage(handler.obtainMessage(2, result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	
	
	private boolean isFirst = true;
}
