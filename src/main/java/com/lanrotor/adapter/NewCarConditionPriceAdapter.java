/*
 * Supplies price-scale labels, one plain string per cell, from the list given at construction.
 * getView reuses recycled cells through the Holder tag and sets each string unchanged. Any
 * formatting, such as units, must already be in the list.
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
 * 条件选车的价格刻度：一格一个价格，排在滑块下面，不响应点击。
 */
public class NewCarConditionPriceAdapter extends BaseAdapter {
	class Holder {
		TextView tx_price;
	}

	private List<String> list;
	private Context context;

	public NewCarConditionPriceAdapter(Context context, List<String> list) {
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
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters on the XML root are not applied.
			// The cell size comes from the containing view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newcar_condition_prive, null);
			holder = new Holder();
			holder.tx_price = (TextView) convertView.findViewById(R.id.item_newcar_condition_prive);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		holder.tx_price.setText(list.get(position));
		return convertView;
	}

}
