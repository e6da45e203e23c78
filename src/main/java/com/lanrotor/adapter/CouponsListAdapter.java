/*
 * Binds coupon entries to list rows showing name, value, two rule lines and a validity range. One
 * flag, passed to the constructor, colours every row either orange or gray, and the coupon data
 * does not affect that choice. Rows are reused through a Holder stored as the view's tag.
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
import com.lanrotor.bean.CouponsPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class CouponsListAdapter extends BaseAdapter{

	private List<CouponsPerson>list;
	private Context context;
	/**
	 * Applies to the whole list: true gives orange styling and false gives gray styling to every
	 * row.
	 */
	private boolean useful;
	private String type;
	
	public CouponsListAdapter(Context context,List<CouponsPerson>list
			,String type,boolean useful) {
		super();
		this.context=context;
		this.list=list;
		this.type=type;
		this.useful=useful;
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
		if(convertView==null){
			// A new row is inflated only when no recycled view is offered; its child lookups are
			// cached in the Holder through the tag.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_coupons, null);
			holder=new Holder();
			holder.tx_gui1 = (TextView) convertView.findViewById(R.id.coupons_gui1);
			holder.tx_gui2 = (TextView) convertView.findViewById(R.id.coupons_gui2);
			holder.tx_gui3 = (TextView) convertView.findViewById(R.id.coupons_gui3);
			holder.tx_title = (TextView) convertView.findViewById(R.id.coupons_title);
			holder.tx_price = (TextView) convertView.findViewById(R.id.coupons_price);
			holder.img_image = (ImageView) convertView.findViewById(R.id.coupons_image);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tx_title.setText(list.get(position).getName());
		holder.tx_price.setText("￥"+list.get(position).getValue());
		holder.tx_gui1.setText(list.get(position).getFirst_rule());
		holder.tx_gui2.setText(list.get(position).getSecond_rule());
		// Both the start and end timestamps go through the same conversion helper and are joined
		// by a separator into one range line.
		holder.tx_gui3.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(position).getStart_time())
				+"至"+BitmapLoadUpUtil.TimeStamp2Date(list.get(position).getEnd_time()));
		// The image and the price colour are set in both branches, so a recycled row never keeps a
		// colour from the other state.
		if(useful){
			holder.img_image.setImageResource(R.color.orange);
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.orange));
		}else{
			holder.img_image.setImageResource(R.color.gray);
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}
	
	class Holder{
		TextView tx_gui1;
		TextView tx_gui2;
		TextView tx_gui3;
		TextView tx_title;
		TextView tx_price;
		ImageView img_image;
	}

}
