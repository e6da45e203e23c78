/*
 * Screen for adding a car: it shows the brand and model passed in through the intent, takes the
 * plate, frame number, engine number, registration date and query city, and posts them as JSON on
 * a worker thread. A photo taken with the camera or picked from the album is uploaded on a second
 * worker thread, and the parsed reply fills the same input fields. Both threads leave the raw
 * reply in the shared result field and post message 0 (add) or 2 (scan) to handler. The handler
 * parses that reply on the UI thread and always closes mDialog. A slide-up grid of province
 * abbreviations supplies the first character of the plate.
 */
package com.lanrotor.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.adapter.CarLicenseAdapter;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.PictureLoadBitmapUtil;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;
import com.lanrotor.view.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加爱车
 */
public class AddNewCarActivity extends BaseActivity {
	private ImageButton img_back;
	private ImageView img_pic, img_photo;
	private EditText edit_brandmodel, edit_license_num, edit_framenum,
			edit_enginenum;
	private TextView tx_registrationdata, tx_illegalcity, tx_tx, tx_phone;
	private Button btn_sure, btn_city;
	private LinearLayout lin_view;
	private GridView mListView;
	/**
	 * Province abbreviations built by getProvince; the grid adapter and the item-click handler
	 * index the same list, so their positions line up.
	 */
	private List<String> list;
	private MyProgressDialog mDialog;
	private ImageLoader imageLoader;
	private boolean isView = false;
	/**
	 * Raw server reply; a worker thread writes it before posting to handler, which parses it.
	 */
	private String result = "";
	private String brandmodel = "";
	private String license = "";
	private String framenum = "";
	private String enginenum = "";
	/**
	 * Chosen query city; the prompt text "请选择违章查询城市" counts as no choice.
	 */
	private String city = "";
	private String registrationdata = "";
	private String illegalcity = "";
	/**
	 * Filled from intent extras; a missing extra becomes the text "null", because null + "" gives
	 * "null".
	 */
	private String brand_id = "";
	private String series_id = "";
	private String model_id = "";
	private String filepath = "";
	private Builder builder;
	private Bitmap bmp_head;
	private Uri uri;
	/**
	 * Set by photo() as the camera output target and read back when the capture returns; runThread
	 * then replaces it with the saved upload file.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addnewcar);
		// The image loader and dialog must exist before init(), which uses both.
		imageLoader = YouCheMeApplication.initImageLoader(this);
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	private void init() {
		img_back = (ImageButton) findViewById(R.id.add_back);
		img_pic = (ImageView) findViewById(R.id.add_photo);
		img_photo = (ImageView) findViewById(R.id.addcar_img);
		edit_brandmodel = (EditText) findViewById(R.id.add_brandmodel);
		edit_license_num = (EditText) findViewById(R.id.add_license_num);
		edit_framenum = (EditText) findViewById(R.id.add_framenum);
		edit_enginenum = (EditText) findViewById(R.id.add_enginenum);
		tx_registrationdata = (TextView) findViewById(R.id.add_registrationdata);
		tx_illegalcity = (TextView) findViewById(R.id.add_illegalcity);
		tx_tx = (TextView) findViewById(R.id.addcar_tx);
		btn_sure = (Button) findViewById(R.id.add_sure);
		btn_city = (Button) findViewById(R.id.add_city);
		lin_view = (LinearLayout) findViewById(R.id.addcar_lin);
		mListView = (GridView) findViewById(R.id.addcar_listview);
		// Not focusable, so the user cannot edit the brand and model; it only shows the name
		// passed in.
		edit_brandmodel.setFocusable(false);
		// If there are no extras, getExtras() yields null and the empty catch swallows the error,
		// so the ids keep their "" defaults.
		if (getIntent() != null) {
			try {
				edit_brandmodel.setText(getIntent().getExtras().getString(
						"name"));
				brand_id = getIntent().getExtras().getString("brand_id") + "";
				series_id = getIntent().getExtras().getString("series_id") + "";
				model_id = getIntent().getExtras().getString("model_id") + "";
				// The image path is the "pic" extra appended to a fixed base address.
				imageLoader.displayImage("http://pic.carapp.example/"
						+ getIntent().getExtras().getString("pic"), img_pic,
						YouCheMeApplication.options,
						YouCheMeApplication.animateFirstListener);
			} catch (Exception e) {
			}
		}
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each handler starts with this guard, so a rapid second tap is ignored.
				if (Utils.isFastDoubleClick())
					return;

				finish();
			}
		});
		btn_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick())
					return;
				// The animation is attached before the panel is shown, so it slides up from one
				// panel height below.
				setEnterAnim(lin_view);
				lin_view.setVisibility(View.VISIBLE);
			}
		});
		tx_registrationdata.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick())
					return;
				Utils.showBirthdayDataTimeDialog(AddNewCarActivity.this,
						tx_registrationdata);
			}
		});
		tx_illegalcity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick())
					return;
				// Sets the shared static citytype to "ill" and opens the city chooser with request
				// 10002; onActivityResult reads the reply.
				YouCheMeApplication.citytype = "ill";
				Intent intent = new Intent(AddNewCarActivity.this,
						ChoseProviceActivity.class);
				// The prompt text is swapped for "", so the chooser gets an empty city instead of
				// the label.
				if (city.equals("请选择违章查询城市"))
					city = "";
				intent.putExtra("city", city);
				startActivityForResult(intent, 10002);
			}
		});
		findViewById(R.id.addcar_photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (Utils.isFastDoubleClick())
							return;
						// Index 0 opens the camera and index 1 the album; the dialog closes after
						// either choice.
						final String[] models_en = new String[] { "拍照", "相册" };
						builder = new AlertDialog.Builder(AddNewCarActivity.this);
						builder.setTitle("类型");
						builder.setSingleChoiceItems(models_en, 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0)
											photo();
										else if (which == 1)
											getImageFromAlbum();
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isFastDoubleClick())
					return;
				// The plate is the province button text plus the typed number, e.g. "京" + "A12345"
				// gives "京A12345", 7 characters.
				license = btn_city.getText().toString()
						+ edit_license_num.getText().toString();
				framenum = edit_framenum.getText() + "";
				enginenum = edit_enginenum.getText() + "";
				registrationdata = tx_registrationdata.getText() + "";
				city = tx_illegalcity.getText() + "";
				// The checks run in order and only the first failure shows a toast. Because the
				// prefix is always present, a length of 1 means nothing was typed. "京A123" has 5
				// characters and gets the 6-character message.
				if (license.length() == 1 || license.equals("")) {
					Toast.makeText(AddNewCarActivity.this, "请输入车牌号",
							Toast.LENGTH_SHORT).show();
				} else if (license.length() < 6) {
					Toast.makeText(AddNewCarActivity.this, "请输6位车牌号",
							Toast.LENGTH_SHORT).show();
				} else if (framenum.equals("")) {
					Toast.makeText(AddNewCarActivity.this, "请输入车架号",
							Toast.LENGTH_SHORT).show();
				} else if (framenum.length() < 4) {
					Toast.makeText(AddNewCarActivity.this, "请输入正确车架号",
							Toast.LENGTH_SHORT).show();
				} else if (enginenum.equals("")) {
					Toast.makeText(AddNewCarActivity.this, "请输入发动机号",
							Toast.LENGTH_SHORT).show();
				}  else if (registrationdata.equals("")) {
					Toast.makeText(AddNewCarActivity.this, "请选择注册日期",
							Toast.LENGTH_SHORT).show();
				} else if (city.equals("请选择违章查询城市")) {
					Toast.makeText(AddNewCarActivity.this, "请选择违章查询城市",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mDialog != null)
						mDialog.show();
					// The post runs off the UI thread; the dialog is shown first and the handler
					// closes it.
					new Thread() {
						@Override
						public void run() {
							// Cleared first, so if the request throws, the handler parses "" and
							// shows "添加失败" instead of reading an old reply.
							result = "";
							try {
								JSONObject json = new JSONObject();
								json.put("method", "ycmAddUserCarData");
								json.put("brand_id", brand_id);
								json.put("series_id", series_id);
								json.put("model_id", model_id);
								json.put("license", license);
								json.put("vin", framenum);
								json.put("engine_no", enginenum);
								json.put("reg_time", registrationdata);
								json.put("city", city);
								// The uid is passed through DESedeCoder.encode and each "="
								// becomes "$$$"; for example "ab=" is sent as "ab$$$".
								json.put(
										"uid",
										DESedeCoder.encode(YouCheMeApplication.UID)
												.replace("=", "$$$"));
								result = YouchemeNewHttpTools
										.HttpPostData(json.toString());
								Log.e("dev", result);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sent after both catch blocks, so the handler runs and closes the
							// dialog even when the request failed.
							handler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (Utils.isFastDoubleClick())
					return;
				setOutAnim(lin_view);
				lin_view.setVisibility(View.GONE);
				// Grid positions match the list order, so the tapped abbreviation becomes the
				// plate prefix.
				String str = list.get(arg2).toString();
				btn_city.setText(str);
			}
		});
		findViewById(R.id.addcar_listback).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (Utils.isFastDoubleClick())
							return;
						setOutAnim(lin_view);
						lin_view.setVisibility(View.GONE);
					}
				});
		// Must run before the adapter is built, because the adapter takes the list field, which is
		// null until getProvince sets it.
		getProvince();
		mListView.setAdapter(new CarLicenseAdapter(AddNewCarActivity.this,
				list));
	}

	// 跳转照相界面
	private void photo() {
		// The camera path needs mounted external storage. It deletes and recreates
		// temple/temp.jpg, so each capture writes to an empty file, and passes that file's URI as
		// EXTRA_OUTPUT with request 10013.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/temple";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			file = new File(saveDir, "temp.jpg");
			file.delete();
			if (!file.exists()) {

				try {
					file.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();

					// If the target file cannot be created, the camera is not started.
					Toast.makeText(this, "路径为空", Toast.LENGTH_LONG).show();

					return;

				}

			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			startActivityForResult(intent, 10013);

		} else {

			Toast.makeText(this, "无SDcard", Toast.LENGTH_LONG).show();
		}
	}

	// 跳转到相册
	protected void getImageFromAlbum() {
		// Any image type may be picked; the reply arrives under request 10001.
		Intent i = new Intent(Intent.ACTION_PICK);

		i.setType("image/*");

		startActivityForResult(i, 10001);
	}

	/**
	 * Replaces list with 34 new entries on each call and also returns it.
	 */
	private List<String> getProvince() {
		list = new ArrayList<String>();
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
	 * Moves the panel's Y offset from 1 to 0 times its own height over 300 ms, a slide up into
	 * place.
	 */
	private void setEnterAnim(LinearLayout lin) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		lin.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * Moves the panel from 0 to 1 times its height over 100 ms; callers hide it right after.
	 */
	private void setOutAnim(LinearLayout lin) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(100);
		lin.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * Runs on the main thread. Message 0 carries the add-car reply: on "success" it closes the
	 * screen, otherwise it shows the reply's "data" text. Message 2 carries the photo-scan reply
	 * and fills the form. A reply that fails to parse shows a failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						Toast.makeText(AddNewCarActivity.this, "添加成功",
								Toast.LENGTH_SHORT).show();
						if (mDialog != null)
							mDialog.dismiss();
						finish();
					} else {
						Toast.makeText(AddNewCarActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null)
							mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddNewCarActivity.this, "添加失败",
							Toast.LENGTH_SHORT).show();
					if (mDialog != null)
						mDialog.dismiss();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equals("success")) {
						// "data" holds a JSON string, so it is parsed a second time to read
						// cardno, vin, engine and regtime.
						JSONObject object = new JSONObject(
								jsonObject.getString("data"));
						license = object.getString("cardno") + "";
						framenum = object.getString("vin") + "";
						enginenum = object.getString("engine") + "";
						registrationdata = object.getString("regtime") + "";
						try {
							tx_registrationdata.setText(registrationdata);
							Log.e("dev", "up" + jsonObject.getString("data"));
							edit_framenum.setText(framenum);
							edit_enginenum.setText(enginenum);
							// The first character of a scanned plate goes to the province button
							// and the rest to the number field, e.g. "京A12345" splits into "京" and
							// "A12345". An empty plate or the text "null" leaves both as they are.
							if (!(license.equals("") || license.equals("null"))) {
								btn_city.setText(license.substring(0, 1));
								edit_license_num.setText(license.substring(1));
							}
						} catch (Exception e) {
						}
						// The empty catch above lets the dialog still close when a field update
						// throws.
						if (mDialog != null)
							mDialog.dismiss();
					} else {
						Toast toast = Toast.makeText(AddNewCarActivity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT);
						// This toast is centred on screen; the others use the default position.
						toast.setGravity(
								Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
						if (mDialog != null)
							mDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddNewCarActivity.this, "识别失败",
							Toast.LENGTH_LONG).show();
					if (mDialog != null)
						mDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city is updated whenever data is present, without checking resultCode.
		if (requestCode == 10002) {// 点击城市
			if (data != null) {
				city = data.getStringExtra("city");
				tx_illegalcity.setText(city);
			}
			return;
		} else if (requestCode == 10013) {// 当选择拍照时调用
			// A cancelled capture leaves the form unchanged; file was set by photo() before the
			// camera started.
			if (resultCode != RESULT_OK)
				return;
			if (file != null && file.exists()) {
				// After decoding, the preview and its label change before the upload starts.
				bmp_head = PictureLoadBitmapUtil.getBitmap(file.getPath());
				img_photo.setImageBitmap(bmp_head);
				tx_tx.setText("重新拍摄");
				runThread();
			} else {
				Toast.makeText(this, "文件为空", Toast.LENGTH_LONG).show();
				return;
			}
		} else if (requestCode == 10001) {// 当选择从本地获取图片时
			if (data != null) {
				try {
					// Cleared first so a failed load cannot upload the previous image. An
					// IOException returns without uploading; other failures show a toast and reach
					// runThread with a null bitmap, which ends in its "文件获取失败" branch.
					bmp_head = null;
					uri = data.getData();
					ContentResolver resolver = getContentResolver();
					try {
						bmp_head = MediaStore.Images.Media.getBitmap(resolver,
								uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					img_photo.setImageBitmap(bmp_head);
					tx_tx.setText("重新拍摄");
				} catch (Exception e) {
					Toast.makeText(this, "文件获取失败", Toast.LENGTH_LONG).show();
				}
				runThread();
			}
		}
	}

	/**
	 * Saves bmp_head through BitmapLoadUpUtil under the name "userfile" and uploads it with the
	 * tag "scan" on a worker thread. The UI is touched only through handler or runOnUiThread, and
	 * each branch closes the dialog that was opened here.
	 */
	public void runThread() {
		if (mDialog != null)
			mDialog.show();
		new Thread() {
			@Override
			public void run() {
				if (bmp_head != null) {
					file = BitmapLoadUpUtil.saveMyBitmap("userfile", bmp_head);
					result = BitmapLoadUpUtil
							.uploadFiles(file,
									"http://www.carapp.example/appapi/ycmScanCarData",
									"scan");
					// A null reply skips message 2, so the handler never parses null; the toast
					// below reports the failure.
					if (result != null) {
						handler.sendEmptyMessage(2);
					} else {
						// Toasts must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AddNewCarActivity.this, "识别失败",
										Toast.LENGTH_LONG).show();
								if (mDialog != null)
									mDialog.dismiss();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddNewCarActivity.this, "文件获取失败",
									Toast.LENGTH_LONG).show();
							if (mDialog != null)
								mDialog.dismiss();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records each visible period of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
