/*
 * Asks the app's payment server for WeChat Pay data for an order. SendAuthCodeService posts the
 * order id and type as form fields to payApp.php and returns the reply text, or a fixed error
 * message on failure. The client factory and response helper follow the same pattern as in
 * ThirdLoginHttptools.
 */
package com.lanrotor.tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WeiXinPayHttpTools {
	//服务器的地址
	private static String baseurl="https://www.carservice.example/weixinpay/";
	/**
	 * Connect timeout is 8000 ms and socket read timeout 15000 ms.
	 */
	public static HttpClient getHttpClient() {
		final BasicHttpParams basicParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(basicParams, 8000); 
		HttpConnectionParams.setSoTimeout(basicParams, 15000); 
		return new DefaultHttpClient(basicParams);
	}
		
	public static String getResponse(List list, HttpPost httpPost,HttpClient httpClient) {

		// Any caught failure leaves this default, the same text a non-200 status gives.
		String result = "请求失败，请检查网络";

		UrlEncodedFormEntity entity;

		try {
			entity = new UrlEncodedFormEntity(list, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			// 连接网络
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// check
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			} else {
				result = "请求失败，请检查网络";
			}
		} catch (UnsupportedEncodingException e1) {

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return result;
	}
	public static String SendAuthCodeService(String oid,String type){
		// baseurl ends with a slash, so the script name is appended directly.
		String url=baseurl+"payApp.php";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams=new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("oid",oid) );
		listParams.add(new BasicNameValuePair("type", type));
		HttpPost httpPost=new HttpPost(url);
		String result;
		// The finally block shuts the client down even if getResponse throws an unchecked
		// exception.
		try {
			result=getResponse(listParams,httpPost,httpClient);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
