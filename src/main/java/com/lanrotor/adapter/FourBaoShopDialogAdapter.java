/*
 * Feeds a popup choice list in which each row shows the name of a FourBaoShopAreaPerson. The ids
 * stay in the list and are read back through getItem or the position by whoever handles the click.
 * Recycled rows are reused through the Holder tag, so only the text is rebound.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoShopAreaPerson;

import java.util.List;

/**
 * 弹出选择列表(item_dialog_fourbao_shop)，每行只显示选项名称。
 * 4S店的城区/排序/时段筛选和车险核保的查询方式都用它，点击由页面的ListView处理。
 */
public class FourBaoShopDialogAdapter extends BaseAdapter {

	private Context context;
	private List<FourBaoShopAreaPerson> list;

	public FourBaoShopDialogAdapter(Context context,
			List<FourBaoShopAreaPerson> list) {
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
		// The position doubles as the item id, so the id follows the row's place in the list and
		// not the option itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dialog_fourbao_shop, null);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.dialog_fourbao_shop_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getName());
		return convertView;
	}

	class Holder {
		TextView tx_name;
	}
}
