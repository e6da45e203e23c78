/*
 * Shows the coupon codes of one fuel order. onCreate binds the views and then calls addView, which
 * shows the progress dialog and starts a worker thread. The worker posts the encoded order id,
 * stores the reply in result and sends message 0. The handler parses result on the main thread and
 * adds one QuanMaPerson per entry of data.number to list. It then attaches a new adapter, sets the
 * title from good_name and dismisses the dialog. The order id must arrive as the "oid" extra
 * before initView runs.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasQuanMaAdapter;
import com.lanrotor.bean.QuanMaPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasQuanMaActivity extends BaseActivity implements OnClickListener {
	private ListView lv_quanma;
	private GasQuanMaAdapter adapter;
	private List<QuanMaPerson> list;
	private String result;
	private MyProgressDialog mDialog;

	private String oid;

	private TextView tv_title;
	private ImageButton iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gasquanma);

		initView();
		initListener();
		addView();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						JSONObject object = new JSONObject(jsonObject.getString("data"));
						
						JSONArray number = new JSONArray(object.getString("number"));
						for (int i = 0 ;i < number.length(); i++) {
							JSONObject item_number = (JSONObject) number.get(i);
							// Each entry needs the keys number, status, create_time and qr. A
							// missing key throws JSONException, which leaves the entries added so
							// far in list but sets no adapter, because setAdapter comes after the
							// loop.
							list.add(new QuanMaPerson(item_number.getString("number"), item_number.getString("status"), 
									item_number.getString("create_time"), item_number.getString("qr")));
						}
						adapter = new GasQuanMaAdapter(GasQuanMaActivity.this, list);
						lv_quanma.setAdapter(adapter);
						tv_title.setText(object.getString("good_name"));
						Utils.setListViewHeightBasedOnChildren(lv_quanma);
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						 Toast.makeText(GasQuanMaActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both branches and after a JSONException, so the dialog closes
				// whichever way parsing went.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		// getExtras() must not be null here. The id is read before any request starts because
		// addView encodes it.
		oid = getIntent().getExtras().getString("oid");
		mDialog = YouCheMeApplication.getMyProgressDialog(this);
		list = new ArrayList<QuanMaPerson>();
		iv_back = (ImageButton) findViewById(R.id.gasquanma_back);
		tv_title = (TextView) findViewById(R.id.quanma_title);
		lv_quanma = (ListView) findViewById(R.id.gasorder_quanmalist);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gasquanma_back:
			if(!Utils.isFastDoubleClick()){
			finish(); 
			}
			break;
		}
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					 json.put("method", "ycmGetOilOrderNumber"); //接口名称
					 // The id is encoded, and every '=' in the result is replaced by "$$$" before
					 // it is sent.
					 json.put("oid", DESedeCoder.encode(oid).replace("=", "$$$")); //加油订单id
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = YouchemeNewHttpTools.HttpPostData(json.toString());//获取加油券码
				Log.d("hou", "加油订单券码：" + result);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
}
