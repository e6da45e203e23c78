/*
 * Shows car series names as tappable rows and reports each tap to the owning screen through the
 * Handler. getView reuses recycled rows via the Holder tag, binds the name, and then attaches a
 * fresh click listener. When clicked, that listener reads the item at its position, so the handler
 * receives the id and name of the row that was tapped.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.ProvicePerson;

import java.util.List;

/**
 * 车系列表。每项的 letter 是车系id，content 是车系名称。
 * 点击一行发送 what = 2 的消息，Bundle 里带 "id"（车系id）和 "name"（车系名称）。
 */
public class CarSeriesListAdapter extends BaseAdapter {
	private Context context;
	private List<ProvicePerson> list;
	/**
	 * Receives every selection message. It must be non-null, because onClick calls it directly.
	 */
	private Handler handler;

	public CarSeriesListAdapter(Context context, List<ProvicePerson> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chosecar, null);
			holder = new Holder();
			holder.tx_name = (TextView) convertView.findViewById(R.id.city_city);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getContent());
		// The listener is replaced on every bind because the view may be recycled for another
		// position. If it were set only at inflate time, it would report the first position the
		// row showed.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选中车系
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The list is read at click time. If the list changes between binding and tapping,
				// the message carries whatever item now sits at that index.
				bundle.putString("id", list.get(position).getLetter());
				bundle.putString("name", list.get(position).getContent());
				message.setData(bundle);
				message.what = 2;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tx_name;
	}
}
