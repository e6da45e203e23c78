/*
 * Lists the user's maintenance orders, filtered by a status code chosen with five tab buttons.
 * Each button restyles all five so only itself looks selected, stores its code in status and calls
 * addView. addView shows the progress dialog and fetches the list on a background thread. The
 * thread posts the reply, tagged with the filter it asked for, to the handler. The handler ignores
 * replies for a filter that is no longer selected; otherwise it refills the shared list in place
 * and updates the adapter, or shows a failure toast. onCreate runs init before addView so the list
 * view exists before the first reply.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoorderListAdapter;
import com.lanrotor.bean.FourBaoOrderListPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoOrderListActivity extends BaseActivity {

	/**
	 * Selected filter, sent as the request's status field. The initial "0" matches the all button
	 * and is used by the first load in onCreate; the other buttons set 2, 3, 4 and 5.
	 */
	private String status = "0";
	//解析的
	private List<FourBaoOrderListPerson> list = new ArrayList<FourBaoOrderListPerson>();
	//view
	private ImageButton ib_back;
	private Button btn_all;
	private Button btn_daifuwu;
	private Button btn_yifuwu;
	private Button btn_comment;
	private Button btn_unsubscribe;
	private ListView lv_bao;
	/**
	 * Created on the first successful reply and reused for every later filter.
	 */
	private FourBaoorderListAdapter adapter;
	private MyProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_order_list);
		mDialog = MyProgressDialog.createDialog(this);
		init();
		addView();
	}
	private void init() {
		ib_back = (ImageButton) findViewById(R.id.fourbao_orderlist_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When isFastDoubleClick returns true the click is ignored and the activity stays
				// open.
				if (Utils.isFastDoubleClick()) {
				} else {
					finish();
				}
			}
		});
		btn_all = (Button) findViewById(R.id.fourbao_orderlist_all);
		btn_daifuwu = (Button) findViewById(R.id.fourbao_orderlist_daifuwu);
		btn_yifuwu = (Button) findViewById(R.id.fourbao_orderlist_yifuwu);
		btn_comment = (Button) findViewById(R.id.fourbao_orderlist_comment);
		btn_unsubscribe = (Button) findViewById(R.id.fourbao_orderlist_unsubscribe);
		lv_bao = (ListView) findViewById(R.id.fourbao_orderlist_listview);
		
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The selected left button gets the left orange drawable; the other four go back
				// to their white-orange drawables, and the right button keeps its right-edge
				// shape.
				btn_all.setBackgroundResource(R.drawable.button_left_orange);
				btn_all.setTextColor(getResources().getColor(R.color.white));
				btn_daifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_daifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_yifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_yifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_comment.setBackgroundResource(R.drawable.button_white_orange);
				btn_comment.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_unsubscribe.setBackgroundResource(R.drawable.button_right_white_orange);
				btn_unsubscribe.setTextColor(getResources().getColor(R.color.orange_transparent));
				// Changing status before addView is what marks replies still pending for the
				// previous filter as stale in the handler.
				status = 0+"";
				addView();
			}
		});
		btn_daifuwu.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				btn_all.setBackgroundResource(R.drawable.button_left_white_orange);
				btn_all.setTextColor(getResources().getColor(R.color.orange_transparent));
				// Middle buttons mark selection with a plain orange background colour rather than
				// a drawable, unlike the two end buttons.
				btn_daifuwu.setBackgroundColor(getResources().getColor(R.color.orange));
				btn_daifuwu.setTextColor(getResources().getColor(R.color.white));
				btn_yifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_yifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_comment.setBackgroundResource(R.drawable.button_white_orange);
				btn_comment.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_unsubscribe.setBackgroundResource(R.drawable.button_right_white_orange);
				btn_unsubscribe.setTextColor(getResources().getColor(R.color.orange_transparent));
				status = 2+"";
				addView();
			}
		});
		btn_yifuwu.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View arg0) {
				btn_all.setBackgroundResource(R.drawable.button_left_white_orange);
				btn_all.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_yifuwu.setBackgroundColor(getResources().getColor(R.color.orange));
				btn_yifuwu.setTextColor(getResources().getColor(R.color.white));
				btn_daifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_daifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_comment.setBackgroundResource(R.drawable.button_white_orange);
				btn_comment.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_unsubscribe.setBackgroundResource(R.drawable.button_right_white_orange);
				btn_unsubscribe.setTextColor(getResources().getColor(R.color.orange_transparent));
				status = 3 + "";
				addView();
			}
		});
		btn_comment.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View arg0) {
				btn_all.setBackgroundResource(R.drawable.button_left_white_orange);
				btn_all.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_comment.setBackgroundColor(getResources().getColor(R.color.orange));
				btn_comment.setTextColor(getResources().getColor(R.color.white));
				btn_yifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_yifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_daifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_daifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_unsubscribe.setBackgroundResource(R.drawable.button_right_white_orange);
				btn_unsubscribe.setTextColor(getResources().getColor(R.color.orange_transparent));
				status = 4 + "";
				addView();
			}
		});
		btn_unsubscribe.setOnClickListener(new View.OnClickListener() {
												
			@Override
			public void onClick(View arg0) {
				btn_all.setBackgroundResource(R.drawable.button_left_white_orange);
				btn_all.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_daifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_daifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_yifuwu.setBackgroundResource(R.drawable.button_white_orange);
				btn_yifuwu.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_comment.setBackgroundResource(R.drawable.button_white_orange);
				btn_comment.setTextColor(getResources().getColor(R.color.orange_transparent));
				btn_unsubscribe.setBackgroundResource(R.drawable.button_right_orange);
				btn_unsubscribe.setTextColor(getResources().getColor(R.color.white));
				status = 5+"";
				addView();
			}
		});
		
	}
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// Copies the filter on the main thread, so the worker sends and reports the value from
		// this call even if another click changes status while the request is running.
		final String reqStatus = status;
		new Thread(){
			public void run() {
				try { 
					JSONObject object = new JSONObject();
					object.put("method","ycmgetOrderList");
					object.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					object.put("status",reqStatus);
					String res = YouchemeFourSHttpTools.HttpPostData(object.toString());
					Log.i("hou", "订单列表:"+res);
					// The message carries the filter this request was made for together with its
					// own response, so the handler can tell which filter the reply belongs to.
					handler.obtainMessage(0, new String[]{reqStatus, res}).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// On failure only the filter code is sent, with what 1, so the handler can
					// still check whether that filter is current.
					handler.obtainMessage(1, reqStatus).sendToTarget();
				}
			};
		}.start();
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String[] reply = (String[]) msg.obj;
				// A response for a filter that is no longer selected is dropped.
				if (!reply[0].equals(FourBaoOrderListActivity.this.status)) {
					break;
				}
				try {
					JSONObject jsonObject = new JSONObject(reply[1]);
					// This local status shadows the field and holds the reply's own success flag,
					// not the filter.
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						JSONArray array = new JSONArray(jsonObject.getString("data"));
						// The list is cleared only after the data array has parsed, so malformed
						// data leaves the previous orders on screen.
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = (JSONObject) array.get(i);
							JSONObject carData = new JSONObject(object2.getString("carData"));
							// Each order must have every field read here plus brand inside
							// carData; a missing one throws JSONException into the catch below.
							list.add(new FourBaoOrderListPerson(object2.getString("id"), object2.getString("shop_id"), object2.getString("plan_id"), object2.getString("car_id"), 
									object2.getString("status"), object2.getString("create_time"), object2.getString("mileage"), object2.getString("jobtime"), object2.getString("maintain_time"),
									carData.getString("brand")));
						}
						// The list is refilled in place, so the object passed to the adapter when
						// it was created is still the one being filled, and a change notice is
						// enough on later loads.
						if (adapter == null) {
							adapter = new FourBaoorderListAdapter(FourBaoOrderListActivity.this, list);
							lv_bao.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}else {
						Toast.makeText(FourBaoOrderListActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after parsing on success or failure, so a current reply always closes
				// the dialog.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				// Failures for a stale filter are ignored, leaving the dialog to the pending
				// request for the current filter.
				if (msg.obj.equals(FourBaoOrderListActivity.this.status)) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(FourBaoOrderListActivity.this, "订单列表加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
