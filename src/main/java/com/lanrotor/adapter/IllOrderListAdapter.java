/*
 * Shows a list of orders, each row with address, deducted points, licence, title, fine and time,
 * plus a button whose caption comes from the status. Rows are reused through Holder kept in the
 * view tag, and every text is set again on each bind from the list entry.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.IllOrderPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class IllOrderListAdapter extends BaseAdapter {
	private List<IllOrderPerson> list;
	private Context context;
	private boolean check = false;
	private boolean chose = false;
	private Handler handler;

	public IllOrderListAdapter(Context context, List<IllOrderPerson> list,
			boolean chose, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.chose = chose;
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
					R.layout.illorder_list, null);
			holder = new Holder();
			holder.tx_addr = (TextView) convertView
					.findViewById(R.id.illorderitem_addr);
			holder.tx_fen = (TextView) convertView
					.findViewById(R.id.illorderitem_fen);
			holder.tx_license = (TextView) convertView
					.findViewById(R.id.illorderitem_license);
			holder.tx_matter = (TextView) convertView
					.findViewById(R.id.illorderitem_matter);
			holder.tx_money = (TextView) convertView
					.findViewById(R.id.illorderitem_money);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.illorderitem_time);
			holder.btn_sure = (Button) convertView
					.findViewById(R.id.illorderitem_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_addr.setText(list.get(position).getAddr());
		// Score 3 shows as "扣3分".
		holder.tx_fen.setText("扣" + list.get(position).getScore() + "分");
		holder.tx_license.setText(list.get(position).getLicense());
		holder.tx_matter.setText(list.get(position).getTitle());
		// The fine string is parsed as a double and truncated to whole yuan, so "150.80" shows as
		// "罚150元"; a non-numeric fine throws NumberFormatException out of getView.
		double fine = Double.parseDouble(list.get(position).getFine());
		int fineYuan = (int) fine;
		holder.tx_money.setText("罚" + fineYuan + "元");
		// The peccancy time is formatted by BitmapLoadUpUtil.TimeStampDate, a different helper
		// from the TimeStamp2Date used for the code list.
		holder.tx_time.setText(BitmapLoadUpUtil.TimeStampDate(list
				.get(position).getPeccancy_time()));
		// Statuses 1 to 3 set the caption; any other number sets nothing, so a recycled row keeps
		// its previous caption, and a non-numeric status throws.
		switch (Integer.valueOf(list.get(position).getStatus())) {
		case 1:
			holder.btn_sure.setText("未付款");
			break;
		case 2:
			holder.btn_sure.setText("已付款");
			break;
		case 3:
			holder.btn_sure.setText("已完成");
			break;
		}
		return convertView;
	}

	/**
	 * Caches the six text views and the status button found when a row is first inflated.
	 */
	class Holder {
		TextView tx_license, tx_matter, tx_fen, tx_money, tx_time, tx_addr;
		Button btn_sure;
	}
}
