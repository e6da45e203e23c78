/*
 * Binds a list of ProvicePerson items to single-TextView rows and shows each item's content text.
 * The mode string decides whether the text is clipped to one line or wraps. Each row is built once
 * and its TextView is cached in a Holder tag, so on reuse getView only sets the text.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.ProvicePerson;

import java.util.List;

/**
 * 显示 content 文字的选择列表：
 * mode "0" 是车型列表（letter 为车型id），名称只占一行，过长用省略号；
 * mode "1" 是贷款方案列表（letter 为方案id），方案说明完整换行显示。
 * 行本身不处理点击，点击由 ListView 的 OnItemClickListener 处理。
 */
public class CarModelAdapter extends BaseAdapter {
	private Context context;
	private List<ProvicePerson> list;
	/**
	 * Compared against "1" in getView. Any other value, including null, gives the one-line
	 * car-model style.
	 */
	private String mode;

	public CarModelAdapter(Context context, List<ProvicePerson> list, String mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chosecar, null);
			holder = new Holder();
			holder.tx_name = (TextView) convertView.findViewById(R.id.city_city);
			// Line settings are applied only when a row is first inflated. That is enough because
			// mode never changes after construction, so a recycled row already has the right
			// settings.
			if ("1".equals(mode)) { // 贷款方案
				holder.tx_name.setSingleLine(false);
				holder.tx_name.setEllipsize(null);
			} else { // 车型
				holder.tx_name.setSingleLine(true);
				holder.tx_name.setEllipsize(TextUtils.TruncateAt.END);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getContent());
		return convertView;
	}

	class Holder {
		TextView tx_name;
	}
}
