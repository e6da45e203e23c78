/*
 * Runs the search built on NewCarConditionActivity. The seven filter strings arrive as intent
 * extras, a background thread posts them with method ycmSearchCarModelByOptionDo, and the
 * main-thread handler turns the returned data array into FourBaoCarPerson rows for the list view.
 * The handler also shows how many rows were found. The worker and the handler share the result
 * field, and the handler reads it only after message 0.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarQueryListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarConditionListActivity extends BaseActivity {

	private ListView listView;
	private String result;
	private List<FourBaoCarPerson> list;
	private String min_price,max_price,level = "",origin = "",displacement = "",transmission = "",fuel = "";
	private TextView tv_num;
	private MyProgressDialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_condition_list);
		mDialog = MyProgressDialog.createDialog(NewCarConditionListActivity.this);
		// Extras are written by the query button of NewCarConditionActivity. If the activity is
		// started without extras, getExtras() returns null and these calls throw
		// NullPointerException.
		min_price = getIntent().getExtras().getString("min_price");
		max_price = getIntent().getExtras().getString("max_price");
		level = getIntent().getExtras().getString("level");
		origin = getIntent().getExtras().getString("origin");
		displacement = getIntent().getExtras().getString("displacement");
		transmission = getIntent().getExtras().getString("transmission");
		fuel = getIntent().getExtras().getString("fuel");
		
		list = new ArrayList<FourBaoCarPerson>();
		init();
		addView();
	}
	
	private void init() {
		findViewById(R.id.newcar_condition_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		listView = (ListView) findViewById(R.id.newcar_condition_list_listview);
		tv_num = (TextView) findViewById(R.id.newcar_condition_list_num);
	}
	
	private void addView() {
		if(mDialog!=null){
			mDialog.show();
		}
		new Thread(){
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					// A null price bound is left out of the request, because JSONObject.put with a
					// null value removes the key.
					json.put("method", "ycmSearchCarModelByOptionDo");
					json.put("min_price", min_price);
					json.put("max_price", max_price);
					json.put("level", level);
					json.put("origin", origin);
					json.put("displacement", displacement);
					json.put("transmission", transmission);
					json.put("fuel", fuel);
					result = YouchemeNewHttpTools.HttpPostNewCarData(json.toString());
					Log.i("hou", "条件搜车 搜索:"+result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jObject = new JSONObject(result);
					if("success".equals(jObject.getString("status"))){
						JSONArray array = new JSONArray(jObject.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							// Each row maps model_price, model_id, model_name, model_logo and
							// series_name into the bean's first five fields. A missing key throws
							// JSONException and goes to the catch below, leaving the list partly
							// filled and not attached.
							list.add(new FourBaoCarPerson(obj.getString("model_price"),obj.getString("model_id"), obj.getString("model_name"), obj.getString("model_logo"), obj.getString("series_name"),"", false));
						}
						listView.setAdapter(new NewCarQueryListAdapter(NewCarConditionListActivity.this, list, 1));
						// Shows the row count; for example, 12 rows gives "为您找到12条相应的结果".
						tv_num.setText("为您找到"+list.size()+"条相应的结果");
					}else{
						Toast.makeText(NewCarConditionListActivity.this, jObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed here for both statuses and again in the catch, so
					// every parse outcome closes it.
					if(mDialog != null){
						mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mDialog != null){
						mDialog.dismiss();
					}
					Toast.makeText(NewCarConditionListActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
