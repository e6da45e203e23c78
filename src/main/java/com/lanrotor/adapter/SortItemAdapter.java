/*
 * Turns a list of SortListPerson options into single-text rows using the shared single-text
 * layout. Unlike the other adapters here, getCount treats a null list as empty, so the adapter can
 * be created before any data arrives. getItem and getView are only called for positions below that
 * count.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.SortListPerson;

import java.util.List;

/**
 * 商户列表下拉面板（区域、分类、排序）的选项，每行一段文字；点击由 MailListActivity 处理。
 */
public class SortItemAdapter extends BaseAdapter {

	private Context context;
	private List<SortListPerson> list;

	public SortItemAdapter(Context context, List<SortListPerson> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The null check lets the adapter be attached before the options load. With a null list
		// the view shows no rows.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_single_text, null);
			holder.tx_text = (TextView) convertView
					.findViewById(R.id.text_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_text.setText(list.get(position).getText());
		return convertView;
	}

	class Holder {
		TextView tx_text;
	}
}
