/*
 * Shows the user's peccancy orders under four status tabs (all, unpaid, non, evalu), numbered 0 to
 * 3 in status. A tab click sets status, restyles the tab row through setImageView and calls
 * addView. addView fetches that status's orders on a background thread, parses them into
 * IllOrderPerson items and posts them, tagged with the requested status, to the handler. The
 * handler drops replies for tabs no longer selected and updates the selected tab's count. It then
 * shows either the list through IllOrderListAdapter or the no-order image. Server failure messages
 * are shown as toasts on the UI thread.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.IllOrderListAdapter;
import com.lanrotor.bean.IllOrderPerson;
import com.lanrotor.tools.YouCheMeHttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllOrderListActivity extends BaseActivity{
	private TextView tx_all,tx_all_num,tx_unpaid,tx_unpaid_num,tx_non,tx_non_num,tx_evalu,tx_evalu_num;
	private Button btn_delete,btn_chose;
	private ListView mListView;
	private ImageView img_noorder;
	private IllOrderListAdapter adapter;
	/**
	 * Passed to each new adapter; nothing here changes it from false.
	 */
	private boolean chose = false;
	/**
	 * Selected tab, 0 to 3. It is also the status sent in the request and the key for discarding
	 * stale replies.
	 */
	private int status = 0;
	/**
	 * Replaced by the handler with each accepted reply.
	 */
	private List<IllOrderPerson> list;
	private Context context;
	private List<String> list_oid;
	private String str_hid = "";
	/**
	 * Runs on the UI thread. Message 0 is sent only after a successful load, carrying the requested
	 * status and the new orders.
	 */
	private Handler handler = new Handler(){
		// Example: tap unpaid (1), then quickly tap all (0). If the reply for 1 arrives after the
		// switch, arg1 is 1 while status is 0, so the reply is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					// A reply for a tab that is no longer selected is dropped.
					if(msg.arg1!=status){
						break;
					}
					list = (List<IllOrderPerson>) msg.obj;
				}
				// Only the selected tab's count is written; the other counts keep their last value
				// and are hidden by setImageView.
				switch (status) {
				case 0:
					tx_all_num.setText(list.size()+"");
					break;
				case 1:
					tx_unpaid_num.setText(list.size()+"");
					break;
				case 2:
					tx_non_num.setText(list.size()+"");
					break;
				case 3:
					tx_evalu_num.setText(list.size()+"");
					break;
				default:
					break;
				}
				// An empty result shows the placeholder and empties the list view.
				if(list.size()==0){
					img_noorder.setVisibility(View.VISIBLE);
					mListView.setAdapter(null);
				}else {
					img_noorder.setVisibility(View.GONE);
					// The adapter also receives this handler and the chose flag.
					adapter = new IllOrderListAdapter(IllOrderListActivity.this, list,chose,handler);
					mListView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ill_orderlist);
		init();
	}
	private void init(){
		tx_all = (TextView) findViewById(R.id.illorderlist_all_text);
		tx_all_num = (TextView) findViewById(R.id.illorderlist_all_num);
		tx_evalu = (TextView) findViewById(R.id.illorderlist_evalu_text);
		tx_evalu_num = (TextView) findViewById(R.id.illorderlist_evalu_num);
		tx_non = (TextView) findViewById(R.id.illorderlist_non_text);
		tx_non_num = (TextView) findViewById(R.id.illorderlist_non_num);
		tx_unpaid = (TextView) findViewById(R.id.illorderlist_unpaid_text);
		tx_unpaid_num = (TextView) findViewById(R.id.illorderlist_unpaid_num);
		mListView = (ListView) findViewById(R.id.illorderlist_listview);
		img_noorder = (ImageView) findViewById(R.id.illorderlist_noorder);
		list_oid = new ArrayList<String>();
		findViewById(R.id.illorderlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IllOrderListActivity.this.finish();
			}
		});
		// Each tab click is ignored when that tab is already selected. Otherwise status is set
		// before addView, so both the request and the reply check use the new tab.
		findViewById(R.id.illorderlist_all_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(status!=0){
					status = 0;
					setImageView(tx_all, tx_all_num);
					addView();
				}
			}
		});
		findViewById(R.id.illorderlist_unpaid_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(status!=1){
					status = 1;
					setImageView(tx_unpaid, tx_unpaid_num);
					addView();
				}
			}
		});
		findViewById(R.id.illorderlist_non_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(status!=2){
					status = 2;
					setImageView(tx_non, tx_non_num);
					addView();
				}
			}
		});
		findViewById(R.id.illorderlist_evalu_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(status!=3){
					status = 3;
					setImageView(tx_evalu, tx_evalu_num);
					addView();
				}
			}
		});
		// Loads tab 0 at start. init does not call setImageView, so the initial tab styling comes
		// from the layout.
		addView();
	}
	
	protected void addView() {
		// Snapshot of the tab at request time, since status may change before the thread finishes.
		final int reqStatus = status;
		new Thread(){
			public void run() {
				// The status travels as a string; for example, tab 2 sends "2".
				String result = YouCheMeHttpTools.GetUserPeccancyOrderList(YouCheMeApplication.UID,reqStatus+"");
				try {
					JSONObject json = new JSONObject(result);
					// A fresh list per request is handed to the handler with the message.
					List<IllOrderPerson> list = new ArrayList<IllOrderPerson>();
					if(json.getString("status").equals("success")){
						JSONObject jsonobj = new JSONObject(json.getString("data"));
						// The order array sits one level deeper, under data.data. Each item nests
						// carData and peccancyData as strings of JSON.
						JSONArray array = new JSONArray(jsonobj.getString("data"));
						for(int i=0;i<array.length();i++){
							JSONObject json_obj = (JSONObject) array.get(i);
							JSONObject json_car = new JSONObject(json_obj.getString("carData"));
							JSONObject json_illegal = new JSONObject(json_obj.getString("peccancyData"));
							// Any missing key throws JSONException. That abandons the whole load;
							// the list view is emptied and the error is shown.
							list.add(new IllOrderPerson(json_obj.getString("id"), json_obj.getString("pid"),
									json_obj.getString("cid"), json_obj.getString("status"),
									json_car.getString("brand"), json_car.getString("brand_pic"),
									json_car.getString("series"), json_car.getString("license"),
									json_illegal.getString("title"), json_illegal.getString("score"),
									json_illegal.getString("fine"), json_illegal.getString("addr"),
									json_illegal.getString("peccancy_time"), json_illegal.getString("create_time")));
						}
						handler.obtainMessage(0, reqStatus, 0, list).sendToTarget();
					}else {
						// A failure reply's data is the message to show; the list and the counts
						// are left as they were.
						final String message = json.getString("data");
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(IllOrderListActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {					
					// Also catches a failure reply that lacks data.
					e.printStackTrace();
					final String error = e.getMessage();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A parse error for a tab no longer selected is neither shown nor
							// allowed to clear the list.
							if(reqStatus==status){
								mListView.setAdapter(null);
								Toast.makeText(IllOrderListActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			};
		}.start();
	}
	/**
	 * Resets all four labels to black and hides all four counts, then marks the given label orange
	 * and shows its count. As a result, only the selected tab shows a number.
	 */
	protected void setImageView(TextView tx, TextView num) {
		tx_all.setTextColor(getResources().getColor(R.color.black));
		tx_evalu.setTextColor(getResources().getColor(R.color.black));
		tx_non.setTextColor(getResources().getColor(R.color.black));
		tx_unpaid.setTextColor(getResources().getColor(R.color.black));
		tx_all_num.setVisibility(View.GONE);
		tx_evalu_num.setVisibility(View.GONE);
		tx_non_num.setVisibility(View.GONE);
		tx_unpaid_num.setVisibility(View.GONE);
		tx.setTextColor(getResources().getColor(R.color.orange));
		num.setVisibility(View.VISIBLE);
	}
	
}
