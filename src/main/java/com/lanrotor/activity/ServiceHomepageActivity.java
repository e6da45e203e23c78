/*
 * Shows a service home screen with back and scan buttons, each guarded against fast double taps.
 * The scan button starts CaptureActivity for a result with request code 0. onActivityResult reads
 * the "result" string from a RESULT_OK reply and logs it. onCreate also calls addView, whose body
 * is empty.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.lanrotor.R;
import com.lanrotor.tools.Utils;
import com.zxing.activity.CaptureActivity;

public class ServiceHomepageActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_homepage);
		init();
		addView();
	}
	private void init(){
		findViewById(R.id.service_homepage_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guarded like the scan button, so a burst of taps is handled once.
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		
		findViewById(R.id.service_homepage_sao).setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				if(!Utils.isFastDoubleClick()){
 				  Intent openCameraIntent = new Intent(ServiceHomepageActivity.this,CaptureActivity.class);
 				  startActivityForResult(openCameraIntent, 0);
 				}
 			}
 		});
	}
	
	private void addView(){
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so the "result" extra of any RESULT_OK reply is read and
		// logged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			Log.i("ycm", "扫码结果："+scanResult);
			
		}
	}
	
}
