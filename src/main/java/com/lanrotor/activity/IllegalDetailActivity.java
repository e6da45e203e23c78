/*
 * Shows one violation record passed in through intent extras and lets the user order its payment.
 * getView copies the extras into the text views and keeps pid, cid and status. The button's worker
 * thread requests an order for cid, stores oid and service_price, then sends message 0. The
 * handler then opens IllegalOrderActivity with a one-element JSON array rebuilt from the same
 * extras.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.YouCheMeHttpTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章详情界面
 *
 */
public class IllegalDetailActivity extends BaseActivity {

	private ImageButton img_back;
	private Button btn_sure;
	private TextView tx_addr;
	private TextView tx_fraction;
	private TextView tx_message;
	private TextView tx_time;
	private TextView tx_money;
	private TextView tx_status;
	
	private String result="";
	private String cid="";
	private String pid="";
	/**
	 * Status code from the extras: 1 untreated, 2 paying on the user's behalf, 3 processed.
	 */
	private String status="";
	private String oid="";
	/**
	 * Filled by optString, which yields an empty string when the response omits the field.
	 */
	private String service_price="";
	
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(IllegalDetailActivity.this,IllegalOrderActivity.class);
				intent.putExtra("oid", oid);
				// If the JSON array cannot be built, the exception is ignored and the order screen
				// still opens with only the oid.
				try {
					Bundle b=getIntent().getExtras();
					// Rebuilds the record in the shape IllegalOrderActivity reads from "list": id,
					// title, score, fine, addr, status, peccancy_time and service_price.
					intent.putExtra("list", new JSONArray().put(new JSONObject().put("id", pid).put("title", b.getString("message")).put("score", b.getString("fraction")).put("fine", b.getString("money")).put("addr", b.getString("addr")).put("status", status).put("peccancy_time", b.getString("time")).put("service_price", service_price)).toString());
				} catch (JSONException e) {
				}
				startActivity(intent);
				break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_illegal_detail);
        init();
    }

private void init(){
	img_back=(ImageButton) findViewById(R.id.illdetail_back);
	btn_sure=(Button) findViewById(R.id.illdetail_sure);
	tx_addr=(TextView) findViewById(R.id.illdetail_addr);
	tx_fraction=(TextView) findViewById(R.id.illdetail_fraction);
	tx_message=(TextView) findViewById(R.id.illdetail_message);
	tx_time=(TextView) findViewById(R.id.illdetail_time);
	tx_money=(TextView) findViewById(R.id.illdetail_money);
	tx_status=(TextView) findViewById(R.id.illdetail_status);
	
	getView();
	
	img_back.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	btn_sure.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			new Thread(){
				public void run(){
					// Orders payment using the car id from the extras, not the record id pid.
					result=YouCheMeHttpTools.AddPeccancyOrderService(cid, YouCheMeApplication.UID);
					try {
						JSONObject json=new JSONObject(result);
						if (json.getString("status").equals("success")) {
							JSONObject items=new JSONObject(json.getString("data"));
							oid=items.getString("oid");
							service_price=items.optString("service_price");
							handler.sendEmptyMessage(0);					
						}else {
							final String message=json.getString("data");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(IllegalDetailActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	});
}
private void getView(){
	Intent intent=getIntent();
	// Appending "" turns a missing extra into the text "null" instead of a null reference.
	pid=intent.getExtras().getString("id")+"";
	cid=intent.getExtras().getString("cid")+"";
	tx_addr.setText(intent.getExtras().getString("addr")+"");
	tx_message.setText(intent.getExtras().getString("message")+"");
	tx_time.setText(intent.getExtras().getString("time")+"");
	status=intent.getExtras().getString("status")+"";
	// Status values other than 1, 2 or 3 leave the status text as the layout defines it.
	if (status.equals("1")) {
		tx_status.setText("未处理");
	} else if (status.equals("2")) {
		tx_status.setText("代缴中");
		tx_status.setTextColor(getResources().getColor(R.color.orange));
	} else if (status.equals("3")) {
		tx_status.setText("已处理");
		tx_status.setTextColor(getResources().getColor(R.color.green));
	}
	tx_money.setText("￥"+intent.getExtras().getString("money"));
	// The fraction is shown as penalty points deducted. Example: "3" displays as "-3分".
	tx_fraction.setText("-"+intent.getExtras().getString("fraction")+"分");
}

@Override
public void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	}

@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
}
}
