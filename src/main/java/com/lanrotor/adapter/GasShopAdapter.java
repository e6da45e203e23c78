/*
 * Shows gas shops as rows with a picture, name, address plus distance, and a five-star rating.
 * Rows are inflated once and reused through Holder kept in the view tag. Each bind clears all five
 * stars, loads the picture, fills the text, then lights stars from the rating, all inside one try
 * block whose failures are logged. Unlike the other adapters, the constructor takes the list first
 * and the context second.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.GasShopPerson;

import java.util.List;

/**
 * Holds no image loader of its own; each bind fetches the application's loader.
 */
public class GasShopAdapter extends BaseAdapter {
	private List<GasShopPerson> list;
	private Context context;

	public GasShopAdapter(List<GasShopPerson> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Filled either with newly found views or with the holder cached in a recycled row's tag.
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gas_shop, null);
			holder = new Holder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_pic);
			holder.img_star1 = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_star1);
			holder.img_star2 = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_star2);
			holder.img_star3 = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_star3);
			holder.img_star4 = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_star4);
			holder.img_star5 = (ImageView) convertView
					.findViewById(R.id.gas_shop_item_star5);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.gas_shop_item_name);
			holder.tx_addr = (TextView) convertView
					.findViewById(R.id.gas_shop_item_addr);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView
					.getTag();
		}
		// Any exception while binding is logged. The stars are cleared first, so a bad entry shows
		// none lit; it leaves the other fields partly bound: those set before the failure show new
		// data, the rest keep the recycled row's values.
		try {
			// Each case below also writes all five stars, so this reset only decides what shows
			// when the rating matches no case or the binding throws.
			holder.img_star1.setImageResource(R.drawable.star_unclick);
			holder.img_star2.setImageResource(R.drawable.star_unclick);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			// The picture path is appended to the fixed image host and loaded with the
			// application's shared options and first-display listener.
			YouCheMeApplication.initImageLoader(context).displayImage(
					"http://pic.autoservice.example/" + list.get(position).getPic(),
					holder.image, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
			// Address "Main St" with distance "2.5" shows as "Main St 2.5km"; the distance is
			// appended as given, with no rounding or unit conversion.
			holder.tx_addr.setText(list.get(position).getAddr() + " "
					+ list.get(position).getDis() + "km");
			holder.tx_name.setText(list.get(position).getShop_name());
			// Rating N lights the first N stars, for example 3 gives three star_click and two
			// star_unclick. A non-numeric star throws and shows no lit star, and so does a number
			// outside 1 to 5.
			switch (Integer.valueOf(list.get(position).getStar())) {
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
		} catch (Exception e) {
			// The warning names the failing position, and the partly bound row is still returned
			// so the list keeps drawing.
			Log.w("GasShopAdapter", "Failed to bind gas shop at " + position, e);
		}
		return convertView;
	}

	/**
	 * Holds the row picture, the five star views in the order they light, and the name and address
	 * text.
	 */
	class Holder {
		ImageView image, img_star1, img_star2, img_star3, img_star4, img_star5;
		TextView tx_name, tx_addr;
	}
}
