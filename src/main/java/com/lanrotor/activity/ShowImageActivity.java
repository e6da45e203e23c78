/*
 * Shows a full-screen example image and closes on a tap on the content area. After setting the
 * layout it searches the view tree under android.R.id.content for the first ImageView. If none is
 * found it adds one that fills the screen, then puts the example drawable into it.
 */
package com.lanrotor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanrotor.R;

/**
 * 车险：示例图片(paperexample)，标出行驶证上车架号、发动机号等的位置。
 * 点任意处或返回键关闭。
 */
public class ShowImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showimage);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// activity_showimage里的控件没有id，取其中的ImageView放示例图；没有就补一个
		ImageView image = findImage(content);
		if (image == null) {
			image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			content.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		image.setImageResource(R.drawable.paperexample);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Recurses into a nested group before moving on to later siblings, so the first ImageView met
	 * in a depth-first walk wins; returns null when the tree has none.
	 */
	private ImageView findImage(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView) {
				return (ImageView) child;
			} else if (child instanceof ViewGroup) {
				ImageView image = findImage((ViewGroup) child);
				if (image != null) {
					return image;
				}
			}
		}
		return null;
	}
}
