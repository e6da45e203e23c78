/*
 * Shows the user's orders for one status tab, fetched over HTTP on a background thread and applied
 * to the views through a Handler on the thread that built the fragment. addView starts a load only
 * when isGO is false. Its thread fills list and always sends message 0, which sets the tab's
 * count, shows the list or the empty image, clears isGO and dismisses the progress dialog.
 * Messages 1 and 2 mark rows unselected or selected and keep their ids in list_oid. The delete
 * thread joins those ids and posts message 3, which reloads the list after a successful reply.
 */
package com.lanrotor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.OrderListAdapter;
import com.lanrotor.bean.OrderListPerson;
import com.lanrotor.tools.CheckHttpTool;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.refrenshellview.PullToRefreshBase;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system re-creates fragments through the no-argument constructor; lint still flags the
 * constructor that takes a Context, and this annotation silences that.
 */
@SuppressLint("ValidFragment")
public class InformationFragment extends Fragment {
	/**
	 * Comes from the Context constructor or, when null, from getActivity() in onCreateView;
	 * setImageView and the Toasts need it to be set.
	 */
	private Context context;
	private View view;

	private TextView tx_all, tx_evalu, tx_non, tx_refund, tx_unpaid;
	private TextView tx_all_num, tx_evalu_num, tx_non_num, tx_refund_num,
			tx_unpaid_num;
	private Button btn_chose, btn_delete;
	private PullToRefreshListView mListView;
	private MyProgressDialog mDialog;
	private ListView listview;
	private LinearLayout lin_nonet;
	private List<OrderListPerson> list;
	private OrderListAdapter adapter;
	/**
	 * Edit mode; it is handed to each new OrderListAdapter built by message 0.
	 */
	private boolean chose = false;
	/**
	 * True while a load thread runs; set in addView and cleared only by message 0, so overlapping
	 * load requests are dropped.
	 */
	private boolean isGO = false;
	/**
	 * Status code sent to the server as a string; it also picks which count label message 0 fills.
	 * The tabs use 0, 1, 2, 3 and 6.
	 */
	private int status = 0;
	private String result = "";
	/**
	 * Ids of the selected orders; message 2 adds without a duplicate check, and message 1 removes
	 * every matching entry.
	 */
	private List<String> list_oid;
	private String str_hid = "";
	private ImageView img_noorder;
	/**
	 * Month-day and hour:minute with no year, used only for the pull-to-refresh label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public InformationFragment() {
		super();
	}

	public InformationFragment(Context context) {
		super();
		this.context = context;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from an earlier call is removed from its old parent; a fresh layout is
		// inflated below either way.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Covers the no-argument constructor, which leaves context null.
		if (context == null) {
			context = getActivity();
		}
		mDialog = YouCheMeApplication.getMyProgressDialog(context);
		view = inflater.inflate(R.layout.fragment_information, container, false);
		tx_all = (TextView) view.findViewById(R.id.myorder_all_text);
		tx_all_num = (TextView) view.findViewById(R.id.myorder_all_num);
		tx_evalu = (TextView) view.findViewById(R.id.myorder_evalu_text);
		tx_evalu_num = (TextView) view.findViewById(R.id.myorder_evalu_num);
		tx_non = (TextView) view.findViewById(R.id.myorder_non_text);
		tx_non_num = (TextView) view.findViewById(R.id.myorder_non_num);
		tx_refund = (TextView) view.findViewById(R.id.myorder_refund_text);
		tx_refund_num = (TextView) view.findViewById(R.id.myorder_refund_num);
		tx_unpaid = (TextView) view.findViewById(R.id.myorder_unpaid_text);
		tx_unpaid_num = (TextView) view.findViewById(R.id.myorder_unpaid_num);
		btn_chose = (Button) view.findViewById(R.id.myorder_btn_chose);
		btn_delete = (Button) view.findViewById(R.id.myorder_delete);
		mListView = (PullToRefreshListView) view.findViewById(R.id.myorder_listview);
		// Only pull-down refresh is used; pull-up and scroll loading are turned off.
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(false);
		listview = mListView.getRefreshableView();
		lin_nonet = (LinearLayout) view.findViewById(R.id.myorder_nonet);
		img_noorder = (ImageView) view.findViewById(R.id.myorder_noorder);
		list_oid = new ArrayList<String>();
		
		// 切换全部状态
		view.findViewById(R.id.myorder_all_lin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tapping the tab that is already shown does nothing; otherwise it
						// highlights that tab and reloads.
						if (status != 0) {
							status = 0;
							setImageView(tx_all, tx_all_num);
							addView();
						}
					}
				});

		// 切换待付款状态
		view.findViewById(R.id.myorder_unpaid_lin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (status != 1) {
							status = 1;
							setImageView(tx_unpaid, tx_unpaid_num);
							addView();
						}
					}
				});

		// 切换待评价状态
		view.findViewById(R.id.myorder_non_lin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (status != 2) {
							status = 2;
							setImageView(tx_non, tx_non_num);
							addView();
						}
					}
				});

		// 切换已评价状态
		view.findViewById(R.id.myorder_evalu_lin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (status != 3) {
							status = 3;
							setImageView(tx_evalu, tx_evalu_num);
							addView();
						}
					}
				});

		// 切换退款状态
		view.findViewById(R.id.myorder_refund_lin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The refund tab maps to status 6, not 4.
						if (status != 6) {
							status = 6;
							setImageView(tx_refund, tx_refund_num);
							addView();
						}
					}
				});

		// 编辑状态
		btn_chose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Either way the list is reloaded, and addView clears list_oid, so any selection
				// is dropped when edit mode toggles.
				if (chose) {
					chose = false;
					btn_chose.setText("编辑");
					btn_delete.setVisibility(View.GONE);
					addView();
				} else {
					chose = true;
					btn_chose.setText("取消");
					btn_delete.setVisibility(View.VISIBLE);
					addView();
				}
			}
		});

		// 删除
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network call runs off the main thread; its reply reaches the handler as
				// message 3.
				new Thread() {
					public void run() {
						// Joins the selected ids as "|5|9"; substring(1) then drops the leading
						// bar to give "5|9". With nothing selected, substring(1) throws and is
						// caught, so message 3 gets an empty reply.
						for (int i = 0; i < list_oid.size(); i++) {
							str_hid = str_hid + "|" + list_oid.get(i);
						}
						String delResult = "";
						try {
							delResult = YouCheMeHttpTools.DelUserOrderData(YouCheMeApplication.UID,str_hid.substring(1));
						} catch (Exception e) {
						}
						// An empty delResult is still sent; message 3 then fails to parse it and
						// only prints the JSONException.
						handler.sendMessage(handler.obtainMessage(3, delResult));
						list_oid.clear();
						str_hid = "";
					};
				}.start();
			}
		});

		// 重新加载
		view.findViewById(R.id.myorder_repeat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Retries only when a network is available; otherwise the no-network panel
						// stays.
						if (CheckHttpTool.isOpenNetwork(context)) {
							lin_nonet.setVisibility(View.GONE);
							addView();
						} else {
							lin_nonet.setVisibility(View.VISIBLE);
						}
					}
				});
		//下拉刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setLastUpdateTime();
				addView();
				// The refresh indicator is closed as soon as the load thread starts, not when its
				// data arrives.
				mListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		
		// The first load runs only with a network.
		if (CheckHttpTool.isOpenNetwork(context)) {
			lin_nonet.setVisibility(View.GONE);
			addView();
		} else {
			lin_nonet.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Created with the thread that builds the fragment, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// No default branch, so a status outside the five tab codes updates no count.
					switch (status) {
					case 0:
						tx_all_num.setText(list.size() + "");
						break;
					case 1:
						tx_unpaid_num.setText(list.size() + "");
						break;
					case 2:
						tx_non_num.setText(list.size() + "");
						break;
					case 3:
						tx_evalu_num.setText(list.size() + "");
						break;
					case 6:
						tx_refund_num.setText(list.size() + "");
						break;
					}
				// 判断列表是否有数据
				if (list.size() == 0) {
					img_noorder.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					try {
						img_noorder.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// A new adapter is made on every load with the current edit mode and this
						// handler, through which rows report selection as messages 1 and 2.
						adapter = new OrderListAdapter(context, list, chose, handler);
						listview.setAdapter(adapter);
					} catch (Exception e) {
					}
				}
				}catch (Exception e) {
					Log.e("order", "订单列表加载数据出错");
				}
				// Runs even after a parse or view error, so a failed load never blocks later
				// loads.
				isGO = false;
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			case 1:// 取消选中
				String hid = msg.getData().getString("id");
				String listid = msg.getData().getString("listid");
				// Stepping i back after a removal keeps the next entry from being skipped.
				for (int i = 0; i < list_oid.size(); i++) {
					if (list_oid.get(i).equals(hid)) {
						list_oid.remove(i);
						i--;
					}
				}
				// listid is the row position as text; Integer.valueOf turns it into the index into
				// list.
				OrderListPerson person = list.get(Integer.valueOf(listid));
				person.setCheck(false);
				adapter.notifyDataSetChanged();
				break;
			case 2:// 选中
				String hid2 = msg.getData().getString("id");
				String listid2 = msg.getData().getString("listid");
				list_oid.add(hid2);
				OrderListPerson person2 = list.get(Integer.valueOf(listid2));
				person2.setCheck(true);
				adapter.notifyDataSetChanged();
				Log.e("order", "2" + hid2);
				break;
			case 3:
				try {
					// msg.obj is the delete reply string.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getString("status").equals("success")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						// A successful delete reloads the current tab, which also clears the
						// selection.
						addView();
					} else {
						Toast.makeText(context,
								jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	protected void addView() {
		// The dialog is shown even when a load is already running; that load's message 0 dismisses
		// it.
		if (mDialog != null) {
			mDialog.show();
		}
		if (!isGO) {
			isGO = true;
			list_oid.clear();
			// A new list is made for each load, and message 0 gives it to a new adapter.
			list = new ArrayList<OrderListPerson>();
			new Thread() {
				public void run() {
					// result is written only by this load thread.
					result = YouCheMeHttpTools
							.GetUserOrderListData(YouCheMeApplication.UID,
									status + "");
					Log.e("order", "订单列表返回：" + result);
					try {
						JSONObject json = new JSONObject(result);
						// A non-success reply leaves list empty, so message 0 shows the
						// empty-order image.
						if (json.getString("status").equals("success")) {
							JSONArray jsonarray = new JSONArray(
									json.getString("data"));
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = (JSONObject) jsonarray
										.get(i);
								// Each key is required; a missing key throws JSONException, which
								// stops the loop but keeps the rows already added.
								list.add(new OrderListPerson(object
										.getString("id"), object
										.getString("gid"), object
										.getString("type"), object
										.getString("uid"), object
										.getString("num"), object
										.getString("total_price"), object
										.getString("status"), object
										.getString("name"), object
										.getString("pic"), object
										.getString("sid"), false));
							}
						}
					} catch (JSONException e) {
						Log.e("order", "订单列表解析出错");
						e.printStackTrace();
					} finally {
						// Message 0 is sent for every reply, so isGO is cleared and the dialog
						// dismissed.
						handler.sendEmptyMessage(0);
					}
				};
			}.start();
		}
	}

	/**
	 * Resets every tab label to black and hides every count, then colours the chosen label orange
	 * and shows only its count.
	 */
	protected void setImageView(TextView t, TextView num) {
		tx_all.setTextColor(context.getResources().getColor(R.color.black));
		tx_evalu.setTextColor(context.getResources().getColor(R.color.black));
		tx_non.setTextColor(context.getResources().getColor(R.color.black));
		tx_refund.setTextColor(context.getResources().getColor(R.color.black));
		tx_unpaid.setTextColor(context.getResources().getColor(R.color.black));
		tx_all_num.setVisibility(View.GONE);
		tx_evalu_num.setVisibility(View.GONE);
		tx_non_num.setVisibility(View.GONE);
		tx_refund_num.setVisibility(View.GONE);
		tx_unpaid_num.setVisibility(View.GONE);
		t.setTextColor(context.getResources().getColor(R.color.orange));
		num.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; when this follows onCreateView's own load, isGO drops this
		// request if that load is still running.
		if (CheckHttpTool.isOpenNetwork(context)) {
			lin_nonet.setVisibility(View.GONE);
			addView();
		} else {
			lin_nonet.setVisibility(View.VISIBLE);
		}
	}
}
