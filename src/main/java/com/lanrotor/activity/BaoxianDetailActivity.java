/*
 * Collects vehicle and owner details for an insurance request, pre-filling fields from the
 * launching Intent's plain extras and then from an optional JSON "content" extra. The user can
 * pick dates and a city, or photograph or choose a vehicle document image whose upload returns
 * model, VIN, engine and registration values that fill the form. Submitting validates the fields
 * in a fixed order, builds a JSON body and posts it on a worker thread. Both worker threads write
 * the shared result field before sending a message, and the handler reads result on the main
 * thread: message 0 for submission and 2 for the scan. The progress dialog is shown before each
 * worker starts.
 */
package com.lanrotor.activity;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.AllCapTransformationMethod;
import com.lanrotor.tools.BaoXianHttpTools;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.PictureLoadBitmapUtil;
import com.lanrotor.tools.Utils;
import com.lanrotor.view.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SimpleDateFormat is built here without an explicit locale, so the lint warning about that is
 * suppressed for the class.
 */
@SuppressLint("SimpleDateFormat")
public class BaoxianDetailActivity extends BaseActivity {

	/**
	 * Static handle to the live screen; onDestroy clears it only while it still points at this
	 * instance, so a newer instance is not cleared by an older one finishing.
	 */
	public static BaoxianDetailActivity act = null;

	private ImageView img_guohu;
	/**
	 * Toggled by img_guohu; when true the request carries transfer_flag "1" plus transfer_date,
	 * otherwise "2", and tx_time opens the date picker only while it is true.
	 */
	private boolean isGuohu = false;

	private MyProgressDialog mDialog;
	/**
	 * Raw response text shared between the worker threads and the handler; each thread assigns it
	 * before sending its message, so the handler sees that thread's response.
	 */
	private String result = "";

	private TextView tx_data, tx_time, tx_baotime, tx_city;
	private EditText edit_engine, edit_frame, edit_modle, edit_mobile,
			edit_number;
	private EditText edit_name;
	private ImageView img_photo;
	private String id = "";
	private String carname = "";
	private String reg_date = "";
	private String frame_no = "";
	private String engine_no = "";
	private String identify = "";
	private String mobile = "";
	private String insurance_start_date = "";
	private String car_ownername = "";
	private String model = "";
	private String city = "";
	private String time_guohu = "";
	/**
	 * min and max bound the insurance start date picker; they hold the helper's date string parsed
	 * as a long and stay 0 when no extras parse.
	 */
	private long min = 0;
	private long max = 0;
	private long showid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoxian_detail);
		act = this;

		// Created before init() because the submit and upload paths both show it.
		mDialog = MyProgressDialog.createDialog(this);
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

		edit_engine = (EditText) findViewById(R.id.baodetail_engineno);
		edit_engine.setTransformationMethod(new AllCapTransformationMethod());
		edit_frame = (EditText) findViewById(R.id.baodetail_frameno);
		edit_frame.setTransformationMethod(new AllCapTransformationMethod());
		edit_mobile = (EditText) findViewById(R.id.baodetail_mobile);
		edit_modle = (EditText) findViewById(R.id.baodetail_model);
		edit_name = (EditText) findViewById(R.id.baodetail_name);

		edit_number = (EditText) findViewById(R.id.baodetail_num);
		edit_number.setTransformationMethod(new AllCapTransformationMethod());
		tx_data = (TextView) findViewById(R.id.baodetail_data);
		tx_baotime = (TextView) findViewById(R.id.baodetail_baotime);
		tx_city = (TextView) findViewById(R.id.baodetail_city);
		tx_time = (TextView) findViewById(R.id.baodetail_time);
		img_photo = (ImageView) findViewById(R.id.baodetail_photo);
		img_guohu = (ImageView) findViewById(R.id.baodetail_img_guohu);

		// If any step throws, for example because an extra is missing or a date does not parse,
		// the rest of this block is skipped and later fields keep their defaults.
		try {
			// Concatenating with "" turns a missing extra into the text "null" rather than a null
			// reference.
			id = getIntent().getExtras().getString("uuid") + "";
			insurance_start_date = getIntent().getExtras().getString("min")
					+ "";
			min = Long.parseLong(Utils.parseDateStringToLong(insurance_start_date));
			max = Long.parseLong(Utils.parseDateStringToLong(getIntent().getExtras().getString("max") + ""));
			tx_baotime.setText(insurance_start_date);
			car_ownername = getIntent().getExtras().getString("name") + "";
			// A missing name extra arrives as "null" and is shown as an empty field instead of
			// that literal.
			if (car_ownername.equals("null") || car_ownername.equals("")) {
				edit_name.setText("");
			} else {
				edit_name.setText(car_ownername);
			}
		} catch (Exception e1) {
		}

		// Overrides the plain extras when a JSON "content" extra is present; an exception at any
		// key stops the block there, so fields assigned before it keep their new values and later
		// ones keep the earlier values.
		try {
			JSONObject json=new JSONObject(getIntent().getExtras().getString("content"));
			Log.e("hou", "xin:"+json.toString());
			id=json.getString("terminal_uuid");
			car_ownername=json.getString("car_owner_name");
			insurance_start_date=json.getString("min_date");
			min = Long.parseLong(Utils.parseDateStringToLong(insurance_start_date));
			max = Long.parseLong(Utils.parseDateStringToLong(json.getString("max_date")));
			
			edit_name.setText(car_ownername);
			reg_date=json.getString("reg_date");
			frame_no=json.getString("frame_no");
			engine_no=json.getString("engine_no");
			identify=json.getString("identify");
			mobile=json.getString("mobile");
			
			edit_engine.setText(engine_no);
			edit_frame.setText(frame_no);
			edit_mobile.setText(mobile);
			edit_number.setText(identify);
			tx_data.setText(reg_date);
			tx_baotime.setText(insurance_start_date);
			
		} catch (Exception e) {
		}
		
		
		findViewById(R.id.baodetail_lin_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							YouCheMeApplication.citytype = "baoxian";
							Intent intent = new Intent(BaoxianDetailActivity.this,
									ChoseProviceActivity.class);
							// The prompt text is not passed to the chooser as if it were a real
							// city.
							if (city.equals("请选择行驶城市")) {
								city = "";
							}
							intent.putExtra("city", city);
							// The chosen city comes back under request 10002 in onActivityResult.
							BaoxianDetailActivity.this.startActivityForResult(
									intent, 10002);
						}
					}
				});

		findViewById(R.id.baodetail_data_lin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							// Today's date, converted through the same string-to-long helper, is
							// passed with 0 as the range arguments for the registration date
							// picker.
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd");
							long i = Long.parseLong(Utils.parseDateStringToLong(df
									.format(new Date())));
							Utils.showBirthdayDataTimeDialog(
									BaoxianDetailActivity.this, tx_data, 0, i);
						}
					}
				});
		findViewById(R.id.baodetail_baotime_lin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							// The insurance start date picker is limited to the min and max read
							// from the extras.
							Utils.showBirthdayDataTimeDialog(
									BaoxianDetailActivity.this, tx_baotime, min,
									max);
						}
					}
				});
		img_guohu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					// Switching off writes a plain "no" value, which differs from the placeholder,
					// so validation passes and transfer_date is omitted; switching on writes the
					// placeholder and opens the picker at once, so submit is blocked until a date
					// replaces it.
					if (isGuohu) {
						img_guohu.setImageResource(R.drawable.guohu_no);
						tx_time.setTextColor(getResources().getColor(R.color.gray_dd));
						tx_time.setText("否");
						isGuohu = false;
					} else {
						img_guohu.setImageResource(R.drawable.guohu_yes);
						tx_time.setTextColor(getResources().getColor(R.color.black_0));
						isGuohu = true;
						tx_time.setText("请选择过户日期");
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						long i = Long.parseLong(Utils.parseDateStringToLong(df
								.format(new Date())));
						Utils.showBirthdayDataTimeDialog(BaoxianDetailActivity.this, tx_time,
								0, i);
					}
				}
			}
		});

		// Lets the user reopen the transfer date picker, but only while transfer is switched on.
		tx_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					if (isGuohu) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						long i = Long.parseLong(Utils.parseDateStringToLong(df
								.format(new Date())));
						Utils.showBirthdayDataTimeDialog(BaoxianDetailActivity.this, tx_time,
								0, i);
					}
				}
			}
		});
		findViewById(R.id.baodetail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							BaoxianDetailActivity.this.finish();
						}
					}
				});
		findViewById(R.id.baodetail_showimage).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(BaoxianDetailActivity.this,
									ShowImageActivity.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.baodetail_showimage1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(BaoxianDetailActivity.this,
									ShowImageActivity.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.baodetail_showimage2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							Intent intent = new Intent(BaoxianDetailActivity.this,
									ShowImageActivity.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.baodetail_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {
							// Choice index 0 starts the camera, 1 opens the gallery; the dialog
							// closes after either choice.
							final String items[] = { "拍照", "相册" };
							builder = new AlertDialog.Builder(
									BaoxianDetailActivity.this);
							builder.setTitle("类型");
							builder.setSingleChoiceItems(items, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {

											if (which == 0) {
												photo();
											} else if (which == 1) {
												getImageFromAlbum();
											}
											dialog.dismiss();
										}
									});
							builder.create().show();
						}

					}
				});
		findViewById(R.id.baodetail_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Utils.isFastDoubleClick()) {

							// Every field is read back as a string, since the user may have edited
							// pre-filled values; the + "" turns each Editable or CharSequence into
							// a String.
							engine_no = edit_engine.getText() + "";
							frame_no = edit_frame.getText() + "";
							reg_date = tx_data.getText() + "";
							identify = edit_number.getText() + "";
							mobile = edit_mobile.getText() + "";
							car_ownername = edit_name.getText() + "";
							insurance_start_date = tx_baotime.getText() + "";
							carname = edit_modle.getText() + "";
							city = tx_city.getText() + "";
							time_guohu = tx_time.getText() + "";

							// The first failing check shows one toast and stops; the text views
							// for dates and city are compared against their prompt texts because
							// they hold those prompts rather than being empty.
							if (engine_no.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入发动机号",
										Toast.LENGTH_LONG).show();
							} else if (frame_no.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入车架号",
										Toast.LENGTH_LONG).show();
							} else if (reg_date.equals("请选择注册日期")) {
								Toast.makeText(BaoxianDetailActivity.this, "请选择注册日期",
										Toast.LENGTH_LONG).show();
							} else if (identify.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入身份证号",
										Toast.LENGTH_LONG).show();
							} else if (mobile.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入手机号码",
										Toast.LENGTH_LONG).show();
							} else if (car_ownername.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入车主姓名",
										Toast.LENGTH_LONG).show();
							} else if (insurance_start_date.equals("请选择保险起期")) {
								Toast.makeText(BaoxianDetailActivity.this, "请选择保险起期",
										Toast.LENGTH_LONG).show();
							} else if (carname.equals("")) {
								Toast.makeText(BaoxianDetailActivity.this, "请输入品牌信号",
										Toast.LENGTH_LONG).show();
							} else if (city.equals("请选择行驶城市")) {
								Toast.makeText(BaoxianDetailActivity.this, "请选择行驶城市",
										Toast.LENGTH_LONG).show();
							} else if (time_guohu.equals("请选择过户日期")) {
								Toast.makeText(BaoxianDetailActivity.this, "请选择过户日期",
										Toast.LENGTH_LONG).show();
							} else {
								// Shown before the worker starts and dismissed in handler case 0
								// on every path.
								if (mDialog != null) {
									mDialog.show();
								}
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("terminal_uuid", id);
									jsonObject.put("car_name", carname);
									jsonObject.put("reg_date", reg_date);
									// A TransformationMethod only changes how text is displayed,
									// so these values are upper-cased here to send what the user
									// saw.
									jsonObject.put("frame_no",
											frame_no.toUpperCase());
									jsonObject.put("engine_no",
											engine_no.toUpperCase());
									jsonObject.put("identify",
											identify.toUpperCase());
									jsonObject.put("mobile", mobile);
									jsonObject.put("area_name", city);
									if (isGuohu) {
										jsonObject.put("transfer_flag", "1");
										jsonObject.put("transfer_date",
												time_guohu);
									} else {
										jsonObject.put("transfer_flag", "2");
									}
									jsonObject.put("insurance_start_date",
											insurance_start_date);
									jsonObject.put("car_owner_name",
											car_ownername);

								} catch (JSONException e) {
									// A failure here only logs; the body is still posted with
									// whatever keys were added before it.
									e.printStackTrace();
								}
								Log.i("hou", "=======" + jsonObject.toString());
								// The POST runs off the main thread; the response is stored in
								// result before message 0 is sent, so the handler parses this
								// response.
								new Thread() {
									@Override
									public void run() {
										result = BaoXianHttpTools.HttpPostData(
												"insurance/insuranceOtherInfo",
												jsonObject);
										Log.d("hou", "保险信息：" + result);
										handler.sendEmptyMessage(0);
									}
								}.start();
							}

						}
					}
				});
	}

	/**
	 * The picked image comes back under request 10001.
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 10001);
	}

	private File file;

	/**
	 * The camera writes to a fixed temp.jpg under a "temple" folder on external storage; the file
	 * is deleted and recreated first so an empty file exists at that path, its Uri is passed as
	 * the capture output, and the result arrives under request 10013.
	 */
	private void photo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/temple";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir(); // 创建文件夹
			}
			file = new File(saveDir, "temp.jpg");
			file.delete();
			if (!file.exists()) {
				try {
					// If creation fails the user is told and the camera is not launched.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(BaoxianDetailActivity.this, "路径为空",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 10013);
		} else {
			// Without mounted external storage there is no place for the capture, so only a toast
			// is shown.
			Toast.makeText(BaoxianDetailActivity.this, "无SDcard",
					Toast.LENGTH_LONG).show();
		}
	}

	private Bitmap bmp_head;
	private Uri uri;

	/**
	 * Dispatches on the request code: 10013 camera capture, 10001 gallery pick, 10002 city
	 * chooser; the captured or picked bitmap is handed to runThread for upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10013) {// 拍照
			if (file != null && file.exists()) {
				bmp_head = PictureLoadBitmapUtil.getBitmap(file.getPath());
				runThread();
			} else {
				Toast.makeText(BaoxianDetailActivity.this, "文件为空",
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 10001) {
			// A cancelled gallery pick delivers no data, so nothing happens.
			if (data != null) {
				uri = data.getData();
				ContentResolver resolver = getContentResolver();
				try {
					// If the image cannot be loaded the method returns before runThread, so no
					// dialog is shown.
					bmp_head = MediaStore.Images.Media.getBitmap(resolver, uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				runThread();
			}
		} else if (requestCode == 10002) {
			if (data != null) {
				city = data.getStringExtra("city");
				tx_city.setText(city);
			}
		}
	}

	private AlertDialog.Builder builder;

	/**
	 * Shows the dialog, then on a worker thread saves bmp_head through BitmapLoadUpUtil, replaces
	 * the file field with the saved file and uploads it with the "scan" argument; a non-null
	 * response goes to handler case 2.
	 */
	public void runThread() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				if (bmp_head != null) {
					file = BitmapLoadUpUtil
							.saveMyBitmap("userfile", bmp_head);
					result = BitmapLoadUpUtil
							.uploadFiles(
									file,
									"https://www.carservice.example/appapi/ycmScanCarData",
									"scan");
					Log.i("hou", "------------------------>" + result);
					if (result != null) {
						handler.sendEmptyMessage(2);
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} else {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Submission response: on "success" the vehicleList text from data is passed with the
			// terminal id to ChoseCarNameActivity; otherwise the data text is shown as the error
			// message.
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						JSONObject item = new JSONObject(json.getString("data"));
						Intent in = new Intent(BaoxianDetailActivity.this, ChoseCarNameActivity.class);
						in.putExtra("id", id);
						in.putExtra("content", item.getString("vehicleList"));
						startActivity(in);
					} else {
						Toast.makeText(BaoxianDetailActivity.this,
								json.getString("data"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, failure or a JSON parse error, so the dialog always
				// closes for message 0.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			// Scan response: only non-empty values overwrite the visible fields, so a partial scan
			// leaves the user's other entries in place.
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						JSONObject item = new JSONObject(
								jsonObject.getString("data"));
						carname = item.getString("model");
						frame_no = item.getString("vin");
						engine_no = item.getString("engine");
						reg_date = item.getString("regtime");

						// Takes characters 0 to 4, 5 to 7 and 8 to 10, so "2015/03/08 00:00"
						// becomes "2015-03-08"; a string shorter than 10 characters throws and is
						// ignored, leaving tx_data unchanged.
						if (reg_date.length() != 0) {
							try {
								tx_data.setText(reg_date.substring(0, 4)
										+ "-" + reg_date.substring(5, 7) + "-"
										+ reg_date.substring(8, 10));
							} catch (Exception e) {
							}
						}

						if (engine_no.length() != 0) {
							edit_engine.setText(engine_no);
						}

						if (frame_no.length() != 0) {
							edit_frame.setText(frame_no);
						}

						if (carname.length() != 0) {
							edit_modle.setText(carname);
						}

						if (mDialog != null) {
							mDialog.dismiss();
						}

					} else {
						// On failure the server's data text is shown centred and the fields keep
						// their values.
						Toast toast = Toast.makeText(
								BaoxianDetailActivity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a JSON parse error, so the dialog closes on every message 2
				// path.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

}
