/*
 * Loads and shows the comments for one shop, whose id arrives as the "sid" intent extra. addView
 * starts a worker thread that posts the request, stores the reply string in the shared result
 * field and sends message 0. On the main thread, the handler parses that reply into the summary
 * texts, the star field and list, then sends message 1. Message 1 draws the stars and attaches the
 * adapter.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.GasCommentAdapter;
import com.lanrotor.bean.GasCommentPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasCommentListActivity extends BaseActivity{

	private ListView mListView;
	private ImageView img_star1,img_star2,img_star3,img_star4,img_star5;
	private TextView tx_starall,tx_comment;
	/**
	 * Whole-star rating taken from totalStar; setStar only handles 1 to 5, so any other value
	 * leaves the five star images as the layout set them.
	 */
	private int star = 1;
	/**
	 * Written by the worker thread and read in handler case 0; the empty message is sent only
	 * after the write, so the handler sees the finished reply.
	 */
	private String result = "";
	private GasCommentAdapter adapter;
	private List<GasCommentPerson>list;
	/**
	 * Stays empty when the intent carries no extras, and the empty id is still encoded and sent.
	 */
	private String id = "";
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_commentlist);
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}
	
	private void init(){
		try {
			// getExtras() returns null when nothing was passed; the resulting exception is caught
			// and id keeps its empty default.
			id = getIntent().getExtras().getString("sid");
		} catch (Exception e) {
			// no extras: keep the empty shop id
		}
		mListView = (ListView) findViewById(R.id.gas_comlist_listview);
		img_star1 = (ImageView) findViewById(R.id.gas_comlist_star1);
		img_star2 = (ImageView) findViewById(R.id.gas_comlist_star2);
		img_star3 = (ImageView) findViewById(R.id.gas_comlist_star3);
		img_star4 = (ImageView) findViewById(R.id.gas_comlist_star4);
		img_star5 = (ImageView) findViewById(R.id.gas_comlist_star5);
		tx_starall = (TextView) findViewById(R.id.gas_comlist_starall);
		tx_comment = (TextView) findViewById(R.id.gas_comlist_comment);
		findViewById(R.id.gas_comlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		addView();
	}
	
	private void addView(){
		if(mDialog!=null)
			mDialog.show();
		// Recreated before each request, so the handler appends rows to a fresh list rather than
		// to earlier results.
		list = new ArrayList<GasCommentPerson>();
		new Thread(){
			@Override
			public void run() {
				JSONObject json=new JSONObject();
				try {
					json.put("method", "ycmGetOilCommentList");
					// The id is encoded and every "=" in the result becomes "$$$" before it is
					// sent as sid.
					json.put("sid", DESedeCoder.encode(id).replace("=", "$$$"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				result = YouchemeNewHttpTools.HttpPostData(json.toString());
				Log.e("hou", "加油评论列表："+result);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Message 0 parses and message 1 builds the adapter. The dialog is closed in
					// the failure branch, after message 1, or when parsing throws.
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("success")){
						JSONObject jsonObject = new JSONObject(json.getString("data"));
						// totalStar arrives as a string, for example "4", which gives star 4 and
						// the label "4.0分".
						star = Integer.valueOf(jsonObject.getString("totalStar"));
						tx_starall.setText(star+".0分");
						tx_comment.setText(jsonObject.getString("commentNum")+"人评价");
						// The comment field holds a JSON array as a string, so it is parsed a
						// second time.
						JSONArray items = new JSONArray(jsonObject.getString("comment"));
						for(int i=0;i<items.length();i++){
							JSONObject item = (JSONObject) items.get(i);
							list.add(new GasCommentPerson(item.getString("id"),item.getString("sid"),item.getString("uid"),
									item.getString("content"),item.getString("total_star"),item.getString("shop_star"),
									item.getString("service_star"),item.getString("oil_star"),
									item.getString("create_time"),item.getString("face"),item.getString("nickname")));
						}
						handler.sendEmptyMessage(1);
					}else{
						if(mDialog!=null)
							mDialog.dismiss();
						Toast.makeText(GasCommentListActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mDialog!=null)
						mDialog.dismiss();
				}
				break;
			case 1:
				setStar();
				adapter = new GasCommentAdapter(GasCommentListActivity.this,list);
				mListView.setAdapter(adapter);
				if(mDialog!=null)
					mDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Marks the first star images with star_click and the rest with star_unclick; for example,
	 * star 3 sets images 1 to 3 clicked and images 4 and 5 unclicked.
	 */
	protected void setStar() {
		switch (star) {
		case 1:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_unclick);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_unclick);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_unclick);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img_star1.setImageResource(R.drawable.star_click);
			img_star2.setImageResource(R.drawable.star_click);
			img_star3.setImageResource(R.drawable.star_click);
			img_star4.setImageResource(R.drawable.star_click);
			img_star5.setImageResource(R.drawable.star_click);
			break;
		default:
			break;
		}
	}

}
