/*
 * Shows owner ratings and reviews for one car series: seven score rows, each a numeric label plus
 * five star images, and a list of comments below. onCreateView reads series_id and series_name
 * from the arguments, binds views in init, then addView sends an encoded request on a worker
 * thread and stores the raw reply in result. The worker signals handler, which parses result,
 * fills the stars and the list, and sets is_car and useries_name. The bottom button reads is_car
 * to choose between picking a car brand first and opening the comment editor. onResume clears
 * result and fetches again, so the data is reloaded each time the fragment returns to the
 * foreground.
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.NewCarCommentActivity;
import com.lanrotor.adapter.NewCarCommentListAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyListView;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新车车友评价
 * 
 */
@SuppressLint("ValidFragment")
public class NewCarCommentFragment extends Fragment {

	private View view;
	private Context context;
	/**
	 * series_id and series_name come from the arguments; result holds the last raw server reply
	 * that handler reads; useries_name is the series name taken from the reply's is_car object and
	 * passed on to the comment editor.
	 */
	private String series_id, series_name, result, useries_name;
	private MyListView listview;
	/**
	 * Score labels, one per rating row, each filled as the score followed by 分.
	 */
	private TextView tv_com1_startx, tv_com2_startx, tv_com3_startx,
			tv_com4_startx, tv_com5_startx, tv_com6_startx, tv_com7_startx;
	/**
	 * Five star images for each of the seven rating rows, in the same row order as the labels.
	 */
	private ImageView iv_com1_star1, iv_com1_star2, iv_com1_star3,
			iv_com1_star4, iv_com1_star5, iv_com2_star1, iv_com2_star2,
			iv_com2_star3, iv_com2_star4, iv_com2_star5, iv_com3_star1,
			iv_com3_star2, iv_com3_star3, iv_com3_star4, iv_com3_star5,
			iv_com4_star1, iv_com4_star2, iv_com4_star3, iv_com4_star4,
			iv_com4_star5, iv_com5_star1, iv_com5_star2, iv_com5_star3,
			iv_com5_star4, iv_com5_star5, iv_com6_star1, iv_com6_star2,
			iv_com6_star3, iv_com6_star4, iv_com6_star5, iv_com7_star1,
			iv_com7_star2, iv_com7_star3, iv_com7_star4, iv_com7_star5;
	private Button btn_comment_sure;
	private MyProgressDialog mDialog;
	private List<FourBaoCarPerson> list;
	/**
	 * Starts as "0" so the button opens brand selection until a reply sets it to "1"; a reply
	 * without a usable is_car object leaves the previous value.
	 */
	private String is_car = "0";

	public NewCarCommentFragment() {
		super();
	}

	/**
	 * The context passed here is kept; when the no-arg constructor is used, onCreateView falls
	 * back to the hosting activity.
	 */
	public NewCarCommentFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier call is detached from its old parent before a freshly
		// inflated layout replaces it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_comment, container, false);
		// Arguments carrying series_id must be set before the fragment is shown; a null bundle
		// fails on the next line.
		Bundle bundle = getArguments();
		series_id = bundle.getString("series_id");
		series_name = bundle.getString("series_name");
		if (context == null) {
			context = getActivity();
		}
		// The dialog needs context, so the fallback above must run first.
		mDialog = MyProgressDialog.createDialog(context);
		init();
		addView();
		return view;
	}

	private void init() {
		iv_com1_star1 = (ImageView) view.findViewById(R.id.newcar_com1_star1);
		iv_com1_star2 = (ImageView) view.findViewById(R.id.newcar_com1_star2);
		iv_com1_star3 = (ImageView) view.findViewById(R.id.newcar_com1_star3);
		iv_com1_star4 = (ImageView) view.findViewById(R.id.newcar_com1_star4);
		iv_com1_star5 = (ImageView) view.findViewById(R.id.newcar_com1_star5);
		iv_com2_star1 = (ImageView) view.findViewById(R.id.newcar_com2_star1);
		iv_com2_star2 = (ImageView) view.findViewById(R.id.newcar_com2_star2);
		iv_com2_star3 = (ImageView) view.findViewById(R.id.newcar_com2_star3);
		iv_com2_star4 = (ImageView) view.findViewById(R.id.newcar_com2_star4);
		iv_com2_star5 = (ImageView) view.findViewById(R.id.newcar_com2_star5);
		iv_com3_star1 = (ImageView) view.findViewById(R.id.newcar_com3_star1);
		iv_com3_star2 = (ImageView) view.findViewById(R.id.newcar_com3_star2);
		iv_com3_star3 = (ImageView) view.findViewById(R.id.newcar_com3_star3);
		iv_com3_star4 = (ImageView) view.findViewById(R.id.newcar_com3_star4);
		iv_com3_star5 = (ImageView) view.findViewById(R.id.newcar_com3_star5);
		iv_com4_star1 = (ImageView) view.findViewById(R.id.newcar_com4_star1);
		iv_com4_star2 = (ImageView) view.findViewById(R.id.newcar_com4_star2);
		iv_com4_star3 = (ImageView) view.findViewById(R.id.newcar_com4_star3);
		iv_com4_star4 = (ImageView) view.findViewById(R.id.newcar_com4_star4);
		iv_com4_star5 = (ImageView) view.findViewById(R.id.newcar_com4_star5);
		iv_com5_star1 = (ImageView) view.findViewById(R.id.newcar_com5_star1);
		iv_com5_star2 = (ImageView) view.findViewById(R.id.newcar_com5_star2);
		iv_com5_star3 = (ImageView) view.findViewById(R.id.newcar_com5_star3);
		iv_com5_star4 = (ImageView) view.findViewById(R.id.newcar_com5_star4);
		iv_com5_star5 = (ImageView) view.findViewById(R.id.newcar_com5_star5);
		iv_com6_star1 = (ImageView) view.findViewById(R.id.newcar_com6_star1);
		iv_com6_star2 = (ImageView) view.findViewById(R.id.newcar_com6_star2);
		iv_com6_star3 = (ImageView) view.findViewById(R.id.newcar_com6_star3);
		iv_com6_star4 = (ImageView) view.findViewById(R.id.newcar_com6_star4);
		iv_com6_star5 = (ImageView) view.findViewById(R.id.newcar_com6_star5);
		iv_com7_star1 = (ImageView) view.findViewById(R.id.newcar_com7_star1);
		iv_com7_star2 = (ImageView) view.findViewById(R.id.newcar_com7_star2);
		iv_com7_star3 = (ImageView) view.findViewById(R.id.newcar_com7_star3);
		iv_com7_star4 = (ImageView) view.findViewById(R.id.newcar_com7_star4);
		iv_com7_star5 = (ImageView) view.findViewById(R.id.newcar_com7_star5);
		tv_com1_startx = (TextView) view.findViewById(R.id.newcar_com1_startx);
		tv_com2_startx = (TextView) view.findViewById(R.id.newcar_com2_startx);
		tv_com3_startx = (TextView) view.findViewById(R.id.newcar_com3_startx);
		tv_com4_startx = (TextView) view.findViewById(R.id.newcar_com4_startx);
		tv_com5_startx = (TextView) view.findViewById(R.id.newcar_com5_startx);
		tv_com6_startx = (TextView) view.findViewById(R.id.newcar_com6_startx);
		tv_com7_startx = (TextView) view.findViewById(R.id.newcar_com7_startx);
		listview = (MyListView) view
				.findViewById(R.id.newcar_comment_listview);
		btn_comment_sure = (Button) view
				.findViewById(R.id.newcar_comment_sure);
		btn_comment_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps that Utils treats as a quick repeat, so one press does not start
				// two activities.
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					// With no car on record the user picks a brand first (flag "1" plus
					// series_id); otherwise the editor gets series_id and the series name from the
					// reply, not the argument series_name.
					if ("0".equals(is_car)) {
						Intent intent = new Intent(context,
								ChoseCarBrandActivity.class);
						intent.putExtra("flag","1");
						intent.putExtra("series_id", series_id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								NewCarCommentActivity.class);
						intent.putExtra("series_id", series_id);
						intent.putExtra("series_name", useries_name);
						startActivity(intent);
					}
				}

			}
		});
	}

	private void addView() {
		if (mDialog != null)
			mDialog.show();
		// Network work runs off the UI thread; the reply is handed back through handler message 0
		// rather than touching views here.
		new Thread() {
			public void run() {
				JSONObject j = new JSONObject();
				try {
					j.put("method", "ycmGetSeriesComments");
					// uid and series_id are each encoded with DESedeCoder, and every '=' in the
					// encoded text is replaced by "$$$" before it goes into the request.
					j.put("uid",
							DESedeCoder.encode(YouCheMeApplication.UID)
									.replace("=", "$$$"));
					j.put("series_id",
							DESedeCoder.encode(series_id)
									.replace("=", "$$$"));
					result = YouchemeNewHttpTools
							.HttpPostNewCarData(j.toString());
					Log.i("hou", "车友评价:" + result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					if (mDialog != null)
						mDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Maps a score string to filled stars: "0" to "4" fill that many from the left, e.g. "3" fills
	 * stars 1 to 3 and leaves 4 and 5 empty. Any other value, including "5", a decimal such as
	 * "3.5" or an empty string, falls to the last branch and fills all five. A null num also fills
	 * all five, since equals is called on the literals.
	 */
	private void setView(String num, ImageView iv_star1, ImageView iv_star2,
			ImageView iv_star3, ImageView iv_star4, ImageView iv_star5) {
		if ("0".equals(num)) {
			iv_star1.setImageResource(R.drawable.star_unselect);
			iv_star2.setImageResource(R.drawable.star_unselect);
			iv_star3.setImageResource(R.drawable.star_unselect);
			iv_star4.setImageResource(R.drawable.star_unselect);
			iv_star5.setImageResource(R.drawable.star_unselect);
		} else if ("1".equals(num)) {
			iv_star1.setImageResource(R.drawable.star_select);
			iv_star2.setImageResource(R.drawable.star_unselect);
			iv_star3.setImageResource(R.drawable.star_unselect);
			iv_star4.setImageResource(R.drawable.star_unselect);
			iv_star5.setImageResource(R.drawable.star_unselect);
		} else if ("2".equals(num)) {
			iv_star1.setImageResource(R.drawable.star_select);
			iv_star2.setImageResource(R.drawable.star_select);
			iv_star3.setImageResource(R.drawable.star_unselect);
			iv_star4.setImageResource(R.drawable.star_unselect);
			iv_star5.setImageResource(R.drawable.star_unselect);
		} else if ("3".equals(num)) {
			iv_star1.setImageResource(R.drawable.star_select);
			iv_star2.setImageResource(R.drawable.star_select);
			iv_star3.setImageResource(R.drawable.star_select);
			iv_star4.setImageResource(R.drawable.star_unselect);
			iv_star5.setImageResource(R.drawable.star_unselect);
		} else if ("4".equals(num)) {
			iv_star1.setImageResource(R.drawable.star_select);
			iv_star2.setImageResource(R.drawable.star_select);
			iv_star3.setImageResource(R.drawable.star_select);
			iv_star4.setImageResource(R.drawable.star_select);
			iv_star5.setImageResource(R.drawable.star_unselect);
		} else {
			iv_star1.setImageResource(R.drawable.star_select);
			iv_star2.setImageResource(R.drawable.star_select);
			iv_star3.setImageResource(R.drawable.star_select);
			iv_star4.setImageResource(R.drawable.star_select);
			iv_star5.setImageResource(R.drawable.star_select);
		}
	}

	/**
	 * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there, where the views are updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// result is read at handling time, so if two fetches overlap, each message
					// parses whichever reply was stored last.
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						// data is read as a string and then parsed again, so the reply may carry
						// it either as a nested object or as JSON text.
						JSONObject jo = new JSONObject(
								object.getString("data"));
						JSONArray scores = new JSONArray(jo.getString("score"));
						// Only the first element of the score array is used; an empty array throws
						// JSONException and skips the rest of the screen.
						JSONObject score = (JSONObject) scores.get(0);
						// Each row shows the raw score plus 分, e.g. "4" gives "4分" with four
						// filled stars.
						tv_com1_startx.setText(score.getString("overall")+"分");
						setView(score.getString("overall"), iv_com1_star1, iv_com1_star2,
								iv_com1_star3, iv_com1_star4, iv_com1_star5);
						tv_com2_startx.setText(score.getString("cost_performance")+"分");
						setView(score.getString("cost_performance"), iv_com2_star1,
								iv_com2_star2, iv_com2_star3, iv_com2_star4,
								iv_com2_star5);
						tv_com3_startx.setText(score.getString("comfort")+"分");
						setView(score.getString("comfort"), iv_com3_star1,
								iv_com3_star2, iv_com3_star3, iv_com3_star4,
								iv_com3_star5);
						tv_com4_startx.setText(score.getString("power")+"分");
						setView(score.getString("power"), iv_com4_star1,
								iv_com4_star2, iv_com4_star3, iv_com4_star4,
								iv_com4_star5);
						tv_com5_startx.setText(score.getString("facade")+"分");
						setView(score.getString("facade"), iv_com5_star1,
								iv_com5_star2, iv_com5_star3, iv_com5_star4,
								iv_com5_star5);
						tv_com6_startx.setText(score.getString("control")+"分");
						setView(score.getString("control"), iv_com6_star1,
								iv_com6_star2, iv_com6_star3, iv_com6_star4,
								iv_com6_star5);
						tv_com7_startx.setText(score.getString("oil_wear")+"分");
						setView(score.getString("oil_wear"), iv_com7_star1,
								iv_com7_star2, iv_com7_star3, iv_com7_star4,
								iv_com7_star5);
						// is_car is optional: any error while reading it is ignored so the
						// comments still load. A non-empty series_name marks the user as having a
						// car on record.
						try {
							JSONObject car=new JSONObject(jo.getString("is_car"));
							if(car.getString("series_name").length()>0){
								useries_name=car.getString("series_name");//品牌车系
								is_car="1";//1有车，0没车
							}else{
								is_car="0";
							}
						} catch (Exception e) {
						}	
						

						JSONArray comments = new JSONArray(jo.getString("comments"));
						// A new list replaces the previous one on every refresh, so reloading does
						// not duplicate comments.
						list = new ArrayList<FourBaoCarPerson>();
						for (int i = 0; i < comments.length(); i++) {
							JSONObject comment = (JSONObject) comments.get(i);
							// Constructor arguments are given in the order series_name, id,
							// content, face, create_time, avg, then false; a missing key throws
							// and the adapter is not replaced.
							list.add(new FourBaoCarPerson(comment
									.getString("series_name"), comment
									.getString("id"), comment
									.getString("content"), comment
									.getString("face"), comment
									.getString("create_time"), comment
									.getString("avg"), false));
						}
						NewCarCommentListAdapter adapter = new NewCarCommentListAdapter(
								context, list);
						listview.setAdapter(adapter);
						// The height is recomputed from the rows, so this must follow setAdapter;
						// focus is then turned off on the list view.
						Utils.setListViewHeightBasedOnChildren(listview);
						listview.setFocusable(false);
						listview.setFocusableInTouchMode(false);
					} else {
						// On a non-success status the data field is shown as the message text.
						Toast.makeText(context, object.getString("data"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and JSONException, so the dialog closes whether or not
				// parsing worked.
				if (mDialog != null)
					mDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clearing result and fetching again reloads on each return to the foreground; on first
		// display onCreateView and onResume both run, so two requests are started.
		result = "";
		addView();
	}
}
