/*
 * Shows the payment page for one insurance order inside a WebView. The order id and a flag come
 * from the launching intent. addView posts the id to pay/paymentInit on a worker thread, and
 * handler, on the main thread, either loads the returned URL or shows the reply's message and
 * leaves. With flag "0", the back button and a failed init finish the listed insurance screens
 * that have a static act field and reopen the order list; any other flag just finishes this
 * screen. wvcc shows page alerts and confirms as native dialogs, and a small menu can reload the
 * URL, copy it or open it externally.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BaoXianPayActivity extends BaseActivity {
	private WebView mWebView;
	private MyProgressDialog mDialog;
	/**
	 * url holds the payment address from the last successful init; the copy and open-in-browser
	 * menu items read it, and before that it keeps its initial value.
	 */
	private String oid = "", title = "保险支付", url = "", result = "", flag = "";
	private TextView tx_title;
	private ImageButton ib_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_defund);
		mDialog = MyProgressDialog.createDialog(BaoXianPayActivity.this);

		init();
	}

	private void init() {
		// Both extras go through String.valueOf, so a missing one becomes the text "null"; any
		// flag other than "0" then takes the plain finish path.
		oid = String.valueOf(getIntent().getExtras().getString("id"));
		flag = String.valueOf(getIntent().getExtras().getString("flag"));
		mWebView = (WebView)findViewById(R.id.refund_web);
		// JavaScript is enabled and scripts may open windows on their own; the lint warning for
		// this is suppressed on the class.
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		tx_title = (TextView)findViewById(R.id.refund_title);
		tx_title.setText(title);
		
		ib_more = (ImageButton)findViewById(R.id.refund_more);
		ib_more.setVisibility(View.VISIBLE);
		ib_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					showTypes(ib_more);
				}
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		findViewById(R.id.refund_back).setOnClickListener(new OnClickListener() {
			
			@Override
		public void onClick(View arg0) {
			if (!Utils.isFastDoubleClick()) {
				// Flag "0" closes each listed insurance screen that still has a live static
				// instance, then starts a fresh order list and finishes. The null checks skip
				// screens that were never opened or are already destroyed.
				if ("0".equals(flag)) {
					if (BaoOrderListActivity.act != null) {
						BaoOrderListActivity.act.finish();
					}
					if (BaoOrderItemActivity.act != null) {
						BaoOrderItemActivity.act.finish();
					}
					if (BaoInfoActivity.act != null) {
						BaoInfoActivity.act.finish();
					}
					if (BaoCompanyDetialActivity.act != null) {
						BaoCompanyDetialActivity.act.finish();
					}
					if (BaoxianTaocanActivity.act != null) {
						BaoxianTaocanActivity.act.finish();
					}
					if (BaoxianDetailActivity.act != null) {
						BaoxianDetailActivity.act.finish();
					}
					if (BaoxianActivity.act != null) {
						BaoxianActivity.act.finish();
					}
					if (BaoTaoDetailActicity.act != null) {
						BaoTaoDetailActicity.act.finish();
					}
					Intent intent = new Intent(BaoXianPayActivity.this, BaoOrderListActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		}});
		// Payment init starts as soon as the screen is created; the WebView stays blank until
		// handler receives the reply.
		addView();
	}

	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("order_id", oid);
					// result is a field so that handler can read it after message 0 arrives; only
					// JSONException is caught here.
					result = BaoXianHttpTools.HttpPostData("pay/paymentInit", json);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("hou", "ddd:"+result);
				try {
					JSONObject json = new JSONObject(result);
					// On success, data is the page URL itself rather than an object. The chrome
					// client is attached after loading starts, so page alerts and confirms from
					// then on get native dialogs.
					if (json.getString("status").equals("success")) {
						url = json.getString("data");
						mWebView.loadUrl(url + "");
						mWebView.requestFocus();
						mWebView.setWebChromeClient(wvcc);
					} else {
						// On failure, data holds the message text, which is shown before the same
						// flag-based exit as the back button.
						Toast.makeText(BaoXianPayActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						if ("0".equals(flag)) {
							if (BaoOrderListActivity.act != null) {
								BaoOrderListActivity.act.finish();
							}
							if (BaoOrderItemActivity.act != null) {
								BaoOrderItemActivity.act.finish();
							}
							if (BaoInfoActivity.act != null) {
								BaoInfoActivity.act.finish();
							}
							if (BaoCompanyDetialActivity.act != null) {
								BaoCompanyDetialActivity.act.finish();
							}
							if (BaoxianTaocanActivity.act != null) {
								BaoxianTaocanActivity.act.finish();
							}
							if (BaoxianDetailActivity.act != null) {
								BaoxianDetailActivity.act.finish();
							}
							if (BaoxianActivity.act != null) {
								BaoxianActivity.act.finish();
							}
							if (BaoTaoDetailActicity.act != null) {
								BaoTaoDetailActicity.act.finish();
							}
							Intent intent = new Intent(BaoXianPayActivity.this, BaoOrderListActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the dialog closes whether or not the reply
				// parsed.
				if (mDialog != null) {
					mDialog.dismiss();
				} 
				break;

			default:
				break;
			}
		};
	};

	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(BaoXianPayActivity.this);
			b.setTitle("");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setCancelable(false);
			b.create();
			b.show();

			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(BaoXianPayActivity.this);
			b.setTitle("退出确认");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b.setCancelable(false);
			b.create();
			b.show();

			return true;
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history steps the WebView back and consumes the event. Otherwise back leaves by flag
		// (other keys stay here), but only the order list and order item screens are closed here.
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mWebView.goBack();
			return true;
		}  else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("0".equals(flag)) {
				if (BaoOrderListActivity.act != null) {
					BaoOrderListActivity.act.finish();
				}
				if (BaoOrderItemActivity.act != null) {
					BaoOrderItemActivity.act.finish();
				}
				Intent intent = new Intent(this, BaoOrderListActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	protected void showTypes(View parent) {
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflaterDl.inflate(R.layout.dialog_baoxian_pay_type, null);
		TextView tv_type1 = (TextView)layout.findViewById(R.id.pay_type1);
		TextView tv_type2 = (TextView)layout.findViewById(R.id.pay_type2);
		TextView tv_type3 = (TextView)layout.findViewById(R.id.pay_type3);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final PopupWindow popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAsDropDown(parent, 10, 0);
		
		tv_type1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					popupWindow.dismiss();
					// Reload asks the server for a fresh payment URL instead of reloading the
					// current page, and shows the progress dialog again.
					addView();
				}
			}
		});
		
		tv_type2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					popupWindow.dismiss();
					// Uses the older text-only clipboard API and copies url as last stored, so
					// before a successful init it copies the initial value.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(url);
					Toast.makeText(BaoXianPayActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		tv_type3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					popupWindow.dismiss();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// Hands the stored payment URL to whichever app handles ACTION_VIEW for it,
					// typically a browser.
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});
	}

}
