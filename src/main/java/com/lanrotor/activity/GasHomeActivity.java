/*
 * Fuel home screen: it lists goods and nearby shops, opens a shop's detail or the full shop list,
 * and starts a purchase. Requests run on new threads and post the reply string as msg.obj to
 * handler, with what 0 for list data and 2 for submit data. Message 1 comes from GasGoodsAdapter,
 * which receives the handler, and carries a chosen goods id in its Bundle. That message leads to
 * toBuy. A successful case 2 opens GasPayActivity with the returned id, name and price. Each
 * request shows the dialog first; cases 0 and 2 dismiss it.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasGoodsAdapter;
import com.lanrotor.adapter.GasShopAdapter;
import com.lanrotor.bean.GasGoodsPerson;
import com.lanrotor.bean.GasShopPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasHomeActivity extends BaseActivity {

	private EditText edit_price;
	private ListView listview_goods, listview_shop;
	private Button btn_buy,btn_evalu,btn_dis;
	private GasGoodsAdapter adapter_goods;
	private GasShopAdapter adapter_shop;
	private List<GasGoodsPerson> list_goods;
	private List<GasShopPerson> list_shop;
	private MyProgressDialog mDialog;
	/**
	 * btn_evalu sets "1" and btn_dis sets "2"; the value is sent with the list request and also
	 * decides in case 0 whether the goods list is rebuilt.
	 */
	private String sort = "1";
	/**
	 * Set by handler message 1 and read by toBuy's worker thread.
	 */
	private String id = "";
	/**
	 * Captured from edit_price on the main thread before the worker thread reads it.
	 */
	private String price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_home);
		mDialog = YouCheMeApplication.getMyProgressDialog(this);
		init();
	}

	private void init() {
		list_goods = new ArrayList<GasGoodsPerson>();
		list_shop = new ArrayList<GasShopPerson>();

		listview_goods = (ListView) findViewById(R.id.gas_goodslist);
		listview_shop = (ListView) findViewById(R.id.gas_shoplist);
		edit_price = (EditText) findViewById(R.id.gas_price);
		btn_buy = (Button) findViewById(R.id.gas_buy);
		btn_evalu = (Button) findViewById(R.id.gas_evalu);
		btn_dis = (Button) findViewById(R.id.gas_dis);
		// Goods rows are not clickable as list items; a purchase from a goods item reaches this
		// screen through message 1 from the adapter.
		listview_goods.setClickable(false);
		listview_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps for which Utils.isFastDoubleClick() returns true are ignored, the same
				// guard every click handler here uses.
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(GasHomeActivity.this,
							GasShopDetailActivity.class);
					// arg2 indexes list_shop directly, which works because the shop adapter is
					// built on this same list object.
					intent.putExtra("id", list_shop.get(arg2).getId());
					startActivity(intent);
				}	
			}
		});
		findViewById(R.id.gas_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}	
			}
		});
		findViewById(R.id.gas_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(GasHomeActivity.this,GasShopListActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_evalu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					// Switching the sort swaps both buttons' text colours and backgrounds, then
					// reloads the lists with the new sort value.
					sort = "1";
					btn_evalu.setTextColor(getResources().getColor(R.color.white));
					btn_dis.setTextColor(getResources().getColor(R.color.gray_border));
					btn_evalu.setBackgroundResource(R.drawable.button_left_green);
					btn_dis.setBackgroundResource(R.drawable.button_transparent_right);
					addView();
				}
			}
		});
		btn_dis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					sort = "2";
					btn_evalu.setTextColor(getResources().getColor(R.color.gray_border));
					btn_dis.setTextColor(getResources().getColor(R.color.white));
					btn_evalu.setBackgroundResource(R.drawable.button_transparent_left);
					btn_dis.setBackgroundResource(R.drawable.button_right_green);
					addView();
				}
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Utils.isFastDoubleClick()){
					// An empty UID counts as not logged in, so the login screen opens and no
					// request is sent.
					if(YouCheMeApplication.UID.equals("")){
						Toast.makeText(GasHomeActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(GasHomeActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						price = edit_price.getText()+"";
						// Only emptiness is checked; any other text is sent unchanged as price.
						if(!price.equals("")){
							if(mDialog!=null)
								mDialog.show();
							new Thread(){
								@Override
								public void run() {
									JSONObject json=new JSONObject();
									try {
										json.put("price", price);
										json.put("method", "ycmGetOilSubmitData");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									catch (Exception e) {
										e.printStackTrace();
									}
									String reply = YouchemeNewHttpTools.HttpPostData(json.toString());
									// Uses what 2, so this reply goes through the same handling as
									// toBuy's.
									handler.obtainMessage(2, reply).sendToTarget();
									Log.d("hou", "加油主页数据返回:" + reply);
								}
							}.start();
						}else
							Toast.makeText(GasHomeActivity.this, "请输入加油券金额", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		// The first load runs with sort "1", so the goods list is filled on entry.
		addView();
	}

	/**
	 * Sends the application's lat and lng with the current sort; the reply comes back as message
	 * 0.
	 */
	private void addView() {
		if(mDialog!=null)
			mDialog.show();
		new Thread(){
			@Override
			public void run() {
				JSONObject json=new JSONObject();
				try {
					json.put("lat", YouCheMeApplication.lat);
					json.put("method", "ycmGetOilListData");
					json.put("lng", YouCheMeApplication.lng);
					json.put("sort", sort);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				String reply = YouchemeNewHttpTools.HttpPostData(json.toString());
				handler.obtainMessage(0, reply).sendToTarget();
				Log.d("hou", "加油主页数据返回:" + reply);
			}
		}.start();
	}
	
	/**
	 * Sends the chosen goods id, encoded and with each "=" replaced by "$$$", as oid; the reply is
	 * handled as message 2.
	 */
	private void toBuy() {
		if(mDialog!=null)
			mDialog.show();
		new Thread(){
			@Override
			public void run() {
				JSONObject json=new JSONObject();
				try {
					json.put("oid", DESedeCoder.encode(id).replace("=", "$$$"));
					json.put("method", "ycmGetOilSubmitData");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				String reply = YouchemeNewHttpTools.HttpPostData(json.toString());
				handler.obtainMessage(2, reply).sendToTarget();
				Log.d("hou", "加油主页数据返回:" + reply);
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if(json.getString("status").equals("success")){
						// Shops are replaced on every successful load rather than appended.
						list_shop.clear();
						JSONObject jsonObject = new JSONObject(json.getString("data"));
						JSONArray items_goods = new JSONArray(jsonObject.getString("goodsList"));
						JSONArray items_shop = new JSONArray(jsonObject.getString("shopList"));
						
						// Goods are cleared and refilled only when sort is "1".
						if(sort.equals("1")){
							list_goods.clear();
							for(int i=0;i<items_goods.length();i++){
								JSONObject item_goods = (JSONObject) items_goods.get(i);
								list_goods.add(new GasGoodsPerson(item_goods.getString("id"),item_goods.getString("name"),
										item_goods.getString("price"),item_goods.getString("pic"),item_goods.getString("old_price")));
							}
							// Each adapter is created once on the first load; later loads mutate
							// the same list and call notifyDataSetChanged. The list height is
							// measured only when the adapter is created.
							if(adapter_goods==null){
								adapter_goods = new GasGoodsAdapter(list_goods, GasHomeActivity.this,handler);
								listview_goods.setAdapter(adapter_goods);
								Utils.setListViewHeightBasedOnChildren(listview_goods);
							}else{
								adapter_goods.notifyDataSetChanged();
							}
						}
						// When sort is "2", goods from an earlier load stay on screen while only
						// the shops are rebuilt.
						for(int i=0;i<items_shop.length();i++){
							JSONObject item_shop = (JSONObject) items_shop.get(i);
							list_shop.add(new GasShopPerson(item_shop.getString("id"),item_shop.getString("shop_name"),
									item_shop.getString("pic"),item_shop.getString("addr"),item_shop.getString("star"),
									item_shop.getString("lat"),item_shop.getString("lng"),item_shop.getString("dis")));
						}
						if(adapter_shop==null){
							adapter_shop = new GasShopAdapter(list_shop, GasHomeActivity.this);
							listview_shop.setAdapter(adapter_shop);
							Utils.setListViewHeightBasedOnChildren(listview_shop);
						}else{
							adapter_shop.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(GasHomeActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed whether the status was success, failure or a parse
				// error.
				if(mDialog!=null)
					mDialog.dismiss();
				break;
			case 1:
				// a goods item was chosen in the adapter
				try {
					// If reading the Bundle throws, the exception is swallowed and toBuy does not
					// run.
					id = msg.getData().getString("id");
					toBuy();
				} catch (Exception e) {
				}
				break;
			case 2:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if(json.getString("status").equals("success")){
						JSONObject jsonObject = new JSONObject(json.getString("data"));
						Intent intent = new Intent(GasHomeActivity.this, GasPayActivity.class);
						intent.putExtra("id", jsonObject.getString("id"));
						intent.putExtra("name", jsonObject.getString("name"));
						intent.putExtra("price", jsonObject.getString("price"));
						startActivity(intent);
					}else{
						Toast.makeText(GasHomeActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mDialog!=null)
					mDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
}
