/*
 * A two-thumb range picker drawn directly on a canvas. Each thumb's position is kept as a fraction
 * from 0 to 1; toScreenX and toNormalized convert it to and from screen x, and toValue converts it
 * to the caller's number type only when the listener is notified. A touch-down picks the nearer
 * thumb, moves drag it, and each move and the release report both values. Padding plus half a
 * thumb is reserved at each end, so thumbs at the extremes stay fully visible.
 */
package com.lanrotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanrotor.R;

/**
 * 双滑块范围选择条：在 [absoluteMin, absoluteMax] 中选出一个最小值和一个最大值。
 * 拖动时和松手时回调当前的两个值。
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int DEFAULT_WIDTH_DP = 200;
	private static final int THUMB_SIZE_DP = 26;
	private static final int LINE_HEIGHT_DP = 3;
	private static final int PADDING_DP = 10;

	private final T absoluteMin;
	private final double absoluteMinValue;
	private final double absoluteMaxValue;

	// 两个滑块的位置，0~1
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF lineRect = new RectF();
	private final Drawable thumb;
	private final float thumbSize;
	private final float lineHeight;
	private final float padding;

	// 正在拖动的滑块：0 无，1 最小值，2 最大值
	private int pressedThumb = 0;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMinValue = absoluteMin.doubleValue();
		this.absoluteMaxValue = absoluteMax.doubleValue();
		thumb = context.getResources().getDrawable(R.drawable.seek_thumb_normal);
		thumbSize = dip(THUMB_SIZE_DP);
		lineHeight = dip(LINE_HEIGHT_DP);
		padding = dip(PADDING_DP);
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(
			OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width the bar takes 200dp; under any other mode, AT_MOST included,
		// it takes the whole offered width.
		int width = (int) dip(DEFAULT_WIDTH_DP);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// The wanted height is one thumb plus padding above and below (26 + 2*10 = 46dp), capped
		// by whatever limit the parent gives.
		int height = (int) (thumbSize + padding * 2);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float left = padding + thumbSize / 2f;
		float right = getWidth() - padding - thumbSize / 2f;
		// 底线
		lineRect.set(left, centerY - lineHeight / 2f, right, centerY + lineHeight / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawRoundRect(lineRect, lineHeight / 2f, lineHeight / 2f, paint);
		// 选中范围
		float minX = toScreenX(normalizedMin);
		float maxX = toScreenX(normalizedMax);
		// The track rect is reused for the highlighted span: it keeps the track's vertical extent
		// and gets the two thumb x positions as its ends.
		lineRect.left = minX;
		lineRect.right = maxX;
		paint.setColor(Color.parseColor("#FF7E00"));
		canvas.drawRect(lineRect, paint);
		drawThumb(canvas, minX, centerY);
		drawThumb(canvas, maxX, centerY);
	}

	private void drawThumb(Canvas canvas, float x, float centerY) {
		// The thumb is a thumbSize square centred on (x, centerY); without a drawable, a white
		// circle of the same radius is drawn instead.
		int half = (int) (thumbSize / 2f);
		if (thumb != null) {
			thumb.setBounds((int) x - half, (int) centerY - half, (int) x + half,
					(int) centerY + half);
			thumb.draw(canvas);
		} else {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(x, centerY, half, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down beyond both thumbs' reach leaves pressedThumb at 0 and goes to the base View
			// handling; while it stays 0, the move and release branches skip every thumb update.
			pressedThumb = evalPressedThumb(event.getX());
			if (pressedThumb == 0) {
				return super.onTouchEvent(event);
			}
			setPressed(true);
			// 拖动时不让外层的 ScrollView 拦截
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouch(event.getX());
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != 0) {
				trackTouch(event.getX());
				invalidate();
				notifyListener();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != 0) {
				trackTouch(event.getX());
				// The final x is applied before pressedThumb is cleared, because trackTouch does
				// nothing once it is 0.
				pressedThumb = 0;
				setPressed(false);
				invalidate();
				notifyListener();
			}
			return true;
		default:
			return true;
		}
	}

	// 取离触点最近的滑块；触点离两个滑块都超过一个滑块宽度时不选
	private int evalPressedThumb(float x) {
		// Example: with thumbs at x=100 and x=300 and a 78px thumb, a touch at 150 is 50 and 150
		// away, so the min thumb is picked; a touch at 400 is 100 from the nearer thumb, more than
		// 78, so none is.
		float minDistance = Math.abs(x - toScreenX(normalizedMin));
		float maxDistance = Math.abs(x - toScreenX(normalizedMax));
		if (Math.min(minDistance, maxDistance) > thumbSize) {
			return 0;
		}
		if (minDistance == maxDistance) {
			// 两个滑块重叠：在右端时只能向左拖最小值，否则拖最大值
			return normalizedMax >= 1d ? 1 : 2;
		}
		return minDistance < maxDistance ? 1 : 2;
	}

	private void trackTouch(float x) {
		double value = toNormalized(x);
		if (pressedThumb == 1) {
			// Clamping against the other thumb lets the thumbs meet but not cross; toNormalized
			// has already limited the value to 0..1.
			normalizedMin = Math.min(value, normalizedMax);
		} else if (pressedThumb == 2) {
			normalizedMax = Math.max(value, normalizedMin);
		}
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin),
					toValue(normalizedMax));
		}
	}

	private float toScreenX(double normalized) {
		float left = padding + thumbSize / 2f;
		// Example: 400px wide with 20px padding and a 52px thumb gives left 46 and width 308, so
		// fraction 0.5 maps to x 200.
		float width = getWidth() - 2 * left;
		return (float) (left + normalized * width);
	}

	private double toNormalized(float x) {
		float left = padding + thumbSize / 2f;
		float width = getWidth() - 2 * left;
		// Before layout, or when the view is narrower than its margins, every x maps to 0 instead
		// of dividing by a zero or negative width.
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - left) / width));
	}

	// 0~1 的位置换算成与 absoluteMin 同类型的数值（整数类型四舍五入）
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Example: Integer bounds 0 and 100 with fraction 0.456 give v = 45.6, which rounds to 46;
		// Float is not rounded, and any other type yields a Double.
		double v = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
		Number result;
		if (absoluteMin instanceof Integer) {
			result = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMin instanceof Long) {
			result = Long.valueOf(Math.round(v));
		} else if (absoluteMin instanceof Short) {
			result = Short.valueOf((short) Math.round(v));
		} else if (absoluteMin instanceof Byte) {
			result = Byte.valueOf((byte) Math.round(v));
		} else if (absoluteMin instanceof Float) {
			result = Float.valueOf((float) v);
		} else {
			result = Double.valueOf(v);
		}
		return (T) result;
	}

	private float dip(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
