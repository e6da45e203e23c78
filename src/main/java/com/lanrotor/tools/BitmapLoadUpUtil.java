/*
 * Static image and time helpers: saveMyBitmap writes a Bitmap to a JPEG file, uploadFiles sends
 * such a file in a hand-built multipart POST and returns the reply text, and both TimeStamp
 * methods format second-based stamps through formatSeconds. No state is shared between calls, and
 * failures return null instead of throwing.
 */
package com.lanrotor.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 图片保存、上传（multipart/form-data）和时间戳格式化
 */
public class BitmapLoadUpUtil {

	private static final String TAG = "BitmapLoadUpUtil";
	/**
	 * In milliseconds: 8 s to open the connection and 30 s for each read wait in uploadFiles.
	 */
	private static final int CONNECT_TIMEOUT = 8000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 把图片以 JPEG 存到文件 name.jpg（有 SD 卡时放在 /temple 下，否则放在应用缓存目录），返回该文件。
	 * bitmap 为 null 或写入失败时返回 null。
	 */
	public static File saveMyBitmap(String name, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = null;
		// When storage is not mounted or the folder cannot be made, the temp directory is used, so
		// a missing card does not make the save fail.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "temple");
			if (!dir.exists() && !dir.mkdirs()) {
				dir = null;
			}
		}
		if (dir == null) {
			// Android 把 java.io.tmpdir 设为应用的缓存目录
			dir = new File(System.getProperty("java.io.tmpdir"));
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 on the 0–100 scale; an existing file with the same name is overwritten,
			// and a failed encode returns null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			Log.e(TAG, "保存图片失败：" + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 以 multipart/form-data POST 上传文件，表单字段名为 fileKey。
	 * 返回服务器的回复（HTTP 200），其他情况返回 null。
	 */
	public static String uploadFiles(File file, String url, String fileKey) {
		if (file == null || !file.exists()) {
			return null;
		}
		// A random boundary makes its byte sequence unlikely to occur inside the image, where it
		// would end the part early.
		String boundary = "----youcheme" + UUID.randomUUID().toString().replace("-", "");
		String end = "\r\n";
		HttpURLConnection conn = null;
		InputStream fileIn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + end);
			// This header goes through UTF-8 so a non-ASCII field or file name survives;
			// writeBytes on the other lines keeps only the low byte of each char, which is enough
			// for their ASCII text.
			out.write(("Content-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + file.getName() + "\"" + end).getBytes("UTF-8"));
			out.writeBytes("Content-Type: image/jpeg" + end);
			out.writeBytes(end);
			fileIn = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fileIn.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.writeBytes(end);
			// The final boundary ends with two dashes; without it the server cannot tell the body
			// is complete.
			out.writeBytes("--" + boundary + "--" + end);
			out.flush();
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "上传失败：" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The reply is collected whole and decoded once, so a UTF-8 character split across
			// reads stays intact.
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "上传失败：" + e);
			return null;
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 秒级时间戳 -> yyyy-MM-dd；不是数字时原样返回（null 返回 ""）。
	 */
	public static String TimeStamp2Date(String timestamp) {
		return formatSeconds(timestamp, "yyyy-MM-dd");
	}

	/**
	 * 秒级时间戳 -> yyyy-MM-dd HH:mm；不是数字时原样返回（null 返回 ""）。
	 */
	public static String TimeStampDate(String timestamp) {
		return formatSeconds(timestamp, "yyyy-MM-dd HH:mm");
	}

	@SuppressLint("SimpleDateFormat")
	private static String formatSeconds(String timestamp, String pattern) {
		if (timestamp == null) {
			return "";
		}
		long seconds;
		try {
			// Example: " 86400 " is trimmed to 86400 seconds, becomes 86400000 ms and is formatted
			// in the device's default time zone; "abc" comes back as is.
			seconds = Long.parseLong(timestamp.trim());
		} catch (NumberFormatException e) {
			return timestamp;
		}
		// A new SimpleDateFormat is made per call because one instance must not be used by several
		// threads at once.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}
}
