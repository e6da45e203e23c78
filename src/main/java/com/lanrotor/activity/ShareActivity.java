/*
 * Shows a bottom share sheet and sends one piece of content either through the WeChat SDK or
 * through the system share chooser. onCreate sizes the window, registers the app with WeChat and
 * stores itself in the static act. init then reads the extras and starts loading a thumbnail in
 * the background. The WeChat buttons build a web-page message from title, content, url and thumb,
 * while the other buttons pack the same text into a plain-text ACTION_SEND and close the sheet at
 * once.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.Utils;
import com.lanrotor.wxapi.Constants;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享面板（底部弹出）。extras：title、content、url、imgurl。
 * 微信好友、朋友圈通过微信 SDK 分享网页，成功后由 WXEntryActivity 关闭本页（act）；
 * QQ、QQ空间、微博和更多交给系统的分享（文字 + 链接）。
 */
public class ShareActivity extends BaseActivity {
	public static ShareActivity act = null;
	private String title = "";
	private String content = "";
	private String url = "";
	private String imgurl = "";
	private IWXAPI api;
	private Bitmap thumb;// 分享缩略图，imgurl 加载完成前为 null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		// 宽度铺满，贴在屏幕底部
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		// The WeChat path never calls finish here, so this static reference is what lets the sheet
		// be closed from outside.
		act = this;
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		init();
	}

	private void init() {
		try {
			title = getIntent().getExtras().getString("title");
			content = getIntent().getExtras().getString("content");
			url = getIntent().getExtras().getString("url");
			imgurl = getIntent().getExtras().getString("imgurl");
		} catch (Exception e) {
		}
		// Nulls become "" so shareWeiXin and shareText can call equals and concatenate without
		// checks; imgurl is left as is and checked in loadThumb.
		if (title == null) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
		if (url == null) {
			url = "";
		}
		loadThumb();

		findViewById(R.id.shareto_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					shareWeiXin(SendMessageToWX.Req.WXSceneSession);
				}
			}
		});
		findViewById(R.id.shareto_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					shareWeiXin(SendMessageToWX.Req.WXSceneTimeline);
				}
			}
		});
		findViewById(R.id.shareto_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareText("分享到QQ");
			}
		});
		findViewById(R.id.shareto_qqzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareText("分享到QQ空间");
			}
		});
		findViewById(R.id.shareto_weibo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareText("分享到微博");
			}
		});
		findViewById(R.id.shareto_other).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareText("分享到");
			}
		});
	}

	// 缩略图：微信要求不超过 32K，取 100x100
	private void loadThumb() {
		if (imgurl == null || imgurl.equals("")) {
			return;
		}
		// Loading is asynchronous; a WeChat share tapped before it completes goes out with no
		// thumbnail.
		YouCheMeApplication.initImageLoader(this).loadImage(imgurl, new ImageSize(100, 100),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							// Scaling to exactly 100x100 keeps the thumbnail small even if the
							// loader returns a larger bitmap; a non-square image is stretched.
							thumb = Bitmap.createScaledBitmap(loadedImage, 100, 100, true);
						}
					}
				});
	}

	/**
	 * 以网页分享到微信，scene 为好友（WXSceneSession）或朋友圈（WXSceneTimeline）。
	 */
	private void shareWeiXin(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80 keeps the byte array small; when thumb is still null, thumbData
			// is simply left unset.
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
			msg.thumbData = out.toByteArray();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		// WXEntryActivity 按 weixintype 处理回调
		YouCheMeApplication.weixintype = "share";
		// Only a false return from sendReq is reported; the sheet stays open either way.
		if (!api.sendReq(req)) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 交给系统分享：标题作主题，内容和链接作正文。
	 */
	private void shareText(String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text falls back step by step: content "A" and url "u" give "A u", empty content
		// gives "u", and with both empty the title is used.
		String text = content;
		if (!url.equals("")) {
			text = text.equals("") ? url : text + " " + url;
		}
		if (text.equals("")) {
			text = title;
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, chooserTitle));
		// The sheet closes as soon as the chooser is launched, whether or not the user completes a
		// share.
		finish();
	}
}
