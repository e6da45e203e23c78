/*
 * Binds a list of NewCarBuyCarlistPerson entries to rows of the item_newcar_buy layout for an
 * AdapterView. getView inflates a row only when no recycled view is supplied, caching its four
 * child views in a Holder stored as the view's tag. It then fills the logo, name and price texts
 * from the entry at that position. Tapping a row starts NewCarModelDetailActivity with that
 * entry's id as the "model_id" extra.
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
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.bean.NewCarBuyCarlistPerson;

import java.util.List;

public class NewCarBuyCarlistAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference rather than copied, so getCount and getView reflect later changes made to
	 * the caller's list.
	 */
	private List<NewCarBuyCarlistPerson> list;
	private int width;

	public NewCarBuyCarlistAdapter(Context context,
			List<NewCarBuyCarlistPerson> list, int width) {
		this.context = context;
		this.list = list;
		this.width = width;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder as the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_buy, null);
			holder = new Holder();
			holder.tx_carname = (TextView) convertView
					.findViewById(R.id.item_newcar_buy_carname);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.item_newcar_buy_price);
			holder.tx_ycmprice = (TextView) convertView
					.findViewById(R.id.item_newcar_buy_ycmprice);
			holder.img_carlogo = (ImageView) convertView
					.findViewById(R.id.item_newcar_buy_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The loader is obtained from the application helper on every bind. It loads the logo URL
		// into the recycled ImageView with the shared display options and first-display listener.
		ImageLoader imageLoader = YouCheMeApplication.initImageLoader(context);
		imageLoader.displayImage(list.get(position).getCarlog(),
				holder.img_carlogo, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);

		// Series name and model name are joined with two tab characters, so "A" and "B" give
		// "A\t\tB".
		holder.tx_carname.setText(list.get(position).getSeries_name()
				+ "\t\t" + list.get(position).getCarname());
		holder.tx_price.setText("销售价：" + list.get(position).getPrice() + "元");
		holder.tx_ycmprice.setText("有车么购车直降："
				+ list.get(position).getYcmdownprice() + "元");

		// A new listener is attached on every bind, so a recycled row opens the entry for its
		// current position and not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("model_id", list.get(position).getId());
				intent.setClass(context, NewCarModelDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class Holder {
		ImageView img_carlogo;
		TextView tx_carname;
		TextView tx_price;
		TextView tx_ycmprice;
	}
}
