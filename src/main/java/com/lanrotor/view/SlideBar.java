/*
 * A vertical letter index that splits its padded height into equal cells, one per entry of the
 * shared static list, and draws each letter centred in its cell with the touched one highlighted.
 * Touch maps y to a cell index and reports the letter on down or move only when the index changes.
 * Release or cancel clears the highlight and reports the last letter with touching false.
 */
package com.lanrotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母索引条：竖向排列 list 中的字母，手指按下/滑动时回调当前字母，抬起时回调 false
 */
public class SlideBar extends View {

	// 显示的字母，由页面按数据替换后 invalidate()
	public static List<String> list = new ArrayList<String>(Arrays.asList("#",
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

	public interface OnTouchLetterChangeListenner {
		/**
		 * @param touching
		 *            手指是否仍在索引条上
		 * @param letter
		 *            当前字母
		 */
		void onTouchLetterChange(boolean touching, String letter);
	}

	private OnTouchLetterChangeListenner listenner;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float maxTextSize;
	// 当前按住的字母位置，-1 表示未按住
	private int choose = -1;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLetterChangeListenner(
			OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<String> letters = list;
		if (letters == null || letters.isEmpty()) {
			return;
		}
		if (choose >= 0) {
			canvas.drawColor(Color.parseColor("#22000000"));
		}
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom())
				/ letters.size();
		// Text size is capped at 13sp and shrinks to 80% of a cell when the list is long or the
		// view is short.
		paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
		float x = getWidth() / 2f;
		// Metrics are read once after sizing; subtracting half of ascent plus descent from the
		// cell middle places the baseline so each glyph sits centred.
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF7E00") : Color
					.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// 每个字母在自己那一格中竖直居中
			float y = getPaddingTop() + itemHeight * i + itemHeight / 2f
					- (fm.ascent + fm.descent) / 2f;
			canvas.drawText(letters.get(i), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<String> letters = list;
		if (letters == null || letters.isEmpty()) {
			return false;
		}
		// Example: 27 letters, 540px of content and a touch 100px below the top padding give
		// 100/540*27 = 5, which is "E"; touches above or below the content clamp to the first or
		// last letter.
		int index = (int) ((event.getY() - getPaddingTop())
				/ (getHeight() - getPaddingTop() - getPaddingBottom()) * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose) {
				choose = index;
				if (listenner != null) {
					listenner.onTouchLetterChange(true, letters.get(index));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The highlighted letter is reported, clamped in case the list shrank mid-gesture; if
			// nothing was highlighted, the current index is used instead.
			String letter = letters.get(choose >= 0 ? Math.min(choose,
					letters.size() - 1) : index);
			choose = -1;
			if (listenner != null) {
				listenner.onTouchLetterChange(false, letter);
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
