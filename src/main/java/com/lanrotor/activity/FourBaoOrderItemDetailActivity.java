/*
 * Shows the details of one maintenance order, whose id comes from the "oid" intent extra. onCreate
 * creates the progress dialog and then calls init, which binds the views and calls addView.
 * addView sends the request on a background thread, stores the raw reply in result and signals the
 * handler. The handler parses the reply on the main thread, fills the header text views and builds
 * the rows that MyAdapter shows. The dialog is shown before the request and dismissed by the
 * handler whether parsing succeeds or fails.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FourBaoOrderItemDetailActivity extends Activity {

	/**
	 * Raw JSON reply, written by the worker thread in addView and read by the handler; if the
	 * request failed it is still empty, so parsing it throws into the handler's catch.
	 */
	private String result = "";
	//view
	private TextView tx_bydistance;
	private TextView tx_orderid;
	private TextView tx_orderprice;
	private TextView tx_orderstatus;
	private TextView tx_ordertime;
	private TextView tx_shopaddr;
	private TextView tx_shopname;
	//解析的
	private String order_id = "";
	/**
	 * Label/value rows appended by the handler and read by position in MyAdapter.
	 */
	private List<ProvicePerson> list = new ArrayList<ProvicePerson>();
	private ListView listView;
	private MyProgressDialog mDialog;
	private TextView tx_carmodel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_order_itemdetail);
		// Created before init because init ends in addView, which shows this dialog.
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}
	
	private void init() {
		try {
			// Without any extras the exception is swallowed and order_id stays empty; with extras
			// but no "oid", the null is concatenated into the text "null".
			order_id = getIntent().getExtras().getString("oid")+"";
		} catch (Exception e) {
		}
		listView = (ListView) findViewById(R.id.fourbao_orderdetail_listview);
		tx_bydistance = (TextView) findViewById(R.id.fourbao_orderdetail_bydistance);
		tx_orderid = (TextView) findViewById(R.id.fourbao_orderdetail_orderid);
		tx_orderprice = (TextView) findViewById(R.id.fourbao_orderdetail_orderprice);
		tx_orderstatus = (TextView) findViewById(R.id.fourbao_orderdetail_orderstatus);
		tx_ordertime = (TextView) findViewById(R.id.fourbao_orderdetail_ordertime);
		tx_shopaddr = (TextView) findViewById(R.id.fourbao_orderdetail_shopaddr);
		tx_shopname = (TextView) findViewById(R.id.fourbao_orderdetail_shopname);
		findViewById(R.id.fourbao_orderdetail_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FourBaoOrderItemDetailActivity.this.finish();
			}
		});
		
		// The request starts only after every view is bound, because the handler writes into them.
		addView();
	}
	
	
	/**
	 * 请求订单详情
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread(){
			public void run() {
				try { 
					JSONObject object = new JSONObject();
					object.put("method","ycmGetOrderInfo");
					// Both ids are encoded with DESedeCoder, and every '=' in the encoded text is
					// replaced by "$$$" before it goes into the request JSON.
					object.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					object.put("order_id",DESedeCoder.encode(order_id).replace("=", "$$$"));
					result = YouchemeFourSHttpTools.HttpPostData(object.toString());
					Log.i("hou", "订单详情:"+result);
					// Sent only after result is assigned, so the handler reads the finished
					// response; if the request throws, the catch still sends one so the dialog closes.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// Any status other than "success" shows the data field as a toast instead.
					if (status.equals("success")) {
						// Each section is read with getString and parsed again, so data,
						// service_info, shop, order_info and maintain_options must all exist;
						// otherwise the update stops in the catch below and the later views keep
						// their previous text.
						JSONObject object = new JSONObject(jsonObject.getString("data"));
						JSONObject obj_service = new JSONObject(object.getString("service_info"));
						JSONObject obj_shop = new JSONObject(object.getString("shop"));
						JSONObject obj_orderinfo = new JSONObject(object.getString("order_info"));
						JSONArray maintain_options = new JSONArray(object.getString("maintain_options"));
						// Shows the id that was sent with the request, not one read from the
						// reply.
						tx_orderid.setText(order_id);
						tx_orderprice.setText(obj_orderinfo.getString("price"));
						// Codes 0 to 6 each map to a fixed label; any other code leaves the status
						// text unchanged.
						switch (obj_orderinfo.getInt("status")) {
						case 0:
							tx_orderstatus.setText("无用订单");
							break;
						case 1:
							tx_orderstatus.setText("未支付");
							break;
						case 2:
							tx_orderstatus.setText("已支付");
							break;
						case 3:
							tx_orderstatus.setText("已服务");
							break;
						case 4:
							tx_orderstatus.setText("已评价");
							break;
						case 5:
							tx_orderstatus.setText("退款中");
							break;
						case 6:
							tx_orderstatus.setText("退款成功");
							break;
						}
						tx_ordertime.setText(obj_orderinfo.getString("order_time"));
						
						tx_shopaddr.setText(obj_shop.getString("address"));
						tx_shopname.setText(obj_shop.getString("name"));
						
						//设置数据
						list.add(new ProvicePerson("保养车型", obj_service.getString("car_model")));
						list.add(new ProvicePerson("保养时间", obj_service.getString("maintain_time")));
						list.add(new ProvicePerson("保养时长", obj_service.getString("service_time")));
						for (int i = 0; i < maintain_options.length(); i++) {
							// Each element must be a JSON object with name and value; anything
							// else throws, and the catch below ends the update.
							JSONObject object2 = (JSONObject) maintain_options.get(i);
							list.add(new ProvicePerson(object2.getString("name"), object2.getString("value")));
						}
						listView.setAdapter(new MyAdapter(FourBaoOrderItemDetailActivity.this));
						Utils.setListViewHeightBasedOnChildren(listView);
					}else {
						Toast.makeText(FourBaoOrderItemDetailActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				// Runs after the try block on success or failure, so the dialog always closes once
				// the message arrives.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
			
		}
		
	};
	
	/**
	 * Serves the activity's list directly: the count is its size, an item is the row at that
	 * position and the id is the position.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {			
			Holder viewHolder = null;
			// A new row layout is inflated only when no recycled view is passed in; its two text
			// views are cached in a Holder on the view's tag for reuse.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_fourbao_orderdetail_plan, null);
				viewHolder = new Holder();
				viewHolder.tx_name = (TextView) view.findViewById(R.id.fourbao_orderdetail_type);
				viewHolder.tx_value = (TextView) view.findViewById(R.id.fourbao_orderdetail_name);
				view.setTag(viewHolder);
			}else {
				viewHolder = (Holder) view.getTag();
			}
			// The label gets a full-width colon appended before the value.
			viewHolder.tx_name.setText(list.get(arg0).getLetter()+"：");
			viewHolder.tx_value.setText(list.get(arg0).getContent());
			return view;
		}
		
	}
	//viewholder
	class Holder{
		TextView tx_name;
		TextView tx_value;
	}
}
