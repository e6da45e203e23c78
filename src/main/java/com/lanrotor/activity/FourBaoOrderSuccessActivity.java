/*
 * Shows the screen that follows a successful booking and fetches the coupons that come with it.
 * onCreate reads the order id, wires the back, call and pay buttons, then starts a background
 * request for the coupon data. The worker thread stores the raw response in result and posts
 * message 0. The handler then parses that response on the UI thread, adds each coupon to list, and
 * attaches an adapter that shows one coupon string per grid cell. Pay records the pay type and
 * order id on the application object and sends a WeChat authorization request.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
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

/**
 * @describe 预约成功页
 */
public class FourBaoOrderSuccessActivity extends BaseActivity {
	private LinearLayout ll_call;
	private ImageButton ib_back;
	private GridView gridView;
	private String result;
	private List<FourBaoCasePerson> list;
	private String order_id;
	private MyProgressDialog mdDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fourbao_order_success);
		// The extras must carry "order_id". The id is encrypted for the data request here and
		// saved as the application's oid later, before WeChat authorization.
		order_id = this.getIntent().getExtras().getString("order_id");
		// The list must exist before addView starts the worker, because the handler appends to it
		// when the response arrives.
		list = new ArrayList<FourBaoCasePerson>();
		init();
		addView();
	}
	
	private void init() {
		ib_back = (ImageButton) this.findViewById(R.id.fourbao_order_success_back);
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//快速点击
				if (Utils.isFastDoubleClick()) {
					return;
				}
				finish(); 
			}
		});
		
		gridView = (GridView) this.findViewById(R.id.fourbao_order_success_grid);
		ll_call = (LinearLayout) this.findViewById(R.id.fourbao_order_success_call);
		ll_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call at once rather than opening the dialer, which
				// Android only allows with the CALL_PHONE permission.
				Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));  
				startActivity(myIntentDial);

			}
		});
		
		findViewById(R.id.fourbao_order_success_pay).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//快速点击
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// Set before loginWeiXin, so the pay type is already in place when the
				// authorization request leaves the app.
				YouCheMeApplication.paytype = "4";
				loginWeiXin();
			}
		});
	}
	
	
	private void addView(){
		//加载取消对话框
		if (mdDialog != null) {
			mdDialog.show();
		}


		new  Thread(){
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("method", "ycmOrderSuccessData");
					// Each id is DESede-encoded and every "=" in the result is replaced by "$$$".
					// For example, "ab==" becomes "ab$$$$$$".
					object.put("uid", DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
					object.put("oid", DESedeCoder.encode(order_id).replace("=", "$$$"));
					// result is a field shared with the handler, so message 0 is sent only after
					// it is assigned. If encoding or the post throws, no message is sent and the
					// handler never runs.
					result = YouchemeFourSHttpTools.HttpPostData(object.toString());
					Log.i("hou", "成功预约:"+result);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The response is expected to look like {"status":..., "data":...}. On any
					// status other than "success", data is shown as toast text. A JSONException
					// skips straight to dismissing the dialog.
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if ("success".equals(status)) {
						JSONObject jsonObject = new JSONObject(object.getString("data"));
						JSONArray array = new JSONArray(jsonObject.getString("coupon"));
						
						for (int j = 0; j < array.length(); j++) {
							// Each element of the "coupon" array, as a string, becomes the name of
							// one grid entry; the entry's other constructor fields are fixed.
							list.add(new FourBaoCasePerson("0", "", "", "",array.get(j).toString()));
						}
						gridView.setAdapter(new MyAdapter(FourBaoOrderSuccessActivity.this));
					}else {
						Toast.makeText(FourBaoOrderSuccessActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				//取消加载对话框
				if (mdDialog != null) {
					mdDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Reads the activity's list directly, so getCount reflects whatever the handler appended.
	 * getItem and getItemId just return the position.
	 */
	class MyAdapter extends BaseAdapter{
		
		private Context context;
		
		MyAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemView item;
			// Rows are recycled through a holder kept as the view's tag, so inflation and the
			// lookup of the text view happen only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_case, null);
				item = new GridItemView();
				item.name = (TextView) convertView.findViewById(R.id.fourbao_case_item_tips);
				convertView.setTag(item);
			}else {
				item = (GridItemView) convertView.getTag();
			}
			
		    // Hidden on every call, whether the row is new or recycled, so only the tips text is
		    // visible.
		    convertView.findViewById(R.id.fourbao_case_item_name).setVisibility(View.GONE);
			item.name.setText(list.get(position).getName());
			
			return convertView;
		}
		
	}

	class GridItemView{
		TextView name;
	}
	
	private IWXAPI api;
	/**
	 * 授权微信
	 */
	private void loginWeiXin(){
		// Stores the "pay" mode and the order id in static application fields before the request
		// is sent.
		YouCheMeApplication.weixintype = "pay";
		YouCheMeApplication.oid = order_id;
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The SendAuth request asks for the snsapi_userinfo scope; the answer comes back
		// asynchronously through the WeChat SDK, not to this method.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}
	
}
