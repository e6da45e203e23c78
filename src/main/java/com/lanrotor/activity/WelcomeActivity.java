/*
 * Holds a splash screen for SPLASH_TIME while a fade-in runs, then either opens the first-run
 * guide or starts the version check. The delayed Runnable goNext is posted in onCreate and removed
 * in onDestroy, so leaving the splash early cancels the jump. The first-run flag lives both in the
 * static YouCheMeApplication.isFirst and in the "UserUID" preferences under "isFirst".
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.CheckVersionUpTask;

/**
 * 启动页：淡入动画，之后第一次运行进引导页，否则检查版本（版本一致时进首页）
 */
public class WelcomeActivity extends BaseActivity {

	// 启动页停留时间（毫秒）
	private static final long SPLASH_TIME = 1500;

	public static WelcomeActivity act = null;

	private Handler handler = new Handler();
	private Runnable goNext = new Runnable() {
		@Override
		public void run() {
			if (YouCheMeApplication.isFirst) {
				// 第一次运行：记下已运行过，进入引导页
				YouCheMeApplication.isFirst = false;
				SharedPreferences sp = getSharedPreferences("UserUID", MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the guide page opens.
				sp.edit().putBoolean("isFirst", false).commit();
				startActivity(new Intent(WelcomeActivity.this, FirstActivity.class));
				finish();
			} else {
				// This branch leaves the splash open; what follows is up to CheckVersionUpTask,
				// which is handed this activity.
				new CheckVersionUpTask(WelcomeActivity.this).execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		act = this;
		findViewById(R.id.welcome).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.welcome_alpha));
		handler.postDelayed(goNext, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// 启动页提前关闭时不再跳转
		handler.removeCallbacks(goNext);
		super.onDestroy();
	}
}
