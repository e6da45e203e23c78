/*
 * Shows a list of name and price pairs in a window stretched to fill the screen, with a back
 * button that closes it. The pairs come from a JSON array passed as the "content" extra.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.adapter.BaonoDetailAdapter;
import com.lanrotor.bean.BaonoDetailPerson;
import com.lanrotor.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoNoDetailActivity extends Activity{

	private BaonoDetailAdapter adapter;
	private List<BaonoDetailPerson> list;
	private String name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_baonodetail); 
		// The window's size and gravity are overwritten here, after setContentView, so the layout
		// fills the screen and stays centred.
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		
		list = new ArrayList<BaonoDetailPerson>();
		ListView mListView = (ListView) findViewById(R.id.baonodetail_listview);
		
		try{
			// Any failure, from a missing extra to a malformed element or a missing key, is
			// swallowed. The list then stays unset and the screen shows no rows.
			JSONArray json = new JSONArray(getIntent().getExtras().getString("content"));
			for(int i = 0; i < json.length();i++){
				JSONObject info = (JSONObject)json.get(i);
				list.add(new BaonoDetailPerson(info.getString("name"), info.getString("price")));
			}
			adapter = new BaonoDetailAdapter(this, list);
			mListView.setAdapter(adapter);
			// Sets the list's height from its children so that every row is laid out.
			Utils.setListViewHeightBasedOnChildren(mListView);
			}catch (Exception e){
			}
		
		findViewById(R.id.baonodetail_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick()) return;					
				finish();
			}
		});
	}

}
