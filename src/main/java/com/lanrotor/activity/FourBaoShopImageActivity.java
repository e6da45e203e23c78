/*
 * Shows a shop's photo list. onCreate reads "sid" from the Intent, gets the application's
 * ImageLoader and wires the back button. addView then posts a ycmGetShopImgList request on a
 * background thread and stores the reply in result. The UI-thread handler parses each array entry
 * into a FourBaoShopDetialImagePerson and binds the list to the ListView via
 * FourBaoShopImageListAdapter, then dismisses the progress dialog.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoShopImageListAdapter;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 4S店照片列表
 */
public class FourBaoShopImageActivity extends BaseActivity{

	private ImageButton iv_back;
	private ListView listView;
	
	/**
	 * Written by the worker thread before it posts to handler, and read only in handleMessage.
	 */
	private String result;
	
	private String sid;
	private ImageLoader imageLoader;
	
	private MyProgressDialog mDialog;
	
	private List<FourBaoShopDetialImagePerson> list_shopimgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_shop_image);
		mDialog = MyProgressDialog.createDialog(this);
		imageLoader = YouCheMeApplication.initImageLoader(this);
		
		// The Intent must carry extras; the sid value is put into the request unchanged.
		sid = this.getIntent().getExtras().getString("sid");
		list_shopimgs = new ArrayList<FourBaoShopDetialImagePerson>();
		init();
		addView();
	}
	
	private void init(){
		iv_back = (ImageButton) findViewById(R.id.fourbao_shop_image_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		listView = (ListView) findViewById(R.id.fourbao_shop_image_list);
	}
	
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmGetShopImgList");
					jsonObject.put("sid", sid);
					result = YouchemeFourSHttpTools.HttpPostData(jsonObject.toString());
					Log.e("devlog", "4s店图片列表:"+result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure path also posts what 0, so handleMessage runs the same branch.
					// Parsing a null or invalid result then throws inside its try, which catches
					// any Exception, and the dialog is still dismissed.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject object;
				try {
					object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						// Here "data" is the array itself, and each element needs "id", "sid" and
						// "pic"; the first element lacking one throws and leaves the list unbound.
						JSONArray array = new JSONArray(object.getString("data"));
						FourBaoShopDetialImagePerson item_person;
						for(int j=0;j<array.length();j++){
							JSONObject item_shopimgs = (JSONObject) array.get(j);
							item_person = new FourBaoShopDetialImagePerson(
									item_shopimgs.getString("id"),
									item_shopimgs.getString("sid"),
									item_shopimgs.getString("pic")
									);
							list_shopimgs.add(item_person);
						}
						FourBaoShopImageListAdapter listAdapter = new FourBaoShopImageListAdapter(FourBaoShopImageActivity.this, list_shopimgs);
						listView.setAdapter(listAdapter);
					}else {
						// A non-success status shows the "data" string as a toast.
						Toast.makeText(FourBaoShopImageActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed after the try/catch, so every outcome closes the dialog.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};
}
