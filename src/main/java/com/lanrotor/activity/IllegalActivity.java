/*
 * Shows the user's cars as swipeable pages, lists the violation records of the selected car, and
 * lets the user order payment of its untreated ones. Worker threads call YouCheMeHttpTools and
 * post results to the handler by message code. getlist fills the car list and sends 1. That
 * message makes addView fetch records for car NUM (it sends 0 to bind the list adapter), then
 * rebuilds the dot indicator and the pages. NUM, cid, list, list_ill and result are shared between
 * those threads and the UI thread, and cid is set only in addView, so the order and footer
 * requests use whichever car last loaded.
 */
package com.lanrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.IllegalAdapter;
import com.lanrotor.adapter.ViewPagerAdapter;
import com.lanrotor.bean.CarInforPerson;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章界面
 */
public class IllegalActivity extends BaseActivity{
	
	private RadioGroup radio;
	private ViewPager viewpager;//顶端显示车图片的
	private List<View> list_view;//viewpager组件
	private IllegalAdapter adapter;
	private ListView listview;
	private Button btn_sure;
	private ImageView img;
	private TextView tx;
	
	private List<CarInforPerson> list;//车辆的CarInforPerson数组
	private CarInforPerson person;
	private List<ProvicePerson> list_ill;//viewpager里车辆违章的对象
	/**
	 * Response text shared by every worker thread in this class; each thread overwrites it before
	 * parsing.
	 */
	private String result="";
	/**
	 * Id of the car whose records were last requested, set in addView and sent by the order and
	 * expand requests.
	 */
	private String cid="";
	private String pid="";
	private String oid="";
	private ProvicePerson ill_person;
	/**
	 * Holds the single extra entry fetched by the footer; message 3 appends it as the third list
	 * item.
	 */
	private List<ProvicePerson> list_ill_add;
	/**
	 * Index of the selected pager page, which is also the index into list of the current car.
	 */
	private int NUM=0;
	private ImageView right;
	private ImageView left;
	/**
	 * True while the footer has the extra entry appended; it decides whether a footer tap
	 * collapses or fetches.
	 */
	private boolean isAdd=false;
	private MyProgressDialog mDialog;
	
	/**
	 * Created during activity construction on the main thread, so the handler runs UI updates
	 * there for the worker threads' messages.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://listview的adapter的赋值
				adapter=new IllegalAdapter(IllegalActivity.this, list_ill);
				listview.setAdapter(adapter);
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				break;
			case 1://viewpager的view的赋值
				addView();
				setdianView();
				getViewPager();
				break;
			case 2://生成违章代缴订单
				Intent intent = new Intent(IllegalActivity.this,IllegalOrderActivity.class);
				intent.putExtra("oid", oid);
				// Car details come from list at NUM, the car currently shown in the pager.
				intent.putExtra("pic", list.get(NUM).getBrand());
				intent.putExtra("lisence", list.get(NUM).getLicense());
				intent.putExtra("brandname", list.get(NUM).getBrand_name());
				intent.putExtra("seriesname", list.get(NUM).getSeries_name());
				// Index 0 is the untreated-records entry that addView always adds first.
				intent.putExtra("list", list_ill.get(0).getContent());
				startActivity(intent);
				break;
			case 3:
				// The extra entry is appended only when the two base entries are present, so a
				// second response cannot stack another copy.
				if (list_ill.size()==2) {
					if (list_ill_add!=null) {
						list_ill.addAll(list_ill_add);
						adapter.notifyDataSetChanged();
						isAdd=true;
						img.setImageResource(R.drawable.vp_up);
						tx.setText("收起");
						if (mDialog!=null) {
							mDialog.dismiss();
						}
					}
				}
				break;
			case 4://添加汽车
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				// Message 4 is sent when the server returns an empty car array; the "0" flag goes
				// to the brand chooser.
				Toast.makeText(IllegalActivity.this, "请先添加一辆车", Toast.LENGTH_SHORT).show();
				Intent intent_add = new Intent(IllegalActivity.this,ChoseCarBrandActivity.class);	
				intent_add.putExtra("flag", "0");
				startActivity(intent_add);
				break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_illegal);
        mDialog=MyProgressDialog.createDialog(IllegalActivity.this);
        init();
    }
private void init(){
	viewpager=(ViewPager) findViewById(R.id.illegal_viewpager);
	listview=(ListView) findViewById(R.id.illegal_listview);
	btn_sure=(Button) findViewById(R.id.illegal_sure);
	radio=(RadioGroup) findViewById(R.id.illegal_radio);
	// The footer is attached before message 0 sets the adapter; older ListView releases reject
	// addFooterView after setAdapter.
	addFoolter();
	
	findViewById(R.id.illegal_back).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	btn_sure.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (list_ill==null||list_ill.size()==0) {
				Toast.makeText(IllegalActivity.this, "您还没有违章记录", Toast.LENGTH_SHORT).show();
			}else if (list_ill.get(0).getContent().equals("[]")) {
				Toast.makeText(IllegalActivity.this, "您没有未处理违章记录", Toast.LENGTH_SHORT).show();
			}else {
				new Thread(){
					public void run(){
						// Orders payment for the car in cid; on success the returned oid is passed
						// on through message 2.
						result=YouCheMeHttpTools.AddPeccancyOrderService(cid, YouCheMeApplication.UID);
						
						try {
							JSONObject json=new JSONObject(result);
							if (json.getString("status").equals("success")) {
								JSONObject items=new JSONObject(json.getString("data"));
								oid=items.getString("oid");
								handler.sendEmptyMessage(2);
								
							}else {
								if (mDialog!=null) {
									mDialog.dismiss();
								}
								final String message=json.getString("data");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(IllegalActivity.this, message, Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}.start();
			}
		}
	});
	// getlist has just replaced list with an empty one, so this getViewPager call builds no pages.
	// The pages appear when message 1 calls it again.
	getlist();
	getViewPager();
}
/**
 * listview的foolter的初始化
 */
private void addFoolter() {
	View view= LayoutInflater.from(IllegalActivity.this).inflate(R.layout.illegal_foolter, null);
	img=(ImageView) view.findViewById(R.id.bottom_img);
	tx=(TextView) view.findViewById(R.id.bottom_text);
	view.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try {
				if (isAdd) {
					// Index 2 is the entry that message 3 appended after the two base entries.
					list_ill.remove(2);
					img.setImageResource(R.drawable.vp_bottom);
					tx.setText("展开");
					adapter.notifyDataSetChanged();
					isAdd=false;
				}else {
					if (mDialog!=null) {
						mDialog.show();
					}
					new Thread(){
						public void run(){
							// Fetches the handled records of car cid, wrapped as one "data" entry
							// for the adapter.
							result=YouCheMeHttpTools.GetUserSuccessPeccancyDataService(cid);
							try {
								JSONObject json=new JSONObject(result);
								if (json.getString("status").equals("success")) {
									JSONObject jsonObject=new JSONObject(json.getString("data"));
									list_ill_add=new ArrayList<ProvicePerson>();
									list_ill_add.add(new ProvicePerson("data", jsonObject.getString("data")));
									handler.sendEmptyMessage(3);
								}else {
									if (mDialog!=null) {
										mDialog.dismiss();
									}
									final String message=json.getString("data");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(IllegalActivity.this, message, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (mDialog!=null) {
									mDialog.dismiss();
								}
							}
							
						}
					}.start();
				}	
			} catch (Exception e) {
			}		
		}

	});
	listview.addFooterView(view);
	}

private void getlist(){
	if (mDialog!=null) {
		mDialog.show();
	}
	list=new ArrayList<CarInforPerson>();
	new Thread(){
		public void run(){
			result=YouCheMeHttpTools.GetUserCarListDataService(YouCheMeApplication.UID);
			try {
				JSONObject jsonObject=new JSONObject(result);		
				if (jsonObject.getString("status").equals("success")) {
					JSONObject json=new JSONObject(jsonObject.getString("data"));
					// An empty array still falls through: the loop adds nothing and message 1 is
					// sent as usual.
					if (json.getString("data").equals("[]")) {
						handler.sendEmptyMessage(4);
					}
					JSONArray items=new JSONArray(json.getString("data"));
					for (int i = 0; i < items.length(); i++) {
						Log.e("dev", "list"+items.length());
						Log.e("dev", "list"+i+json.getString("data"));
						JSONObject item=(JSONObject) items.get(i);
						person=new CarInforPerson(item.getString("id"), item.getString("brand_id"), 
								item.getString("series_id"), item.getString("model_id"), 
								item.getString("brand_pic"), item.getString("license"), 
								item.getString("vin"), item.getString("engine_no"), 
								item.getString("reg_time"), item.getString("city"), 
								item.getString("status"), item.getString("brand_name"), 
								item.getString("series_name"), item.getString("model_name"));
						list.add(person);
					}
				}else {
					if (mDialog!=null) {
						mDialog.dismiss();
					}
					final String message=jsonObject.getString("data");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(IllegalActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IllegalActivity.this, "获取车辆信息失败", Toast.LENGTH_SHORT).show();
					}
				});
				}
			// Sent after success, server error or parse error alike; addView, setdianView and
			// getViewPager each skip work while list is empty.
			handler.sendEmptyMessage(1);
		}
	}.start();
	
	}
private void addView(){
	new Thread(){
		public void run(){
			// With no cars, nothing is requested, so the dialog shown by getlist is left to
			// message 4.
			if (list.size()!=0) {
			cid=list.get(NUM).getId();
			result=YouCheMeHttpTools.GetUserPeccancyListDataService(cid);
			// A fresh list replaces the previous car's records, and message 0 builds a new adapter
			// on it.
			list_ill=new ArrayList<ProvicePerson>();
			try {
				JSONObject json=new JSONObject(result);
				if (json.getString("status").equals("success")) {
					JSONObject jsonObject=new JSONObject(json.getString("data"));
					JSONObject item=new JSONObject(jsonObject.getString("data"));				
					// The order matters: index 0 holds untreated and index 1 processing data, and
					// the footer adds index 2.
					list_ill.add(new ProvicePerson("untreatedData", item.getString("untreatedData")));
					list_ill.add(new ProvicePerson("processingData", item.getString("processingData")));
					handler.sendEmptyMessage(0);
				}else {
					if (mDialog!=null) {
						mDialog.dismiss();
					}
					final String message=json.getString("data");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(IllegalActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mDialog!=null) {
					mDialog.dismiss();
				}
			}
			}		
		}
	}.start();
	}
	public void getViewPager() {
	    list_view = new ArrayList<View>();
	    if (list.size()!=0) {
	    for (int i = 0; i < list.size(); i++) {
		   View view = LayoutInflater.from(IllegalActivity.this).inflate(R.layout.item_illorder_header, null);
		   final ImageView image = (ImageView) view.findViewById(R.id.illorder_modelimage);
		    left=(ImageView) view.findViewById(R.id.illorder_left);
		    right=(ImageView) view.findViewById(R.id.illorder_right);
		   // At build time every page hides its left arrow. A single car also hides the right one;
		   // onPageSelected later fixes the arrows of the page shown.
		   if (list.size()==1) {
			   left.setVisibility(View.GONE);
			   right.setVisibility(View.GONE);
		}else {
			left.setVisibility(View.GONE);
		}
		   TextView tx_lisence=(TextView) view.findViewById(R.id.illorder_licen);
		   YouCheMeApplication.initImageLoader(IllegalActivity.this)
					.displayImage("http://pic.example/"+list.get(i).getBrand(), 
					image, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
			tx_lisence.setText(list.get(i).getLicense());
			left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// NUM is read at click time, so the arrows move one page from the current
					// selection. Example: on page 2, left selects page 1.
					viewpager.setCurrentItem(NUM-1);
				}
			});
			right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					viewpager.setCurrentItem(NUM+1);
				}
			});
		   list_view.add(view);
		   }
	   viewpager.setAdapter(new ViewPagerAdapter(list_view,
	    IllegalActivity.this));
	   viewpager.setOnPageChangeListener(new OnPageChangeListener() {

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }

	    @Override
	    public void onPageSelected(int arg0) {
	    	// Updates NUM before addView, so the records request and the dots use the newly shown
	    	// car.
	    	NUM=arg0;
	    	left=(ImageView) list_view.get(NUM).findViewById(R.id.illorder_left);
	    	right=(ImageView) list_view.get(NUM).findViewById(R.id.illorder_right);
	    	if(NUM==0){
            	left.setVisibility(View.GONE);
            }else {
            	left.setVisibility(View.VISIBLE);
            }          
            	if (NUM==list.size()-1) {
            		right.setVisibility(View.GONE);
				}else {
					right.setVisibility(View.VISIBLE);
				}
            	// The new list from addView has only the two base entries, so the next footer tap
            	// must fetch rather than remove.
            	isAdd=false;
	    	addView();
	    	setdianView();
	    }

	   });
	   }
	   }
/**
 * Rebuilds one dot per car; only the dot at NUM uses the selected drawable.
 */
public void setdianView(){
	if (list.size()!=0) {
	if (radio != null) {
		radio.removeAllViews();
	}
	for (int i = 0; i < list.size(); i++) {
		RadioButton btn_dian = new RadioButton(IllegalActivity.this);
		btn_dian.setButtonDrawable(android.R.color.transparent);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				10, 10);
		params.setMargins(0, 0, 5, 0);
		if (NUM == i) {
			btn_dian.setBackgroundResource(R.drawable.singlechouse);
		} else {
			btn_dian.setBackgroundResource(R.drawable.singlechouse_null);
		}
		// Dot ids equal car indices, and dots ignore taps, so only swiping changes the selection.
		btn_dian.setId(i);
		btn_dian.setClickable(false);
		radio.addView(btn_dian, params);
		}
	}
}
@Override
public void onResume() {
	super.onResume();
	// Paired with the onPause call so the analytics library can time each visit to this screen.
	MobclickAgent.onResume(this);
	}

@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
}
}
