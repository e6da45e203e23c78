/*
 * Fetches insurance quotes for one terminal id and lists the platforms that answered. addView
 * posts "insurance/compareQuoteInit" on a worker thread and signals the handler with 88. That
 * message turns the returned platform_codes into list entries, and runThread then starts one
 * "insurance/insuranceQuote" thread per entry. Each thread posts a message whose what is the
 * entry's index and whose obj is the response. The handler fills successful entries and appends
 * them to list_new, which the adapter displays; an "answer" status opens BaoAnswerActivity, and
 * its result re-sends the quote request with the answers attached.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.BaoxianTaocanAdapter;
import com.lanrotor.bean.BaoxianTaocanPerson;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoxianTaocanActivity extends BaseActivity {

	/**
	 * Created in init over list_new and given the handler, so rows show only platforms that
	 * already have a quote.
	 */
	private BaoxianTaocanAdapter adapter;
	/**
	 * Holds every platform code in server order; message what values are indexes into this list.
	 */
	private List<BaoxianTaocanPerson> list;
	/**
	 * Holds only successfully quoted entries, in the order responses arrived; click positions
	 * index this list, not list.
	 */
	private List<BaoxianTaocanPerson> list_new;
	private ListView mListView;
	private TextView tx_num;
	private Button tv_refresh;
	/**
	 * listid is the last index retried or clicked; zhuanid is the index returned from the answer
	 * screen.
	 */
	private int listid = 0, zhuanid = 0;
	/**
	 * num counts successful quotes for the header text; count counts handled quote responses and
	 * decides whether the refresh button replaces the list.
	 */
	private int num = 0, count = 0;
	/**
	 * result is written by the worker threads; message 88 parses it, so it must be set before that
	 * message is sent.
	 */
	private String result = "", content = "", id = "", q1 = "", q2 = "",  answer = "", package_no = "";
	private MyProgressDialog mDialog;
	/**
	 * Static handle to the live instance, cleared in onDestroy only while it still points at this
	 * instance.
	 */
	public static BaoxianTaocanActivity act = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoxian_taocan);
		mDialog = MyProgressDialog.createDialog(this);
		act = this;
		init();
	}
	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}
	private void init() {
		list = new ArrayList<BaoxianTaocanPerson>();
		list_new = new ArrayList<BaoxianTaocanPerson>();
		tx_num = (TextView) findViewById(R.id.baotao_num);
		mListView = (ListView) findViewById(R.id.baotao_listview);
		tv_refresh = (Button) findViewById(R.id.baotao_btn);
		
		try {
			// A missing extras bundle throws and is swallowed, leaving id empty; a missing "id"
			// key becomes the text "null" through concatenation.
			id =""+ getIntent().getExtras().getString("id");
		} catch (Exception e) {
		}
		adapter = new BaoxianTaocanAdapter(this, list_new, handler);
		mListView.setAdapter(adapter);
		findViewById(R.id.baotao_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Resets the counter and both lists so the new round is not mixed with the
					// previous one.
					count = 0;
					list.clear();
					list_new.clear();
					tv_refresh.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					addView();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every entry in list_new was set ready by the success branch, so the else branch
				// covers entries not yet quoted.
				if (list_new.get(position).isReady()) {
					// 已经抓到数据跳转到详情界面
					listid = position;
					Intent intent = new Intent(BaoxianTaocanActivity.this,
							BaoCompanyDetialActivity.class);
					intent.putExtra("id", BaoxianTaocanActivity.this.id);
					intent.putExtra("code", list_new.get(position).getCode());
					startActivity(intent);
				} else {
					Toast.makeText(BaoxianTaocanActivity.this, "正在请求服务器", Toast.LENGTH_SHORT).show();
				}
			}

		});
		addView();
		

	}
	/**
	 * The network call runs off the main thread; parsing is deferred to the handler through
	 * message 88 so views are touched on the main thread.
	 */
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {

			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal_uuid", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = BaoXianHttpTools.HttpPostData(
						"insurance/compareQuoteInit", json);
				handler.sendEmptyMessage(88);
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				// Re-requests the single entry whose index arrives in the message bundle under
				// "id".
				final int rid = msg.getData().getInt("id");
				listid = rid;
				new Thread() {

					@Override
					public void run() {
						JSONObject json = new JSONObject();
						try {
							json.put("platform_code",
									list.get(rid).getCode());
							json.put("terminal_uuid", id);
							String res = BaoXianHttpTools.HttpPostData(
									"insurance/insuranceQuote", json);
							result = res;
							handler.sendMessage(handler.obtainMessage(rid, res));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}.start();
				list.get(listid).setRepeat(false);
				// Undoes that entry's earlier count so its new response counts once, e.g. 3 codes
				// all answered gives count 3, the retry drops it to 2, and the reply brings it
				// back to 3.
				count--;
				adapter.notifyDataSetChanged();
			} else if (msg.what == 88) {
				try {
					JSONObject root = new JSONObject(result);
					if (root.getString("status").equals("success")) {
						JSONObject son = new JSONObject(root.getString("data"));
						JSONArray array = son.getJSONArray("platform_codes");
						for (int i = 0; i < array.length(); i++) {
							String code = (String) array.get(i);
							// Every code starts with empty fields and both flags false; the quote
							// response fills them in later.
							list.add(new BaoxianTaocanPerson("", code, "", "",
									"", "", "", "", false, false));
						}
						runThread();
					} else {
						Toast.makeText(BaoxianTaocanActivity.this,
								root.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With codes present, the dialog stays up until the first quote response dismisses
				// it.
				if (list.isEmpty() && mDialog != null) {
					mDialog.dismiss();
				}
			} else {
				try {
					// Counted before parsing, so failures, answers and unparsable replies all
					// count as handled.
					count++;
					// each quote thread passes its own response, so parallel requests don't overwrite each other
					JSONObject json = new JSONObject(msg.obj != null ? (String) msg.obj : result);
					if (json.getString("status").equals("success")) {
						JSONObject quoteData = new JSONObject(json.getString("data"));
						JSONObject quote = new JSONObject(quoteData.getString("quote"));
						num++;
						tx_num.setText("查询完毕，共有 " + num + "家保险公司报价");
						// msg.what is the list index the request thread was started with.
						list.get(msg.what).setReady(true);
						list.get(msg.what).setPic(quote.getString("logo_url"));
						list.get(msg.what).setOldprice(
								quote.getString("original_price"));
						list.get(msg.what).setPrice(quote.getString("sumPremium"));
						list.get(msg.what).setPricesy(
								quote.getString("sySumPremium"));
						list.get(msg.what).setPricecc(quote.getString("sumTax"));
						list.get(msg.what).setPricejq(
								quote.getString("jqSumPremium"));
						list.get(msg.what).setContent(
								quote.getString("is_original"));
						list_new.add(list.get(msg.what));// 将已经返回数据的list填充到list_new
						adapter.notifyDataSetChanged();
					} else if (json.getString("status").equals("answer")) {
						Intent intent = new Intent(BaoxianTaocanActivity.this,
								BaoAnswerActivity.class);
						// The index travels as text and comes back as the "id" extra read in
						// onActivityResult.
						intent.putExtra("id", msg.what + "");
						intent.putExtra("content", json.getString("data"));
						startActivityForResult(intent, 10017);
					} else {
						// Marks the entry as failed and keeps it out of list_new.
						list.get(msg.what).setRepeat(true);
						adapter.notifyDataSetChanged();
						Toast.makeText(BaoxianTaocanActivity.this,
								json.getString("data"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Log.i("hou", "list_new.size()" + list_new.size());
				Log.i("hou", "count" + count);
				// The refresh button replaces the list only once every entry has responded and
				// none succeeded, e.g. 4 codes with 4 failures gives count 4 and list_new size 0.
				if (count == list.size() && list_new.size() == 0) {
					mListView.setVisibility(View.GONE);
					tv_refresh.setVisibility(View.VISIBLE);
				} else {
					tv_refresh.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}

			}
		}
	};

	/**
	 * One thread per entry, with j captured as a constant; replies come back in any order, which
	 * is why each carries its own index.
	 */
	private void runThread() {
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {

				final int j = i;
				new Thread() {
					@Override
					public void run() {
						JSONObject json = new JSONObject();
						try {
							json.put("platform_code", list.get(j).getCode());
							json.put("terminal_uuid", id);
							String res = BaoXianHttpTools.HttpPostData(
									"insurance/insuranceQuote", json);
							result = res;
							Log.e("hou", j + ":" + res);
							handler.sendMessage(handler.obtainMessage(j, res));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}.start();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only answers from the screen started with 10017 are handled, and only when it returned
		// data.
		if (requestCode == 10017 && data != null) {

			zhuanid = Integer.valueOf(data.getStringExtra("id"));
			q1 = data.getStringExtra("q1");
			q2 = data.getStringExtra("q2");
			answer = data.getStringExtra("answerNo");
			package_no = data.getStringExtra("package_no");
			final int zid = zhuanid;
			final String fq1 = q1, fq2 = q2, fanswer = answer, fpackage = package_no;
			// Undoes the count added for the earlier "answer" response, because a fresh response
			// for the same index follows.
			count--;

			new Thread() {

				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("platform_code", list.get(zid).getCode());
						json.put("terminal_uuid", id);
						JSONArray array = new JSONArray();
						JSONObject jsons = new JSONObject();
						// q2 is sent as the jq answer and q1 as the sy answer, wrapped in a
						// single-element "answer" array.
						jsons.put("jqUniAnswer", fq2);
						jsons.put("syUniAnswer", fq1);
						jsons.put("answerNo", fanswer);
						jsons.put("package_no", fpackage);
						array.put(jsons);
						json.put("answer", array);
						String res = BaoXianHttpTools.HttpPostData(
								"insurance/insuranceQuote", json);
						result = res;
						handler.sendMessage(handler.obtainMessage(zid, res));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}.start();

		}
	}


}
