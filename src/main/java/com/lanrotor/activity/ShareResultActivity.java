/*
 * Offers the user a chance to share the app. The confirm button opens ShareActivity with a fixed
 * title, description, page link and logo image, then closes this page; the back button just closes
 * it. The double-click guard keeps a fast second tap from opening two share sheets.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.lanrotor.R;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;

/**
 * 支付成功后的分享邀请页：确定打开分享面板分享有车么，返回直接关闭。
 */
public class ShareResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shareresult);
		init();
	}

	private void init() {
		findViewById(R.id.sharere_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.sharere_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(ShareResultActivity.this, ShareActivity.class);
					intent.putExtra("title", "有车么");
					intent.putExtra("content", "有车么，一家靠谱的汽车服务团购平台");
					intent.putExtra("url", "http://www.carservice.example/apphtml/aboutUsPhone");
					intent.putExtra("imgurl", BaoXianHttpTools.logo_url);
					startActivity(intent);
					// Finishing here means that leaving the share sheet returns past this page.
					finish();
				}
			}
		});
	}
}
