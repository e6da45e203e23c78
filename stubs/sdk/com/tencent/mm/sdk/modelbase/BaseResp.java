// Stand-in for the WeChat open SDK: the answer WeChat gives back to the app, with its error code.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
