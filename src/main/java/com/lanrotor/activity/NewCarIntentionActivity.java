/*
 * Collects a car-buying intention and submits it to the server. On start it fetches the options
 * for level, focus, origin and colour in the background, and the handler fills four lists shown in
 * grids. Each list is padded to a multiple of four. The confirm button joins the chosen ids of
 * each list into comma-separated strings and checks the required fields in a fixed order. Only
 * then does it post the form. Both network threads store the raw reply in the shared field result
 * and signal the handler with a code: 0 for options loaded, 1 for submit answered, 2 for any
 * exception.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.NewCarQueryAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyGridView;
import com.lanrotor.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购车意向界面
 */
public class NewCarIntentionActivity extends BaseActivity
{
	private MyProgressDialog mDialog;// 加载数据界面的对话框
	private InputMethodManager imm;// 管理软键盘显示隐藏
	/**
	 * Each adapter wraps one list built in onCreate; the handler later appends items to that same
	 * list object and only then attaches the adapter to its grid.
	 */
	private NewCarQueryAdapter adapter_level;
	private NewCarQueryAdapter adapter_origin;
	private NewCarQueryAdapter adapter_focus;
	private NewCarQueryAdapter adapter_color;
	private List<FourBaoCarPerson> list_level;// 级别列表
	private List<FourBaoCarPerson> list_origin;// 产地列表
	private List<FourBaoCarPerson> list_focus;// 关注点列表
	private List<FourBaoCarPerson> list_color;// 颜色列表
	private MyGridView gv_level;
	private MyGridView gv_origin;
	private MyGridView gv_focus;
	private MyGridView gv_color;
	private EditText ed_budget;
	private EditText ed_add;
	private EditText ed_use;
	private EditText ed_mark;
	private TextView tv_buytime;
	private LinearLayout ll_payment1;
	private LinearLayout ll_payment2;
	private LinearLayout ll_payment3;
	private ImageView iv_payment1;
	private ImageView iv_payment2;
	private ImageView iv_payment3;
	/**
	 * Written by a background thread just before it sends a message, and read by the handler when
	 * that message arrives on the main thread.
	 */
	private String result;// 接收返回的值
	/**
	 * Holds one of the three payment labels set by the payment rows; it stays "" until one is
	 * tapped, which blocks submission.
	 */
	private String payment = "";
	/**
	 * These four hold comma-joined ids of the chosen grid items; the confirm handler rebuilds them
	 * on every tap before validating.
	 */
	private String level = "";
	private String focus = "";
	private String origin = "";
	private String color = "";
	private long min = 0;// 可选的最小日期
	/**
	 * Never assigned in this class, so the date dialog always receives 0 here.
	 */
	private long max = 0;// 可选的最大日期
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_newcar_intention);
		mDialog = MyProgressDialog.createDialog(this);
		list_level = new ArrayList<FourBaoCarPerson>();
		list_origin = new ArrayList<FourBaoCarPerson>();
		list_focus = new ArrayList<FourBaoCarPerson>();
		list_color = new ArrayList<FourBaoCarPerson>();
		// The adapters are built before any data exists, with empty lists that the handler fills
		// once the options arrive.
		adapter_level = new NewCarQueryAdapter(this, list_level, 1);
		adapter_origin = new NewCarQueryAdapter(this, list_origin, 1);
		adapter_focus = new NewCarQueryAdapter(this, list_focus, 1);
		adapter_color = new NewCarQueryAdapter(this, list_color, 1);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// init must run before addView, because the handler's case 0 calls setAdapter on the grid
		// fields that init looks up.
		init();
		addView();
	}
	
	/**
	 * 初始化控件及事件监听
	 */
	@SuppressLint("SimpleDateFormat")
	private void init()
	{
		/*获取当前日期(String类型)*/
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Date curDate=new Date(System.currentTimeMillis());//获取当前时间 
		String str=formatter.format(curDate);
		// Formatting the current time as yyyy-MM-dd and converting that string back drops the time
		// of day, so the earliest pickable date is today's date rather than the current moment.
		min = Long.parseLong(Utils.parseDateStringToLong(str));// 获取当前日期并转换成毫秒
		/*后退*/
		this.findViewById(R.id.newcar_intention_back).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (!Utils.isFastDoubleClick()) {//防止快速点击
					finish();
				}
			}
		});
		/*级别*/
		gv_level = (MyGridView) this.findViewById(R.id.newcar_intention_level);
		/*产地*/
		gv_origin = (MyGridView) this.findViewById(R.id.newcar_intention_origin);
		/*关注点*/
		gv_focus = (MyGridView) this.findViewById(R.id.newcar_intention_focus);
		/*颜色*/
		gv_color = (MyGridView) this.findViewById(R.id.newcar_intention_color);
		/*购车预算*/
		ed_budget = (EditText) this.findViewById(R.id.newcar_intention_budget);
		/*提车地点*/
		ed_add = (EditText) this.findViewById(R.id.newcar_intention_add);
		/*购车用途*/
		ed_use = (EditText) this.findViewById(R.id.newcar_intention_use);
		/*备注*/
		ed_mark = (EditText) this.findViewById(R.id.newcar_intention_mark);
		/*购车期望时间*/
		tv_buytime = (TextView) this.findViewById(R.id.newcar_intention_buytime);
		/**
		 * 以下均为付款方式
		 */
		ll_payment1 = (LinearLayout) this.findViewById(R.id.newcar_intention_payment1);
		ll_payment2 = (LinearLayout) this.findViewById(R.id.newcar_intention_payment2);
		ll_payment3 = (LinearLayout) this.findViewById(R.id.newcar_intention_payment3);
		iv_payment1 = (ImageView) this.findViewById(R.id.newcar_intention_img1);
		iv_payment2 = (ImageView) this.findViewById(R.id.newcar_intention_img2);
		iv_payment3 = (ImageView) this.findViewById(R.id.newcar_intention_img3);
		/**
		 * 以下均为按钮/EditText监听事件
		 */
		// 购车期望时间选择
		tv_buytime.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (!Utils.isFastDoubleClick()) {//防止快速点击
					if (imm != null)//点击前隐藏键盘
					{
						imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
					}
					// The chosen date is written into tv_buytime, and the confirm handler checks
					// that text is not empty.
					Utils.showBirthdayDataTimeDialog(NewCarIntentionActivity.this, tv_buytime, min, max);
				}
			}
		});
		// 付款方式(贷款)
		ll_payment1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				// The three payment rows act as a single-choice group: each tap marks its own
				// image as chosen, clears the other two and overwrites payment.
				iv_payment1.setImageResource(R.drawable.baoxian_chose_yes);
				iv_payment2.setImageResource(R.drawable.baoxian_chose_no);
				iv_payment3.setImageResource(R.drawable.baoxian_chose_no);
				payment = "贷款";
			}
		});
		// 付款方式(现付)
		ll_payment2.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				iv_payment2.setImageResource(R.drawable.baoxian_chose_yes);
				iv_payment1.setImageResource(R.drawable.baoxian_chose_no);
				iv_payment3.setImageResource(R.drawable.baoxian_chose_no);
				payment = "现付";
			}
		});
		// 付款方式(租车)
		ll_payment3.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				iv_payment3.setImageResource(R.drawable.baoxian_chose_yes);
				iv_payment2.setImageResource(R.drawable.baoxian_chose_no);
				iv_payment1.setImageResource(R.drawable.baoxian_chose_no);
				payment = "租车";
			}
		});
		// 级别
		gv_level.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				// Filler items added for padding have an empty id, so taps on those blank cells
				// are ignored.
				if (!"".equals(list_level.get(position).getId()))
				{
					// The adapter records the tapped position; the confirm handler later treats an
					// item as chosen when its getTitle() returns "1".
					adapter_level.setSeclection(position);
					adapter_level.notifyDataSetChanged();
				}
			}
		});
		// 产地
		gv_origin.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				if (!"".equals(list_origin.get(position).getId()))
				{
					adapter_origin.setSeclection(position);
					adapter_origin.notifyDataSetChanged();
				}
			}
		});
		// 关注点
		gv_focus.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				if (!"".equals(list_focus.get(position).getId()))
				{
					adapter_focus.setSeclection(position);
					adapter_focus.notifyDataSetChanged();
				}
			}
		});
		// 颜色
		gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				if (imm != null)// 隐藏键盘
				{
					imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				}
				if (!"".equals(list_color.get(position).getId()))
				{
					adapter_color.setSeclection(position);
					adapter_color.notifyDataSetChanged();
				}
			}
		});
		// 确定
		this.findViewById(R.id.newcar_intention_query).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (!Utils.isFastDoubleClick()) {//防止快速点击
					if (imm != null)// 隐藏键盘
					{
						imm.hideSoftInputFromWindow(NewCarIntentionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
					}
					// Reset before rebuilding so that repeated taps do not append to the previous
					// result. For example, chosen items with ids 3 and 7 give "3,7": the first id
					// is taken as is, and each later one is added after a comma.
					level = "";// 重置级别Id
					for (int i = 0; i < list_level.size(); i++)
					{
						if (list_level.get(i).getTitle().equals("1"))
						{
							if ("".equals(level))
							{
								level = list_level.get(i).getId();
							}else
							{
								level = level + "," + list_level.get(i).getId();
							}
						}
					}
					focus = "";// 重置关注Id
					for (int i = 0; i < list_focus.size(); i++)
					{
						if (list_focus.get(i).getTitle().equals("1"))
						{
							if ("".equals(focus))
							{
								focus = list_focus.get(i).getId();
							}else
							{
								focus = focus + "," + list_focus.get(i).getId();
							}
						}
					}
					origin = "";// 重置产地Id
					for (int i = 0; i < list_origin.size(); i++)
					{
						if (list_origin.get(i).getTitle().equals("1"))
						{
							if ("".equals(origin))
							{
								origin = list_origin.get(i).getId();
							}else
							{
								origin = origin + "," + list_origin.get(i).getId();
							}
						}
					}
					color = "";// 重置颜色Id
					for (int i = 0; i < list_color.size(); i++)
					{
						if (list_color.get(i).getTitle().equals("1"))
						{
							if ("".equals(color))
							{
								color = list_color.get(i).getId();
							}else
							{
								color = color + "," + list_color.get(i).getId();
							}
						}
					}
					// Checks run in a fixed order, and only the first failing field is reported
					// before returning. The remark field is never checked, so it may be left
					// empty.
					if (ed_budget.getText().length()==0)// 判断预算是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请输入购车预算", Toast.LENGTH_SHORT).show();
						return;
					}else if ("".equals(level))// 判断级别是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择级别", Toast.LENGTH_SHORT).show();
						return;
					}else if ("".equals(focus)) // 判断关注点是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择关注点", Toast.LENGTH_SHORT).show();
						return;
					}else if ("".equals(origin)) // 判断产地是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择产地", Toast.LENGTH_SHORT).show();
						return;
					}else if ("".equals(color))
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择颜色", Toast.LENGTH_SHORT).show();
						return;
					}else if (tv_buytime.getText().length()==0)// 判断购车时间是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择购车期望时间", Toast.LENGTH_SHORT).show();
						return;
					}else if (ed_add.getText().length()==0)// 判断提车地址是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请输入提车地点", Toast.LENGTH_SHORT).show();
						return;
					}else if ("".equals(payment))// 判断支付方式是否为空
					{
						Toast.makeText(NewCarIntentionActivity.this, "请选择付款方式", Toast.LENGTH_SHORT).show();
						return;
					}else if (ed_use.getText().length() == 0) // 判断购车用途
					{
						Toast.makeText(NewCarIntentionActivity.this, "请输入购车用途", Toast.LENGTH_SHORT).show();
						return;
					}else // 调用提交方法
					{
						// Reached only when every required field is filled, so getSubmit always
						// sends non-empty level, focus, origin, color and payment values.
						getSubmit();
					}
				}
			}
		});
	}
	
	/**
	 * 获取联网数据的方法
	 */
	private void addView()
	{
		// The progress dialog shown here is dismissed by the handler in every case: 0 after
		// parsing, or 2 on error.
		if (mDialog != null)
		{
			mDialog.show();
		}
		// Runs on a separate thread to keep the network call off the main thread. Views are not
		// touched here; the handler does that work when it receives message 0.
		new Thread(){
			
			@Override
			public void run()
			{
				JSONObject object = new JSONObject();
				try
				{
					object.put("method", "ycmBuyCarIntention");
					result = YouchemeNewHttpTools.HttpPostNewCarData(object.toString());
					Log.i("hou", "购车意向:"+ result);
					// Sent only after result is set, so the handler never parses a stale or
					// missing reply for this request.
					handler.sendEmptyMessage(0);
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any failure, including a failed HTTP call, is turned into message 2, which
					// shows a generic network-error toast.
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	/**
	 * 提交接口
	 */
	private void getSubmit()
	{
		if (mDialog != null)
		{
			mDialog.show();
		}
		new Thread(){

			@Override
			public void run()
			{
				JSONObject object = new JSONObject();
				try
				{
					object.put("method", "ycmAddBuyCarIntentionInfo");
					// The encoded uid has every "=" replaced by "$$$" before it is sent.
					object.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					// Several values are the widgets' text objects rather than copied strings, and
					// they are read on this background thread at send time.
					object.put("budget", ed_budget.getText());
					object.put("level", level);
					object.put("focus", focus);
					object.put("origin", origin);
					object.put("purpose", ed_use.getText());
					object.put("buytime", tv_buytime.getText());
					object.put("address", ed_add.getText());
					object.put("payment", payment);
					object.put("appearance_color", color);
					object.put("meta", ed_mark.getText());
					result = YouchemeNewHttpTools.HttpPostNewCarData(object.toString());
					Log.i("hou", "购车意向提交:"+ result);
					// Message 1 tells the handler to read result as the answer to this submit
					// rather than as option data.
					handler.sendEmptyMessage(1);
				} catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	/**
	 * 显示dialog
	 */
	private void showDialog()
	{
		// Reuses a shared confirm-dialog layout and replaces its text with a message that the
		// submission was received.
		View view = LayoutInflater.from(NewCarIntentionActivity.this).inflate(R.layout.item_dialog_newcar_modeldetial_call, null);
		TextView tv_text = (TextView) view.findViewById(R.id.item_dialog_newcar_modeldetial_text);
		TextView tv_cancel = (TextView) view.findViewById(R.id.item_dialog_newcar_modeldetial_cancel);
		TextView tv_commit = (TextView) view.findViewById(R.id.item_dialog_newcar_modeldetial_commit);
		tv_text.setText("您的购车意向已经提交，若有符合条件的车辆会有专人与您取得联系");
		// Only the confirm button remains, so the single action path closes both the dialog and
		// the screen.
		tv_cancel.setVisibility(View.GONE);
		// 创建对话框
		final Dialog dialog = new AlertDialog.Builder(NewCarIntentionActivity.this).create();
		AlertDialog dig = (AlertDialog) dialog;
		// After show(), the builder's content is replaced by the inflated layout, so this EditText
		// does not stay visible in the final dialog.
		dig.setView(new EditText(NewCarIntentionActivity.this));
		dig.show();
		dig.getWindow().setContentView(view);// view是自定义的对话框界面
		// Tapping outside closes only the dialog; the activity is finished only through the
		// confirm button.
		dialog.setCanceledOnTouchOutside(true);// 点击范围外就取消
		tv_commit.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				if (!Utils.isFastDoubleClick()) {//防止快速点击
					dialog.dismiss();
					finish();
				}
			}
		});
	} 
	
	/**
	 * Handler类
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				try
				{
					// Any JSONException, such as a missing key or a null or malformed result, is
					// only printed; the grids stay empty, but the progress dialog is still
					// dismissed below.
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status")))// 判断成功返回
					{
						// The data member is itself a JSON string, so it is parsed a second time
						// to reach the four option arrays.
						JSONObject jsonObject =  new JSONObject(object.getString("data"));
						JSONArray level_ary = new JSONArray(jsonObject.getString("level"));
						for (int i = 0; i < level_ary.length(); i++)
						{
							JSONObject level_item = (JSONObject) level_ary.get(i);
							// Items are appended without first clearing the list, which relies on
							// this message arriving once per screen, from the single addView call
							// in onCreate.
							list_level.add(new FourBaoCarPerson("0", level_item.getString("id"), level_item.getString("name"), "", "", "",false));
						}
						// 补齐空项，使每行4个
						if (list_level.size()%4 != 0)
						{
							// The bound list.size()%4 is re-evaluated as items are added, which
							// always brings the size up to a multiple of four. For example, with 5
							// items the bound is 1 and a blank is added; at 6 the bound is 2 and
							// another is added; at 7 the bound is 3 and one more is added; at 8
							// the bound is 0 and the loop stops.
							for (int i = 0; i < list_level.size()%4; i++)
							{
								list_level.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						// Attaching the adapter only after the list is complete lets the grid draw
						// the whole padded list in one pass.
						gv_level.setAdapter(adapter_level);
						JSONArray focus =  new JSONArray(jsonObject.getString("focus"));
						for (int i = 0; i < focus.length(); i++)
						{
							JSONObject focus_item = (JSONObject) focus.get(i);
							list_focus.add(new FourBaoCarPerson("0", focus_item.getString("id"), focus_item.getString("name"), "", "", "",false));
						}
						if (list_focus.size()%4 != 0)
						{
							for (int i = 0; i < list_focus.size()%4; i++)
							{
								list_focus.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						gv_focus.setAdapter(adapter_focus);
						JSONArray origin =  new JSONArray(jsonObject.getString("origin"));
						for (int i = 0; i < origin.length(); i++)
						{
							JSONObject origin_item = (JSONObject) origin.get(i);
							list_origin.add(new FourBaoCarPerson("0", origin_item.getString("id"), origin_item.getString("name"), "", "", "",false));
						}
						if (list_origin.size()%4 != 0)
						{
							for (int i = 0; i < list_origin.size()%4; i++)
							{
								list_origin.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						gv_origin.setAdapter(adapter_origin);
						// The colour options come from the appearance_color key, the same name the
						// submit request uses when sending the chosen colour ids back.
						JSONArray color =  new JSONArray(jsonObject.getString("appearance_color"));
						for (int i = 0; i < color.length(); i++)
						{
							JSONObject color_item = (JSONObject) color.get(i);
							list_color.add(new FourBaoCarPerson("0", color_item.getString("id"), color_item.getString("name"), "", "", "",false));
						}
						if (list_color.size()%4 != 0)
						{
							for (int i = 0; i < list_color.size()%4; i++)
							{
								list_color.add(new FourBaoCarPerson("", "", "", "", "", "", false));
							}
						}
						gv_color.setAdapter(adapter_color);
					}else
					{
						// On failure, the data member holds a message that is shown to the user as
						// is.
						Toast.makeText(NewCarIntentionActivity.this, object.getString("data"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (mDialog != null)
				{
					mDialog.dismiss();
				}
				break;
			case 1:
				try
				{
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status")))// 判断成功返回
					{
						// Success shows the confirmation dialog; the form stays open until its
						// confirm button finishes the activity.
						showDialog();
					}else
					{
						Toast.makeText(NewCarIntentionActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (mDialog != null)
				{
					mDialog.dismiss();
				}
				break;
			case 2:
				if (mDialog != null)
				{
					mDialog.dismiss();
				}
				// Shared by both requests, so a failed options load and a failed submit show the
				// same toast.
				Toast.makeText(NewCarIntentionActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
