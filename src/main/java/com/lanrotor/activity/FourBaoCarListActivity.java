/*
 * Lists the user's cars from the server and flags the one whose id equals the "carid" intent
 * extra. onCreate reads that extra and wires the buttons in init, then addView shows the progress
 * dialog and starts a worker thread. The thread posts the request, parses the reply into
 * FourBaoCarPerson items and reports through the handler: message 0 binds the list to the
 * ListView, message 1 shows a failure toast. The static act field holds the live instance.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoCarListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoCarListActivity extends BaseActivity{
	/**
	 * Cleared in onDestroy only while it still points to this instance, so an older instance's
	 * teardown never nulls a newer one.
	 */
	public static FourBaoCarListActivity act=null;
	private ListView lv_brand;
	private List<FourBaoCarPerson> list;	
	private MyProgressDialog mDialog;
	private String result="";
	private String carid="";
	/**
	 * Created on the main thread, so message 0 reads the list the worker assigned before sending
	 * it. An adapter error is swallowed, but the dialog is still dismissed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					FourBaoCarListAdapter adapter = new FourBaoCarListAdapter(FourBaoCarListActivity.this,list);
					lv_brand.setAdapter(adapter);									
				} catch (Exception e) {
					
				}
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				Toast.makeText(FourBaoCarListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_brand);
		act=this;
		mDialog=MyProgressDialog.createDialog(this);
		init();
		addView();
	}
	@Override
	protected void onDestroy() {
		// Another instance may have replaced act since onCreate; that reference is left alone.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	private void init() {
		try {
			// With no extras the exception keeps carid as "". With extras but no key, getString
			// gives null and concatenation turns it into "null".
			carid=getIntent().getExtras().getString("carid")+"";
		} catch (Exception e) {
				
		}
		((TextView) findViewById(R.id.fourbao_carlist_title)).setText("选择车辆");
		Button btn_add= (Button) findViewById(R.id.fourbao_carlist_add);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Closes the brand, series and model screens that are still open before
					// starting the brand screen again.
					if (FourBaoBrandActivity.act!=null) {
						FourBaoBrandActivity.act.finish();
					}
					if (FourBaoSeriesActivity.act!=null) {
						FourBaoSeriesActivity.act.finish();
					}
					if (FourBaoModelActivity.act!=null) {
						FourBaoModelActivity.act.finish();
					}
					Intent intent=new Intent(FourBaoCarListActivity.this,FourBaoBrandActivity.class);
					startActivity(intent);
				}
			}
		});
		
		lv_brand=(ListView) findViewById(R.id.fourbao_brand_listview);
		findViewById(R.id.fourbao_brand_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FourBaoCarListActivity.this.finish();
			}
		});
	}
	private void addView() {
		if (mDialog!=null) {
			mDialog.show();
		}
		new Thread(){
			public void run() {
					try {					
						JSONObject jsonObject=new JSONObject();
						jsonObject.put("method", "getAllCarInfo");
						// '=' padding of the encoded uid is sent as "$$$"
						jsonObject.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
						
						result=YouchemeFourSHttpTools.HttpPostData(jsonObject.toString());
						Log.d("hou", "add:"+result);
						try {
								JSONObject json = new JSONObject(result);							
								// On any status other than "success", the "data" field is treated
								// as an error message, and the dialog is dismissed and the toast
								// shown on the UI thread.
								if (json.getString("status").equals("success")) {
									list=new ArrayList<FourBaoCarPerson>();
									JSONArray jsonArray = new JSONArray(json.getString("data"));
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
										JSONObject jsonBrand = new JSONObject(jsonObject2.getString("brand"));
										JSONObject jsonSeries = new JSONObject(jsonObject2.getString("series"));
										JSONObject jsonModel = new JSONObject(jsonObject2.getString("model"));
										// Only the item whose id equals carid gets the true flag.
										// For carid "12" and ids "10","12", the flags are false
										// then true. The title joins the brand, series and model
										// names with no separator.
										if (jsonObject2.getString("id").equals(carid)) {
											list.add(new FourBaoCarPerson("",jsonObject2.getString("id"),jsonBrand.getString("brand_name")+jsonSeries.getString("series_name")+jsonModel.getString("model_name"), jsonBrand.getString("brand_pic"), jsonObject2.getString("buy_time"), jsonObject2.getString("drive_km"),true));
										}else {
											list.add(new FourBaoCarPerson("",jsonObject2.getString("id"),jsonBrand.getString("brand_name")+jsonSeries.getString("series_name")+jsonModel.getString("model_name"), jsonBrand.getString("brand_pic"), jsonObject2.getString("buy_time"), jsonObject2.getString("drive_km"),false));
										}								
									}
									handler.sendEmptyMessage(0);
								} else {
									final String message = json.getString("data");
									runOnUiThread(new Runnable() {
										public void run() {
											if (mDialog!=null) {
												mDialog.dismiss();
											}
											Toast.makeText(FourBaoCarListActivity.this,message, Toast.LENGTH_SHORT).show();
										}
									});
								}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or lacks a field read above, ends
							// here as message 1.
							handler.sendEmptyMessage(1);
							
							e.printStackTrace();
						}
						
					} catch (JSONException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}catch (Exception e) {
						handler.sendEmptyMessage(1);

						e.printStackTrace();
					}
			};
		}.start();
	}
}
