/*
 * Shows the user's profile page: avatar, nickname and counts of orders, cars, addresses, coupons
 * and favourites, plus rows that open feature screens. Most rows first check the user id in the
 * application's static fields and send the user to login when it is empty. init() wires the click
 * listeners and, when a network is available, calls addView(). addView() posts the encrypted id
 * from a worker thread, stores the reply in result and signals handler, which parses it and fills
 * the views and the carnum and workurl fields that later clicks read. Logout clears the "UserUID"
 * preferences and the static user fields, then reruns init().
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.AddrListActivity;
import com.lanrotor.activity.BaoOrderListActivity;
import com.lanrotor.activity.ChoseCarBrandActivity;
import com.lanrotor.activity.CollectionListActivity;
import com.lanrotor.activity.CouponsListActivity;
import com.lanrotor.activity.FeedBackActivity;
import com.lanrotor.activity.FourBaoOrderListActivity;
import com.lanrotor.activity.GasOrderListActivity;
import com.lanrotor.activity.HomePageActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.MyCarsActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.activity.UserInforActivity;
import com.lanrotor.tools.CheckHttpTool;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.circlImageview.CircularImage;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineFragment extends Fragment {

	/**
	 * The inflated layout, kept in a field so a later onCreateView call can detach it from its old
	 * parent before replacing it.
	 */
	private View view;
	/**
	 * Used for every intent, toast, dialog, preference lookup and image load; null after the
	 * no-arg constructor until onCreateView fills it from getActivity().
	 */
	private Context context;
	private LinearLayout lin_exit;
	private LinearLayout lin_nonet;
	private boolean isGO = false;

	private LinearLayout lin_maneger;
	private CircularImage headimg;

	private TextView tx_nickname, tx_order, tx_car, tx_addr, tx_quan, tx_coll,
			tx_fourbao, tx_baoxian;
	/**
	 * result is written by the worker thread in addView and read by handler; workurl comes from
	 * "newUrl" and feeds the manager row; carnum comes from "carNum" and picks the screen the cars
	 * row opens.
	 */
	private String result = "", workurl = "", carnum = "";
	/**
	 * Created in onCreateView, shown when a request starts and dismissed by handler, so it must
	 * exist before addView runs.
	 */
	private MyProgressDialog mDialog;

	/**
	 * The system needs a public no-arg constructor when it re-creates the fragment; context then
	 * stays null until onCreateView.
	 */
	public MineFragment() {
		super();
	}

	/**
	 * The given context is used for every intent, toast, dialog, preference lookup and image load
	 * here, instead of getActivity(), which only a fragment the system re-creates falls back to.
	 */
	public MineFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Log.e("hou", "uid:" + YouCheMeApplication.UID);

		// A view from an earlier call may still be attached; it is detached before the field is
		// overwritten by a fresh inflate.
		if (view != null) {
			final ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Falls back to the host activity when the fragment was built without a context.
		if (context == null) {
			context = getActivity();
		}
		mDialog = MyProgressDialog.createDialog(context);
		// attachToRoot is false because the framework adds the returned view to container itself.
		view = inflater.inflate(R.layout.fragment_mine, container, false);

		lin_exit = (LinearLayout) view.findViewById(R.id.mine_exit);
		lin_maneger = (LinearLayout) view.findViewById(R.id.mine_maneger);

		lin_nonet = (LinearLayout) view.findViewById(R.id.mine_nonet);
		headimg = (CircularImage) view.findViewById(R.id.mine_headimage);
		tx_nickname = (TextView) view.findViewById(R.id.mine_nickname);
		tx_order = (TextView) view.findViewById(R.id.mine_order_num);
		tx_car = (TextView) view.findViewById(R.id.mine_cars_num);
		tx_addr = (TextView) view.findViewById(R.id.mine_addr_num);
		tx_quan = (TextView) view.findViewById(R.id.mine_quan_num);
		tx_coll = (TextView) view.findViewById(R.id.mine_coll_num);
		tx_baoxian = (TextView) view.findViewById(R.id.mine_baoorder_num);
		tx_fourbao = (TextView) view.findViewById(R.id.mine_fourbaoorder_num);

		// Runs after all views are looked up, since init() and the handler write to these fields.
		init();

		return view;
	}

	/**
	 * Draws the cached avatar and nickname from the static fields, wires every row and starts a
	 * data fetch when online; it is called again from onResume and after logout, so each call
	 * re-sets all listeners.
	 */
	private void init() {
		YouCheMeApplication.initImageLoader(context).displayImage(
				"http://pic.carservice.example/" + YouCheMeApplication.face,
				headimg, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		// An empty nickname leaves the label untouched, so after logout it keeps the prompt text
		// set by the exit handler.
		if(!(YouCheMeApplication.nickname.equals("")))
		{
			tx_nickname.setText(YouCheMeApplication.nickname);
		}
		// The exit row is only offered to a signed-in user.
		if (YouCheMeApplication.UID.equals(""))
			lin_exit.setVisibility(View.GONE);
		else
			lin_exit.setVisibility(View.VISIBLE);
		view.findViewById(R.id.mine_infor).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						// Each row returns early on a rapid repeat tap so one tap starts only one
						// screen.
						if (Utils.isFastDoubleClick()) {
							return;
						}
						// Signed-out users go to login and signed-in users go to profile editing,
						// each started for a result with its own request code.
						if (YouCheMeApplication.UID.equals("")) {
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivityForResult(intent, 10007);
						} else {
							final Intent intent = new Intent(context,
									UserInforActivity.class);
							startActivityForResult(intent, 10008);
						}
					}
				});
		// No login is needed; RefundApplyActivity is given a fixed url and a title through extras.
		view.findViewById(R.id.mine_about).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						final Intent intent = new Intent(context,
								RefundApplyActivity.class);
						intent.putExtra("url",
								"http://www.carservice.example/apphtml/aboutUsPhone");
						intent.putExtra("title", "关于有车么");
						startActivity(intent);
					}
				});
		// The url is workurl plus the user id, e.g. workurl "W" and UID "42" give "W?uid=42";
		// before a successful fetch workurl is "", giving just "?uid=42".
		view.findViewById(R.id.mine_maneger).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录",
									Toast.LENGTH_SHORT).show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									RefundApplyActivity.class);
							intent.putExtra("url", workurl + "?uid="
									+ YouCheMeApplication.UID);
							intent.putExtra("title", "有车么工作平台");
							startActivity(intent);
						}
					}
				});
		// carnum "0" opens the brand picker with flag "0" so a first car can be added; any other
		// value, including the initial "" before data arrives, opens the car list.
		view.findViewById(R.id.mine_cars).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else if (carnum.equals("0")) {
							final Intent intent = new Intent(context,
									ChoseCarBrandActivity.class);
							intent.putExtra("flag", "0");
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									MyCarsActivity.class);
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.mine_quan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									CouponsListActivity.class);
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.mine_quan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									CouponsListActivity.class);
							startActivity(intent);
						}
					}
				});
		// Favourites need a signed-in user, like the other per-user rows.
		view.findViewById(R.id.mine_attention).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									CollectionListActivity.class);
							startActivity(intent);
						}
					}
				});
		// Feedback is open to signed-out users too.
		view.findViewById(R.id.mine_feedback).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						final Intent intent = new Intent(context,
								FeedBackActivity.class);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.mine_addr).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									AddrListActivity.class);
							startActivity(intent);
						}
					}
				});
		// A signed-in user stays in the host, which must be a HomePageActivity; the cast fails in
		// any other activity.
		view.findViewById(R.id.mine_order).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							// setChange() on the host handles the order view instead of a new
							// activity.
							final HomePageActivity act = (HomePageActivity) getActivity();
							act.setChange();
						}
					}
				});
		view.findViewById(R.id.mine_gasorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									GasOrderListActivity.class);
							startActivity(intent);
						}
					}
				});

		view.findViewById(R.id.mine_baoorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									BaoOrderListActivity.class);
							startActivity(intent);
						}
					}
				});

		view.findViewById(R.id.mine_fourbaoorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (YouCheMeApplication.UID.equals("")) {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							final Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
						} else {
							final Intent intent = new Intent(context,
									FourBaoOrderListActivity.class);
							startActivity(intent);
						}
					}
				});

		// Logout removes every entry in the "UserUID" preferences; commit() writes synchronously,
		// so the cleared state is stored before the labels are reset.
		lin_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				final SharedPreferences sp = context.getSharedPreferences(
						"UserUID", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
				// Blanking the static fields is what every other row checks, so after this line
				// they all route to login.
				YouCheMeApplication.UID = "";
				YouCheMeApplication.type = "";
				YouCheMeApplication.phone = "";
				YouCheMeApplication.face = "";
				YouCheMeApplication.nickname = "";
				// The counters go back to their zero or empty texts because addView fetches
				// nothing once UID is empty.
				tx_order.setText("");
				tx_coll.setText("我的收藏(0)");
				tx_quan.setText("我的有车券(0)");
				tx_car.setText("");
				tx_addr.setText("");
				tx_baoxian.setText("");
				tx_fourbao.setText("");
				tx_nickname.setText("点我登录");

				try {
					lin_maneger.setVisibility(View.GONE);
				} catch (Exception e) {

				}
				// Rerunning init() with an empty UID hides the exit row and skips the fetch.
				init();
			}
		});
		// Retry repeats the network check; on success it hides the offline panel and fetches
		// again, otherwise it keeps the panel visible.
		view.findViewById(R.id.mine_repeat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						if (Utils.isFastDoubleClick()) {
							return;
						}
						if (CheckHttpTool.isOpenNetwork(context)) {
							lin_nonet.setVisibility(View.GONE);
							addView();
						} else {
							lin_nonet.setVisibility(View.VISIBLE);
						}
					}
				});
		// The initial fetch only happens online; offline, the offline panel with its retry row is
		// shown instead.
		if (CheckHttpTool.isOpenNetwork(context)) {
			lin_nonet.setVisibility(View.GONE);
			addView();
		} else {
			lin_nonet.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing for a signed-out user; otherwise shows the dialog on the calling thread and
	 * does the network call on a new thread.
	 */
	private void addView() {
		if (!YouCheMeApplication.UID.equals("")) {
			if (mDialog != null) {
				mDialog.show();
			}
			new Thread() {
				@Override
				public void run() {
					// If encoding throws, the exception is printed and the body is sent with only
					// the method key.
					JSONObject json = new JSONObject();
					try {
						json.put("method", "ycmUserCenterListData");
						// encrypted uid, with '=' replaced by "$$$"
						json.put("uid", DESedeCoder.encode(
								YouCheMeApplication.UID).replace("=", "$$$"));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// result is assigned before the message is sent, so handler parses this
					// request's reply.
					result = YouchemeNewHttpTools.HttpPostData(json.toString());
					handler.sendEmptyMessage(0);
					Log.d("hou", "个人中心数据返回:" + result);
				}
			}.start();
		}
	}

	/**
	 * Message 0 is the only one sent; it parses result, fills the views, records carnum, workurl
	 * and the static type, and dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A reply that is not JSON, or lacks any key read below, throws JSONException
					// and ends in the catch, leaving the views as they were.
					final JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						final JSONObject item = new JSONObject(
								json.getString("data"));
						// A face longer than four characters that starts with "http" is loaded as
						// a full URL; anything else, including exactly "http", is appended to the
						// picture host prefix, e.g. "a.png" becomes prefix plus "a.png".
						if (item.getString("face").length() > 4
								&& item.getString("face").substring(0, 4)
										.equals("http")) {
							YouCheMeApplication.initImageLoader(context)
									.displayImage(item.getString("face"),
											headimg,
											YouCheMeApplication.options,
											YouCheMeApplication.animateFirstListener);
						} else
							YouCheMeApplication.initImageLoader(context)
									.displayImage(
											"http://pic.carservice.example/"
													+ item.getString("face"),
											headimg,
											YouCheMeApplication.options,
											YouCheMeApplication.animateFirstListener);
						tx_nickname.setText(item.getString("nickname"));
						tx_order.setText(item.getString("goodsOrderNum"));
						tx_coll.setText("我的收藏(" + item.getString("collectNum")
								+ ")");
						tx_quan.setText("优惠券(" + item.getString("couponNum")
								+ ")");
						// Stored so the cars row can tell "0" cars from any other count.
						carnum = item.getString("carNum");
						tx_fourbao
								.setText(item.getString("fourSMaintainNum"));
						tx_car.setText(carnum);
						// An empty default address shows a placeholder message instead of a blank
						// label.
						if (item.getString("defaultAddr").equals(""))
							tx_addr.setText("您暂未添加地址");
						else
							tx_addr.setText(item.getString("defaultAddr"));
						workurl = item.getString("newUrl");
						// Type "1" hides the manager row and any other value shows it; the value
						// is also kept in the static field for other screens.
						YouCheMeApplication.type = item.getString("type");
						if (YouCheMeApplication.type.equals("1")) {
							lin_maneger.setVisibility(View.GONE);
						} else {
							lin_maneger.setVisibility(View.VISIBLE);
						}
						tx_baoxian.setText(item.getString("insuranceNum"));
					} else {
						// On a non-success status the server's data text is shown as a toast and
						// the labels keep their previous values.
						Toast.makeText(context, json.getString("data"),
								Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed on both success and server failure. A JSONException
					// thrown before this line leaves the dismissal to the catch below.
					if (mDialog != null) {
						mDialog.dismiss();
					}
				} catch (final JSONException e) {
					e.printStackTrace();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * onResume follows onCreateView, so on first display init() runs twice and two fetches are
	 * started; on each later return the page is refetched.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
	}
}
