/*
 * Shows the signed-in user's cars in a list. init reads optional uuid and type extras, wires the
 * back and add buttons, and calls addView, which loads the list on a worker thread. The handler is
 * passed to the adapter and serves two requests: what 2 deletes the car whose id is in the message
 * bundle, and what 3 fetches insurance data for that car. Each request runs on its own thread,
 * stores the reply in the shared result field, then posts 1 or 4 for the UI thread to read it.
 * onRestart reloads the list.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.MyCarListAdapter;
import com.lanrotor.bean.CarInforPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarsActivity extends BaseActivity {

	private MyProgressDialog mDialog;
	private ListView listview;
	private String result = "";
	private String type = "";
	private String carid = "";
	private String uuid = "";
	
	private List<CarInforPerson> list;
	private MyCarListAdapter adapter;
	
	private CarInforPerson person;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycars);
		mDialog=MyProgressDialog.createDialog(this);
		init();
	}
	
	private void init(){
		// If there are no extras, the exception is ignored and both fields keep ""; if a key is
		// missing, appending "" gives "null".
		try {
			uuid = getIntent().getExtras().getString("uuid")+"";
			type = getIntent().getExtras().getString("type")+"";
		} catch (Exception e1) {
		}
		listview = (ListView) findViewById(R.id.mycar_listview);
		
		findViewById(R.id.mycar_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViewById(R.id.mycar_add).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyCarsActivity.this, ChoseCarBrandActivity.class);
				intent.putExtra("flag", "0");
				startActivity(intent);
			}
		});
		
		addView();
	}
	
	private void addView(){
		if (mDialog!=null) {
			mDialog.show();
		}
		new Thread(){

			@Override
			public void run() {
				String reply = "";
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmGetUserCarListData");
					// The uid is DESede-encoded and each "=" becomes "$$$", so an encoding ending
					// in "==" is sent ending in "$$$$$$".
					jsonObject.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					reply = YouchemeNewHttpTools.HttpPostData(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the request threw, reply stays "", which fails
				// to parse and is caught here.
				try {
					JSONObject jsonObject = new JSONObject(reply);
					if(jsonObject.getString("status").equals("success")){
						
						// A fresh list is built on each load, so the adapter made in case 0 always
						// gets the latest items.
						list = new ArrayList<CarInforPerson>();
						JSONArray items = new JSONArray(jsonObject.getString("data"));
						for(int i = 0;i < items.length();i++){
							JSONObject item = (JSONObject) items.get(i);
							// Every listed key must be present; one missing key throws and ends
							// the load in the catch below.
							person = new CarInforPerson(item.getString("id"), item.getString("brand_id"), item.getString("series_id"), 
									item.getString("model_id"), item.getString("brand_pic"), item.getString("license"), item.getString("vin"),
									item.getString("engine_no"), item.getString("reg_time"), item.getString("city"), item.getString("status"), 
									item.getString("brand_name"), item.getString("series_name"), item.getString("model_name"));
							list.add(person);
						}
						// The adapter is built on the UI thread through message 0, because views
						// must not be touched from this thread.
						handler.sendEmptyMessage(0);
					}else{
						// Toasts must be shown on the UI thread
						final String data = jsonObject.getString("data");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyCarsActivity.this, data, Toast.LENGTH_SHORT).show();
								if (mDialog!=null) {
									mDialog.dismiss();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				
			}
			
		}.start();
	}
	
	/**
	 * Bound to the UI thread; worker threads write result before posting 1 or 4, and those cases
	 * parse it.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The handler and type are passed along; cases 2 and 3 expect a message whose data
				// bundle holds the car id under "id".
				adapter = new MyCarListAdapter(MyCarsActivity.this, list, handler, type);
				listview.setAdapter(adapter);
				if (mDialog!=null) {
       				mDialog.dismiss();
       			}
				break;
			
			case 1:
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("success")){
						// On success the list is reloaded from the server instead of removing the
						// row locally.
						addView();
						Toast.makeText(MyCarsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyCarsActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				try {
					// A missing id becomes "null" through the appended "".
					carid = msg.getData().getString("id")+"";
					new Thread(){

						@Override
						public void run() {
							JSONObject json = new JSONObject();
							try {
								json.put("method", "ycmDelUserCarData");
								json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
								// The car id is encoded the same way as the uid.
								json.put("cid", DESedeCoder.encode(carid).replace("=", "$$$"));
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If building the JSON failed, the partly filled object is still
							// posted.
							result = YouchemeNewHttpTools.HttpPostData(json.toString());
							handler.sendEmptyMessage(1);
						}
						
					}.start();
				} catch (Exception e) {
				}
				break;
				
			case 3:
				try {
					carid = msg.getData().getString("id")+"";
					new Thread(){

						@Override
						public void run() {
							JSONObject json = new JSONObject();
							try {
								json.put("terminal_uuid", uuid);
								json.put("car_id", carid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Unlike the list and delete calls, these values are sent unencoded to
							// a separate insurance endpoint.
							result = BaoXianHttpTools.HttpPostData("insurance/ownerCarBaseInfo", json);
							Log.e("hou", "保险首页：" + result.toString());
							handler.sendEmptyMessage(4);
						}
						
					}.start();
				} catch (Exception e) {
				}
				break;
			case 4:
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("success")){
						Intent intent = new Intent(MyCarsActivity.this, BaoxianDetailActivity.class);
						intent.putExtra("content", json.getString("data"));
						startActivity(intent);
						// Finishing here means going back from the detail screen skips the car
						// list.
						finish();
					}else{
						Toast.makeText(MyCarsActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return from another screen, for example after adding a car.
		addView();
	}
}
