/*
 * Shows each BaoxianCarPerson as an item_baoxian row. The first character of the car number goes
 * in one text view and the rest goes in another. The isChose flag switches between orange and gray
 * styling and between the chosen and unchosen icons. Tapping the icon never changes isChose here.
 * It only sends a message to the supplied handler, so the shown selection changes only when list
 * items are updated and the list redraws.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BaoxianCarPerson;

import java.util.List;

public class BaoxianCarListAdapter extends BaseAdapter {
	private Context context;
	private List<BaoxianCarPerson> list;
	/**
	 * Receives what=1 messages from icon taps. This class never reads or clears it otherwise.
	 */
	private Handler handler;

	public BaoxianCarListAdapter(Context context,
			List<BaoxianCarPerson> list, Handler handler) {
		this.context = context;
		this.list = list;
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
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baoxian, null);
			holder.tx_2 = (TextView) convertView
					.findViewById(R.id.baoxian_item_license);
			holder.tx_1 = (TextView) convertView
					.findViewById(R.id.baoxian_item_text);
			holder.image = (ImageView) convertView
					.findViewById(R.id.baoxian_item_ischose);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// substring(0, 1) throws StringIndexOutOfBoundsException on an empty car number, and a
		// null one throws NullPointerException. For "AB123", tx_1 shows "A" and tx_2 shows "B123".
		holder.tx_1.setText(list.get(position).getCar_number().substring(0, 1));
		holder.tx_2.setText(list.get(position).getCar_number().substring(1));
		// Both branches set every styled property, so a recycled row never carries over the
		// previous row's chosen look.
		if (list.get(position).isChose() == true) {
			holder.tx_1.setBackgroundResource(R.drawable.button_orange);
			holder.tx_2.setTextColor(context.getResources().getColor(R.color.orange));
			holder.image.setImageResource(R.drawable.order_chose);
		}else {
			holder.tx_1.setBackgroundResource(R.drawable.button_gray);
			holder.tx_2.setTextColor(context.getResources().getColor(R.color.gray_dd));
			holder.image.setImageResource(R.drawable.order_unchose);
		}
		holder.image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getData() creates an empty Bundle on first use, so the two puts land in the
				// message's own bundle. "listid" carries the position as a string, for example
				// position 3 becomes "3".
				Message message = new Message();
				message.what = 1;
				message.getData()
						.putString("id", list.get(position).getId());
				message.getData().putString("listid", position+"");
				handler.sendMessage(message);
			}
		});

		return convertView;
	}

	class Holder {
		ImageView  image;
		TextView tx_1, tx_2;
	}
}
