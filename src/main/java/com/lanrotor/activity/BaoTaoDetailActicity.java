/*
 * Shows an insurance coverage picker for one terminal, fills it from the server and sends the
 * chosen coverages back. Loading runs as a chain. addView posts to insurance/selectBoxInit on a
 * worker thread. Message 1 turns that reply into the four spinner lists and then posts to
 * insurance/recommendation. Message 0 sets the toggles, spinner choices and flag fields from that
 * reply and closes the dialog. Each click handler flips one flag and its image, and the confirm
 * button builds a risks array from those flags, posts to insurance/confirmRisk and, through
 * message 2, opens the next screen.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoTaoDetailActicity extends BaseActivity {

	/**
	 * Points at the live instance from onCreate until its onDestroy, so other code can reach it;
	 * onDestroy only clears it if it still refers to that same instance.
	 */
	public static BaoTaoDetailActicity act = null;
	private ImageView img_buji1, img_buji2, img_buji3, img_buji4, img_buji5;
	private LinearLayout lin_buji1, lin_buji2, lin_buji3, lin_buji4, lin_buji5;

	private LinearLayout lin_fujia;
	private ImageView img_fujia1, img_fujia2, img_fujia3;

	private ImageView img_jqxian;
	private ImageView img_tao1, img_tao2, img_tao3, img_tao4, img_tao5;
	private Spinner sp_tao2, sp_tao3, sp_tao4, sp_fujia2;
	private Button btn_free, btn_tao;
	private TextView tx_buji1, tx_buji2, tx_buji3, tx_buji4, tx_buji5;
	/**
	 * Spinner labels from selectBoxInit: list1 to list3 feed sp_tao2 to sp_tao4 and list4 feeds
	 * sp_fujia2. Indexes match spinner positions, which the confirm handler relies on when it
	 * reads list.get(getSelectedItemPosition()).
	 */
	private List<String> list1;
	private List<String> list2;
	private List<String> list3;
	private List<String> list4;

	/**
	 * Progress dialog shown by addView and dismissed when message 0 has been handled.
	 */
	private MyProgressDialog mDialog;

	/**
	 * Reply text of the recommendation and confirmRisk posts; a worker thread writes it, then the
	 * handler reads it in case 0 or case 2.
	 */
	private String result = "";
	/**
	 * Reply text of selectBoxInit, read only by case 1 of the handler.
	 */
	private String result_edu = "";
	/**
	 * Terminal id from the launching intent's "id" extra; sent with every post and passed to the
	 * next screen.
	 */
	private String uuid = "";
	/**
	 * Either "0001" (standard package) or "free"; the two package buttons switch it, and only the
	 * confirm request sends it.
	 */
	private String package_no = "0001";

	/**
	 * isTao1 to isTao5 are the five main items, isBuji1 to isBuji5 the add-on each main item
	 * carries, isFujia1 to isFujia3 extras that are only sent while isTao1 is on, and isJqxian
	 * becomes the is_force field.
	 */
	private boolean isTao1 = false, isTao2 = false, isTao3 = false,
			isTao4 = false, isTao5 = false;
	private boolean isBuji1 = false, isBuji2 = false, isBuji3 = false,
			isBuji4 = false, isBuji5 = false;
	private boolean isFujia1 = false, isFujia2 = false, isFujia3 = false;
	private boolean isJqxian = false;
	/**
	 * True while the standard package button counts as selected; setButton and both package
	 * buttons read it.
	 */
	private boolean isTaoBtnClick = true;// 默认标准套餐点击

	/**
	 * Built on the main thread, so its cases run there and are the only place reply data touches
	 * the views. Each worker stores its reply in a field and sends an empty message whose what
	 * value picks the case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Recommendation reply: sets flags, images and spinner choices from the key/value
			// pairs in data.bizRecommendation. Keys absent from the reply leave their flag as it
			// was.
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject json = new JSONObject(
								jsonObject.getString("data"));
						JSONArray items = new JSONArray(
								json.getString("bizRecommendation"));

						/*
						 * 强交险
						 */
						if (json.getString("is_force").equals("1")) {
							// is_force "1" turns the compulsory toggle on; any other value turns
							// it off.
							isJqxian = true;
							img_jqxian.setImageResource(R.drawable.guohu_yes);
						} else {
							isJqxian = false;
							img_jqxian.setImageResource(R.drawable.guohu_no);
						}

						/*
						 * 商业险识别
						 */
						for (int i = 0; i < items.length(); i++) {
							JSONObject item = (JSONObject) items.get(i);
							if (item.getString("key").equals("cov_200")) {// 车辆损失险
								if (item.getString("value").equals("1")) {
									isTao1 = true;// 车辆损失险
									img_tao1.setImageResource(R.drawable.guohu_yes);
									// Turning item 1 on shows the extras block; the confirm
									// handler only sends the extras while isTao1 holds.
									lin_fujia.setVisibility(View.VISIBLE);
									img_buji1.setVisibility(View.VISIBLE);
								} else {
									isTao1 = false;
									img_tao1.setImageResource(R.drawable.guohu_no);
									lin_fujia.setVisibility(View.GONE);
									img_buji1.setVisibility(View.INVISIBLE);
									tx_buji1.setTextColor(getResources()
											.getColor(R.color.black));
								}
							} else if (item.getString("key").equals("cov_600")) {// 第三者
								if (!item.getString("value").equals("0")) {
									isTao2 = true;
									// Finds the label for the amount: "500000" gives 500000 /
									// 10000 = 50, so the entry "50万" is selected. The loop keeps
									// the last match and leaves the selection unchanged when
									// nothing matches. It needs list1 and the adapter from case 1
									// already in place.
									for (int j = 0; j < list1.size(); j++) {
										if (list1
												.get(j)
												.equals(Long.valueOf(
														item.getString("value"))
														/ 10000
														+ "万")) {
											sp_tao2.setSelection(j);
										}
									}
									img_tao2.setImageResource(R.drawable.guohu_yes);
									img_buji2.setVisibility(View.VISIBLE);
									sp_tao2.setVisibility(View.VISIBLE);
								} else {
									isTao2 = false;
									img_tao2.setImageResource(R.drawable.guohu_no);
									img_buji2
											.setVisibility(View.INVISIBLE);
									tx_buji2.setTextColor(getResources()
											.getColor(R.color.black));
									sp_tao2.setVisibility(View.GONE);
								}
							} else if (item.getString("key").equals("cov_701")) {// 车上人员驾驶员
								if (!item.getString("value").equals("0")) {
									isTao3 = true;
									for (int j = 0; j < list2.size(); j++) {
										if (list2
												.get(j)
												.equals(Long.valueOf(
														item.getString("value"))
														/ 10000
														+ "万")) {
											sp_tao3.setSelection(j);
										}
									}
									img_tao3.setImageResource(R.drawable.guohu_yes);
									img_buji3.setVisibility(View.VISIBLE);
									sp_tao3.setVisibility(View.VISIBLE);
								} else {
									isTao3 = false;
									img_tao3.setImageResource(R.drawable.guohu_no);
									img_buji3
											.setVisibility(View.INVISIBLE);
									tx_buji3.setTextColor(getResources()
											.getColor(R.color.black));
									sp_tao3.setVisibility(View.GONE);
								}
							} else if (item.getString("key").equals("cov_702")) {// 车上人员乘客
								if (!item.getString("value").equals("0")) {
									isTao4 = true;
									for (int j = 0; j < list3.size(); j++) {
										if (list3
												.get(j)
												.equals(Long.valueOf(
														item.getString("value"))
														/ 10000
														+ "万")) {
											sp_tao4.setSelection(j);
										}
									}
									img_tao4.setImageResource(R.drawable.guohu_yes);
									img_buji4.setVisibility(View.VISIBLE);
									sp_tao4.setVisibility(View.VISIBLE);
								} else {
									isTao4 = false;
									img_tao4.setImageResource(R.drawable.guohu_no);
									img_buji4
											.setVisibility(View.INVISIBLE);
									tx_buji4.setTextColor(getResources()
											.getColor(R.color.black));
									sp_tao4.setVisibility(View.GONE);
								}
							} else if (item.getString("key").equals("cov_500")) {
								if (item.getString("value").equals("1")) {
									isTao5 = true;
									img_tao5.setImageResource(R.drawable.guohu_yes);
									img_buji5.setVisibility(View.VISIBLE);
								} else {
									isTao5 = false;
									img_tao5.setImageResource(R.drawable.guohu_no);
									img_buji5
											.setVisibility(View.INVISIBLE);
									tx_buji5.setTextColor(getResources()
											.getColor(R.color.black));
								}
							} else if (item.getString("key").equals("cov_310")) {// 玻璃单独破碎险
								if (item.getString("value").equals("1")) {
									isFujia1 = true;
									img_fujia1.setImageResource(R.drawable.guohu_yes);
								} else {
									isFujia1 = false;
									img_fujia1.setImageResource(R.drawable.guohu_no);
								}
							} else if (item.getString("key").equals("cov_210")) {// 车身划痕
								if (!item.getString("value").equals("0")) {
									isFujia2 = true;
									// Scratch amounts may be labelled in 千 or 万. "2000" matches
									// "2千" (2000 / 1000) or "0万", and "10000" matches "10千" or
									// "1万", so whichever form list4 holds gets selected.
									for (int j = 0; j < list4.size(); j++) {
										if (list4
												.get(j)
												.equals(Long.valueOf(
														item.getString("value"))
														/ 1000
														+ "千")
												|| list4.get(j).equals(
														Long.valueOf(item
																.getString("value"))
																/ 10000 + "万")) {
											sp_fujia2.setSelection(j);
										}
									}
									img_fujia2.setImageResource(R.drawable.guohu_yes);
									sp_fujia2.setVisibility(View.VISIBLE);
								} else {
									isFujia2 = false;
									img_fujia2.setImageResource(R.drawable.guohu_no);
								}
							} else if (item.getString("key").equals("cov_231")) {// 自燃损失险
								if (item.getString("value").equals("1")) {
									isFujia3 = true;
									img_fujia3.setImageResource(R.drawable.guohu_yes);
								} else {
									isFujia3 = false;
									img_fujia3.setImageResource(R.drawable.guohu_no);
								}
							} else if (item.getString("key").equals("cov_911")) {// 车辆损失险不计免赔
								// Add-on flags are set here even when their main item is off; the
								// confirm handler only sends an add-on together with its main
								// item.
								if (item.getString("value").equals("1")) {
									isBuji1 = true;
									img_buji1
											.setImageResource(R.drawable.baoxian_chose_yes);
								} else {
									isBuji1 = false;
									img_buji1
											.setImageResource(R.drawable.baotao_chose_no);
								}
							} else if (item.getString("key").equals("cov_912")) {// 第三者不计免赔
								if (item.getString("value").equals("1")) {
									isBuji2 = true;
									img_buji2
											.setImageResource(R.drawable.baoxian_chose_yes);
								} else {
									isBuji2 = false;
									img_buji2
											.setImageResource(R.drawable.baotao_chose_no);
								}
							} else if (item.getString("key").equals("cov_930")) {// 车上人员驾驶员不计免赔
								Log.i("hou",
										"cov_930" + item.getString("value")
												.toString());
								if (item.getString("value").equals("1")) {
									isBuji3 = true;
									img_buji3
											.setImageResource(R.drawable.baoxian_chose_yes);
								} else {
									isBuji3 = false;
									img_buji3
											.setImageResource(R.drawable.baotao_chose_no);
								}
							} else if (item.getString("key").equals("cov_931")) {// 车上人员乘客不计免赔
								Log.i("hou",
										"cov_931" + item.getString("value")
												.toString());
								if (item.getString("value").equals("1")) {
									isBuji4 = true;
									img_buji4
											.setImageResource(R.drawable.baoxian_chose_yes);
								} else {
									isBuji4 = false;
									img_buji4
											.setImageResource(R.drawable.baotao_chose_no);
								}
							} else if (item.getString("key").equals("cov_921")) {// 不计免赔
								Log.i("hou",
										"cov_921" + item.getString("value")
												.toString());
								if (item.getString("value").equals("1")) {
									isBuji5 = true;
									img_buji5
											.setImageResource(R.drawable.baoxian_chose_yes);
								} else {
									isBuji5 = false;
									img_buji5
											.setImageResource(R.drawable.baotao_chose_no);
								}
							}
						}
					} else {
						// On a status other than success, the data field is shown as the toast
						// text.
						Toast.makeText(BaoTaoDetailActicity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the dialog opened by addView, also after a JSON parse error has been
				// caught above.
				if (null != mDialog) {
					mDialog.dismiss();
				}

				break;
			// selectBoxInit reply: lists holds one array per amount item, and each element's
			// summary becomes a spinner label in array order.
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result_edu);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject data = new JSONObject(
								jsonObject.getString("data"));
						JSONObject lists = new JSONObject(data.getString("lists"));
						JSONArray tao2 = new JSONArray(lists.getString("cov_600"));
						JSONArray tao3 = new JSONArray(lists.getString("cov_701"));
						JSONArray tao4 = new JSONArray(lists.getString("cov_702"));
						JSONArray fujia2 = new JSONArray(lists.getString("cov_210"));
						JSONObject item;
						for (int i = 0; i < tao2.length(); i++) {
							item = (JSONObject) tao2.get(i);
							list1.add(item.getString("summary"));
						}
						for (int i = 0; i < tao3.length(); i++) {
							item = (JSONObject) tao3.get(i);
							list2.add(item.getString("summary"));
						}
						for (int i = 0; i < tao4.length(); i++) {
							item = (JSONObject) tao4.get(i);
							list3.add(item.getString("summary"));
						}
						for (int i = 0; i < fujia2.length(); i++) {
							item = (JSONObject) fujia2.get(i);
							list4.add(item.getString("summary"));
						}
						// Adapters have to exist before the recommendation reply is handled,
						// because case 0 selects positions in them.
						setSpinner(1);// 第三者
						setSpinner(2);
						setSpinner(3);
						setSpinner(4);// 划痕险
					}
				} catch (Exception e) {
				}

				// The recommendation is requested only here, after the lists are filled, which
				// keeps message 0 after message 1. It still runs when the lists failed to parse,
				// since the catch above swallows the error.
				new Thread() {
					public void run() {
						JSONObject json = new JSONObject();
						try {
							json.put("terminal_uuid", uuid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result = BaoXianHttpTools.HttpPostData(
								"insurance/recommendation", json);
						handler.sendEmptyMessage(0);
					};
				}.start();
				break;
			// confirmRisk reply: on success opens BaoxianTaocanActivity with the same terminal id
			// under "id"; otherwise shows the data text.
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						Intent intent = new Intent(BaoTaoDetailActicity.this,
								BaoxianTaocanActivity.class);
						intent.putExtra("id", uuid);
						startActivity(intent);
					} else {
						Toast.makeText(BaoTaoDetailActicity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baotao_detail);
		act = this;
		// Created before init because init ends with addView, which shows the dialog.
		mDialog = MyProgressDialog.createDialog(BaoTaoDetailActicity.this);
		init();
	}

	@Override
	protected void onDestroy() {
		if (act == this) {
			act = null;
		}
		super.onDestroy();
	}

	private void init() {
		try {
			// With no extras the exception is swallowed and uuid stays empty. With extras but no
			// "id", getString gives null and the concatenation yields the text "null".
			uuid = getIntent().getExtras().getString("id") + "";
		} catch (Exception e) {
		}

		// The lists must exist before addView, which clears them, and before case 1, which fills
		// them.
		list1 = new ArrayList<String>();
		list2 = new ArrayList<String>();
		list3 = new ArrayList<String>();
		list4 = new ArrayList<String>();
		img_buji1 = (ImageView) findViewById(R.id.taodetail_buji1_img);
		img_buji2 = (ImageView) findViewById(R.id.taodetail_buji2_img);
		img_buji3 = (ImageView) findViewById(R.id.taodetail_buji3_img);
		img_buji4 = (ImageView) findViewById(R.id.taodetail_buji4_img);
		img_buji5 = (ImageView) findViewById(R.id.taodetail_buji5_img);

		lin_buji1 = (LinearLayout) findViewById(R.id.taodetail_buji1);
		lin_buji2 = (LinearLayout) findViewById(R.id.taodetail_buji2);
		lin_buji3 = (LinearLayout) findViewById(R.id.taodetail_buji3);
		lin_buji4 = (LinearLayout) findViewById(R.id.taodetail_buji4);
		lin_buji5 = (LinearLayout) findViewById(R.id.taodetail_buji5);

		lin_fujia = (LinearLayout) findViewById(R.id.taodetail_fujia_layout);
		img_fujia1 = (ImageView) findViewById(R.id.taodetail_fujia1);
		img_fujia2 = (ImageView) findViewById(R.id.taodetail_fujia2);
		img_fujia3 = (ImageView) findViewById(R.id.taodetail_fujia3);

		img_jqxian = (ImageView) findViewById(R.id.taodetail_isjiao);
		img_tao1 = (ImageView) findViewById(R.id.taodetail_tao1);
		img_tao2 = (ImageView) findViewById(R.id.taodetail_tao2);
		img_tao3 = (ImageView) findViewById(R.id.taodetail_tao3);
		img_tao4 = (ImageView) findViewById(R.id.taodetail_tao4);
		img_tao5 = (ImageView) findViewById(R.id.taodetail_tao5);

		sp_tao2 = (Spinner) findViewById(R.id.taodetail_edu2);
		sp_tao3 = (Spinner) findViewById(R.id.taodetail_edu3);
		sp_tao4 = (Spinner) findViewById(R.id.taodetail_edu4);
		sp_fujia2 = (Spinner) findViewById(R.id.taodetail_fujia2_edu);

		btn_free = (Button) findViewById(R.id.taodetail_free);
		btn_tao = (Button) findViewById(R.id.taodetail_normal);

		tx_buji1 = (TextView) findViewById(R.id.taodetail_buji1_tx);
		tx_buji2 = (TextView) findViewById(R.id.taodetail_buji2_tx);
		tx_buji3 = (TextView) findViewById(R.id.taodetail_buji3_tx);
		tx_buji4 = (TextView) findViewById(R.id.taodetail_buji4_tx);
		tx_buji5 = (TextView) findViewById(R.id.taodetail_buji5_tx);

		// Standard package: acts when free is active or while isTaoBtnClick is still true, so a
		// tap also restores the button look after setButton repainted it. It resets package_no to
		// "0001" and reloads through addView, which rebuilds the lists and re-applies the
		// recommendation over any local edits.
		btn_tao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {// 所有按钮统一防抖
					if (package_no.equals("free") || isTaoBtnClick) {// free时或isTaoBtnClick时允许点击
						isTaoBtnClick = true;
						package_no = "0001";
						btn_tao.setTextColor(getResources().getColor(
								R.color.white));
						btn_tao.setBackgroundResource(R.drawable.button_left_orange);
						btn_free.setTextColor(getResources().getColor(
								R.color.orange_transparent));
						btn_free.setBackgroundResource(R.drawable.button_right_white_orange);
						addView();
					}
				}
			}
		});

		// Acts only while package_no is "0001", so a second tap on free does nothing. It also
		// reloads through addView; that chain sends only terminal_uuid, so package_no first
		// reaches the server on confirm.
		btn_free.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if (package_no.equals("0001")) {
						isTaoBtnClick = false;
						package_no = "free";
						btn_tao.setTextColor(getResources().getColor(
								R.color.orange_transparent));
						btn_tao.setBackgroundResource(R.drawable.button_left_white_orange);
						btn_free.setTextColor(getResources().getColor(
								R.color.white));
						btn_free.setBackgroundResource(R.drawable.button_right_orange);
						addView();
					}
				}
			}
		});

		// Each toggle handler calls setButton first, so any edit makes the free button look
		// selected, and then flips its own flag and image.
		img_jqxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isJqxian) {
						isJqxian = false;
						img_jqxian.setImageResource(R.drawable.guohu_no);
					} else {
						isJqxian = true;
						img_jqxian.setImageResource(R.drawable.guohu_yes);
					}
				}
			}
		});

		// Switching item 1 off hides the extras and the add-on icon but keeps isFujia1 to isFujia3
		// and isBuji1. The confirm request leaves them out while isTao1 is false, and they return
		// if the item is switched on again.
		img_tao1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao1) {
						isTao1 = false;
						img_tao1.setImageResource(R.drawable.guohu_no);
						lin_fujia.setVisibility(View.GONE);
						img_buji1.setVisibility(View.INVISIBLE);
						tx_buji1.setTextColor(getResources()
								.getColor(R.color.black));
					} else {
						isTao1 = true;
						img_tao1.setImageResource(R.drawable.guohu_yes);
						lin_fujia.setVisibility(View.VISIBLE);
						img_buji1.setVisibility(View.VISIBLE);
						tx_buji1.setTextColor(getResources().getColor(
								R.color.black_0));
					}
				}
			}
		});

		// Also shows or hides the amount spinner; its selected position survives while it is
		// hidden.
		img_tao2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao2) {
						isTao2 = false;
						img_tao2.setImageResource(R.drawable.guohu_no);
						img_buji2.setVisibility(View.INVISIBLE);
						tx_buji2.setTextColor(getResources().getColor(
								R.color.black));
						sp_tao2.setVisibility(View.GONE);
					} else {
						isTao2 = true;
						img_tao2.setImageResource(R.drawable.guohu_yes);
						img_buji2.setVisibility(View.VISIBLE);
						tx_buji2.setTextColor(getResources().getColor(
								R.color.black_0));
						sp_tao2.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		img_tao3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao3) {
						isTao3 = false;
						img_tao3.setImageResource(R.drawable.guohu_no);
						img_buji3.setVisibility(View.INVISIBLE);
						tx_buji3.setTextColor(getResources().getColor(
								R.color.black));
						sp_tao3.setVisibility(View.GONE);
					} else {
						isTao3 = true;
						img_tao3.setImageResource(R.drawable.guohu_yes);
						img_buji3.setVisibility(View.VISIBLE);
						tx_buji3.setTextColor(getResources().getColor(
								R.color.black_0));
						sp_tao3.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		img_tao4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao4) {
						isTao4 = false;
						img_tao4.setImageResource(R.drawable.guohu_no);
						img_buji4.setVisibility(View.INVISIBLE);
						tx_buji4.setTextColor(getResources().getColor(
								R.color.black));
						sp_tao4.setVisibility(View.GONE);
					} else {
						isTao4 = true;
						img_tao4.setImageResource(R.drawable.guohu_yes);
						img_buji4.setVisibility(View.VISIBLE);
						tx_buji4.setTextColor(getResources().getColor(
								R.color.black_0));
						sp_tao4.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		img_tao5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao5) {
						isTao5 = false;
						img_tao5.setImageResource(R.drawable.guohu_no);
						img_buji5.setVisibility(View.INVISIBLE);
						tx_buji5.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						isTao5 = true;
						img_tao5.setImageResource(R.drawable.guohu_yes);
						img_buji5.setVisibility(View.VISIBLE);
						tx_buji5.setTextColor(getResources().getColor(
								R.color.black_0));
					}
				}
			}
		});

		img_fujia1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isFujia1) {
						isFujia1 = false;
						img_fujia1.setImageResource(R.drawable.guohu_no);
					} else {
						isFujia1 = true;
						img_fujia1.setImageResource(R.drawable.guohu_yes);
					}
				}
			}
		});

		// Shows the scratch amount spinner only while the extra is on; the confirm handler reads
		// its position only in that case.
		img_fujia2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isFujia2) {
						isFujia2 = false;
						img_fujia2.setImageResource(R.drawable.guohu_no);
						sp_fujia2.setVisibility(View.GONE);
					} else {
						isFujia2 = true;
						img_fujia2.setImageResource(R.drawable.guohu_yes);
						sp_fujia2.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		img_fujia3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isFujia3) {
						isFujia3 = false;
						img_fujia3.setImageResource(R.drawable.guohu_no);
					} else {
						isFujia3 = true;
						img_fujia3.setImageResource(R.drawable.guohu_yes);
					}
				}
			}
		});

		// An add-on can only be toggled while its main item is on; otherwise a toast asks the user
		// to take that item first.
		lin_buji1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao1) {
						if (isBuji1) {
							isBuji1 = false;
							img_buji1
									.setImageResource(R.drawable.baotao_chose_no);
						} else {
							isBuji1 = true;
							img_buji1
									.setImageResource(R.drawable.baoxian_chose_yes);
						}
					} else {
						Toast.makeText(BaoTaoDetailActicity.this, "请先投保对应的基本险",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		lin_buji2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao2) {
						if (isBuji2) {
							isBuji2 = false;
							img_buji2
									.setImageResource(R.drawable.baotao_chose_no);
						} else {
							isBuji2 = true;
							img_buji2
									.setImageResource(R.drawable.baoxian_chose_yes);
						}
					} else {
						Toast.makeText(BaoTaoDetailActicity.this, "请先投保对应的基本险",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		lin_buji3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao3) {
						if (isBuji3) {
							isBuji3 = false;
							img_buji3
									.setImageResource(R.drawable.baotao_chose_no);
						} else {
							isBuji3 = true;
							img_buji3
									.setImageResource(R.drawable.baoxian_chose_yes);
						}
					} else {
						Toast.makeText(BaoTaoDetailActicity.this, "请先投保对应的基本险",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		lin_buji4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao4) {
						if (isBuji4) {
							isBuji4 = false;
							img_buji4
									.setImageResource(R.drawable.baotao_chose_no);
						} else {
							isBuji4 = true;
							img_buji4
									.setImageResource(R.drawable.baoxian_chose_yes);
						}
					} else {
						Toast.makeText(BaoTaoDetailActicity.this, "请先投保对应的基本险",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		lin_buji5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					setButton();
					if (isTao5) {
						if (isBuji5) {
							isBuji5 = false;
							img_buji5
									.setImageResource(R.drawable.baotao_chose_no);
						} else {
							isBuji5 = true;
							img_buji5
									.setImageResource(R.drawable.baoxian_chose_yes);
						}
					} else {
						Toast.makeText(BaoTaoDetailActicity.this, "请先投保对应的基本险",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// Leaves without sending anything; nothing chosen on this screen is kept.
		findViewById(R.id.taodetail_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {// 返回键亦需防抖
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});

		// Builds and posts the request on a worker thread, reading the flags and spinner positions
		// there, then passes the reply to case 2. No progress dialog is shown for this post.
		findViewById(R.id.taodetail_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							new Thread() {
								public void run() {
									JSONObject json;
									try {
										json = new JSONObject();
										json.put("terminal_uuid", uuid);
										json.put("package_no", package_no);
										// 是否强交险
										if (isJqxian) {
											// is_force is always sent, as "1" or "0".
											json.put("is_force", "1");
										} else {
											json.put("is_force", "0");
										}
										JSONArray items = new JSONArray();
										JSONObject item;
										Log.e("hou", "1");
										// Entries are added in a fixed order: item 1 with its
										// add-on and extras, then items 2 to 5, each followed by
										// its add-on.
										if (isTao1) {// 车辆损失险
											item = new JSONObject();
											item.put("key", "cov_200");
											item.put("value", "1");
											items.put(item);
											if (isBuji1) {
												item = new JSONObject();
												item.put("key", "cov_911");
												item.put("value", "1");
												items.put(item);
											}
											if (isFujia1) {
												item = new JSONObject();
												item.put("key", "cov_310");
												item.put("value", "1");
												items.put(item);
											}
											if (isFujia2) {
												item = new JSONObject();
												item.put("key", "cov_210");
												// Reads the label at the spinner's position in
												// list4, relying on the list and the adapter holding
												// the same entries in the same order.
												String value = list4.get(sp_fujia2
														.getSelectedItemPosition()); // 选中的修改配置项
												// Converts the label back to yuan by its last
												// character: "2千" gives 2 * 1000 = "2000", and "1万"
												// gives 1 * 10000 = "10000".
												if (value.substring(
														value.length() - 1)
														.equals("万")) {
													value = Integer
															.valueOf(value
																	.substring(
																			0,
																			value.length() - 1))
															* 10000 + "";
												} else {
													value = Integer
															.valueOf(value
																	.substring(
																			0,
																			value.length() - 1))
															* 1000 + "";
												}
												item.put("value", value);
												items.put(item);
											}
											if (isFujia3) {
												item = new JSONObject();
												item.put("key", "cov_231");
												item.put("value", "1");
												items.put(item);
											}
										}
										if (isTao2) {// 第三者
											item = new JSONObject();
											item.put("key", "cov_600");
											String value = list1.get(sp_tao2
													.getSelectedItemPosition()); // 选中的修改配置项
											// Drops the trailing 万 and multiplies: "50万" gives 50
											// * 10000 = "500000", the same form the recommendation
											// reply uses.
											value = Integer.valueOf(value
													.substring(0,
															value.length() - 1))
													* 10000 + "";
											item.put("value", value);
											items.put(item);
											if (isBuji2) {
												item = new JSONObject();
												item.put("key", "cov_912");
												item.put("value", "1");
												items.put(item);
											}
										}
										if (isTao3) {// 车上驾驶员
											item = new JSONObject();
											item.put("key", "cov_701");
											String value = list2.get(sp_tao3
													.getSelectedItemPosition()); // 选中的修改配置项
											value = Integer.valueOf(value
													.substring(0,
															value.length() - 1))
													* 10000 + "";// 处理单位，将万元变成元
											item.put("value", value);
											items.put(item);
											if (isBuji3) {
												item = new JSONObject();
												item.put("key", "cov_930");
												item.put("value", "1");
												items.put(item);
											}
										}
										if (isTao4) {// 车上乘客
											item = new JSONObject();
											item.put("key", "cov_702");
											String value = list3.get(sp_tao4
													.getSelectedItemPosition()); // 选中的修改配置项
											value = Integer.valueOf(value
													.substring(0,
															value.length() - 1))
													* 10000 + "";// 处理单位，将万元变成元
											item.put("value", value);
											items.put(item);
											if (isBuji4) {
												item = new JSONObject();
												item.put("key", "cov_931");
												item.put("value", "1");
												items.put(item);
											}
										}
										if (isTao5) {
											item = new JSONObject();
											item.put("key", "cov_500");
											item.put("value", "1");
											items.put(item);
											if (isBuji5) {
												item = new JSONObject();
												item.put("key", "cov_921");
												item.put("value", "1");
												items.put(item);
											}
										}
										// risks is sent as an empty array when no item is switched
										// on.
										json.put("risks", items);
										result = BaoXianHttpTools
												.HttpPostData(
														"insurance/confirmRisk",
														json);
										handler.sendEmptyMessage(2);
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
									}
								};
							}.start();

						}
					}
				});

		// Starts the first load; the handler chain through cases 1 and 0 completes it.
		addView();
	}

	/**
	 * Shows the dialog, empties the four label lists and fetches selectBoxInit on a worker thread.
	 * Case 1 refills the lists and continues with the recommendation, and case 0 closes the
	 * dialog. Clearing first means a reload starts from empty lists instead of appending to the
	 * old labels.
	 */
	private void addView() {
		if (null != mDialog)
			mDialog.show();
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();
		new Thread() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal_uuid", uuid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result_edu = BaoXianHttpTools.HttpPostData(
						"insurance/selectBoxInit", json);
				Log.e("hou", "保险edu：" + result_edu.toString());
				handler.sendEmptyMessage(1);
			};
		}.start();

	}

	/**
	 * 设置下拉框的数据
	 * 
	 * @param level 1到4分别对应四个下拉框
	 */
	private void setSpinner(int level) {
		// Copies the chosen list into a new adapter, whose own backing list means later changes to
		// list1 to list4 don't reach the spinner until this runs again. Level 1 feeds sp_tao2, 2
		// sp_tao3, 3 sp_tao4 and 4 sp_fujia2; other levels do nothing.
		ArrayAdapter<String> adapter;
		int i = 0;
		switch (level) {
		case 1:
			adapter = new ArrayAdapter<String>(BaoTaoDetailActicity.this,
					R.layout.simple_spinner_item);
			for (i = 0; i < list1.size(); i++) {
				adapter.add(list1.get(i));
			}
			// The closed spinner uses the app's own item layout, while the open list uses the
			// platform's dropdown layout.
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_tao2.setAdapter(adapter);
			break;

		case 2:
			adapter = new ArrayAdapter<String>(BaoTaoDetailActicity.this,
					R.layout.simple_spinner_item);
			for (i = 0; i < list2.size(); i++) {
				adapter.add(list2.get(i));
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_tao3.setAdapter(adapter);
			break;

		case 3:
			adapter = new ArrayAdapter<String>(BaoTaoDetailActicity.this,
					R.layout.simple_spinner_item);
			for (i = 0; i < list3.size(); i++) {
				adapter.add(list3.get(i));
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_tao4.setAdapter(adapter);
			break;

		case 4:
			adapter = new ArrayAdapter<String>(BaoTaoDetailActicity.this,
					R.layout.simple_spinner_item);
			for (i = 0; i < list4.size(); i++) {
				adapter.add(list4.get(i));
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_fujia2.setAdapter(adapter);
			break;
		}
	}

	/**
	 * While isTaoBtnClick holds, repaints the package buttons so free looks selected, without
	 * changing package_no or isTaoBtnClick; package_no stays "0001" until the free button itself
	 * is tapped. When isTaoBtnClick is false the buttons already look that way, so nothing
	 * changes.
	 */
	public void setButton() {
		if (isTaoBtnClick) {
			btn_tao.setTextColor(getResources().getColor(
					R.color.orange_transparent));
			btn_tao.setBackgroundResource(R.drawable.button_left_white_orange);
			btn_free.setTextColor(getResources().getColor(R.color.white));
			btn_free.setBackgroundResource(R.drawable.button_right_orange);
		}
	}
}
