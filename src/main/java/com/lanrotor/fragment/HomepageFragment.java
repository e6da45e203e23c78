/*
 * Builds the app's home tab. It inflates one layout and wires tiles that open service lists, a
 * new-car page, a city chooser or an insurance flow, then fills the page from two server requests.
 * addView and getAppHomePagePic each start a worker thread that stores the raw reply in result or
 * result_pic and posts message 0 or 2 to handler, which parses the JSON and updates views on the
 * main thread. The insurance tiles follow the same path through result and message 1. Without a
 * network only a no-network panel with a retry button is shown, and message 5 moves the banner
 * pager while isPlay is true.
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.BaoxianActivity;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.ChoseProviceActivity;
import com.lanrotor.activity.IllegalActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.MailListActivity;
import com.lanrotor.activity.NewCarBuyActivity;
import com.lanrotor.activity.OrderDetailActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.adapter.MailListAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.HomepagePerson;
import com.lanrotor.bean.MallListPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.CheckHttpTool;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.MyScollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
@SuppressLint("ValidFragment")
public class HomepageFragment extends Fragment {
	/**
	 * Root of the inflated layout, kept between onCreateView calls so a later call can detach it
	 * from its old parent.
	 */
	private View view;
	/**
	 * Comes from the two-argument constructor or, if that was not used, from getActivity(); every
	 * intent, toast, dialog and image load below goes through it.
	 */
	private Context context;
	//电子地图定位 
	public LocationClient mLocationClient = null;
	/**
	 * Gates banner movement in message 5; set by getViewPager and onResume, cleared by onPause.
	 */
	private boolean isPlay=false;
	private boolean isFirst=true;
	/**
	 * Index of the banner page shown, advanced by message 5 and overwritten by user swipes in
	 * onPageSelected.
	 */
	private int NUM=0;
	private ViewPager viewpager;
	private List<View> list_view;
	private List<View> list_view_new;
	private RadioGroup radio;// 小点
	private RelativeLayout lin_illegal;
	private LinearLayout lin_clearcar,lin_beauty,lin_wax, lin_clear, lin_big,lin_addr;
	private LinearLayout lin_quan;
	private LinearLayout lin_insurance;
	/**
	 * carnum stays 0 until a logged-in main-data reply reports carNum; the illegal-record tile
	 * branches on it.
	 */
	private int carnum=0,illnum=0;
	private TextView tx_city, tx_illnum,tx4,tx5,tx6;
	private LinearLayout lin_nonet;
	/**
	 * result holds the latest raw reply of either the main-data or the insurance request, written
	 * on worker threads and parsed in handler; an empty city means none was given, which makes the
	 * page start a location request.
	 */
	private String result="",result_pic="",city="";
	
	private ImageView img_banner2;
	private ImageView img4,img5,img6;
	private ImageView module1_pic;
	private TextView module1_title;
	private ImageView module2_pic;
	private TextView module2_title;
	private ImageView module3_pic;
	private TextView module3_title;
	private ImageView module4_pic;
	private TextView module4_title;
	private ImageView module5_pic;
	private TextView module5_title;
	private ImageView module6_pic;
	private TextView module6_title;
	private ImageView sub1_img;
	private TextView sub1_text;
	private TextView sub1_title;
	private ImageView sub2_img;
	private TextView sub2_text;
	private TextView sub2_title;
	
	/**
	 * pic1 to pic6 in that order, so indexes 3, 4 and 5 belong to the three image tiles img4, img5
	 * and img6.
	 */
	private List<HomepagePerson> list;
	/**
	 * banner1 at index 0 (the pager page) and banner2 at index 1 (the single banner image);
	 * getViewPager and message 2 read those fixed indexes.
	 */
	private List<HomepagePerson> list_new;
	private List<MallListPerson> list_mail;
	private ListView listView;
	private MyScollView myScollView;
	
	/**
	 * Extras passed to MailListActivity by the home_two and home_three tiles; they stay empty
	 * strings until a main-data reply is parsed.
	 */
	private String type4="",type5="",type6="";
	private String sub_type4="",sub_type5="",sub_type6="";
	private MyProgressDialog mDialog;
	private ImageLoader imageLoader;

	/**
	 * Leaves context null and city empty; onCreateView then falls back to the hosting activity and
	 * to location lookup.
	 */
	public HomepageFragment() {
		super();
	}

	@SuppressWarnings("deprecation")
	public HomepageFragment(Context context,String city) {
		this.context=context;
		this.city=city;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root view may still be attached to a parent from an earlier call.
		if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
		// Needed when the no-argument constructor was used, since everything below dereferences
		// context.
		if (context == null) {
			context = getActivity();
		}
		mDialog=MyProgressDialog.createDialog(context);
		// Location client shared through the application object, started below only when no city
		// is known.
		mLocationClient=((YouCheMeApplication)context.getApplicationContext()).mLocationClient;
		imageLoader=YouCheMeApplication.initImageLoader(context);
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		isFirst=true;
		viewpager = (ViewPager) view.findViewById(R.id.home_viewpager);
		lin_illegal = (RelativeLayout) view.findViewById(R.id.home_illegal);
		lin_beauty=(LinearLayout)view.findViewById(R.id.home_beauty);
		lin_big = (LinearLayout) view.findViewById(R.id.home_big);
		lin_clear = (LinearLayout) view.findViewById(R.id.home_clear);
		lin_clearcar = (LinearLayout) view.findViewById(R.id.home_clearcar);
		lin_insurance = (LinearLayout) view.findViewById(R.id.home_insurance);
		lin_quan=(LinearLayout)view.findViewById(R.id.home_quan);
		lin_wax = (LinearLayout) view.findViewById(R.id.home_wax);
		lin_addr=(LinearLayout)view.findViewById(R.id.home_saddr);
		radio = (RadioGroup) view.findViewById(R.id.home_radio);
		tx_city = (TextView) view.findViewById(R.id.home_city);
		tx_illnum = (TextView) view.findViewById(R.id.home_illnum);
		myScollView=(MyScollView)view.findViewById(R.id.myscoll);
		((YouCheMeApplication)context.getApplicationContext()).tx_city=tx_city;
		tx4=(TextView)view.findViewById(R.id.home_tx4);
		tx5=(TextView)view.findViewById(R.id.home_tx5);
		tx6=(TextView)view.findViewById(R.id.home_tx6);
		lin_nonet=(LinearLayout)view.findViewById(R.id.home_nonet);
		listView=(ListView)view.findViewById(R.id.home_listview);
		img4=(ImageView)view.findViewById(R.id.home_img4);
		img5=(ImageView)view.findViewById(R.id.home_img5);
		img6=(ImageView)view.findViewById(R.id.home_img6);
		
		img_banner2=(ImageView)view.findViewById(R.id.home_picture);
		module1_pic=(ImageView)view.findViewById(R.id.home_module1_pic);
		module2_pic=(ImageView)view.findViewById(R.id.home_module2_pic);
		module3_pic=(ImageView)view.findViewById(R.id.home_module3_pic);
		
		module4_pic=(ImageView)view.findViewById(R.id.home_module4_pic);
		module5_pic=(ImageView)view.findViewById(R.id.home_module5_pic);
		module6_pic=(ImageView)view.findViewById(R.id.home_module6_pic);
		
		module1_title=(TextView)view.findViewById(R.id.home_module1_title);
		module2_title=(TextView)view.findViewById(R.id.home_module2_title);
		module3_title=(TextView)view.findViewById(R.id.home_module3_title);
		
		module4_title=(TextView)view.findViewById(R.id.home_module4_title);
		module5_title=(TextView)view.findViewById(R.id.home_module5_title);
		module6_title=(TextView)view.findViewById(R.id.home_module6_title);
		
		sub1_img=(ImageView)view.findViewById(R.id.home_sub1_img);
		sub2_img=(ImageView)view.findViewById(R.id.home_sub2_img);
		sub1_title=(TextView)view.findViewById(R.id.home_sub1_title);
		sub1_text=(TextView)view.findViewById(R.id.home_sub1_text);
		sub2_title=(TextView)view.findViewById(R.id.home_sub2_title);
		sub2_text=(TextView)view.findViewById(R.id.home_sub2_text);
		
		// An empty city keeps the text the layout already shows in the city field.
		if(!city.equals("")){
			tx_city.setText(city);
		}
		
		// The recommendation list is filled later from message 0; with focus off it does not take
		// focus from the other views when its adapter is set.
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		
		lin_illegal.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(YouCheMeApplication.UID.equals("")){
					// An empty UID means no logged-in user.
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(context,LoginActivity.class);
					startActivity(intent);
				}else{
					// A logged-in user with no recorded car is sent to pick a car brand first,
					// with flag "0", instead of to the illegal-record page.
					if(carnum!=0){
						Intent intent = new Intent(context,IllegalActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,ChoseCarBrandActivity.class);
						intent.putExtra("flag", "0");
						startActivity(intent);
					}
				}
			}
		});
		
		//敬请期待
		lin_clearcar.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context,R.anim.shake_x);
				lin_clearcar.startAnimation(animation);
				Utils.ShowToast(context, "敬请期待");
			}
		});
		
		//家用清洗
		lin_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,MailListActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("sub_type", "2");
				startActivity(intent);
			}
		});
		
		//上门打蜡
		lin_wax.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,MailListActivity.class);
				intent.putExtra("type", "2");
				// This tile passes an empty sub_type, unlike the cleaning tiles, which pass "2" or
				// "3".
				intent.putExtra("sub_type", "");
				startActivity(intent);
			}
		});
		
		//大型清洗
		lin_big.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,MailListActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("sub_type", "3");
				startActivity(intent);
			}
		});
		
		//拍卖
		view.findViewById(R.id.home_beauty).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,NewCarBuyActivity.class);
				startActivity(intent);
			}
		});
		
		// Insurance entry: after the login check it shows the progress dialog and posts an empty
		// JSON object to insurance/getUuid off the main thread; message 1 then opens the insurance
		// page or shows the server's error text.
		view.findViewById(R.id.home_one).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//保险
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(context,LoginActivity.class);
					startActivity(intent);
				}else{
					if(mDialog != null) mDialog.show();
					new Thread(){
						public void run() {
							JSONObject json = new JSONObject();
							result=BaoXianHttpTools.HttpPostData("insurance/getUuid", json);
							Log.e("dev", "首页保险："+result);
							handler.sendEmptyMessage(1);
						};
					}.start();
				}
			}
		});
		
		// Uses the type and sub_type of pic5 from the last main-data reply, so before that reply
		// arrives MailListActivity gets empty extras.
		view.findViewById(R.id.home_two).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,MailListActivity.class);
				intent.putExtra("type", type5);
				intent.putExtra("sub_type", sub_type5);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.home_three).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(context,MailListActivity.class);
				intent.putExtra("type", type6);
				intent.putExtra("sub_type", sub_type6);
				startActivity(intent);
			}
		});
		
		//城市
		lin_addr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Records in shared application state that the city pick started from this page.
				YouCheMeApplication.citytype="homepage";
				Intent intent =new Intent(context,ChoseProviceActivity.class);
				((Activity)context).startActivityForResult(intent,10002);
			}
		});
		
		//团购专区
		lin_quan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context,R.anim.shake_x);
				lin_quan.startAnimation(animation);
				Toast toast=Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		
		//汽车保险
		lin_insurance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//保险
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(context,LoginActivity.class);
					startActivity(intent);
				}else{
					if(mDialog != null) mDialog.show();
					new Thread(){
						public void run() {
							JSONObject json = new JSONObject();
							result=BaoXianHttpTools.HttpPostData("insurance/getUuid", json);
							Log.e("dev", "首页保险："+result);
							handler.sendEmptyMessage(1);
						};
					}.start();
				}
			}
		});
		
		// Retry button on the no-network panel: it repeats the same start-up loads as the first
		// check below, without the pending-action step.
		view.findViewById(R.id.home_repeat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(CheckHttpTool.isOpenNetwork(context)){
					lin_nonet.setVisibility(View.GONE);
					// Location is requested only when no city was passed in; otherwise the given
					// city is sent with the main-data request.
					if(city.equals("")){
						mLocationClient.start();
						mLocationClient.requestLocation();
					}
					addView();
					getAppHomePagePic();
				}else{
					lin_nonet.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Both page requests run only after the network check passes; each shows the shared
		// progress dialog.
		if(CheckHttpTool.isOpenNetwork(context)){
			lin_nonet.setVisibility(View.GONE);
			if(city.equals("")){
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
			addView();
			getAppHomePagePic();
			// A pending action stored in the application (a JSON string) is shown once here and
			// cleared by doAction.
			if(!YouCheMeApplication.action.equals("")){
				Log.i("dev", "action:"+YouCheMeApplication.action);
				doAction(YouCheMeApplication.action);
			}
		}else{
			lin_nonet.setVisibility(View.VISIBLE);
		}
		
		
		view.findViewById(R.id.home_baoyang_lin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps that Utils.isFastDoubleClick reports as too quick are ignored.
				if(!Utils.isFastDoubleClick()){
					Utils.ShowToast(context, "敬请期待");
				}
			}
		});
		view.findViewById(R.id.home_baoxian_lin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					if(YouCheMeApplication.UID.equals("")){
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(context,LoginActivity.class);
						startActivity(intent);
					}else{
						if(mDialog != null) mDialog.show();
						new Thread(){
							public void run() {
								JSONObject json = new JSONObject();
								result=BaoXianHttpTools.HttpPostData("insurance/getUuid", json);
								Log.e("dev", "首页保险："+result);
								handler.sendEmptyMessage(1);
							};
						}.start();
					}
				}
			}
		});
		view.findViewById(R.id.home_xiche_lin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					//家用清洗
					Intent intent=new Intent(context,MailListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("sub_type", "2");
					startActivity(intent);
				}
			}
		});
		
		// The banner image reuses the home-cleaning tile's handler, so it opens MailListActivity
		// with type "1" and sub_type "2".
		img_banner2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					lin_clear.performClick();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Parses actionData as JSON and shows a dialog whose OK button routes by its type field: "1"
	 * opens RefundApplyActivity with url and title; "2" with go "1" opens MailListActivity with
	 * type "1" and sub_type "1"; any other go opens OrderDetailActivity for orderid. Other type
	 * values only close the dialog. If actionData is not valid JSON no dialog appears, but the
	 * stored action is still cleared.
	 */
	private void doAction(String actionData) {
		try {
			final JSONObject json=new JSONObject(actionData);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			// Title and message are empty, so the dialog shows only the OK button.
			builder.setTitle("");
			builder.setMessage("");
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						if(json.getString("type").equals("1")){
							Intent intent=new Intent();
							intent.setClass(context.getApplicationContext(), RefundApplyActivity.class);
							intent.putExtra("url", json.getString("url"));
							intent.putExtra("title", json.getString("title"));
							context.startActivity(intent);
						}else if(json.getString("type").equals("2")){
							if(json.getString("go").equals("1")){
								Intent intent=new Intent();
								intent.setClass(context.getApplicationContext(), MailListActivity.class);
								intent.putExtra("type","1");
								intent.putExtra("sub_type", "1");
								context.startActivity(intent);
							}else{
								Intent intent=new Intent();
									// Only this branch adds FLAG_ACTIVITY_NEW_TASK; the intent is
									// built against the application context but started through
									// context.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setClass(context.getApplicationContext(),
											OrderDetailActivity.class);
									intent.putExtra("id", json.getString("orderid"));
									context.startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Not cancelable, so OK is the only way to close the dialog, and each close runs the
			// routing above.
			builder.setCancelable(false);
			builder.create();
			builder.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared whether parsing succeeded or not, so a later onCreateView does not prompt for
		// the same action again.
		YouCheMeApplication.action="";
	}
	
	/**
	 * Starts the main-data request; it reads UID and city at the moment the thread runs, so an
	 * empty UID loads the guest view.
	 */
	private void addView(){
		if(mDialog != null) mDialog.show();
		// Fresh lists on every call so a retry does not append to entries from an earlier reply.
		list_view=new ArrayList<View>();
		list=new ArrayList<HomepagePerson>();
		list_mail=new ArrayList<MallListPerson>();
		new Thread(){
			public void run() {
				result=YouCheMeHttpTools.GetAppMainData(YouCheMeApplication.UID, city);
				handler.sendEmptyMessage(0);
				Log.i("dev","首页："+result);
			};
		}.start();
	}

	/**
	 * Runs on the main thread and dispatches on msg.what: 0 main data, 1 insurance, 2 page images,
	 * 5 banner step.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any missing key throws JSONException, which is only printed, so every view
				// update after the failing line in this case is skipped.
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("status").equals("success")){
						// The payload is nested: data holds a JSON string whose own data field
						// holds the fields read below.
						JSONObject obj=new JSONObject(jsonObject.getString("data"));
						JSONObject object=new JSONObject(obj.getString("data"));
						// For a guest the reply's carNum is not read and carnum keeps its previous
						// value.
						if(!YouCheMeApplication.UID.equals("")){
							carnum=object.getInt("carNum");
						}
						illnum=object.getInt("peccancyNum");
						tx_illnum.setText(illnum+"");
						JSONObject pic1=new JSONObject(object.getString("pic1"));
						JSONObject pic2=new JSONObject(object.getString("pic2"));
						JSONObject pic3=new JSONObject(object.getString("pic3"));
						JSONObject pic4=new JSONObject(object.getString("pic4"));
						JSONObject pic5=new JSONObject(object.getString("pic5"));
						JSONObject pic6=new JSONObject(object.getString("pic6"));
						JSONArray jsonArray=new JSONArray(object.getString("recommentData"));
						type4=pic4.getString("type");
						type5=pic4.getString("type");
						type6=pic4.getString("type");
						sub_type4=pic4.getString("sub_type");
						sub_type5=pic4.getString("sub_type");
						sub_type6=pic4.getString("sub_type");
						// Each recommendation carries a nested shop object whose name, address,
						// star and coordinates complete the MallListPerson; the last argument is
						// always an empty string.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object2=(JSONObject)jsonArray.get(i);
							JSONObject object3=new JSONObject(object2.getString("shop"));
							MallListPerson souPerson=new MallListPerson(object2.getString("id"),object2.getString("name"),
									object2.getString("old_price"),object2.getString("price"),
									object2.getString("balance_price"),object2.getString("start_time"),
									object2.getString("end_time"),object2.getString("use_time"), object2.getString("rule"),
									object2.getString("pic"), object2.getString("sid"),object2.getString("type"),
									object2.getString("sell_num"),object2.getString("weixin_id"),
									object2.getString("status"),object2.getString("create_time"),object3.getString("shop_name"),
									object3.getString("addr"),object3.getString("star"),object3.getString("lng"),
									object3.getString("lat"),"");
							list_mail.add(souPerson);
						}
						// Added in pic1 to pic6 order so list.get(3) to list.get(5) below are pic4
						// to pic6.
						list.add(new HomepagePerson(pic1.getString("pic"), pic1.getString("url")));
						list.add(new HomepagePerson(pic2.getString("pic"), pic2.getString("url")));
						list.add(new HomepagePerson(pic3.getString("pic"), pic3.getString("url")));
						list.add(new HomepagePerson(pic4.getString("pic"), pic4.getString("url")));
						tx4.setText(pic4.getString("title"));
						list.add(new HomepagePerson(pic5.getString("pic"), pic5.getString("url")));
						tx5.setText(pic5.getString("title"));
						list.add(new HomepagePerson(pic6.getString("pic"), pic6.getString("url")));
						tx6.setText(pic6.getString("title"));
						// Tile pictures are relative paths joined to a fixed image host prefix,
						// unlike the banner and module pictures in message 2, which are used as
						// given.
						imageLoader.displayImage("http://pic.carapp.example/"+list.get(3).getPic(), img4, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						imageLoader.displayImage("http://pic.carapp.example/"+list.get(4).getPic(), img5, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						imageLoader.displayImage("http://pic.carapp.example/"+list.get(5).getPic(), img6, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						// The dialog is dismissed only on this success path.
						if(mDialog != null) mDialog.dismiss();
						MailListAdapter adpter=new MailListAdapter(context, list_mail);
						listView.setAdapter(adpter);
						Utils.setListViewHeightBasedOnChildren(listView);
						// Each tile's type and sub_type taken from its own pic entry; these are
						// the values home_two and home_three send once the whole reply has parsed.
						type4=pic4.getString("type");
						type5=pic5.getString("type");
						type6=pic6.getString("type");
						sub_type4=pic4.getString("sub_type");
						sub_type5=pic5.getString("sub_type");
						sub_type6=pic6.getString("sub_type");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply of insurance/getUuid: on success terminal_uuid and num are passed to
			// BaoxianActivity as uuid and carnum, otherwise the data field is shown as a toast.
			case 1:
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("status").equals("success")){
						JSONObject obj=new JSONObject(jsonObject.getString("data"));
						Intent intent=new Intent(context,BaoxianActivity.class);
						intent.putExtra("uuid", obj.getString("terminal_uuid"));
						intent.putExtra("carnum", obj.getString("num"));
						// Started from the activity, since the tab may have been left while the
						// request ran.
						context.startActivity(intent);
					}else{
						Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after the try, so the dialog closes on success, on error text and on a
				// parse failure alike.
				if(mDialog != null) mDialog.dismiss();
				break;
			// Reply of the page-images request: banners, six module tiles (module1_x feed tiles 1
			// to 3, module2_x feed tiles 4 to 6) and two sub modules.
			case 2:
				try {
					JSONObject jsonObject=new JSONObject(result_pic);
					if(jsonObject.getString("status").equals("success")){
						JSONObject obj=new JSONObject(jsonObject.getString("data"));
						JSONObject module1_1=new JSONObject(obj.getString("banner1"));
						// banner1 must be in list_new before getViewPager runs, because that
						// method reads list_new.get(0).
						list_new.add(new HomepagePerson(module1_1.getString("pic"), module1_1.getString("url")));
						getViewPager();
						JSONObject module1_2=new JSONObject(obj.getString("banner2"));
						list_new.add(new HomepagePerson(module1_2.getString("pic"), module1_2.getString("url")));
						// banner2 is added second, so it sits at index 1 and is shown directly in
						// img_banner2.
						imageLoader.displayImage(list_new.get(1).getPic(), img_banner2, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						JSONObject module1_3=new JSONObject(obj.getString("module1_1"));
						imageLoader.displayImage(module1_3.getString("pic"), module1_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module1_title.setText(module1_3.getString("title"));
						JSONObject module2_2=new JSONObject(obj.getString("module1_2"));
						imageLoader.displayImage(module2_2.getString("pic"), module2_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module2_title.setText(module2_2.getString("title"));
						JSONObject module3_3=new JSONObject(obj.getString("module1_3"));
						imageLoader.displayImage(module3_3.getString("pic"), module3_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module3_title.setText(module3_3.getString("title"));
						
						JSONObject module1_1_2=new JSONObject(obj.getString("module2_1"));
						imageLoader.displayImage(module1_1_2.getString("pic"), module4_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module4_title.setText(module1_1_2.getString("title"));
						JSONObject module2_2_2=new JSONObject(obj.getString("module2_2"));
						imageLoader.displayImage(module2_2_2.getString("pic"), module5_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module5_title.setText(module2_2_2.getString("title"));
						JSONObject module3_3_2=new JSONObject(obj.getString("module2_3"));
						imageLoader.displayImage(module3_3_2.getString("pic"), module6_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						module6_title.setText(module3_3_2.getString("title"));
						JSONObject sub_module1=new JSONObject(obj.getString("sub_module1"));
						imageLoader.displayImage(sub_module1.getString("pic"), sub1_img, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						sub1_title.setText(sub_module1.getString("title"));
						sub1_text.setText(sub_module1.getString("sub_title"));
						JSONObject sub_module1_2=new JSONObject(obj.getString("sub_module2"));
						imageLoader.displayImage(sub_module1_2.getString("pic"), sub2_img, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
						sub2_title.setText(sub_module1_2.getString("title"));
						sub2_text.setText(sub_module1_2.getString("sub_title"));
					}else{
						Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Always dismissed here, even when the status is not success or parsing failed.
				if(mDialog != null) mDialog.dismiss();
				break;
			// Moves the pager one page forward and wraps to 0 after the last index of list_view;
			// for example with 3 views and NUM 2 it shows page 0. Nothing happens while isPlay is
			// false.
			case 5:
				if (isPlay) {
					try{
						if (NUM == list_view.size()-1) {
							NUM = 0;
						} else {
	                    	NUM = NUM + 1;
						}
						viewpager.setCurrentItem(NUM);
					}catch(Exception e){}
				}
				break;	
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds the banner pager from list_new, sets its adapter, turns on isPlay and sends one step
	 * message; it must run after list_new holds at least one entry.
	 */
	public void getViewPager(){
		// The loop runs once, so the pager holds one page built from list_new.get(0).
		for(int i=0;i<1;i++){
			View v=LayoutInflater.from(context).inflate(R.layout.item_homepage_gridview, null);
			ImageView img=(ImageView)v.findViewById(R.id.item_homepage_imageview);
			imageLoader.displayImage(list_new.get(i).getPic(), img, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the banner page starts the same login-checked insurance flow as the
					// insurance tile.
					lin_insurance.performClick();
				}
			});
			list_view_new.add(v);
		}
		// The adapter takes context as an Activity, so the fragment must have been given or have
		// fallen back to an activity.
		viewpager.setAdapter(new ViewPagerAdapter(list_view_new,(Activity)context));
		isPlay = true;
		// A single message, so the pager advances once here; further steps would need more
		// messages 5.
		handler.sendEmptyMessage(5);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps NUM in step with manual swipes so the next automatic step continues from
				// the page the user chose.
				NUM=arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	// 轮播
	private void playViewPager() {
		new Thread() {
			public void run() {
				while (isPlay) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(5);

				}
			};
		}.start();
	}
	
	// 设置小点
	@SuppressWarnings("deprecation")
	public void setdianView() {
		if (list_new.size() != 0) {
			if (radio != null) {
				radio.removeAllViews();
			}
			for (int i = 0; i < 3; i++) {
				RadioButton btn_dian = new RadioButton(context);
				btn_dian.setButtonDrawable(android.R.color.transparent);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						10, 10);
				params.setMargins(0, 0, 5, 0);
				if (NUM == i) {
					btn_dian.setBackgroundResource(R.drawable.singlechouse);
				} else {
					btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
				}
				btn_dian.setId(i);
				btn_dian.setClickable(false);
				radio.addView(btn_dian, params);
			}
		}
	}
	
	/**
	 * Re-enables banner stepping when the tab is visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPlay=true;
	}
	
	/**
	 * Stops banner stepping while the tab is not visible; message 5 checks isPlay before moving.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPlay=false;
		isFirst=false;
	}
	
	/**
	 * Starts the page-images request; it shows the same dialog as addView, so whichever reply is
	 * handled can dismiss it.
	 */
	private void getAppHomePagePic() {
		if(mDialog != null) mDialog.show();
		// Both lists are recreated before the request so banner indexes 0 and 1 in message 2 refer
		// to this reply's entries.
		list_view_new=new ArrayList<View>();
		list_new=new ArrayList<HomepagePerson>();
		new Thread(){
			public void run() {
				result_pic=YouCheMeHttpTools.GetAppHomePagePic();
				handler.sendEmptyMessage(2);
				Log.i("dev","首页图片："+result_pic);
			};
		}.start();
	}
	
}
