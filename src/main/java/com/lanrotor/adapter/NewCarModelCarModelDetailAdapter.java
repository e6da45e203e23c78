/*
 * Lists NewCarModelCarModelPerson model variants, each row showing a title, a price label and
 * three action texts. Rows are inflated or recycled through a Holder tag, and every bind attaches
 * fresh click listeners bound to that row's position. The first action opens RefundApplyActivity
 * on a web page built from YouchemeNewHttpTools.newcar_h5_url. The second and third pass the
 * entry's id as "model_id" to NewCarModelDetialLoanActivity and NewCarModelDetialFullActivity.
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
import com.lanrotor.activity.NewCarModelDetialFullActivity;
import com.lanrotor.activity.NewCarModelDetialLoanActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.NewCarModelCarModelPerson;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;

import java.util.List;

public class NewCarModelCarModelDetailAdapter extends BaseAdapter {

	private Context context;
	private List<NewCarModelCarModelPerson> list;

	public NewCarModelCarModelDetailAdapter(Context context, List<NewCarModelCarModelPerson> list) {
		this.context = context;
		this.list = list;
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
			// The holder is created before inflation, but it is only kept for fresh rows; recycled
			// rows read theirs back from the tag.
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_carmodel_modellist, null);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_modelitem_name);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_modelitem_price);
			holder.tx_buy1 = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_modelitem_buy1);
			holder.tx_buy2 = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_modelitem_buy2);
			holder.tx_buy3 = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_modelitem_buy3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tx_name.setText(list.get(position).getTitle());
		holder.tx_price.setText("销售价：" + list.get(position).getPrice() + "元");

		// This action ignores the row's entry, so every row opens the same page. Its URL is the
		// base newcar_h5_url with "rentInsteadBuy" appended, passed as "url" together with a fixed
		// "title" extra.
		holder.tx_buy1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(context,RefundApplyActivity.class);
					intent.putExtra("url", YouchemeNewHttpTools.newcar_h5_url+"rentInsteadBuy");
					intent.putExtra("title", "以租代购");
					context.startActivity(intent);
				}
			}
		});
		// Listeners are replaced on each bind, so a recycled row always opens the model at its
		// current position. Each tap is ignored when Utils.isFastDoubleClick returns true.
		holder.tx_buy2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("model_id", list.get(position).getId());
					intent.setClass(context, NewCarModelDetialLoanActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// Same pattern as the second action, sending the row's id to a different detail activity.
		holder.tx_buy3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("model_id", list.get(position).getId());
					intent.setClass(context, NewCarModelDetialFullActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView tx_name;
		TextView tx_price;
		TextView tx_buy1;
		TextView tx_buy2;
		TextView tx_buy3;
	}
}
