/*
 * Shows and edits the signed-in user's profile. On creation it fetches the user record on a worker
 * thread, and the Handler parses the JSON reply, fills the form, and caches face and nickname in
 * the application and in the UserUID preferences. Picking a gallery image decodes it, uploads it
 * on another thread and stores the returned path in picurl; the confirm button later sends that
 * path with the edited fields. Each worker writes its raw reply into the shared result field and
 * then posts a what-code, so the handler parses whatever reply was written last. The progress
 * dialog is shown before each worker starts, and each handler branch dismisses it.
 */
package com.lanrotor.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouCheMeHttpTools;
import com.lanrotor.view.MyProgressDialog;
import com.lanrotor.view.circlImageview.CircularImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInforActivity extends BaseActivity {

	/**
	 * Content Uri of the image last picked from the gallery.
	 */
	private Uri uri;
	private ImageButton img_back;
	/**
	 * Decoded avatar bitmap; set on the main thread before the upload thread that reads it starts.
	 */
	private Bitmap bmp_head;
	private EditText edit_nickname;
	private EditText edit_id_number;
	private EditText edit_phone;
	private Button btn_boy;
	private Button btn_girl;
	private CircularImage img_face;
	private TextView tx_age;
	private Button btn_sure;

	private MyProgressDialog mDialog;
	/**
	 * Raw server reply, written by the worker threads and read by the handler after the matching
	 * message arrives.
	 */
	private String result = "";
	private String nickname = "";
	/**
	 * Gender code: "1" selects the boy button and "2" the girl button, whether it comes from the
	 * server or from a tap.
	 */
	private String sex = "";
	private String city = "";
	/**
	 * Birthday as display text, converted from the server timestamp; on confirm it is re-read from
	 * tx_age.
	 */
	private String age = "";
	private String phone = "";
	private String id_number = "";
	/**
	 * Relative face path: the display call prefixes it with the picture host, and a successful
	 * upload replaces it.
	 */
	private String picurl = "";
	private String upurl = "";

	// 0: user data loaded, 1: update submitted, 2: avatar uploaded
	private Handler handler = new Handler() {

		// The handler is created in a field initializer on the main thread, so these branches can
		// touch views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Here data is read as a string and parsed again, and so is userData inside
					// it. getString also returns the text of a nested object, so either a nested
					// object or a JSON-encoded string parses.
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						JSONObject items = new JSONObject(
								json.getString("data"));
						JSONObject item = new JSONObject(
								items.getString("userData"));
						nickname = item.getString("nickname");
						sex = item.getString("sex");
						age = BitmapLoadUpUtil.TimeStamp2Date(item
								.getString("birthday"));
						phone = item.getString("mobile");
						city = item.getString("city");
						id_number = item.getString("id_number");
						picurl = item.getString("face");

						// Other screens read the new face and nickname from these application
						// statics. The UID is refreshed from the record's id, but only face and
						// nickname are written to preferences.
						YouCheMeApplication.face = picurl;
						YouCheMeApplication.nickname = nickname;
						SharedPreferences sp = getSharedPreferences("UserUID",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						YouCheMeApplication.UID = item.getString("id");
						editor.putString("face", picurl);
						editor.putString("nickname", nickname);

						// commit writes the preferences synchronously on the main thread.
						editor.commit();

						edit_nickname.setText(nickname);
						edit_id_number.setText(id_number);
						edit_phone.setText(phone);

						Log.e("hou", picurl);
						YouCheMeApplication.initImageLoader(
								UserInforActivity.this).displayImage(
								"http://pic.carapp.example/" + picurl, img_face,
								YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);

						tx_age.setText(age);

						// Any code other than "1" or "2" leaves the buttons as the layout draws
						// them. Unlike the tap listeners, this branch changes backgrounds only,
						// not text colours.
						if (sex.equals("2")) {
							btn_boy.setBackgroundResource(R.drawable.button_transparent_left);
							btn_girl.setBackgroundResource(R.drawable.button_right_orange);
						} else if (sex.equals("1")) {
							btn_boy.setBackgroundResource(R.drawable.button_left_orange);
							btn_girl.setBackgroundResource(R.drawable.button_transparent_right);
						}

					} else {
						// On a non-success status, the server's data text is shown as the message.
						Toast.makeText(UserInforActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();

					}

					if (mDialog != null) {
						mDialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserInforActivity.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}

				break;
			case 1:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						Toast.makeText(UserInforActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// The screen closes only on success, so after a rejected update the user
						// can correct the form and retry.
						UserInforActivity.this.finish();
					} else {
						Toast.makeText(UserInforActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserInforActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			case 2:
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("success")) {
						JSONObject item = new JSONObject(
								json.getString("data"));

						// Only picurl changes here; the new face reaches the server on the next
						// confirm. The preview bitmap was already set in onActivityResult.
						picurl = item.getString("pic_source");

						if (mDialog != null) {
							mDialog.dismiss();
						}
					} else {
						Toast.makeText(UserInforActivity.this,
								json.getString("data"), Toast.LENGTH_SHORT)
								.show();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserInforActivity.this, "上传失败，请检查网络",
							Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfor);
		// The dialog is created before init, because init may call getUserInfor, which shows it.
		mDialog = MyProgressDialog.createDialog(this);
		init();
	}

	private void init() {

		img_back = (ImageButton) findViewById(R.id.infor_back);
		img_face = (CircularImage) findViewById(R.id.info_headpic_layout_iv);
		edit_nickname = (EditText) findViewById(R.id.info_name_tv);
		edit_phone = (EditText) findViewById(R.id.info_mail_phone);
		edit_id_number = (EditText) findViewById(R.id.info_idnumber);
		btn_boy = (Button) findViewById(R.id.personal_infor_boy);
		btn_girl = (Button) findViewById(R.id.personal_infor_girl);
		tx_age = (TextView) findViewById(R.id.info_birth_tv);
		btn_sure = (Button) findViewById(R.id.infor_sure);

		btn_boy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "1";
				Log.e("hou", "btn1" + sex);
				btn_boy.setTextColor(UserInforActivity.this.getResources()
						.getColor(R.color.white));
				btn_girl.setTextColor(UserInforActivity.this.getResources()
						.getColor(R.color.gray_border));
				btn_boy.setBackgroundResource(R.drawable.button_left_orange);
				btn_girl.setBackgroundResource(R.drawable.button_transparent_right);

			}
		});
		btn_girl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "2";
				Log.e("hou", "btn2" + sex);
				btn_boy.setTextColor(UserInforActivity.this.getResources()
						.getColor(R.color.gray_border));
				btn_girl.setTextColor(UserInforActivity.this.getResources()
						.getColor(R.color.white));

				btn_boy.setBackgroundResource(R.drawable.button_transparent_left);
				btn_girl.setBackgroundResource(R.drawable.button_right_orange);
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInforActivity.this.finish();
			}
		});

		img_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromAlbum();
			}
		});
		tx_age.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showBirthdayDataTimeDialog(UserInforActivity.this,
						tx_age);
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Concatenating with "" turns each Editable into a String; an empty field gives
				// "".
				nickname = "" + edit_nickname.getText();
				phone = "" + edit_phone.getText();
				id_number = "" + edit_id_number.getText();
				// The birthday is taken from tx_age as displayed, including any value chosen in
				// the birthday dialog.
				age = "" + tx_age.getText();

				if (mDialog != null) {
					mDialog.show();
				}
				// The network call runs off the main thread; message 1 brings its reply back to
				// the handler.
				new Thread() {
					public void run() {
						result = YouCheMeHttpTools.UpdateUserDataService(
								YouCheMeApplication.UID, nickname, picurl,
								sex, phone, id_number, age);
						Log.e("hou", "change" + result);
						handler.sendEmptyMessage(1);
					};
				}.start();
			}
		});

		// With an empty UID, nothing is fetched: the form stays blank and picurl stays "".
		if (!YouCheMeApplication.UID.equals("")) {
			getUserInfor();

		}
	}

	protected void getImageFromAlbum() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		// Request code 10001 is the value onActivityResult checks for.
		startActivityForResult(i, 10001);
	}

	private void getUserInfor() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				result = YouCheMeHttpTools
						.GetUserDataService(YouCheMeApplication.UID);
				handler.sendEmptyMessage(0);
			};
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is cancelled. resultCode is not checked.
		if (requestCode == 10001 && data != null) {
			uri = data.getData();
			ContentResolver resolver = this.getContentResolver();
			try {
				// If decoding fails, the method returns without uploading or changing the preview.
				bmp_head = MediaStore.Images.Media.getBitmap(resolver, uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The upload thread starts before the preview is set; bmp_head already holds the new
			// bitmap at this point.
			runThread();
			img_face.setImageBitmap(bmp_head);
		}

	}

	public void runThread() {
		if (mDialog != null) {
			mDialog.show();
		}
		new Thread() {
			public void run() {
				// The bitmap is saved under the name userfile and sent as the face form field.
				File f = BitmapLoadUpUtil.saveMyBitmap("userfile", bmp_head);
				result = BitmapLoadUpUtil
						.uploadFiles(
								f,
								"http://www.carapp.example/appapi/uploadPicData",
								"face");
				// A null result is posted as an error reply, so picurl keeps its previous value.
				if (result == null) {
					result = "{\"status\":\"error\",\"data\":\"上传失败，请检查网络\"}";
				}
				handler.sendEmptyMessage(2);

			};
		}.start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
