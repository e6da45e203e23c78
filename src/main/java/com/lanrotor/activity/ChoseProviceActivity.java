/*
 * Runs a three-level region picker in one activity. The province list is always present, and the
 * city and area pages are layouts shown over it as ViewID moves between 1, 2 and 3. Each fetch
 * (getProvice, getCity, getArea, getCityByName) increments request, runs the HTTP call on its own
 * thread and posts the reply through send, tagged with that request number and a what code from 0
 * to 3. The handler drops any reply whose number is no longer current, so going back or starting
 * another fetch discards earlier replies. cid and cname carry the chosen city from the city step
 * into getArea and finishChose.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：省份列表 -> 城市列表 -> （需要区县时）区县列表，选好后返回。
 * 返回的 Intent 带 "city"（名称）和 "id"（所选城市或区县的地区id）。
 * YouCheMeApplication.citytype 为 "addr"（收货地址）时要选到区县，返回的名称是“城市+区县”；
 * 其他用途选到城市为止。调用方可以用 "city" 传入当前已选的城市。
 */
public class ChoseProviceActivity extends BaseActivity {
	private ListView lv_provice; // 省份列表
	private ListView lv_city; // 城市列表
	private ListView lv_area; // 区县列表
	private LinearLayout lin_city; // 城市页面
	private LinearLayout lin_area; // 区县页面
	private TextView tx_local; // 定位城市
	private TextView tx_ready; // 已选城市
	private List<ProvicePerson> list_provice; // 省份数据
	private List<ProvicePerson> list_city; // 城市数据
	private List<ProvicePerson> list_area; // 区县数据
	private MyProgressDialog mDialog;
	private String readycity = ""; // 调用方传入的已选城市
	private String cid = ""; // 选中城市的id
	private String cname = ""; // 选中城市的名称
	private boolean needArea = false; // 是否要选到区县
	/**
	 * 当前显示的页面：1 省份，2 城市，3 区县。返回键每次退回一层。
	 */
	private int ViewID = 1;
	/**
	 * 每次请求加一，只处理最后一次请求的结果，返回上一层后迟到的结果不再显示。
	 */
	private int request = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylist_province);
		mDialog = MyProgressDialog.createDialog(this);
		// Only the exact string "addr" turns on the area step; any other value, including null,
		// stops at the city.
		needArea = "addr".equals(YouCheMeApplication.citytype);
		if (getIntent().getStringExtra("city") != null) {
			readycity = getIntent().getStringExtra("city");
		}
		init();
		getProvice();
	}

	private void init() {
		lv_provice = (ListView) findViewById(R.id.citylist_listview);
		lv_city = (ListView) findViewById(R.id.citylist_city_city);
		lv_area = (ListView) findViewById(R.id.citylist_city_area);
		lin_city = (LinearLayout) findViewById(R.id.citylist_lin_city);
		lin_area = (LinearLayout) findViewById(R.id.citylist_lin_area);
		findViewById(R.id.citylist_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							goBack();
						}
					}
				});
		// 头部：定位城市、已选城市
		View header = LayoutInflater.from(this).inflate(R.layout.citylist_city,
				null);
		tx_local = (TextView) header.findViewById(R.id.citylist_local);
		tx_ready = (TextView) header.findViewById(R.id.citylist_readycity);
		tx_local.setText(YouCheMeApplication.city);
		tx_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The located-city shortcut does nothing while the located city is still empty.
				if (!Utils.isFastDoubleClick()
						&& !YouCheMeApplication.city.equals("")) {
					getCityByName(YouCheMeApplication.city);
				}
			}
		});
		if (readycity.equals("")) { // 还没有选过城市
			tx_ready.setVisibility(View.GONE);
			header.findViewById(R.id.citylist_nochose).setVisibility(
					View.VISIBLE);
		} else {
			tx_ready.setText(readycity);
			tx_ready.setVisibility(View.VISIBLE);
			header.findViewById(R.id.citylist_nochose).setVisibility(View.GONE);
			tx_ready.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						getCityByName(readycity);
					}
				}
			});
		}
		// The header is added here, before the handler sets the province adapter, which also suits
		// older Android versions that reject headers added after setAdapter.
		lv_provice.addHeaderView(header);
		lin_city.setVisibility(View.GONE);
		lin_area.setVisibility(View.GONE);
		lv_provice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 头部不算在省份数据里
				int index = position - lv_provice.getHeaderViewsCount();
				// With one header, tapping the first province gives position 1 and index 0; a tap
				// on the header gives -1 and is ignored, as is any tap before the provinces have
				// loaded.
				if (list_provice == null || index < 0
						|| index >= list_provice.size()) {
					return;
				}
				getCity(list_provice.get(index).getLetter());
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// lv_city has no header, so position indexes list_city directly. The id and name
				// are kept in fields because the area request and its reply both need them.
				cid = list_city.get(position).getLetter();
				cname = list_city.get(position).getContent();
				if (needArea) {
					getArea();
				} else {
					finishChose(cname, cid);
				}
			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The returned name joins city and area with no separator, e.g. city A and area B
				// give "AB", while the id is the area's.
				finishChose(cname + list_area.get(position).getContent(),
						list_area.get(position).getLetter());
			}
		});
	}

	/**
	 * 返回上一层，在省份页面时关闭（不返回结果）
	 */
	private void goBack() {
		// Bumping request first makes any reply still in flight fail the handler's check, so a
		// late city or area list can't reopen a page that was just left.
		request++;
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (ViewID == 3) {
			ViewID = 2;
			lin_area.setVisibility(View.GONE);
			lin_city.setVisibility(View.VISIBLE);
		} else if (ViewID == 2) {
			ViewID = 1;
			lin_city.setVisibility(View.GONE);
		} else {
			// finish without setResult, so the caller receives RESULT_CANCELED and no extras.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 选好后返回名称和id
	 */
	private void finishChose(String name, String id) {
		Intent intent = new Intent();
		intent.putExtra("city", name);
		intent.putExtra("id", id);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 获取省份
	private void getProvice() {
		// The pre-increment gives this fetch a fresh number, which the handler compares with the
		// latest request when the reply arrives.
		final int req = ++request;
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				String res = YouCheMeHttpTools.GetProviceDataService();
				send(0, req, res);
			};
		}.start();
	}

	// 获取省份下的城市
	private void getCity(final String pid) {
		final int req = ++request;
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				String res = YouCheMeHttpTools.GetCityDataService(pid);
				send(1, req, res);
			};
		}.start();
	}

	// 获取城市下的区县
	private void getArea() {
		final int req = ++request;
		// cid and cname are copied before the thread starts, so the request uses the values as
		// they were at the time of the call.
		final String id = cid;
		final String name = cname;
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				String res = YouCheMeHttpTools.GetDistrictDataService(id, name);
				send(2, req, res);
			};
		}.start();
	}

	// 按名称查城市（定位城市、已选城市）
	private void getCityByName(final String name) {
		final int req = ++request;
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				String res = YouCheMeHttpTools.GetCittyIdByName(name);
				send(3, req, res);
			};
		}.start();
	}

	private void send(int what, int req, String res) {
		// arg1 carries the request number that the handler checks, and obj carries the raw reply
		// text.
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = req;
		msg.obj = res;
		handler.sendMessage(msg);
	}

	/**
	 * 读取地区列表：data 是 [{id, name}, ...]，或者是带 data 数组的对象
	 */
	private List<ProvicePerson> getList(JSONObject json) throws JSONException {
		// A data string that starts with "[" after trimming is read as the array itself; otherwise
		// it is read as an object whose own data field holds the array, e.g.
		// {"data":[{"id":"1","name":"A"}]}. The click listeners read each item's id back with
		// getLetter and its name with getContent.
		String data = json.getString("data");
		JSONArray array;
		if (data.trim().startsWith("[")) {
			array = new JSONArray(data);
		} else {
			array = new JSONArray(new JSONObject(data).getString("data"));
		}
		List<ProvicePerson> list = new ArrayList<ProvicePerson>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(new ProvicePerson(item.getString("id"), item
					.getString("name")));
		}
		return list;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 已经返回上一层或发出了新的请求，忽略旧结果
			if (msg.arg1 != request || isFinishing()) {
				return;
			}
			// The dialog is dismissed only for the current reply; a stale reply returns early and
			// leaves it to the newer request.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// A non-success status shows the server's data text and leaves the current page
				// and ViewID unchanged.
				if (!json.getString("status").equals("success")) {
					Toast.makeText(ChoseProviceActivity.this,
							json.getString("data"), Toast.LENGTH_SHORT).show();
					return;
				}
				switch (msg.what) {
				case 0: // 省份
					list_provice = getList(json);
					lv_provice.setAdapter(new CityAdapter(
							ChoseProviceActivity.this, list_provice));
					break;
				case 1: // 城市
					list_city = getList(json);
					lv_city.setAdapter(new CityAdapter(
							ChoseProviceActivity.this, list_city));
					lin_city.setVisibility(View.VISIBLE);
					// ViewID changes only once the city list has arrived, so back pressed while
					// loading still treats the screen as the province page.
					ViewID = 2;
					break;
				case 2: // 区县
					list_area = getList(json);
					if (list_area.size() == 0) { // 没有区县的城市直接返回城市
						finishChose(cname, cid);
						break;
					}
					lv_area.setAdapter(new CityAdapter(
							ChoseProviceActivity.this, list_area));
					// The city page is hidden rather than kept under the area page; goBack shows
					// it again when returning from level 3.
					lin_city.setVisibility(View.GONE);
					lin_area.setVisibility(View.VISIBLE);
					ViewID = 3;
					break;
				case 3: // 按名称查到的城市
					// Here data is a single object rather than a list. With needArea the lookup
					// chains straight into getArea, which takes a new request number.
					JSONObject item = new JSONObject(json.getString("data"));
					cid = item.getString("id");
					cname = item.getString("name");
					if (needArea) {
						getArea();
					} else {
						finishChose(cname, cid);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply leaves the page where it was, with the dialog already
				// dismissed above.
				Toast.makeText(ChoseProviceActivity.this, "获取城市数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 省份、城市、区县共用的列表，显示名称
	 */
	class CityAdapter extends BaseAdapter {
		private Context context;
		private List<ProvicePerson> list;

		/**
		 * The adapter keeps the caller's list reference; the handler always replaces the list
		 * field and the adapter together.
		 */
		public CityAdapter(Context context, List<ProvicePerson> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tx;
			// Only new rows are inflated; recycled rows carry their TextView in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chosecity, null);
				tx = (TextView) convertView.findViewById(R.id.citychose_city);
				convertView.setTag(tx);
			} else {
				tx = (TextView) convertView.getTag();
			}
			tx.setText(list.get(position).getContent());
			return convertView;
		}
	}
}
