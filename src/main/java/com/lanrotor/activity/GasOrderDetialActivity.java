/*
 * Shows the details of one fuel order. It reads the order id from the launching intent and posts
 * an encoded request on a background thread. From the reply it parses the goods, the order, its
 * voucher codes and the nearby shops, then hands them to the UI thread, where a Handler fills the
 * views and list adapters. The sort value picked by the two toggle buttons goes with every
 * request, so switching it reloads the whole page. The order's status code decides both the status
 * label and what the action button opens.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasOrderNumberAdapter;
import com.lanrotor.adapter.GasShopAdapter;
import com.lanrotor.bean.GasGoodsPerson;
import com.lanrotor.bean.GasOrderListPerson;
import com.lanrotor.bean.GasShopPerson;
import com.lanrotor.bean.QuanMaPerson;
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

//加油订单详情
public class GasOrderDetialActivity extends BaseActivity implements View.OnClickListener{

	private MyProgressDialog mdDialog;
	private Intent intent;
	/**
	 * oid identifies the order for every request; result holds the raw text of the latest server
	 * reply, written on the worker thread.
	 */
	private String oid, result;
	/**
	 * Sent unchanged with each request and changed only by the two toggle buttons just before they
	 * reload.
	 */
	private String sort = "1";//1距离近，2评价高	
	private ImageLoader imageLoader;
	/**
	 * Both lists are handed to their adapters by reference, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private List<GasShopPerson> list_shop;
	private List<QuanMaPerson> list_quanma;
	
	private ImageButton ib_back;
	private ImageView iv_pic;
	private TextView tv_title,tv_price,tv_money,tv_status,tv_num,tv_phone,tv_time,tv_count,tv_total;
	private Button btn_evaluation,btn_evalu,btn_dis,btn_add;
	private ListView lv_shop,lv_quanma;//加油商家，券码
	/**
	 * Assigned on the worker thread before message 0 is sent; the handler and the action button's
	 * listener both read it afterwards.
	 */
	private GasOrderListPerson gasOrderListPerson;
	private GasShopAdapter adapter_shop;
	/**
	 * Both adapters are created on the first successful load and only notified on later loads.
	 */
	private GasOrderNumberAdapter adapter_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_gasorder_detial);
		
		// The order matters: initView finds the views and sets oid and the lists that initListener
		// and addView rely on.
		initView();
		initListener();
		addView();
	}
	
	private void initView(){
		// Appending "" turns a missing extra into the text "null" instead of a null reference.
		oid = getIntent().getExtras().getString("oid")+"";
		// The dialog is checked for null before every show or dismiss in this class.
		mdDialog=YouCheMeApplication.getMyProgressDialog(this); 
		imageLoader =YouCheMeApplication.initImageLoader(this);
		list_shop=new ArrayList<GasShopPerson>();
		list_quanma = new ArrayList<QuanMaPerson>();		
		
		ib_back=(ImageButton)findViewById(R.id.gasorderdetial_back);
		iv_pic=(ImageView)findViewById(R.id.gasorderdetial_image);
		tv_title=(TextView)findViewById(R.id.gasorderdetial_title);
		tv_price=(TextView)findViewById(R.id.gasorderdetial_price);
		tv_money=(TextView)findViewById(R.id.gasorderdetial_money);
		btn_evaluation=(Button)findViewById(R.id.gasorderdetial_evaluation);
		tv_status=(TextView)findViewById(R.id.gasorderdetial_status);
		tv_num=(TextView)findViewById(R.id.gasorderdetial_num);
		tv_phone=(TextView)findViewById(R.id.gasorderdetial_phone);
		tv_time=(TextView)findViewById(R.id.gasorderdetial_time);
		tv_count=(TextView)findViewById(R.id.gasorderdetial_count);
		tv_total=(TextView)findViewById(R.id.gasorderdetial_total);
		btn_evalu=(Button)findViewById(R.id.gasorderdetial_evalu);
		btn_dis=(Button)findViewById(R.id.gasorderdetial_dis);
		lv_shop=(ListView)findViewById(R.id.gasorderdetial_shoplist);
		lv_quanma=(ListView)findViewById(R.id.gasorderdetial_quanmalist);
		btn_add=(Button)findViewById(R.id.gasorderdetial_add);
	}
	
	private void initListener(){
		ib_back.setOnClickListener(this);
		btn_dis.setOnClickListener(this);
		btn_evalu.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Every click path uses this guard to drop a second tap that comes in quick
				// succession.
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(GasOrderDetialActivity.this,GasShopDetailActivity.class);
					// The tapped position indexes list_shop directly, which is the same list the
					// shop adapter displays.
					intent.putExtra("id", list_shop.get(arg2).getId());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.gasorderdetial_back:
				if(!Utils.isFastDoubleClick()){
					finish();
				}
				break;
			// Restyles the pair so this button looks selected, then reloads; the order details are
			// redrawn along with the shop list.
			case R.id.gasorderdetial_evalu://离我最近
				if(!Utils.isFastDoubleClick()){
					sort = "1";
					btn_evalu.setTextColor(getResources().getColor(R.color.white));
					btn_dis.setTextColor(getResources().getColor(R.color.gray_border));
					btn_evalu.setBackgroundResource(R.drawable.button_left_green);
					btn_dis.setBackgroundResource(R.drawable.button_transparent_right);
					addView();
				}
				break;
			// Mirror of the case above, with sort set to "2" and the selected look moved to this
			// button.
			case R.id.gasorderdetial_dis://评价最高
				if(!Utils.isFastDoubleClick()){
					sort = "2";
					btn_evalu.setTextColor(getResources().getColor(R.color.gray_border));
					btn_dis.setTextColor(getResources().getColor(R.color.white));
					btn_evalu.setBackgroundResource(R.drawable.button_transparent_left);
					btn_dis.setBackgroundResource(R.drawable.button_right_green);
					addView();
				}
				break;
			case R.id.gasorderdetial_add://再次购买
				if(!Utils.isFastDoubleClick()){
					// Opens the shop list without passing anything from this order.
					Intent intent = new Intent(GasOrderDetialActivity.this,GasShopListActivity.class);
					startActivity(intent);
				}
				break;			
			default:
				break;
		}
	}
	
	/**
	 * Shows the progress dialog, then fetches and parses on a new thread, because the HTTP post
	 * blocks and must not run on the UI thread.
	 */
	private void addView() {
		if(mdDialog!=null){
			mdDialog.show();	
		}
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("method", "ycmGetOilOrderDetailData");
					// The uid and oid are DESede-encoded, and each "=" in the result is replaced
					// with "$$$" before it is put in the request.
					json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID)
							.replace("=", "$$$"));
					json.put("oid",DESedeCoder.encode(oid).replace("=", "$$$"));
					json.put("sort", sort);
					json.put("lat",YouCheMeApplication.lat);
					json.put("lng",YouCheMeApplication.lng);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = YouchemeNewHttpTools.HttpPostData(json.toString());
				Log.d("dev", "加油卡订单详情："+result);
				try {					
					// A missing key or a malformed reply anywhere below ends up in the
					// JSONException catch at the bottom.
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						// The reply nests JSON as string values, so "data", "goodsData" and
						// "orderData" are each parsed a second time.
						JSONObject object = new JSONObject(jsonObject.getString("data"));
						JSONObject goodsData = new JSONObject(object.getString("goodsData"));
						GasGoodsPerson gasGoodsPerson = new GasGoodsPerson(
								goodsData.getString("id"),
								goodsData.getString("name"),
								goodsData.getString("price"),
								goodsData.getString("pic"),
								goodsData.getString("old_price"));
						
						JSONObject orderData = new JSONObject(object.getString("orderData"));
						gasOrderListPerson = new GasOrderListPerson(
								orderData.getString("id"),
								orderData.getString("gid"),
								orderData.getString("sid"),
								orderData.getString("uid"),
								orderData.getString("weixin_id"),
								orderData.getString("mobile"),
								orderData.getString("unit_price"),
								orderData.getString("total_price"),
								orderData.getString("price"),
								orderData.getString("num"),
								orderData.getString("invoice"),
								orderData.getString("status"),
								orderData.getString("source"),
								orderData.getString("create_time"),
								gasGoodsPerson);
						
						// "orderNumber" and "shopData" are also JSON text and are parsed into
						// arrays.
						JSONArray orderNumber = new JSONArray(object.getString("orderNumber"));
						// Filled here and handed to the lists on the UI thread, where the adapters read them.
						final List<QuanMaPerson> quanma = new ArrayList<QuanMaPerson>();
						// Each array element becomes one voucher entry; an array of two codes
						// gives two rows in the voucher list.
						for (int i = 0; i < orderNumber.length(); i++) {
							JSONObject item_number = (JSONObject) orderNumber.get(i);
							quanma.add(new QuanMaPerson(
									item_number.getString("number"),
									item_number.getString("status"),
									item_number.getString("create_time"),
									item_number.getString("qr")));						
						}
						
						JSONArray shopData = new JSONArray(object.getString("shopData"));
						final List<GasShopPerson> shops = new ArrayList<GasShopPerson>();
						for (int i = 0; i < shopData.length(); i++) {
							JSONObject item_shop = (JSONObject) shopData.get(i);
							shops.add(new GasShopPerson(item_shop
									.getString("id"), item_shop
									.getString("shop_name"), item_shop
									.getString("pic"), item_shop
									.getString("addr"), item_shop
									.getString("star"), item_shop
									.getString("lat"), item_shop
									.getString("lng"), item_shop
									.getString("dis"), item_shop
									.getString("create_time")));
						}						
						// The shared lists change only on the UI thread. The message sent here is
						// handled on that same thread after this runnable, so the handler always
						// sees the refilled lists.
						runOnUiThread(new Runnable() {
							public void run() {
								list_quanma.clear();
								list_quanma.addAll(quanma);
								list_shop.clear();
								list_shop.addAll(shops);
								handler.sendEmptyMessage(0);
							}
						});
					} else {
						// On a non-success status the dialog is closed and the reply's "data"
						// field is shown as the error text.
						if(mdDialog!=null) {
							mdDialog.dismiss();
						}						
						// Toasts need the UI thread
						final String message = jsonObject.getString("data");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GasOrderDetialActivity.this,
										message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; only
	 * what 0 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The image address is a fixed prefix followed by the goods' pic path.
				imageLoader.displayImage("http://pic.carapp.example/"+gasOrderListPerson.getGoodsData().getPic(), iv_pic, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
				tv_title.setText(gasOrderListPerson.getGoodsData().getName());
				tv_price.setText(gasOrderListPerson.getGoodsData().getPrice()+"元");
				tv_money.setText(gasOrderListPerson.getGoodsData().getOld_price()+"元");
				// OR-ing in the strike-through flag keeps the paint's other flags, so the old
				// price is drawn crossed out.
				tv_money.getPaint().setFlags(tv_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
				
				// The status text is parsed as an integer; codes 1 to 6 set the label and the
				// button, and any other code leaves both as they were.
				switch (Integer.valueOf(gasOrderListPerson.getStatus())) {
				case 1:
					tv_status.setText("未付款");
					btn_evaluation.setVisibility(View.VISIBLE);
					btn_evaluation.setText("付款");
					tv_status.setTextColor(getResources().getColor(R.color.black));
					break;
				case 2:
					tv_status.setText("未消费");
					btn_evaluation.setVisibility(View.VISIBLE);
					btn_evaluation.setText("退款");
					tv_status.setTextColor(getResources().getColor(R.color.orange));
					break;
				case 3:
					tv_status.setText("已消费");
					btn_evaluation.setVisibility(View.VISIBLE);
					btn_evaluation.setText("去评价");
					tv_status.setTextColor(getResources().getColor(R.color.black));
					break;
				case 4:
					tv_status.setText("已评价");
					btn_evaluation.setVisibility(View.GONE);
					tv_status.setTextColor(getResources().getColor(R.color.black));
					break;
				case 5:
					tv_status.setText("申请退款");
					btn_evaluation.setVisibility(View.VISIBLE);
					btn_evaluation.setText("退款中");
					tv_status.setTextColor(getResources().getColor(R.color.black));
					break;
				case 6:
					tv_status.setText("已退款");
					btn_evaluation.setVisibility(View.GONE);
					tv_status.setTextColor(getResources().getColor(R.color.black));
					break;

				default:
					break;
				}
				
				// The listener is replaced on each load and reads gasOrderListPerson at click
				// time, so it follows the most recently loaded order.
				btn_evaluation.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						switch (Integer.valueOf(gasOrderListPerson.getStatus())) {
						case 1:
							// Payment gets the order id plus a type of "3".
							intent = new Intent(GasOrderDetialActivity.this,PayActivity.class);
							intent.putExtra("id", gasOrderListPerson.getId());
							intent.putExtra("type", "3");
							startActivity(intent);
							break;
						case 2:
							intent = new Intent(GasOrderDetialActivity.this,RefundApplyActivity.class);
							// The refund page receives the plain UID and the order id as query
							// parameters.
							intent.putExtra("url", "http://www.carapp.example/apphtml/refundPhone?uid="+YouCheMeApplication.UID+"&oid="+gasOrderListPerson.getId());
							intent.putExtra("title", "申请退款");
							startActivity(intent);
							break;
						case 3:
							intent = new Intent(GasOrderDetialActivity.this,GasCommentActivity.class);
							intent.putExtra("oid",gasOrderListPerson.getId());
							intent.putExtra("gid", gasOrderListPerson.getGid());
							intent.putExtra("sid", gasOrderListPerson.getSid());
							startActivity(intent);
							break;
						case 4:
							break;
						case 5:
							intent = new Intent(GasOrderDetialActivity.this,RefundApplyActivity.class);
							intent.putExtra("url", "http://www.carapp.example/apphtml/refundSuccessPhone?uid="+YouCheMeApplication.UID+"&oid="+gasOrderListPerson.getId());
							intent.putExtra("title", "退款详情");
							startActivity(intent);
							break;
						case 6:
							intent = new Intent(GasOrderDetialActivity.this,RefundApplyActivity.class);
							intent.putExtra("url", "");
							intent.putExtra("title", "退款详情");
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});
				// The shown order number is the id followed by the first four characters of
				// create_time; id "58" with create_time "1490000000" displays "581490".
				tv_num.setText(gasOrderListPerson.getId()+gasOrderListPerson.getCreate_time().substring(0, 4));
				tv_phone.setText(gasOrderListPerson.getMobile());
				tv_count.setText(gasOrderListPerson.getNum());
				tv_total.setText("￥"+gasOrderListPerson.getTotal_price());
				// create_time is treated as a timestamp string and formatted by TimeStamp2Date.
				tv_time.setText(BitmapLoadUpUtil.TimeStamp2Date(gasOrderListPerson.getCreate_time()));
				
				// On the first load the adapter is built and the ListView is sized to its rows;
				// later loads only notify the adapter.
				if(adapter_number == null){
					adapter_number = new GasOrderNumberAdapter(GasOrderDetialActivity.this,list_quanma);
					lv_quanma.setAdapter(adapter_number);
					Utils.setListViewHeightBasedOnChildren(lv_quanma);
				}else{
					adapter_number.notifyDataSetChanged();
				}
				
				if(adapter_shop == null){
					adapter_shop = new GasShopAdapter(list_shop, GasOrderDetialActivity.this);
					lv_shop.setAdapter(adapter_shop);
					Utils.setListViewHeightBasedOnChildren(lv_shop);
				}else{
					adapter_shop.notifyDataSetChanged();
				}
				
				// This is where the dialog closes on the success path, after every view has been
				// filled.
				if(mdDialog!=null) {
					mdDialog.dismiss();
				}	
				break;
			}
		};
	};
}
