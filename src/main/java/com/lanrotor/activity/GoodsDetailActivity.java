/*
 * Shows the detail screen for one goods item. On creation it reads a goods id and an optional
 * distance from the launching intent and wires up the click handlers. A background thread then
 * posts a request carrying the encrypted ids and leaves the response text in the shared result
 * field for the main-thread handler. Message 0 parses that response into the text views and fills
 * the package, comment and picture lists, then sends message 1, which builds the picture pager,
 * paints both star rows and attaches the list adapters. The collect button reuses result with
 * message 2, and the distance thread reports through message 8.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CommentAdapter;
import com.lanrotor.adapter.TeamBuyDetailAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.CommentPerson;
import com.lanrotor.bean.TeamBuyPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity{

	/**
	 * Holds the most recently created instance so other screens can reach or finish it; onDestroy
	 * clears it only while it still points at the closing instance, so a newer screen keeps its
	 * reference when an older one is destroyed.
	 */
	public static GoodsDetailActivity act = null;
	private ViewPager viewpager;
	private TextView tx_title,tx_addr,tx_comment,tx_oldprice,tx_price,tx_rule,tx_taocan,tx_usedata,tx_sellnum,tx_comstar,tx_juli;//套餐
	private TextView tx_usetime,tx_shopname,tx_shoptext,tx_star;
	private ImageButton btn_share,btn_coll;
	private List<View> list_view;
	private List<String> list_pic;
	private Button btn_pay;
	private RadioGroup radio;
	private ImageLoader imageLoader;
	private ImageView img_star1,img_star2,img_star3,img_star4,img_star5;
	private ImageView star1,star2,star3,star4,star5,img_right;
	private ListView mListView,mListView_comment;
	private TeamBuyDetailAdapter adapter;
	private CommentAdapter adapter_com;
	private List<TeamBuyPerson> list;
	private List<CommentPerson> list_com;
	private LinearLayout lin_evalu,lin_evaluall;
	private TextView tx_evalu;
	private MyProgressDialog mDialog;
	/**
	 * isColl mirrors the server's collected flag and decides which icon and toast message 2 shows.
	 * isComment starts true and turns false only when the server reports zero comments, which
	 * makes both comment-list click handlers do nothing.
	 */
	private boolean isColl = false,isComment = true;
	/**
	 * NUM is the index of the pager page in view, used by setdianView to pick the highlighted dot;
	 * star defaults to 5 until the response sets it, and it selects the case in setStar.
	 */
	private int NUM = 0,star = 5;
	/**
	 * result holds the raw response text written by whichever worker thread finished last and read
	 * by the handler after the matching message arrives; both the detail load and the collect
	 * toggle write it.
	 */
	private String result = "",id = "",shopid = "",shopname = "";
	/**
	 * dis may arrive from the intent; when it is empty the handler computes it from lat and lng.
	 * imgurl is set from the first picture path while the pager is built and is later used by the
	 * share button.
	 */
	private String phone = "",imgurl = "",content = "",price = "",dis = "",lat = "",lng = "";
	/**
	 * Runs on the thread that created the activity, so every view update happens here; worker
	 * threads only set fields and post a what code: 0 detail data, 1 render, 2 collect result, 8
	 * distance.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Any status other than success shows the data field as a toast and closes the
					// progress dialog; a parse error lands in the catch below, which also closes
					// it.
					if(json.getString("status").equals("success")){
						JSONObject item = new JSONObject(json.getString("data"));
						JSONObject item_shop = new JSONObject(item.getString("shop"));
						phone = item_shop.getString("mobile");
						shopname = item_shop.getString("shop_name");
						shopid = item.getString("sid");
						content = item.getString("name");
						lat = item.getString("lat");
						lng = item.getString("lng");
						// Distance is computed only when the caller supplied none; that result
						// arrives later through message 8, so the setText just below still writes
						// the empty value first.
						if(dis.equals("")){
							getDistance();
						}
						tx_juli.setText(dis);
						tx_title.setText(item.getString("name"));
						tx_oldprice.setText(item.getString("old_price")+"元");
						// OR-ing the strike-through flag into the existing paint flags keeps any
						// flags already set, such as anti-aliasing.
						tx_oldprice.getPaint().setFlags(tx_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
						price = item.getString("price");
						tx_price.setText(item.getString("price")+"元");
						// start_time and end_time are timestamps converted to dates by the shared
						// utility and joined into one range text.
						tx_usedata.setText(BitmapLoadUpUtil.TimeStamp2Date(item.getString("start_time"))+"至"+
								BitmapLoadUpUtil.TimeStamp2Date(item.getString("end_time")));
						tx_usetime.setText(item.getString("use_time"));
						
						tx_title.setText(item.getString("name"));
						tx_shopname.setText(item_shop.getString("shop_name"));
						tx_rule.setText(item.getString("rule"));
						// Integer.valueOf throws on a non-numeric star, which skips the rest of
						// this parse through the catch; a value outside 1 to 5 leaves the star
						// images as the layout drew them, because setStar's default case does
						// nothing.
						star = Integer.valueOf(item.getString("star"));
						tx_sellnum.setText("已售"+item.getString("sell_num")+"件");
						tx_star.setText(item.getString("star")+"分");
						tx_comstar.setText(item.getString("star")+"分");
						tx_addr.setText(item_shop.getString("addr"));
						tx_shoptext.setText("查看全部"+item.getString("goodsNum")+"个商品");
						// commentNum is compared as a string: "0" hides the header arrow and the
						// comment block and turns off navigation to the full list.
						if(item.getString("commentNum").equals("0")){
							tx_comment.setText("暂无人评价");
							img_right.setVisibility(View.GONE);
							lin_evaluall.setVisibility(View.GONE);
							isComment = false;
						}else{
							JSONArray comments = new JSONArray(item.getString("comment"));
							// With one or two comments every entry of the comment array is shown
							// and the see-all row is hidden; the label counts the array entries
							// rather than using commentNum.
							if(Integer.valueOf(item.getString("commentNum"))>0&&Integer.valueOf(item.getString("commentNum"))<=2){
								tx_comment.setText(comments.length()+"人评价");
								for (int i = 0; i < comments.length(); i++) {
									JSONObject comment = (JSONObject)comments.get(i);
									list_com.add(new CommentPerson(comment.getString("id"), comment.getString("oid"), comment.getString("gid"), 
											comment.getString("sid")+"", comment.getString("content"), comment.getString("star") , comment.getString("uid"),
											comment.getString("nickname"), comment.getString("face"), comment.getString("good_name"), comment.getString("create_time")));
								}
								lin_evalu.setVisibility(View.GONE);
							}else if(Integer.valueOf(item.getString("commentNum"))>2){
								tx_comment.setText(comments.length()+"人评价");
								for (int i = 0; i < 2; i++) {
									JSONObject comment = (JSONObject)comments.get(i);
									list_com.add(new CommentPerson(comment.getString("id"), comment.getString("oid"), comment.getString("gid"), 
											comment.getString("sid")+"", comment.getString("content"), comment.getString("star") , comment.getString("uid"),
											comment.getString("nickname"), comment.getString("face"), comment.getString("good_name"), comment.getString("create_time")));
								}
								tx_evalu.setVisibility(View.VISIBLE);
								tx_evalu.setText("查看全部"+item.getString("commentNum")+"条评论");
							}
						}
				
						// isCollect "1" means collected; any other value is treated as not
						// collected.
						if(item.getString("isCollect").equals("1")){
							isColl = true;
							btn_coll.setImageResource(R.drawable.coll_new_full);
						}else{
							isColl = false;
							btn_coll.setImageResource(R.drawable.coll_new_enpty);
						}
						
						// Only a single pic field is read, so the pager gets at most one page; an
						// empty string leaves list_pic empty and no pages are built.
						if(!item.getString("pic").equals("")){
							list_pic.add(item.getString("pic"));
						}
						
						// An empty package array hides the package title and its divider line;
						// otherwise each entry becomes a TeamBuyPerson row for the package list.
						JSONArray jsonArray = new JSONArray(item.getString("package"));
						if(jsonArray.length()==0){
							tx_taocan.setVisibility(View.GONE);
							findViewById(R.id.goods_taocanline).setVisibility(View.GONE);
						}else{
							tx_taocan.setVisibility(View.VISIBLE);
							findViewById(R.id.goods_taocanline).setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject array = (JSONObject)jsonArray.get(i);
							list.add(new TeamBuyPerson(array.getString("id"), array.getString("gid"), 
									array.getString("name"), array.getString("use_times"), array.getString("service_time") 
									, array.getString("price"), array.getString("intro")));
						}
						// Rendering runs as a separate message after every list is filled, so the
						// adapters created in case 1 see complete data.
						handler.sendEmptyMessage(1);
					}else{
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Toast.makeText(GoodsDetailActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			case 1:
				// Pager and star drawing share one try block so that a failure in either still
				// lets the dialog close and the lists receive their adapters.
				try {
					getViewPager();
					setStar();
				} catch (Exception e) {
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				adapter = new TeamBuyDetailAdapter(GoodsDetailActivity.this, list);
				mListView.setAdapter(adapter);
				// A ListView placed inside a scrolling layout needs an explicit height; this
				// helper sizes each list from its children after its adapter is set.
				Utils.setListViewHeightBasedOnChildren(mListView);
				
				adapter_com = new CommentAdapter(GoodsDetailActivity.this, list_com);
				mListView_comment.setAdapter(adapter_com);
				Utils.setListViewHeightBasedOnChildren(mListView_comment);
				break;
			// Answer to the collect toggle. On success the local flag is flipped rather than read
			// back from the response, so the icon stays right only while isColl matched the server
			// before the request.
			case 2:
				JSONObject json1;
				try {
					json1 = new JSONObject(result);
					if(json1.getString("status").equals("success")){
						if(isColl){
							isColl = false;
							btn_coll.setImageResource(R.drawable.coll_new_enpty);
							Toast.makeText(GoodsDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						}else{
							isColl = true;
							btn_coll.setImageResource(R.drawable.coll_new_full);
							Toast.makeText(GoodsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(GoodsDetailActivity.this, json1.getString("data"), Toast.LENGTH_SHORT).show();
					}
					if (mDialog != null) {
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			// Distance from getDistance; it has its own message because it finishes after message
			// 0 has already written tx_juli.
			case 8:
				tx_juli.setText(dis);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			// The map SDK is initialised before DistanceUtil is used in getDistance; an exception
			// here is swallowed so the screen still opens.
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
		}
		setContentView(R.layout.acticity_goods_detail);
		act = this;
		imageLoader = YouCheMeApplication.initImageLoader(this);
		mDialog = YouCheMeApplication.getMyProgressDialog(this);
		// init reads the extras, binds the views and click handlers, and ends by calling addView,
		// which starts the network load.
		init();
	}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	
	private void init(){
		try {
			// Appending "" turns a missing id extra into the text "null"; when there are no extras
			// at all the exception is swallowed and id stays empty. dis falls back to "" through
			// the getString default.
			id = getIntent().getExtras().getString("id")+"";
			dis = getIntent().getExtras().getString("dis", "")+"";
		} catch (Exception e) {
		}
		viewpager = (ViewPager) findViewById(R.id.goods_viewpager);
		tx_title = (TextView) findViewById(R.id.goods_name);
		tx_addr = (TextView) findViewById(R.id.goods_addr);
		tx_comment = (TextView) findViewById(R.id.goods_evalu);
		tx_oldprice = (TextView) findViewById(R.id.goods_oldprice);
		tx_price = (TextView) findViewById(R.id.goods_price);
		tx_rule = (TextView) findViewById(R.id.goods_rule);
		tx_taocan = (TextView) findViewById(R.id.goods_taocan);
		tx_sellnum = (TextView) findViewById(R.id.goods_sellnum);
		tx_star = (TextView) findViewById(R.id.goods_starall);
		tx_comstar = (TextView) findViewById(R.id.goods_comstarall);
		tx_usedata = (TextView) findViewById(R.id.goods_usedata);
		tx_usetime = (TextView) findViewById(R.id.goods_usetime);
		tx_shopname = (TextView) findViewById(R.id.goods_shopname);
		tx_shoptext = (TextView) findViewById(R.id.goods_shoptext);
		tx_juli = (TextView) findViewById(R.id.goods_juli);
		btn_share = (ImageButton) findViewById(R.id.goods_share);
		btn_coll = (ImageButton) findViewById(R.id.goods_coll);
		btn_pay = (Button) findViewById(R.id.goods_pay);
		radio = (RadioGroup) findViewById(R.id.goods_radio);
		img_star1 = (ImageView) findViewById(R.id.goods_star1);
		img_star2 = (ImageView) findViewById(R.id.goods_star2);
		img_star3 = (ImageView) findViewById(R.id.goods_star3);
		img_star4 = (ImageView) findViewById(R.id.goods_star4);
		img_star5 = (ImageView) findViewById(R.id.goods_star5);
		star1 = (ImageView) findViewById(R.id.goods_comstar1);
		star2 = (ImageView) findViewById(R.id.goods_comstar2);
		star3 = (ImageView) findViewById(R.id.goods_comstar3);
		star4 = (ImageView) findViewById(R.id.goods_comstar4);
		star5 = (ImageView) findViewById(R.id.goods_comstar5);
		img_right = (ImageView) findViewById(R.id.goods_right);
		mListView = (ListView) findViewById(R.id.goods_listview);
		mListView_comment = (ListView) findViewById(R.id.goods_listviewcom);
		lin_evalu = (LinearLayout) findViewById(R.id.goods_evalulin);
		lin_evaluall = (LinearLayout) findViewById(R.id.goods_evaluall);
		tx_evalu = (TextView) findViewById(R.id.goods_evalutext);
		
		findViewById(R.id.goods_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Finishes any open shop-detail screen first, then opens the shop with this item's sid and
		// the distance; the fast-double-click check drops repeated taps so only one screen is
		// started.
		findViewById(R.id.goods_shoplin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()){
					if(ShopDetailActivity.act!=null){
						ShopDetailActivity.act.finish();
					}
					Intent intent = new Intent(GoodsDetailActivity.this, ShopDetailActivity.class);
					intent.putExtra("id", shopid);
					intent.putExtra("dis", dis);
					startActivity(intent);
				}
			}
		});
		// Opens the map screen with the shop coordinates as strings; before the detail response
		// has been parsed they are still empty.
		findViewById(R.id.goods_shop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsDetailActivity.this, BaiDuMapActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			}
		});
		// This handler and the one on lin_evalu both open the full comment list for this goods id
		// with type "goods", and only while isComment is true.
		findViewById(R.id.goods_intent).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isComment){
					Intent intent1 = new Intent(GoodsDetailActivity.this, CommentListActivity.class);
					intent1.putExtra("id", id);
					intent1.putExtra("type", "goods");
					startActivity(intent1);
				}
			}
		});
		lin_evalu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isComment){
					Intent intent1 = new Intent(GoodsDetailActivity.this, CommentListActivity.class);
					intent1.putExtra("id", id);
					intent1.putExtra("type", "goods");
					startActivity(intent1);
				}
			}
		});
		// Asks for confirmation before dialing the shop's mobile number; ACTION_CALL places the
		// call directly and needs the call-phone permission.
		findViewById(R.id.goods_telephone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GoodsDetailActivity.this);
				builder.setMessage("需要拨打电话："+phone+",是否联系商户？" );
				builder.setTitle("提示");
				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
						startActivity(intent);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		// The payment screen receives only the goods id and looks up everything else itself.
		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsDetailActivity.this, MailPayActivity.class);
				intent.putExtra("id",id);
				startActivity(intent);
			}
		});
		
		btn_coll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty UID is the logged-out state; the user is sent to the login screen
				// instead of sending the request.
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(GoodsDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					if (mDialog != null) {
						mDialog.show();
					}
					// The request carries gid and uid encrypted with DESedeCoder and every "="
					// replaced by "$$$", plus the method name and type "1". If encryption throws,
					// the object is posted with whatever fields were already set.
					new Thread(){
						public void run() {
							JSONObject json = new JSONObject();
							try {
								json.put("gid", DESedeCoder.encode(id).replace("=", "$$$"));
								json.put("method", "ycmAddUserCollection");
								json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
								json.put("type", "1");
							} catch (JSONException e1) {
								e1.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Blocking post on the worker thread; result is written before message
							// 2 is sent, so the handler reads this response.
							result = YouchemeNewHttpTools.HttpPostData(json.toString());
							Log.i("hou", "shop:"+result);
							handler.sendEmptyMessage(2);
						};
					}.start();
				}
			}
		});
		// Sharing also needs a login; the title is the shop name, the content joins the price and
		// goods name, and imgurl stays empty until the pager has been built from a picture.
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(GoodsDetailActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(GoodsDetailActivity.this, ShareActivity.class);
					intent.putExtra("title", shopname);
					intent.putExtra("content", "仅售"+price+"元！"+content);
					intent.putExtra("url", "http://www.carapp.example/apphtml/carWashShopDetail?gid="+id);
					intent.putExtra("imgurl", "http://pic.carapp.example/"+imgurl);
					startActivity(intent);
				}
			}
		});
		// Opens the report screen for this goods id.
		findViewById(R.id.goods_feedback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsDetailActivity.this, ReportActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		addView();
	}
	
	/**
	 * The four lists are created before the worker starts, because the handler adds to them as
	 * soon as message 0 arrives.
	 */
	private void  addView(){
		list_view = new ArrayList<View>();
		list_pic = new ArrayList<String>();
		list = new ArrayList<TeamBuyPerson>();
		list_com = new ArrayList<CommentPerson>();
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread(){
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("gid", DESedeCoder.encode(id).replace("=", "$$$"));
					json.put("method", "ycmGetGoodsDetailData");
					// Same encoding as the collect request; when logged out the encrypted UID is
					// that of an empty string.
					json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = YouchemeNewHttpTools.HttpPostData(json.toString());
				// result is assigned before the message is sent, so case 0 parses this response.
				handler.sendEmptyMessage(0);
				Log.d("hou", "商品详情数据返回:"+result);
			};
		}.start();
	}
	
	/**
	 * Computes the straight-line distance between the shop and the position stored in the
	 * application off the main thread; any parse failure, such as empty coordinates, is swallowed
	 * and dis keeps its value.
	 */
	protected void getDistance() {
		new Thread(){
			public void run() {
				try {
					LatLng l1 = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
					LatLng l2 = new LatLng(Double.parseDouble(YouCheMeApplication.lat),Double.parseDouble(YouCheMeApplication.lng));
					Double distance = DistanceUtil.getDistance(l1, l2);
					// Metres to kilometres with two decimals: 12345 m divided by 10 gives 1234.5,
					// Math.round gives 1235, and dividing by 100.0 gives 12.35.
					distance = Math.round(distance/10)/100.0;
					dis = distance+"km";
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
				}
			};
		}.start();
	}
	
	
	// 初始化
	public void getViewPager() {
		// One inflated view per picture path; each image is loaded asynchronously with the
		// application-wide display options and first-display animation listener.
		for (int i = 0; i < list_pic.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_homepage_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.item_homepage_imageview);
			// imgurl always takes the first picture whatever the loop index, and that path is what
			// the share button sends.
			imgurl = list_pic.get(0);
			imageLoader.displayImage("http://pic.carapp.example/"+list_pic.get(i), img, YouCheMeApplication.options,YouCheMeApplication.animateFirstListener);
			list_view.add(view);
		}
		viewpager.setAdapter(new ViewPagerAdapter(list_view, this));
		// Keeps NUM equal to the selected page and redraws the dots on each selection.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				NUM = arg0;
				setdianView();
				Log.e("hou", "home" + NUM);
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
	 * Rebuilds the indicator dots from scratch: one 10 by 10 non-clickable radio button per
	 * picture, ids equal to the index, and only the one at NUM highlighted; nothing is drawn when
	 * there are no pictures.
	 */
	public void setdianView() {
		if (list_pic.size() != 0) {
			if (radio != null) {
				radio.removeAllViews();
			}
			for (int i = 0; i < list_pic.size(); i++) {
				RadioButton btn_dian = new RadioButton(this);
				// A transparent button drawable hides the default radio circle so only the
				// background drawable shows as the dot.
				btn_dian.setButtonDrawable(android.R.color.transparent); // 去掉原来的原点
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(10,10);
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
	 * Fills the first star images up to the value of star in both the header row and the comment
	 * row; for star 3, three images in each row get the filled drawable and two get the empty one.
	 */
	protected void setStar() {
		switch (star) {
		case 1:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_unclick);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			star1.setImageResource(R.drawable.star_click);
			star2.setImageResource(R.drawable.star_unclick);
			star3.setImageResource(R.drawable.star_unclick);
			star4.setImageResource(R.drawable.star_unclick);
			star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			star1.setImageResource(R.drawable.star_click);
			star2.setImageResource(R.drawable.star_click);
			star3.setImageResource(R.drawable.star_unclick);
			star4.setImageResource(R.drawable.star_unclick);
			star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			star1.setImageResource(R.drawable.star_click);
			star2.setImageResource(R.drawable.star_click);
			star3.setImageResource(R.drawable.star_click);
			star4.setImageResource(R.drawable.star_unclick);
			star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_unclick);
			star1.setImageResource(R.drawable.star_click);
			star2.setImageResource(R.drawable.star_click);
			star3.setImageResource(R.drawable.star_click);
			star4.setImageResource(R.drawable.star_click);
			star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_click);
			star1.setImageResource(R.drawable.star_click);
			star2.setImageResource(R.drawable.star_click);
			star3.setImageResource(R.drawable.star_click);
			star4.setImageResource(R.drawable.star_click);
			star5.setImageResource(R.drawable.star_click);
			break;
		default:
			break;
		}
	}
}
