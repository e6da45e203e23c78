/*
 * Holds app-wide constants: integer result codes and the server addresses used for pictures and
 * uploads.
 */
package com.lanrotor.data;

public class Canstans {
	/**
	 * reslutcode 常量
	 */
	public static final int RESULTCODE_UPIMAGE = 10001;
	/**
	 * Every code in this class is distinct, and their order in the file does not follow their
	 * values, so check the whole list before adding a new one.
	 */
	public static final int RESULTCODE_CHOSEPROVICE = 10002;
	public static final int RESULTCODE_CHOSECITY = 10003;
	public static final int RESULTCODE_CHOSECARBRAND = 10004;
	public static final int RESULTCODE_CHOSECARSERIES = 10005;
	public static final int RESULTCODE_CHOSECARMODEL = 10006;
	public static final int RESULTCODE_LOGIN = 10007;
	public static final int RESULTCODE_MYINFOR = 10008;
	public static final int RESULTCODE_CARINFOR = 10009;
	public static final int RESULTCODE_ADDBANKCARD = 10010;
	public static final int RESULTCODE_ADDADDR = 10011;
	public static final int RESULTCODE_QUAN = 10012;
	public static final int RESULTCODE_PHOTO = 10013;//照片
	public static final int RESULTCODE_ADDRCHOSE = 10016;

	public static final int RESULTCODE_ADDNEWCAR = 10000;
	public static final int RESULTCODE_BAOXIAN = 10014;
	public static final int RESULTCODE_QOUTE = 10015;
	/**
	 * Both base addresses end with a slash, so a relative path can be appended directly.
	 */
	public static final String baseurl = "http://pic.carservice.example/";
	public static final String baseurl_test="http://203.0.113.10/";
	public static final int RESULTCODE_BAOANSWER = 10017;
	public static final int RESULTCODE_FOURBAOOIL = 10018;
	public static final int RESULTCODE_FOURBAOFILTER = 10019;
	public static final int RESULTCODE_FOURBAOCHOSECAR = 10020;
	public static final int RESULTCODE_FOURBAOCHOSEDATE = 10021;
	/**
	 * 上传图片的接口
	 */
	public final static String uploadurl="http://www.carservice.example/appapi/ycmUploadPicData";
	/**
	 * Unlike the two base addresses, these point at specific endpoint paths rather than a host
	 * root.
	 */
	public final static String uploadscanurl="http://www.carservice.example/appapi/ycmScanCarData";
	public static final int RESULTCODE_CHOSEAREA = 100012;
	
	
}
