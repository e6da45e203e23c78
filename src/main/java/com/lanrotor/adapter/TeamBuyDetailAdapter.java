/*
 * Feeds a ListView with one row per TeamBuyPerson in the list given to the constructor. Each row
 * is inflated from item_teambuy_list and gets name, time, price and intro text. getView keeps the
 * row's child views in a Holder stored as the view tag, so a recycled row skips the findViewById
 * lookups.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.TeamBuyPerson;

import java.util.List;

public class TeamBuyDetailAdapter extends BaseAdapter {
	private Context context;
	private String shopname;
	class Holder {
		TextView tx_name,tx_intro,tx_time,tx_price;
		LinearLayout lin;
		LinearLayout shop;
	}
	/**
	 * Backing data, kept by reference. getCount and getView read it directly, so changes the
	 * caller makes appear only after the adapter is told to refresh.
	 */
	private List<TeamBuyPerson> list;

	public TeamBuyDetailAdapter(Context context, List<TeamBuyPerson> list) {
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
		// The position serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hd = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// Holder attached. Otherwise the Holder saved at the earlier inflation is read back from
		// the tag.
		if (convertView == null) {
			hd = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teambuy_list, null);
			hd.tx_intro = (TextView) convertView.findViewById(R.id.teambuy_item_intro);
			hd.tx_name = (TextView) convertView.findViewById(R.id.teambuy_item_name);
			hd.tx_price = (TextView) convertView.findViewById(R.id.teambuy_item_price);
			hd.tx_time = (TextView) convertView.findViewById(R.id.teambuy_item_time);
			hd.lin = (LinearLayout) convertView.findViewById(R.id.teambuy_item_detail);
			hd.shop = (LinearLayout) convertView.findViewById(R.id.teambuy_item_shoplin);
			convertView.setTag(hd);
		} else {
			hd = (Holder) convertView.getTag();
		}
		hd.tx_name.setText(list.get(position).getName());
		// Joins the use count and service time around a fixed separator; for example, use_times 3
		// and service_time 60 give "3次/约60".
		hd.tx_time.setText(list.get(position).getUse_times() + "次/约" + list.get(position).getService_time());
		hd.tx_price.setText("￥" + list.get(position).getPrice());
		hd.tx_intro.setText(list.get(position).getIntro());
		
		hd.lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}
}
