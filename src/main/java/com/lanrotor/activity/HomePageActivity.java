/*
 * Hosts the app's main screen: a bottom bar of three tabs (home, information, mine) that swap
 * fragments in one container, with tab icons fetched from the server. onCreate starts a background
 * thread that stores the response in result and posts message 0. The handler then parses the
 * response into selected and unselected icon URLs and repaints the bar through setImgView. viewId
 * holds the current tab and is the state shared by the click handlers, init and setImgView. The
 * information tab needs a non-empty UID; without one the login screen opens instead.
 */
package com.lanrotor.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.fragment.HomepageFragment;
import com.lanrotor.fragment.InformationFragment;
import com.lanrotor.fragment.MineFragment;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity{
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always lands in the hint branch.
	 */
	private long mExitTime;
	private RelativeLayout r_homepage,r_mine,r_information,r_service;
	private ImageView image_homepage,image_service,image_mine,image_information;
	private TextView tx_homepage,tx_information,tx_mine,tx_service;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Current tab: 1 home, 3 information, 4 mine, while 2 paints all three as unselected. Clicks
	 * compare against it, so tapping the tab already shown does nothing.
	 */
	private int viewId=1;
	/**
	 * Written by the fetch thread and read by the handler only after message 0 arrives.
	 */
	private String result ="";
	private ImageLoader imageLoader;
	/**
	 * Icon URLs from the server. They stay null until the handler parses a success reply, so
	 * setImgView calls made earlier pass null URLs.
	 */
	private String homepage_select,homepage_unselect,information_select,information_unselect,mine_select,mine_unselect;
	/**
	 * Static handle to the live instance, cleared in onDestroy.
	 */
	public static HomePageActivity act = null;
	/**
	 * Passed to every new HomepageFragment and set from the city picker result.
	 */
	private String city = "";
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Expected shape: status, plus data holding pic1, pic2 and pic3, each with
					// pic_on (selected) and pic_left (unselected) URLs.
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("status").equals("success")){
						JSONObject json = new JSONObject(jsonObject.getString("data"));
						JSONObject homeIcons = new JSONObject(json.getString("pic1"));
						homepage_select = homeIcons.getString("pic_on");
						homepage_unselect = homeIcons.getString("pic_left");
						JSONObject informationIcons = new JSONObject(json.getString("pic2"));
						information_select = informationIcons.getString("pic_on");
						information_unselect = informationIcons.getString("pic_left");
						JSONObject mineIcons = new JSONObject(json.getString("pic3"));
						mine_select = mineIcons.getString("pic_on");
						mine_unselect = mineIcons.getString("pic_left");
						// Repaints the bar for the current tab with the loaded icons.
						setImgView();
					}else {
						// On failure, "data" holds the message shown to the user.
						Toast.makeText(HomePageActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply leaves the icon URLs as they were.
					e.printStackTrace();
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
		setContentView(R.layout.activity_homepage);
		act = this;
		imageLoader = YouCheMeApplication.initImageLoader(this);
		// Starting the fetch before init does no harm: message 0 is handled on the main thread
		// only after onCreate returns, so the views are assigned by then.
		getFootBannerPic();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points to this instance, so an older instance being
		// destroyed keeps a newer one's reference.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	
	private void init(){
		r_homepage = (RelativeLayout) findViewById(R.id.main_homepage);
		r_mine = (RelativeLayout) findViewById(R.id.main_mine);
		r_information = (RelativeLayout) findViewById(R.id.main_information);
		image_homepage = (ImageView) findViewById(R.id.main_homepage_image);
		image_mine = (ImageView) findViewById(R.id.main_mine_image);
		image_information = (ImageView) findViewById(R.id.main_information_image);
		tx_homepage = (TextView) findViewById(R.id.main_homepage_text);
		tx_mine = (TextView) findViewById(R.id.main_mine_text);
		tx_information = (TextView) findViewById(R.id.main_information_text);
		// Each tab click sets viewId first so that setImgView highlights the new tab, then
		// replaces the container with a fresh fragment.
		r_homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewId!=1){
					viewId=1;
					setImgView();
					fm = getFragmentManager();
					ft = fm.beginTransaction();
					HomepageFragment hf = new HomepageFragment(HomePageActivity.this,city);
					ft.replace(R.id.main_fragment, hf);
					ft.commit();
				}
			}
		});
		r_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewId!=4){
					viewId=4;
					setImgView();
					fm = getFragmentManager();
					ft = fm.beginTransaction();
					MineFragment mf = new MineFragment(HomePageActivity.this);
					ft.replace(R.id.main_fragment, mf);
					ft.commit();
				}
			}
		});
		r_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty UID means no user is logged in; the tab stays as it is and
				// LoginActivity opens.
				if(YouCheMeApplication.UID.equals("")){
					Toast.makeText(HomePageActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(HomePageActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					setChange();
				}
			}
		});
		fm = getFragmentManager();
		// When the container is empty, a home fragment is added. When one already exists, for
		// example restored by the fragment manager, viewId is taken from its type and nothing is
		// added.
		if(fm.findFragmentById(R.id.main_fragment) == null){
			ft = fm.beginTransaction();
			HomepageFragment hf = new HomepageFragment(HomePageActivity.this,city);
			ft.add(R.id.main_fragment, hf);
			ft.commit();
		}else if(fm.findFragmentById(R.id.main_fragment) instanceof MineFragment){
			viewId=4;
		}else if(fm.findFragmentById(R.id.main_fragment) instanceof InformationFragment){
			viewId=3;
		}
	}
	/**
	 * Reached from the information tab click after the login check; it does nothing when that tab
	 * is already shown.
	 */
	public void setChange(){
		if(viewId!=3){
			try {
				viewId=3;
				setImgView();
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				InformationFragment inforf = new InformationFragment(HomePageActivity.this);
				ft.replace(R.id.main_fragment, inforf);
				ft.commit();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * For the current viewId, paints the selected tab with its select URL and orange text, and the
	 * other two with their unselect URLs and gray text.
	 */
	public  void setImgView(){
		switch (viewId) {
		case 1:
			imageLoader.displayImage(homepage_select,image_homepage, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_homepage.setTextColor(getResources().getColor(R.color.orange));
			imageLoader.displayImage(mine_unselect,image_mine, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_mine.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(information_unselect,image_information, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_information.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 2:
			imageLoader.displayImage(homepage_unselect,image_homepage, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_homepage.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(mine_unselect,image_mine, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_mine.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(information_unselect,image_information, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_information.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 3:
			imageLoader.displayImage(homepage_unselect,image_homepage, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_homepage.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(mine_unselect,image_mine, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_mine.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(information_select,image_information, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_information.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 4:
			imageLoader.displayImage(homepage_unselect,image_homepage, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_homepage.setTextColor(getResources().getColor(R.color.gray));
			imageLoader.displayImage(mine_select,image_mine, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_mine.setTextColor(getResources().getColor(R.color.orange));
			imageLoader.displayImage(information_unselect,image_information, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_information.setTextColor(getResources().getColor(R.color.gray));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10002 returns the chosen city, and the home fragment is rebuilt with it. If the
		// extra is missing, null+"" gives the string "null". fm here is the one set in init.
		if(requestCode == 10002){
			if(data!=null){
				city = data.getStringExtra("city")+"";
				YouCheMeApplication.city = city;
				ft = fm.beginTransaction();
				HomepageFragment hf = new HomepageFragment(HomePageActivity.this,city);
				ft.replace(R.id.main_fragment, hf);
				ft.commit();
			}
		}
	}
	@Override
	public void onBackPressed() {
        // Example: a press at 10000 ms shows the hint and records the time. A second press at
        // 11500 ms gives 1500, which is not above 2000, so WelcomeActivity and this activity
        // finish. A press at 12500 ms instead would show the hint again.
        if(System.currentTimeMillis()-mExitTime>2000){
        	Utils.ShowToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
        	mExitTime=System.currentTimeMillis();
		}else{
			WelcomeActivity.act.finish();
			super.onBackPressed();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void getFootBannerPic(){
		// The network call runs off the main thread; only the handler touches views.
		new Thread(){
			public void run() {
				result =  YouCheMeHttpTools.GetFootBannerPic();
				handler.sendEmptyMessage(0);
				Log.i("hou", "首页导航栏图片："+result);
			};
		}.start();
	}
}
