/*
 * Shows a full-width report sheet fixed to the bottom of the screen. Six option TextViews each set
 * the report reason and restyle the options so the tapped one is highlighted. The confirm button
 * sends the logged-in UID, the reason and the "id" extra through YouCheMeHttpTools.AppReport on a
 * new thread, stores the reply in result and posts message 0. The handler parses the reply and
 * then either shows a success toast and closes, or shows the server's data text or a failure
 * toast.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.YouCheMeHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity{
	private TextView tx1,tx2,tx3,tx4,tx5,tx6;
	/**
	 * Written by the worker thread and read on the main thread in handleMessage.
	 */
	private String result="";
	private String id="";
	/**
	 * The default equals tx1's reason, so confirming without tapping an option reports that
	 * reason.
	 */
	private String content="服务与团购信息不符";
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("status").equals("success")){
						Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						// Only success closes the sheet; otherwise it stays open and the user can
						// send again.
						ReportActivity.this.finish();
					}else{
						Toast.makeText(ReportActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ReportActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(ReportActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		// Set after setContentView: full width and bottom gravity place the window along the
		// bottom edge.
		WindowManager.LayoutParams lp=this.getWindow().getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity=Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		init();
	} 
	private void init(){
		// id stays null if the extra is absent and is passed to AppReport as it is.
		id=getIntent().getStringExtra("id");
		tx1=(TextView) findViewById(R.id.report_1);
		tx2=(TextView) findViewById(R.id.report_2);
		tx3=(TextView) findViewById(R.id.report_3);
		tx4=(TextView) findViewById(R.id.report_4);
		tx5=(TextView) findViewById(R.id.report_5);
		tx6=(TextView) findViewById(R.id.report_6);
		findViewById(R.id.report_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.report_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new thread is started for each tap; it keeps the network call off the main
				// thread and returns the reply through message 0.
				new Thread(){
					public void run() {
						 result=YouCheMeHttpTools.AppReport(YouCheMeApplication.UID, content, id);
						 
						 handler.sendEmptyMessage(0);
					}
				}.start();
				
			}
		});
		
		tx1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="服务与团购信息不符";
				setBackgrangd(tx1);
			}
		});
		
		tx2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="排队等位/差别待遇";
				setBackgrangd(tx2);
			}
		});
		
		tx3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="人身攻击/不明用语";
				setBackgrangd(tx3);
			}
		});
		
		tx4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="假冒品牌";
				setBackgrangd(tx4);
			}
		});
		
		
		tx5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="不喜欢/效果差";
				setBackgrangd(tx5);
			}
		});
		
		tx6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				content="其他";
				setBackgrangd(tx6);
			}
		});
		
	}
	
     /**
      * Resets all six options to black text on white, then gives the tapped one black_0 text and
      * the button_white_orange background, so exactly one option looks selected.
      */
     private void setBackgrangd(TextView tx){
    	tx1.setTextColor(getResources().getColor(R.color.black));
 		tx2.setTextColor(getResources().getColor(R.color.black));
 		tx3.setTextColor(getResources().getColor(R.color.black));
 		tx4.setTextColor(getResources().getColor(R.color.black));
 		tx5.setTextColor(getResources().getColor(R.color.black));
 		tx6.setTextColor(getResources().getColor(R.color.black));
 		
 		tx1.setBackgroundResource(R.color.white);
 		tx2.setBackgroundResource(R.color.white);
 		tx3.setBackgroundResource(R.color.white);
 		tx4.setBackgroundResource(R.color.white);
 		tx5.setBackgroundResource(R.color.white);
 		tx6.setBackgroundResource(R.color.white);
 		
    	tx.setTextColor(getResources().getColor(R.color.black_0));
		tx.setBackgroundResource(R.drawable.button_white_orange);
	}
}
