/*
 * Wraps server API endpoints in static methods that each send one form-encoded POST and return the
 * response body as a string. Each endpoint method appends its endpoint name to the shared baseurl,
 * builds a fresh client from getHttpClient, and collects its arguments as name-value pairs. It
 * then passes those pairs with a new HttpPost to getResponse. getResponse sends the request and
 * returns the UTF-8 body on HTTP 200, or a fixed JSON error string otherwise, then shuts the
 * client's connection manager down, so one client serves one request. Four endpoint methods also
 * send the access token that YouCheMeApplication holds in a static field.
 */
package com.lanrotor.tools;

import android.util.Log;

import com.lanrotor.YouCheMeApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

/**
 * The only field is baseurl; every request builds its own client, parameter list and HttpPost, so
 * concurrent calls share nothing here except baseurl and the token and face values read from
 * YouCheMeApplication.
 */
public class YouCheMeHttpTools {
	/**
	 * Endpoint names are concatenated directly onto this prefix with no separator added, so the
	 * trailing slash after appapi is required; for example baseurl+"ycmGetAppVersion" yields the
	 * prefix followed immediately by ycmGetAppVersion.
	 */
	private static String baseurl="https://api.autoservice.example/appapi/";
	//http请求
	public static HttpClient getHttpClient() {	   
		// A new params object is built on every call, so a timeout changed here takes effect for
		// every endpoint method at its next request.
		BasicHttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 8000);
		// The 15000 ms socket timeout bounds each single wait for incoming data, not the whole
		// exchange, so a response that keeps trickling bytes can take longer than 15 s. A host
		// that never accepts the connection fails after about 8 s through the 8000 ms connect
		// limit.
		HttpConnectionParams.setSoTimeout(params, 15000);
		// Each call returns a separate DefaultHttpClient with its own connection manager, which
		// getResponse shuts down after one request, so a client from here is good for a single use
		// only.
		return new DefaultHttpClient(params);
	}
	
	//返回json字串
	public static String getResponse(List list,HttpPost p,HttpClient c){
		// Starts as the error JSON so that every failure path that skips the assignments below
		// returns this same string instead of throwing or returning null. That covers an encoding
		// error, a protocol error, a timeout, or an IOException while connecting or while reading
		// the body.
		String response="{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
		try {
			// Encodes every pair as name=value joined by ampersands, percent-encoding as UTF-8;
			// for example a nickname of 张 is sent as nickname=%E5%BC%A0. The list is a raw type,
			// so its elements must be NameValuePair objects; an empty list gives an empty body.
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(list, "UTF-8");
			// The header is set to the plain form type with no charset parameter, while the bytes
			// themselves were encoded as UTF-8 on the line above.
			p_entity.setContentType("application/x-www-form-urlencoded");
			// The caller's HttpPost is changed in place: this entity replaces any body it already
			// had.
			p.setEntity(p_entity);
			// Blocks the calling thread until the response arrives or a timeout from getHttpClient
			// fires; connect and read timeouts are IOException subclasses and land in the empty
			// catch below, leaving the error JSON in place.
			HttpResponse httpResponse = c.execute(p);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; any other status, such as 201, 404 or 500, takes
			// the else branch even if the server sent a JSON body.
			if(code==HttpStatus.SC_OK){
				//请求和响应都成功了
				HttpEntity entity = httpResponse.getEntity();
				//返回utf-8编码的字串
				response=EntityUtils.toString(entity, "utf-8");
			}else{
				// On a non-200 status the body is read only to be discarded, so any error text the
				// server put in it never reaches the caller.
				HttpEntity errEntity = httpResponse.getEntity();
				if(errEntity!=null){
					// Draining the entity releases the underlying connection before the connection
					// manager is shut down in the finally block; a response with no entity skips
					// this.
					errEntity.consumeContent();
				}
				// This is the same text as the initial value, so a caller cannot tell an HTTP
				// error status from a network failure by the returned string.
				response="{\"status\":\"error\",\"data\":\"请求失败，请检查网络\"}";
			}		
		} catch (UnsupportedEncodingException uee) {
		} catch (ClientProtocolException cpe) {
		} catch (IOException ioe) {
		} finally {
			// Runs on every path, including after a caught exception, and closes all connections
			// of c; afterwards c cannot send another request, which is why each endpoint method
			// below creates its own client. Unchecked exceptions are not caught above, so they
			// still propagate to the caller after this shutdown.
			c.getConnectionManager().shutdown();
		}
		// Returns either the body text of a 200 response exactly as the server sent it, or the
		// fixed error JSON; parsing is left to the caller.
		return response;
	}
	
	//发送验证码接口
	public static String SendAuthCodeService(String mobile){
		// Every endpoint method below follows this same sequence: URL from baseurl, a new client,
		// the parameter list in the order added, a new HttpPost, then getResponse. Each method
		// returns getResponse's string unchanged.
		String url=baseurl+"ycmSendAuthCode";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("mobile", mobile));
		// The token is read from the static field at call time, so whatever value
		// YouCheMeApplication holds at that moment is sent. Only four methods send it: this one,
		// ThirdPartLoginService, ycmAppLoginService and GetAppMainData.
		listParams.add(new BasicNameValuePair("token", YouCheMeApplication.x_access_token));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//第三方登陆接口
	public static String ThirdPartLoginService(String nickname,String face,String sex,String city,String source,String uuid){
		// Sends six caller-supplied profile values plus the token; none is checked or trimmed, so
		// empty strings are sent as empty fields such as city=.
		String url=baseurl+"ycmThirdPartLogin";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("nickname", nickname));
		listParams.add(new BasicNameValuePair("face", face));
		listParams.add(new BasicNameValuePair("sex", sex));
		listParams.add(new BasicNameValuePair("city", city));
		listParams.add(new BasicNameValuePair("source", source));
		listParams.add(new BasicNameValuePair("uuid", uuid));
		listParams.add(new BasicNameValuePair("token", YouCheMeApplication.x_access_token));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//登陆接口
	public static String ycmAppLoginService(String mobile,String auth_code){
		// Sends the mobile number and the auth_code together with a fixed source and the token.
		String url=baseurl+"ycmAppLogin";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("auth_code", auth_code));
		// The source value is fixed here as "8", while GetAppMainData fixes it as "2" and
		// ThirdPartLoginService sends whatever the caller passes.
		listParams.add(new BasicNameValuePair("source", "8"));
		listParams.add(new BasicNameValuePair("token", YouCheMeApplication.x_access_token));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//上传图片数据接口
	public static String UploadPicDataService(String mobile,String auth_code){
		// Only mobile and auth_code are sent as ordinary form fields; this method attaches no file
		// or binary data to the request.
		String url=baseurl+"ycmUploadPicData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("auth_code", auth_code));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取当前登录的用户数据接口
	public static String GetUserDataService(String uid){
		// The request carries the uid alone, with no token, and the user data comes back as the
		// raw response string.
		String url=baseurl+"ycmGetUserData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//修改用户资料
	public static String UpdateUserDataService(String uid,String nickname,String face,String sex,String mobile,
			String id_number,String birthday){
		// Sends the profile fields keyed by uid, with face included only when it differs from the
		// stored value.
		String url=baseurl+"ycmUpdateUserData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("nickname", nickname));
		// The new face is compared with YouCheMeApplication.face; when equal, the field is left
		// out, so the request carries six fields instead of seven. face must not be null, since
		// equals is called on it and a null throws NullPointerException before any request is
		// sent.
		if(!face.equals(YouCheMeApplication.face)){
			listParams.add(new BasicNameValuePair("face", face));
		}
		listParams.add(new BasicNameValuePair("sex", sex));
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("id_number", id_number));
		listParams.add(new BasicNameValuePair("birthday", birthday));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//添加用户车辆接口
	public static String AddCarDataService(String uid,String brand_id,String series_id,String model_id,String license,String vin,
			String engine_no,String reg_time,String city){
		// Sends nine car fields keyed by uid; every field is added even when empty, since no value
		// is checked here.
		String url=baseurl+"ycmAddCarData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("brand_id", brand_id));
		listParams.add(new BasicNameValuePair("series_id", series_id));
		listParams.add(new BasicNameValuePair("model_id", model_id));
		listParams.add(new BasicNameValuePair("license", license));
		listParams.add(new BasicNameValuePair("vin", vin));
		listParams.add(new BasicNameValuePair("engine_no", engine_no));
		listParams.add(new BasicNameValuePair("reg_time", reg_time));
		listParams.add(new BasicNameValuePair("city", city));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//修改用户车辆接口
	public static String UpdateUserCarDataService(String uid,String cid,String brand_id,String series_id,
			String model_id,String license,String vin,String engine_no,String reg_time,String city){
		// Sends the same car fields as AddCarDataService, with cid inserted second, right after
		// uid.
		String url=baseurl+"ycmUpdateUserCarData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("cid", cid));
		listParams.add(new BasicNameValuePair("brand_id", brand_id));
		listParams.add(new BasicNameValuePair("series_id", series_id));
		listParams.add(new BasicNameValuePair("model_id", model_id));
		listParams.add(new BasicNameValuePair("license", license));
		listParams.add(new BasicNameValuePair("vin", vin));
		listParams.add(new BasicNameValuePair("engine_no", engine_no));
		listParams.add(new BasicNameValuePair("reg_time", reg_time));
		listParams.add(new BasicNameValuePair("city", city));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取省份接口
	public static String GetProviceDataService(){
		// The parameter list stays empty, so the POST carries an empty form body but still goes
		// through getResponse like every other call.
		String url=baseurl+"ycmGetProviceData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取城市接口
	public static String GetCityDataService(String pid){
		// Sends the single pid value as given and returns the server's list as the raw string.
		String url=baseurl+"ycmGetCityData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("pid",pid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取市区接口
	public static String GetDistrictDataService(String cid,String cname){
		// Sends both cid and cname, in that order.
		String url=baseurl+"ycmGetDistrictData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("cid",cid));
		listParams.add(new BasicNameValuePair("cname", cname));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取品牌列表接口
	public static String GetCarBrandListDataService(){
		// No parameters are sent; like GetProviceDataService, this posts an empty form body.
		String url=baseurl+"ycmGetCarBrandListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取车系的列表接口
	public static String GetCarSeriesListDataService(String bid){
		// Sends bid alone.
		String url=baseurl+"ycmGetCarSeriesListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("bid", bid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取车型的列表接口
	public static String GetCarModelListDataService(String sid){
		// Sends sid alone.
		String url=baseurl+"ycmGetCarModelListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("sid", sid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取用户车辆列表接口
	public static String GetUserCarListDataService(String uid){
		// Sends uid alone; the car list comes back as the raw response string.
		String url=baseurl+"ycmGetUserCarListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//删除用户车辆接口
	public static String DelUserCarDataService(String uid,String cid){
		// Sends uid and cid, in that order.
		String url=baseurl+"ycmDelUserCarData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("cid", cid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户违章列表接口
	public static String GetUserPeccancyListDataService(String cid){
		// Keyed by cid only, with no uid sent.
		String url=baseurl+"ycmGetUserPeccancyListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("cid", cid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//添加一个违章订单
	public static String AddPeccancyOrderService(String cid,String uid){
		// Sends cid first, then uid.
		String url=baseurl+"ycmAddPeccancyOrder";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("cid",cid));
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取违章订单详情
	public static String PeccancyOrderDetailDataService(String uid,String oid){
		// Sends uid and oid.
		String url=baseurl+"ycmPeccancyOrderDetailData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid",uid));
		listParams.add(new BasicNameValuePair("oid", oid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//保存违章上传的图片
	public static String SavePeccancyOrderPicDataService(String uid,String oid,String pid,String drive_license,String car_license,String status){
		// Sends six string fields; drive_license, car_license and status are passed through as
		// given, with no file upload done here.
		String url=baseurl+"ycmSavePeccancyOrderPicData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("oid", oid));
		listParams.add(new BasicNameValuePair("pid", pid));
		listParams.add(new BasicNameValuePair("drive_license", drive_license));
		listParams.add(new BasicNameValuePair("car_license", car_license));
		listParams.add(new BasicNameValuePair("status", status));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取洗车服务商列表
	public static String GetCarWashListDataService(String index,String sort,String lat,String lng,String type,String sub_type,String district){
		// Sends seven fields; lat and lng arrive as strings, so callers must format the
		// coordinates themselves, as this method does no numeric conversion.
		String url=baseurl+"ycmGetCarWashListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("index", index));
		listParams.add(new BasicNameValuePair("sort", sort));
		listParams.add(new BasicNameValuePair("lat", lat));
		listParams.add(new BasicNameValuePair("lng", lng));
		listParams.add(new BasicNameValuePair("type", type));
		listParams.add(new BasicNameValuePair("sub_type", sub_type));
		listParams.add(new BasicNameValuePair("district", district));
		HttpPost hp=new HttpPost(url);
		// Writes the whole parameter list, including lat and lng, to the error-level log under tag
		// "hou" on every call, before the request is sent.
		Log.e("hou", listParams.toString());
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取洗车详情页
	public static String GetCarWashDetailDataService(String id,String uid){
		// Sends id and uid.
		String url=baseurl+"ycmGetCarWashDetailData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("id", id));
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取银行的名称
	public static String GetBankNameService(String code){
		// Sends code alone and returns the server's reply as the raw string.
		String url=baseurl+"ycmGetBankName";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("code", code));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//添加用户银行卡
	public static String AddUserBankCardService(String code,String username,String card_type,String uid){
		// Sends four fields; card_type is passed through as the caller's string.
		String url=baseurl+"ycmAddUserBankCard";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("code", code));
		listParams.add(new BasicNameValuePair("username", username));
		listParams.add(new BasicNameValuePair("card_type", card_type));
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取用户银行卡的列表接口
	public static String GetUserBankCarListService(String uid){
		// Sends uid alone.
		String url=baseurl+"ycmGetUserBankCarList";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户收货地址接口
	public static String GetUserAddrListService(String uid){
		// Sends uid alone.
		String url=baseurl+"ycmGetUserAddrList";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//添加用户收货地址接口
	public static String AddUserAddrService(String uid,String contact_user,String mobile,String addr,String area_id){
		// Sends five address fields keyed by uid; area_id is a string supplied by the caller.
		String url=baseurl+"ycmAddUserAddr";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("contact_user", contact_user));
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("addr", addr));
		listParams.add(new BasicNameValuePair("area_id", area_id));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//修改用户收货地址的接口
	public static String UpdateUserAddrDataService(String uid,String id,String contact_user,String mobile,String addr,String area_id){
		// Same fields as AddUserAddrService with id inserted second, after uid.
		String url=baseurl+"ycmUpdateUserAddrData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("id", id));
		listParams.add(new BasicNameValuePair("contact_user", contact_user));
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("addr", addr));
		listParams.add(new BasicNameValuePair("area_id", area_id));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//删除用户收货地址
	public static String DelUserAddrDataService(String uid,String id){
		// Sends uid and id.
		String url=baseurl+"ycmDelUserAddrData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("id", id));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//设置用户默认地址
	public static String SetUserDefaultAddrService(String uid,String aid){
		// Sends uid and aid.
		String url=baseurl+"ycmSetUserDefaultAddr";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("aid", aid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//获取成功缴纳违章信息
	public static String GetUserSuccessPeccancyDataService(String cid){
		// Keyed by cid only.
		String url=baseurl+"ycmGetUserSuccessPeccancyData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("cid", cid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户订单列表
	public static String GetUserOrderListData(String uid,String status){
		// Sends uid and status; status is passed through unchecked.
		String url=baseurl+"ycmGetUserOrderListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("status", status));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//删除一个订单
	public static String DelUserOrderData(String uid,String oid){
		// Sends uid and oid.
		String url=baseurl+"ycmDelUserOrderData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("oid", oid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	//用户评论订单的接口
	public static String UserOrderComment(String uid,String oid,String gid,String sid,String content,String star){
		// Sends six fields; star is passed as a string, so any rating range is enforced only by
		// the server.
		String url=baseurl+"ycmUserOrderComment";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("oid", oid));
		listParams.add(new BasicNameValuePair("gid", gid));
		listParams.add(new BasicNameValuePair("sid", sid));
		listParams.add(new BasicNameValuePair("content", content));
		listParams.add(new BasicNameValuePair("star", star));
		HttpPost hp=new HttpPost(url);
		// Logs the URL immediately followed by the parameter list, including the comment content,
		// at error level under tag "hou".
		Log.e("hou",url+listParams.toString());
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取洗车评论列表
	public static String GetCarWashCommentListData(String id){
		// Sends id alone.
		String url=baseurl+"ycmGetCarWashCommentListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("id", id));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取洗车确认订单页的数据
	public static String GetCarWashConfirmOrderData(String gid,String uid){
		// Sends gid first, then uid.
		String url=baseurl+"ycmGetCarWashConfirmOrderData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("gid", gid));
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//用户提交订单
	public static String UserSubmitOrder(String gid,String uid,String auth_code,String type,String num,
			String unit_price,String source,String mobile,String isShow,String cid){
		// Sends ten fields in a fixed order; num and unit_price are caller strings, so any total
		// is computed only by the server.
		String url=baseurl+"ycmUserSubmitOrder";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("gid", gid));
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("auth_code", auth_code));
		listParams.add(new BasicNameValuePair("type", type));
		listParams.add(new BasicNameValuePair("num", num));
		listParams.add(new BasicNameValuePair("unit_price", unit_price));
		listParams.add(new BasicNameValuePair("source", source));
		listParams.add(new BasicNameValuePair("mobile", mobile));
		listParams.add(new BasicNameValuePair("isShow", isShow));
		listParams.add(new BasicNameValuePair("cid", cid));
		HttpPost hp=new HttpPost(url);
		// Logs only the URL, not the parameters, under tag "hou".
		Log.e("hou",url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}

	//获取用户订单的详情
	public static String GetUserOrderDetailData(String oid,String uid,String type){
		// Sends oid, uid and type.
		String url=baseurl+"ycmGetUserOrderDetailData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("oid", oid));
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("type", type));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//查询订单状态
	public static String GetOrderStatus(String oid,String type){
		// Sends oid and type, with no uid.
		String url=baseurl+"ycmGetOrderStatus";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("oid", oid));
		listParams.add(new BasicNameValuePair("type", type));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户的优惠券列表
	public static String GetUserCouponListData(String uid){
		// The endpoint name here has no Get prefix although the method name has one; the request
		// goes to the string as written.
		String url=baseurl+"ycmUserCouponListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取商品适用的优惠券
	public static String GetGoodsCouponListData(String uid,String gid){
		// Sends uid and gid.
		String url=baseurl+"ycmGetGoodsCouponListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("gid", gid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//添加用户商品收藏
	public static String AddUserGoodsCollectioin(String gid,String uid){
		// Sends gid first, then uid; the endpoint string must match the server's name exactly,
		// spelling included.
		String url=baseurl+"ycmAddUserGoodsCollectioin";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("gid", gid));
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户的收藏列表
	public static String UserCollectListData(String uid){
		// Sends uid alone.
		String url=baseurl+"ycmUserCollectListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户中心的信息
	public static String UserCenterListData(String uid){
		// Sends uid alone.
		String url=baseurl+"ycmUserCenterListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//我的违章订单列表
	public static String GetUserPeccancyOrderList(String uid,String status){
		// Sends uid and status.
		String url=baseurl+"ycmGetUserPeccancyOrderList";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("status", status));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	
	//获取APP首页的信息
	public static String GetAppMainData(String uid,String city){
		// Sends uid and city with a fixed source of "2" and the current static token.
		String url=baseurl+"ycmGetAppMainData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("city", city));
		// This fixed source differs from the "8" sent by ycmAppLoginService.
		listParams.add(new BasicNameValuePair("source", "2"));
		listParams.add(new BasicNameValuePair("token", YouCheMeApplication.x_access_token));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取用户订单的详情
	public static String GetUserOrderDetail(String uid,String oid){
		// Sends uid first, then oid; GetUserOrderDetailData uses a different endpoint and also
		// sends type.
		String url=baseurl+"ycmGetUserOrderDetail";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("oid", oid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//添加用户反馈的接口
	public static String UserAddFeedBack(String content){
		// Sends only content, with no uid or token.
		String url=baseurl+"ycmUserAddFeedBack";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("content", content));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取热门品牌列表
	public static String GetHotCarBrandListData(){
		// No parameters; posts an empty form body.
		String url=baseurl+"ycmGetHotCarBrandListData";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//根据name获取城市id
	public static String GetCittyIdByName(String name){
		// Sends the name as given, UTF-8 percent-encoded by getResponse.
		String url=baseurl+"ycmGetCittyIdByName";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("name", name));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//app报告接口
	public static String AppReport(String uid,String content,String gid){
		// Sends uid, content and gid.
		String url=baseurl+"ycmAppReport";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("uid", uid));
		listParams.add(new BasicNameValuePair("content", content));
		listParams.add(new BasicNameValuePair("gid", gid));
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取app的最新版本
	public static String GetAppVersion(){
		// No parameters; the server's version data comes back as the raw string.
		String url=baseurl+"ycmGetAppVersion";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取APP首页的图片
	public static String GetAppHomePagePic(){
		// No parameters; posts an empty form body.
		String url=baseurl+"ycmGetAppHomePagePic";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
	
	//获取底部广告条图片
	public static String GetFootBannerPic(){
		// No parameters, like the other fetch-only calls.
		String url=baseurl+"ycmGetFootBannerPic";
		HttpClient httpClient=getHttpClient();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		HttpPost hp=new HttpPost(url);
		String response=YouCheMeHttpTools.getResponse(listParams, hp, httpClient);
		return response;
	}
}
