/*
 * Lists a shop's bookable time slots as rows that show time, price, a status label and an order
 * button. getView reuses row views through a Holder stored as the view's tag, then binds the slot
 * at the given position. Status "1" greys the button and removes its click action. Every other
 * status makes the button orange and has it open FourBaoOrderActivity with the slot's shop id, the
 * slot id and the order id given to the constructor. The status label is shown only for statuses
 * other than "1" and "2".
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoOrderActivity;
import com.lanrotor.bean.FourBaoShopJobtimePerson;

import java.util.List;

public class FourBaoShopsJontimeAdapter extends BaseAdapter {
	private Context cotext;
	private List<FourBaoShopJobtimePerson> list;
	private ImageLoader imageLoader;
	/**
	 * Order id passed to the constructor; every row sends this same value as the "order_id" extra.
	 */
	private String oid;

	public FourBaoShopsJontimeAdapter(Context cotext,
			List<FourBaoShopJobtimePerson> list, String oid) {
		this.cotext = cotext;
		// The caller's list is stored, not copied, so the caller's changes appear after
		// notifyDataSetChanged.
		this.list = list;
		this.oid=oid;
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
		// The position doubles as the id, so an id no longer matches the same slot once the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		imageLoader = YouCheMeApplication.initImageLoader(cotext);
		// A row is inflated only when there is no recycled view; the Holder keeps its four views
		// so findViewById runs once per row view rather than on every bind.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(cotext).inflate(
					R.layout.item_fourbao_shop_price, null);
			holder.tx_time=(TextView)convertView.findViewById(R.id.item_fourbao_shop_price_time);
			holder.tx_price=(TextView)convertView.findViewById(R.id.item_fourbao_shop_price_price);
			holder.tx_state=(TextView)convertView.findViewById(R.id.item_fourbao_shop_price_state);
			holder.btn_order=(Button)convertView.findViewById(R.id.item_fourbao_shop_price_order);
			convertView.setTag(holder);
		}
		else {
			holder=(Holder) convertView.getTag();
		}
		holder.tx_time.setText(list.get(position).getOntime());
		holder.tx_price.setText("\uffe5"+list.get(position).getPrice());
		// Each branch sets visibility, background and listener because a recycled row keeps the
		// previous slot's settings; for example, status "1" must clear the listener, or a row
		// reused from a "2" slot would stay clickable.
		if ("1".equals(list.get(position).getStatus())) {
			holder.tx_state.setVisibility(View.GONE);
			holder.btn_order.setBackgroundResource(R.drawable.button_graye8);
			holder.btn_order.setOnClickListener(null);
		} else if("2".equals(list.get(position).getStatus())) {
			holder.tx_state.setVisibility(View.GONE);
			holder.btn_order.setBackgroundResource(R.drawable.button_orange);
			// The listener reads list.get(position) when clicked, not when bound, so it uses
			// whatever element is at that index at click time.
			holder.btn_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
                    intent.putExtra("shop_id", list.get(position).getShop_id());
                    intent.putExtra("jobtime_id", list.get(position).getId());
                    intent.putExtra("order_id", oid);
					intent.setClass(cotext, FourBaoOrderActivity.class);
					cotext.startActivity(intent);
				}
			});
		}
		else {
			// Every status other than "1" or "2" reaches this branch, including a null status,
			// because the checks call equals on the literal.
			holder.tx_state.setVisibility(View.VISIBLE);
			holder.btn_order.setBackgroundResource(R.drawable.button_orange);
			holder.btn_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
                    intent.putExtra("shop_id", list.get(position).getShop_id());
                    intent.putExtra("jobtime_id", list.get(position).getId());
                    intent.putExtra("order_id", oid);
					intent.setClass(cotext, FourBaoOrderActivity.class);
					cotext.startActivity(intent);
				}
			});
			holder.btn_order.setBackgroundResource(R.drawable.button_orange);
		}
		return convertView;
	}
	class Holder {
		TextView tx_time;
		TextView tx_price;
		TextView tx_state;// status label
		Button btn_order;
	}

}
