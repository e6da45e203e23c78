/*
 * Lets the user pick a car in three steps (brand, then series, then model) on three stacked panels
 * inside one activity, then opens a follow-up screen with the chosen ids. init wires the listeners
 * and starts two background fetches, one for the letter-grouped brand list and one for the
 * hot-brand header. Each fetch thread posts a numbered message to handler, which builds adapters
 * and views on the main thread. Handler messages 1 and 2 carry a tapped brand or series. ViewID
 * records which panel is on top, and bid, bname, pic, sid and sname carry the selection from one
 * step to the next.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarBrandListAdapter;
import com.lanrotor.adapter.CarModelAdapter;
import com.lanrotor.adapter.CarSeriesListAdapter;
import com.lanrotor.bean.CarBrandPerson;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.SlideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 选择车型的类
 * 
 */
public class ChoseCarBrandActivity extends BaseActivity {
    private ImageButton img_back;// 返回键
    private ListView listview; // 显示车标的ListView
    private ListView listview_series; // 显示车系的ListView
    private ListView listview_model; // 显示车型的ListVIew
    private LinearLayout re_model; // 车型选择页面
    private LinearLayout re_series; // 车系选择页面
    private CarBrandListAdapter adapter; // 车标列表数据
    /**
     * One entry per letter that is present in the brand response, built from the letter and the
     * raw JSON text of that letter's brand group, in A to Z order.
     */
    private List<ProvicePerson> list; // 车标列表数据
    /**
     * Hot brands for the ten-slot header, filled by handler case 6 and read by addView and
     * headClick.
     */
    private List<CarBrandPerson> list_header; // 头部数据
    private List<ProvicePerson> list_series; // 车系数据
    private List<ProvicePerson> list_model; // 车型数据
    private CarSeriesListAdapter adapter_series; // 车系列表数据
    private CarModelAdapter adapter_model; // 车型列表数据
    private SlideBar mSlideBar; // 侧边栏
    private TextView tx_letter;// 字母条
    private RelativeLayout re_brand;// 背景
    /**
     * Scratch object that the fetch threads overwrite for each entry they parse before adding it
     * to a list.
     */
    private ProvicePerson person; // 列表对象
    private TextView tx_series; // 车系产品页标题
    private TextView tx_model; // 车型页面标题
    private ImageView img_series;
    private ImageView img_model;
    /**
     * Shared by getview, getSeriesview and getModelView; each thread writes its response here and
     * parses it immediately in the same thread.
     */
    private String result = ""; // 网络结果
    private String resulthead = ""; // 网络结果头部
    private String carmodel = ""; // 汽车型号
    private String bname = ""; // 汽车品牌名称
    private String sname = ""; // 汽车系列名称
    private String mname = ""; // 汽车型号名称
    private String bid=""; //品牌id
    private String sid=""; //系列id
    private String mid=""; //型号id
    private String pic=""; //图片地址
    private ImageLoader imageLoader;
    private MyProgressDialog mDialog;// loading框
    /**
     * Starts with "#", followed by each letter found in the brand data, so an index here lines up
     * with a ListView row once the header view occupies row 0. It stays null until the brand
     * response is parsed.
     */
    private List<String> listABC; // 保存26个字母
    /**
     * Built as the extra plus "", so a missing extra becomes the text "null" rather than null;
     * only the value "1" selects the posting path on a model tap.
     */
    private String flag=""; // 标识是从添加车主店来还是车友（1）来的
    /**
     * Decides whether the series panel plays its slide-in animation. A series tap resets it to
     * true, so the animation plays again on the next brand tap only after the model panel has been
     * shown.
     */
    private boolean SeriesFirst=true;
    /**
     * The mirror of SeriesFirst for the model panel; a brand tap that animates the series panel
     * re-arms it.
     */
    private boolean ModelFirst=true;
    /**
     * Which panel is on top: 1 brand list, 2 series, 3 model. The back button, header taps and
     * handler case 1 branch on it.
     */
    private int ViewID=1;
    // 26个字母
    public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z" };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_carmodel);
        // 初始化loading
        imageLoader = YouCheMeApplication.initImageLoader(this);
        mDialog = MyProgressDialog.createDialog(this);
        // getExtras() must be non-null here, so every caller has to start this activity with at
        // least one extra.
        flag=getIntent().getExtras().getString("flag")+"";
        // init starts the network loads, so the content view and the dialog must already exist.
        init();
    }

    /**
     * 
     * 方法说明：初始化
     * 
     */
    private void init() {
        img_back = (ImageButton) findViewById(R.id.carmodel_back);
        listview = (ListView) findViewById(R.id.carmodel_listview);
        listview_series = (ListView) findViewById(R.id.carmodel_series);
        listview_model = (ListView) findViewById(R.id.carmodel_model);
        re_series = (LinearLayout) findViewById(R.id.carmodel_re_series);
        re_model = (LinearLayout) findViewById(R.id.carmodel_re_model);
        re_brand = (RelativeLayout) findViewById(R.id.carmodel_layout);
        mSlideBar = (SlideBar) findViewById(R.id.carmodel_slideBar);
        tx_letter = (TextView) findViewById(R.id.carmodel_letter);
        tx_series = (TextView) findViewById(R.id.carmodel_tx_series);
        tx_model = (TextView) findViewById(R.id.carmodel_tx_model);
        img_series = (ImageView) findViewById(R.id.carmodel_img_series);
        img_model = (ImageView) findViewById(R.id.carmodel_img_model);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps out one panel at a time and closes the activity only from the brand
                // list.
                if(ViewID==1){ //品牌列表
                    ChoseCarBrandActivity.this.finish();
                }else if(ViewID==2){ // 车系列表
                    // Going from series back to brands only hides the series panel, because the
                    // brand list sits underneath and is always laid out.
                    ViewID=1;
                    setOutAnim(re_series);
                    re_series.setVisibility(View.GONE);
                }else if(ViewID==3){ // 车型列表
                    // From models back to series, the model panel slides out while the series
                    // panel slides in and is made visible again, still holding the adapter from
                    // the last brand.
                    ViewID=2;
                    setOutAnim(re_model);
                    setEnterAnim(re_series);
                    re_model.setVisibility(View.GONE);
                    re_series.setVisibility(View.VISIBLE);
                }
            }
        });
        // 添加侧边栏拖动事件
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            // 手指抬起时，字母提示消失
            public void onTouchLetterChange(boolean b, String s) {
                tx_letter.setText(s);
                tx_letter.setText(s);
                if (b) {
                    tx_letter.setVisibility(View.VISIBLE);
                } else {
                    // Hides the letter bubble 100 ms after the finger lifts instead of at once.
                    tx_letter.postDelayed(new Runnable() {
                        public void run() {
                            tx_letter.setVisibility(View.GONE);
                        }
                    }, 100);
                }
                // The index in listABC doubles as the ListView position, because "#" at index 0
                // lines up with the header row. For example, data holding A and B gives
                // ["#","A","B"], so touching B selects row 2: the header is row 0 and A is row 1.
                int position = listABC.indexOf(s);
                if (position < 0) {
                    if (s.equals("#")) {
                        listview.setSelection(position);
                    }
                } else {
                    listview.setSelection(position);
                }
            }
        });
        listview_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // "1" sends the user to the posting screen, which takes series_id from this
                // activity's own incoming extras; any other flag sends the user to the add-car
                // screen with sid.
                if("1".equals(flag)){ // 车友
                    Intent intent=new Intent(ChoseCarBrandActivity.this,NewCarCommentActivity.class); //发帖
                    intent.putExtra("brand_id", bid);
                    // model_id comes from getLetter on the tapped list_model entry; getModelView
                    // built that entry from model_id and model_name.
                    intent.putExtra("model_id", list_model.get(position).getLetter());
                    intent.putExtra("series_id", getIntent().getExtras().getString("series_id"));
                    intent.putExtra("pic", pic);
                    intent.putExtra("series_name", sname);
                    startActivity(intent);
                    // Finishing removes this picker from the back stack, so back from the next
                    // screen does not return here.
                    ChoseCarBrandActivity.this.finish();
                }else{ // 车主
                    Intent intent=new Intent(ChoseCarBrandActivity.this,AddNewCarActivity.class);
                    intent.putExtra("brand_id", bid);
                    intent.putExtra("model_id", list_model.get(position).getLetter());
                    intent.putExtra("series_id", sid);
                    intent.putExtra("pic", pic);
                    // The display name joins brand, series and model text with no separator.
                    intent.putExtra("name", bname+ sname +list_model.get(position).getContent());
                    startActivity(intent);
                    ChoseCarBrandActivity.this.finish();
                }
            }
        });
        // Both fetches run in parallel. The brand adapter may be set before or after the header is
        // added, depending on which response arrives first.
        getview();
        getHeader();
    }

    /**
     * 
     * 方法说明：获取头部
     *
     */
    private void getHeader(){
        // Created on the main thread before the fetch starts, so handler case 6 always has a list
        // to append to.
        list_header=new ArrayList<CarBrandPerson>();
        new Thread() {
            public void run() {
                // Blocking network call, kept off the main thread; the raw text is parsed later in
                // handler case 6.
                resulthead = YouCheMeHttpTools.GetHotCarBrandListData();
                handler.sendEmptyMessage(6);
            };
        }.start();
    }
    /**
     * 
     * 方法说明：进入
     * @param lin
     *
     */
    private void setEnterAnim(LinearLayout lin){
        // X moves from one full own width to 0, so the panel slides in from the right over 300 ms;
        // Y stays fixed.
        TranslateAnimation animtion = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animtion.setDuration(300);
        lin.setAnimation(animtion);
        animtion.startNow();
    }
    /**
     * 
     * 方法说明：退出
     * @param lin
     *
     */
    private void setOutAnim(LinearLayout lin){
        // The reverse slide, from 0 to one own width to the right, over a shorter 100 ms; callers
        // hide the panel right after starting it.
        TranslateAnimation animtion = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animtion.setDuration(100);
        lin.setAnimation(animtion);
        animtion.startNow();
    }
    
    /**
     * 
     * 方法说明：头部监听
     *
     */
    private void addView(){
        // Inflated with no parent because the ListView attaches it as a header row below.
        View view = LayoutInflater.from(ChoseCarBrandActivity.this).inflate(
                R.layout.item_carbrand, null);
        ImageView img_1=(ImageView) view.findViewById(R.id.carheader_img1);
        ImageView img_2=(ImageView) view.findViewById(R.id.carheader_img2);
        ImageView img_3=(ImageView) view.findViewById(R.id.carheader_img3);
        ImageView img_4=(ImageView) view.findViewById(R.id.carheader_img4);
        ImageView img_5=(ImageView) view.findViewById(R.id.carheader_img5);
        ImageView img_6=(ImageView) view.findViewById(R.id.carheader_img6);
        ImageView img_7=(ImageView) view.findViewById(R.id.carheader_img7);
        ImageView img_8=(ImageView) view.findViewById(R.id.carheader_img8);
        ImageView img_9=(ImageView) view.findViewById(R.id.carheader_img9);
        ImageView img_10=(ImageView) view.findViewById(R.id.carheader_img10);
        // Slot n passes index n-1, so each image maps to the list_header entry at the same
        // position.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(0);
            }
        });
        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(1);
            }
        });
        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(2);
            }
        });
        img_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(3);
            }
        });
        img_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(4);
            }
        });
        img_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(5);
            }
        });
        img_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(6);
            }
        });
        img_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(7);
            }
        });
        img_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(8);
            }
        });
        img_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headClick(9);
            }
        });
        // The header has exactly ten fixed slots. With fewer than ten brands, get throws and the
        // catch leaves the remaining slots without images. headClick ignores an index at or
        // beyond list_header.size().
        if(list_header!=null){
            try{
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(0).getBrand_pic(), img_1, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(1).getBrand_pic(), img_2, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(2).getBrand_pic(), img_3, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(3).getBrand_pic(), img_4, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(4).getBrand_pic(), img_5, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(5).getBrand_pic(), img_6, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(6).getBrand_pic(), img_7, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(7).getBrand_pic(), img_8, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(8).getBrand_pic(), img_9, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            imageLoader.displayImage("http://img.autopics.example/"+list_header.get(9).getBrand_pic(), img_10, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
            }catch (Exception e) {
            }
        }
        
        // The header becomes row 0 of the brand list, which shifts every brand row down by one;
        // the slide bar mapping relies on this.
        listview.addHeaderView(view);
    }
    
    /**
     * 
     * 方法说明：头部点击方法
     * @param i
     *
     */
    public void headClick(int i){
        // While the series or model panel is showing, a header tap only steps back one panel and
        // ignores the index. In this path, stepping back from models shows the series panel
        // without its slide-in animation.
        if(ViewID==1){ //品牌列表
        }else if(ViewID==2){ // 车系列表
            ViewID=1;
            setOutAnim(re_series);
            re_series.setVisibility(View.GONE);
            return ;
        }else if(ViewID==3){ // 车型列表
            ViewID=2;
            setOutAnim(re_model);
            re_model.setVisibility(View.GONE);
            re_series.setVisibility(View.VISIBLE);
            return ;
        }
        // Guards the slots that stay empty when fewer than ten hot brands arrived.
        if(i>=list_header.size()){
            return;
        }
        // Clearing and then appending yields the text "null" if the brand name is null, rather
        // than a null reference.
        bname="";
        bid=list_header.get(i).getBrand_id();
        bname += list_header.get(i).getBrand_name();
        pic=list_header.get(i).getBrand_pic();
        tx_series.setText(bname);
        // The brand logo is shown on the series panel title, and handler case 2 reuses the same
        // pic for the model panel.
        imageLoader.displayImage("http://img.autopics.example/"+pic, img_series, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
        re_series.setVisibility(View.VISIBLE);
        re_model.setVisibility(View.GONE);
        // getSeriesview reads bid, so bid must be assigned before this call.
        getSeriesview();
        ViewID=2;
        if(SeriesFirst){
            SeriesFirst=false;
            ModelFirst=true;
            setEnterAnim(re_series);
        }
    }


    // 获取车品牌名称
    private void getview() {
        if (mDialog != null) {
            // Message 0 or a JSON parse error dismisses the dialog.
            mDialog.show();
        }
        new Thread() {
            public void run() {
                result = YouCheMeHttpTools
                        .GetCarBrandListDataService();
                try {
                    JSONObject jsonobject = new JSONObject(result); // 首先转换成JSONObject

                    // The "data" field holds JSON text that wraps another "data" object keyed by
                    // capital letters. Both levels are read as strings and parsed again.
                    if (jsonobject.getString("status").equals("success")) {
                        list=new ArrayList<ProvicePerson>();
                        listABC= new ArrayList<String>();
                        listABC.add("#");
                        JSONObject item_pr = new JSONObject(
                                jsonobject.getString("data"));
                        JSONObject item_ser = new JSONObject(
                                item_pr.getString("data"));
                        // A letter with no key throws inside the inner try and is skipped, so list
                        // and listABC contain only the letters that are present, in alphabetical
                        // order.
                        for (int i = 0;i<letters.length;i++) {
                            try{
                            person=new ProvicePerson(letters[i]+"", item_ser.getString(letters[i]+""));
                            list.add(person);
                            listABC.add(letters[i] + "");
                            }catch (Exception e) {
                                
                            }
                        }
                        // Static, so the side bar draws exactly these letters; handler case 0
                        // invalidates it on the main thread so it redraws.
                        SlideBar.list = listABC;
                        handler.sendEmptyMessage(0);
                    } else { // 如果Status不为success
                        // A non-success response carries its message in "data", which is shown as
                        // a toast on the main thread.
                        final String data = jsonobject.getString("data");
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ChoseCarBrandActivity.this,
                                        data, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            };
        }.start();
    }

    // 获取车系名称
    private void getSeriesview() {
        if (mDialog != null) {
            mDialog.show();
        }
        new Thread() {
            public void run() {
                result = YouCheMeHttpTools
                        .GetCarSeriesListDataService(bid);
                Log.e("ChoseCarBrand", result);
                try {
                    JSONObject jsonobject = new JSONObject(result); // 首先转换成JSONObject

                    if (jsonobject.getString("status").equals("success")) {
                        list_series=new ArrayList<ProvicePerson>();
                        JSONObject item_pr = new JSONObject(
                                jsonobject.getString("data"));
                        JSONObject item_ser = new JSONObject(
                                item_pr.getString("data"));
                        for (int i = 0;i<letters.length;i++) {
                            try{
                            // Each letter maps to an array of series objects, which are flattened
                            // into one list ordered A to Z. The try wraps the whole inner loop, so
                            // a bad entry drops the rest of that letter's group but not other
                            // letters.
                            JSONArray item_series=new JSONArray(item_ser.getString(letters[i]+""));
                            for(int j=0;j<item_series.length();j++){
                                JSONObject item_fi = (JSONObject) item_series
                                        .get(j);
                                person = new ProvicePerson(
                                        item_fi.getString("series_id")+"",
                                        item_fi.getString("series_name")+"");
                                list_series.add(person);
                        }
                            }catch (Exception e) {
                                
                            }
                        }
                        // Message 3 builds the series adapter on the main thread.
                        handler.sendEmptyMessage(3);
                    } else { // 如果Status不为success
                        final String data = jsonobject.getString("data");
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ChoseCarBrandActivity.this,
                                        data, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            };
        }.start();
    }
    
    // 获取车型名称
    private void getModelView() {
        if (mDialog != null) {
            mDialog.show();
        }
        new Thread() {
            public void run() {
                result = YouCheMeHttpTools
                        .GetCarModelListDataService(sid);
                Log.e("ChoseCarBrand", result);
                try {
                    JSONObject jsonobject = new JSONObject(result); // 首先转换成JSONObject

                    if (jsonobject.getString("status").equals("success")) {
                        list_model=new ArrayList<ProvicePerson>();
                        JSONObject item_pr = new JSONObject(
                                jsonobject.getString("data"));
                        // Here data.data is a plain array of model_id and model_name entries. An
                        // entry with a missing key is skipped without stopping the rest.
                        JSONArray item_ser = new JSONArray(
                                item_pr.getString("data"));
                            for(int j=0;j<item_ser.length();j++){
                                try{
                                JSONObject item_fi = (JSONObject) item_ser
                                        .get(j);
                                person = new ProvicePerson(
                                        item_fi.getString("model_id")+"",
                                        item_fi.getString("model_name")+"");
                                list_model.add(person);
                                }catch (JSONException e) {
                                }
                        }
                        // Message 4 builds the model adapter on the main thread.
                        handler.sendEmptyMessage(4);
                    } else { // 如果Status不为success
                        final String data = jsonobject.getString("data");
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ChoseCarBrandActivity.this,
                                        data, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            };
        }.start();
    }
    
    /**
     * 用于更新UI的handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 brands loaded, 1 brand tapped, 2 series tapped, 3 series loaded, 4 models
            // loaded, 6 header loaded. The handler is created with the activity, so these run on
            // the main thread where view changes are allowed.
            switch (msg.what) {
            case 0:
                mSlideBar.invalidate();
                // The adapter receives the handler so that a brand row can post message 1 back
                // here.
                adapter = new CarBrandListAdapter(
                        ChoseCarBrandActivity.this, list,handler);
                listview.setAdapter(adapter);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case 1: // 点击品牌
                // Same step-back rule as headClick: a brand message that arrives while a deeper
                // panel is showing only backs out one level.
                if(ViewID==1){ //品牌列表
                }else if(ViewID==2){ // 车系列表
                    ViewID=1;
                    setOutAnim(re_series);
                    re_series.setVisibility(View.GONE);
                    return;
                }else if(ViewID==3){ // 车型列表
                    ViewID=2;
                    setOutAnim(re_model);
                    re_model.setVisibility(View.GONE);
                    re_series.setVisibility(View.VISIBLE);
                    return;
                }
                bname="";
                // The bundle must carry "id", "name" and "pic", which become the current brand.
                bid=msg.getData().getString("id");
                bname +=msg.getData().getString("name");
                pic=msg.getData().getString("pic");
                tx_series.setText(bname);
                imageLoader.displayImage("http://img.autopics.example/"+pic, img_series, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
                re_series.setVisibility(View.VISIBLE);
                re_model.setVisibility(View.GONE);
                // Series are fetched for the new bid; the series panel is shown at once and keeps
                // the previous adapter until message 3 replaces it.
                getSeriesview();
                ViewID=2;
                if(SeriesFirst){
                    SeriesFirst=false;
                    ModelFirst=true;
                    setEnterAnim(re_series);
                }
                break;
            case 2: // 点击车系
                // Unlike case 1, there is no ViewID check, because a series row can only be tapped
                // while the series panel is showing.
                sname="";
                sid=msg.getData().getString("id");
                sname +=msg.getData().getString("name");
                // The model panel title is the brand and series names joined together, and the
                // image reuses the brand logo.
                tx_model.setText(bname+sname);
                imageLoader.displayImage("http://img.autopics.example/"+pic, img_model, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
                re_model.setVisibility(View.VISIBLE);
                re_series.setVisibility(View.GONE);
                getModelView();
                // Set before the fetch completes, so back works while the models are still
                // loading.
                ViewID=3;
                if(ModelFirst){
                    SeriesFirst=true;
                    ModelFirst=false;
                    setOutAnim(re_series);
                    setEnterAnim(re_model);
                }
                break;
            case 3:
                // The handler is passed so that a series row can post message 2.
                adapter_series = new CarSeriesListAdapter(ChoseCarBrandActivity.this, list_series,handler);
                listview_series.setAdapter(adapter_series);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case 4:
                adapter_model = new CarModelAdapter(ChoseCarBrandActivity.this, list_model,"0");
                listview_model.setAdapter(adapter_model);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case 6:
                try {
                    // Parsed here on the main thread from text that getHeader stored. "data" is an
                    // array of objects with brand_id, brand_name and brand_pic.
                    JSONObject jsonObject = new JSONObject(resulthead);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        // 获取热门车数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            String brand_id = jsonObject2.getString("brand_id");
                            String brand_name = jsonObject2.getString("brand_name");
                            String brand_pic = jsonObject2.getString("brand_pic");
                            // If any entry lacks a key, the JSONException ends the loop before
                            // addView, so no header is added and earlier entries stay in
                            // list_header.
                            list_header.add(new CarBrandPerson(brand_id, brand_name, brand_pic));
                        }
                        addView();
                    } else {
                        String data = jsonObject.getString("data");
                        // Already on the main thread, so the toast is shown directly, with no
                        // runOnUiThread.
                        Toast.makeText(ChoseCarBrandActivity.this, data, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    };

}
