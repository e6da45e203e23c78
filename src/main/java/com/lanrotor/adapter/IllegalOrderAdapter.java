/*
 * Lists violation entries for selection. Each row shows the title with its address, the time, the
 * points and the fine, plus a toggle image. Tapping the image does not change the entry itself; it
 * posts a Message to the supplied Handler. The row image only changes once the entry's isChose
 * value is updated and the list is drawn again.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.IllegalPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class IllegalOrderAdapter extends BaseAdapter {

	private Context context;
	private List<IllegalPerson> list;
	private Handler handler;

	public IllegalOrderAdapter(Context context,List<IllegalPerson> list,Handler handler){
		this.context = context;
		this.list = list;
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
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illorder_list, null);
			holder = new Holder();
			holder.img_chose = (ImageView) convertView.findViewById(R.id.illorder_chose);
			holder.tx_title = (TextView) convertView.findViewById(R.id.illorder_matter);
			holder.tx_time = (TextView) convertView.findViewById(R.id.illorder_time);
			holder.tx_fen = (TextView) convertView.findViewById(R.id.illorder_handle);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		holder.img_chose.setImageResource(R.drawable.order_chose);
		holder.tx_title.setText(list.get(position).getTitle()+"（"+list.get(position).getAddr()+"）");
		holder.tx_time.setText(BitmapLoadUpUtil.TimeStampDate(list.get(position).getCreate_time()));
		// Text reads 扣N分；罚M元, points deducted and then the fine in yuan. Unlike
		// IllegalItemAdapter, the fine is shown untrimmed.
		holder.tx_fen.setText("扣"+list.get(position).getScore()+"分；"+"罚"+list.get(position).getFine()+"元");
		// The image follows isChose on each bind, so a recycled row takes the current entry's
		// state.
		if(list.get(position).isChose()){
			holder.img_chose.setImageResource(R.drawable.order_chose);
		}
		else{
			holder.img_chose.setImageResource(R.drawable.order_unchose);
		}
		// A new listener is set on each bind so the captured position matches the row now shown.
		// what is 0 when the entry is already chosen and 1 when it is not. Both messages carry the
		// entry id and the position as a decimal string under "listid".
		holder.img_chose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).isChose()){
					Message msg = new Message();
					msg.what = 0;
					msg.getData().putString("id", list.get(position).getId());
					msg.getData().putString("listid", position+"");
					handler.sendMessage(msg);
				}
				else{
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putString("id", list.get(position).getId());
					msg.getData().putString("listid", position+"");
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Cached views for one row, stored as the row's tag.
	 */
	class Holder{
		TextView tx_title,tx_time,tx_fen;
		ImageView img_chose;
	}
	
}
