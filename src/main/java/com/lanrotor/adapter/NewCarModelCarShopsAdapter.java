/*
 * Shows NewCarModelShopsPerson dealer rows for one model, whose id is given to the constructor and
 * shared by all rows. Each bind fills the name, price, address and distance. It wires an order
 * action that opens NewCarModelDetialAppointmentActivity with both the model id and the row's shop
 * id. It also wires a phone action that opens a confirm dialog before calling the shop's number,
 * and toggles three divider views so the last row differs from the others.
 */
package com.lanrotor.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.activity.NewCarModelDetialAppointmentActivity;
import com.lanrotor.bean.NewCarModelShopsPerson;
import com.lanrotor.tools.Utils;

import java.util.List;

public class NewCarModelCarShopsAdapter extends BaseAdapter {

	private Context context;
	private List<NewCarModelShopsPerson> list;
	/**
	 * The model id is sent with every appointment request, whichever shop row is tapped.
	 */
	private String model_id;

	public NewCarModelCarShopsAdapter(Context context,
			List<NewCarModelShopsPerson> list, String model_id) {
		this.context = context;
		this.list = list;
		this.model_id = model_id;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_carmodel_shoplist, null);

			holder.tx_name = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_name);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_price);
			holder.tx_addr = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_addr);
			holder.tx_dis = (TextView) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_dis);
			holder.rl_order = (RelativeLayout) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_order);
			holder.rl_phone = (RelativeLayout) convertView
					.findViewById(R.id.newcar_carmodeldetail_shopitem_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tx_name.setText(list.get(position).getName());
		holder.tx_price.setText("销售价：" + list.get(position).getPrice() + "元");
		holder.tx_addr.setText(list.get(position).getAddress());

		// The distance is shown as received, followed by an "m" suffix; a distance of 350 appears
		// as 350 then "m".
		holder.tx_dis.setText("距您：" + list.get(position).getDistance() + "m");

		holder.rl_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.putExtra("model_id", model_id);
					intent.putExtra("shop_id", list.get(position).getId());
					intent.setClass(context,
							NewCarModelDetialAppointmentActivity.class);
					context.startActivity(intent);
				}
			}
		});

		holder.rl_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {

					View view = LayoutInflater.from(context).inflate(
							R.layout.item_dialog_newcar_modeldetial_call, null);
					final TextView tv_cancel = (TextView) view
							.findViewById(R.id.item_dialog_newcar_modeldetial_cancel);
					final TextView tv_commit = (TextView) view
							.findViewById(R.id.item_dialog_newcar_modeldetial_commit);

					// The dialog gets a plain EditText as its view and is shown before its window
					// content is replaced. setContentView must come after show(), because
					// AlertDialog installs its own layout when first shown, which would overwrite
					// an earlier content view.
					final Dialog dialog = new AlertDialog.Builder(context).create();
					EditText editText = new EditText(context);
					((AlertDialog) dialog).setView(editText);
					dialog.show();

					Window window = dialog.getWindow();
					window.setContentView(view);
					dialog.setCanceledOnTouchOutside(true);

					// The button listeners capture dialog and position as final locals, so each
					// dialog dismisses itself and calls the number of the row that opened it.
					tv_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Utils.isFastDoubleClick()) {
								dialog.dismiss();
							}
						}
					});

					tv_commit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Utils.isFastDoubleClick()) {
								// ACTION_CALL with a tel: URI places the call directly instead of
								// opening the dialer, which needs the CALL_PHONE permission. The
								// dialog is dismissed after the call activity has been started.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ list.get(position).getTel()));
								context.startActivity(intent);
								dialog.dismiss();
							}
						}
					});
				}
			}
		});

		// Both branches set all three dividers because rows are recycled; otherwise a view that
		// was once the last row would keep line1 and line2 hidden. In a list of 4 entries, only
		// position 3 hides them.
		if (position == list.size() - 1) {
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line1)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line2)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line3)
					.setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line1)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line2)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.newcar_carmodeldetail_modelitem_line3)
					.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Divider views are not cached here and are looked up by id on each bind instead.
	 */
	class Holder {
		TextView tx_name;
		TextView tx_price;
		TextView tx_addr;
		TextView tx_dis;
		RelativeLayout rl_order;
		RelativeLayout rl_phone;
	}
}
