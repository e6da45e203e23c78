/*
 * Sends form-encoded POST requests to the WeChat OAuth endpoints. GetTokenService exchanges a
 * login code for an access token, and GetUserInforService fetches user info with an access_token
 * and openid. Each public call builds a client with 8-second connect and 15-second read timeouts,
 * sends through getResponse and then shuts the client down.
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

public class ThirdLoginHttptools {
	public static HttpClient getHttpClient() {
		final BasicHttpParams basicParams = new BasicHttpParams();
		// Timeouts are in milliseconds: 8000 to connect, 15000 to wait for data.
		HttpConnectionParams.setConnectionTimeout(basicParams, 8000); 
		HttpConnectionParams.setSoTimeout(basicParams, 15000); 
		return new DefaultHttpClient(basicParams);
	}

	public static String getResponse(List list, HttpPost httpPost,HttpClient httpClient) {

		// The error message is the default, so encoding, protocol and I/O failures also return it;
		// callers cannot tell these apart from a non-200 status.
		String result = "请求失败，请检查网络";

		UrlEncodedFormEntity entity;

		try {
			// The raw List must hold NameValuePair elements; the compiler does not check this.
			entity = new UrlEncodedFormEntity(list, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			// 连接网络
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// check
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is decoded as UTF-8 regardless of the charset the server declares.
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
	
	/**
	 *功能: 向指定服务器发送post请求
	 * @param appid 微信开放平台审核通过的应用 APPID
	 * @param secret 微信开放平台审核通过的应用  SecretID
	 * @param code  填写第一步获取的code参数
	 * @param grant_type 固定填写 authorization_code
	 * @return 返回服务器返回的结果（type：json）
	 */
	public static String GetTokenService(String appid,String secret,String code,String grant_type){
		String url="https://api.weixin.qq.com/sns/oauth2/access_token";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams=new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("appid", appid));
		listParams.add(new BasicNameValuePair("secret", secret));
		listParams.add(new BasicNameValuePair("code", code));
		listParams.add(new BasicNameValuePair("grant_type", grant_type));
		HttpPost httpPost=new HttpPost(url);
		// The client is used once and released here after the reply has been read into a string.
		String result=getResponse(listParams,httpPost,httpClient);
		httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	
	/**
	 *功能: 使用access_token获取用户信息的post请求
	 * @param access_token 获取后的值
	 * @param openid 用户的openid
	 * @return 返回服务器返回的内容
	 */
	public static String GetUserInforService(String access_token,String openid){
		String url="https://api.weixin.qq.com/sns/userinfo";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams=new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("access_token", access_token));
		listParams.add(new BasicNameValuePair("openid", openid));
		HttpPost httpPost=new HttpPost(url);
		String result=getResponse(listParams,httpPost,httpClient);
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
