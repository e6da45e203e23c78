// Stand-in for the WeChat open SDK: creates the IWXAPI. setPayResult is the stand-in's own switch
// for tests (the app never calls it): the errCode the next payments answer with, -2 (not paid) by default.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static volatile int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context);
	}

	/** 测试用：设置支付结果（0 已支付，-1 出错，-2 取消/未支付） */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	static int getPayResult() {
		return payResult;
	}
}
