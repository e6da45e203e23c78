/*
 * Lists the car series of a brand passed in the intent, grouped under letter headers. addView
 * posts the brand id on a background thread. For each letter A–Z present in the response's data
 * object, it adds a header entry followed by one entry per series in that group. The handler then
 * binds list, name and bid to a FourBaoSeriesAdapter and dismisses the progress dialog. The static
 * act field exposes the live instance to other code and is cleared on destroy only if it still
 * points to this one.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.FourBaoSeriesAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoSeriesActivity extends BaseActivity{
	public static FourBaoSeriesActivity act=null;
	private MyProgressDialog mDialog;
	private ListView lv_brand;
	private String bid="",result,name="";
	
	public String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private List<FourBaoCarPerson> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_brand);
		act=this;
		
		mDialog = MyProgressDialog.createDialog(this);
		
		init();
		addView();
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still refers to this instance, so a newer instance that has already
		// replaced act keeps its reference.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		try {
			// Appending "" turns a missing extra into the string "null" rather than null. If
			// getExtras() itself returns null, the exception is swallowed and bid and name keep
			// "".
			bid=this.getIntent().getExtras().getString("id")+"";
			name=this.getIntent().getExtras().getString("name")+"";
		} catch (Exception e) {
		}
		
		((TextView)findViewById(R.id.fourbao_carlist_title)).setText("选择车系");
		lv_brand = (ListView) findViewById(R.id.fourbao_brand_listview);
		findViewById(R.id.fourbao_brand_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FourBaoSeriesActivity.this.finish();
			}
		});
	}
	
	
	private void addView(){
		//加载取消对话框
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json=new JSONObject();
					json.put("method", "ycmGetCarSeriesListData");
					json.put("brand_id",bid);
					
					result=YouchemeFourSHttpTools.HttpPostData(json.toString());
					
					try {
						
						JSONObject object = new JSONObject(result);
						String status = object.getString("status");
						if (status.equals("success")) {
							list=new ArrayList<FourBaoCarPerson>();
							JSONObject json2lev=new JSONObject(object.getString("data"));
							
							// Walking the fixed letters array sets the order: groups come out
							// alphabetically, and any data key that is not one uppercase letter is
							// ignored. For example, data {"B":[...],"A":[...]} yields header A,
							// A's series, header B, B's series.
							for (int i = 0; i < letters.length; i++) {
								try {
									if(json2lev.has(letters[i])){
										//添加字母
										list.add(new FourBaoCarPerson(letters[i], "", "","","","",false));
										JSONArray array=new JSONArray(json2lev.getString(letters[i]));
										for (int j = 0; j < array.length(); j++) {
											Object object2 = array.get(j);
											JSONObject json4lev=(JSONObject)object2; 
											list.add(new FourBaoCarPerson(letters[i],json4lev.getString("series_id"), json4lev.getString("series_name"),"","","",false));
										}
									}
								} catch (Exception e) {
									// A malformed element, such as a non-object or one missing
									// series_id, abandons only the rest of that letter. Entries
									// already added for that letter stay in the list.
									continue;
								}
							}
							Log.i("hou", "选择车系："+result);
							handler.sendEmptyMessage(0);
						}else {
							// Toast must be shown on the UI thread
							final String data = object.getString("data");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FourBaoSeriesActivity.this, data, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Also sent after a failed status or a parse error, so the handler still runs
					// and dismisses the dialog.
					handler.sendEmptyMessage(0);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
		}.start();

	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Any exception from building or binding the adapter is ignored, so the dialog
					// dismissal below always runs.
					FourBaoSeriesAdapter adapter=new FourBaoSeriesAdapter(FourBaoSeriesActivity.this,list,name,bid);
					lv_brand.setAdapter(adapter);
				} catch (Exception e) {
				}
				//取消加载对话框
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};
	
}
