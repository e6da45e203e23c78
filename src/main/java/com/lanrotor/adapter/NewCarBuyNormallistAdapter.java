/*
 * Lists FourBaoShopDetialImagePerson entries as model rows under one shared name passed to the
 * constructor. Each row is built or recycled through a Holder tag. It shows the shared name beside
 * the entry's sid and a price label built from getPic. When tapped, it opens
 * NewCarModelDetailActivity with the entry's id.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;
import com.lanrotor.tools.Utils;

import java.util.List;

public class NewCarBuyNormallistAdapter extends BaseAdapter {

	private Context context;
	private List<FourBaoShopDetialImagePerson> list;
	private String name ;

	public NewCarBuyNormallistAdapter(Context context, List<FourBaoShopDetialImagePerson> list, String name) {
		this.context = context;
		this.list = list;
		this.name = name;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_sericedetail_normal_list, null);
			holder = new Holder();
			holder.tx_carname = (TextView) convertView
					.findViewById(R.id.item_nercar_normal_name);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.item_nercar_normal_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The caption is the constructor's name, two tabs, then the entry's sid, so every row
		// starts with the same name.
		holder.tx_carname.setText(name + "\t\t"+ list.get(position).getSid());
		holder.tx_price.setText("销售价：" + list.get(position).getPic() + "元");

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen is started only when Utils.isFastDoubleClick returns false;
				// otherwise the tap is dropped.
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("model_id", list.get(position).getId());
					intent.setClass(context, NewCarModelDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView tx_carname;
		TextView tx_price;
	}
}
