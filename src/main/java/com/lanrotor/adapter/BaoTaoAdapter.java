/*
 * Binds coverage detail entries to item_taodetail rows, showing the label, a coverage choice taken
 * from the premium field, and the value in the result column. Row views are reused through a
 * cached Holder.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BaoTaoDetailPerson;

import java.util.List;

public class BaoTaoAdapter extends BaseAdapter {

	private List<BaoTaoDetailPerson> list;
	private Context context;

	public BaoTaoAdapter(Context context, List<BaoTaoDetailPerson> list) {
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_taodetail, null);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.taodetail_item_name);
			holder.tx_edu = (TextView) convertView
					.findViewById(R.id.taodetail_item_edu);
			holder.tx_prive = (TextView) convertView
					.findViewById(R.id.taodetail_item_result);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getLabel());
		// Premium doubles as a flag: "1" shows 投保, "0" shows 不投保, and any other string, such as an
		// amount, is shown as is.
		if(list.get(position).getPremium().equals("1")){
			holder.tx_edu.setText("投保");
		}else if (list.get(position).getPremium().equals("0")){
			holder.tx_edu.setText("不投保");
		}else{
			holder.tx_edu.setText(list.get(position).getPremium());
		}
		// The value field fills the result column unchanged.
		holder.tx_prive.setText(list.get(position).getValue());

		return convertView;
	}

	class Holder {
		TextView tx_name;
		TextView tx_edu;
		TextView tx_prive;
	}
}
