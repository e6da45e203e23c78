// Stand-in for the WeChat open SDK: the IWXAPI behind WXAPIFactory. There is no WeChat app here;
// sendReq plays its part and starts the calling app's <package>.wxapi.WXEntryActivity (sign-in,
// errCode 0 and a fresh random auth code) or <package>.wxapi.WXPayEntryActivity (payment, errCode
// from WXAPIFactory.setPayResult, -2 by default), with the answer in the intent extras;
// handleIntent turns those extras back into the answer. A share (SendMessageToWX.Req) also goes to
// WXEntryActivity, errCode 0.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.SecureRandom;

final class WXApiImpl implements IWXAPI {

	static final String EXTRA_COMMAND = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
	static final int COMMAND_SENDAUTH = 1;
	static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	static final int COMMAND_PAY_BY_WX = 5;

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		// 没有微信客户端要登记，直接成功
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (context == null || req == null) {
			return false;
		}
		Intent intent;
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			if (TextUtils.isEmpty(auth.scope)) {
				return false;
			}
			intent = entryIntent("WXEntryActivity", COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_AUTH_CODE, randomHex(16));
		} else if (req instanceof PayReq) {
			PayReq pay = (PayReq) req;
			if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
					|| TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.packageValue)
					|| TextUtils.isEmpty(pay.nonceStr) || TextUtils.isEmpty(pay.timeStamp)
					|| TextUtils.isEmpty(pay.sign)) {
				return false;
			}
			intent = entryIntent("WXPayEntryActivity", COMMAND_PAY_BY_WX, WXAPIFactory.getPayResult());
		} else if (req instanceof SendMessageToWX.Req) {
			// 分享：消息要有内容，网页要有链接
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			// Only the link is checked here; the SDK's checkArgs also rejects over-long titles and
			// descriptions and a thumbnail over 32 KB.
			if (send.message == null || send.message.mediaObject == null
					|| (send.message.mediaObject instanceof WXWebpageObject
					&& TextUtils.isEmpty(((WXWebpageObject) send.message.mediaObject).webpageUrl))) {
				return false;
			}
			intent = entryIntent("WXEntryActivity", COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK);
		} else {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
			return false;
		}
		BaseResp resp;
		if (intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_SENDAUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
		return true;
	}

	// 微信回调应用的 <包名>.wxapi.XXX 界面
	private Intent entryIntent(String activity, int command, int errCode) {
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi." + activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_COMMAND, command);
		intent.putExtra(EXTRA_ERRCODE, errCode);
		return intent;
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
