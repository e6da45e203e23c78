/*
 * Posts a JSON body to an insurance API and returns the reply body as a string. The endpoint is a
 * fixed base URL with a caller-given path segment appended. An encoded token header built from the
 * current user id goes with each request. Any failure yields a JSON-shaped string with status
 * "error" instead of an exception, so callers always get text to parse.
 */
package com.lanrotor.tools;

import android.util.Log;

import com.lanrotor.YouCheMeApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaoXianHttpTools {
	private static String url = "https://baoxian.carservice.example/ycmcxapi/cxapi/";
	public static String  banner_url = "http://pic.carservice.example/uploads/insurance/insurance_home_banner.png";
	public static String logo_url = "http://pic.carservice.example//public/images/web/logo.png";
//  下面是基于令牌的提交服务
	 public static String HttpPostData(String keyString,JSONObject json){
	    String result;
		HttpClient httpclient = new DefaultHttpClient();
	    try {
		    // keyString is appended with no separator, so it must be a relative segment; for
		    // example "order" gives the base URL ending in "cxapi/order".
		    HttpPost httppost = new HttpPost(url + keyString);
			// The token is a JSON object holding the app's UID and type 2, encoded by DESedeCoder
			// before it goes into the x-access-token header.
			JSONObject token = new JSONObject();
			token.put("id", YouCheMeApplication.UID);
			token.put("type",2);
			httppost.addHeader("x-access-token",DESedeCoder.encode(token.toString()) );
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("Accept", "application/json");
			httppost.setEntity(new StringEntity(json.toString(),"UTF-8"));
			Log.e("dev", "shop:"+json);
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 returns the server body; any other status gets the fixed
			// network-error JSON.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
			else{
				result = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"status\":\"error\",\"data\":\"请求失败，服务器无响应\"}";
		} finally {
			// A new client is created on every call and shut down here on every path, including
			// after an exception.
			httpclient.getConnectionManager().shutdown();
		}
	     return result;
	   }
}
