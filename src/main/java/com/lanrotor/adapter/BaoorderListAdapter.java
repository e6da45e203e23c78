/*
 * Shows a list of BaoOrderPerson orders as item_baoorder rows, reusing recycled rows through a
 * Holder stored as the view tag. getView fills in the name, car number, total with a yuan sign,
 * creation time and logo, then turns the status string into a label and decides whether to show
 * the pay icon. Tapping the status label opens BaoXianPayActivity only when the status is "1".
 * Tapping the row container always opens BaoOrderItemActivity. Both pass the order id under the
 * extra "id". getCount reads the stored list on each call, so changes to that list show once the
 * view redraws.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.BaoOrderItemActivity;
import com.lanrotor.activity.BaoXianPayActivity;
import com.lanrotor.bean.BaoOrderPerson;

import java.util.List;

/**
 * 保险订单的详情
 */
public class BaoorderListAdapter extends BaseAdapter {
	private Context context;
	private List<BaoOrderPerson> list;
	/**
	 * Reassigned from YouCheMeApplication.initImageLoader on every getView call and read only
	 * inside getView.
	 */
	private ImageLoader imageLoader;
	public BaoorderListAdapter(Context context, List<BaoOrderPerson> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		final Holder holder;
		// A null convertView means there is no recycled row to reuse. The row is inflated once,
		// and its child lookups are cached in a Holder tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baoorder, null);
			holder.tx_uname = (TextView) convertView
					.findViewById(R.id.baoorder_item_uname);
			holder.tx_carnum = (TextView) convertView
					.findViewById(R.id.baoorder_item_carnum);
			holder.tx_total = (TextView) convertView
					.findViewById(R.id.baoorder_item_total);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.baoorder_item_time);
			holder.tx_status = (TextView) convertView
					.findViewById(R.id.baoorder_item_status);
			holder.iv_logo = (ImageView) convertView
					.findViewById(R.id.baoorder_item_logo);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.baoorder_item_lin);
			holder.iv_pay = (ImageView) convertView.findViewById(R.id.baoorder_item_pay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The logo is set on every bind because a recycled row may still show the image of the row
		// that last used it.
		imageLoader.displayImage(list.get(position).getLogo_url(),
				holder.iv_logo, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tx_uname.setText(list.get(position).getName());
		holder.tx_carnum.setText(list.get(position).getCar_number());
		holder.tx_total.setText("￥"+list.get(position).getTotal());
		holder.tx_time.setText(list.get(position).getCreate_time());
		// getStatus() must not be null, or equals throws a NullPointerException. A status outside
		// "1" to "7", such as "8", sets nothing, so the label and pay icon keep whatever the
		// recycled row last showed. Only "1" makes the pay icon visible.
		if (list.get(position).getStatus().equals("1")) {
			holder.tx_status.setText("立即支付");
			holder.iv_pay.setVisibility(View.VISIBLE);
		}else if(list.get(position).getStatus().equals("2")){
			holder.tx_status.setText("核保失败");
			holder.iv_pay.setVisibility(View.GONE);
		}else if(list.get(position).getStatus().equals("3")){
			holder.tx_status.setText("已过期");
			holder.iv_pay.setVisibility(View.GONE);
		}else if(list.get(position).getStatus().equals("4")){
			holder.tx_status.setText("人工核保中");
			holder.iv_pay.setVisibility(View.GONE);
		}else if(list.get(position).getStatus().equals("5")){
			holder.tx_status.setText("已完成");
			holder.iv_pay.setVisibility(View.GONE);
		}else if(list.get(position).getStatus().equals("6")){
			holder.tx_status.setText("已支付");
			holder.iv_pay.setVisibility(View.GONE);
		}else if(list.get(position).getStatus().equals("7")){
			holder.tx_status.setText("暂不支持线上支付");
			holder.iv_pay.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind. It captures the final position and holder, so
		// a click reads the list entry at that index when it happens.
		holder.tx_status.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 只有1待付款的是按钮
				if (list.get(position).getStatus().equals("1")) {
					// For status "1" the label gets the button background before the pay screen
					// starts. Every other status resets it to white on click.
					holder.tx_status.setBackgroundResource(R.drawable.button_bg_back);
					Intent intent = new Intent(context,BaoXianPayActivity.class);
					intent.putExtra("id", list.get(position).getOrder_id());
					context.startActivity(intent);
				}else{
					holder.tx_status.setBackgroundResource(R.color.white);
				}
			}
		});
		// The whole row container opens the detail screen with the same "id" extra, whatever the
		// status.
		holder.ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BaoOrderItemActivity.class);
				intent.putExtra("id", list.get(position).getOrder_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views. One Holder is created per inflated row and is reused while
	 * that row is recycled.
	 */
	class Holder {
		TextView tx_uname, tx_carnum, tx_total, tx_time, tx_status;
		ImageView iv_logo,iv_pay;
		LinearLayout ll;
	}

}
