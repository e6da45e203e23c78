/*
 * Lists car brands in one of two modes chosen at construction. With isOpen true, each row shows
 * only a name and picture. With it false, rows are grouped by title: header rows show just the
 * title, and the separator views differ for a group's middle rows, the last row of a group and the
 * final row. isHeader decides header rows from the titles of earlier rows, and the next row's
 * title decides whether a row ends its group.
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

import java.util.List;

public class NewCarBuyCarBrandAdapter extends BaseAdapter {
	private Context context;
	private List<FourBaoCarPerson> list;
	/**
	 * Fetched again from YouCheMeApplication on every getView call.
	 */
	private ImageLoader imageLoader;
	private int lastid = 888;
	private ImageView image;
	private boolean isOpen;

	public NewCarBuyCarBrandAdapter(Context context, List<FourBaoCarPerson> list,boolean isOpen) {
		super();
		this.context = context;
		this.list = list;
		this.isOpen=isOpen;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final Holder holder;
		imageLoader = YouCheMeApplication.initImageLoader(context);
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_fourbao_brand, null);
			holder.tv_num = (TextView) view.findViewById(R.id.fourbao_brand_title);
			holder.tv_name = (TextView) view.findViewById(R.id.fourbao_brand_text);
			holder.iv_pic = (ImageView) view.findViewById(R.id.fourbao_brand_image);
			holder.ischose = (ImageView) view.findViewById(R.id.fourbao_brand_ischose);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Flat mode hides the title and the fourbao_brand_line1, line2 and line4 views, and always
		// fills the name and picture.
		if (isOpen) {
			holder.tv_num.setVisibility(View.GONE);
			view.findViewById(R.id.fourbao_brand_line1).setVisibility(View.GONE);
			view.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
			view.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
			holder.tv_name.setText(list.get(position).getName());
			imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		} else {
			// A header row shows only the title and hides this item's name and picture. This
			// is worked out from the titles of the rows before it, so the drawing order does not matter.
			// Example with titles A, A, B: row 0 is header A, row 1 ends group A, row 2 is header
			// B.
			if (position == 0 || isHeader(position)) {
				// Header rows hide the content block, so this item's name and picture are not
				// shown.
				holder.tv_num.setVisibility(View.VISIBLE);
				view.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
				view.findViewById(R.id.fourbao_brand_line3).setVisibility(View.GONE);
				view.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
				view.findViewById(R.id.fourbao_brand_content).setVisibility(View.GONE);
				holder.tv_num.setText(list.get(position).getTitle());
			} else {
				// True for every row but the last; the last row goes to the final else branch,
				// with its separators hidden.
				if ((list.size() - position) > 1) {
					// The same title in the next row means a middle row with no separators; a
					// different title ends the group, which shows fourbao_brand_line3 and
					// fourbao_brand_line4.
					if (list.get(position).getTitle().equals(list.get(position + 1).getTitle())) {
						holder.tv_num.setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_line3).setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
						holder.tv_name.setText(list.get(position).getName());
						imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
					} else {
						holder.tv_num.setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
						view.findViewById(R.id.fourbao_brand_line3).setVisibility(View.VISIBLE);
						view.findViewById(R.id.fourbao_brand_line4).setVisibility(View.VISIBLE);
						view.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
						holder.tv_name.setText(list.get(position).getName());
						imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
								YouCheMeApplication.animateFirstListener);
					}
				} else {
					holder.tv_num.setVisibility(View.GONE);
					view.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
					view.findViewById(R.id.fourbao_brand_line3).setVisibility(View.GONE);
					view.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
					view.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
					holder.tv_name.setText(list.get(position).getName());
					imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
							YouCheMeApplication.animateFirstListener);
				}
			}
		}
		return view;
	}

	private boolean isHeader(int position) {
		// Walks from row 1 up to position. A row is a header only when the row before it is not
		// one and has a different title, so two headers never sit next to each other. For example,
		// with titles A, B, B, C, row 1 follows header row 0 and is not a header despite its new
		// title, row 2 shares B, and row 3 is a header. Each call takes one step per earlier row.
		boolean header = true;
		for (int i = 1; i <= position; i++) {
			header = !header && !list.get(i - 1).getTitle().equals(list.get(i).getTitle());
		}
		return header;
	}

	class Holder {
		TextView tv_num;
		TextView tv_name;
		ImageView iv_pic;
		ImageView ischose;
	}
}
