/*
 * Shows a car model's pictures in four image grids plus a color chooser, all fetched from a
 * server. onCreate reads the model id, wires listeners in init and calls addView, which posts a
 * JSON request on a background thread, stores the reply in result and signals handler. handler
 * parses the reply on the main thread into full lists and six-item preview lists, then fills the
 * grids, the count labels and the color list. Picking a color stores its id and calls addView
 * again, so every list is rebuilt for that color. Tapping a grid image opens a swipeable dialog
 * over the full list, and tapping a section header opens the all-pictures screen; while the color
 * panel is open, any of these taps only closes the panel.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.adapter.NewCarModelPictureAdapter;
import com.lanrotor.adapter.NewCarModelPicturesColorAdapter;
import com.lanrotor.adapter.NewCarModelPicturesViewPagerAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarModelPicturesActivity extends BaseActivity {

	private TextView tv_num1, tv_num2, tv_num3, tv_num4;

	private GridView gridView1, gridView2, gridView3, gridView4;
	/**
	 * Each section keeps two lists. The plain one holds every image returned for that section and
	 * is what the viewer dialog and the all-pictures screen receive. The _new one holds at most
	 * its first six entries and backs the grid. Because the preview is a prefix of the full list,
	 * a grid position indexes the same image in both.
	 */
	private List<FourBaoShopDetialImagePerson> list_appearance,
			list_interior, list_details, list_explain, list_appearance_new,
			list_interior_new, list_details_new, list_explain_new;

	/**
	 * Colors parsed from model_color; a tapped row's id becomes color_id for the next request, and
	 * the whole list is also passed to the all-pictures screen.
	 */
	private List<FourBaoCarPerson> list_color;

	/**
	 * ll_colorlists is the sliding color panel; ll_lin1 to ll_lin4 are the section headers that
	 * open a full section.
	 */
	private LinearLayout ll_colorlists, ll_lin1, ll_lin2, ll_lin3, ll_lin4;

	private ListView lv_color;

	private Intent intent;
	/**
	 * Panel state: 1 means the color panel is treated as hidden, 2 as shown. It starts at 1, so
	 * the first tap on the color button shows the panel.
	 */
	private int viewID = 1;
	/**
	 * color_id starts as "0" for the first request; result is written by the worker thread and
	 * read by handler once message 0 arrives.
	 */
	private String model_id = "", color_id = "0", result;
	/**
	 * Shown when a request starts and dismissed after the reply is handled or the request throws.
	 */
	private MyProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_modelpictures);
		mDialog = MyProgressDialog.createDialog(this);
		// model_id must be read before addView, because the request encodes it.
		model_id = getIntent().getExtras().getString("model_id");
		init();
		// The first load is sent with color_id "0".
		addView();
	}

	private void init() {
		findViewById(R.id.newcar_modelpictures_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							finish();
						}
					}
				});
		// Toggles the color panel: either sets viewID to 2 and slides the panel in, or sets it to
		// 1, slides the panel out and hides it.
		findViewById(R.id.newcar_modelpictures_color).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!Utils.isFastDoubleClick()) {
							if (1 != viewID) {
								viewID = 1;
								setOutAnim(ll_colorlists);
								ll_colorlists.setVisibility(View.GONE);
							} else {
								viewID = 2;
								ll_colorlists.setVisibility(View.VISIBLE);
								setEnterAnim(ll_colorlists);
							}
						}
					}
				});
		tv_num1 = (TextView) findViewById(R.id.newcar_modelpictures_num1);
		tv_num2 = (TextView) findViewById(R.id.newcar_modelpictures_num2);
		tv_num3 = (TextView) findViewById(R.id.newcar_modelpictures_num3);
		tv_num4 = (TextView) findViewById(R.id.newcar_modelpictures_num4);
		gridView1 = (GridView) findViewById(R.id.newcar_modelpictures_grid1);
		gridView2 = (GridView) findViewById(R.id.newcar_modelpictures_grid2);
		gridView3 = (GridView) findViewById(R.id.newcar_modelpictures_grid3);
		gridView4 = (GridView) findViewById(R.id.newcar_modelpictures_grid4);

		ll_colorlists = (LinearLayout) findViewById(R.id.newcar_modelpicture_color_ll);
		ll_lin1 = (LinearLayout) findViewById(R.id.newcar_modelpictures_lin1);
		ll_lin2 = (LinearLayout) findViewById(R.id.newcar_modelpictures_lin2);
		ll_lin3 = (LinearLayout) findViewById(R.id.newcar_modelpictures_lin3);
		ll_lin4 = (LinearLayout) findViewById(R.id.newcar_modelpictures_lin4);

		lv_color = (ListView) findViewById(R.id.newcar_modelpictures_color_list);

		// While the panel is open a grid tap only closes it; otherwise it opens the viewer dialog
		// at the tapped position in the full appearance list. The other three grids repeat this
		// with their own lists.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						choseDialog(list_appearance, arg2);
					}
				}
			}
		});
		// Headers open NewCarModelPicturesAllActivity with the section's full list under "list"
		// and the colors under "list_color", both cast to Serializable for the extras. The other
		// three headers repeat this pattern with their own lists.
		ll_lin1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						intent = new Intent();
						intent.putExtra("list", (Serializable) list_appearance);
						intent.putExtra("list_color", (Serializable) list_color);
						intent.setClass(NewCarModelPicturesActivity.this,
								NewCarModelPicturesAllActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// 内饰
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						choseDialog(list_interior, arg2);
					}
				}
			}
		});
		ll_lin2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						intent = new Intent();
						intent.putExtra("list", (Serializable) list_interior);
						intent.putExtra("list_color", (Serializable) list_color);
						intent.setClass(NewCarModelPicturesActivity.this,
								NewCarModelPicturesAllActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// 细节
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						choseDialog(list_details, arg2);
					}
				}
			}
		});
		ll_lin3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						intent = new Intent();
						intent.putExtra("list", (Serializable) list_details);
						intent.putExtra("list_color", (Serializable) list_color);
						intent.setClass(NewCarModelPicturesActivity.this,
								NewCarModelPicturesAllActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						choseDialog(list_explain, arg2);
					}
				}
			}
		});
		ll_lin4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (1 != viewID) {
						viewID = 1;
						setOutAnim(ll_colorlists);
						ll_colorlists.setVisibility(View.GONE);
					} else {
						intent = new Intent();
						intent.putExtra("list", (Serializable) list_explain);
						intent.putExtra("list_color", (Serializable) list_color);
						intent.setClass(NewCarModelPicturesActivity.this,
								NewCarModelPicturesAllActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// Choosing a color records its id, closes the panel and reloads, so all four sections and
		// the color list are replaced with the server's data for that color.
		lv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Utils.isFastDoubleClick()) {
					color_id = list_color.get(arg2).getId();
					viewID = 1;
					setOutAnim(ll_colorlists);
					ll_colorlists.setVisibility(View.GONE);
					addView();
				}
			}
		});
	}

	// 网络获取数据
	private void addView() {
		if (mDialog != null) {
			mDialog.show();
		}
		// Network work runs off the main thread; the reply is handed over through the result field
		// and message 0 instead of touching views here.
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject
							.put("method", "ycmCarModelPictures");
					// The model id is DESede-encoded and every "=" in the encoded text is replaced
					// by "$$$" before sending; color_id is sent as plain text.
					jsonObject.put("model_id",
							DESedeCoder.encode(model_id).replace("=", "$$$"));
					jsonObject.put("color_id", color_id);
					result = YouchemeNewHttpTools.HttpPostNewCarData(jsonObject
							.toString());
					Log.i("hou", "车型图片列表页:" + result);
					// Only an empty message is sent and handler reads result itself, so result
					// must be assigned before this line.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception no message is sent, so the progress dialog is dismissed
					// here instead of in handler.
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();
	}

	// 网络数据解析
	private Handler handler = new Handler() {
		// This Handler is created in a field initializer, so it is bound to the thread
		// constructing the activity, and handleMessage runs there, where the views can be changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					// The reply must have status "success". Its data is itself a JSON string
					// holding the arrays appearance, interior, details, explain and model_color.
					// Any other status shows data as a toast instead.
					if ("success".equals(json.getString("status"))) {
						JSONObject object = new JSONObject(json
								.getString("data"));
						// 外观
						list_appearance = new ArrayList<FourBaoShopDetialImagePerson>();
						list_appearance_new = new ArrayList<FourBaoShopDetialImagePerson>();
						JSONArray jarray = new JSONArray(object
								.getString("appearance"));
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject j = (JSONObject) jarray.get(i);
							list_appearance
									.add(new FourBaoShopDetialImagePerson("",
											"", j.getString("img")));
						}
						// Preview cap: with 9 appearance images the grid gets the first 6 while
						// the label shows "9张" from the full list; with 4 images all 4 are copied.
						if (list_appearance.size() > 6) {
							for (int i = 0; i < 6; i++) {
								list_appearance_new.add(list_appearance.get(i));
							}
						} else {
							list_appearance_new.addAll(list_appearance);
						}
						gridView1.setAdapter(new NewCarModelPictureAdapter(
								NewCarModelPicturesActivity.this,
								list_appearance_new));
						// 内饰
						list_interior = new ArrayList<FourBaoShopDetialImagePerson>();
						list_interior_new = new ArrayList<FourBaoShopDetialImagePerson>();
						JSONArray jarray1 = new JSONArray(object
								.getString("interior"));
						for (int i = 0; i < jarray1.length(); i++) {
							JSONObject j = (JSONObject) jarray1.get(i);
							list_interior
									.add(new FourBaoShopDetialImagePerson("",
											"", j.getString("img")));
						}
						if (list_interior.size() > 6) {
							for (int i = 0; i < 6; i++) {
								list_interior_new.add(list_interior.get(i));
							}
						} else {
							list_interior_new.addAll(list_interior);
						}
						gridView2.setAdapter(new NewCarModelPictureAdapter(
								NewCarModelPicturesActivity.this,
								list_interior_new));
						// 细节
						list_details = new ArrayList<FourBaoShopDetialImagePerson>();
						list_details_new = new ArrayList<FourBaoShopDetialImagePerson>();
						JSONArray jarray2 = new JSONArray(object
								.getString("details"));
						for (int i = 0; i < jarray2.length(); i++) {
							JSONObject j = (JSONObject) jarray2.get(i);
							list_details
									.add(new FourBaoShopDetialImagePerson("",
											"", j.getString("img")));
						}
						if (list_details.size() > 6) {
							for (int i = 0; i < 6; i++) {
								list_details_new.add(list_details.get(i));
							}
						} else {
							list_details_new.addAll(list_details);
						}
						gridView3.setAdapter(new NewCarModelPictureAdapter(
								NewCarModelPicturesActivity.this,
								list_details_new));
						list_explain = new ArrayList<FourBaoShopDetialImagePerson>();
						list_explain_new = new ArrayList<FourBaoShopDetialImagePerson>();
						JSONArray jarray3 = new JSONArray(object
								.getString("explain"));
						for (int i = 0; i < jarray3.length(); i++) {
							JSONObject j = (JSONObject) jarray3.get(i);
							list_explain
									.add(new FourBaoShopDetialImagePerson("",
											"", j.getString("img")));
						}
						if (list_explain.size() > 6) {
							for (int i = 0; i < 6; i++) {
								list_explain_new.add(list_explain.get(i));
							}
						} else {
							list_explain_new.addAll(list_explain);
						}
						gridView4.setAdapter(new NewCarModelPictureAdapter(
								NewCarModelPicturesActivity.this,
								list_explain_new));
						// 标题赋值
						tv_num1.setText(list_appearance.size() + "张");
						tv_num2.setText(list_interior.size() + "张");
						tv_num3.setText(list_details.size() + "张");
						tv_num4.setText(list_explain.size() + "张");
						// 颜色列表
						JSONArray jsoncolor = new JSONArray(object
								.getString("model_color"));
						list_color = new ArrayList<FourBaoCarPerson>();
						for (int j = 0; j < jsoncolor.length(); j++) {
							JSONObject obj = (JSONObject) jsoncolor.get(j);
							// Only color_id, name and url are read from each color entry; the
							// remaining constructor arguments are blank strings or false.
							list_color.add(new FourBaoCarPerson("", obj
									.getString("color_id"), obj
									.getString("name"), obj.getString("url"),
									"", "", false));
						}
						NewCarModelPicturesColorAdapter adapter = new NewCarModelPicturesColorAdapter(
								NewCarModelPicturesActivity.this, list_color);
						lv_color.setAdapter(adapter);
					} else {
						Toast.makeText(NewCarModelPicturesActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A missing key or malformed reply is only logged, and the screen keeps
					// whatever was set before the failure; the progress dialog is dismissed below
					// either way.
					e.printStackTrace();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		};
	};

	// 右进动画
	private void setEnterAnim(LinearLayout layout) {
		// Starts one panel width to the right of its resting place and slides into place over 300
		// ms.
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(300);
		layout.setAnimation(anim);
		anim.startNow();
	}

	// 右出动画
	private void setOutAnim(LinearLayout layout) {
		// Slides from its resting place to one panel width to the right over 100 ms; every caller
		// sets the panel to GONE right after starting this.
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(100);
		layout.setAnimation(anim);
		anim.startNow();
	}

	// 选择界面
	private void choseDialog(List<FourBaoShopDetialImagePerson> mylist, int pos) {
		// Builds a dialog holding a ViewPager over the whole list, sized to a third of the screen
		// height and opened on the tapped image.
		View myview = LayoutInflater.from(this).inflate(
				R.layout.activity_newcar_modelpictures_show, null);
		ViewPager viewPager = (ViewPager) myview
				.findViewById(R.id.newcar_modelpictures_viewpager);
		// 设置viewpager的高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a display 1920 pixels tall, the pager is 1920 * 1 / 3 = 640 pixels high; integer
		// division drops any remainder.
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels) * 1
						/ 3);
		viewPager.setLayoutParams(pm);
		// 创建Dialog对象
		Dialog dialog = new AlertDialog.Builder(this).create();
		((AlertDialog) dialog).setView(new EditText(this));
		dialog.show();
		// The custom view is put into the window after show(), because showing an AlertDialog
		// installs its own layout in the window, which would replace content set earlier.
		dialog.getWindow().setContentView(myview);
		dialog.setCanceledOnTouchOutside(true);
		// *******************创建viewpager里面的view********************
		final List<View> list_views = new ArrayList<View>();
		for (int i = 0; i < mylist.size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.item_newcar_modelpictures_image, null);
			list_views.add(view);
		}
		viewPager
				.setAdapter(new NewCarModelPicturesViewPagerAdapter(list_views,
						this, mylist));
		// pos is the grid position, valid in the full list because the grid shows its prefix.
		viewPager.setCurrentItem(pos);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int pos) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
