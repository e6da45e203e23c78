/*
 * Shows one deal's detail screen: a background thread fetches the deal by the id passed in the
 * Intent, and the main-thread handler parses the JSON reply into the views. Message 0 parses the
 * reply, fills the text fields and collects pictures and packages, then queues message 1. Message
 * 1 builds the image pager, page dots, star row and package list. The collect button runs a second
 * background request, which the handler reads as message 2 through the same shared result field.
 * Each worker thread stores its reply in result before it sends its message, so the handler always
 * reads a reply that is already in place.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.TeamBuyDetailAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.TeamBuyPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBuyDetailActivity extends BaseActivity{

	private TextView tx_title,tx_oldprice,tx_price,tx_usedata,tx_usetime,tx_rule,tx_sellnum,tx_comment;
	private TextView tx_shopname,tx_addr,tx_star,tx_tui;
	private Button btn_share,btn_coll,btn_pay;
	private ImageLoader imageLoader;
	private ViewPager viewpager;
	private RadioGroup radio;
	private List<View> list_view;
	private List<String> list_pic;
	private List<TeamBuyPerson> list;
	private ListView mListView;
	private ImageView img_star1,img_star2,img_star3,img_star4,img_star5,img_right;
	/**
	 * Whether the deal is in the user's collection. It is first set from the loaded isCollect
	 * flag, then flipped by each successful collect request.
	 */
	private boolean isColl = false;
	/**
	 * Cleared when the deal has no comments, which turns the comment-list click into a no-op.
	 */
	private boolean isComment = true;
	/**
	 * Index of the pager page now shown; setdianView highlights the dot with this index.
	 */
	private int NUM = 0;
	/**
	 * Rating from 1 to 5 that drives setStar. It stays 5 until the detail reply replaces it.
	 */
	private int star = 5;
	private TeamBuyDetailAdapter adapter;
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the live instance of this screen.
	 */
	public static TeamBuyDetailActivity act = null;
	
	/**
	 * Raw JSON reply written by whichever worker thread ran last and read by the handler for
	 * messages 0 and 2.
	 */
	private String result = "";
	private String id = "";
	/**
	 * These values stay empty strings until message 0 fills them, so calling or sharing before the
	 * load finishes sends blanks.
	 */
	private String shopname = "";
	private String phone = "";
	private String imgurl = "";
	private String content = "";
	private String price = "";
	private MyProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acticity_teambuy_detail);
		act = this;
		// The loader and progress dialog are fetched before init because init starts the load at
		// once, and the load shows mDialog; getViewPager later needs imageLoader.
		imageLoader = YouCheMeApplication.initImageLoader(TeamBuyDetailActivity.this);
		mDialog = YouCheMeApplication.getMyProgressDialog(TeamBuyDetailActivity.this);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static only if it still points at this instance, so a newer screen that
		// registered itself first is not unset.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the deal id, binds the views, attaches every click listener, then starts the detail
	 * load through addView as its last step.
	 */
	private void init() {
		Intent intent = getIntent();
		// The id is sent on to every screen opened from here and to both network requests.
		id = intent.getExtras().getString("id")+"";
		viewpager = (ViewPager) findViewById(R.id.teambuy_viewpager);
		tx_title = (TextView) findViewById(R.id.teambuy_name);
		tx_addr = (TextView) findViewById(R.id.teambuy_addr);
		tx_comment = (TextView) findViewById(R.id.teambuy_evalu);
		tx_oldprice = (TextView) findViewById(R.id.teambuy_oldprice);
		tx_price = (TextView) findViewById(R.id.teambuy_price);
		tx_rule = (TextView) findViewById(R.id.teambuy_rule);
		tx_sellnum = (TextView) findViewById(R.id.teambuy_sellnum);
		tx_star = (TextView) findViewById(R.id.teambuy_starall);
		tx_tui = (TextView) findViewById(R.id.teambuy_tui);
		tx_usedata = (TextView) findViewById(R.id.teambuy_usedata);
		tx_usetime = (TextView) findViewById(R.id.teambuy_usetime);
		tx_shopname = (TextView) findViewById(R.id.teambuy_shopname);
		btn_share = (Button) findViewById(R.id.teambuy_share);
		btn_coll = (Button) findViewById(R.id.teambuy_coll);
		btn_pay = (Button) findViewById(R.id.teambuy_pay);
		radio = (RadioGroup) findViewById(R.id.teambuy_radio);
		img_star1 = (ImageView) findViewById(R.id.teambuy_star1);
		img_star2 = (ImageView) findViewById(R.id.teambuy_star2);
		img_star3 = (ImageView) findViewById(R.id.teambuy_star3);
		img_star4 = (ImageView) findViewById(R.id.teambuy_star4);
		img_star5 = (ImageView) findViewById(R.id.teambuy_star5);
		img_right = (ImageView) findViewById(R.id.teambuy_right);
		mListView = (ListView) findViewById(R.id.teambuy_listview);
		
		findViewById(R.id.teambuy_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeamBuyDetailActivity.this.finish();
			}
		});
		
		findViewById(R.id.teambuy_intent).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays false while the deal has no comments, so the tap then opens nothing.
				if(isComment){
					Intent intent = new Intent(TeamBuyDetailActivity.this,CommentListActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", "goods");
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.teambuy_report).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamBuyDetailActivity.this,ReportActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.teambuy_telephone).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation before calling. The positive button dials the shop mobile
				// taken from the loaded data.
				AlertDialog.Builder builder=new Builder(TeamBuyDetailActivity.this);
				builder.setMessage("是否联系商户？");
				builder.setTitle("提示");
				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once, without a dialer screen to confirm the
						// number.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone));
						startActivity(intent);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamBuyDetailActivity.this,MailPayActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		btn_coll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty UID means nobody is logged in, so the user is sent to the login screen
				// and no request is made.
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(TeamBuyDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(TeamBuyDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					if (mDialog != null) {
						mDialog.show();
					}
					new Thread(){
						public void run() {
							// The same request runs whether the deal is being added or removed.
							// The handler picks the new state from isColl once the server replies
							// success.
							result = YouCheMeHttpTools.AddUserGoodsCollectioin(id, YouCheMeApplication.UID);
							handler.sendEmptyMessage(2);
						};
					}.start();
				}
			}
		});
		
		btn_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing also needs a logged-in user and goes to the login screen otherwise.
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(TeamBuyDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(TeamBuyDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(TeamBuyDetailActivity.this,ShareActivity.class);
					intent.putExtra("title", shopname);
					// The share text puts the price in front of the deal name that was saved in
					// content.
					intent.putExtra("content", "仅售"+price+"元！"+content);
					intent.putExtra("url", "http://www.carwash-app.example/apphtml/carWashShopDetail?gid="+id);
					// imgurl is the first picture's path, set in getViewPager. It is empty if the
					// deal had no picture.
					intent.putExtra("imgurl", "http://pic.carwash-app.example/"+imgurl);
					Log.e("dev", "http://www.carwash-app.example/apphtml/carWashShopDetail?gid="+id);
					startActivity(intent);
				}
			}
		});
		addView();
	}
	

	/**
	 * Creates fresh lists before the thread starts, so message 0 can append to them. It shows the
	 * progress dialog, which message 1 or the failure branches of message 0 close.
	 */
	private void addView() {
		list_view = new ArrayList<View>();
		list_pic = new ArrayList<String>();
		list = new ArrayList<>();
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread(){
			public void run() {
				result = YouCheMeHttpTools.GetCarWashDetailDataService(id, YouCheMeApplication.UID);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	/**
	 * Created on the main thread, so it runs on the main looper. Views are touched only here,
	 * never on the worker threads.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Parses the detail reply. On success the dialog stays open, and message 1 closes it
			// after the views are built.
			case 0:
				JSONObject json;
				try {
					json = new JSONObject(result);
					if(json.getString("status").equals("success")){
						
						JSONObject item = new JSONObject(json.getString("data"));
						JSONObject item_shop = new JSONObject(item.getString("shop"));
						
						phone = item_shop.getString("mobile");
						content = item.getString("name");
						tx_title.setText(item.getString("name"));
						tx_oldprice.setText("￥"+item.getString("old_price"));
						// ORs in the strike-through flag so the old price is crossed out and the
						// paint's other flags are kept.
						tx_oldprice.getPaint().setFlags(tx_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						price = item.getString("price");
						tx_price.setText("￥"+item.getString("price"));
						tx_usedata.setText(BitmapLoadUpUtil.TimeStamp2Date(item.getString("start_time"))+
								"至"+BitmapLoadUpUtil.TimeStamp2Date(item.getString("end_time")));
						tx_usetime.setText(item.getString("use_time"));
						tx_rule.setText(item.getString("rule"));
						
						// The rating comes as a string. For example, "3" gives star 3, so setStar
						// lights three stars, and the score label reads 3.0.
						star = Integer.valueOf(item.getString("star"));
						
						tx_sellnum.setText("已售"+item.getString("sell_num")+"件");
						shopname = item_shop.getString("shop_name");
						tx_shopname.setText(shopname);
						tx_star.setText(item.getString("star")+".0分");
						tx_addr.setText(item_shop.getString("addr"));
						
						// A comment count of "0" hides the arrow and turns off the comment-list
						// click. Any other count is shown followed by the people-rated label.
						if(item.getString("commentNum").equals("0")){
							tx_comment.setText("暂无人评价");
							img_right.setVisibility(View.GONE);
							isComment = false;
						}else {
							tx_comment.setText(item.getString("commentNum")+"人评价");	
						}
						
						if(item.getString("isCollect").equals("1")){
							isColl = true;
							btn_coll.setText("取消收藏");
						}else {
							isColl = false;
							btn_coll.setText("收藏");
						}
						
						// Only the single pic field is read, so the pager gets at most one page.
						// An empty string adds none.
						if(!item.getString("pic").equals("")){
							list_pic.add(item.getString("pic"));
						}
						// Each package entry becomes one TeamBuyPerson row for the list adapter. A
						// missing key throws JSONException, which falls to the catch below.
						JSONArray jsonArray = new JSONArray(item.getString("package"));
						for(int i = 0 ;i< jsonArray.length();i++){
							JSONObject array = (JSONObject) jsonArray.get(i);
							list.add(new TeamBuyPerson(array.getString("id"),
									array.getString("gid"),
		    						array.getString("name"),
		    						array.getString("use_times"),
		    						array.getString("service_time"),
		    						array.getString("price"),
		    						array.getString("intro")));
						}
						// Queued rather than called directly, so the pager and list are built in a
						// later pass of the handler.
						handler.sendEmptyMessage(1);
					}else {
						if(mDialog != null){
							mDialog.dismiss();
						}
						Toast.makeText(TeamBuyDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mDialog != null){
						mDialog.dismiss();
					}
					Toast.makeText(TeamBuyDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Builds the picture pager and dots, sets the stars, closes the dialog, then attaches
			// the package adapter.
			case 1:
				getViewPager();
				setdianView();
				setStar();
				if(mDialog != null){
					mDialog.dismiss();
				}
				adapter = new TeamBuyDetailAdapter(TeamBuyDetailActivity.this, list);
				mListView.setAdapter(adapter);
				// Runs after setAdapter, so the list view it receives already holds its rows.
				Utils.setListViewHeightBasedOnChildren(mListView);
				break;
			case 2:
				try {
					json = new JSONObject(result);
					if(json.getString("status").equals("success")){
						// On success the state flips. A deal that was collected becomes
						// uncollected with the collect label, and the reverse case sets the cancel
						// label.
						if(isColl){
							isColl = false;
							btn_coll.setText("收藏");
							Toast.makeText(TeamBuyDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						}else {
							isColl = true;
							btn_coll.setText("取消收藏");
							Toast.makeText(TeamBuyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(TeamBuyDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
					if(mDialog != null){
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mDialog != null){
						mDialog.dismiss();
					}
					Toast.makeText(TeamBuyDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Inflates one page per picture path and loads each image from the picture host. It then
	 * installs the pager adapter and a listener that moves the dot highlight.
	 */
	public void getViewPager(){
		for (int i = 0; i < list_pic.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_homepage_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.item_homepage_imageview);
			// Set on every pass but always to the first path, so sharing uses the first picture.
			// With no pictures the loop never runs and imgurl stays empty.
			imgurl = list_pic.get(0);
			imageLoader.displayImage("http://pic.carwash-app.example/"+list_pic.get(i), img, 
					YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			list_view.add(view);
		}
		viewpager.setAdapter(new ViewPagerAdapter(list_view, this));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Saves the page index before the dots are rebuilt, so the new page's dot is the
				// one drawn as selected.
				NUM = position;
				setdianView();
				Log.e("dev", "home"+NUM);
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
	 * Rebuilds the whole dot row on every call. It does nothing when there are no pictures,
	 * leaving any earlier dots in place.
	 */
	public void setdianView() {
		if (list_pic.size() != 0) {
			if (radio != null) {
				radio.removeAllViews();
			}
			for (int i = 0; i < list_pic.size(); i++) {
				RadioButton btn_dian = new RadioButton(this);
				btn_dian.setButtonDrawable(android.R.color.transparent);
				// Each dot is 10 by 10 pixels with a 5-pixel right margin.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(10, 10);
				params.setMargins(0, 0, 5, 0);
				// For example, with NUM 0 and two pictures, dot 0 gets the selected drawable and
				// dot 1 the empty one.
				if (NUM == i) {
					btn_dian.setBackgroundResource(R.drawable.singlechouse);
				} else {
					btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
				}
				btn_dian.setId(i);
				// The dots only show position. Making them unclickable keeps taps from changing
				// the RadioGroup's checked state.
				btn_dian.setClickable(false);
				radio.addView(btn_dian, params);
			}
		}
	}
	
	/**
	 * Lights the first star images and dims the rest. For example, star 4 lights four stars and
	 * dims the fifth.
	 */
	protected void setStar() {
		switch (star) {
		case 1:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_unclick);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_click);
			break;
		// A rating outside 1 to 5 changes no images, so the stars keep their layout defaults.
		default:
			break;
		}
	}
}
