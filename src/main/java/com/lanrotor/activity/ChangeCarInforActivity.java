/*
 * Edits one saved car record. init copies the car's fields from the launching intent's extras into
 * the form and wires the listeners. The plate prefix comes from a sliding grid of province
 * abbreviations, and the city comes back from a picker activity. A camera or album picture is
 * uploaded for scanning, and the scan reply refills the form. Save, delete and scan each run on a
 * worker thread that stores the reply string in the shared result field, then sends a message
 * whose what value (0 save, 1 delete, 2 scan) tells the handler how to read it; the handler also
 * closes the progress dialog shown before each call.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarLicenseAdapter;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.PictureLoadBitmapUtil;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCarInforActivity extends BaseActivity{
	private ImageButton img_back;
	private ImageView img_brand;
	private TextView edit_brandmodel;
	private EditText edit_license_num;
	private EditText edit_framenum;
	private EditText edit_enginenum;
	private TextView tx_registrationdata;
	private TextView tx_illegalcity;
	private Button btn_sure;
	private Button btn_city;
	private TextView tx_title;
	private GridView mListView;
	private LinearLayout lin_view;
	private List<String> list;
	private boolean isView=false;
	private String result="";
	private String brandmodel="";
	private String license="";
	private String framenum="";
	private String enginenum="";
	private String city="";
	private String registrationdata="";
	private String pic="";
	private String brand_id="";
	private String series_id="";
	private String model_id="";
	private String cid="";
	private Bitmap bmp_head;
	private File file;
	private MyProgressDialog mDialog;
	private ImageView img_photo;
	private TextView tx_tx;
	private Button btn_delete;
	private android.app.AlertDialog.Builder builder;
	private Uri uri;
	private String filepath="";
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread and handleMessage can touch views. Each message is sent only after the worker
	 * thread has assigned result.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The reply is a JSON object with a status and a data string. On success the
					// activity finishes; otherwise the server's data text is shown, and the form
					// stays open for another try.
					JSONObject json=new JSONObject(result);
					if(json.getString("status").equals("success"))
					{
						Toast.makeText(ChangeCarInforActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
			            ChangeCarInforActivity.this.finish();
					}else{
						Toast.makeText(ChangeCarInforActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeCarInforActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			case 1:
				try {
					JSONObject json=new JSONObject(result);
					// Unlike a save, a successful delete only shows a toast and leaves this screen
					// open.
					if(json.getString("status").equals("success"))
					{
						Toast.makeText(ChangeCarInforActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ChangeCarInforActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
					 if (mDialog != null) {
						 mDialog.dismiss();
					  }
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeCarInforActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			case 2:
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("status").equals("success")){
					    // For a scan, data is itself a JSON string and is parsed a second time,
					    // giving cardno, vin, engine and regtime.
					    JSONObject item=new JSONObject(jsonObject.getString("data"));
						license=item.getString("cardno");
						framenum=item.getString("vin");
						enginenum=item.getString("engine");
						registrationdata=item.getString("regtime");
						try {
							// The plate's first character goes on the prefix button and the rest
							// into the text field, so a cardno of "京A12345" shows "京" and
							// "A12345".
							btn_city.setText(license.substring(0, 1));
							// regtime is cut at fixed positions 0-4, 5-7 and 8-10 and rejoined
							// with dashes, so a value like "2015/06/01 00:00" becomes
							// "2015-06-01". A shorter string throws here, and the empty catch
							// skips the remaining setText calls, but the dialog below still
							// closes.
							tx_registrationdata.setText(registrationdata.substring(0, 4)+"-"+registrationdata.substring(5, 7)+"-"+registrationdata.substring(8, 10));
							Log.e("hou", "up"+jsonObject.getString("data"));
							edit_framenum.setText(framenum);
							edit_license_num.setText(license.substring(1));
							edit_enginenum.setText(enginenum);
						} 
						catch (Exception e) {
						}
						if (mDialog != null) {
							 mDialog.dismiss();
						  }	
					}else{
						Toast.makeText(ChangeCarInforActivity.this,jsonObject.getString("data") , Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							 mDialog.dismiss();
						  }	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeCarInforActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addnewcar);
		mDialog=MyProgressDialog.createDialog(this);
	    init();
	}

	private void init() {
		
		Intent intent=getIntent();
		// Appending "" turns a missing extra into the text "null" rather than a null reference.
		// The intent must carry extras, because getExtras() itself is dereferenced.
		cid=intent.getExtras().getString("id")+"";
		pic=intent.getExtras().getString("pic")+"";
		brand_id=intent.getExtras().getString("brand_id")+"";
		series_id=intent.getExtras().getString("series_id")+"";
		model_id=intent.getExtras().getString("model_id")+"";
		license=intent.getExtras().getString("license")+"";
		framenum=intent.getExtras().getString("vin")+"";
		enginenum=intent.getExtras().getString("engine_no")+"";
		registrationdata=intent.getExtras().getString("reg_time")+"";
		city=intent.getExtras().getString("city")+"";
		// The three names are joined with no separator. A missing one also appears as "null".
		brandmodel=intent.getExtras().getString("brand_name")+intent.getExtras().getString("series_name")+intent.getExtras().getString("model_name");
		img_back=(ImageButton) findViewById(R.id.add_back);
		img_brand=(ImageView) findViewById(R.id.add_photo);
		edit_brandmodel=(TextView) findViewById(R.id.add_brandmodel);
		edit_license_num=(EditText) findViewById(R.id.add_license_num);
		edit_framenum=(EditText) findViewById(R.id.add_framenum);
		edit_enginenum=(EditText) findViewById(R.id.add_enginenum);
		tx_registrationdata=(TextView) findViewById(R.id.add_registrationdata);
		tx_illegalcity=(TextView) findViewById(R.id.add_illegalcity);
		tx_title=(TextView) findViewById(R.id.add_title);
		btn_city=(Button) findViewById(R.id.add_city);
		btn_sure=(Button) findViewById(R.id.add_sure);
		lin_view=(LinearLayout) findViewById(R.id.addcar_lin);
		mListView=(GridView) findViewById(R.id.addcar_listview);
		img_photo=(ImageView) findViewById(R.id.addcar_img);
		tx_tx=(TextView) findViewById(R.id.addcar_tx);
		btn_delete=(Button) findViewById(R.id.change_delete);
		btn_delete.setVisibility(View.VISIBLE);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DeleteCar();
			}
		});
		edit_brandmodel.setText(brandmodel);
		edit_enginenum.setText(enginenum);
		edit_framenum.setText(framenum);
		tx_title.setText("修改车辆信息");
		// The stored plate is split the same way as in a scan reply. If the license extra was
		// missing, the field shows "ull" and the button shows "n".
		edit_license_num.setText(license.substring(1));
		btn_city.setText(license.substring(0, 1));
		tx_illegalcity.setText(city);
		// The reg_time extra is converted by TimeStamp2Date for display. On save, the displayed
		// text itself is sent as reg_time.
		tx_registrationdata.setText(BitmapLoadUpUtil.TimeStamp2Date(registrationdata));
		// The car picture is loaded through the application-wide image loader, using the pic extra
		// appended to a fixed base address.
		YouCheMeApplication.initImageLoader(this).displayImage("http://pic.carapp.example/"+getIntent().getExtras().getString("pic"),img_brand ,YouCheMeApplication.options,YouCheMeApplication.animateFirstListener);

		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChangeCarInforActivity.this.finish();
			}
		});
		btn_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setEnterAnim(lin_view);
				lin_view.setVisibility(View.VISIBLE);
			}
		});
		tx_registrationdata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.showBirthdayDataTimeDialog(ChangeCarInforActivity.this, tx_registrationdata);
			}
		});
		tx_illegalcity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A static flag on the application class is set before the picker starts. The
				// chosen city returns in onActivityResult under request code 10002.
				YouCheMeApplication.citytype="ill";
				Intent intent =new Intent(ChangeCarInforActivity.this,ChoseProviceActivity.class);
				intent.putExtra("city",tx_illegalcity.getText()+"");
				startActivityForResult(intent, 10002);
			}
		});
		// The position indexes the same list instance the grid adapter was given, so the tapped
		// cell and the chosen prefix always match.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setOutAnim(lin_view);
				lin_view.setVisibility(View.GONE);
				String tx=list.get(arg2);
				btn_city.setText(tx);
			}
		});

		findViewById(R.id.addcar_listback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setOutAnim(lin_view);
				lin_view.setVisibility(View.GONE);
			}
		});
	    findViewById(R.id.addcar_photo).setOnClickListener(new View.OnClickListener() {
    		// Index 0 starts the camera and index 1 the album; the dialog's which value follows
    		// this order.
    		final String[] items={"拍照","相册"};
			@Override
			public void onClick(View arg0) {
				builder = new android.app.AlertDialog.Builder(ChangeCarInforActivity.this);
				builder.setTitle("类型");
				builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							photo();
						}else if(which==1){
							getImageFromAlbum();
						}
						dialog.dismiss();
					}
					
				});
				builder.create().show();
			}
		});
	    
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The full plate is rebuilt as the prefix button text plus the typed rest. It is
				// checked below and then sent as license.
				license=btn_city.getText().toString()+edit_license_num.getText().toString();
				framenum=edit_framenum.getText()+"";
				enginenum=edit_enginenum.getText()+"";
				registrationdata=tx_registrationdata.getText()+"";
				city=tx_illegalcity.getText()+"";
				// The checks run in order, and only the first failure is shown; nothing is sent
				// unless all pass. For example, "京A123" has length 5 and fails the six-character
				// check. A bare prefix of length 1 counts as no plate. The city is compared with
				// the picker's placeholder text.
				if(license.length()==1||license.equals("")){
					Toast.makeText(ChangeCarInforActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				}else if(license.length()<6){
					Toast.makeText(ChangeCarInforActivity.this, "请输6位车牌号", Toast.LENGTH_SHORT).show();
				}else if(framenum.equals("")){
					Toast.makeText(ChangeCarInforActivity.this, "请输入车架号", Toast.LENGTH_SHORT).show();
				}else if(framenum.length()<4){
					Toast.makeText(ChangeCarInforActivity.this, "请输入正确车架号", Toast.LENGTH_SHORT).show();
				}else if(enginenum.equals("")){
					Toast.makeText(ChangeCarInforActivity.this, "请输入发动机号", Toast.LENGTH_SHORT).show();
				}else if(registrationdata.equals("")){
					Toast.makeText(ChangeCarInforActivity.this, "请选择注册日期", Toast.LENGTH_SHORT).show();
				}else if(city.equals("请选择违章查询城市")){
					Toast.makeText(ChangeCarInforActivity.this, "请选择违章查询城市", Toast.LENGTH_SHORT).show();
				}else{
				if (mDialog != null) {
					 mDialog.show();
				  }	
					new Thread() {
						public void run() {
							// A post that throws leaves this error reply, not an earlier scan's.
							result="{\"status\":\"error\",\"data\":\"修改失败\"}";
							try {
								JSONObject jsonObject=new JSONObject();
								jsonObject.put("method", "ycmUpdateUserCarData");
								jsonObject.put("brand_id", brand_id);
								jsonObject.put("series_id", series_id);
								jsonObject.put("model_id", model_id);
								jsonObject.put("license", license);
								jsonObject.put("vin", framenum);
								jsonObject.put("engine_no", enginenum);
								jsonObject.put("reg_time", registrationdata);
								jsonObject.put("city", city);
								// The user id and car id are encoded with DESedeCoder, and each
								// "=" is replaced by "$$$", so a value ending in "==" is sent
								// ending in "$$$$$$".
								jsonObject.put("uid",DESedeCoder.encode(YouCheMeApplication.UID).replace("=", "$$$"));
								jsonObject.put("cid",DESedeCoder.encode(cid).replace("=", "$$$"));
								result=YouchemeNewHttpTools.HttpPostData(jsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// Sent whether or not the post threw; the handler then parses the reply
							// or the error set above.
							handler.sendEmptyMessage(0);
							Log.e("hou", "eee"+result);
						}
					}.start();

				}
			}
		});
		// getProvince assigns list, so it must run before setAdapter. Otherwise the adapter and
		// the item-click lookup would see a null list.
		getProvince();
		mListView.setAdapter(new CarLicenseAdapter(this,list));
	}

	
    
	
	  /**
	   * Asks for confirmation first. Only the positive button shows the dialog and starts the
	   * delete thread; the negative button just closes the prompt.
	   */
	  private void DeleteCar(){
		  	android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
			builder.setMessage("你将删除这辆车的所有信息，是否确认？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认删除",
			  new android.content.DialogInterface.OnClickListener(){
				  
				  @Override
				  public void onClick(DialogInterface arg0, int arg1) {
					  if (mDialog != null) {
						  mDialog.show();
					  }	
					  new Thread(){
						  public void run() {
							  // The service takes the plain user and car ids. Its reply is read by
							  // case 1 of the handler.
							  result=YouCheMeHttpTools.DelUserCarDataService(YouCheMeApplication.UID,cid);
							  handler.sendEmptyMessage(1);
							  Log.e("hou", "eee"+result);
						  }
					  }.start();
				  }
			 });
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
					 
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
					 }
			 });
			builder.create().show();	  
	  }
	  
    /**
     * Needs mounted external storage. The image is written into the "temple" folder, and mkdir
     * creates only that last folder level.
     */
    private void photo(){
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		    String saveDir=Environment.getExternalStorageDirectory()+"/temple";
			File dir=new File(saveDir);
			if (!dir.exists()){
				dir.mkdir();
			}
			
			// Any earlier temp.jpg is deleted and recreated empty. Its file URI is passed as
			// EXTRA_OUTPUT, so the camera writes the picture there rather than into the result
			// intent; that is why the 10013 branch reads file, not data.
			file=new File(saveDir,"temp.jpg");
			file.delete();
		    if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this,"路径为空",Toast.LENGTH_LONG).show();
					return;
				}
			}
		    Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		    startActivityForResult(intent, 10013);
		}else{
			Toast.makeText(this,"无SDcard", Toast.LENGTH_LONG).show();
		}

	}
    
    
    /**
     * The album result arrives under 10001 with the picked picture's content URI in its data.
     */
    protected void getImageFromAlbum() {
		// 从相册中取图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 10001);
	}
	  
	/**
	 * Assigns the field as well as returning it. The 34 entries, in this order, fill the prefix
	 * grid.
	 */
	private List<String> getProvince(){
		
		list=new ArrayList<String>();
		
		list.add("京");
		list.add("沪");
		list.add("浙");
		list.add("苏");
		list.add("粤");
		list.add("鲁");
		list.add("晋");
		list.add("冀");
		list.add("豫");
		list.add("川");
		list.add("渝");
		list.add("辽");
		list.add("吉");
		list.add("黑");
		list.add("皖");
		list.add("鄂");
		list.add("湘");
		list.add("赣");
		list.add("闽");
		list.add("陕");
		list.add("甘");
		list.add("宁");
		list.add("蒙");
		list.add("津");
		list.add("贵");
		list.add("云");
		list.add("桂");
		list.add("琼");
		list.add("青");
		list.add("新");
		list.add("藏");
		list.add("港");
		list.add("澳");
		list.add("台");
		
		return list;
		
	}
	
	/**
	 * Slides the panel up from one full height of itself below to its resting place over 300 ms.
	 * The caller makes it visible right after the animation starts.
	 */
	private void setEnterAnim(LinearLayout lin){
		Animation animation=new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		lin.setAnimation(animation);
		animation.startNow();
	}
	
	/**
	 * The reverse movement, sliding down by the panel's own height over 100 ms, before the caller
	 * hides it.
	 */
	private void setOutAnim(LinearLayout lin){
		Animation animation=new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(100);
		lin.setAnimation(animation);
		animation.startNow();
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode==10002){
			if(data!=null){
				tx_illegalcity.setText(data.getStringExtra("city"));
			}
		}else if(requestCode==10013){
			if(file!=null&&file.exists()){
				  // The bitmap is shown at once, and the same bitmap is handed to runThread for
				  // upload.
				  bmp_head=PictureLoadBitmapUtil.getBitmap(file.getPath());
				  img_photo.setImageBitmap(bmp_head);
				  tx_tx.setText("重新拍摄");
				  runThread();
			}else{
				Toast.makeText(this,"文件为空", Toast.LENGTH_LONG).show();
			}

		}else if(requestCode==10001){
			if(data!=null){
				  uri=data.getData();
				  ContentResolver resolver=getContentResolver();
				  try {
					// A picture that can't be opened is neither shown nor uploaded.
					bmp_head=MediaStore.Images.Media.getBitmap(resolver, uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				  img_photo.setImageBitmap(bmp_head);
				  tx_tx.setText("重新拍摄");
				  runThread();
			}
		}
	}

    /**
     * Saves bmp_head through saveMyBitmap under the name "userfile", which reassigns file. The
     * saved file is then uploaded under the form field "scan". Handler case 2 reads the reply and
     * refills the plate, frame, engine and date fields.
     */
    public void runThread() {
  		if (mDialog != null) {
  			 mDialog.show();
  		  }		
  		  new Thread() {
  				public void run() {
  					file=BitmapLoadUpUtil.saveMyBitmap("userfile",bmp_head);
  					result=BitmapLoadUpUtil.uploadFiles(file,"http://www.carapp.example/appapi/ycmScanCarData","scan");
  					
  					Log.e("hou", "pai"+result);
  					// A failed upload (null) is posted as an error reply, so the dialog closes.
  					if(result==null){
  						result="{\"status\":\"error\",\"data\":\"识别失败\"}";
  					}
  					handler.sendEmptyMessage(2);
  				}
  			}.start();
  	}

    /**
     * The analytics agent is told about each resume here and each pause in onPause, so the two
     * calls stay paired.
     */
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
    public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
