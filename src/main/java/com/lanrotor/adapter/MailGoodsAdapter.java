/*
 * Shows product rows with an image, name, current price, struck-through old price and sell count.
 * The constructor keeps a shallow copy of the given list, so later additions or removals on the
 * caller's list don't show until a new adapter is built. Images are fetched from a fixed base URL
 * plus each item's pic path.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.MailGoodsPerson;

import java.util.ArrayList;
import java.util.List;

public class MailGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<MailGoodsPerson> list;

	public MailGoodsAdapter(Context context, List<MailGoodsPerson> list) {
		this.context = context;
		// 商品列表--
		if (list != null) {
			// The cast requires an ArrayList at runtime; any other List implementation throws
			// ClassCastException. A null list is stored as null, and getCount then throws
			// NullPointerException.
			this.list = (List<MailGoodsPerson>) ((ArrayList<MailGoodsPerson>) list)
					.clone();
			this.notifyDataSetChanged();
		} else {
			this.list = list;
		}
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mail_list_item, null);
			holder = new Holder();
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.mailnew_headimage);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.mailnew_goodsname);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.mailnew_price);
			holder.tx_oldprice = (TextView) convertView
					.findViewById(R.id.mailnew_oldprice);
			holder.tx_sellnum = (TextView) convertView
					.findViewById(R.id.mailnew_sellnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getPic() is appended to the base address as-is, with no separator added.
		YouCheMeApplication
				.initImageLoader(context)
				.displayImage(
						"http://pic.carshop.example/" + list.get(position).getPic(),
						holder.img_head,
						YouCheMeApplication.options,
						YouCheMeApplication.animateFirstListener);

		holder.tx_name.setText(list.get(position).getName());
		holder.tx_price.setText(list.get(position).getPrice() + "元");
		holder.tx_oldprice.setText(list.get(position).getOld_price() + "元");
		// The OR adds strike-through to the existing flags, so repeating it on a recycled view
		// changes nothing further.
		holder.tx_oldprice.getPaint().setFlags(
				holder.tx_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tx_sellnum.setText(list.get(position).getSell_num());
		return convertView;
	}

	/**
	 * Cached views for one row, stored as the row's tag.
	 */
	class Holder {
		ImageView img_head;
		TextView tx_name, tx_price, tx_oldprice, tx_sellnum;
	}

}
