/*
 * Binds the risk items of an insurance order to item_baoorderdetial_risk rows, showing the
 * summary, the premium with a currency sign, and a value summary when it says more than a plain
 * opt-in. Rows are reused through a cached RiskHolder.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BaoRiskPerson;

import java.util.List;

public class BaoRiskAdapter extends BaseAdapter {

	private Context context;
	private List<BaoRiskPerson> list;

	public BaoRiskAdapter(Context context, List<BaoRiskPerson> list) {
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

		RiskHolder holder = null;
		if (convertView == null) {
			holder = new RiskHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baoorderdetial_risk, null);
			holder.tv_text = (TextView) convertView
					.findViewById(R.id.baoorder_detial_text);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.baoorder_detial_price);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.baoorder_detial_num);
			convertView.setTag(holder);
		} else {
			holder = (RiskHolder) convertView.getTag();
		}
		holder.tv_text.setText(list.get(position).getSummary());
		// The premium string is shown with the yuan sign in front; for example, "120" shows as
		// "￥120".
		holder.tv_price.setText("￥" + list.get(position).getPremium());
		
		// The literals come first in these equals calls. An empty summary or the literal 投保 hides
		// the count view; any other text is shown, and VISIBLE is set again because a recycled row
		// may have it hidden.
		if("".equals(list.get(position).getValueSummary()) || "投保".equals(list.get(position).getValueSummary())){
			holder.tv_num.setVisibility(View.GONE);
		}else{
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.tv_num.setText(list.get(position).getValueSummary());
		}
		
		
		return convertView;
	}

	class RiskHolder {
		TextView tv_text;
		TextView tv_price;
		TextView tv_num;
	}
}
