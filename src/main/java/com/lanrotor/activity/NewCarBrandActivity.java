/*
 * Lets the user pick a car brand, then a series, then (unless flag is "0") a model, and either
 * opens a detail screen or returns the choice to the caller. Background threads post JSON
 * requests, fill the shared lists and the result field, and then message the main-thread handler.
 * Handler messages 0, 3 and 4 bind the brand, series and model lists and dismiss the progress
 * dialog. Message 1 moves the panel state held in ViewID, and message 2 records the chosen series.
 * The starting intent must carry "title" and "flag" extras, which onCreate reads before init and
 * addView run.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarModelAdapter;
import com.lanrotor.adapter.CarSeriesListAdapter;
import com.lanrotor.adapter.NewCarBuyCarBrandAdapter;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarBrandActivity extends BaseActivity{
	private TextView tx_title;
	private ProvicePerson person;
	private ListView lv_open,lv_carmodel,lv_series,lv_model;
	private LinearLayout re_series,re_model;
	private TextView tx_model,tx_series;
	private ImageView img_model,img_series;
	/**
	 * Raw response text written by the worker threads; case 0 parses whatever the brand-list
	 * thread last stored here.
	 */
	private String result;
	private MyProgressDialog mdDialog;
	private List<FourBaoCarPerson> list_brand,list_open;
	private List<ProvicePerson> list_series,list_model;
	private ImageLoader imageLoader;
	/**
	 * sname and sid hold the chosen series. flag "0" selects the detail-screen path and the flat
	 * series request. bid, bname and blog hold the chosen brand's id, name and picture.
	 */
	private String title,sname="",sid="",flag,bid,bname,blog;
	/**
	 * Fixed A–Z order in which brand groups and series groups are collected, so both lists come
	 * out grouped alphabetically whatever order the server uses.
	 */
	public String[] letters = { "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * Panel state: 1 means no panel is open, 2 means the series panel is shown and 3 means the
	 * model panel is shown.
	 */
	private int ViewID=1;
	/**
	 * These gate the slide-in animations. Each is cleared when its panel animates in and set again
	 * when the other panel does.
	 */
	private boolean SeriesFirst = true,ModelFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newcar_brand);
		mdDialog=MyProgressDialog.createDialog(this);
		imageLoader=YouCheMeApplication.initImageLoader(this);
		list_brand=new ArrayList<FourBaoCarPerson>();
		list_open =new ArrayList<FourBaoCarPerson>();
		Bundle bundle=getIntent().getExtras();
		title=bundle.getString("title");
		// flag is read once here and decides every later branch: the series request, the
		// series-click result and the model-click result.
		flag=bundle.getString("flag");	
		// init must run before addView, because handler case 0 binds lv_carmodel and lv_open,
		// which are looked up in init.
		init();
		addView();
	}
	private void init() {
		findViewById(R.id.newcar_brand_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		tx_title=(TextView) findViewById(R.id.newcar_brand_title);
		tx_title.setText(title);
		lv_open=(ListView) findViewById(R.id.newcar_brand_opens_listview);
		lv_carmodel=(ListView) findViewById(R.id.newcar_brand_carmodel_listview);
		lv_series=(ListView) findViewById(R.id.newcar_brand_carmodel_series);
		lv_model=(ListView) findViewById(R.id.newcar_brand_carmodel_model);
		lv_carmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The brand fields are stored before the message is sent, so case 1 and the later
				// series request use this row's values.
				bid=list_brand.get(arg2).getId();
				bname=list_brand.get(arg2).getName();
				blog=list_brand.get(arg2).getPic();
				handler.sendEmptyMessage(1);
			}
		});
		lv_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Flag "0" opens the detail screen. Any other flag hands the choice back to the
				// caller with RESULT_OK and closes.
				if ("0".equals(flag)) {
					Intent intent = new Intent(NewCarBrandActivity.this,
							NewCarSericeDetailActivity.class);
					intent.putExtra("brand_id", bid);
					// Both branches build the same extras. series_name joins the stored series
					// name with the clicked model's text.
					intent.putExtra("model_id", list_model.get(arg2).getLetter());
					intent.putExtra("series_id", sid);
					intent.putExtra("pic", blog);
					intent.putExtra("series_name", sname+list_model.get(arg2).getContent());
					startActivity(intent);
					finish();
				} else {
					Intent intent=new Intent(NewCarBrandActivity.this,NewCarModelDetialLoanActivity.class);
					intent.putExtra("brand_id", bid);
					intent.putExtra("model_id", list_model.get(arg2).getLetter());
					intent.putExtra("series_id", sid);
					intent.putExtra("pic", blog);
					intent.putExtra("series_name", sname+list_model.get(arg2).getContent());
					// The caller receives these extras as the result; this screen closes without
					// starting anything.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		re_series = (LinearLayout) findViewById(R.id.newcar_brand_carmodel_re_series);
		re_model = (LinearLayout) findViewById(R.id.newcar_brand_carmodel_re_model);
		tx_series = (TextView) findViewById(R.id.newcar_brand_carmodel_tx_series);
		img_series = (ImageView) findViewById(R.id.newcar_brand_carmodel_img_series);
		tx_model = (TextView) findViewById(R.id.newcar_brand_carmodel_tx_model);
		img_model = (ImageView) findViewById(R.id.newcar_brand_carmodel_img_model);
	}
	private void addView() {
		if (mdDialog!=null) {
			mdDialog.show();
		}
		// The network call runs off the main thread. Its response reaches the UI only through
		// handler message 0.
		new Thread(){
			public void run() {
				try {
					JSONObject obj=new JSONObject();
					obj.put("method", "ycmGetBrandList");
					// The request body is a JSON object that names only the method.
					result=YouchemeNewHttpTools.HttpPostNewCarData(obj.toString());
					Log.i("hou", "获取品牌"+result);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();;
	}
	/**
	 * The handler is created on the main thread when the activity is constructed, so handleMessage
	 * runs there and may touch views even though worker threads send the messages.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					if ("success".equals(status)) {
						JSONObject json=new JSONObject(object.getString("data"));
						JSONArray jsonb=new JSONArray(json.getString("brands"));
						// The outer loop runs over letters and the inner loop over groups. A group
						// whose id equals the letter adds a header row, then one row per brand.
						// Example: groups B with two brands and A with one give the rows A, brand,
						// B, brand, brand. A group whose id is not a letter from A to Z is
						// dropped.
						for (int i = 0; i < letters.length; i++) {
							for (int j = 0; j < jsonb.length(); j++) {
								JSONObject objb=(JSONObject) jsonb.get(j);
								if (objb.getString("id").equals(letters[i])) {
									list_brand.add(new FourBaoCarPerson(letters[i], "", "", "", "", "", false));
									JSONArray jsonname=new JSONArray(objb.getString("name"));
									for (int k = 0; k < jsonname.length(); k++) {
										JSONObject objname=(JSONObject) jsonname.get(k);
										list_brand.add(new FourBaoCarPerson(letters[i],objname.getString("brand_id"), objname.getString("brand_name"),objname.getString("brand_pic"), "","",false));
									}
								}
							}
						}
						NewCarBuyCarBrandAdapter adapter=new NewCarBuyCarBrandAdapter(NewCarBrandActivity.this,list_brand,false);
						lv_carmodel.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(lv_carmodel);

						// The opens rows carry only a name and a picture; their id fields are
						// empty.
						JSONArray jsono=new JSONArray(json.getString("opens"));
						for (int i = 0; i < jsono.length(); i++) {
							JSONObject obj=(JSONObject) jsono.get(i);
							list_open.add(new FourBaoCarPerson("", "", obj.getString("brand_name"), obj.getString("brand_pic"), "", "", false));
						}
						NewCarBuyCarBrandAdapter adapter1=new NewCarBuyCarBrandAdapter(NewCarBrandActivity.this,list_open,true);
						lv_open.setAdapter(adapter1);
						Utils.setListViewHeightBasedOnChildren(lv_open);
					}else {
						// On a non-success status, the data field holds the text shown to the
						// user.
						Toast.makeText(NewCarBrandActivity.this, object.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dismiss sits outside the try, so it runs after success, a failure status or
				// a parse exception alike.
				if (mdDialog!=null) {
					mdDialog.dismiss();
				}
				break;
			case 1:
				// The same brand click acts by state. From 1 it opens the series panel for the
				// stored brand. From 3 it goes back from models to series. From 2 it closes the
				// series panel without loading a new list.
				if (ViewID==1) {
					tx_series.setText(bname);
					imageLoader.displayImage(blog, img_series, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
					re_series.setVisibility(View.VISIBLE);
					re_model.setVisibility(View.GONE);
					// getSeriesview shows the dialog and starts its own request; case 3 binds its
					// result.
					getSeriesview();
					ViewID=2;
					if (SeriesFirst) {
						SeriesFirst=false;
						ModelFirst=true;
						setEnterAnim(re_series);
					}
				}else if (ViewID==3) {
					ViewID=2;
					setOutAnim(re_model);
					re_model.setVisibility(View.GONE);
					re_series.setVisibility(View.VISIBLE);
				}else if (ViewID==2) {
					ViewID=1;
					setOutAnim(re_series);
					re_series.setVisibility(View.GONE);
				}
				
			
				break;
			case 2:
				// sname is reset before appending, so it holds only this series name and does not
				// build up over repeated picks.
				sname="";
				sid=msg.getData().getString("id");
				sname+=msg.getData().getString("name");
				tx_model.setText(bname+sname);
				imageLoader.displayImage(blog, img_model,YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
				// With flag "0", picking a series ends the flow at the detail screen with no model
				// step, so series_name here is the series alone.
				if ("0".equals(flag)) {
					Intent intent = new Intent(NewCarBrandActivity.this,
							NewCarSericeDetailActivity.class);
					intent.putExtra("brand_id", bid);
					intent.putExtra("series_id", sid);
					intent.putExtra("pic", blog);
					intent.putExtra("series_name", sname);
					startActivity(intent);
					finish();
				} else {
					re_model.setVisibility(View.VISIBLE);
					re_series.setVisibility(View.GONE);
					getModelView();
					if (ModelFirst) {
						SeriesFirst=true;
						ModelFirst=false;
						setOutAnim(re_series);
						setEnterAnim(re_model);
						// ViewID becomes 3 only inside this branch, that is, on the first model
						// entry since the series panel last animated in.
						ViewID=3;
					}
				}
				break;
			case 3:
				// The handler is passed to the series adapter; message 2, with "id" and "name" in
				// its data bundle, comes back through it.
				CarSeriesListAdapter adapter=new CarSeriesListAdapter(NewCarBrandActivity.this,list_series,handler);
				lv_series.setAdapter(adapter);
				if (mdDialog!=null) {
					mdDialog.dismiss();
				}
				break;
			case 4:
				// The models of the selected series are shown in lv_model, whose clicks finish the
				// flow.
				CarModelAdapter adapter4=new CarModelAdapter(NewCarBrandActivity.this,list_model,"0");
				lv_model.setAdapter(adapter4);
				if (mdDialog!=null) {
					mdDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	//退出
	private void setOutAnim(LinearLayout lin) {
		// Slides the panel right by its own full width over 100 ms. The callers set visibility
		// right after they call it.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(100);
		lin.setAnimation(ta);
		ta.startNow();
	}
	//进入
	private void setEnterAnim(LinearLayout lin) {
		// Slides the panel in from one full width to the right back to its place, over 300 ms.
		Animation ta=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);
		lin.setAnimation(ta);
		ta.startNow();
	}
	/**
	 * 车系列表
	 */
	private void getSeriesview() {
		if (mdDialog != null) {
			mdDialog.show();
		}
		new Thread() {
			public void run() {
				// Flag "0" calls the newer endpoint with an encoded brand id and expects a flat
				// series array. Other flags call the older service, whose data is grouped by
				// letter.
				if ("0".equals(flag)) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("method", "ycmGetBrandListSeries");
						obj.put("brand_id",
								DESedeCoder.encode(bid).replace("=", "$$$"));
						result = YouchemeNewHttpTools.HttpPostNewCarData(obj
								.toString());
						JSONObject reply = new JSONObject(result);
						String status = reply.getString("status");
						if (status.equals("success")) {
							list_series = new ArrayList<ProvicePerson>();
							JSONArray series = new JSONArray(reply.getString("data"));
							for (int j = 0; j < series.length(); j++) {
								JSONObject item = (JSONObject) series.get(j);
								person = new ProvicePerson(item
										.getString("series_id"), item
										.getString("series_name"));
								list_series.add(person);
							}
							Log.e("hou", "获取品牌 车系" + result);
							handler.sendEmptyMessage(3);
						} else {
							// A toast must be shown on the UI thread, so the message is copied
							// into a final local and posted through runOnUiThread.
							final String data = reply.getString("data");
							dismissDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(NewCarBrandActivity.this,
											data, Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissDialog();
					}
				} else {
					result = YouCheMeHttpTools.GetCarSeriesListDataService(bid);
					Log.e("hou", "获取品牌 车系" + result);
					try {
						JSONObject obj = new JSONObject(result);
						String status = obj.getString("status");
						if (status.equals("success")) {
							list_series = new ArrayList<ProvicePerson>();
							JSONObject jo = new JSONObject(obj.getString("data"));
							JSONObject groups = new JSONObject(jo
									.getString("data"));
							// Groups are read in A–Z order. A letter missing from groups makes
							// getString throw, and the inner catch skips it. For example, data
							// with only A and C still yields A's series, then C's series.
							for (int i = 0; i < letters.length; i++) {
								try {
									JSONArray series = new JSONArray(groups
											.getString(letters[i]));
									for (int j = 0; j < series.length(); j++) {
										JSONObject item = (JSONObject) series.get(j);
										person = new ProvicePerson(item
												.getString("series_id"), item
												.getString("series_name"));
										list_series.add(person);
									}
								} catch (Exception e) {
									// letters without series are skipped
								}
							}
							// The list is complete before message 3 is sent, so case 3 binds a
							// fully built list.
							handler.sendEmptyMessage(3);
						} else {
							final String data = obj.getString("data");
							dismissDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(NewCarBrandActivity.this,
											data, Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissDialog();
					}
				}
			}
		}.start();
	}

	/**
	 * 车型列表
	 */
	private void getModelView() {
		if (mdDialog != null) {
			mdDialog.show();
		}
		new Thread() {
			public void run() {
				// This request uses the sid set by message 2, which case 2 assigns before it calls
				// getModelView.
				result = YouCheMeHttpTools.GetCarModelListDataService(sid);
				Log.e("hou", result);
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.getString("status");
					if (status.equals("success")) {
						// A new list is assigned on each success, so the adapter built in case 4
						// sees only the current series' models.
						list_model = new ArrayList<ProvicePerson>();
						JSONObject json = new JSONObject(obj.getString("data"));
						JSONArray jsona = new JSONArray(json.getString("data"));
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject jb = (JSONObject) jsona.get(i);
							list_model.add(new ProvicePerson(jb
									.getString("model_id"), jb
									.getString("model_name")));
						}
						handler.sendEmptyMessage(4);
					} else {
						final String data = obj.getString("data");
						dismissDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NewCarBrandActivity.this,
										data, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			}
		}.start();

	}

	/**
	 * Null-checked dismiss shared by the error paths of the worker threads.
	 */
	private void dismissDialog() {
		if (mdDialog != null) {
			mdDialog.dismiss();
		}
	}
}
