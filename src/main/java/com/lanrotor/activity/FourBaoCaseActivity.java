/*
 * Shows a 4S maintenance plan for one car and lets the user adjust the oil and filter before
 * ordering. init reads the car data from the intent extras and wires the buttons, and addView
 * posts a setCarInfo request on a worker thread whose reply reaches handler as message 0. That
 * message fills four lists backing the parts ListView, the grid of items in good condition and the
 * oil and filter choosers. Message 2 opens choseDialog, where a pick writes oil_id or filter_id.
 * The submit button sends those ids with plan_id as setPlanOrder, and message 1 then opens
 * FourBaoShopActivity with the returned order.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.FourBaoCaseAdapter;
import com.lanrotor.bean.FourBaoCasePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeFourSHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 4s维保方案页面
 */
public class FourBaoCaseActivity extends BaseActivity{

	/**
	 * Created once in onCreate, shown by every addView call and dismissed once message 0 is
	 * handled or the request throws.
	 */
	private MyProgressDialog mDialog;
	 
	/**
	 * Public static handle to the live instance: set in onCreate and cleared in onDestroy.
	 */
	public static FourBaoCaseActivity act = null;
	private ImageButton ib_back;
	private ImageView iv_change;
	private ImageView iv_free;
	private GridView gridView;
	private ListView listView;
	private ImageView iv_logo;
	private ImageView iv_plan;
	private TextView tv_carname;
	private TextView tv_length;
	private TextView tv_change;
	private TextView tv_plan;
	private TextView tv_price;
	private TextView tv_ycmprice;
	private ImageView iv_editlength;
	private EditText editText;
	private TextView tv_submit;
	
	private FourBaoCaseAdapter changeadapter;
	
	private List<FourBaoCasePerson> list;//机油列表
	private List<FourBaoCasePerson> list_f;//机滤列表
	private List<FourBaoCasePerson> list_change;//零件列表
	private List<FourBaoCasePerson> list_plan;//优质方案
	/**
	 * lastid is the position of the marked row in the open chooser, and the code treats 888 as "no
	 * row marked". listid is the list_change row whose tips a pick overwrites; it comes from
	 * message 2.
	 */
	private int lastid = 888 , listid = 0;

	private boolean isShow = false;//控制gridView显示布局是否显示
	
	/**
	 * These values are sent with each request. drive_km can be replaced through the mileage
	 * dialog, and carname is rebuilt from the server reply.
	 */
	private String car_id = "", buy_time = "", drive_km = "", carname = "";//从上个界面获取来的数据
	private String plan_id = "";//方案id
	private String oil_id = "";//机油
	private String filter_id = "";//机滤
	/**
	 * Keep the server's default ids so DialogAdapter can find and label the default row even after
	 * the user picks another.
	 */
	private String oldoil_id = "", oldfilter_id = "";//默认的机油机滤
	/**
	 * Names the open chooser: "oil_id" selects the oil list, and any other value selects the
	 * filter list.
	 */
	private String key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_case);
		
		act = this;
		
		mDialog = MyProgressDialog.createDialog(FourBaoCaseActivity.this);
		
		// init must run first, because addView uses gridView and the intent values that init sets.
		init();
		
		addView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points to this instance, so a newer instance's
		// reference is not wiped.
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	
	/*
	 * 赋值初始化操作
	 */
	private void init(){
		
		// If the extras bundle is missing, the exception is swallowed and the fields keep their
		// empty strings. A single missing key gives null instead, since Bundle.getString returns
		// null for absent keys.
		try {
			car_id = getIntent().getExtras().getString("car_id");
			buy_time = getIntent().getExtras().getString("buy_time");
			drive_km = getIntent().getExtras().getString("drive_km");
			carname = getIntent().getExtras().getString("carname");
		} catch (Exception e) {
		}
		// The lists are created once; each reload clears and refills these same objects, so the
		// adapters holding them stay attached.
		list = new ArrayList<FourBaoCasePerson>();
		list_f = new ArrayList<FourBaoCasePerson>();
		list_change = new ArrayList<FourBaoCasePerson>();
		list_plan = new ArrayList<FourBaoCasePerson>();
		
		ib_back = (ImageButton)findViewById(R.id.fourbao_case_back);
		ib_back.setOnClickListener(new OnClickListener(){//退出界面的点击监听
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					finish();
				}
			}
		});
		
		iv_logo = (ImageView)findViewById(R.id.fourbao_case_logo);//汽车厂家logo图
		iv_change = (ImageView)findViewById(R.id.fourbao_case_change);
		iv_free = (ImageView)findViewById(R.id.fourbao_case_free);
		iv_plan = (ImageView)findViewById(R.id.fourbao_case_well_img);
		tv_carname = (TextView)findViewById(R.id.fourbao_case_carname);//车型名称
		tv_length = (TextView)findViewById(R.id.fourbao_case_length);//行驶里程
		tv_change = (TextView)findViewById(R.id.fourbao_case_change_text);
		tv_plan = (TextView)findViewById(R.id.fourbao_case_well_text);
		tv_price = (TextView)findViewById(R.id.fourbao_case_oldprice);//旧价格
		tv_ycmprice = (TextView)findViewById(R.id.fourbao_case_ycmprice);//有车么价格
		
		listView = (ListView)findViewById(R.id.fourbao_case_listview);//零件布局列表
		gridView = (GridView)findViewById(R.id.fourbao_case_gridview);//状态良好项目
		
		// Shows the mileage from the intent before any server reply arrives.
		tv_length.setText(drive_km + "公里");
		iv_editlength = (ImageView)findViewById(R.id.fourbao_case_edit);
		findViewById(R.id.fourbao_case_edit_ll).setOnClickListener(new OnClickListener() {//编辑里程
			@Override
			public void onClick(View v) {
				// showDialog assigns editText at its end, so the check below sees the field of the
				// dialog just opened and can focus it and raise the keyboard.
				showDialog();
				
				if (editText != null) {
					editText.setFocusable(true);  
					editText.setFocusableInTouchMode(true);  
					editText.requestFocus();
					
					InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		            inputManager.showSoftInput(editText, 0); 
				}
			}
		});
		
		
		tv_submit = (TextView)findViewById(R.id.fourbao_case_submit);
		tv_submit.setOnClickListener(new OnClickListener(){//去保养
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// The request runs on a worker thread. Its reply is posted to handler as what
					// 1, so the UI work happens on the main thread; if the call throws, nothing is
					// posted and the user gets no feedback.
					new Thread(){
						public void run(){
							try {
								JSONObject json = new JSONObject();
    							json.put("method", "setPlanOrder");	
    							json.put("plan_id", plan_id);
    							// uid and car_id go through DESedeCoder.encode, then every '=' is
    							// replaced by "$$$". addView prepares its request the same way.
    							json.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
    							json.put("oil_id", oil_id);
    							json.put("filter_id", filter_id);
    							json.put("car_id",DESedeCoder.encode(car_id).replace("=", "$$$"));
    							
    				            // case 1 parses the reply carried by its own message.
    				            String reply = YouchemeFourSHttpTools.HttpPostData(json.toString());
    				            Log.i("hou", "去保养:" + reply);
    				            handler.sendMessage(handler.obtainMessage(1, reply));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});
		
		findViewById(R.id.fourbao_case_well_lin).setOnClickListener(new OnClickListener() {//优质方案布局点击监听
			@Override
			public void onClick(View v) {
				// Toggles the grid of good-condition items and flips the arrow icon to match.
				if (isShow) {
					isShow = false;
					gridView.setVisibility(View.GONE);
					iv_plan.setImageResource(R.drawable.arow_right);
				} else {
					isShow = true;
					iv_plan.setImageResource(R.drawable.arow_down);
					gridView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		iv_change.setOnClickListener(new OnClickListener() {//保养方案
			@Override
			public void onClick(View v) {
				// Each of the three image links opens RefundApplyActivity with a url and a title
				// extra naming the page.
				Intent intent = new Intent(FourBaoCaseActivity.this, RefundApplyActivity.class);
				intent.putExtra("url", "http://203.0.113.10/fourSMaintain/maintainItemPhone");
				intent.putExtra("title", "保养方案");
				startActivity(intent);
			}
		});
		
		iv_free.setOnClickListener(new OnClickListener() {//免费检测
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FourBaoCaseActivity.this, RefundApplyActivity.class);
				intent.putExtra("url", "http://203.0.113.10/fourSMaintain/freeTestPhone");
				intent.putExtra("title", "免费检测");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.fourbao_case_manual).setOnClickListener(new OnClickListener() {//保养手册
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FourBaoCaseActivity.this, RefundApplyActivity.class);
				intent.putExtra("url", "http://203.0.113.10/fourSMaintain/maintainManualPhone");
				intent.putExtra("title", "保养手册");
				startActivity(intent);
			}
		});
	}
	
	/*
	 * 修改里程
	 */
	private void showDialog(){

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_fourbao_case, null);
		// The custom layout is set on the window after show(), replacing the AlertDialog's own
		// content view.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		((AlertDialog) dialog).setView(new EditText(this));
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView btnOK = (TextView) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Appending "" turns the editable text into a String, so empty input is sent as an
				// empty drive_km. addView then reloads the whole plan, and the reply's defaults
				// replace the earlier oil and filter ids.
				drive_km = editText.getText() + "";
				tv_length.setText(drive_km + "公里");
				addView();
				dialog.dismiss();
			}
		});

		// Assigned after the listeners are set up; they read editText only when clicked.
		editText = (EditText) layout.findViewById(R.id.fourbao_case_length);
	}
	
	/*
	 * 选择机油机滤的弹框
	 */
	private void choseDialog(){
		// Reset before the adapter binds, so lastid is set only by the default row that getView
		// finds or by a later click.
		lastid = 888;
		View view = LayoutInflater.from(FourBaoCaseActivity.this).inflate(R.layout.activity_fourbao_chose, null);
		TextView title = (TextView) view.findViewById(R.id.fourbao_chose_title);
		ListView mView = (ListView) view.findViewById(R.id.fourbao_chose_listview);
		try {
			if(key.equals("oil_id")){
				title.setText("机油选择");
				mView.setAdapter(new DialogAdapter(FourBaoCaseActivity.this, list));
			}else{
				title.setText("机滤选择");
				mView.setAdapter(new DialogAdapter(FourBaoCaseActivity.this, list_f));
			}
			// Any failure while filling the list is swallowed, and the dialog still opens.
			Utils.setListViewHeightBasedOnChildren(mView);
		} catch (Exception e) {
			
		}
		
		Button btn = (Button) view.findViewById(R.id.fourbao_chose_sure);
		final Dialog dialog = new AlertDialog.Builder(FourBaoCaseActivity.this).create();
		((AlertDialog) dialog).setView(new EditText(FourBaoCaseActivity.this));
		dialog.show();
		dialog.getWindow().setContentView(view);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Refreshes the parts list so it shows the name that a row click wrote into
				// list_change.
				changeadapter.notifyDataSetChanged();;
				if(lastid == 888){
					// No row marked: the current choice stays.
				}else if(key.equals("oil_id")){
					// The confirm button takes the row at lastid as the choice, marked by getView
					// (the default) or a click.
					oil_id = list.get(lastid).getKey();
				}else{
					filter_id = list_f.get(lastid).getKey();
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Reloads the plan for the current car_id, buy_time and drive_km. The lists are cleared and
	 * both adapters notified first, so stale rows vanish while the progress dialog waits for the
	 * reply.
	 */
	private void addView(){
		
		if (mDialog != null) {
			mDialog.show();
		}
		
		list.clear();
		list_change.clear();
		list_f.clear();
		list_plan.clear();
		if (changeadapter != null) {
			changeadapter.notifyDataSetChanged();
		}
		if (gridView.getAdapter() != null) {
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
		
		new Thread(){//服务器读取方案数据
    		public void run(){
    			try {
    				JSONObject json = new JSONObject();
    				json.put("method", "setCarInfo");
    				json.put("car_id", DESedeCoder.encode(car_id).replace("=", "$$$"));
    				json.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
    				json.put("buy_time", buy_time);
    				json.put("drive_km", drive_km);
    				String reply = YouchemeFourSHttpTools.HttpPostData(json.toString());
    				Log.i("hou", "保养方案:"+reply);
    				// what 0 routes the raw reply to the plan parser in handler.
    				handler.sendMessage(handler.obtainMessage(0, reply));
    			} catch (Exception e) {
    				e.printStackTrace();
    				// On failure no message is sent, so the progress dialog is dismissed here
    				// instead.
    				if (mDialog != null) {
    					mDialog.dismiss();
    				}
    			}
    		}
    	}.start();
	}
	
	/*
	 * 加载数据更新ui
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		/*
    		 * 加载数据更新ui
    		 */
    		case 0:
    			try {
					JSONObject json = new JSONObject((String) msg.obj);
					// Only a "success" status is parsed; any other status shows data as a toast.
					if("success".equals(json.getString("status"))){
						// data, carinfo, change_plan and excellent_plan are read with getString
						// and parsed again. In org.json this works whether the server nests them
						// as objects or sends them as JSON text.
						JSONObject objmsg = new JSONObject(json.getString("data"));
						plan_id = objmsg.getString("plan_id");
						
						JSONObject car_json = new JSONObject(objmsg.getString("carinfo"));//汽车信息
						JSONArray items = new JSONArray(objmsg.getString("change_plan"));//零件更换
						JSONArray plans = new JSONArray(objmsg.getString("excellent_plan"));//状态良好物件

						// Brand, series and model are joined with no separator.
						carname = car_json.getString("brand")+car_json.getString("series")+car_json.getString("model");
						YouCheMeApplication.initImageLoader(FourBaoCaseActivity.this).displayImage("http://203.0.113.10/" + car_json.getString("brand_pic"), iv_logo, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
						tv_carname.setText(carname);
						tv_change.setText("根据您的行驶轨迹，您的爱车有" + items.length() + "项零件需要保养");
						tv_plan.setText(plans.length() + "项状况良好");
						tv_price.setText(objmsg.getString("guide_price") + "元");
						// OR-ing keeps the paint's existing flags and adds the strike-through.
						tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//删除线效果
						tv_ycmprice.setText("有车么价：" + objmsg.getString("bulk_price") + "元");
						
						// An item whose is_select is "1" is changeable. Its "first" object holds
						// the default choice, which sets oldoil_id or oldfilter_id for the keys
						// "oil_id" or "filter". Its value array fills list when the key is
						// "oil_id" and list_f for any other key. For example, an "oil_id" item
						// with first id "12" and three values gives oil_id "12", three oil rows
						// and one row flagged "1" in list_change.
						for(int i=0; i<items.length(); i++){
							JSONObject pdata = (JSONObject)items.get(i);
							if (pdata.getString("is_select").equals("1")) {
								JSONObject first = new JSONObject(pdata.getString("first"));//默认机油机滤
								if (pdata.getString("key").equals("oil_id")) {
									oldoil_id = first.getString("id");
									oil_id = oldoil_id;
								}else if (pdata.getString("key").equals("filter")) {
									oldfilter_id = first.getString("id");
									filter_id = oldfilter_id;
								}
								list_change.add(new FourBaoCasePerson("1", first.getString("name"), pdata.getString("value"), pdata.getString("key"), pdata.getString("name")));
								JSONArray values = new JSONArray(pdata.getString("value"));
								for(int j=0; j<values.length(); j++){
									JSONObject jsonobject = (JSONObject)values.get(j);
									if (pdata.getString("key").equals("oil_id")) {
										list.add(new FourBaoCasePerson("", jsonobject.getString("price"), "", jsonobject.getString("id"),jsonobject.getString("name")));
									}else {
										list_f.add(new FourBaoCasePerson("", jsonobject.getString("price"), "", jsonobject.getString("id"),jsonobject.getString("name")));
									}
								}
							}else{
								// A non-selectable item is added flagged "0", carrying its tips
								// text in place of a default name.
								list_change.add(new FourBaoCasePerson("0",pdata.getString("tips"), pdata.getString("value"), pdata.getString("key"), pdata.getString("name")));
							}
						}
						
						for(int i=0; i<plans.length(); i++){
							JSONObject plan = (JSONObject)plans.get(i);
							list_plan.add(new FourBaoCasePerson("0", "", "", "", plan.getString("name")));
						}
						
						// The adapter receives handler; case 2 expects "key" and "listid" in the
						// message's data bundle.
						changeadapter = new FourBaoCaseAdapter(FourBaoCaseActivity.this, list_change, handler);
						listView.setAdapter(changeadapter);
						
						Utils.setListViewHeightBasedOnChildren(listView);
						gridView.setAdapter(new MyAdapter(FourBaoCaseActivity.this));
						
					}else{
						Toast.makeText(FourBaoCaseActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			// Dismissed after both a success and a failure status, and also when parsing
    			// throws a JSONException.
    			if (mDialog != null) {
					mDialog.dismiss();
				}
    			break;
    			/**
				 * 去保养结果 
				 */
    		case 1:
				try {
					JSONObject json1 = new JSONObject((String) msg.obj);
					// On success, the order_id from data goes to FourBaoShopActivity together with
					// this plan's plan_id and car_id.
					if(json1.getString("status").equals("success")){
						JSONObject json = new JSONObject(json1.getString("data"));
						Intent intent = new Intent();
						intent.setClass(FourBaoCaseActivity.this, FourBaoShopActivity.class);
						intent.putExtra("oid", json.getString("order_id"));
						intent.putExtra("plan_id", plan_id);
						intent.putExtra("car_id", car_id);
						startActivity(intent);
					}else{
						Toast.makeText(FourBaoCaseActivity.this, json1.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any failure, including a reply that cannot be parsed, shows the generic
					// submit-failed toast.
					Toast.makeText(FourBaoCaseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case 2:
				// Appending "" turns a missing key into the text "null", so the equals calls in
				// choseDialog never act on null.
				key = msg.getData().getString("key") + "";
				// getInt gives 0 when listid is absent, pointing at the first row of list_change.
				listid = msg.getData().getInt("listid");
				choseDialog();
				break;
    		}
    	}
    };
	
    /*
     * 适配器
     */
	class MyAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		
		MyAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return list_plan.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the list element.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemView item;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_case, null);
				item = new GridItemView();
				item.name = (TextView)convertView.findViewById(R.id.fourbao_case_item_name);
				convertView.setTag(item);
			}else{
				item = (GridItemView)convertView.getTag();
			}
			// The item layout's tips view is hidden on every bind, reused views included; only the
			// name is shown in the grid.
			convertView.findViewById(R.id.fourbao_case_item_tips).setVisibility(View.GONE);
			item.name.setText(list_plan.get(position).getName());
			return convertView;
		}
	}
	
	/*
	 * 展示项目
	 * */
	class GridItemView{
		TextView name;//项目名称
	}

	/*
	 * 机油机滤选择列表适配器
	 */
	class DialogAdapter extends BaseAdapter{
		/**
		 * Shadows the activity's list: inside this adapter, list is whichever list choseDialog
		 * passed in.
		 */
		private List<FourBaoCasePerson> list;
		private Context context;
		/**
		 * The currently marked check image, kept so it can be unmarked when another row is
		 * clicked. The default row sets it during getView.
		 */
		private ImageView image;
		
		public DialogAdapter(Context context, List<FourBaoCasePerson> list){
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the click listener below can mark this row's own image.
			final Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_chose, null);
				holder = new Holder();
				holder.img_chose = (ImageView) convertView.findViewById(R.id.fourbao_chose_item_chose);
				holder.tx_name = (TextView) convertView.findViewById(R.id.fourbao_chose_item_name);
				holder.tx_price = (TextView) convertView.findViewById(R.id.fourbao_chose_item_price);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			holder.tx_name.setText(list.get(position).getName());
			// The row matching the default oil or filter id is labelled "默认" instead of a price and
			// starts marked. It also becomes lastid, so confirming without a click keeps the default.
			if (list.get(position).getKey().equals(key.equals("oil_id") ? oldoil_id : oldfilter_id)) {
				lastid = position;
				image = holder.img_chose;
				holder.tx_price.setText("默认");
				holder.img_chose.setImageResource(R.drawable.baoxian_chose_yes);
			}else{
				holder.tx_price.setText("￥"+list.get(position).getTips());
				holder.img_chose.setImageResource(R.drawable.baoxian_chose_no);
			}
			
			convertView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only a different, already-marked row is unmarked; clicking the marked row
					// again just re-marks it.
					if (lastid!=888 && lastid != position) {
						if (image != null) {
							image.setImageResource(R.drawable.baoxian_chose_no);
						}
					}
					holder.img_chose.setImageResource(R.drawable.baoxian_chose_yes);
					image = holder.img_chose;
					lastid = position;
					// Writes the chosen name into the plan row at listid and takes its id as the
					// choice; the confirm button then refreshes that list.
					list_change.get(listid).setTips(list.get(position).getName());
					if (key.equals("oil_id")) {
						oil_id = list.get(position).getKey();
					} else {
						filter_id = list.get(position).getKey();
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holder for a chooser row, stored in the view tag so recycled rows reuse their looked-up
	 * views.
	 */
	class Holder{
		ImageView img_chose;//选中标记
		TextView tx_name, tx_price;//名称  价格
	}

}
