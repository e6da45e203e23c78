/*
 * Supplies the cells of a grid of plate-prefix characters, one TextView per string in list,
 * reusing recycled cells through a Holder in the view tag. Because getItem returns
 * list.get(position) from the caller's own list, the position a grid listener receives maps
 * straight back to the string shown.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;

import java.util.List;

/**
 * 车牌省份简称的网格（京、沪、浙……）。
 * 格子本身不处理点击，点击由 GridView 的 OnItemClickListener 处理，position 对应 list 的下标。
 */
public class CarLicenseAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public CarLicenseAdapter(Context context, List<String> list) {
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
		Holder holder;
		// Only new cells are inflated; reused cells keep their TextView in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_girdview_carcity, null);
			holder = new Holder();
			holder.tx = (TextView) convertView
					.findViewById(R.id.gridview_carcity_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx.setText(list.get(position));
		return convertView;
	}

	class Holder {
		TextView tx;
	}
}
