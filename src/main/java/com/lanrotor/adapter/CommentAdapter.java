/*
 * Binds comment entries to list rows: an avatar, nickname, service name, text, formatted time and
 * a 1–5 star bar. getView reuses rows through a ViewHolder kept as the view's tag and stores the
 * current holder in a field. setStar then reads that field, so it paints the row that getView has
 * just bound. A nested listener class fades an image in the first time a given URI finishes
 * loading.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.CommentPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.view.circlImageview.CircularImage;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared between getView and setStar. setStar draws into whatever holder this field holds, so
	 * it is only correct when called right after getView has assigned the holder for the current
	 * row.
	 */
	private ViewHolder holder;
	private List<CommentPerson> list;
	private ImageLoader imageLoader;

	public CommentAdapter(Context context, List<CommentPerson> list) {
		super();
		this.context = context;
		this.list = list;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs on every row bind, before the holder is resolved, because the avatar load below
		// needs it.
		imageLoader = YouCheMeApplication.initImageLoader(context);
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the layout's root params resolve against
			// the list without adding the row to it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, parent, false);
			holder = new ViewHolder();
			holder.headimage = (CircularImage) convertView
					.findViewById(R.id.comment_image);
			holder.tx_nickname = (TextView) convertView
					.findViewById(R.id.comment_name);
			holder.tx_name = (TextView) convertView.findViewById(R.id.comment_service);
			holder.tx_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.img_star1 = (ImageView) convertView
					.findViewById(R.id.comment_item_star1);
			holder.img_star2 = (ImageView) convertView
					.findViewById(R.id.comment_item_star2);
			holder.img_star3 = (ImageView) convertView
					.findViewById(R.id.comment_item_star3);
			holder.img_star4 = (ImageView) convertView
					.findViewById(R.id.comment_item_star4);
			holder.img_star5 = (ImageView) convertView
					.findViewById(R.id.comment_item_star5);
			holder.tx_star = (TextView) convertView
					.findViewById(R.id.comment_item_starall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar path is appended to a fixed image host prefix and loaded into the circular
		// image with the application's shared options and first-display listener.
		imageLoader.displayImage("http://pic.carimages.example/"
				+ list.get(position).getPic(), holder.headimage,
				YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		holder.tx_nickname.setText(list.get(position).getNickname());
		holder.tx_name.setText(list.get(position).getName());
		holder.tx_content.setText(list.get(position).getContent());
		// create_time is turned into display text by the shared helper before being shown.
		holder.tx_time.setText(BitmapLoadUpUtil.TimeStamp2Date(list
				.get(position).getCreate_time()));
		// The score text is the raw star string plus a suffix. The same string is then parsed as
		// an int for the star bar, and a non-numeric value throws NumberFormatException.
		holder.tx_star.setText(list.get(position).getStar()+"分");
		setStar(Integer.valueOf(list.get(position).getStar()));
		return convertView;
	}

	/**
	 * Fills the first star images and leaves the rest unfilled; for star 2, images 1–2 get
	 * star_click and 3–5 get star_unclick. Values other than 1–5 change no images.
	 */
	protected void setStar(int star) {
		switch (star) {
		case 1:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_unclick);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_click);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_click);
			holder.img_star5.setImageResource(R.drawable.star_click);
			break;
		}
	}

	/**
	 * Groups the row's child views so that each row looks them up only once.
	 */
	class ViewHolder {
		public CircularImage headimage;
		public TextView tx_name;
		public TextView tx_nickname;
		public TextView tx_price;
		public TextView tx_content;
		public TextView tx_number;
		public TextView tx_time;
		ImageView img_star1;
		ImageView img_star2;
		ImageView img_star3;
		ImageView img_star4;
		ImageView img_star5;
		public TextView tx_star;
	}

	/**
	 * On a successful load, fades the image in over 500 ms the first time a URI is seen and
	 * records that URI so later loads appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Wrapped in a synchronized list because load callbacks for many rows read and add to this
		 * one shared static collection.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load delivers no bitmap, so there is nothing to animate and the URI is not
			// recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
