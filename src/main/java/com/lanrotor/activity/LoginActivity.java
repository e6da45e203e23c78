/*
 * Runs the phone login screen, where a user gets an SMS verification code or signs in through QQ,
 * Weibo or WeChat. Button listeners start worker threads that post JSON requests and then hand the
 * reply to the UI-thread handler by a message code: 0/1 drive the countdown, 4 parses a login
 * reply, and 5 parses a send-code reply. Threads pass replies through the shared result field or
 * the message object. A successful login saves the uid and token into the "UserUID" preferences
 * and into YouCheMeApplication, then closes the activity.
 */
package com.lanrotor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.SmsContent;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points at this instance, so a newer instance keeps its reference.
	 */
	public static LoginActivity act= null;
	
	private ImageButton image_back;
	private ImageView img_check;

	private boolean isCheck = true;

	private LinearLayout img_qq;
	private LinearLayout img_weibo;
	private LinearLayout img_weixin;

	private Button btn_code;
	private Button btn_login;

	private EditText edit_code;
	private EditText edit_phone;

	/**
	 * Seconds left on the resend countdown; the worker thread decrements it and handler message 0
	 * reads it, so the displayed value can lag by one tick.
	 */
	private int second = 0;

	private String phone = "";
	private String code = "";
	/**
	 * Raw reply of the last login request, written by a worker thread before it sends message 4,
	 * which then parses it on the UI thread.
	 */
	private String result = "";
	/**
	 * Set to "5", "6" or "7" by the QQ, Weibo and WeChat clicks before each flow starts.
	 */
	private String source = "";
	private String token = "";
	private String code_id = "";
	private String uid = "";
	private MyProgressDialog mDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The device id becomes token; if the permission is missing the SecurityException is
		// swallowed and token keeps its initial empty string.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			token = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		
		act = this;
		init();
	}

	private void init() {
		mDialog = MyProgressDialog.createDialog(this);

		image_back = (ImageButton) findViewById(R.id.login_back);

		btn_code = (Button) findViewById(R.id.login_getcode);
		btn_login = (Button) findViewById(R.id.login_login);

		edit_code = (EditText) findViewById(R.id.login_code);
		edit_phone = (EditText) findViewById(R.id.login_phonenum);

		img_qq = (LinearLayout) findViewById(R.id.login_qq);
		img_weibo = (LinearLayout) findViewById(R.id.login_weibo);
		img_weixin = (LinearLayout) findViewById(R.id.login_weixin);

		image_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.finish();
			}
		});

		// Does nothing on empty input; otherwise it disables the button at once so a second tap
		// cannot start a second countdown thread.
		btn_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone = edit_phone.getText() + "";
				if (!phone.equals("")) {
					btn_code.setClickable(false);
					new Thread() {
						@Override
						public void run() {
							// Trace: 60 is shown, the code request runs, then the loop shows 60,
							// 59, ... 1 a second apart; after the loop second is 0 and message 1
							// restores the label and clickability.
							second = 60;
							handler.sendEmptyMessage(0);
							String codeResult = YouCheMeHttpTools.SendAuthCodeService(phone);
							// The send-code reply travels as msg.obj rather than through result,
							// so it cannot be overwritten by a login thread running at the same
							// time.
							handler.obtainMessage(5, codeResult).sendToTarget();
							// 60 second countdown before the code can be requested again
							for (int i = 0; i < 60; i++) {
								try {
									handler.sendEmptyMessage(0);
									Thread.sleep(1000);
									second--;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							handler.sendEmptyMessage(1);
						}
					}.start();
				}
			}
		});

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network post must stay off the UI thread; the JSON catches only log, so a
				// partly built body is still sent.
				new Thread(){
					public void run() {
						phone=edit_phone.getText().toString();
						code=edit_code.getText().toString();
						JSONObject json=new JSONObject();
						try {
							json.put("mobile", phone);
							json.put("method", "ycmAppLogin");
							json.put("auth_code", code);
							// Phone login posts "8" as source, while the third-party flows post
							// their own codes.
							json.put("source", "8");
							json.put("token", YouCheMeApplication.x_access_token);
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						// result must be assigned before message 4 is sent, because the handler
						// reads the field rather than the message.
						result=YouchemeNewHttpTools.HttpPostData(json.toString());
						handler.sendEmptyMessage(4);
						Log.d("dev", "login:"+result);
					};
				}.start();
			}
		});
		img_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				source = "5";
				login();
			}
		});
		img_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				source = "6";
				loginWeiBo();
			}
		});
		img_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				source = "7";
				loginWeiXin();
			}
		});
		edit_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
				// Only the background changes at 11 characters; clickability is left unchanged.
				if (charsequence.toString().length() == 11) {
					btn_code.setBackgroundResource(R.drawable.button_orange);
				} else {
					btn_code.setBackgroundResource(R.drawable.button_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

		});
	}

	// 0/1: countdown state of the code button, 2-5: results of the server requests
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The button stays disabled for the whole countdown and shows the current value of
			// second.
			case 0:
				btn_code.setClickable(false);
				btn_code.setText("请等待（" + second + "s）");
				break;
			case 1:
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				break;
			case 2:
				Toast.makeText(LoginActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				break;
			// Expects a different reply shape from case 4: a "success" flag and a "result" object
			// with a nested "userInfo" and an "x_access_token", which update both the application
			// fields and the preferences.
			case 3:
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("success");
					String data = json.getString("result");
					if (status.equals("true")) {
						JSONObject items = new JSONObject(data);
						JSONObject item = new JSONObject(items.getString("userInfo"));
						Log.e("dev", item+"1");
						SharedPreferences sp = getSharedPreferences("UserUID", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						YouCheMeApplication.UID = item.getString("id");
						YouCheMeApplication.phone= LoginActivity.this.phone;
						YouCheMeApplication.nickname= LoginActivity.this.phone;
						YouCheMeApplication.x_access_token = items.getString("x_access_token");
						editor.putString("uid", item.getString("uid"));
						editor.putString("is_agent", item.getString("level"));
						editor.putString("x_access_token", items.getString("x_access_token"));
						editor.putString("phone", phone);
						editor.putString("nickname", item.getString("nickname"));
						editor.commit();
						Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("type", "login");
						if (mDialog != null) {
							mDialog.dismiss();
						}
						LoginActivity.this.finish();
					} else {
						Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
						Log.e("dev", data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 4:
				try {
					// Reply shape is {"status":..., "data":...}; on success data holds uid and
					// type, and on failure data is the message shown to the user.
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if (status.equals("success")) {
						JSONObject item = new JSONObject(json.getString("data"));
						SharedPreferences sp = getSharedPreferences("UserUID", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						uid=item.getString("uid");
						YouCheMeApplication.UID = uid;
						YouCheMeApplication.type = item.getString("type");
						editor.putString("uid", item.getString("uid"));
						editor.putString("is_agent", item.getString("type"));
						// The token written here is the one already in YouCheMeApplication, which
						// this case does not change.
						editor.putString("x_access_token", YouCheMeApplication.x_access_token);
						editor.putString("phone", phone);
						editor.commit();
						Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("type", "login");
						if (mDialog != null) {
							mDialog.dismiss();
						}
						LoginActivity.this.finish();
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Toast.makeText(LoginActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply, or a missing key, lands here, so the dialog opened by the
					// QQ or Weibo flows is still closed.
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				try {
					// Parses the send-code reply that the countdown thread passed as msg.obj.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						// watch incoming SMS to fill in the verification code
						if (content != null) {
							getContentResolver().unregisterContentObserver(content);
						}
						content = new SmsContent(LoginActivity.this, new Handler(), edit_code);
						getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
						JSONObject item = new JSONObject(jsonObject.getString("data"));
						// Keeps data.code from the reply in code_id; the login request in this
						// file does not send it.
						code_id = item.getString("code");
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Toast.makeText(LoginActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	private IWXAPI api;

	/**
	 * No response listener is attached here; the method only records "login" in
	 * YouCheMeApplication.weixintype and sends an auth request asking for the snsapi_userinfo
	 * scope.
	 */
	private void loginWeiXin() {
		YouCheMeApplication.weixintype = "login";
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	private Tencent mTencent;
	private SmsContent content;

	/**
	 * The chain is SSO authorization, then a token from the returned bundle, then a user lookup,
	 * then a worker thread that posts ycmThirdPartLogin and sends message 4. Errors and cancel
	 * only log or do nothing, so the user gets no feedback on those paths.
	 */
	public void loginWeiBo() {
		AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app-host.example/shop/sina_login_bind.htm",
				"email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read,"
						+ "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog,"
						+ "invitation_write");
		// The handler is kept in a field because onActivityResult must pass the SSO result back to
		// it, or authorize never completes.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				// Long.parseLong throws NumberFormatException if the token carries a uid that is
				// not numeric.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, new RequestListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {

					}

					@Override
					public void onComplete(String response) {
						if (!TextUtils.isEmpty(response)) {
							final User user = User.parse(response);
							if (user != null) {

								// The dialog is shown before the request and closed by handler
								// case 4 on either outcome.
								if (mDialog != null) {
									mDialog.show();
								}
								new Thread() {
									public void run() {
										String sex = "1";
										// Gender "m" maps to "1", anything else to "2"; a null
										// gender would throw inside the thread.
										if (user.gender.equals("m")) {
											sex = "1";
										} else {
											sex = "2";
										}
										JSONObject json=new JSONObject();
										try {
											json.put("nickname", user.name);
											json.put("method", "ycmThirdPartLogin");
											json.put("face", user.avatar_large);
											json.put("sex", sex);
											json.put("city", user.city+"");
											json.put("source", "6");
											// Weibo sends the user id as uuid, unlike QQ, which
											// sends an empty uuid.
											json.put("uuid", user.id+"");
										} catch (JSONException e) {
											e.printStackTrace();
										}catch (Exception e) {
											e.printStackTrace();
										}
										result=YouchemeNewHttpTools.HttpPostData(json.toString());
										handler.sendEmptyMessage(4);
										Log.d("dev", "login:"+result);
									};
								}.start();
							} else {
								Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
							}
						}

					}
				});
			}

			@Override
			public void onCancel() {
				Log.e("dev", "what");
			}
		});
	}

	/**
	 * Acts only when there is no valid Tencent session; with a valid one the click does nothing.
	 * Otherwise it chains the login, a profile fetch, and a worker thread that posts
	 * ycmThirdPartLogin with source "5".
	 */
	public void login() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new IUiListener() {
				@Override
				public void onError(UiError arg0) {

				}

				@Override
				public void onComplete(Object arg0) {
					UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
					info.getUserInfo(new IUiListener() {

						@Override
						public void onError(UiError arg0) {

						}

						@Override
						public void onComplete(Object arg0) {
							try {
								// The profile reply is converted to text and parsed again, so it
								// must serialize to a JSON object.
								final JSONObject json = new JSONObject(arg0.toString());
								if (mDialog != null) {
									mDialog.show();
								}
								new Thread() {
									public void run() {
										String sex = "1";
										try {
											// A gender equal to the literal here maps to "1",
											// every other value to "2"; a missing "gender" key
											// throws, and the thread then skips the request.
											if (json.getString("gender").equals("男")) {
												sex = "1";
											} else {
												sex = "2";
											}
											JSONObject jsonObject=new JSONObject();
											try {
												jsonObject.put("nickname", json.getString("nickname"));
												jsonObject.put("method", "ycmThirdPartLogin");
												jsonObject.put("face", json.getString("figureurl_qq_2"));
												jsonObject.put("sex", sex);
												jsonObject.put("city", json.getString("city")+"");
												jsonObject.put("source", "5");
												// QQ sends an empty uuid, so the server receives no
												// QQ account id from this flow.
												jsonObject.put("uuid", "");
											} catch (JSONException e) {
												e.printStackTrace();
											}catch (Exception e) {
												e.printStackTrace();
											}
											result=YouchemeNewHttpTools.HttpPostData(jsonObject.toString());
											handler.sendEmptyMessage(4);
											Log.d("dev", "login:"+result);
										} catch (JSONException e) {
											e.printStackTrace();
										}

									};
								}.start();

								Log.e("dev", json.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
						}
					});
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Needs mTencent set by login() first; otherwise the worker thread hits a null reference. The
	 * reply is only logged.
	 */
	public void getUserInfoInThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject result = mTencent.request("friends/match_nick_tips_weibo", null, "POST");
					Log.e("dev", result.toString());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (HttpUtils.NetworkUnavailableException e) {
					e.printStackTrace();
				} catch (HttpUtils.HttpStatusException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private SsoHandler mSsoHandler;

	/**
	 * Once a Weibo login has created mSsoHandler, every later result goes to it, so the
	 * request-code 119 branch runs only before any Weibo attempt.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else if (requestCode == 119 && data != null) {
			// getStringExtra returns null when "infor" is absent, and the toString call then
			// throws.
			Log.e("dev", data.getStringExtra("infor").toString());
		}
	}

	/**
	 * Logs out of Tencent and detaches the SMS observer, so it stops writing into edit_code once
	 * the activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mTencent != null) {
			mTencent.logout(this);
		}
		if (content != null) {
			this.getContentResolver().unregisterContentObserver(content);
		}
		if (act == this) {
			act = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause must be called in pairs so the analytics session for
		// this screen opens and closes together.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
