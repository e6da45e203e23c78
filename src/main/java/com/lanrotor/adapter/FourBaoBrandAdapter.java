/*
 * Shows car brands grouped by title, where a row acts as a group header, the last entry of a group
 * or a middle entry. isHeader compares each entry's title with the previous one, and the next
 * title decides whether a non-header row gets the extra divider lines. The adapter remembers one
 * selected position and the check-mark view of that row. A tap moves the mark to the tapped row
 * and opens the series screen with the brand's id and name. The list must keep entries with the
 * same title next to each other, because grouping is decided only by neighbouring titles.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoSeriesActivity;
import com.lanrotor.bean.FourBaoCarPerson;

import java.util.List;

public class FourBaoBrandAdapter extends BaseAdapter {

	private Context context;
	private List<FourBaoCarPerson> list;
	/**
	 * A value of 888 means nothing has been selected yet; otherwise it is the position of the last
	 * tapped row.
	 */
	private int lastid = 888;
	/**
	 * The check-mark view of the selected row, hidden again when another row is tapped.
	 */
	private ImageView image;
	private ImageLoader imageLoader;

	public FourBaoBrandAdapter(Context context, List<FourBaoCarPerson> list) {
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

	/**
	 * Titles [A, A, B] give headers at 0 (first row) and 2 (title differs from the previous one),
	 * while 1 is not a header.
	 */
	private boolean isHeader(int position) {
		return position == 0
				|| !list.get(position - 1).getTitle()
						.equals(list.get(position).getTitle());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fourbao_brand, null);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.fourbao_brand_title);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.fourbao_brand_text);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.fourbao_brand_image);
			holder.ischose = (ImageView) convertView
					.findViewById(R.id.fourbao_brand_ischose);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A row shows a group title after the first row or after the last entry of a group
		if (isHeader(position)) {
			// A header row shows only the group title; the divider lines and the content block are
			// hidden, so the entry's own name and picture are not displayed in this row.
			holder.tv_num.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fourbao_brand_line2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_brand_content)
					.setVisibility(View.GONE);
			holder.tv_num.setText(list.get(position).getTitle());
		} else if (list.size() - position > 1
				&& !list.get(position).getTitle()
						.equals(list.get(position + 1).getTitle())) {
			holder.tv_num.setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.fourbao_brand_content).setVisibility(
					View.VISIBLE);
			holder.tv_name.setText(list.get(position).getName());
			imageLoader.displayImage("http://pic.carimages.example/"
					+ list.get(position).getPic(), holder.iv_pic,
					YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		} else {
			// A middle entry of a group shows only its content, with all three divider lines
			// hidden.
			holder.tv_num.setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_brand_content).setVisibility(
					View.VISIBLE);
			holder.tv_name.setText(list.get(position).getName());
			imageLoader.displayImage("http://pic.carimages.example/"
					+ list.get(position).getPic(), holder.iv_pic,
					YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		}
		// Set on every bind, because a recycled view may still show the mark from the row it was
		// bound to before.
		holder.ischose.setVisibility(position == lastid ? View.VISIBLE : View.GONE);
		if (position == lastid)
			image = holder.ischose;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entries with an empty id ignore taps entirely: no selection change and no
				// navigation.
				if (!list.get(position).getId().equals("")) {
					// The previous selection is cleared only if one exists, is a different row and
					// its mark view is known; its model flag and mark are reset before the new row
					// is marked.
					if (lastid != 888 && lastid != position && image != null) {
						list.get(lastid).setChose(false);
						image.setVisibility(View.GONE);
					}
					list.get(position).setChose(true);
					holder.ischose.setVisibility(View.VISIBLE);
					image = holder.ischose;
					lastid = position;
					// Starts the series screen with the tapped brand's id and name as the "id" and
					// "name" extras.
					Intent intent = new Intent(context,
							FourBaoSeriesActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("name", list.get(position).getName());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_num;
		TextView tv_name;
		ImageView iv_pic;
		ImageView ischose;
	}

}
