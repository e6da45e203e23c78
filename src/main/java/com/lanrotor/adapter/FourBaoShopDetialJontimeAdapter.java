/*
 * Binds a shop's time slots to rows that show the slot time, the price, a status label and an
 * order button. The status string of each slot picks the row's look and the button's behaviour.
 * For clickable slots, a tap starts FourBaoOrderActivity with the slot's shop id, the slot id and
 * the order id given to the constructor. Rows are recycled through a Holder kept in the view's
 * tag.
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

public class FourBaoShopDetialJontimeAdapter extends BaseAdapter{
	
	private Context cotext;
	private List<FourBaoShopJobtimePerson> list;
	private ImageLoader imageLoader;
	/**
	 * Passed through unchanged as the "order_id" extra on every order click.
	 */
	private String oid;
	
	public FourBaoShopDetialJontimeAdapter(Context cotext,List<FourBaoShopJobtimePerson> list,String oid){
		this.cotext = cotext;
		this.list = list;
		this.oid = oid;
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
	class Holder{
		TextView tx_time,tx_price,tx_state;
		Button btn_order;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(cotext);
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(cotext).inflate(R.layout.item_fourbao_shop_detial_price, null);
			holder.tx_time  =(TextView) convertView.findViewById(R.id.item_fourbao_shop_detial_price_time);
			holder.tx_price =(TextView) convertView.findViewById(R.id.item_fourbao_shop_detial_price);
			holder.tx_state =(TextView) convertView.findViewById(R.id.item_fourbao_shop_detial_price_state);
			holder.btn_order=(Button) convertView.findViewById(R.id.item_fourbao_shop_detial_price_order);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tx_time.setText(list.get(position).getOntime());
		// The price is prefixed with a yuan sign, e.g. "120" shows as "￥120".
		holder.tx_price.setText("￥"+list.get(position).getPrice());
		// Status "1": the button turns gray and its listener is cleared, so a recycled row that
		// had a listener cannot still start an order.
		if("1".equals(list.get(position).getStatus())){
			holder.tx_state.setVisibility(View.GONE);
			holder.btn_order.setBackgroundResource(R.drawable.button_graye8);
			holder.btn_order.setOnClickListener(null);
			
		} else if("2".equals(list.get(position).getStatus())){
			// Status "2": the label is hidden and the button is orange and clickable.
			holder.tx_state.setVisibility(View.GONE);
			holder.btn_order.setBackgroundResource(R.drawable.button_orange);
		    // The listener reads list.get(position) when tapped, not when bound, so it sends
		    // whichever record sits at that position at click time.
		    holder.btn_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("shop_id", list.get(position).getShop_id());
					i.putExtra("jobtime_id", list.get(position).getId());
					i.putExtra("order_id", oid);
					i.setClass(cotext,FourBaoOrderActivity.class);
					cotext.startActivity(i);
				}
			});
		}else{
			// Any other status, null included, shows the status label and still gives the button
			// the same order click.
			holder.tx_state.setVisibility(View.VISIBLE);
			holder.btn_order.setBackgroundResource(R.drawable.button_orange);
             holder.btn_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("shop_id", list.get(position).getShop_id());
					i.putExtra("jobtime_id", list.get(position).getId());
					i.putExtra("order_id", oid);
					i.setClass(cotext,FourBaoOrderActivity.class);
					cotext.startActivity(i);
				}
			});
		}
		return convertView;
	}
}
