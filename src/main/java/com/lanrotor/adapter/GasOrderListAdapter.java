/*
 * Binds a list of gas orders to rows that show the goods picture, name, quantity, price and a
 * status label, and turns each row's controls into navigation. The numeric status string decides
 * the row's look when bound: label text, colour, caption, and whether the action button and the
 * check strip are visible. At click time it also decides which screen the action button opens:
 * payment, a refund page built from encrypted ids, or the comment screen. The check strip and the
 * row body open the code screen and the order detail, both passing the order id as "oid".
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.GasCommentActivity;
import com.lanrotor.activity.GasOrderDetialActivity;
import com.lanrotor.activity.GasQuanMaActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.GasOrderListPerson;
import com.lanrotor.tools.DESedeCoder;

import java.net.URLEncoder;
import java.util.List;

public class GasOrderListAdapter extends BaseAdapter {
	private List<GasOrderListPerson> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Shared by the check-strip and row-body listeners, each of which overwrites it with a fresh
	 * Intent before starting its activity.
	 */
	private Intent intent;

	/**
	 * Keeps the caller's list rather than a copy, and reads it on every count, bind and click, so
	 * changes to it show on the next bind or click.
	 */
	public GasOrderListAdapter(Context context, List<GasOrderListPerson> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		MyViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// stored in its tag, which is why every view below is set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gasorder, null);
			holder = new MyViewHolder();
			holder.iv_gasorder = (ImageView) convertView
					.findViewById(R.id.gasorder_image);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.gasorder_title);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.gasorder_num);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.gasorder_money);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.gasorder_status);
			holder.ll_check = (LinearLayout) convertView
					.findViewById(R.id.gasorder_check);
			holder.ll_gasorder = (LinearLayout) convertView
					.findViewById(R.id.gasorder_lin);
			holder.btn_evaluation = (Button) convertView
					.findViewById(R.id.gasorder_evaluation);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// The goods picture path is appended to the fixed image host and loaded with the
		// application's shared display options and first-display listener.
		imageLoader.displayImage("http://pic.autoservice.example/"
						+ list.get(position).getGoodsData().getPic(),
				holder.iv_gasorder, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tv_title.setText(list.get(position).getGoodsData().getName());
		// Quantity 2 shows as "2份" and price 12.5 as "￥12.5"; both bean values are concatenated
		// unchanged.
		holder.tv_num.setText(list.get(position).getNum() + "份");
		holder.tv_money.setText("￥" + list.get(position).getPrice());
		// A non-numeric status throws NumberFormatException out of getView, and a number outside 1
		// to 6 matches no case, so the label, colour, caption and visibilities keep what the
		// recycled row last had.
		switch (Integer.valueOf(list.get(position).getStatus())) {
		case 1:
			holder.tv_status.setText("未付款");
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			holder.ll_check.setVisibility(View.GONE);
			holder.btn_evaluation.setText("付款");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 2:
			holder.tv_status.setText("未消费");
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			holder.ll_check.setVisibility(View.VISIBLE);
			holder.btn_evaluation.setText("退款");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.orange));
			break;
		case 3:
			holder.tv_status.setText("已消费");
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			holder.ll_check.setVisibility(View.VISIBLE);
			holder.btn_evaluation.setText("去评价");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		// Reviewed orders hide the action button, which is why the click switch below has no case
		// 4.
		case 4:
			holder.tv_status.setText("已评价");
			holder.btn_evaluation.setVisibility(View.GONE);
			holder.ll_check.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 5:
			holder.tv_status.setText("申请退款");
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			holder.ll_check.setVisibility(View.GONE);
			holder.btn_evaluation.setText("退款中");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;
		case 6:
			holder.tv_status.setText("已退款");
			holder.btn_evaluation.setVisibility(View.GONE);
			holder.ll_check.setVisibility(View.GONE);
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.black));
			break;

		}
		// A new listener replaces the one a recycled row carried, so clicks act on this position;
		// the status is read again at click time, so the branch follows the entry's current
		// status.
		holder.btn_evaluation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (Integer.valueOf(list.get(position).getStatus())) {
				case 1:
					// Status 1 opens the pay screen with the order id and the fixed type "3".
					Intent in = new Intent(context, PayActivity.class);
					in.putExtra("id", list.get(position).getId());
					in.putExtra("type", "3");
					context.startActivity(in);
					break;
				case 2:
					Intent i = new Intent(context, RefundApplyActivity.class);
					// The order id and UID are each encrypted with DESedeCoder, URL-encoded as
					// UTF-8, and sent as the oid and uid query parameters of the refund page.
					try {
						// URLEncoder escapes a '+' in the encoded id as "%2B", as in case 5.
						i.putExtra(
								"url",
								"http://www.autoservice.example/oilcardhtml/refundPhone?oid="
										+ URLEncoder.encode(
												DESedeCoder.encode(list.get(
														position).getId()),
												"utf-8")
										+ "&uid="
										+ URLEncoder.encode(
												DESedeCoder
														.encode(YouCheMeApplication.UID),
												"utf-8"));
						Log.e("GasOrderList", YouCheMeApplication.UID + "||"
								+ list.get(position).getId());
					} catch (Exception e) {
						// If encoding throws, the url extra is never put, and the refund screen
						// still opens with only its title.
						e.printStackTrace();
					}
					i.putExtra("title", "申请退款");
					context.startActivity(i);
					break;
				case 3:
					// Status 3 opens the comment screen with getId, getGid and getSid passed as
					// oid, gid and sid.
					Intent intent = new Intent(context, GasCommentActivity.class);
					intent.putExtra("oid", list.get(position).getId());
					intent.putExtra("gid", list.get(position).getGid());
					intent.putExtra("sid", list.get(position).getSid());
					context.startActivity(intent);
					break;
				case 5:// 申请退款
					// Same URL as status 2, but the title is 退款详情.
					Intent in5 = new Intent(context, RefundApplyActivity.class);
					try {
						in5.putExtra(
								"url",
								"http://www.autoservice.example/oilcardhtml/refundPhone?oid="
										+ URLEncoder.encode(
												DESedeCoder.encode(list.get(
														position).getId()),
												"utf-8")
										+ "&uid="
										+ URLEncoder.encode(
												DESedeCoder
														.encode(YouCheMeApplication.UID),
												"utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					in5.putExtra("title", "退款详情");
					context.startActivity(in5);
					break;
				case 6:// 退款详情
					Intent in6 = new Intent(context, RefundApplyActivity.class);
					in6.putExtra("url", "");
					in6.putExtra("title", "退款详情");
					context.startActivity(in6);
					break;
				}

			}
		});
		// The check strip, visible only for statuses 2 to 4, opens the code screen for this order.
		holder.ll_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, GasQuanMaActivity.class);
				intent.putExtra("oid", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		holder.ll_gasorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(context, GasOrderDetialActivity.class);
				intent.putExtra("oid", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class MyViewHolder {
		TextView tv_title, tv_num, tv_money, tv_status;
		ImageView iv_gasorder;
		LinearLayout ll_check, ll_gasorder;
		Button btn_evaluation;
	}
}
