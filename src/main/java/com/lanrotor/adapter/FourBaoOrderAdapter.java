/*
 * Lists maintenance-order items as read-only rows with a name and a tip line, reusing the
 * maintenance-case row layout. On first inflate it caches both TextViews in a Holder and hides the
 * layout's choose control. Recycled rows keep that hidden state, so getView only rebinds the two
 * texts.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoCasePerson;

import java.util.List;

/**
 * 保养订单的项目列表：每行显示项目名称和说明，只读（不显示选择按钮）。
 */
public class FourBaoOrderAdapter extends BaseAdapter {
	class Holder {
		TextView tx_name, tx_tip;
	}

	private List<FourBaoCasePerson> list;
	private Context context;

	public FourBaoOrderAdapter(Context context, List<FourBaoCasePerson> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_case, null);
			holder = new Holder();
			holder.tx_name = (TextView) convertView.findViewById(R.id.fourbao_case_item_name);
			holder.tx_tip = (TextView) convertView.findViewById(R.id.fourbao_case_item_tips);
			// 订单页不可更换
			convertView.findViewById(R.id.fourbao_case_item_chose).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// Both texts are shown exactly as stored. tips may hold a price or a chosen name,
		// depending on how the items were built.
		holder.tx_name.setText(list.get(position).getName());
		holder.tx_tip.setText(list.get(position).getTips());
		return convertView;
	}

}
