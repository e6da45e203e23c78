/*
 * Checks for a newer app version on a background thread, then on the UI thread either opens the
 * home screen or forces an update. The update path downloads the APK to external storage, or to
 * the app's files directory when none is mounted. It then checks that the APK is signed like the
 * installed package and launches the system installer. The Activity is held in a static field read
 * by the static helpers, so a task must be constructed before any of them run, and each new task
 * replaces it.
 */
package com.lanrotor.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanrotor.activity.HomePageActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class CheckVersionUpTask extends AsyncTask<Void, Void, String> {
	/**
	 * Static so that getFileFromServer, apkFilePath and isSignedLikeInstalled can reach it; only
	 * the constructor sets it.
	 */
	private static Activity activity;
	private Dialog m_dialog;
	private ProgressDialog progressDialog;
	public CheckVersionUpTask(Activity tab_mainscroll) {
		CheckVersionUpTask.activity = tab_mainscroll;
	}
	private String TAG="CheckVersionUpTask";
	@Override
	protected String doInBackground(Void... params) {
		// If GetAppVersion throws, the empty string stays and onPostExecute treats it as no reply,
		// going home.
		String content = "";
		try {
			content = YouCheMeHttpTools.GetAppVersion();
		} catch (Exception e) {		
		}
		return content;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e(TAG, "result=="+result);
		if (result!=null &&!result.equals("")) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				// "data" holds a nested JSON string, parsed a second time to read "version" and
				// "path".
				JSONObject json=new JSONObject(jsonObject.getString("data"));
				if (result != null) {
					String versionCode = json.getString("version");
					try {
						String local_version=activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName; 
						// A positive result means the server is newer; for example, server "2.1"
						// against local "2.0.5" gives 1 and starts the update, while equal or
						// lower goes home.
						int newer=compareVersions(versionCode, local_version);
						if (newer <= 0) {
							goHome();
						} else {
							// getString throws JSONException when "path" is absent, so a missing
							// path reaches the catch below, which only logs.
							if(json.getString("path")!=null){
								final String path= json.getString("path");
								update(path);
							}else {
								Log.e(TAG, "没有新版本的APK地址");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "获取当前版本号异常："+ e);
					}
				} else {
					Log.e(TAG, "服务器没有返回版本号");
				}
			} catch (Exception e) {
				Log.e(TAG, "获取当前版本号异常："+e);
				// A reply without a version (a network error answers so) goes home, as an unchanged version does.
				goHome();
			}
		} else {
			goHome();
		}
	}
	/**
	 * Finishing the activity removes it from the back stack, so back does not return to the
	 * version check.
	 */
	private void goHome() {
		Intent intent = new Intent(activity, HomePageActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	// Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing part counts as 0.
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Example: "1.2" against "1.2.3" reaches the third part as 0 - 3 = -3, so the local
			// version is newer; a non-numeric part throws NumberFormatException, which the
			// caller's inner catch logs.
			int d = (i < x.length ? Integer.parseInt(x[i].trim()) : 0) - (i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	private void update(final String path) {
		// Touch cannot cancel the dialog and its only button starts the download; back finishes
		// the activity through the key listener, so the user must update or leave.
		m_dialog = new AlertDialog.Builder(activity)
		.setCancelable(false)
		.setTitle("系统提示")
		.setMessage("已检测到您的版本过低，请升级后使用")
		.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						m_dialog.cancel();
						downLoadApk(path);
					}
				}).create();
		m_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes the back key, so the dialog's own cancel handling
					// does not run.
					activity.finish();
					return true;
				}
				return false;
			}
		});
		m_dialog.show();
	}
	protected void downLoadApk(final String path) {
		progressDialog= new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新...");
		progressDialog.show();
		// Download and signature check run on a plain thread to keep the UI responsive; the
		// progress dialog is fed from this thread through setProgress.
		new Thread() {
			public void run() {
				try {
					CheckVersionUpTask.getFileFromServer(path, progressDialog);
					// Installation goes ahead only when the downloaded archive's package name and
					// signatures match the installed app's. A mismatch or any download failure
					// throws, so the user sees the error toast instead of the installer.
					if (!isSignedLikeInstalled(apkFilePath())) {
						throw new RuntimeException("apk signature mismatch");
					}
					installApk();
				} catch (Exception e) {
					// Toast 只能在主线程中显示
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "程序出错，无法重新安装主程序。",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	/**
	 * This must match where getFileFromServer writes and installApk reads: the external storage
	 * root when mounted, otherwise the app's files directory.
	 */
	private static String apkFilePath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + "/CarGoTechnology.apk";
		}
		return activity.getFilesDir().getAbsolutePath() + "/CarGoTechnology.apk";
	}
	private static boolean isSignedLikeInstalled(String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			// getPackageArchiveInfo gives null for an unreadable or incomplete file, which yields
			// false.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || !installed.packageName.equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals compares element by element, so both signature arrays must have the
			// same length and order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	protected void installApk() {
		if(progressDialog!=null &&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// 安装程序
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start outside this activity's task, which is finished right
		// after.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String SavePath = Environment.getExternalStorageDirectory()	+ "/CarGoTechnology.apk";
			i.setDataAndType(Uri.parse("file://" + SavePath.toString()),
					"application/vnd.android.package-archive");
		} else {
			// 使用Uri.fromFile(File file)方法将file转化为uri传递给要安装的程序
			i.setDataAndType(Uri.fromFile(new File(activity.getFilesDir().getAbsolutePath() + "/CarGoTechnology.apk")),"application/vnd.android.package-archive");
		}
		activity.startActivity(i);
		activity.finish();
	}
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public static void getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only a connect timeout is set here; reads have none.
		conn.setConnectTimeout(5000);
		// 获取到文件的大小
		if (conn.getContentLength() > 0) {
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// 把数据存入路径+文件名
			String FileName = Environment.getExternalStorageDirectory() + "/CarGoTechnology.apk";
			FileOutputStream fos = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// false means overwrite, so an earlier download of the same name is replaced.
				fos = new FileOutputStream(FileName, false);
			} else {// 如果没有sd卡，存放到内存中
				fos = activity.openFileOutput("CarGoTechnology.apk",
						Context.MODE_WORLD_READABLE);
			}
			try {
				//替换流缓冲
				BufferedInputStream bis = new BufferedInputStream(is);
				// Reads 1024 bytes at a time and reports the running byte total as progress.
				byte buf[] = new byte[1024];
				int count = 0;
				while (true) {
					int len = bis.read(buf);
					if (len == -1) {
						fos.close();
						bis.close();
						is.close();
						break;
					}
					fos.write(buf, 0, len);
					count += len;
					pd.setProgress(count);
				}
			} catch (Exception e) {
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						throw e;
					}
				}
			}
		}else{
			throw new RuntimeException("无法获知文件大小 ");
		}
	}
}
