/*
 * Sends a caller-built form body by POST to one of two fixed endpoints and returns the reply body
 * as a string. Each call makes its own client and shuts down its connection manager in finally, so
 * calls share no connection state. A status other than 200, or any exception, gives a fixed JSON
 * object whose status is "error" instead of throwing. The call blocks the calling thread until the
 * reply is read.
 */
package com.lanrotor.tools;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class YouchemeNewHttpTools {
	 private static String url="https://api.app.example/appUpgradeApi/init";
	private static String newcar_url="https://api.app.example/appNewCarApi/init";
	/**
	 * Public page address for other code to read; neither method here uses it.
	 */
	public static String newcar_h5_url="http://www.app.example/newcar/";
	/**
	 * The body is sent as given, encoded as UTF-8, and nothing here form-encodes it, so the caller
	 * must pass key=value pairs already joined and escaped.
	 */
	public static String HttpPostData(String str) {
		String strResult;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("content-type",
					"application/x-www-form-urlencoded");
			httppost.setHeader("accept", "application/x-www-form-urlencoded");
			StringEntity reqEntity = new StringEntity(str, "UTF-8");
			Log.e("hou", "shop:" +str);
			httppost.setEntity(reqEntity);
			Log.e("hou", "http:" +httppost.getEntity().toString());
			HttpResponse response = httpclient.execute(httppost);
			// Only exactly 200 counts as success, so a 201 or a 404 returns the same error JSON as
			// a dropped connection and the caller cannot tell them apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
			} else {
				strResult = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
		} finally {
			// Runs on every path, and on the success path only after the body has been read into a
			// string.
			httpclient.getConnectionManager().shutdown();
		}

		return strResult;
	}
	
	/**
	 * Same steps as HttpPostData; only the target endpoint differs.
	 */
	public static String HttpPostNewCarData(String str) {
		String strResult;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(newcar_url);
			httppost.setHeader("content-type",
					"application/x-www-form-urlencoded");
			httppost.setHeader("accept", "application/x-www-form-urlencoded");
			StringEntity reqEntity = new StringEntity(str, "UTF-8");
			Log.e("hou", "shop:" +str);
			httppost.setEntity(reqEntity);
			Log.e("hou", "http:" +httppost.getEntity().toString());
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
			} else {
				strResult = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = "{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return strResult;
	}

}
