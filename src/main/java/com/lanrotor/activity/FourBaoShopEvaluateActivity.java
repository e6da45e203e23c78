/*
 * Shows a 4S shop's rating summary and its comment list. onCreate reads the overall, environment,
 * quality and attitude scores from the launching Intent and shows each as text and as a five-star
 * row via setStars. addView then posts a ycmGetCommentList request on a background thread, stores
 * the reply in the shared field result and signals the UI-thread handler with what 0 (reply
 * received) or 1 (request threw). The handler parses the JSON into FourBaoShopCommentsPerson
 * objects and binds them to the ListView through FourBaoShopCommentAdapter. The progress dialog is
 * shown before the request and dismissed in both handler branches.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.FourBaoShopCommentAdapter;
import com.lanrotor.bean.FourBaoShopCommentsPerson;
import com.lanrotor.bean.FourBaoShopReply;
import com.lanrotor.bean.FourBaoShopUserinfoPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4S店评论列表
 */
public class FourBaoShopEvaluateActivity extends BaseActivity{

	private ImageButton ib_back;
	
	/**
	 * Score labels, filled once in init with the Intent value plus the "分" suffix.
	 */
	private TextView tv_score,tv_environment,tv_attitude,tv_quality;
	
	/**
	 * Five star images per rating row; the image ending in 1 is the first one setStars lights.
	 */
	private ImageView iv_score1,iv_score2,iv_score3,iv_score4,iv_score5;
	private ImageView iv_environment1,iv_environment2,iv_environment3,iv_environment4,iv_environment5;
	private ImageView iv_quality1,iv_quality2,iv_quality3,iv_quality4,iv_quality5;
	private ImageView iv_attitude1,iv_attitude2,iv_attitude3,iv_attitude4,iv_attitude5;
	
	private ListView listView;
	
	private String shop_id;
	/**
	 * Written by the worker thread in addView and read only in handleMessage, after the message
	 * that thread posts arrives.
	 */
	private String result;
	/**
	 * Score strings exactly as received in the Intent extras; setStars only recognises the whole
	 * values "0" to "5".
	 */
	private String score,environment,quality,attitude;
	
	private MyProgressDialog mDialog;
	
	/**
	 * Parsed comments are appended here and never cleared, so it holds a single load's results
	 * because addView runs once, from onCreate.
	 */
	private List<FourBaoShopCommentsPerson> list_comments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_shop_evaluate);
		
		// The Intent must carry extras; if it has none, getExtras() returns null and this line
		// throws. A missing key gives null, which init then shows as "null分".
		shop_id = this.getIntent().getExtras().getString("shop_id");
		score = this.getIntent().getExtras().getString("score");
		environment = this.getIntent().getExtras().getString("environment");
		quality = this.getIntent().getExtras().getString("quality");
		attitude = this.getIntent().getExtras().getString("attitude");
		mDialog = MyProgressDialog.createDialog(this);
		list_comments = new ArrayList<FourBaoShopCommentsPerson>();
		// init runs before addView so that listView is already looked up when the handler later
		// sets its adapter.
		init();
		
		addView();
	}
	
	private void init(){
		ib_back = (ImageButton) findViewById(R.id.fourbao_shop_evaluate_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// finish runs only when Utils.isFastDoubleClick returns false, so a click it
				// reports as a fast repeat is ignored.
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
		iv_score1 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_score1);
		iv_score2 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_score2);
		iv_score3 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_score3);
		iv_score4 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_score4);
		iv_score5 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_score5);
		
		iv_environment1 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_environment1);
		iv_environment2 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_environment2);
		iv_environment3 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_environment3);
		iv_environment4 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_environment4);
		iv_environment5 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_environment5);
		
		iv_quality1 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_quality1);
		iv_quality2 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_quality2);
		iv_quality3 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_quality3);
		iv_quality4 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_quality4);
		iv_quality5 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_quality5);
		
		iv_attitude1 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_attitude1);;
		iv_attitude2 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_attitude2);;
		iv_attitude3 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_attitude3);;
		iv_attitude4 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_attitude4);;
		iv_attitude5 = (ImageView) findViewById(R.id.fourbao_shop_evaluate_attitude5);
		
		tv_score = (TextView) findViewById(R.id.fourbao_shop_evaluate_score);
		tv_environment = (TextView) findViewById(R.id.fourbao_shop_evaluate_environment);
		tv_attitude = (TextView) findViewById(R.id.fourbao_shop_evaluate_attitude);
		tv_quality = (TextView) findViewById(R.id.fourbao_shop_evaluate_quality);
		
		listView = (ListView) findViewById(R.id.fourbao_shop_evaluate_listview);
		
		// For example, a score of "4" is shown as "4分".
		tv_score.setText(score+"分");
		tv_environment.setText(environment+"分");
		tv_attitude.setText(attitude+"分");
		tv_quality.setText(quality+"分");
		
		// Each row is drawn from its own string; for example, environment "3" lights stars 1 to 3
		// and greys stars 4 and 5.
		setStars(score,iv_score1,iv_score2,iv_score3,iv_score4,iv_score5);
		setStars(environment,iv_environment1,iv_environment2,iv_environment3,iv_environment4,iv_environment5);
		setStars(quality,iv_quality1,iv_quality2,iv_quality3,iv_quality4,iv_quality5);
		setStars(attitude,iv_attitude1,iv_attitude2,iv_attitude3,iv_attitude4,iv_attitude5);
	}
	
	/**
	 * The dialog is shown first and is dismissed by the handler on either message.
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// The request runs off the UI thread, and its result goes back through handler because
		// views may only be touched on the UI thread.
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("method", "ycmGetCommentList");
					// shop_id is passed through DESedeCoder.encode, and every "=" in the output is
					// replaced by "$$$" before it goes into the request.
					jsonObject.put("shop_id",DESedeCoder.encode(shop_id).replace("=", "$$$"));
					result = YouchemeFourSHttpTools.HttpPostData(jsonObject.toString());
					Log.i("devlog", "评论列表:"+result);
					// Posted only after result has been assigned, so the handler reads the
					// response.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from building, encoding or posting the request lands here and
					// leads to the failure toast in case 1.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	/**
	 * Created during construction on the main thread with no Looper argument, so it is bound to
	 * the main looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject object;
				try {
					object = new JSONObject(result);
					// Any status other than "success" shows the string in "data" as a toast
					// instead of a list.
					if ("success".equals(object.getString("status"))) {
						// "data" is read as a string and parsed again into an object whose
						// "comments" field holds the array; getString also returns nested objects
						// as JSON text, so either form parses.
						JSONObject jsonObject = new JSONObject(object.getString("data"));
						JSONArray comments = new JSONArray(jsonObject.getString("comments"));
						for(int j=0;j<comments.length();j++){
							JSONObject item_comments = (JSONObject) comments.get(j);
							// Every comment must contain userInfo and reply objects and every
							// listed key. One missing key throws JSONException, which skips
							// setting the adapter, although items parsed earlier stay in
							// list_comments.
							JSONObject userInfo = new JSONObject(item_comments.getString("userInfo"));
							JSONObject reply = new JSONObject(item_comments.getString("reply"));
							FourBaoShopCommentsPerson commentsPerson = new FourBaoShopCommentsPerson(
									item_comments.getString("id"),
									item_comments.getString("score"),
									item_comments.getString("content"),
									item_comments.getString("uid"),
									item_comments.getString("shop_id"),
									item_comments.getString("type"),
									item_comments.getString("reply_id"),
									item_comments.getString("create_time"),
									new FourBaoShopUserinfoPerson(userInfo.getString("face"),userInfo.getString("nickname")),
									new FourBaoShopReply(reply.getString("id"),
											reply.getString("score"),
											reply.getString("content"),
											reply.getString("uid"),
											reply.getString("shop_id"),
											reply.getString("type"),
											reply.getString("reply_id"),
											reply.getString("create_time")));
							list_comments.add(commentsPerson);
						}
						// The adapter is built only after the whole array has parsed without
						// error.
						FourBaoShopCommentAdapter commentAdapter = new FourBaoShopCommentAdapter(FourBaoShopEvaluateActivity.this,list_comments);
						listView.setAdapter(commentAdapter);
					}else {
						Toast.makeText(FourBaoShopEvaluateActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the dialog closes whether parsing succeeded, the
				// status was not success, or a JSONException was caught.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toast.makeText(FourBaoShopEvaluateActivity.this, "评论列表加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Lights the first n of five star images for n in "0" to "5". Any other string, including null
	 * or a decimal such as "4.5", matches no branch and leaves all five images as they were.
	 */
	private void setStars(String num,ImageView iv1,ImageView iv2,ImageView iv3,ImageView iv4,ImageView iv5){
		if ("0".equals(num)) {
			iv1.setImageResource(R.drawable.star_unclick);
			iv2.setImageResource(R.drawable.star_unclick);
			iv3.setImageResource(R.drawable.star_unclick);
			iv4.setImageResource(R.drawable.star_unclick);
			iv5.setImageResource(R.drawable.star_unclick);
		}else if ("1".equals(num)) {
			iv1.setImageResource(R.drawable.star_click);
			iv2.setImageResource(R.drawable.star_unclick);
			iv3.setImageResource(R.drawable.star_unclick);
			iv4.setImageResource(R.drawable.star_unclick);
			iv5.setImageResource(R.drawable.star_unclick);
		}else if ("2".equals(num)) {
			iv1.setImageResource(R.drawable.star_click);
			iv2.setImageResource(R.drawable.star_click);
			iv3.setImageResource(R.drawable.star_unclick);
			iv4.setImageResource(R.drawable.star_unclick);
			iv5.setImageResource(R.drawable.star_unclick);
		}else if ("3".equals(num)) {
			iv1.setImageResource(R.drawable.star_click);
			iv2.setImageResource(R.drawable.star_click);
			iv3.setImageResource(R.drawable.star_click);
			iv4.setImageResource(R.drawable.star_unclick);
			iv5.setImageResource(R.drawable.star_unclick);
		}else if ("4".equals(num)) {
			iv1.setImageResource(R.drawable.star_click);
			iv2.setImageResource(R.drawable.star_click);
			iv3.setImageResource(R.drawable.star_click);
			iv4.setImageResource(R.drawable.star_click);
			iv5.setImageResource(R.drawable.star_unclick);
		}else if ("5".equals(num)) {
			iv1.setImageResource(R.drawable.star_click);
			iv2.setImageResource(R.drawable.star_click);
			iv3.setImageResource(R.drawable.star_click);
			iv4.setImageResource(R.drawable.star_click);
			iv5.setImageResource(R.drawable.star_click);
		}
	}
}
