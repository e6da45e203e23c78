/*
 * Confirms a 4S-shop maintenance booking: the screen loads the order details, collects plate,
 * contact, sex and invoice, and submits them. onCreate runs init, which reads the order, job-time
 * and shop ids from the intent, wires the views and fills the plate-prefix grid. It then runs
 * addView, which posts getOrderInfo on a worker thread. The handler's case 0 fills the prices,
 * date, shop and plan rows, and replaces order_id with the server's id. Submitting validates the
 * form and posts confirmOrder; case 1 then finishes every open booking-flow screen and opens the
 * success screen.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarLicenseAdapter;
import com.lanrotor.adapter.FourBaoOrderAdapter;
import com.lanrotor.bean.FourBaoCasePerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4S店保养订单界面
 */
public class FourBaoOrderActivity extends BaseActivity {
	/**
	 * Holds the live instance so that other booking screens, and this one's own handler, can
	 * finish it; onCreate sets it and onDestroy clears it.
	 */
	public static FourBaoOrderActivity act=null;
	private ImageButton ib_back;
	private String order_id;
	private String jobtime_id;
	private String shop_id;
	private String license;
	/**
	 * "1" matches the man button, which starts selected; the woman button sets "2".
	 */
	private String sex="1";
	/**
	 * Province prefixes shown in the grid; a grid position indexes straight into this list.
	 */
	private List<String> list_che;
	/**
	 * Plan rows built from the getOrderInfo reply and shown in lv_order.
	 */
	private List<FourBaoCasePerson> list;
	
	private MyProgressDialog mDialog;
	
	private TextView tv_date,tv_time,tv_city,tv_ycmprice,tv_scprice,tv_commit,tv_name,tv_add;
	private LinearLayout ll_city;
	private EditText ed_carnum,ed_name,ed_tel,ed_invoice;
	private ListView lv_order;
	private GridView lv_city;
	private ImageButton ib_man,ib_woman;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_order);
		act=this;
		init();
		addView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points at this instance, so a newer instance that has
		// already set act keeps it.
		if(act==this)
		act=null;
	}
	private void init() {
		list=new ArrayList<FourBaoCasePerson>();
		// A missing extra or a null extras bundle is swallowed here, which leaves the ids that
		// were not read as null.
		try{
			order_id=getIntent().getExtras().getString("order_id");
			jobtime_id=getIntent().getExtras().getString("jobtime_id");
			shop_id=getIntent().getExtras().getString("shop_id");
		}catch(Exception e){}
		ib_back=(ImageButton)findViewById(R.id.fourbao_order_back);
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finishes only when this is not a rapid repeat tap.
				if(!Utils.isFastDoubleClick())
				finish();
			}
		});
		tv_name=(TextView)findViewById(R.id.activity_fourbao_order_name);
		tv_add=(TextView)findViewById(R.id.activity_fourbao_order_add);
		tv_date=(TextView)findViewById(R.id.activity_fourbao_order_date);
		tv_time=(TextView)findViewById(R.id.activity_fourbao_order_time);
		tv_city=(TextView)findViewById(R.id.activity_fourbao_order_che);
		tv_ycmprice=(TextView)findViewById(R.id.activity_fourbao_order_ycmprice);
		tv_scprice=(TextView)findViewById(R.id.activity_fourbao_order_scprice);
		// ORs the strike-through flag into the existing paint flags, so the shop price shows
		// crossed out while its other text flags stay.
		tv_scprice.getPaint().setFlags(tv_scprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_commit=(TextView)findViewById(R.id.activity_fourbao_order_submit);
		ed_carnum=(EditText)findViewById(R.id.activity_fourbao_order_num);
		ed_name=(EditText)findViewById(R.id.activity_fourbao_order_uname);
		ed_tel=(EditText)findViewById(R.id.activity_fourbao_order_tel);
		ed_invoice=(EditText)findViewById(R.id.activity_fourbao_order_invoice);
		lv_order=(ListView)findViewById(R.id.activity_fourbao_order_listview);
		lv_city=(GridView)findViewById(R.id.activity_fourbao_order_list);
		ll_city=(LinearLayout)findViewById(R.id.activity_fourbao_order_lin);
		ib_man=(ImageButton)findViewById(R.id.activity_fourbao_order_man);
		ib_woman=(ImageButton)findViewById(R.id.activity_fourbao_order_woman);
		
		// Opens RefundApplyActivity with a page address and a title as extras, which that screen
		// reads to show the free-check page.
		findViewById(R.id.fourbao_order_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(FourBaoOrderActivity.this, RefundApplyActivity.class);
				intent.putExtra("url", "http://203.0.113.10/fourSMaintain/freeTestPhone");
				intent.putExtra("title", "免费检测");
				startActivity(intent);
			}
		});
		tv_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Slides the province panel up from one full height below its place before showing
				// it.
				setEnterAnim(ll_city);
				ll_city.setVisibility(View.VISIBLE);
			}
		});
		
		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setOutAnim(ll_city);
				ll_city.setVisibility(View.GONE);
				// The chosen prefix replaces the label text, and submit later reads that text as
				// the first part of the plate.
				String city=list_che.get(position);
				tv_city.setText(city);
			}
		});
		// Closes the province panel without changing the chosen prefix.
		findViewById(R.id.activity_fourbao_order_listback).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setOutAnim(ll_city);
				ll_city.setVisibility(View.GONE);
			}
		});
		ib_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sex="1";
				// Swaps both backgrounds so that exactly one sex button looks selected.
				ib_man.setBackgroundResource(R.drawable.fourbao_order_man_selected);
				ib_woman.setBackgroundResource(R.drawable.fourbao_order_woman_unselected);
			}
		});
		ib_woman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sex="2";
				ib_woman.setBackgroundResource(R.drawable.fourbao_order_woman_selected);
				ib_man.setBackgroundResource(R.drawable.fourbao_order_man_unselected);
			}
		});
		
		tv_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Stored in a field because the submit thread reads it; for example "京" plus
				// "A12345" gives "京A12345", 7 characters, which passes the check below, while
				// "京A1234" (6) is rejected.
				license=tv_city.getText().toString()+ed_carnum.getText();
				String phone=ed_tel.getText()+"";
				if(license.length()<=6){
					Toast.makeText(FourBaoOrderActivity.this, "请输入6位车牌号", Toast.LENGTH_SHORT).show();
				}else if("".equals(ed_name.getText()+"")){
					Toast.makeText(FourBaoOrderActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
				}else if(phone.length()<11){
					Toast.makeText(FourBaoOrderActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						public void run() {
							try {
								JSONObject object = new JSONObject();
								object.put("method", "confirmOrder");
								// Sends order_id with each '=' replaced by "$$$", without the
								// DESede step that getOrderInfo applies. After case 0 has run,
								// this is the server's id rather than the intent's.
								object.put("order_id", order_id.replace("=","$$$"));
								object.put("license", license);
								object.put("contact", ed_name.getText()+"");
								object.put("mobile", ed_tel.getText()+"");
								object.put("sex", sex);
								object.put("invoice", ed_invoice.getText()+"");
								// The reply is carried in the message, so the handler reads this
								// response. A thrown exception posts what 2, which shows a toast.
								String reply = YouchemeFourSHttpTools.HttpPostData(
										object.toString());
								handler.obtainMessage(1, reply).sendToTarget();
								Log.e("hou", "order:"+reply);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}

						};
					}.start();
				}
			}
		});
		// Must run before the adapter line below, because getProvince creates and fills list_che;
		// until then the field is null.
		getProvince();
		lv_city.setAdapter(new CarLicenseAdapter(this, list_che));
	}
	/**
	 * Runs on a worker thread because HttpPostData makes a network call; results go back through
	 * the handler as what 0, or what 2 on any exception.
	 */
	private void addView() {
		if(mDialog!=null)
		mDialog.show();
		new Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("method", "getOrderInfo");
					// shop_id, uid and order_id are DESede-encoded and each '=' becomes "$$$", so
					// "ab==" would go out as "ab$$$$$$". jobtime_id is sent as is.
					object.put("shop_id", DESedeCoder.encode(shop_id).replace("=","$$$"));
					object.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=","$$$"));
					object.put("jobtime_id", jobtime_id);
					object.put("order_id", DESedeCoder.encode(order_id).replace("=","$$$"));
					String reply = YouchemeFourSHttpTools.HttpPostData(
							object.toString());
					Log.i("hou", "预定接口:"+reply);
					handler.obtainMessage(0, reply).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			};
		}.start();
	}
	/**
	 * Builds a new list each call, assigns it to list_che and also returns it; the grid shows it
	 * in this order, so a reorder here changes which prefix each cell picks.
	 */
	private List<String> getProvince() {
		list_che = new ArrayList<String>();
		list_che.add("京");
		list_che.add("沪");
		list_che.add("浙");
		list_che.add("苏");
		list_che.add("粤");
		list_che.add("鲁");
		list_che.add("晋");
		list_che.add("冀");
		list_che.add("豫");
		list_che.add("川");
		list_che.add("渝");
		list_che.add("辽");
		list_che.add("吉");
		list_che.add("黑");
		list_che.add("皖");
		list_che.add("鄂");
		list_che.add("湘");
		list_che.add("赣");
		list_che.add("闽");
		list_che.add("陕");
		list_che.add("甘");
		list_che.add("宁");
		list_che.add("蒙");
		list_che.add("津");
		list_che.add("贵");
		list_che.add("云");
		list_che.add("桂");
		list_che.add("琼");
		list_che.add("青");
		list_che.add("新");
		list_che.add("藏");
		list_che.add("港");
		list_che.add("澳");
		list_che.add("台");
		return list_che;
	}
	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there
	 * and may touch views. what 0 carries the getOrderInfo reply and what 1 carries the
	 * confirmOrder reply; each reads the reply passed in msg.obj. what 2 reports a failed request.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// On status "success", data holds orderInfo, shop and plan, each as a JSON string that
			// is parsed again; otherwise data is shown as the error text. A JSONException skips
			// the rest, but the dialog is still dismissed below.
			case 0:
				try {
					JSONObject object=new JSONObject((String)msg.obj);
					if("success".equals(object.getString("status"))){
						JSONObject jsonObject=new JSONObject(object.getString("data"));
						JSONObject json=new JSONObject(jsonObject.getString("orderInfo"));
						tv_scprice.setText(json.getString("price"));
						tv_ycmprice.setText(json.getString("youcheme_price"));
						// An empty maintain_time leaves the date blank; any other value is
						// converted by BitmapLoadUpUtil.TimeStamp2Date.
						if("".equals(json.getString("maintain_time"))){
							tv_date.setText("");
						}else{
							tv_date.setText(BitmapLoadUpUtil.TimeStamp2Date(json.getString("maintain_time")));
						}
						tv_time.setText(json.getString("jobtime"));
						// Replaces the id from the intent with the server's id, which confirmOrder
						// then sends.
						order_id=json.getString("id");
						JSONObject json2=new JSONObject(jsonObject.getString("shop"));
						tv_name.setText(json2.getString("name"));
						tv_add.setText(json2.getString("address"));
						
						JSONObject json_p=new JSONObject(jsonObject.getString("plan"));
						
						// Each plan key present adds one row, built from its tips and name, in
						// this fixed key order whatever the order in the JSON; absent keys add
						// nothing. A present key that lacks tips or name throws, and the catch
						// below then skips the rest of the rows.
						if(json_p.has("oil_id")){
							JSONObject json1=new JSONObject(json_p.getString("oil_id"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("filter")){
							JSONObject json1=new JSONObject(json_p.getString("filter"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("spark_plug")){
							JSONObject json1=new JSONObject(json_p.getString("spark_plug"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("variable_box_oil")){
							JSONObject json1=new JSONObject(json_p.getString("variable_box_oil"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
							
						if(json_p.has("brake_oil")){
							JSONObject json1=new JSONObject(json_p.getString("brake_oil"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("fuel_filter")){
							JSONObject json1=new JSONObject(json_p.getString("fuel_filter"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("steering_oil")){
							JSONObject json1=new JSONObject(json_p.getString("steering_oil"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));
						}
						if(json_p.has("oil")){
							JSONObject json1=new JSONObject(json_p.getString("oil"));
							list.add(new FourBaoCasePerson("", json1.getString("tips"), "", "", json1.getString("name")));					
						}		
						// The adapter is built only after every row is added, and the list height
						// is then recalculated from those rows.
						FourBaoOrderAdapter adapter=new FourBaoOrderAdapter(FourBaoOrderActivity.this, list);
						lv_order.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(lv_order);
					}else{
						Toast.makeText(FourBaoOrderActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mDialog!=null)
				mDialog.dismiss();
				break;
			case 1:
				try {
					JSONObject object=new JSONObject((String)msg.obj);
					if("success".equals(object.getString("status"))){
						// Finishes each booking-flow screen that still has a live instance, this
						// one included, so the flow closes before the success screen opens with
						// the new order id from data.
						if(FourBaoBrandActivity.act!=null)
						FourBaoBrandActivity.act.finish();
						if(FourBaoSeriesActivity.act!=null)
						FourBaoSeriesActivity.act.finish();
						if(FourBaoModelActivity.act!=null)
						FourBaoModelActivity.act.finish();
						if(FourBaoCarInfoActivity.act!=null)
						FourBaoCarInfoActivity.act.finish();
						if(FourBaoCaseActivity.act!=null)
						FourBaoCaseActivity.act.finish();
						if(FourBaoShopActivity.act!=null)
						FourBaoShopActivity.act.finish();
						if(FourBaoOrderActivity.act!=null)
						FourBaoOrderActivity.act.finish();
						if(FourBaoShopDetialActivity.act!=null)
						FourBaoShopDetialActivity.act.finish();
						if(FourBaoDateActivity.act!=null)
						FourBaoDateActivity.act.finish();
						Intent intent=new Intent();
						intent.putExtra("order_id", object.getString("data"));
						intent.setClass(FourBaoOrderActivity.this, FourBaoOrderSuccessActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(FourBaoOrderActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if(mDialog!=null)
				mDialog.dismiss();
				Toast.makeText(FourBaoOrderActivity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Y moves from 1 (one own height down) to 0 over 300 ms, so the panel rises into place.
	 */
	private void setEnterAnim(LinearLayout lin) {
		TranslateAnimation mHideCardsAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f);
		mHideCardsAction.setDuration(300);
		lin.setAnimation(mHideCardsAction);
		mHideCardsAction.startNow();
	}

	/**
	 * Y moves from 0 to one own height down over 100 ms; callers set GONE straight after starting
	 * it.
	 */
	private void setOutAnim(LinearLayout lin) {
		TranslateAnimation mHideCardsAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f);
		mHideCardsAction.setDuration(100);
		lin.setAnimation(mHideCardsAction);
		mHideCardsAction.startNow();
	}
}
