/*
 * Shows the payment result. It displays the "name" extra and parses the "id" extra as a JSON array
 * of status/number objects into ProvicePerson entries. It then adds one TextView per entry to the
 * payresult_id LinearLayout. Both buttons finish a chain of earlier screens through their static
 * act references before closing this one. The home button also finishes MailListActivity and calls
 * HomePageActivity.setChange. At the end of init, message 0 makes the handler start
 * ShareResultActivity on top of this screen.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.wxapi.WXEntryActivity;
import com.lanrotor.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity{
	private TextView tx_name;
	private TextView tx_id;
	private LinearLayout lin_id;
	private String result="";
	private String name="";
	/**
	 * Filled in init before getLinear reads it; it keeps only the entries parsed before any
	 * exception.
	 */
	private List<ProvicePerson> list;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 0:
				// Message 0 is posted at the end of init, so the share screen opens as soon as the
				// main thread handles it.
				Intent intent=new Intent(PayResultActivity.this,ShareResultActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		init();
	}
	private void init(){
		list=new ArrayList<ProvicePerson>();
		tx_name=(TextView) findViewById(R.id.payresult_type);
		lin_id=(LinearLayout) findViewById(R.id.payresult_id);
		try{
			// A missing "name" gives the text "null". Missing extras, bad JSON or a missing key
			// stop the parse, and any entries already added are kept.
			name=getIntent().getExtras().getString("name")+"";	
			tx_name.setText(name);
			result=getIntent().getExtras().getString("id");
			JSONArray ja=new JSONArray(result);
			for(int i=0;i<ja.length();i++){
				// Each array element must be a JSONObject holding "status" and "number"; otherwise
				// the cast or the getString call throws.
				JSONObject item=(JSONObject) ja.get(i);
				list.add(new ProvicePerson(item.getString("status"),item.getString("number")));
			}
		}catch(Exception e){
			
		}
		findViewById(R.id.payresult_order).setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
			
			// Each static reference is checked first, so screens whose act is null are skipped.
			if(ShopDetailActivity.act!=null){
				ShopDetailActivity.act.finish();
			}
			if(GoodsDetailActivity.act!=null){
				GoodsDetailActivity.act.finish();
			}
			if(MailPayActivity.act!=null){
				MailPayActivity.act.finish();
			}
			if(PayActivity.act!=null){
				PayActivity.act.finish();
			}
			if(WXEntryActivity.act!=null){
				WXEntryActivity.act.finish();
			}
			if(WXPayEntryActivity.act!=null){
				WXPayEntryActivity.act.finish();
			}
			
			finish();
					}
		});
		
		// Unlike the order button, the home path also finishes MailListActivity.
		findViewById(R.id.payresult_homepage).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(MailListActivity.act!=null){
					MailListActivity.act.finish();
				}
				if(ShopDetailActivity.act!=null){
					ShopDetailActivity.act.finish();
				}
				if(GoodsDetailActivity.act!=null){
					GoodsDetailActivity.act.finish();
				}
				if(MailPayActivity.act!=null){
					MailPayActivity.act.finish();
				}
				if(PayActivity.act!=null){
					PayActivity.act.finish();
				}
				if(WXEntryActivity.act!=null){
					WXEntryActivity.act.finish();
				}
				if(WXPayEntryActivity.act!=null){
					WXPayEntryActivity.act.finish();
				}
				// Like the screens above, HomePageActivity.act is only used when it is still
				// referenced.
				if(HomePageActivity.act!=null){
					HomePageActivity.act.setChange();
				}
				finish();
						}
			});
		getLinear();
		handler.sendEmptyMessage(0);
	}
	private void getLinear(){
		// init assigns list before calling this method, so the else branch is not reached from
		// init.
		if(list!=null){
			for(int j=0;j<list.size();j++){
				TextView tx_tag=new TextView(this);
				tx_tag.setTextColor(getResources().getColor(R.color.black_0));
				// Example: a two-element array yields two TextViews with ids 0 and 1, each with a
				// 5 px bottom margin.
				tx_tag.setText(list.get(j).getContent());
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		        params.setMargins(0, 0, 0, 5);
		        tx_tag.setId(j);
		         lin_id.setClickable(false);
		        lin_id.addView(tx_tag, params);
			}
		}else{
			return;
		}
	}
	
}
