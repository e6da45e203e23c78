/*
 * Renders gas-coupon goods rows with an image, name, price and struck-through original price, and
 * turns a buy tap into a message for the page's Handler. The image is loaded through the
 * application's shared image loader, using the item's pic as a relative path. Each click is gated
 * by Utils.isFastDoubleClick before any message is sent.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.GasGoodsPerson;
import com.lanrotor.tools.Utils;

import java.util.List;

/**
 * 加油券商品列表(item_gas_goods)：图片、名称、现价、原价(中划线)和购买按钮。
 * 点购买时不自己下单，而是给页面的handler发消息1，data里"id"为商品id。
 */
public class GasGoodsAdapter extends BaseAdapter {
	private List<GasGoodsPerson> list;
	private Context context;
	private Handler handler;

	// 和GasShopAdapter一样，列表在前
	public GasGoodsAdapter(List<GasGoodsPerson> list, Context context,
			Handler handler) {
		super();
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gas_goods, null);
			holder = new Holder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.gas_goods_pic);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.gas_goods_name);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.gas_goods_price);
			holder.tx_oldprice = (TextView) convertView
					.findViewById(R.id.gas_goods_oldprice);
			// The buy control is kept as a plain View, so any clickable widget with that id in the
			// layout works.
			holder.btn_buy = convertView.findViewById(R.id.gas_goods_buy);
			// 原价加中划线
			holder.tx_oldprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// The strike-through flag lives on the TextView's Paint, so setting it once at inflate
			// carries over to every later rebind of this row. setFlags replaces all paint flags
			// with just these two.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listener sends the id of the goods bound at this moment.
		final GasGoodsPerson goods = list.get(position);
		// The pic field is a relative path that is appended to a fixed base address. Display
		// options and the first-load listener come from the application class.
		YouCheMeApplication.initImageLoader(context).displayImage(
				"http://pic.autoservice.example/" + goods.getPic(),
				holder.image, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tx_name.setText(goods.getName());
		holder.tx_price.setText(goods.getPrice() + "元");
		// 没有原价时不显示
		if (goods.getOld_price() == null || goods.getOld_price().equals("")) {
			holder.tx_oldprice.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier item that had no original price.
			holder.tx_oldprice.setVisibility(View.VISIBLE);
			holder.tx_oldprice.setText(goods.getOld_price() + "元");
		}
		// A new listener is attached on each bind, which keeps the message tied to the current
		// goods rather than to the row's first item.
		holder.btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// 购买：消息1，商品id放在"id"
					Message message = new Message();
					message.what = 1;
					message.getData().putString("id", goods.getId());
					handler.sendMessage(message);
				}
			}
		});
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView tx_name, tx_price, tx_oldprice;
		View btn_buy;
	}
}
