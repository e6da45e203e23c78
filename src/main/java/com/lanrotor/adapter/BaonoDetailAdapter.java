/*
 * Binds a list of BaonoDetailPerson entries to two-column rows of name and price, reusing recycled
 * rows through a Holder kept in each view's tag. The adapter holds the caller's list directly, so
 * changes to it show after notifyDataSetChanged.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BaonoDetailPerson;

import java.util.List;

/**
 * 名称和价格两列的列表(item_baonodetail)
 */
public class BaonoDetailAdapter extends BaseAdapter {

	private Context context;
	private List<BaonoDetailPerson> list;

	public BaonoDetailAdapter(Context context, List<BaonoDetailPerson> list) {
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
		// Only new rows are inflated and looked up; recycled rows get their TextViews back from
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baonodetail, null);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.taonodetail_name);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.taonodetail_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getName());
		// 价格前加￥，和BaoRiskAdapter一样
		holder.tx_price.setText("￥" + list.get(position).getPrice());
		return convertView;
	}

	class Holder {
		TextView tx_name;
		TextView tx_price;
	}
}
