/*
 * Two-pass decode: the first pass reads dimensions only, and the second decodes at a power-of-two
 * reduction chosen from them.
 */
package com.lanrotor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件读取图片，按尺寸缩小采样，避免拍照原图占用过多内存
 */
public class PictureLoadBitmapUtil {

	// 缩小后长边不小于此值（保证证件文字仍可识别）
	private static final int MAX_SIDE = 1280;

	/**
	 * 读取 path 处的图片；文件不存在或不是图片时返回 null。
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size while halving once more still leaves the long side at least
		// MAX_SIDE; for a 4000 px side this stops at 2, giving about 2000 px.
		while (side / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
