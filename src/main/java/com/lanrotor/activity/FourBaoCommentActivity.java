/*
 * Collects four 1-to-5 star ratings and a text comment for an order and posts them to a server.
 * Each star tap stores its rank in one of four int fields and calls the matching setStarN to
 * redraw that row. Confirm reads the text and, if it is non-empty, starts a background thread that
 * builds a JSON request, posts it, stores the reply in result and sends message 0. The handler
 * parses result on the main thread, shows a toast and dismisses the dialog, and it closes the
 * screen only on success. The order and shop ids come from the launching intent's extras.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoCommentActivity extends BaseActivity {

	private ImageButton ib_back;
	private MyProgressDialog mDialog;
	private ImageView img1_1,img1_2,img1_3,img1_4,img1_5;
	private ImageView img2_1,img2_2,img2_3,img2_4,img2_5;
	private ImageView img3_1,img3_2,img3_3,img3_4,img3_5;
	private ImageView img4_1,img4_2,img4_3,img4_4,img4_5;
	/**
	 * Current rank of each row. All four start at 5, so a row the user never touches is sent as
	 * five stars.
	 */
	private int image1_id=5,image2_id=5,image3_id=5,image4_id=5;
	/**
	 * Written by the background thread and read by the handler. The thread assigns it before it
	 * sends the message, so the handler sees the new reply.
	 */
	private String result="";
	private EditText edit_content;
	private String oid="",gid="",sid="",content="";
	/**
	 * Built during field initialisation with the no-argument constructor, so it binds to the
	 * looper of the thread that creates the activity, and handleMessage can touch views and
	 * toasts.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, the end of a comment post, is handled; any other code is ignored.
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					// A "status" of "success" shows a confirmation and closes the screen. Any
					// other status shows the server's "data" text and leaves the form open so the
					// user can retry.
					if (json.getString("status").equals("success")) {
						Toast.makeText(FourBaoCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						 if(mDialog != null){
					        	mDialog.dismiss();
					        }
						finish();
					} else {
						Toast.makeText(FourBaoCommentActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						 if(mDialog != null){
				        	mDialog.dismiss();
				        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FourBaoCommentActivity.this, "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
					if(mDialog != null){
						mDialog.dismiss();
					}
				}
				break;
	
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_fourbao_comment);
		 // One dialog is created per activity and reused for every send.
		 mDialog = MyProgressDialog.createDialog(this);
		init();

	}

	private void init() {
		// getString returns null for a missing key, and null + "" yields the text "null". If the
		// intent has no extras at all, getExtras() throws and the catch leaves both ids as "".
		try {
			oid = getIntent().getExtras().getString("oid") + "";
			sid = getIntent().getExtras().getString("sid") + "";
		} catch (Exception e) {
		}
		ib_back = (ImageButton) findViewById(R.id.fourbao_com_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap that comes too quickly after the first is ignored, so the screen is
				// not finished twice.
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					finish();
				}

			}
		});
		img1_1 = (ImageView) findViewById(R.id.fourbao_com1_star1);
		img1_2 = (ImageView) findViewById(R.id.fourbao_com1_star2);
		img1_3 = (ImageView) findViewById(R.id.fourbao_com1_star3);
		img1_4 = (ImageView) findViewById(R.id.fourbao_com1_star4);
		img1_5 = (ImageView) findViewById(R.id.fourbao_com1_star5);
		img2_1 = (ImageView) findViewById(R.id.fourbao_com2_star1);
		img2_2 = (ImageView) findViewById(R.id.fourbao_com2_star2);
		img2_3 = (ImageView) findViewById(R.id.fourbao_com2_star3);
		img2_4 = (ImageView) findViewById(R.id.fourbao_com2_star4);
		img2_5 = (ImageView) findViewById(R.id.fourbao_com2_star5);
		img3_1 = (ImageView) findViewById(R.id.fourbao_com3_star1);
		img3_2 = (ImageView) findViewById(R.id.fourbao_com3_star2);
		img3_3 = (ImageView) findViewById(R.id.fourbao_com3_star3);
		img3_4 = (ImageView) findViewById(R.id.fourbao_com3_star4);
		img3_5 = (ImageView) findViewById(R.id.fourbao_com3_star5);
		img4_1 = (ImageView) findViewById(R.id.fourbao_com4_star1);
		img4_2 = (ImageView) findViewById(R.id.fourbao_com4_star2);
		img4_3 = (ImageView) findViewById(R.id.fourbao_com4_star3);
		img4_4 = (ImageView) findViewById(R.id.fourbao_com4_star4);
		img4_5 = (ImageView) findViewById(R.id.fourbao_com4_star5);
		edit_content = (EditText) findViewById(R.id.fourbao_com_content);
		// Each star listener sets its row's rank to its own position and then redraws that row.
		// For example, tapping the third star of row 2 sets image2_id to 3, and setStar2 lights
		// stars 1 to 3 and dims stars 4 and 5.
		img1_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 1;
				setStar1();
			}
		});
		img1_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 2;
				setStar1();
			}
		});
		img1_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 3;
				setStar1();
			}
		});
		img1_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 4;
				setStar1();
			}
		});
		img1_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image1_id = 5;
				setStar1();
			}
		});
		img2_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 1;
				setStar2();
			}
		});
		img2_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 2;
				setStar2();
			}
		});
		img2_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 3;
				setStar2();
			}
		});
		img2_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 4;
				setStar2();
			}
		});
		img2_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image2_id = 5;
				setStar2();
			}
		});
		img3_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 1;
				setStar3();
			}
		});
		img3_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 2;
				setStar3();
			}
		});
		img3_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 3;
				setStar3();
			}
		});
		img3_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 4;
				setStar3();
			}
		});
		img3_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image3_id = 5;
				setStar3();
			}
		});
		img4_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 1;
				setStar4();
			}
		});
		img4_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 2;
				setStar4();
			}
		});
		img4_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 3;
				setStar4();
			}
		});
		img4_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 4;
				setStar4();
			}
		});
		img4_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				image4_id = 5;
				setStar4();
			}
		});
		findViewById(R.id.fourbao_com_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Appending "" turns the Editable into a String.
					content =edit_content.getText()+"";
					// Only a completely empty text blocks sending. The text is not trimmed, so a
					// comment of spaces is posted.
					if(content.equals("")){
						Toast.makeText(FourBaoCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					}else{
						// The dialog is shown before the thread starts and is closed only by the
						// handler once a reply has been handled.
						if (mDialog != null) {
							mDialog.show();
						}
						new Thread() {
							@Override
							public void run() {
								// Built on the worker thread, so the encoding work runs off the
								// main thread too.
								JSONObject json = new JSONObject();
								try {
									json.put("method", "ycmOilCommentOrder");
									// Row 1 maps to total_star, row 2 to shop_star, row 3 to
									// service_star and row 4 to oil_star.
									json.put("total_star", image1_id);
									json.put("shop_star", image2_id);
									json.put("service_star", image3_id);
									json.put("oil_star", image4_id);
									// Each id is encoded with DESedeCoder, and every '=' in the
									// output is then replaced by "$$$". For example, a trailing
									// "==" becomes "$$$$$$".
									json.put("uid",  DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
									json.put("oid", DESedeCoder.encode(oid).replace("=", "$$$"));
									json.put("sid", DESedeCoder.encode(sid).replace("=", "$$$"));
									json.put("content", content);
								} catch (JSONException e1) {
									e1.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Blocks the worker thread until the server replies. result is set
								// before the handler is notified.
								result = YouchemeNewHttpTools.HttpPostData(json.toString());
								// The dialog is dismissed only by the handler, so this message
								// must be sent on every path that leaves the thread.
								handler.sendEmptyMessage(0);
								Log.d("hou", "加油评价数据返回:"+result);
							}
						}.start();
					}
			}
		});
	}

	/**
	 * Redraws row 1 from image1_id. Rank n shows star_click on stars 1 to n and star_unclick on
	 * the rest. A value outside 1 to 5 matches no case and leaves the row as it was.
	 */
	protected void setStar1() {
		switch (image1_id) {
		case 1:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_unclick);
			img1_3.setImageResource(R.drawable.star_unclick);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_unclick);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_unclick);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_click);
			img1_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img1_1.setImageResource(R.drawable.star_click);
			img1_2.setImageResource(R.drawable.star_click);
			img1_3.setImageResource(R.drawable.star_click);
			img1_4.setImageResource(R.drawable.star_click);
			img1_5.setImageResource(R.drawable.star_click);
			break;
		}
	}
	/**
	 * Redraws row 2 from image2_id, using the same rank-to-star scheme as setStar1.
	 */
	protected void setStar2() {
		switch (image2_id) {
		case 1:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_unclick);
			img2_3.setImageResource(R.drawable.star_unclick);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_unclick);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_unclick);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_click);
			img2_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img2_1.setImageResource(R.drawable.star_click);
			img2_2.setImageResource(R.drawable.star_click);
			img2_3.setImageResource(R.drawable.star_click);
			img2_4.setImageResource(R.drawable.star_click);
			img2_5.setImageResource(R.drawable.star_click);
			break;
		}
	}
	/**
	 * Redraws row 3 from image3_id, using the same scheme.
	 */
	protected void setStar3() {
		switch (image3_id) {
		case 1:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_unclick);
			img3_3.setImageResource(R.drawable.star_unclick);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_unclick);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_unclick);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_click);
			img3_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img3_1.setImageResource(R.drawable.star_click);
			img3_2.setImageResource(R.drawable.star_click);
			img3_3.setImageResource(R.drawable.star_click);
			img3_4.setImageResource(R.drawable.star_click);
			img3_5.setImageResource(R.drawable.star_click);
			break;
		}
	}
	/**
	 * Redraws row 4 from image4_id, using the same scheme. The stored rank, not the drawn stars,
	 * is what the confirm handler sends.
	 */
	protected void setStar4() {
		switch (image4_id) {
		case 1:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_unclick);
			img4_3.setImageResource(R.drawable.star_unclick);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_unclick);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_unclick);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_click);
			img4_5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			img4_1.setImageResource(R.drawable.star_click);
			img4_2.setImageResource(R.drawable.star_click);
			img4_3.setImageResource(R.drawable.star_click);
			img4_4.setImageResource(R.drawable.star_click);
			img4_5.setImageResource(R.drawable.star_click);
			break;
		}
	}
}
