/*
 * Binds a list of address entries to item_addr rows. Each row shows the contact, phone, joined
 * address and a default marker, and inflated rows are reused through a Holder kept as the view
 * tag.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.AddrItemPerson;

import java.util.List;

public class AddrListAdapter extends BaseAdapter {

	private List<AddrItemPerson> list;
	private Context context;

	public AddrListAdapter(Context context, List<AddrItemPerson> list) {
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
		Holder holder = null;
		// A null convertView means no row is free for reuse, so one is inflated and its child
		// lookups are cached once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addr, null);
			holder = new Holder();
			holder.tx_name = (TextView) convertView.findViewById(R.id.addr_name);
			holder.tx_phone = (TextView) convertView
					.findViewById(R.id.addr_phone);
			holder.tx_detail = (TextView) convertView
					.findViewById(R.id.addr_addr);
			holder.tx_defult = (TextView) convertView
					.findViewById(R.id.addr_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getContact_user());
		holder.tx_phone.setText(list.get(position).getMobile());
		// The parts are joined with no separator; for example, province "A", city "B", area "C"
		// and street "D" show as "ABCD".
		holder.tx_detail.setText(list.get(position).getProviceData()
				+ list.get(position).getCityData()
				+ list.get(position).getAreaData()
				+ list.get(position).getStreet());
		// Only is_default "1" shows the marker. The else branch matters because a recycled row may
		// still be showing it.
		if (list.get(position).getIs_default().equals("1")) {
			holder.tx_defult.setVisibility(View.VISIBLE);
		} else {
			holder.tx_defult.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tx_name;
		TextView tx_phone;
		TextView tx_detail;
		TextView tx_defult;
	}
}
