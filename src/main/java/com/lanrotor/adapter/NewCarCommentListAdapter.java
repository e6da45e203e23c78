/*
 * Renders FourBaoCarPerson entries as comment rows: an owner label, a formatted time, the comment
 * text, a rating number, a picture and five star icons. getView inflates item_newcar_comment only
 * when no recycled row is given, and keeps its ten child views in a Holder tag. The star icons and
 * the rating text are both driven by the same getDrivekm value, so they always show the same
 * rating.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class NewCarCommentListAdapter extends BaseAdapter {

	private Context context;
	private List<FourBaoCarPerson> list;
	/**
	 * Reassigned at the start of every getView call from the application helper, so it is never
	 * read before a row is bound.
	 */
	private ImageLoader imageLoader;

	public NewCarCommentListAdapter(Context context,
			List<FourBaoCarPerson> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder;
		// Only a fresh row inflates the layout and looks up its views. The holder is then stored
		// as the tag that the else branch reads back on recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_comment, null);

			holder = new Holder();

			holder.tx_name = (TextView) convertView
					.findViewById(R.id.newcar_comment_name);
			holder.tx_text = (TextView) convertView
					.findViewById(R.id.newcar_comment_content);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.newcar_comment_time);
			holder.tx_star = (TextView) convertView
					.findViewById(R.id.newcar_comment_item_starall);

			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.newcar_comment_image);
			holder.iv_star1 = (ImageView) convertView
					.findViewById(R.id.newcar_comment_item_star1);
			holder.iv_star2 = (ImageView) convertView
					.findViewById(R.id.newcar_comment_item_star2);
			holder.iv_star3 = (ImageView) convertView
					.findViewById(R.id.newcar_comment_item_star3);
			holder.iv_star4 = (ImageView) convertView
					.findViewById(R.id.newcar_comment_item_star4);
			holder.iv_star5 = (ImageView) convertView
					.findViewById(R.id.newcar_comment_item_star5);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The entry's title is shown with a fixed suffix appended.
		holder.tx_name.setText(list.get(position).getTitle() + "车主");
		// Any exception from the timestamp conversion is ignored, and the time view is cleared.
		try {
			holder.tx_time.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(
					position).getBuytime()));
		} catch (Exception e) {
			holder.tx_time.setText("");
		}
		holder.tx_text.setText(list.get(position).getName());

		// Shows the same rating value that selects the star icons below.
		holder.tx_star.setText(list.get(position).getDrivekm());

		// The picture URL is loaded into the recycled ImageView with the application's shared
		// options and first-display listener.
		imageLoader.displayImage(list.get(position).getPic(), holder.iv_img,
				YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);

		// Maps the rating string to filled stars; for example, "3" selects stars 1 to 3 and
		// unselects 4 and 5. Only the exact strings "0" to "5" match. Any other value leaves the
		// icons as they were on the recycled row, or at the layout defaults on a fresh row.
		// Because equals is called on the value, getDrivekm must not return null.
		if (list.get(position).getDrivekm().equals("0")) {
			holder.iv_star1.setImageResource(R.drawable.star_unselect);
			holder.iv_star2.setImageResource(R.drawable.star_unselect);
			holder.iv_star3.setImageResource(R.drawable.star_unselect);
			holder.iv_star4.setImageResource(R.drawable.star_unselect);
			holder.iv_star5.setImageResource(R.drawable.star_unselect);
		} else if (list.get(position).getDrivekm().equals("1")) {
			holder.iv_star1.setImageResource(R.drawable.star_select);
			holder.iv_star2.setImageResource(R.drawable.star_unselect);
			holder.iv_star3.setImageResource(R.drawable.star_unselect);
			holder.iv_star4.setImageResource(R.drawable.star_unselect);
			holder.iv_star5.setImageResource(R.drawable.star_unselect);
		} else if (list.get(position).getDrivekm().equals("2")) {
			holder.iv_star1.setImageResource(R.drawable.star_select);
			holder.iv_star2.setImageResource(R.drawable.star_select);
			holder.iv_star3.setImageResource(R.drawable.star_unselect);
			holder.iv_star4.setImageResource(R.drawable.star_unselect);
			holder.iv_star5.setImageResource(R.drawable.star_unselect);
		} else if (list.get(position).getDrivekm().equals("3")) {
			holder.iv_star1.setImageResource(R.drawable.star_select);
			holder.iv_star2.setImageResource(R.drawable.star_select);
			holder.iv_star3.setImageResource(R.drawable.star_select);
			holder.iv_star4.setImageResource(R.drawable.star_unselect);
			holder.iv_star5.setImageResource(R.drawable.star_unselect);
		} else if (list.get(position).getDrivekm().equals("4")) {
			holder.iv_star1.setImageResource(R.drawable.star_select);
			holder.iv_star2.setImageResource(R.drawable.star_select);
			holder.iv_star3.setImageResource(R.drawable.star_select);
			holder.iv_star4.setImageResource(R.drawable.star_select);
			holder.iv_star5.setImageResource(R.drawable.star_unselect);
		} else if (list.get(position).getDrivekm().equals("5")) {
			holder.iv_star1.setImageResource(R.drawable.star_select);
			holder.iv_star2.setImageResource(R.drawable.star_select);
			holder.iv_star3.setImageResource(R.drawable.star_select);
			holder.iv_star4.setImageResource(R.drawable.star_select);
			holder.iv_star5.setImageResource(R.drawable.star_select);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips repeated findViewById lookups; iv_star1
	 * to iv_star5 are set in order by the rating chain above.
	 */
	class Holder {
		TextView tx_name;
		TextView tx_time;
		TextView tx_text;

		TextView tx_star;

		ImageView iv_img;

		ImageView iv_star1;
		ImageView iv_star2;
		ImageView iv_star3;
		ImageView iv_star4;
		ImageView iv_star5;
	}
}
