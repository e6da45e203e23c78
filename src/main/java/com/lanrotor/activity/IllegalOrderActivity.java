/*
 * Shows an order screen for paying traffic violations on a user's behalf and submits the chosen
 * records with two document photos. init reads the order id, vehicle labels and a JSON array of
 * violation records from the launching intent, then builds the list and the point, fine and
 * service-fee totals. The list adapter sends messages 0 and 1 to the handler to deselect or select
 * a record, and the handler keeps the totals and list_oid in step. Photo uploads and the order
 * submit run on background threads and post their JSON replies back as messages 2 and 3.
 */
package com.lanrotor.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.IllegalOrderAdapter;
import com.lanrotor.bean.IllegalPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.YouCheMeHttpTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalOrderActivity extends BaseActivity {

	private ListView listview;
	/**
	 * Parsed violation records, in JSON order; the "listid" string sent by the adapter is parsed
	 * as an index into this list.
	 */
	private List<IllegalPerson> list;
	private IllegalOrderAdapter adapter;
	private LinearLayout lin_1,lin_2;
	private ImageView img_model,img_one,img_two;
	private Button btn_custermar,btn_pay;
	private TextView tx_say,tx_fen,tx_fine,tx_service,tx_total,tx_brand,tx_licen,tx_series,tx_1,tx_2;
	
	private Uri uri;
	private Bitmap bmp_head;
	private List<View> list_view;
	/**
	 * Ids of the currently selected records; it starts with every record because each one is built
	 * already chosen.
	 */
	private List<String> list_oid;
	private ViewPager viewpager;
	
	/**
	 * Photo slot (1 or 2) of the latest gallery pick; it is read again when the upload reply
	 * arrives, so it must still name the same slot then.
	 */
	private int pid = 0;
	private int NUM = 0;
	/**
	 * Running totals over the selected records; each fine is cast to int after adding, e.g. 100.5
	 * then 50.5 gives (int)100.5=100, then (int)150.5=150.
	 */
	private int money = 0;//罚款
	private int fen = 0;//扣分
	/**
	 * Per-order fee; it ends as the last record's "service_price", or 0 for an empty array or a
	 * missing key.
	 */
	private int service_price = 0;
	private String oid = "";
	/**
	 * Empty until an upload succeeds, then the server's "pic_source"; the remove links set it to
	 * "1".
	 */
	private String pic_one = "";
	private String pic_two = "";
	/**
	 * Upload field name, set by the image taps before the gallery opens and read later by
	 * runThread.
	 */
	private String filename= "";
	private String listresult = "";
	private String status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_illegal_order);
		init();
	}
	
	private void init(){

		Intent intent = getIntent();
		// Read outside the try block, so an intent without extras stops init here, before any
		// listener is attached.
		oid = intent.getExtras().getString("oid");
		list_oid = new ArrayList<String>();
		
		img_one = (ImageView) findViewById(R.id.illorder_image1);
		img_two = (ImageView) findViewById(R.id.illorder_image2);
		img_model = (ImageView) findViewById(R.id.illorder_titlemodelimage);
		lin_1 = (LinearLayout) findViewById(R.id.illorder_lin1);
		lin_2 = (LinearLayout) findViewById(R.id.illorder_lin2);
		btn_custermar = (Button) findViewById(R.id.illorder_custermer);
		btn_pay = (Button) findViewById(R.id.illorder_pay);
		tx_1 = (TextView) findViewById(R.id.illorder_tx1);
		tx_2 = (TextView) findViewById(R.id.illorder_tx2);
		
		tx_fen = (TextView) findViewById(R.id.illorder_fenall);
		tx_fine = (TextView) findViewById(R.id.illorder_fine);
		tx_service = (TextView) findViewById(R.id.illorder_service);
		tx_total = (TextView) findViewById(R.id.illorder_total);
		tx_licen = (TextView) findViewById(R.id.illorder_titleliscen);
		tx_brand = (TextView) findViewById(R.id.illorder_titlebrand);
		tx_series = (TextView) findViewById(R.id.illorder_titleseries);
		tx_service = (TextView) findViewById(R.id.illorder_service);
		tx_say = (TextView) findViewById(R.id.illorder_say);
		listview = (ListView) findViewById(R.id.illorder_listview);
		
		try {
			tx_licen.setText(intent.getExtras().getString("lisence"));
			tx_brand.setText(intent.getExtras().getString("brandname"));
			tx_series.setText(intent.getExtras().getString("seriesname"));		
			listresult = intent.getExtras().getString("list");
			// Any parse failure in this block jumps to the catch, which leaves the adapter unset
			// and the totals partly filled.
			JSONArray jsonObject = new JSONArray(listresult);
			list = new ArrayList<IllegalPerson>();
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject json = (JSONObject) jsonObject.get(i);
				
				// Each record starts with the chose flag set to true, and missing score or fine
				// default to "0" so the totals below can still parse.
				list.add(new IllegalPerson(json.optString("id"), json.optString("title")
						, json.optString("score", "0"), json.optString("fine", "0"), json.optString("addr")
						, json.optString("status"), json.optString("peccancy_time"),true));
				service_price = (int) json.optDouble("service_price", 0);
				list_oid.add(json.optString("id"));
			}
			for (int i = 0; i < list.size(); i++) {
				double k = Double.parseDouble(list.get(i).getFine());
				// Score is parsed as an integer and fine as a double; a score like "1.5" throws
				// and lands in the catch.
				fen = fen + Integer.valueOf(list.get(i).getScore()).intValue();
				money = (int) (money+k);
			}
			tx_service.setText("代缴服务费："+service_price+"元");
			tx_say.setText("首次使用违章代缴服务功能，代缴服务费可立减"+service_price+"元");
			setTextView();
			adapter = new IllegalOrderAdapter(IllegalOrderActivity.this, list,handler);
			listview.setAdapter(adapter);
			YouCheMeApplication.initImageLoader(IllegalOrderActivity.this).displayImage("http://pic.carservice.example/"+intent.getExtras().getString("pic"),
							img_model, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.illorder_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViewById(R.id.illegal_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				Intent intent = new Intent(IllegalOrderActivity.this, RefundApplyActivity.class);
				intent.putExtra("url", "http://203.0.113.10/weixinhtml/illegalAgreementPhone");
				intent.putExtra("title", "违章代缴协议");
				startActivity(intent);
			}
		});
		
		// Each image tap records its slot and upload field name before opening the picker, because
		// the result callback and the upload read both.
		img_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pid = 1;
				filename = "car_license";
				getImageFromAlbum();
			}
		});
		
		img_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pid = 2;
				filename = "drive_license";
				getImageFromAlbum();
			}
		});
		
		lin_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing a slot replaces any uploaded path with "1", restores the placeholder
				// image and swaps the remove link for the hint text.
				pic_one = "1";
				img_one.setImageResource(R.drawable.nopicture);
				lin_1.setVisibility(View.GONE);
				tx_1.setVisibility(View.VISIBLE);
			}
		});
		
		lin_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pic_two = "1";
				img_two.setImageResource(R.drawable.nopicture);
				lin_2.setVisibility(View.GONE);
				tx_2.setVisibility(View.VISIBLE);
			}
		});
		
		btn_custermar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));
				startActivity(intent);
			}
		});
		
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Paying needs at least one selected record.
				if(list_oid.size()!=0){
					// Disabled so a second tap cannot submit twice; case 3 of the handler
					// re-enables it only on failure.
					btn_pay.setEnabled(false);
					String ids = "";
					for (int i = 0; i < list_oid.size(); i++) {
						// Ids are joined with a leading "|" that substring(1) drops, e.g.
						// ["a","b"] gives "|a|b", then "a|b".
						ids = ids+"|"+list_oid.get(i);
					}
					final String pids = ids.substring(1);
					// Copied into finals so the thread sends the photo values as they were at tap
					// time.
					final String picOne = pic_one;
					final String picTwo = pic_two;
					try {
							Log.e("illegal_order", "oid="+pids);
						new Thread() {
							public void run() {
								// The drive-license value is passed before the car-license value,
								// and the reply always goes to handler case 3.
								String res = YouCheMeHttpTools.SavePeccancyOrderPicDataService(
										YouCheMeApplication.UID, oid, pids, picTwo, picOne, "3");
								Log.e("illegal_order", res);
								handler.obtainMessage(3, res).sendToTarget();
							}
						}.start();
					} catch (Exception e) {
					}
				}else{
					Toast.makeText(IllegalOrderActivity.this, "请至少选择一条违章记录", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//改变扣分，罚款，总计
	private void setTextView(){
		// Total is fines plus the service fee, e.g. 150 + 20 gives "总计：170元".
		tx_fen.setText("扣分总计："+fen+"分");	
		tx_fine.setText("罚款："+money+"元");	
		tx_total.setText("总计："+(money+service_price)+"元");
	}
	
	//调用相册
	protected void getImageFromAlbum() {  
		 Intent intent = new Intent(Intent.ACTION_PICK);
	     intent.setType("image/*");
	     // Request code 10001 is the only one onActivityResult handles.
	     startActivityForResult(intent, 10001);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns null data and is ignored, as is a bitmap that fails to load.
		if (requestCode == 10001 && data != null) {
				uri = data.getData();
				ContentResolver resolver = getContentResolver();
				try {
					bmp_head = MediaStore.Images.Media.getBitmap(resolver, uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			if (bmp_head == null) {
				return;
			}
			// The upload starts before the preview is set; the thread reads bmp_head and filename
			// from the fields when it runs.
			runThread();
			if(pid==1){
				img_one.setImageBitmap(bmp_head);
				tx_1.setVisibility(View.GONE);
				lin_1.setVisibility(View.VISIBLE);
			}else{
				img_two.setImageBitmap(bmp_head);
				tx_2.setVisibility(View.GONE);
				lin_2.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// 0 and 1 come from the adapter, 2 from runThread and 3 from the pay thread; all of
			// them change the fields on the thread that owns this Handler.
			switch (msg.what) {
			case 0:
				// Deselect: removes the record id from list_oid and subtracts that record's points
				// and fine from the totals before redrawing.
				String hid = msg.getData().getString("id");
				String listid = msg.getData().getString("listid");
				for (int i = 0; i < list_oid.size(); i++) {
					if(list_oid.get(i).equals(hid))
						list_oid.remove(i);
				}
				double k = Double.parseDouble(list.get(Integer.valueOf(listid)).getFine());
				fen = fen - Integer.valueOf(list.get(Integer.valueOf(listid)).getScore()).intValue();
				money = (int) (money-k);
				setTextView();
				list.get(Integer.valueOf(listid)).setChose(false);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				
				// Select: adds the points and fine back and appends the id, so list_oid order
				// follows the selection order.
				hid = msg.getData().getString("id");
				listid = msg.getData().getString("listid");
				double j = Double.parseDouble(list.get(Integer.valueOf(listid)).getFine());
				fen = fen + Integer.valueOf(list.get(Integer.valueOf(listid)).getScore()).intValue();
				money = (int) (money+j);
				setTextView();
				list_oid.add(hid);
				list.get(Integer.valueOf(listid)).setChose(true);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				try {
					// A successful reply carries "data" as a JSON string whose "pic_source" goes
					// into the slot named by pid; on failure "data" is shown as the message.
					JSONObject json = new JSONObject((String) msg.obj);
					if (json.getString("status").equals("success")) {
						JSONObject json2 = new JSONObject(json.getString("data"));
						if(pid==1){
							pic_one = json2.getString("pic_source");
						}else{
							pic_two = json2.getString("pic_source");
						}
					} else {
						Toast.makeText(IllegalOrderActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					if (json.getString("status").equals("success")) {
						// The pay type is set globally before PayActivity opens with the order id,
						// and this screen then finishes.
						YouCheMeApplication.paytype="2";
						Intent intent = new Intent(IllegalOrderActivity.this,PayActivity.class);
						intent.putExtra("id", oid);
						intent.putExtra("type", "2");
						startActivity(intent);
						finish();
					} else {
						btn_pay.setEnabled(true);
						Toast.makeText(IllegalOrderActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON also re-enables the button so the user can
					// retry.
					btn_pay.setEnabled(true);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	public void runThread(){
		// Writes the picked bitmap to a file named "userfile" and uploads it under filename; a
		// null reply posts nothing, so the slot keeps its earlier value.
		new Thread(){
			public void run() {
				File file = BitmapLoadUpUtil.saveMyBitmap("userfile",bmp_head);
				String res = BitmapLoadUpUtil.uploadFiles(file,
						"http://www.carservice.example/appapi/ycmUploadPicData", filename);
				if (res != null) {
					handler.obtainMessage(2, res).sendToTarget();
				}
			}
		}.start();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Pairs the analytics session calls with the activity lifecycle; onPause below ends what
	    // this call starts.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
