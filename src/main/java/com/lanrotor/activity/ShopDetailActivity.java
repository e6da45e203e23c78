/*
 * Shows one shop's detail page: it reads the shop id from the launching intent, posts a detail
 * request on a background thread, and parses the JSON reply on the main thread into the title,
 * address, rating stars, picture pager, group-buy list and up to two comments. Background threads
 * write their reply into the shared result field (and dis for distance) and then post a numbered
 * message; the handler reads them: 0 parses the detail, 1 builds the views, 2 handles the collect
 * toggle, 8 refreshes the address with a computed distance. The progress dialog opened before a
 * request is dismissed by the message that finishes it.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CommentAdapter;
import com.lanrotor.adapter.MailGoodsAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.CommentPerson;
import com.lanrotor.bean.MailGoodsPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情
 */
public class ShopDetailActivity extends BaseActivity {

	/**
	 * Static handle to the live instance, cleared in onDestroy only if it still points at this
	 * one, so destroying an older instance does not clear a newer one.
	 */
	public static ShopDetailActivity act = null;

	private TextView tx_title, tx_addr, tx_comment, tx_goods, tx_star,
			tx_evalu, tx_all, tx_evalustar;
	private ImageButton img_share, img_coll;
	private ImageView img_all, img_star1, img_star2, img_star3, img_star4,
			img_star5, star1, star2, star3, star4, star5;
	private ViewPager viewpager;
	private RadioGroup radio;
	private RelativeLayout re_all;
	private LinearLayout lin_evalu;
	private Button btn_pay;
	private ListView mListView, mListView_comment;
	private MailGoodsAdapter adapter;
	private List<MailGoodsPerson> list, list_two; // 团购数据
	private CommentAdapter adapter_com;
	private List<CommentPerson> list_comment; // 评论数据
	private MyProgressDialog mDialog;
	private List<String> list_pic;
	private List<View> list_view;

	private ImageButton btn_share, btn_coll;
	private ImageLoader imageLoader;

	/**
	 * isAll tracks whether the group-buy list is expanded; isColl mirrors the server's collected
	 * flag and is flipped locally after each successful collect request.
	 */
	private boolean isColl = false, isComment = true, isAll = false;
	/**
	 * NUM is the selected pager page, read by setdianView; star defaults to 5 until the detail
	 * reply sets it.
	 */
	private int NUM = 0, star = 5;
	/**
	 * result is written by whichever background request finished last and read by the handler, so
	 * each request must post its message only after assigning it.
	 */
	private String result = "", id = "", shopname = "", phone = "", imgurl = "",
			dis = "", addr = "", shoplat = "", shoplng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialised before any of its classes are used, including DistanceUtil in
		// getDistance.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.acticity_shop_detail);
		act = this;
		imageLoader = YouCheMeApplication.initImageLoader(this);
		mDialog = YouCheMeApplication.getMyProgressDialog(this);
		// init must run first because addView sends the id that init reads from the intent extras.
		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	// 计算距离
	protected void getDistance() {
		new Thread() {
			public void run() {
				try {
					LatLng sourceLatLng = new LatLng(
							Double.parseDouble(shoplat),
							Double.parseDouble(shoplng));
					LatLng endLatLng = new LatLng(
							Double.parseDouble(YouCheMeApplication.lat),
							Double.parseDouble(YouCheMeApplication.lng));
					// 计算两个经纬度之间的距离
					double distance = DistanceUtil.getDistance(sourceLatLng,
							endLatLng);
					// DistanceUtil returns metres; dividing by 10, rounding, then dividing by 100
					// gives kilometres with two decimals, e.g. 12345 m becomes 1234.5, rounds to
					// 1235, then 12.35, giving "12.35km".
					distance = Math.round(distance / 10);
					distance = distance / 100;
					dis = distance + "km";
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
				}
			};
		}.start();
	}

	/**
	 * Reads the intent extras, binds every view and installs all click listeners; it sends no
	 * request itself.
	 */
	private void init() {
		try {
			// 拿到商户ID
			id = getIntent().getExtras().getString("id") + "";
			dis = getIntent().getExtras().getString("dis", "") + "";
		} catch (Exception e) {
		}

		viewpager = (ViewPager) findViewById(R.id.shop_viewpager);
		tx_title = (TextView) findViewById(R.id.shop_name);
		tx_addr = (TextView) findViewById(R.id.shop_addr);
		tx_comment = (TextView) findViewById(R.id.shop_nocomment);
		tx_goods = (TextView) findViewById(R.id.shop_tuan);
		lin_evalu = (LinearLayout) findViewById(R.id.shop_evalu);
		tx_evalu = (TextView) findViewById(R.id.shop_evalutext);
		tx_star = (TextView) findViewById(R.id.shop_shopstarall);
		tx_evalustar = (TextView) findViewById(R.id.shop_starall);
		tx_all = (TextView) findViewById(R.id.shop_addtext);
		img_share = (ImageButton) findViewById(R.id.shop_share);
		img_coll = (ImageButton) findViewById(R.id.shop_coll);
		img_all = (ImageView) findViewById(R.id.shop_addimg);
		radio = (RadioGroup) findViewById(R.id.shop_radio);
		re_all = (RelativeLayout) findViewById(R.id.shop_add);
		img_star1 = (ImageView) findViewById(R.id.shop_shopstar1);
		img_star2 = (ImageView) findViewById(R.id.shop_shopstar2);
		img_star3 = (ImageView) findViewById(R.id.shop_shopstar3);
		img_star4 = (ImageView) findViewById(R.id.shop_shopstar4);
		img_star5 = (ImageView) findViewById(R.id.shop_shopstar5);
		star1 = (ImageView) findViewById(R.id.shop_star1);
		star2 = (ImageView) findViewById(R.id.shop_star2);
		star3 = (ImageView) findViewById(R.id.shop_star3);
		star4 = (ImageView) findViewById(R.id.shop_star4);
		star5 = (ImageView) findViewById(R.id.shop_star5);
		// 列表
		mListView = (ListView) findViewById(R.id.shop_goodslist);
		mListView_comment = (ListView) findViewById(R.id.shop_listview);
		// 返回
		findViewById(R.id.shop_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		// 评论
		findViewById(R.id.shop_evalu).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// isComment starts true and is never changed in this class, so tapping the
						// rating area always opens the comment list for this shop.
						if (isComment) {
							Intent intent = new Intent(ShopDetailActivity.this,
									CommentListActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", "shop");
							startActivity(intent);
						}
					}
				});

		// 拨打电话
		findViewById(R.id.shop_telephone).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ShopDetailActivity.this);
						builder.setMessage("需要拨打电话：" + phone + ",是否联系商户？");
						builder.setTitle("提示");
						builder.setPositiveButton("呼叫",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly instead of opening
										// the dialer, so the app needs the call-phone permission
										// for this to work.
										Intent PhoneIntent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + phone));
										startActivity(PhoneIntent);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
		// 收藏
		img_coll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 是否登陆
				if (YouCheMeApplication.UID.equals("")) {
					Toast.makeText(ShopDetailActivity.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ShopDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {

					if (mDialog != null) {
						mDialog.show();
					}

					// The same request is sent whether or not the shop is already collected;
					// message 2 flips isColl on success, so the server reply decides whether this
					// added or removed it.
					new Thread() {
						public void run() {
							JSONObject jsonobject = new JSONObject();
							try {
								// The id and UID are encoded and every "=" in the encoded text is
								// replaced by "$$$" before being sent, the same way addView
								// encodes them.
								jsonobject.put("gid", DESedeCoder
										.encode(id).replace("=", "$$$"));
								jsonobject.put("method", "ycmAddUserCollection");
								jsonobject
										.put("uid",
												DESedeCoder.encode(
														YouCheMeApplication.UID)
														.replace("=", "$$$"));
								jsonobject.put("type", "2");
							} catch (Exception e) {
								e.printStackTrace();
							}
							result = YouchemeNewHttpTools
									.HttpPostData(jsonobject.toString());
							handler.sendEmptyMessage(2);
						}
					}.start();
				}
			}
		});
		// 分享
		img_share.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 是否登陆
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(ShopDetailActivity.this, "请先登录",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ShopDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						} else {
							// imgurl is only set by getViewPager, so before the pictures load the
							// shared image URL ends with an empty path.
							Intent intent = new Intent(ShopDetailActivity.this,ShareActivity.class);
							intent.putExtra("title", shopname);
							intent.putExtra("content", shopname + ",地址："+ addr + ",联系电话：" + phone);
							intent.putExtra("url","http://www.shop.example/weixinhtml/carWashShopDetail?sid="+ id);
							intent.putExtra("imgurl", "http://pic.shop.example/" + imgurl);
							startActivity(intent);
						}
					}
				});
		// 更多
		re_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between the first two items and the whole list, building a new adapter
				// each time and re-measuring the list height, since the list view has to be sized
				// to its rows; e.g. with 5 items the collapsed label reads "查看其他3条团购".
				try {
					if (isAll) {
						// 两个
						adapter = new MailGoodsAdapter(ShopDetailActivity.this,
								list_two);
						mListView.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(mListView);
						img_all.setImageResource(R.drawable.jiantou_dowm);
						tx_all.setText("查看其他" + (list.size() - 2) + "条团购");
						isAll = false;
					} else {
						// 全部
						adapter = new MailGoodsAdapter(ShopDetailActivity.this,
								list);
						mListView.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(mListView);
						img_all.setImageResource(R.drawable.jiantou_up);
						tx_all.setText("收起");
						isAll = true;
					}
				} catch (Exception e) {
				}
			}
		});

		// 团购列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// 防止连点
				if (!Utils.isFastDoubleClick()) {
					// Any open goods detail screen is finished before opening a new one, so at
					// most one stays on the stack.
					if (GoodsDetailActivity.act != null) {
						GoodsDetailActivity.act.finish();
					}
					Intent intent = new Intent(ShopDetailActivity.this,
							GoodsDetailActivity.class);
					// Positions index into list even when list_two is shown; list_two holds list's
					// first two items in the same order, so the indexes match.
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("dis", list.get(position).getDis());
					startActivity(intent);
				}
			}
		});

		// 查看地图
		findViewById(R.id.shop_map).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ShopDetailActivity.this,
								BaiDuMapActivity.class);
						intent.putExtra("lat", shoplat);
						intent.putExtra("lng", shoplng);
						startActivity(intent);
					}
				});
		//意见反馈
		findViewById(R.id.shop_feedback).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ShopDetailActivity.this,
								ReportActivity.class);
						intent.putExtra("id", id);
						startActivity(intent);
					}
				});
	}

	// 加载view
	private void addView() {
		list_view = new ArrayList<View>();
		list_pic = new ArrayList<String>();
		list = new ArrayList<MailGoodsPerson>();
		list_comment = new ArrayList<CommentPerson>();
		list_two = new ArrayList<MailGoodsPerson>();
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("sid",
							DESedeCoder.encode(id).replace("=", "$$$"));
					jsonobject.put("method", "ycmGetShopDetailData");
					jsonobject.put("uid", DESedeCoder.encode(
							YouCheMeApplication.UID).replace("=", "$$$"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = YouchemeNewHttpTools.HttpPostData(jsonobject
						.toString());
				handler.sendEmptyMessage(0);
				Log.i("hou", "商品详情：" + result);
			};
		}.start();
	}

	// 头部滑动
	public void getViewPager() {
		for (int i = 0; i < list_pic.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_homepage_gridview, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.item_homepage_imageview);
			// imgurl is set to the first picture on every pass, giving the share screen its image;
			// the loop only runs when list_pic is not empty.
			imgurl = list_pic.get(0);
			imageLoader.displayImage("http://pic.shop.example/"
					+ list_pic.get(i), img, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
			list_view.add(view);
		}
		viewpager.setAdapter(new ViewPagerAdapter(list_view, this));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Stores the new page index and rebuilds every dot, so only the current page's dot
				// is drawn as selected.
				NUM = arg0;
				setdianView();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 添加指示圆点
	public void setdianView() {
		if (list_pic.size() != 0) {
			if (radio != null) {
				radio.removeAllViews();
			}
			for (int i = 0; i < list_pic.size(); i++) {
				RadioButton btn_dian = new RadioButton(this);
				btn_dian.setButtonDrawable(android.R.color.transparent);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						10, 10);
				// 设置边距
				params.setMargins(0, 0, 5, 0);
				if (NUM == i) {
					btn_dian.setBackgroundResource(R.drawable.singlechouse);
				} else {
					btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
				}
				// Each dot's id equals its page index.
				btn_dian.setId(i);
				btn_dian.setClickable(false);
				radio.addView(btn_dian, params);
			}
		}
	}

	/**
	 * Fills the first star images in both the shop rating row and the comment rating row and
	 * empties the rest, e.g. star 3 gives three filled and two empty in each row; any value
	 * outside 1 to 5 leaves the images as they were.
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

	// 处理页面消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			org.json.JSONObject json = null;
			org.json.JSONObject item = null;
			org.json.JSONObject item_shop = null;
			org.json.JSONObject jsonobject = null;
			org.json.JSONArray jsonArray = null;
			switch (msg.what) {
			// 获取商户信息结果
			case 0:
				try {
					json = new org.json.JSONObject(result);
					if (json.getString("status").equals("success")) {
						// The data and shop members are read as strings and parsed again as JSON
						// objects.
						item = new org.json.JSONObject(json.getString("data"));
						// 店铺基本信息数据
						item_shop = new org.json.JSONObject(item
								.getString("shop"));
						phone = item_shop.getString("mobile");
						shopname = item_shop.getString("shop_name");
						tx_title.setText(item_shop.getString("shop_name"));
						// 地址
						shoplat = item_shop.getString("lat");
						shoplng = item_shop.getString("lng");
						// 计算距离
						if (dis.equals("")) {
							getDistance();
						}

						// 评分
						star = Integer.valueOf(item_shop.getString("star"));
						shopname = item_shop.getString("shop_name");
						tx_star.setText(item_shop.getString("star") + "分");
						tx_evalustar.setText(item_shop.getString("star") + "分");
						addr = item_shop.getString("addr");
						// dis may still be empty here; message 8 rewrites this text once
						// getDistance finishes.
						tx_addr.setText(addr + " " + dis);
						// 判断有无评论
						if (item.getString("commentNum").equals("0")) {
							tx_comment.setVisibility(View.VISIBLE);
							lin_evalu.setVisibility(View.GONE);
						} else {
							jsonArray = new org.json.JSONArray(
									item.getString("comment"));
							// 1至2条评论
							if (Integer.valueOf(item.getString("commentNum")) > 0
									&& Integer.valueOf(item.getString("commentNum")) <= 2) {
								tx_comment.setVisibility(View.GONE);
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonobject = (org.json.JSONObject) jsonArray
											.get(i);
									list_comment.add(new CommentPerson(jsonobject
											.getString("id"), jsonobject
											.getString("oid"), jsonobject
											.getString("gid"), jsonobject
											.getString("sid"), jsonobject
											.getString("content"), jsonobject
											.getString("star"), jsonobject
											.getString("uid"), jsonobject
											.getString("nickname"), jsonobject
											.getString("face"), jsonobject
											.getString("good_name"), jsonobject
											.getString("create_time")));
								}
								lin_evalu.setVisibility(View.GONE);
							} else if ((Integer.valueOf(item
									.getString("commentNum"))) > 2) {
								tx_comment.setVisibility(View.GONE);
								for (int i = 0; i < 2; i++) {
									jsonobject = (org.json.JSONObject) jsonArray
											.get(i);
									list_comment.add(new CommentPerson(jsonobject
											.getString("id"), jsonobject
											.getString("oid"), jsonobject
											.getString("gid"), jsonobject
											.getString("sid"), jsonobject
											.getString("content"), jsonobject
											.getString("star"), jsonobject
											.getString("uid"), jsonobject
											.getString("nickname"), jsonobject
											.getString("face"), jsonobject
											.getString("good_name"), jsonobject
											.getString("create_time")));
								}
								tx_evalu.setVisibility(View.VISIBLE);
								tx_evalu.setText("查看全部" + item.getString("commentNum") + "条评论");
							}
						}
						// 收藏
						if (item.getString("isCollect").equals("1")) {
							isColl = true;
							img_coll.setImageResource(R.drawable.coll_new_full);
						} else {
							isColl = false;
							img_coll.setImageResource(R.drawable.coll_new_enpty);
						}
						// 图片
						if (!item_shop.getString("pic").equals("")) {
							list_pic.add(item_shop.getString("pic"));
						}
						if (!item_shop.getString("contract_pic").equals("")) {
							list_pic.add(item_shop.getString("contract_pic"));
						}
						if (!item_shop.getString("business_pic").equals("")) {
							list_pic.add(item_shop.getString("business_pic"));
						}
						// 团购数据
						jsonArray = new org.json.JSONArray(
								item.getString("goods"));
						tx_goods.setText("团购（" + jsonArray.length() + "）");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonobject = (org.json.JSONObject) jsonArray.get(i);
							// Each item gets the distance as it was when parsing, which may be
							// empty if getDistance has not finished yet.
							list.add(new MailGoodsPerson(jsonobject
									.getString("id"), jsonobject
									.getString("name"), jsonobject
									.getString("pic"), jsonobject
									.getString("price"), jsonobject
									.getString("old_price"), jsonobject
									.getString("sell_num"), jsonobject
									.getString("sub_type"), dis));
						}
						// list_two holds the first one or two items and stays empty when there are
						// no goods.
						if (list.size() == 1) {
							list_two.add(list.get(0));
						} else if (list.size() >= 2) {
							list_two.add(list.get(0));
							list_two.add(list.get(1));
						}
						// The expand row shows only when there are more than two items; with
						// exactly two or fewer it is hidden.
						if (jsonArray.length() > 2) {
							tx_all.setText("查看其他" + (list.size() - 2) + "条团购");
							re_all.setVisibility(View.VISIBLE);
						} else {
							re_all.setVisibility(View.GONE);
						}
						// Building the views is deferred to message 1, which also dismisses the
						// dialog; on this success path the dialog stays open until then.
						handler.sendEmptyMessage(1);
					} else {
						// A non-success status shows the server's data text as a toast and leaves
						// the page unfilled.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Toast.makeText(ShopDetailActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(ShopDetailActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 加载页面
			case 1:
				// Any exception while building views is swallowed, but the dialog is still
				// dismissed after the try block.
				try {
					getViewPager();
					setdianView();
					setStar();
					adapter = new MailGoodsAdapter(ShopDetailActivity.this,
							list_two);
					mListView.setAdapter(adapter);
					Utils.setListViewHeightBasedOnChildren(mListView);
					adapter_com = new CommentAdapter(ShopDetailActivity.this,
							list_comment);
					mListView_comment.setAdapter(adapter_com);
					Utils.setListViewHeightBasedOnChildren(mListView_comment);
				} catch (Exception e) {
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
				// 收藏结果
			case 2:
				try {
					json = new org.json.JSONObject(result);
					if (json.getString("status").equals("success")) {
						// The icon and toast follow the local isColl value from before the
						// request, not anything in the reply.
						if (isColl) {
							isColl = false;
							img_coll.setImageResource(R.drawable.coll_new_enpty);
							Toast.makeText(ShopDetailActivity.this, "取消收藏成功",
									Toast.LENGTH_SHORT).show();
						} else {
							isColl = true;
							img_coll.setImageResource(R.drawable.coll_new_full);
							Toast.makeText(ShopDetailActivity.this, "收藏成功",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShopDetailActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
					if (mDialog != null) {
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(ShopDetailActivity.this, "操作失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 距离计算完成
			case 8:
				tx_addr.setText(addr + " " + dis);
				break;
			}
		}
	};

}
