/*
 * Shows a full-screen list window whose confirm button sends back the key of the entry at index
 * lastid and then closes. The result code is 10018 when key is "oil_id" and 10019 when it is
 * "filter"; with any other key the tap does nothing.
 */
package com.lanrotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoCasePerson;

import java.util.ArrayList;
import java.util.List;

public class FourBaoChoseActivity extends Activity {
	private ListView listView;
	/**
	 * Index into list that the confirm handler reads; it starts at 888.
	 */
	private int lastid=888;
	private List<FourBaoCasePerson> list;
	private String content="",key="",id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_fourbao_chose);
		// Widens the window to match the parent in both directions, centred, after the content
		// view is set.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		init();
	}

	private void init() {
		list = new ArrayList<FourBaoCasePerson>();
		listView = (ListView) findViewById(R.id.fourbao_chose_listview);
		
		
		findViewById(R.id.fourbao_chose_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

					// The value of key selects the result code, so the caller can tell which kind
					// of choice came back.
					if(key.equals("oil_id")){
						Intent data=new Intent();	
						data.putExtra("id", list.get(lastid).getKey()); 
						setResult(10018, data); 
						finish();

					}else if(key.equals("filter")){
						Intent data=new Intent();	
						data.putExtra("id", list.get(lastid).getKey()); 
						setResult(10019, data); 
						finish();

					}

			}
		});
	}

}
