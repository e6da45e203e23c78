/*
 * Shows one fuel station's details and up to two preview comments when the server reports more
 * than two. init reads the station id from the intent, binds the views and click handlers, and
 * calls addView. addView posts the encoded id from a worker thread, stores the reply in result and
 * sends message 0. The handler parses result on the main thread. It fills the name, address,
 * counts, star scores and header image, keeps the coordinates for the map button, and either
 * builds the comment preview or hides the comment area when the count is zero. The comment row
 * opens the full comment list for the same id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.GasCommentAdapter;
import com.lanrotor.bean.GasCommentPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油店铺详情页面
 *
 */
public class GasShopDetailActivity extends BaseActivity {

    private ImageView img_title;//标题背景
    private TextView tx_name, tx_addr, tx_commentnum, tx_sellnum;
    private TextView tx_star1, tx_star2, tx_star3, tx_star4, tx_evalu;
    /**
     * Parsed from totalComment. It chooses between hiding the comment area, copying every returned
     * comment, or copying only two.
     */
    private int commentnum = 0;
    private String id = "";//店铺id
    private String result = "";
    /**
     * These stay empty until a successful response sets them. The map button sends whatever they
     * hold at click time, so a tap before the reply passes empty strings.
     */
    private String shoplat = "";
    private String shoplng = "";
    private String imgurl = "";
    private String shopname = "";
    /**
     * Backs the preview adapter. It is cleared on each successful response before comments are
     * added.
     */
    private List<GasCommentPerson> list;
    private ListView listView;
    /**
     * Dismissed once message 0 has been handled, whether parsing succeeded or not.
     */
    private MyProgressDialog mDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Handles, on the main thread, the reply that addView's worker stored in result.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        if (status.equals("success")) {
                            JSONObject jsonObject = new JSONObject(
                                    json.getString("data"));
                            JSONArray items = new JSONArray(
                                    jsonObject.getString("comment"));
                            // Station fields come from data.shop, while the counts and star scores
                            // come from data itself.
                            JSONObject item_shop = new JSONObject(
                                    jsonObject.getString("shop"));
                            list.clear();
                            shoplat = item_shop.getString("lat");
                            shoplng = item_shop.getString("lng");
                            imgurl = item_shop.getString("pic");
                            shopname = item_shop.getString("shop_name");
                            String furl = "http://pic.youcheme.net/"
                                    + item_shop.getString("pic");
                            // The header image address is the pic value appended to a fixed host
                            // prefix. Loading goes through the application's shared image loader,
                            // display options and first-display listener.
                            YouCheMeApplication.initImageLoader(GasShopDetailActivity.this)
                                    .displayImage(furl, img_title, YouCheMeApplication.options,
                                    YouCheMeApplication.animateFirstListener);
                            // commentnum drives the branch below. The same totalComment text is
                            // also shown unchanged in two labels.
                            commentnum = Integer.valueOf(jsonObject.getString("totalComment"));
                            tx_addr.setText(item_shop.getString("addr"));//地址
                            tx_commentnum.setText("（"
                                    + jsonObject.getString("totalComment")
                                    + "人评价）");//评论人数
                            tx_evalu.setText("查看全部"
                                    + jsonObject.getString("totalComment")
                                    + "条评价");//其实就是评论人数
                            tx_name.setText(item_shop.getString("shop_name"));//店名
                            tx_sellnum.setText("已服务"
                                    + jsonObject.getString("serviceNum") + "人");//服务人数
							// Each score gets ".0" appended as text, so a totalStar of "4" is
							// shown as "4.0".
							tx_star1.setText(jsonObject.getString("totalStar")
									+ ".0");
							tx_star2.setText(jsonObject.getString("oilStar")
									+ ".0");
							tx_star3.setText(jsonObject.getString("serviceStar")
									+ ".0");
							tx_star4.setText(jsonObject.getString("shopStar")
									+ ".0");
                            // With no comments, the two labels set above are overwritten, the
                            // arrow image and divider are hidden, and the comment row is made
                            // unclickable.
                            if (commentnum == 0) {
                                tx_commentnum.setText("（暂无人评价）");
                                tx_evalu.setText("（暂无人评价）");
                                findViewById(R.id.gas_shop_evaluimg)
                                        .setVisibility(View.GONE);
                                findViewById(R.id.gas_shop_line).setVisibility(
                                        View.GONE);
                                // This runs after init's setOnClickListener, which makes the view
                                // clickable. Because this call comes later, the row ends up
                                // unclickable.
                                findViewById(R.id.gas_shop_evalu)
                                        .setClickable(false);
                            } else {
                                Log.e("hou", "1");
                                // Example: a totalComment of 2 copies every entry of the comment
                                // array, while a totalComment of 7 copies only the first two
                                // entries.
                                if (commentnum <= 2) {
                                    Log.e("hou", "4");
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = (JSONObject) items
                                                .get(i);
                                        // Each comment's userData is itself a JSON string, parsed
                                        // separately to get the face and nickname.
                                        JSONObject item_person = new JSONObject(
                                                item.getString("userData"));
                                        list.add(new GasCommentPerson(item
                                                .getString("id"), item
                                                .getString("sid"), item
                                                .getString("uid"), item
                                                .getString("content"), item
                                                .getString("total_star"), item
                                                .getString("shop_star"), item
                                                .getString("service_star"),
                                                item.getString("oil_star"),
                                                item.getString("create_time"),
                                                item_person.getString("face"),
                                                item_person
                                                        .getString("nickname")));
                                    }
                                } else {
                                    // Reads indexes 0 and 1 directly. If the comment array holds
                                    // fewer than two entries, items.get throws JSONException, and
                                    // the adapter is not set.
                                    for (int i = 0; i < 2; i++) {
                                        JSONObject item = (JSONObject) items
                                                .get(i);
                                        JSONObject item_person = new JSONObject(
                                                item.getString("userData"));
                                        list.add(new GasCommentPerson(item
                                                .getString("id"), item
                                                .getString("sid"), item
                                                .getString("uid"), item
                                                .getString("content"), item
                                                .getString("total_star"), item
                                                .getString("shop_star"), item
                                                .getString("service_star"),
                                                item.getString("oil_star"),
                                                item.getString("create_time"),
                                                item_person.getString("face"),
                                                item_person
                                                        .getString("nickname")));
                                    }
                                    Log.e("hou", "3");
                                }
                                // A new adapter is created on every successful response that has
                                // comments, once list holds its rows. The height helper then runs
                                // on a view that already has its adapter.
                                GasCommentAdapter adapter = new GasCommentAdapter(
                                        GasShopDetailActivity.this, list);
                                listView.setAdapter(adapter);
                                Utils.setListViewHeightBasedOnChildren(listView);
                                Log.e("hou", "4");
                            }

                        } else {
                            // On a non-success status, data is expected to hold the text shown in
                            // the toast.
                            Toast.makeText(GasShopDetailActivity.this,
                                    json.getString("data"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
        setContentView(R.layout.activity_gas_shopdetail);
        // Created before init, because init ends by starting the request whose handler dismisses
        // the dialog.
        mDialog = YouCheMeApplication.getMyProgressDialog(this);
        init();
    }

    private void init() {
        try {
			// A missing "id" extra gives the text "null" through the concatenation. A missing
			// extras bundle throws; the exception is ignored and id keeps its initial value.
			id = getIntent().getExtras().getString("id")+ "";
        } catch (Exception e1) {

        }
        list = new ArrayList<GasCommentPerson>();
        img_title = (ImageView) findViewById(R.id.gas_shop_image);
        tx_addr = (TextView) findViewById(R.id.gas_shop_addr);
        tx_commentnum = (TextView) findViewById(R.id.gas_shop_commentnum);
        tx_evalu = (TextView) findViewById(R.id.gas_shop_evalutext);
        tx_name = (TextView) findViewById(R.id.gas_shop_name);
        tx_sellnum = (TextView) findViewById(R.id.gas_shop_sellnum);
        tx_star1 = (TextView) findViewById(R.id.gas_shop_star1);
        tx_star2 = (TextView) findViewById(R.id.gas_shop_star2);
        tx_star3 = (TextView) findViewById(R.id.gas_shop_star3);
        tx_star4 = (TextView) findViewById(R.id.gas_shop_star4);
        listView = (ListView) findViewById(R.id.gas_shop_listview);
        findViewById(R.id.gas_shop_back).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
        				if(!Utils.isFastDoubleClick()){
                        finish();
        				}
                    }
                });
        // Passes the map screen the station coordinates stored by the handler.
        findViewById(R.id.gas_shop_map)
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
        				if(!Utils.isFastDoubleClick()){
                        Intent intent = new Intent(GasShopDetailActivity.this,
                                BaiDuMapActivity.class);
                        intent.putExtra("lat", shoplat);//店铺经纬度
                        intent.putExtra("lng", shoplng);
                        startActivity(intent);
        				}
                    }
                });
        // Opens the full comment list for the same station, passing the id under the extra name
        // "sid".
        findViewById(R.id.gas_shop_evalu).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
        				if(!Utils.isFastDoubleClick()){
                        Intent intent = new Intent(GasShopDetailActivity.this,
                                GasCommentListActivity.class);
                        intent.putExtra("sid", id);
                        startActivity(intent);
        				}
                    }
                });
        // Called last, after list and the views exist, because the handler fills them.
        addView();
    }

    private void addView() {
        new Thread() {
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // The id is encoded and every '=' is replaced by "$$$" before posting. If
                    // either put throws, the exception is printed and the request still goes out
                    // with whatever fields were already put.
                    json.put("sid", DESedeCoder.encode(id).replace("=", "$$$"));
                    json.put("method", "ycmGetOilShopDetailData");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // HttpPostData runs on this worker thread, and its return value is stored in
                // result for the handler.
                result = YouchemeNewHttpTools.HttpPostData(json
                        .toString());
                // The message is queued after result is assigned, so the handler reads this reply.
                // The log line that follows may print while the handler is already running.
                handler.sendEmptyMessage(0);
                Log.d("hou", "加油商铺数据返回:" + result);
            }
            ;
        }.start();
    }

}
