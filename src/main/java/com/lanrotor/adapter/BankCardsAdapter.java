/*
 * Binds bank card entries to item_bankcards rows, showing the holder name, the tail of the card
 * code and the tail of the card type. Row views are reused through a cached Holder.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BankCardsPerson;

import java.util.List;

public class BankCardsAdapter extends BaseAdapter {

	private List<BankCardsPerson> list;
	private Context context;

	public BankCardsAdapter(Context context, List<BankCardsPerson> list) {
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
		// A new row is inflated only when none is handed back for reuse; otherwise the cached
		// Holder is read from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bankcards, null);
			holder = new Holder();

			holder.tx_num = (TextView) convertView
					.findViewById(R.id.bank_item_number);
			holder.tx_type = (TextView) convertView
					.findViewById(R.id.bank_item_type);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.bank_item_name);
			holder.img_type = (ImageView) convertView
					.findViewById(R.id.bank_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getUsername());
		// Only the last four characters of the code are shown; for example, "6222020001234" shows
		// "1234".
		holder.tx_num.setText(list.get(position).getCode()
				.substring(list.get(position).getCode().length() - 4));
		// Only the last three characters of the card type are shown; for example, a
		// seven-character type shows its characters 5 to 7.
		holder.tx_type.setText(list.get(position).getCard_type()
				.substring(list.get(position).getCard_type().length() - 3));

		return convertView;
	}

	class Holder {
		ImageView img_type;
		TextView tx_num;
		TextView tx_name;
		TextView tx_type;
	}
}
