/*
 * Binds a list of saved entries to recycled list rows, choosing one of two layouts per row from
 * the entry's star value. getView inflates the row layout once per recycled view and caches its
 * child views in a Holder stored as the view's tag, then fills the cached views from the entry at
 * that position. Entries with a star value below 6 get the full shop layout: address, prices,
 * sales count and a star bar. All other entries show only a picture and a name. Because rows are
 * reused, each branch sets visibility explicitly so that views hidden by one branch are shown
 * again by the other.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.CollectionPerson;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so edits the caller makes to it show up once the
	 * list view redraws.
	 */
	private List<CollectionPerson> list;
	/**
	 * Reassigned on every getView call from the application helper rather than once in the
	 * constructor.
	 */
	private ImageLoader imageLoader;

	public CollectionAdapter(Context context, List<CollectionPerson> list) {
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
		// The row id is simply the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and findViewById happen only for a brand-new row; a recycled row brings its
		// Holder back through the tag, so the tag must always be set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coll, null);
			holder = new Holder();
			holder.img_header = (ImageView) convertView
					.findViewById(R.id.coll_headimage);
			holder.img_star1 = (ImageView) convertView
					.findViewById(R.id.coll_star1);
			holder.img_star2 = (ImageView) convertView
					.findViewById(R.id.coll_star2);
			holder.img_star3 = (ImageView) convertView
					.findViewById(R.id.coll_star3);
			holder.img_star4 = (ImageView) convertView
					.findViewById(R.id.coll_star4);
			holder.img_star5 = (ImageView) convertView
					.findViewById(R.id.coll_star5);
			holder.tx_name = (TextView) convertView.findViewById(R.id.coll_title);
			holder.tx_addr = (TextView) convertView.findViewById(R.id.coll_addr);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.coll_count);
			holder.tx_oldprice = (TextView) convertView
					.findViewById(R.id.coll_oldcount);
			holder.tx_sell = (TextView) convertView.findViewById(R.id.coll_sell);
			holder.tx_star = (TextView) convertView.findViewById(R.id.coll_star);
			holder.coll_image1 = (ImageView) convertView
					.findViewById(R.id.coll_image1);
			holder.coll_image2 = (ImageView) convertView
					.findViewById(R.id.coll_image2);
			holder.lin1 = (LinearLayout) convertView
					.findViewById(R.id.coll_lin1);
			holder.lin2 = (LinearLayout) convertView
					.findViewById(R.id.coll_lin2);
			holder.lin3 = (LinearLayout) convertView
					.findViewById(R.id.coll_lin3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The loader is fetched before either branch because both branches display the header
		// image through it.
		imageLoader = YouCheMeApplication.initImageLoader(context);
		// Ratings below 6 are shop entries; anything else is shown as a plain item
		int stars=Integer.valueOf(list.get(position).getStar()).intValue();
		// The star string is parsed as a decimal int, and a non-numeric value throws
		// NumberFormatException. For example, "4" takes the shop branch and "6" takes the plain
		// branch.
		if (stars<6) {
			// These views are shown again here because a recycled row may have had them hidden by
			// the plain branch.
			holder.tx_addr.setVisibility(View.VISIBLE);
			holder.coll_image1.setVisibility(View.VISIBLE);
			holder.coll_image2.setVisibility(View.VISIBLE);
			holder.lin1.setVisibility(View.VISIBLE);
			holder.lin2.setVisibility(View.VISIBLE);
			holder.lin3.setVisibility(View.VISIBLE);
			// In shop rows the picture value is a path joined to a fixed image host prefix,
			// whereas the plain branch passes the picture value as a complete address.
			imageLoader.displayImage("http://pic.carimages.example/"
					+ list.get(position).getPic(), holder.img_header,
					YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
			holder.tx_name.setText(list.get(position).getShop_name());
			holder.tx_addr.setText(list.get(position).getAddr());
			// An empty old price hides the view. A non-empty one is suffixed and struck through by
			// OR-ing STRIKE_THRU_TEXT_FLAG into the existing paint flags, so other flags are kept.
			if (list.get(position).getOld_price().equals("")) {
				holder.tx_oldprice.setVisibility(View.GONE);
			} else {
				holder.tx_oldprice.setVisibility(View.VISIBLE);
				holder.tx_oldprice.setText(list.get(position).getOld_price()
						+ "元");
				holder.tx_oldprice.getPaint().setFlags(
						holder.tx_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// The current price follows the same rule: an empty string hides the view, otherwise
			// the value is shown with the same suffix.
			if (list.get(position).getPrice().equals("")) {
				holder.tx_price.setVisibility(View.GONE);
			} else {
				holder.tx_price.setVisibility(View.VISIBLE);
				holder.tx_price.setText(list.get(position).getPrice() + "元");
			}
			holder.tx_sell.setText("已售" + list.get(position).getSell_num()
					+ "件");
			// The rating text is the raw star string with a fixed suffix appended, so "4" renders
			// as "4.0" followed by that suffix.
			holder.tx_star.setText(list.get(position).getStar() + ".0分");
			int star = Integer.valueOf(list.get(position).getStar()).intValue();
			// The first N stars are filled and the rest are unfilled; for star 3, images 1–3 get
			// star_click and 4–5 get star_unclick. Values outside 1–5 match no case and set no
			// star images.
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
		}else{
			// Plain rows show only picture and name; address, the two extra images and the three
			// layouts are hidden.
			imageLoader.displayImage(list.get(position).getPic(), holder.img_header,
					YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
			holder.tx_name.setText(list.get(position).getShop_name());
			holder.tx_addr.setVisibility(View.GONE);
			holder.coll_image1.setVisibility(View.GONE);
			holder.coll_image2.setVisibility(View.GONE);
			holder.lin1.setVisibility(View.GONE);
			holder.lin2.setVisibility(View.GONE);
			holder.lin3.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	class Holder {
		ImageView img_header;
		ImageView img_star1;
		ImageView img_star2;
		ImageView img_star3;
		ImageView img_star4;
		ImageView img_star5;
		ImageView coll_image1;
		ImageView coll_image2;
		TextView tx_name;
		TextView tx_price;
		TextView tx_oldprice;
		TextView tx_addr;
		TextView tx_sell;
		TextView tx_star;
		LinearLayout lin1;
		LinearLayout lin2;
		LinearLayout lin3;

	}
}
