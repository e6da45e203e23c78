/*
 * Keeps process-wide user and location state in public static fields, and sets up location
 * tracking and image loading for the activities. onCreate fills the user fields from the "UserUID"
 * preferences, fetches the push token, sets the default city and registers a location listener,
 * then applies the location options. The listener copies a network or GPS fix into city, lat and
 * lng, writes the address and city into two TextViews that other code may assign, and then stops
 * the client. The image loader is a lazily built singleton, and all callers share one
 * display-options object and one fade-in listener.
 */
package com.lanrotor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrotor.tools.XinGeGetToken;
import com.lanrotor.view.MyProgressDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：  全局对象和数据
 */
public class YouCheMeApplication extends Application {
    //当前用户的ID、手机号、昵称
    public static String UID = "";
    public static String phone = "";
    public static String nickname = "";

    public static String type = "";//判断用户是否为代理
    public static String fourbao_type = "";
    public static String face = "";
    public static String city = "";
    public static String x_access_token = "";//推送消息唯一标示

    public static String weixintype = "";
    public static String citytype = "";      //选择城市的用途
    public static String OPENID = "";        //微信OPENid

    public static String oid = "";
    /**
     * Coordinates are kept as strings, and these defaults stay until a network or GPS fix in
     * MyLocationListener replaces them.
     */
    public static String lat = "35.420956";
    public static String lng = "116.593803";
    public static String paytype = "";
    public static String action = "";

    public static boolean isFirst = true;   //是否第一次运行程序

    //百度地图
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Nothing assigns tx_baidu or tx_city here, and the listener only writes to them inside try
     * blocks, so while they are null its view updates are skipped.
     */
    public TextView tx_baidu;
    public TextView tx_city;

    public static MyProgressDialog mProgressDialog;

    /**
     * Each call builds a new dialog for the given context and overwrites the static field, so the
     * field only ever refers to the most recent dialog.
     */
    public static MyProgressDialog getMyProgressDialog(Context context) {

        mProgressDialog = MyProgressDialog.createDialog(context);

        return mProgressDialog;

    }

    /**
     * 初始化ALL对象
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化对象
        SharedPreferences sp = getSharedPreferences("UserUID", MODE_PRIVATE);
        // Absent keys fall back to empty strings, and to true for isFirst, which matches the
        // static initial values, so a first launch starts blank.
        UID = sp.getString("uid", "");
        phone = sp.getString("phone", "");
        type = sp.getString("is_agent", "");
        face = sp.getString("face", "");
        nickname = sp.getString("nickname", "");
        isFirst = sp.getBoolean("isFirst", true);
        // The push token is read once per process start and kept in the static field.
        x_access_token = XinGeGetToken.getToken(this);
        //初始化城市
        city = "济宁市";
        //百度地图绑定
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        // The listener is registered first, then the options are applied to the same client.
        baiduLocation();
    }

    //Universal-Image-Loader
    public static ImageLoader imageLoader;


    /**
     * Shared by every image request: one placeholder for loading, empty URI and failure, memory
     * and disc caching, and a 100 ms delay before each load; RGB_565 stores 2 bytes per pixel
     * instead of 4, which halves bitmap memory.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.nopicture)          //设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.nopicture)  //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.nopicture)        //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.NONE)    //设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型
            .delayBeforeLoading(100)
            .build();


    /**
     * A single shared instance, so the record of URIs already shown covers every image view in the
     * process.
     */
    public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list only grows and contains() scans it linearly; wrapping it in a synchronized list
         * keeps concurrent contains and add calls from corrupting it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // For example, the first completed load of a URI fades in over 500 ms and records
                // the URI, and a later load of the same URI, such as a reused list row, appears
                // without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    //Universal-Image-Loader初始化
    public static ImageLoader initImageLoader(Context context) {
        // The first call builds the configuration from its context and initialises the singleton,
        // and later calls return the same instance and ignore their context.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            // The configuration uses four download threads, a 5000 ms connect timeout and a 10000
            // ms read timeout, keeps at most 20 files in the disc cache, and logs debug output.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(4)
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 10 * 1000)) // connectTimeout (5 s), readTimeout (10 s)超时时间
                    .discCacheFileCount(20)
                    .writeDebugLogs()
                    .build();
            // Initialize ImageLoader with configuration.
            imageLoader.init(config);
            return imageLoader;
        } else {
            return imageLoader;
        }
    }

    //配置百度地图
    private void baiduLocation() {

        LocationClientOption option = new LocationClientOption();

        /*
         * 这里设置定位参数
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式

        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // A 1000 ms span asks for repeated fixes, but the listener stops the client after the
        // first non-null result, so in practice a single result arrives.
        int span = 1000;
        option.setScanSpan(span); // 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setOpenGps(true); // 打开gps

        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现BDLocationListener接口
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored entirely, and the client is not stopped in that case.
            if (null != location) {
                // Only a network or GPS fix updates city, lat and lng. Any other type keeps the
                // previous values and shows a failure toast and the error code.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
                    city = location.getCity();
                    // Concatenating with "" turns each double into its decimal string.
                    lat = "" + location.getLatitude();
                    lng = "" + location.getLongitude();

                } else {
                    // On failure the static city keeps its previous value, so the write to tx_city
                    // below replaces the default city shown here with that value.
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                    try {
                        tx_baidu.setText("定位失败，错误代码：" + location.getLocType());
                    } catch (Exception e) {
                    }
                    try {
                        tx_city.setText("济宁市");
                    } catch (Exception e) {
                    }
                }
                try {
                    // This runs for both outcomes and drops the first two characters of the
                    // address string; a null address, or one shorter than two characters, throws,
                    // and the view keeps its old text.
                    tx_baidu.setText(location.getAddrStr().substring(2));
                } catch (Exception e) {
                }

                try {
                    tx_city.setText(city);
                } catch (Exception e) {
                }

                // Stopping here ends the updates after one delivered location.
                mLocationClient.stop();
            }
        }
    }
}
