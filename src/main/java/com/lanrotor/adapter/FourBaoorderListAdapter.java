/*
 * Shows a user's maintenance orders, with each row giving the title, order number, booking time,
 * creation time and a status label. Two buttons change their text and visibility with status "1"
 * through "6". The sure button acts on the status at click time: "1" fills static payment fields
 * on YouCheMeApplication and sends a WeChat SendAuth request, "2" opens the shop detail screen,
 * and "3" opens the comment screen. The refund button opens RefundApplyActivity with a URL that
 * carries the order id and user id, each DESede-encoded and then URL-encoded. Tapping the row
 * itself opens the order detail screen.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoCommentActivity;
import com.lanrotor.activity.FourBaoOrderItemDetailActivity;
import com.lanrotor.activity.FourBaoShopDetialActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.FourBaoOrderListPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;
import com.lanrotor.tools.DESedeCoder;

import java.net.URLEncoder;
import java.util.List;

public class FourBaoorderListAdapter extends BaseAdapter {
	private Context context;
	private List<FourBaoOrderListPerson> list;
	/**
	 * A new WeChat API handle is created on every pay tap and kept in this field.
	 */
	private IWXAPI api;

	public FourBaoorderListAdapter(Context context,
			List<FourBaoOrderListPerson> list) {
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fourbao_orderlist, null);
			holder.tx_title = (TextView) convertView
					.findViewById(R.id.fourbao_order_item_title);
			holder.tx_jobtime = (TextView) convertView
					.findViewById(R.id.fourbao_order_item_date);
			holder.tx_orderid = (TextView) convertView
					.findViewById(R.id.fourbao_order_item_orderid);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.fourbao_order_item_ordertime);
			holder.tx_status = (TextView) convertView
					.findViewById(R.id.fourbao_order_item_status);
			holder.btn_sure = (Button) convertView
					.findViewById(R.id.fourbao_order_item_sure);
			holder.btn_tui = (Button) convertView
					.findViewById(R.id.fourbao_order_item_tui);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The title joins the mileage, "Km", a fixed label and the car name; a mileage of 5000
		// gives a title that starts "5000Km".
		holder.tx_title.setText(list.get(position).getMileage() + "Km\u4fdd\u517b-"
				+ list.get(position).getCarname());
		// The displayed order number is the id followed by the first four characters of
		// create_time, so id "123" with create_time "1490000000" shows "1231490". substring throws
		// if create_time is null or shorter than four characters.
		holder.tx_orderid.setText(list.get(position).getId()
				+ list.get(position).getCreate_time().substring(0, 4));
		holder.tx_jobtime.setText("\u9884\u7ea6\u65f6\u95f4\uff1a" + list.get(position).getJobtime());
		holder.tx_time.setText(BitmapLoadUpUtil.TimeStamp2Date(list
				.get(position).getCreate_time()));
		// A null status throws here. A status outside "1" to "6" changes nothing, so a recycled
		// row keeps the previous order's text and visibility. Statuses "4" to "6" hide the sure
		// button without resetting its text.
		if (list.get(position).getStatus().equals("1")) {
			holder.btn_sure.setText("\u53bb\u652f\u4ed8");
			holder.tx_status.setText("\u672a\u652f\u4ed8");
			holder.btn_sure.setVisibility(View.VISIBLE);
			holder.btn_tui.setVisibility(View.GONE);
		} else if (list.get(position).getStatus().equals("2")) {
			holder.btn_sure.setText("\u8fdb\u5e97");
			holder.tx_status.setText("\u5f85\u670d\u52a1");
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_tui.setVisibility(View.VISIBLE);
		} else if (list.get(position).getStatus().equals("3")) {
			holder.btn_sure.setText("\u53bb\u8bc4\u4ef7");
			holder.tx_status.setText("\u5df2\u670d\u52a1");
			holder.btn_tui.setVisibility(View.GONE);
			holder.btn_sure.setVisibility(View.VISIBLE);
		} else if (list.get(position).getStatus().equals("4")) {
			holder.btn_sure.setVisibility(View.GONE);
			holder.tx_status.setText("\u5df2\u8bc4\u4ef7");
			holder.btn_tui.setVisibility(View.GONE);
		} else if (list.get(position).getStatus().equals("5")) {
			holder.btn_sure.setVisibility(View.GONE);
			holder.tx_status.setText("\u9000\u6b3e\u4e2d");
			holder.btn_tui.setVisibility(View.GONE);
		} else if (list.get(position).getStatus().equals("6")) {
			holder.tx_status.setText("\u9000\u6b3e\u6210\u529f");
			holder.btn_sure.setVisibility(View.GONE);
			holder.btn_tui.setVisibility(View.GONE);
		}
		// The listener is attached on every bind and checks the status again when clicked; for
		// statuses "4" to "6" it does nothing.
		holder.btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (list.get(position).getStatus().equals("1")) {
					// These fields are static and shared across the app, so they hold the values
					// of the last order tapped; a tap on another row overwrites them before its
					// own request is sent.
					YouCheMeApplication.weixintype = "pay";
					YouCheMeApplication.paytype = "4";
					YouCheMeApplication.oid = list.get(position).getId();
					Log.e("hou", "order_id:" + list.get(position).getId());
					api = WXAPIFactory.createWXAPI(context,
							"YOUR_WECHAT_APP_ID", true);
					api.registerApp("YOUR_WECHAT_APP_ID");
					// The state string is sent with the auth request, and the WeChat SDK returns
					// it in the response.
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				} else if (list.get(position).getStatus().equals("2")) {
					Intent intent = new Intent(context,
							FourBaoShopDetialActivity.class);
					intent.putExtra("shop_id", list.get(position).getShop_id());
					context.startActivity(intent);
				} else if (list.get(position).getStatus().equals("3")) {
					Intent intent = new Intent();
					intent.setClass(context, FourBaoCommentActivity.class);
					intent.putExtra("oid", list.get(position).getId());
					intent.putExtra("sid", list.get(position).getShop_id());
					context.startActivity(intent);
				}
			}
		});
		// The listener is attached for every status, but the button is visible only for status
		// "2".
		holder.btn_tui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(context, RefundApplyActivity.class);
				// Each value is URL-encoded after DESede encoding because the cipher output may
				// contain characters that a query string does not allow. If encoding throws, the
				// stack trace is printed and the activity starts without a "url" extra.
				try {
				intent2.putExtra("url","http://www.carservice.example/FourSMaintain/applyRefund?oid="+ URLEncoder.encode(DESedeCoder.encode(list.get(position).getId()),"utf-8")+"&uid="+URLEncoder.encode(DESedeCoder.encode(YouCheMeApplication.UID),"utf-8")+"&source=2");
				Log.e("hou", YouCheMeApplication.UID+"||"+list.get(position).getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The title is set outside the try block, so it is present even when building the
				// URL failed.
				intent2.putExtra("title", "\u7533\u8bf7\u9000\u6b3e");
				context.startActivity(intent2);
			}
		});
		// A tap on the row opens the detail screen for any status; the buttons handle their own
		// taps, so a tap on a button does not reach this listener.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						FourBaoOrderItemDetailActivity.class);
				intent.putExtra("oid", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tx_title;
		TextView tx_jobtime;
		TextView tx_orderid;
		TextView tx_time;
		TextView tx_status;
		Button btn_sure;
		Button btn_tui;
	}

	// ----------------------------------------------WeChat
	private void loginWeiXin() {

	};
}
