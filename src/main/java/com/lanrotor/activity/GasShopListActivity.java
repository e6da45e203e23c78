/*
 * Lists nearby fuel stations, sorted either overall or by distance, and opens a station's detail
 * screen when a row is tapped. Every load goes through addView. It shows the progress dialog,
 * empties the shown list and starts a worker thread. The worker posts the sort key with the
 * application's current coordinates and parses the reply into a fresh list, which it sends as
 * message 0; on a bad status or a JSON error it sends message 1 instead. The handler copies the
 * delivered list into list and refreshes the adapter on the main thread. Loads start from
 * onCreate, from pull-down refresh and from the two sort buttons.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasShopAdapter;
import com.lanrotor.bean.GasShopPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.refrenshellview.PullToRefreshBase;
import com.lanrotor.view.refrenshellview.PullToRefreshBase.OnRefreshListener;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油店铺列表
 *
 */
public class GasShopListActivity extends BaseActivity {
    private Button btn_evalu, btn_dis, btn_map;
    /**
     * The adapter's data, changed only from main-thread code.
     */
    private List<GasShopPerson> list;
    /**
     * Built by each worker thread and handed over in message 0; the handler copies it into list,
     * which the adapter shows, so the adapter's data only changes on the main thread.
     */
    private List<GasShopPerson> list_shop;
    private GasShopAdapter adapter;
    private String result = "";
    private ListView listView;
    private MyProgressDialog mDialog;
    /**
     * Pull-to-refresh wrapper. listView is its inner ListView and holds the adapter and the item
     * click listener.
     */
    private PullToRefreshListView mListView;

    private String id = "";//这个id麻痹的没用到
    private String sort = "1"; // 1是按综合排名，2是按距离排名

    /**
     * Formats the pull-down label as month-day hour:minute. Only setLastUpdateTime uses it.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each response carries its own list; clearing list first shows only that
                    // response's shops.
                    list_shop = (List<GasShopPerson>) msg.obj;
                    // A message without a list leaves the current rows as they are, but the dialog
                    // is still closed below.
                    if (list_shop != null) {
                        list.clear();
                        list.addAll(list_shop);
                        adapter.notifyDataSetChanged();//刷新
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                // Sent when status is not "success" or the response cannot be parsed.
                case 1:
                    Toast.makeText(GasShopListActivity.this, "数据加载错误",
                            Toast.LENGTH_SHORT).show();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gas_shoplist);
        mDialog = YouCheMeApplication.getMyProgressDialog(this);
        init();

    }

    private void init() {
        list = new ArrayList<GasShopPerson>();
        list_shop = new ArrayList<GasShopPerson>();
        btn_evalu = (Button) findViewById(R.id.gas_shoplist_evalu);
        btn_dis = (Button) findViewById(R.id.gas_shoplist_dis);
        btn_map = (Button) findViewById(R.id.gas_shoplist_map);

        mListView = (PullToRefreshListView) findViewById(R.id.gas_shoplist_listview);
        // Pull-up loading and scroll loading are both off, so only a pull-down starts a reload.
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(false);
        listView = mListView.getRefreshableView();
        adapter = new GasShopAdapter(list, GasShopListActivity.this);
        listView.setAdapter(adapter);
        // 设置刷新事件监听器
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The label is stamped before the reload starts.
                setLastUpdateTime();
                list.clear();
                addView();
                // The refresh indicator is completed right away instead of when the reply arrives.
                // The progress dialog shown by addView covers the wait.
                mListView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up is disabled above, so this only ends the gesture.
                mListView.onPullUpRefreshComplete();
            }
        });


        btn_evalu.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
                // The worker reads sort when it builds the request, so sort must be set before
                // addView. The two buttons then swap colours and backgrounds to mark the chosen
                // order.
                sort = "1";
                btn_evalu.setTextColor(getResources().getColor(R.color.white));
                btn_dis.setTextColor(getResources().getColor(R.color.gray_border));
                btn_evalu.setBackgroundResource(R.drawable.button_left_orange);
                btn_dis.setBackgroundResource(R.drawable.button_right_white_orange);
                addView();
				}
            }
        });
        btn_dis.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
                sort = "2";
                btn_evalu.setTextColor(getResources().getColor(R.color.gray_border));
                btn_dis.setTextColor(getResources().getColor(R.color.white));
                btn_evalu.setBackgroundResource(R.drawable.button_left_white_orange);
                btn_dis.setBackgroundResource(R.drawable.button_right_orange);
                addView();
				}
            }
        });
        btn_map.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
                // Unlike the detail screen's map button, this one passes no coordinates to the
                // map.
                Intent intent = new Intent(GasShopListActivity.this,
                        BaiDuMapActivity.class);
                startActivity(intent);
				}
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
				if(!Utils.isFastDoubleClick()){
                Intent intent = new Intent(GasShopListActivity.this,
                        GasShopDetailActivity.class);
                // The shop is read from list, the adapter's data.
                intent.putExtra("id", list.get(arg2).getId());//id是店铺id
                startActivity(intent);
				}
            }
        });
        findViewById(R.id.gas_shoplist_back).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
        				if(!Utils.isFastDoubleClick()){
                        finish();
        				}
                    }
                });
        // First load, started once the adapter and all listeners are in place.
        addView();
    }

    private void addView() {
        if (mDialog != null) {
            mDialog.show();
        }
        // Emptying both lists and notifying the adapter before the request removes the old rows
        // while the dialog is showing.
        list.clear();
        list_shop.clear();
        adapter.notifyDataSetChanged();
        new Thread() {
            public void run() {
                JSONObject json = new JSONObject();
                try {

                    // The coordinates are read from the application's static fields when the
                    // thread runs, not when addView is called.
                    json.put("lat", YouCheMeApplication.lat);//纬度
                    json.put("method", "ycmGetOilShopListData");//获取加油店铺
                    json.put("lng", YouCheMeApplication.lng);//经度
                    json.put("sort", sort);//排序
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = YouchemeNewHttpTools.HttpPostData(json
                        .toString());
                // Parsing runs on the worker thread here. A JSONException sends message 1, so
                // the dialog is closed and an error is shown.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = new JSONObject(
                                jsonObject.getString("data"));

                        Log.e("hou", "1");
                        JSONArray items = new JSONArray(
                                data.getString("shopList"));
                        Log.e("hou", "2");
                        // Built locally and handed over whole, so a JSONException partway through
                        // the loop delivers no partial list. Every shop needs all eight keys read
                        // below.
                        List<GasShopPerson> shops = new ArrayList<GasShopPerson>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item_shop = (JSONObject) items.get(i);
                            shops.add(new GasShopPerson(
                                    item_shop.getString("id"), item_shop
                                    .getString("shop_name"), item_shop
                                    .getString("pic"), item_shop
                                    .getString("addr"), item_shop
                                    .getString("star"), item_shop
                                    .getString("lat"), item_shop
                                    .getString("lng"), item_shop
                                    .getString("dis")));
                        }
                        Log.e("hou", "3");
                        // Passes the list as msg.obj; from then on only the handler uses it.
                        handler.obtainMessage(0, shops).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
                Log.d("hou", "加油店列表数据返回:" + result);

            }
            ;
        }.start();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of the epoch start.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

}
