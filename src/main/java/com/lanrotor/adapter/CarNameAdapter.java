/*
 * Shows CarNamePerson entries as item_chosecarname rows with a name, a "market price" line and a
 * choice icon. Every row except the first shows a divider line. isIschose switches both text
 * colours to orange and the icon to the chosen image, or back to black and the unchosen image. The
 * adapter does no click handling. The handler is only stored, and the chosen state changes only
 * through the list items.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.CarNamePerson;

import java.util.List;

public class CarNameAdapter extends BaseAdapter {
	private Context context;
	private List<CarNamePerson> list;
	private Handler handler;

	public CarNameAdapter(Context context, List<CarNamePerson> list, Handler handler) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chosecarname, null);
			holder.textView = (TextView) convertView.findViewById(R.id.carname_text);
			holder.tx_price = (TextView) convertView.findViewById(R.id.carname_price);
			holder.image = (ImageView)convertView.findViewById(R.id.carname_image);
			holder.lin_line = (LinearLayout) convertView.findViewById(R.id.carname_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled view that was row 0 would
		// otherwise keep its divider hidden when it is reused for another row.
		if (position == 0) {
			holder.lin_line.setVisibility(View.GONE);
		}else {
			holder.lin_line.setVisibility(View.VISIBLE);
		}
		// Colours and the icon are reset in both branches, so reused rows never keep the previous
		// row's chosen styling.
		if (list.get(position).isIschose()) {
			holder.image.setImageResource(R.drawable.baoxian_chose_yes);
			holder.textView.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.orange));
		}else {
			holder.image.setImageResource(R.drawable.baotao_chose_no);
			holder.textView.setTextColor(context.getResources().getColor(R.color.black));
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.textView.setText(list.get(position).getName());
		// The price is joined as text, so a null price shows as "null" after the prefix.
		holder.tx_price.setText("市场价 :" + list.get(position).getPrice());
		return convertView;
	}

	/**
	 * Caches the four child views per inflated row. The Holder is stored as the view tag and read
	 * back when the row is recycled.
	 */
	class Holder {
		TextView textView,tx_price;
		ImageView image;
		LinearLayout lin_line;
	}
}
