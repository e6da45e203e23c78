/*
 * Renders a user's orders as rows showing a picture, name, quantity, total price and status label.
 * Each row also has an action button and a selection checkbox whose look depends on the order's
 * numeric status string. The chose flag switches rows between a management mode, which shows the
 * checkbox area, and a normal mode, which shows the action button area. Button taps start payment,
 * refund, comment or refund-detail screens chosen by the same status value. Checkbox taps are not
 * applied here; they are posted to the caller's Handler, and tapping the row body opens the order
 * detail screen.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.CommentActivity;
import com.lanrotor.activity.OrderDetailActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.OrderListPerson;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private List<OrderListPerson> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * chose selects management mode for every row and is fixed at construction.
	 */
	private boolean chose, check = false;
	/**
	 * Receives the checkbox messages built below; the adapter only posts to it.
	 */
	private Handler handler;

	class Holder {
		TextView tx_title, tx_price, tx_num, tx_status;
		ImageView img_header, img_chose;
		Button btn_sure;
		LinearLayout lin;
		RelativeLayout re_chose, re_sure;
	}

	public OrderListAdapter(Context context, List<OrderListPerson> list,
			boolean chose, Handler handler) {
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
	public View getView(final int position, View view, ViewGroup arg2) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_myorder,
					null);
			holder = new Holder();
			holder.img_header = (ImageView) view
					.findViewById(R.id.myorder_image);
			holder.img_chose = (ImageView) view.findViewById(R.id.myorder_chose);
			holder.tx_num = (TextView) view.findViewById(R.id.myorder_num);
			holder.tx_price = (TextView) view.findViewById(R.id.myorder_money);
			holder.tx_status = (TextView) view.findViewById(R.id.myorder_status);
			holder.tx_title = (TextView) view.findViewById(R.id.myorder_title);
			holder.btn_sure = (Button) view.findViewById(R.id.myorder_evaluation);
			holder.re_chose = (RelativeLayout) view.findViewById(R.id.myorder_chose_re);
			holder.re_sure = (RelativeLayout) view.findViewById(R.id.myorder_evaluation_re);
			holder.lin = (LinearLayout) view.findViewById(R.id.myorder_lin);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Both branches set both areas' visibility, so a recycled row never keeps the other mode's
		// layout.
		if (chose) {//管理状态
			holder.re_chose.setVisibility(View.VISIBLE);
			holder.re_sure.setVisibility(View.GONE);
			// Orders with status 2 or 5 never show the checkbox, in either mode, so they cannot be
			// posted to the handler from a row.
			if (list.get(position).getStatus().equals("2")||list.get(position).getStatus().equals("5")) {
				holder.img_chose.setVisibility(View.GONE);
			}else{
				holder.img_chose.setVisibility(View.VISIBLE);
			}
		} else {
			holder.re_chose.setVisibility(View.GONE);
			holder.re_sure.setVisibility(View.VISIBLE);
			if (list.get(position).getStatus().equals("2")||list.get(position).getStatus().equals("5")) {
				holder.img_chose.setVisibility(View.GONE);
			}else{
				holder.img_chose.setVisibility(View.VISIBLE);
			}
		}
		// The checkmark mirrors the item's check flag on every bind.
		if (list.get(position).isCheck()) {//选中状态
			holder.img_chose.setImageResource(R.drawable.order_chose);
		}else{
			holder.img_chose.setImageResource(R.drawable.order_unchose);
		}
		// The stored picture value is a relative path, joined to a fixed image host prefix.
		imageLoader.displayImage(
				"http://pic.carapp.example/" + list.get(position).getPic(),
				holder.img_header, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tx_num.setText(list.get(position).getNum() + "份");
		holder.tx_price.setText("￥" + list.get(position).getTotal_price());
		// The status must parse as an integer. Statuses 1 to 6 set the label, its colour and the
		// button, and any other value leaves those views as the recycled row last set them.
		switch (Integer.valueOf(list.get(position).getStatus())) {
		case 1:// 未付款
			holder.tx_status.setText("未付款");
			holder.btn_sure.setVisibility(View.VISIBLE);
			holder.btn_sure.setText("付款");
			holder.tx_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 2:// 未消费
			holder.tx_status.setText("未消费");
			holder.btn_sure.setVisibility(View.VISIBLE);
			holder.btn_sure.setText("退款");
			// Only status 2 gets an orange label; every other listed status uses black.
			holder.tx_status.setTextColor(context.getResources().getColor(
                    R.color.orange));
			break;
		case 3:// 已消费
			holder.tx_status.setText("已消费");
			holder.btn_sure.setVisibility(View.VISIBLE);
			holder.btn_sure.setText("去评价");
			holder.tx_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 4:// 已评价
			holder.tx_status.setText("已评价");
			// Status 4 hides the button, which is why the click switch below has no case for it.
			holder.btn_sure.setVisibility(View.GONE);
			holder.tx_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 5:// 申请退款
			holder.tx_status.setText("申请退款");
			holder.btn_sure.setVisibility(View.VISIBLE);
			holder.btn_sure.setText("退款中");
			holder.tx_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 6:// 已退款
			holder.tx_status.setText("已退款");
			holder.btn_sure.setVisibility(View.GONE);
			holder.tx_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		}

		holder.tx_title.setText(list.get(position).getName());
		
		// A new listener is set on each bind, so a recycled button always acts on its current row.
		holder.btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The status is re-read at tap time, so the action follows the item's current
				// status rather than the one shown when the row was bound.
				switch (Integer.valueOf(list.get(position).getStatus())) {
				case 1:// 未付款
					Intent i = new Intent(context, PayActivity.class);
					i.putExtra("id", list.get(position).getId());
					// Type "1" is passed to the payment screen together with the order id.
					i.putExtra("type", "1");
					context.startActivity(i);
					break;
				case 2:// 未消费
					// The refund page URL carries the application's UID value and the order id as
					// query values.
					Intent i2 = new Intent(context, RefundApplyActivity.class);
					i2.putExtra("url", "http://www.carapp.example/apphtml/refundPhone?uid="
							+ YouCheMeApplication.UID
							+ "&oid="
							+ list.get(position).getId());
					i2.putExtra("title", "申请退款");
					context.startActivity(i2);
					break;
				case 3:// 已消费
					Intent i3 = new Intent(context, CommentActivity.class);
					i3.putExtra("oid", list.get(position).getId());
					i3.putExtra("gid", list.get(position).getGid());
					i3.putExtra("sid", list.get(position).getSid());
					context.startActivity(i3);
					break;
				case 5:
					Intent i5 = new Intent(context, RefundApplyActivity.class);
					// Status 5 opens a different refund page with the same uid and oid query
					// values and the same title.
					i5.putExtra("url", "http://www.carapp.example/apphtml/refundSuccessPhone?uid="
							+ YouCheMeApplication.UID
							+ "&oid="
							+ list.get(position).getId());
					i5.putExtra("title", "申请退款");
					context.startActivity(i5);
					break;
				case 6:
					Intent i6 = new Intent(context, RefundApplyActivity.class);
					i6.putExtra("url", "");
					i6.putExtra("title", "退款详情");
					context.startActivity(i6);
					break;
				}
			}
		});
		// Messages carry what 1 for a checked order and what 2 for an unchecked one, along with
		// the order id and, under "listid", the position as a decimal string. The adapter never
		// flips isCheck itself, so the checkmark changes only after the item is updated and the
		// row is bound again.
		holder.img_chose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (list.get(position).isCheck()) {
					Message m = new Message();
					m.what = 1;
					m.getData().putString("id",list.get(position).getId());
					m.getData().putString("listid",position+"");
					handler.sendMessage(m);
				}else{
					Message m = new Message();
					m.what = 2;
					m.getData().putString("id",list.get(position).getId());
					m.getData().putString("listid",position+"");
					handler.sendMessage(m);
				}
			}
		});
		// lin covers the row body; tapping it opens the detail screen with the order id, whatever
		// the status or mode.
		holder.lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, OrderDetailActivity.class);
				i.putExtra("id", list.get(position).getId());
				context.startActivity(i);
			}
		});
		return view;
	}
}
