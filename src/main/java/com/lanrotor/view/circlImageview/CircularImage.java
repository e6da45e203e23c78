/*
 * Draws the image as a disc: the drawable is scaled to cover the padded content box and
 * centre-cropped into an offscreen bitmap, which then shades a circle as large as fits the box.
 * The bitmap is rebuilt only when the drawable instance or the box size changes, or after the
 * drawable invalidates itself.
 */
package com.lanrotor.view.circlImageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪铺满控件，只显示内切圆部分
 */
public class CircularImage extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 缓存：上次绘制所用的图片和由它生成的位图
	private Drawable cachedDrawable;
	private Bitmap cachedBitmap;

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (drawable != cachedDrawable || cachedBitmap == null
				|| cachedBitmap.getWidth() != width
				|| cachedBitmap.getHeight() != height) {
			cachedBitmap = centerCrop(drawable, width, height);
			cachedDrawable = drawable;
			paint.setShader(new BitmapShader(cachedBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float radius = Math.min(width, height) / 2f;
		canvas.save();
		// The shader bitmap starts at the content origin, so the canvas is shifted by the padding
		// to line the circle up with it.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.drawCircle(width / 2f, height / 2f, radius, paint);
		canvas.restore();
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		if (dr == cachedDrawable) {
			// Dropping the bitmap makes the next onDraw redraw a drawable whose content changed,
			// such as a new animation frame.
			cachedBitmap = null;
		}
		super.invalidateDrawable(dr);
	}

	// 把图片按比例放大/缩小后居中画进 width x height 的位图，多余部分裁掉
	private static Bitmap centerCrop(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, width, height);
		} else {
			// Example: a 200x100 drawable in a 100x100 box scales by max(0.5, 1) = 1, stays
			// 200x100 and is shifted 50px left, so its middle half shows.
			float scale = Math.max((float) width / dw, (float) height / dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			int left = (width - sw) / 2;
			int top = (height - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}
		drawable.draw(canvas);
		return bitmap;
	}
}
