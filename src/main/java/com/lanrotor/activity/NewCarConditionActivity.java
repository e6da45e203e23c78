/*
 * Lets the user build a new-car search. A background thread posts the ycmGetSearchCarOptions
 * request, and the main-thread handler parses the reply into a price list and five option lists
 * (level, origin, displacement, transmission, fuel), each shown in a grid. Grid taps and the range
 * seek bar write into the shared selection fields, and the query button passes those fields as
 * extras to NewCarConditionListActivity. The adapters are built over the empty lists in onCreate
 * before initView and addView run, so the handler only fills the lists and attaches the existing
 * adapters.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarConditionPriceAdapter;
import com.lanrotor.adapter.NewCarQueryAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyGridView;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarConditionActivity extends BaseActivity {

	/**
	 * Slider spanning 0 to 70; its change listener scales both thumbs onto indices of list_price.
	 */
	private RangeSeekBar<Integer> seekBar;
	private MyGridView gv_level,gv_origin,gv_displacement,gv_transmission,gv_fuel,gv_prive;
	private NewCarQueryAdapter adapter_level,adapter_origin,adapter_displacement,adapter_transmission,adapter_fuel;
	/**
	 * Option rows from the server, padded with blank entries whose id is empty.
	 */
	private List<FourBaoCarPerson> list_level,list_origin,list_displacement,list_transmission,list_fuel;
	/**
	 * Price entries kept as strings in server order; the seek bar listener reads the last two
	 * entries specially.
	 */
	private List<String> list_price;
	private int clickTemp = -1;
	/**
	 * Price bounds sent with the query. They stay null until the options reply arrives, are then
	 * set to the first and last list_price entries, and are rewritten by the seek bar.
	 */
	private String min_price,max_price;
	/**
	 * Seek bar thumb positions scaled to list_price indices.
	 */
	private int minprice,maxprice;
	private TextView tv_query;
	/**
	 * Selected option ids; an empty string means no filter for that category.
	 */
	private String level = "",origin = "",displacement = "",transmission = "",fuel = "";
	private MyProgressDialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_condition );
		mDialog = MyProgressDialog.createDialog(NewCarConditionActivity.this);
		list_price = new ArrayList<String>();
		list_level = new ArrayList<FourBaoCarPerson>();
		list_origin = new ArrayList<FourBaoCarPerson>();
		list_displacement = new ArrayList<FourBaoCarPerson>();
		list_transmission = new ArrayList<FourBaoCarPerson>();
		list_fuel = new ArrayList<FourBaoCarPerson>();
		// Each adapter holds the same list instance the handler fills later, so the rows appear
		// once the adapter is attached to its grid.
		adapter_level = new NewCarQueryAdapter(NewCarConditionActivity.this, list_level, 0);
		adapter_origin = new NewCarQueryAdapter(NewCarConditionActivity.this, list_origin, 0);
		adapter_displacement = new NewCarQueryAdapter(NewCarConditionActivity.this, list_displacement, 0);
		adapter_transmission = new NewCarQueryAdapter(NewCarConditionActivity.this, list_transmission, 0);
		adapter_fuel = new NewCarQueryAdapter(NewCarConditionActivity.this, list_fuel, 0);
		initView();
		addView();
	}
	private void initView() {
		findViewById(R.id.newcar_condition_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		// Created in code rather than in the layout, and added into newcar_condition_ll below.
		seekBar = new RangeSeekBar<Integer>(0,70,this);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// Before the price list loads, thumb moves are ignored because there is nothing to
				// scale against.
				if(list_price.size() > 0){
					// Integer division maps 0..70 onto 0..size-1. With 8 prices, a thumb at 50
					// gives 50*7/70 = 5, and a thumb at 70 gives 7.
					minprice = minValue*(list_price.size()-1)/70;
					maxprice = maxValue*(list_price.size()-1)/70;
					// At the far-right position, the last price entry is sent as is. An index at
					// or above the number parsed from the second-to-last entry sends that entry.
					// Otherwise the index itself becomes the value, and the second-to-last entry
					// must parse as an integer or NumberFormatException is thrown.
					if(maxValue >= 70){
						max_price = list_price.get(list_price.size() - 1);
					}else if(maxprice >= Integer.parseInt(list_price.get(list_price.size()-2))){
						max_price = list_price.get(list_price.size() - 2);
					}else{
						// Index 0 is sent as "0", any other index as index*10.
						if(maxprice == 0){
							max_price = new StringBuilder(String.valueOf(maxprice)).toString();
						}else{
							max_price = new StringBuilder(String.valueOf(maxprice)).append("0").toString();
						}
					}
					// Same mapping as for the upper thumb, applied to the lower one.
					if(minValue >= 70){
						min_price = list_price.get(list_price.size() - 1);
					}else if(minprice >= Integer.parseInt(list_price.get(list_price.size()-2))){
						min_price = list_price.get(list_price.size() - 2);
					}else{
						if(minprice == 0){
							min_price = new StringBuilder(String.valueOf(minprice)).toString();
						}else{
							min_price = new StringBuilder(String.valueOf(minprice)).append("0").toString();
						}
					}
				}
			}
		});
		ViewGroup layout = (ViewGroup) findViewById(R.id.newcar_condition_ll);
		layout.addView(seekBar);
		gv_level = (MyGridView) findViewById(R.id.newcar_condition_level);
		gv_origin = (MyGridView) findViewById(R.id.newcar_condition_origin);
		gv_displacement = (MyGridView) findViewById(R.id.newcar_condition_displacement);
		gv_transmission = (MyGridView) findViewById(R.id.newcar_condition_transmission);
		gv_fuel = (MyGridView) findViewById(R.id.newcar_condition_fuel);
		gv_prive = (MyGridView) findViewById(R.id.newcar_condition_price);
		
		// Blank padding cells have an empty id and are ignored. For a real cell, a first field
		// equal to "unselect" stores its id as the level filter, and any other value clears it;
		// the adapter is then given the tapped position and redrawn.
		gv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!"".equals(list_level.get(arg2).getId())){
					if("unselect".equals(list_level.get(arg2).getTitle())){//选中
						level = list_level.get(arg2).getId();
					}else{//不选中
						level = "";
					}
					adapter_level.setSeclection(arg2);  
			        adapter_level.notifyDataSetChanged();
				}
			}
		});
		// Same toggle as the level grid, for the displacement filter.
		gv_displacement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!"".equals(list_displacement.get(arg2).getId())){
					if("unselect".equals(list_displacement.get(arg2).getTitle())){//选中
						displacement = list_displacement.get(arg2).getId();
					}else{//不选中
						displacement = "";
					}
					adapter_displacement.setSeclection(arg2);  
					adapter_displacement.notifyDataSetChanged();
				}
			}
		});
		// Same toggle as the level grid, for the origin filter.
		gv_origin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!"".equals(list_origin.get(arg2).getId())){
					if("unselect".equals(list_origin.get(arg2).getTitle())){//选中
						origin = list_origin.get(arg2).getId();
					}else{//不选中
						origin = "";
					}
					adapter_origin.setSeclection(arg2);  
					adapter_origin.notifyDataSetChanged();
				}
			}
		});
		// Same toggle as the level grid, for the transmission filter.
		gv_transmission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!"".equals(list_transmission.get(arg2).getId())){
					if("unselect".equals(list_transmission.get(arg2).getTitle())){//选中
						transmission = list_transmission.get(arg2).getId();
					}else{//不选中
						transmission = "";
					}
					adapter_transmission.setSeclection(arg2);  
					adapter_transmission.notifyDataSetChanged();
				}
			}
		});
		// Same toggle as the level grid, for the fuel filter.
		gv_fuel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!"".equals(list_fuel.get(arg2).getId())){
					if("unselect".equals(list_fuel.get(arg2).getTitle())){//选中
						fuel = list_fuel.get(arg2).getId();
					}else{//不选中
						fuel = "";
					}
					adapter_fuel.setSeclection(arg2);  
					adapter_fuel.notifyDataSetChanged();
				}
			}
		});
		tv_query = (TextView) findViewById(R.id.newcar_condition_query);
		// Sends the current selections as string extras. The price bounds are null if the options
		// reply has not been handled yet.
		tv_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("min_price", min_price);
					intent.putExtra("max_price", max_price);
					intent.putExtra("level", level);
					intent.putExtra("origin", origin);
					intent.putExtra("displacement", displacement);
					intent.putExtra("transmission", transmission);
					intent.putExtra("fuel", fuel);
					intent.setClass(NewCarConditionActivity.this, NewCarConditionListActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Shows the progress dialog, then fetches the options off the main thread. The reply is stored
	 * in result, and message 0 hands the parsing to the handler on the main thread.
	 */
	private void addView() {
		if(mDialog!=null){
			mDialog.show();
		}
		new Thread(){
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("method", "ycmGetSearchCarOptions");
					result = YouchemeNewHttpTools.HttpPostNewCarData(json.toString());
					Log.i("hou", "条件搜车:"+result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Raw reply written by the worker thread and read by the handler after message 0.
	 */
	private String result;
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jObject = new JSONObject(result);
					// For any status other than success, the data field is shown as a toast.
					if("success".equals(jObject.getString("status"))){
						JSONObject object = new JSONObject(jObject.getString("data"));
						JSONArray price = new JSONArray(object.getString("pricelist"));
						for (int i = 0; i < price.length(); i++) {
							list_price.add(price.get(i).toString());
						}
						// One column per price, so the price labels sit in a single row.
						gv_prive.setNumColumns(list_price.size());
						
						gv_prive.setAdapter(new NewCarConditionPriceAdapter(NewCarConditionActivity.this,list_price));
						
						// The default range is the whole price list, which is used if the seek bar
						// is never moved.
						min_price = list_price.get(0);
						max_price = list_price.get(list_price.size() - 1);
						JSONArray level = new JSONArray(object.getString("level"));
						for (int i = 0; i < level.length(); i++) {
							JSONObject obj = (JSONObject) level.get(i);
							list_level.add(new FourBaoCarPerson("unselect", obj.getString("id"), obj.getString("name"), "", "", "", false));
						}
						// Pads the list with blank entries to a multiple of four. The bound is
						// re-read as the list grows: 5 items gets bounds 1, 2, 3, then 0, so three
						// blanks are added and it ends at 8.
						if(list_level.size() % 4 != 0){
							for (int i = 0; i < list_level.size() % 4; i++) {
								list_level.add(new FourBaoCarPerson("unselect", "","", "", "", "", false));
							}
						}
						// The adapter is attached only after its list is filled; the four
						// categories below follow the same pattern.
						gv_level.setAdapter(adapter_level);
						
						JSONArray origin = new JSONArray(object.getString("origin"));
						for (int i = 0; i < origin.length(); i++) {
							JSONObject obj = (JSONObject) origin.get(i);
							list_origin.add(new FourBaoCarPerson("unselect", obj.getString("id"), obj.getString("name"), "", "", "", false));
						}
						if(list_origin.size() % 4 != 0){
							for (int i = 0; i < list_origin.size() % 4; i++) {
								list_origin.add(new FourBaoCarPerson("unselect","", "", "", "", "", false));
							}
						}
						gv_origin.setAdapter(adapter_origin);
						
						JSONArray displacement = new JSONArray(object.getString("displacement"));
						for (int i = 0; i < displacement.length(); i++) {
							JSONObject obj = (JSONObject) displacement.get(i);
							list_displacement.add(new FourBaoCarPerson("unselect", obj.getString("id"), obj.getString("name"), "", "","", false));
						}
						if(list_displacement.size() % 4 != 0){
							for (int i = 0; i < list_displacement.size() % 4; i++) {
								list_displacement.add(new FourBaoCarPerson("unselect", "","", "", "", "", false));
							}
						}
						gv_displacement.setAdapter(adapter_displacement);
						
						JSONArray transmission = new JSONArray(object.getString("transmission"));
						for (int i = 0; i < transmission.length(); i++) {
							JSONObject obj = (JSONObject) transmission.get(i);
							list_transmission.add(new FourBaoCarPerson("unselect", obj.getString("id"), obj.getString("name"), "","", "", false));
						}
						if(list_transmission.size() % 4 != 0){
							for (int i = 0; i < list_transmission.size() % 4; i++) {
								list_transmission.add(new FourBaoCarPerson("unselect", "","", "", "", "", false));
							}
						}
						gv_transmission.setAdapter(adapter_transmission);
						
						JSONArray fuel = new JSONArray(object.getString("fuel"));
						for (int i = 0; i < fuel.length(); i++) {
							JSONObject obj = (JSONObject) fuel.get(i);
							list_fuel.add(new FourBaoCarPerson("unselect", obj.getString("id"), obj.getString("name"), "", "", "", false));
						}
						if(list_fuel.size() % 4 != 0){
							for (int i = 0; i < list_fuel.size() % 4; i++) {
								list_fuel.add(new FourBaoCarPerson("unselect", "","", "", "", "", false));
							}
						}
						gv_fuel.setAdapter(adapter_fuel);
					}else{
						Toast.makeText(NewCarConditionActivity.this, jObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					// A malformed field stops parsing at that point. Categories already attached
					// stay shown, and later ones stay empty.
					e.printStackTrace();
					Toast.makeText(NewCarConditionActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				// Dismissed after both the success path and the parse-failure path.
				if(mDialog != null){
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
