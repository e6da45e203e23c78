/*
 * Shows the details of one order whose id arrives in the "id" intent extra. onCreate binds the
 * views and click handlers, then addView posts an encoded request on a worker thread. The worker
 * stores the raw reply in the shared result field and sends message 0 to the main-thread handler.
 * That handler parses the JSON, fills the text views and records status, gid, sid, shopid and
 * phone, then sends message 1 to build the picture pager and the star row. The click handlers read
 * those fields only when tapped, so what they do depends on the last parsed reply.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.TeamBuyDetailAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.bean.TeamBuyPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity{
	private ImageView img_right, img_star1, img_star2, img_star3, img_star4,
	img_star5;
	private ViewPager viewpager;
	private TextView tx_title, tx_addr, tx_comment, tx_oldprice, tx_price,
	tx_star, tx_usetime, tx_shoptext, tx_status, tx_orderid, tx_ordertime,
	tx_phone, tx_num, tx_total, tx_shopname;
private LinearLayout lin_quan, lin_bottom;
private List<View> list_view;
private List<String> list_pic;
private RadioGroup radio;
/**
 * Set by the handler from commentNum, and left false while loading or when the count is "0", so
 * the comment-list link ignores taps until there are comments to show.
 */
private boolean isComment = false;
private Button btn_sure;
private TeamBuyDetailAdapter adapter;
private List<TeamBuyPerson> list;
/**
 * NUM is the pager index whose indicator dot is filled. star stays 5 until the reply is parsed.
 * status starts at 1, so the bottom button acts as the pay button until a reply changes it.
 */
private int NUM = 0, star = 5, status = 1;// 当前显示的viewPager位置
/**
 * result is written by the worker thread and read by the handler. gid and sid come from goodsData,
 * while shopid comes from the top-level data "sid" and is used only for the shop page.
 */
private String result = "", id = "", gid = "", sid = "", shopname = "",
	phone = "", shopid = "";
private ImageLoader imageLoader;
private MyProgressDialog mDialog;
/**
 * Static handle on the live instance; onDestroy clears it only if it still points at this
 * instance, so destroying an older instance never clears a newer one.
 */
public static OrderDetailActivity act = null;
private List<ProvicePerson> list_text;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_order_detail);
	act = this;
	// Both are created before init because init ends in addView, which shows mDialog, and the
	// handler later uses imageLoader through getViewPager.
	imageLoader = YouCheMeApplication.initImageLoader(this);
	mDialog = MyProgressDialog.createDialog(this);
	init();
}

@Override
protected void onDestroy() {
	if (act == this) {
		act = null;
	}
	super.onDestroy();
}

private void init() {
	// The launching intent must carry extras. Appending "" turns a missing "id" value into the
	// text "null" instead of a null reference.
	id = getIntent().getExtras().getString("id") + "";
	Log.e("hou",YouCheMeApplication.UID+"||"+id);
	viewpager = (ViewPager) findViewById(R.id.orderdetail_viewpager);
	tx_title = (TextView) findViewById(R.id.orderdetail_name);
	tx_addr = (TextView) findViewById(R.id.orderdetail_addr);
	tx_comment = (TextView) findViewById(R.id.orderdetail_evalu);
	tx_oldprice = (TextView) findViewById(R.id.orderdetail_oldprice);
	tx_price = (TextView) findViewById(R.id.orderdetail_price);
	tx_star = (TextView) findViewById(R.id.orderdetail_starall);
	tx_usetime = (TextView) findViewById(R.id.orderdetail_usetime);
	tx_shoptext = (TextView) findViewById(R.id.order_shoptext);
	lin_quan = (LinearLayout) findViewById(R.id.orderdetail_quanid);
	lin_bottom = (LinearLayout) findViewById(R.id.orderdetail_bottom);
	tx_status = (TextView) findViewById(R.id.orderdetail_status);
	tx_orderid = (TextView) findViewById(R.id.orderdetail_orderid);
	tx_ordertime = (TextView) findViewById(R.id.orderdetail_time);
	tx_phone = (TextView) findViewById(R.id.orderdetail_phone);
	tx_num = (TextView) findViewById(R.id.orderdetail_num);
	tx_total = (TextView) findViewById(R.id.orderdetail_total);
	tx_shopname = (TextView) findViewById(R.id.orderdetail_shopname);
	btn_sure = (Button) findViewById(R.id.orderdetail_sure);
	radio = (RadioGroup) findViewById(R.id.orderdetail_radio);
	img_star1 = (ImageView) findViewById(R.id.orderdetail_star1);
	img_star2 = (ImageView) findViewById(R.id.orderdetail_star2);
	img_star3 = (ImageView) findViewById(R.id.orderdetail_star3);
	img_star4 = (ImageView) findViewById(R.id.orderdetail_star4);
	img_star5 = (ImageView) findViewById(R.id.orderdetail_star5);
	img_right = (ImageView) findViewById(R.id.orderdetail_right);

	findViewById(R.id.orderdetail_back).setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderDetailActivity.this.finish();
				}
			});
	findViewById(R.id.orderdetail_intent).setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without this check a tap would open the comment list even when the order has
					// no comments or gid is still empty.
					if (isComment) {
						Intent intent = new Intent(OrderDetailActivity.this,
								CommentListActivity.class);
						intent.putExtra("id", gid);
						intent.putExtra("type", "goods");
						startActivity(intent);
					}
				}
			});
	findViewById(R.id.order_shoplin).setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this,
							ShopDetailActivity.class);
					// shopid is empty until the reply is parsed, so a tap before then passes an
					// empty id.
					intent.putExtra("id", shopid);
					intent.putExtra("dis", "");
					startActivity(intent);
				}
			});
	findViewById(R.id.orderdetail_telephone).setOnClickListener(
			new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderDetailActivity.this);
					// phone is filled from the shop's "mobile" field; before the reply arrives the
					// prompt shows an empty number.
					builder.setMessage("需要拨打电话：" + phone + ",是否联系商户？");
					builder.setTitle("提示");
					builder.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL places the call directly instead of opening the
									// dialer, which on Android needs the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone));
									startActivity(intent);
									dialog.dismiss();
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
	btn_sure.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// status comes from the last parsed reply: 1 opens payment, 2 the refund form, 3 the
			// comment screen, and 5 or 6 the refund details page. Status 4, or any other value,
			// has no case, so the tap does nothing.
			switch (status) {
			case 1:
				Intent intent = new Intent(OrderDetailActivity.this,
						PayActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case 3:
				Intent intent1 = new Intent(OrderDetailActivity.this,
						CommentActivity.class);
				// oid is the order id, and gid and sid are the goods id and the goods' shop id
				// from goodsData.
				intent1.putExtra("oid", id);
				intent1.putExtra("gid", gid);
				intent1.putExtra("sid", sid);
				startActivity(intent1);
				break;
			case 2:// 退款
				Intent intent2 = new Intent(OrderDetailActivity.this,
						RefundApplyActivity.class);
				// uid and oid go into this query string as plain text, unlike the request body in
				// addView, which carries them encoded.
				intent2.putExtra("url", "http://www.carshop.example/apphtml/refundPhone?uid="
						+ YouCheMeApplication.UID + "&oid=" + id);
				intent2.putExtra("title", "申请退款");
				startActivity(intent2);
				break;
			// Cases 5 and 6 open the same refund-details page; only the status text set by the
			// handler differs.
			case 5:
				Intent intent3 = new Intent(OrderDetailActivity.this,
						RefundApplyActivity.class);
				intent3.putExtra("url", "http://www.carshop.example/apphtml/refundSuccessPhone?uid="
						+ YouCheMeApplication.UID + "&oid=" + id);
				intent3.putExtra("title", "退款详情");
				startActivity(intent3);
				break;
			case 6:
				Intent intent4 = new Intent(OrderDetailActivity.this,
						RefundApplyActivity.class);
				intent4.putExtra("url", "http://www.carshop.example/apphtml/refundSuccessPhone?uid="
						+ YouCheMeApplication.UID + "&oid=" + id);
				intent4.putExtra("title", "退款详情");
				startActivity(intent4);
				break;
			}
		}
	});
	// Must run last, because the handler it triggers writes into every view bound above.
	addView();
}

private void addView() {
	// The dialog stays up until handler case 0 fails or case 1 finishes.
	if (mDialog != null) {
		mDialog.show();
	}
	// The lists are recreated here, before the worker starts, so the handler always appends to
	// fresh lists.
	list_view = new ArrayList<View>();
	list_pic = new ArrayList<String>();
	list = new ArrayList<TeamBuyPerson>();
	new Thread() {
		public void run() {
			JSONObject json = new JSONObject();
			try {
				// Each id is encoded with DESedeCoder and every '=' becomes "$$$". If encoding
				// throws, the catch only logs it, and the request is still sent without the fields
				// not yet added.
				json.put("oid", DESedeCoder.encode(id).replace("=", "$$$"));
				json.put("method", "ycmGetUserOrderDetail");
				json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// HttpPostData blocks this worker thread. result is assigned before the message is
			// sent, so the handler reads the finished reply.
			result = YouchemeNewHttpTools.HttpPostData(json.toString());
			handler.sendEmptyMessage(0);
			Log.d("hou", "order:" + result);
		}
	}.start();
}

private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				// A reply whose "status" is not "success" carries its message in "data", which is
				// shown as a toast.
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("success")) {
					// data, goodsData and shop are read as strings and parsed again, one level at
					// a time.
					JSONObject json_data = new JSONObject(json
							.getString("data"));
					JSONObject json_goodsdata = new JSONObject(json_data
							.getString("goodsData"));
					JSONObject json_shop = new JSONObject(json_goodsdata
							.getString("shop"));
					tx_title.setText(json_goodsdata.getString("name"));
					tx_oldprice.setText("￥"
							+ json_goodsdata.getString("old_price"));
					// OR-ing the strike-through flag keeps the paint's existing flags, such as
					// antialiasing.
					tx_oldprice.getPaint().setFlags(
							tx_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tx_price.setText("￥" + json_goodsdata.getString("price"));
					tx_shoptext.setText("查看全部"
							+ json_data.getString("goodsNum") + "个商品");
					tx_usetime.setText(json_goodsdata.getString("use_time"));
					// This is the goods rating that drives setStar; the shop rating below is shown
					// only as text.
					star = Integer.valueOf(json_goodsdata.getString("star"));
					shopname = json_shop.getString("shop_name");
					shopid = json_data.getString("sid");
					phone = json_shop.getString("mobile");
					tx_shopname.setText(shopname);
					tx_star.setText(json_shop.getString("star") + "分");
					tx_addr.setText(json_shop.getString("addr"));
					// Only the exact string "0" hides the arrow and turns off the comment-list
					// link.
					if (json_data.getString("commentNum").equals("0")) {
						tx_comment.setText("暂无人评价");
						img_right.setVisibility(View.GONE);
						isComment = false;
					} else {
						tx_comment.setText(json_data.getString("commentNum")
								+ "人评价");
						isComment = true;
					}
					// Coupon codes exist only after payment, so any status other than "1" shows
					// the bottom block. Each orderNo entry's status and number go into a
					// ProvicePerson, and addQuan strikes through those whose getLetter() is "2".
					if(!json_data.getString("status").equals("1")){
						lin_bottom.setVisibility(View.VISIBLE);
						list_text = new ArrayList<ProvicePerson>();
						JSONArray json_array = new JSONArray(json_data
								.getString("orderNo"));
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject json_quanid = (JSONObject) json_array.get(i);
							list_text.add(new ProvicePerson(json_quanid
									.getString("status"), json_quanid
									.getString("number")));
						}
						// addQuan appends to lin_quan without clearing it first.
						addQuan();
					}else{
						lin_bottom.setVisibility(View.GONE);
					}
						
					// Stored as an int so the button's switch can use it; the text chain below
					// compares the same value as a string.
					status = Integer.valueOf(json_data.getString("status"));
					if (json_data.getString("status").equals("1")) {
						tx_status.setText("未付款");
						btn_sure.setText("去付款");
					} else if (json_data.getString("status").equals("2")) {
						tx_status.setText("未消费");
						btn_sure.setText("申请退款");
					} else if (json_data.getString("status").equals("3")) {
						tx_status.setText("已消费");
						btn_sure.setText("去评价");
					} else if (json_data.getString("status").equals("4")) {
						tx_status.setText("已评价");
						btn_sure.setBackgroundResource(getResources().getColor(R.color.transparent));
						btn_sure.setText("");
					} else if (json_data.getString("status").equals("5")) {
						tx_status.setText("退款中");
						btn_sure.setText("退款详情");
					} else if (json_data.getString("status").equals("6")) {
						tx_status.setText("已退款");
						btn_sure.setText("退款详情");
					}
					gid = json_goodsdata.getString("id");
					sid = json_goodsdata.getString("sid");
					// This replaces the use_time text set above with the formatted end_time.
					tx_usetime
							.setText(BitmapLoadUpUtil
									.TimeStamp2Date(json_goodsdata
											.getString("end_time")));

					// The order number shown is the id followed by the first four characters of
					// create_time. For example, id "123" with create_time "1400000000" shows
					// "1231400".
					tx_orderid
							.setText(json_data.getString("id")
									+ (json_data.getString("create_time")
											.substring(0, 4)));
					tx_phone.setText(json_data.getString("mobile"));
					tx_ordertime
							.setText(BitmapLoadUpUtil
									.TimeStamp2Date(json_data
											.getString("create_time")));
					tx_num.setText(json_data.getString("num") + "件");
					tx_total.setText("￥" + json_data.getString("total_price"));
					// Only a non-empty pic is added, so the pager can end up with zero pages.
					if (!json_goodsdata.getString("pic").equals(""))
						list_pic.add(json_goodsdata.getString("pic"));
					
					// Sending message 1 runs the pager and star setup as a separate message on
					// this same handler, after this parse has finished.
					handler.sendEmptyMessage(1);
				} else {
					if (mDialog != null)
						mDialog.dismiss();
					Toast.makeText(OrderDetailActivity.this,
							json.getString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mDialog != null)
					mDialog.dismiss();
				Toast.makeText(OrderDetailActivity.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Runs only after a successful parse in case 0, so list_pic and star are already set.
		case 1:// 完成viewPager
			getViewPager();
			setStar();
			if (mDialog != null)
				mDialog.dismiss();
			break;
		case 2:
			try {
				JSONObject	json = new JSONObject(result);
				if (json.getString("status").equals("success")) {

				}else{
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	};
};
/**
 * Adds one TextView per coupon code to lin_quan, each with a 5-pixel bottom margin.
 */
private void addQuan(){
	if (list_text != null) {
		for (int j = 0; j < list_text.size(); j++) {
			TextView tx_tag = new TextView(this);
			tx_tag.setTextColor(getResources().getColor(R.color.black_0));
			tx_tag.setText(list_text.get(j).getContent());
			if (list_text.get(j).getLetter().equals("2")) {
				tx_tag.getPaint()
						.setFlags(tx_tag.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 5);
			// Ids run 0, 1, 2 and so on in list order; these are the same small ids that
			// setdianView gives its dots.
			tx_tag.setId(j);
			lin_quan.setClickable(false);
			lin_quan.addView(tx_tag, params);
		}
	}
}

public void getViewPager() {
	// Each picture path gets the image host prefixed and is shown through imageLoader in its own
	// inflated page, and the adapter receives every page at once.
	for (int i = 0; i < list_pic.size(); i++) {
		View view = LayoutInflater.from(OrderDetailActivity.this).inflate(
				R.layout.item_homepage_gridview, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.item_homepage_imageview);
		imageLoader.displayImage("http://pic.carshop.example/" + list_pic.get(i), img,
				YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		list_view.add(view);
	}
	viewpager.setAdapter(new ViewPagerAdapter(list_view, OrderDetailActivity.this));
	viewpager.setOnPageChangeListener(new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// The dots are first drawn here, on a page change, and then redrawn on every later
			// change.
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

public void setdianView() {
	// Each call removes every dot and rebuilds one 10x10-pixel dot per picture, filling only the
	// one at NUM. For example, with 3 pictures and NUM 1, dot 1 is filled and dots 0 and 2 are
	// empty.
	if (list_pic.size() != 0) {
		if (radio != null)
			radio.removeAllViews();
		for (int i = 0; i < list_pic.size(); i++) {
			RadioButton btn_dian = new RadioButton(this);
			btn_dian.setButtonDrawable(android.R.color.transparent);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(10, 10);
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
 * 设置几颗星
 */
protected void setStar() {
	// Values 1 to 5 fill that many leading stars and empty the rest; any other value has no case
	// and leaves the images as they were.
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
	}
}
}
