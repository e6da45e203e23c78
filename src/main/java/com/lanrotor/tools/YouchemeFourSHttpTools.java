/*
 * Calls a shop API at one fixed endpoint, where the operation is named by a "method" form field.
 * GetCarWashListDataService builds the fields for the car-wash shop list and encodes them as a
 * UTF-8 query string. HttpPostData posts that string and returns the reply body, or an error JSON
 * on a non-200 status or any exception.
 */
package com.lanrotor.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class YouchemeFourSHttpTools {
	private static String url = "https://api.carservice.example/AppFourSShopApi/init";

	/**
	 * 功能: 获取数据的公共接口
	 * */
	 public static String HttpPostData(String json){
	    // The parameter named json actually carries form-encoded text, as produced by
	    // URLEncodedUtils.format, hence the form content type.
	    String result;
	    // A new client per call, always shut down in the finally block below.
	    HttpClient httpclient = new DefaultHttpClient();
	    try {
	    	HttpPost httppost = new HttpPost(url);
	    	httppost.setHeader("content-type", "application/x-www-form-urlencoded");
	    	httppost.setHeader("accept", "application/x-www-form-urlencoded");
	    	StringEntity entity = new StringEntity(json,"UTF-8");
	    	Log.e("dev", "shop:"+url +"||"+json);
	    	httppost.setEntity(entity);
	    	Log.e("dev", "http:"+httppost.getEntity().toString());
	    	HttpResponse response = httpclient.execute(httppost);
	    	// Only status 200 returns the body unchanged; the server's own JSON is passed on
	    	// without checks.
	    	if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	    		result = EntityUtils.toString(response.getEntity());
	    	}
	    	else{
	    		result = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// Exceptions and non-200 replies give the same error JSON, so callers see one failure
	    	// shape.
	    	result = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	    return result;
	 }
	   
	 
	 
	 /**===========================洗车服务========================================*/
	 /**
	  * 功能: 获取洗车商铺列表
	  * */
	 public static String GetCarWashListDataService(String index,String sort,String lat,String lng,
			 												String type,String sub_type,String district, String shop_name){
		    // Fields go in this order, with "method" first selecting the server operation.
		    List<NameValuePair> listParams=new ArrayList<NameValuePair>();
			listParams.add(new BasicNameValuePair("method", "ycmGetCarWashListData"));
			listParams.add(new BasicNameValuePair("index", index));
			listParams.add(new BasicNameValuePair("sort", sort));
			listParams.add(new BasicNameValuePair("lat", lat));
			listParams.add(new BasicNameValuePair("lng", lng));
			listParams.add(new BasicNameValuePair("type", type));
			listParams.add(new BasicNameValuePair("sub_type", sub_type));
			listParams.add(new BasicNameValuePair("district", district));
			listParams.add(new BasicNameValuePair("shop_name", shop_name));
			Log.e("dev", listParams.toString());
			// The body looks like "method=ycmGetCarWashListData&index=1&sort=...", with non-ASCII
			// shop names and reserved characters percent-encoded as UTF-8.
			return HttpPostData(URLEncodedUtils.format(listParams, "UTF-8"));
	 }
}
