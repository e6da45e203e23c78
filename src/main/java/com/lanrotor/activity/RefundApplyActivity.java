/*
 * Shows a web page inside the app. It loads the "url" extra in a JavaScript-enabled WebView, shows
 * the "title" extra in the header and keeps link navigation inside that WebView. JavaScript alert
 * and confirm calls become non-cancelable AlertDialogs whose buttons answer the JsResult. The back
 * key steps back through WebView history before leaving the screen. A share button appears when
 * the title matches one fixed string, and it opens ShareActivity, or LoginActivity when no one is
 * logged in.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;

@SuppressLint("SetJavaScriptEnabled") 
public class RefundApplyActivity extends BaseActivity{
	private Handler mHandler = new Handler();
	private WebView mWebView;
	private ImageButton ib_img;
	private TextView tx_title;
	private String oid="";
	private String title="";
	private String url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_defund);
		init();
	}
	
	private void init(){
		
		try{
			// Missing extras leave url and title empty; a missing key gives the text "null".
			url=getIntent().getExtras().getString("url")+"";	
			title=getIntent().getExtras().getString("title")+"";	
			Log.e("ycm","url:"+url);
			}catch(Exception e){}
		 mWebView = (WebView) findViewById (R.id.refund_web);
		 // Lets page scripts open windows through window.open without a user gesture.
		 mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		 mWebView.getSettings().setJavaScriptEnabled(true);
		 tx_title=(TextView) findViewById(R.id.refund_title);
		 ib_img=(ImageButton) findViewById(R.id.refund_more);
		 ib_img.setImageResource(R.drawable.share_new_white);
		 tx_title.setText(title);
		 mWebView.loadUrl(url+"");
		 mWebView.requestFocus();
         mWebView.setWebChromeClient(wvcc);
         mWebView.setWebViewClient(new WebViewClient(){
		 // Loading the URL in this view and returning true keeps every clicked link inside this
		 // WebView instead of handing it to another app.
		 public boolean shouldOverrideUrlLoading (WebView view, String url) {
                view.loadUrl(url);
                return  true;
           }
         });
         
        findViewById(R.id.refund_back).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
						}
			});

		// The share button becomes visible for this title; for any other title it keeps the
		// visibility set by the layout.
		if("有车么工作平台".equals(title)){
			ib_img.setVisibility(View.VISIBLE);
		}
		ib_img.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				// isFastDoubleClick filters rapid repeat taps, so one press starts one screen.
				if(!Utils.isFastDoubleClick()){
					// An empty UID counts as logged out and sends the user to LoginActivity
					// instead of sharing.
					if(YouCheMeApplication.UID.equals("")){
						Toast.makeText(RefundApplyActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(RefundApplyActivity.this,LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(RefundApplyActivity.this,ShareActivity.class);
						intent.putExtra("title", "有车么工作平台");
						intent.putExtra("content", "有车么，一家靠谱的汽车服务团购平台");
						// Shares the URL received in the intent, not any page the WebView has
						// navigated to since.
						intent.putExtra("url", url);
						intent.putExtra("imgurl", BaoXianHttpTools.logo_url);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	 /**
	  * Built as a field initializer when the activity instance is created, before init attaches it
	  * to the WebView.
	  */
	 WebChromeClient wvcc = new WebChromeClient(){
		 @Override
		 public boolean onJsAlert(WebView view, String url, String message,
				 final JsResult result) {
			 // Replaces the WebView's default alert; returning true tells the WebView the call is
			 // handled, and the script waits until confirm() is called.
			 AlertDialog.Builder builder = new AlertDialog.Builder(
					 RefundApplyActivity.this);
			 builder.setTitle("");
			 builder.setMessage(message);
			 builder.setPositiveButton(android.R.string.ok,
					 new AlertDialog.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 result.confirm();
				 }
			 }
					 );
			 // Not cancelable, so back or outside taps can't close it without answering the
			 // JsResult.
			 builder.setCancelable(false);
			 // The value returned by create() is discarded; show() builds and displays its own
			 // dialog.
			 builder.create();
			 builder.show();
			 return true;
		 };
		 @Override
		 public boolean onJsConfirm(WebView view, String url, String message,
				 final JsResult result) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(
					 RefundApplyActivity.this);
			 builder.setTitle("退出确认");
			 builder.setMessage(message);
			 builder.setPositiveButton(android.R.string.ok,
					 new AlertDialog.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 result.confirm();
				 }
			 });
			 // Cancel sits in the neutral slot and calls result.cancel(), so the script's
			 // confirm() returns false.
			 builder.setNeutralButton(android.R.string.cancel,
					 new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 result.cancel();
				 }
			 });
			 builder.setCancelable(false);
			 builder.create();
			 builder.show();
			 return true;
		 };
	 };
	 
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     // 是否触发按键为back键  
	     boolean result;
		// Only the first BACK event (repeat count 0) with history available goes back a page;
		// every other key event goes to BaseActivity's handling.
		if ((mWebView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)  
	             && (event.getRepeatCount() == 0)) {  
	         // 后退  
	         mWebView.goBack();
	         result=true;
	     }else{  
	    	 result= super.onKeyDown(keyCode, event);  
	     }
		return result;  
	    }

}
