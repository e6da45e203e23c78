/*
 * Shows a list of codes, each row with its number and its creation time formatted by
 * BitmapLoadUpUtil.TimeStamp2Date. Rows are inflated once and reused through a holder kept in the
 * view's tag.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.bean.QuanMaPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class GasOrderNumberAdapter extends BaseAdapter {
	private List<QuanMaPerson> list;
	private Context context;
	private ImageLoader imageLoader;

	public GasOrderNumberAdapter(Context context, List<QuanMaPerson> list) {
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QunaMaViewHolder holder = null;
		// Only a new row is inflated; a recycled row's holder is reused, and both text fields are
		// overwritten on every bind, so no value from the previous row survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gasordernumber, null);
			holder = new QunaMaViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.gasorderdetial_date);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.gasorderdetial_code);
			convertView.setTag(holder);
		} else {
			holder = (QunaMaViewHolder) convertView.getTag();
		}
		holder.tv_num.setText(list.get(position).getNumber());
		holder.tv_time.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(
				position).getCreate_time()));
		return convertView;
	}

	class QunaMaViewHolder {
		TextView tv_time, tv_num;
	}
}
