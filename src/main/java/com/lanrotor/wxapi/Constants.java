/*
 * Pay app id, merchant id and signing key, overwritten at runtime by WXEntryActivity.
 */
package com.lanrotor.wxapi;

public class Constants {

	public static String APP_ID = "YOUR_WX_APP_ID";
	public static String MCH_ID = "YOUR_MCH_ID";
	public static String API_KEY = "YOUR_API_KEY";

}
