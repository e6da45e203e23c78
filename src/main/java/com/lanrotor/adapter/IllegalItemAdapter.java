/*
 * Binds each IllegalPerson entry to a row that shows its date parts and a one-line summary,
 * colored by status. getView reads the status string to choose text colors. It formats the create
 * time through BitmapLoadUpUtil.TimeStampDate and cuts the result into year, day and time pieces
 * at fixed character offsets. IllegalAdapter uses it as the nested adapter inside each section,
 * and it keeps the caller's list as given.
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
import com.lanrotor.bean.IllegalPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class IllegalItemAdapter extends BaseAdapter {

	private Context context;
	private List<IllegalPerson> list;
	
	public IllegalItemAdapter(Context context,List<IllegalPerson> list){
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
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_listitem, null);
			holder = new Holder();
			holder.tx_day = (TextView) convertView.findViewById(R.id.illitem_day);
			holder.tx_detail = (TextView) convertView.findViewById(R.id.illitem_detail);
			holder.tx_time = (TextView) convertView.findViewById(R.id.illitem_time);
			holder.tx_week = (TextView) convertView.findViewById(R.id.illitem_week);
			holder.tx_year = (TextView) convertView.findViewById(R.id.illitem_year);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}

		// Status "1" and "2" both give orange text and "3" gives gray. Any other value leaves the
		// colors from the view's previous use, and a null status throws NullPointerException.
		if(list.get(position).getStatus().equals("1")){
			holder.tx_day.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_detail.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_time.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_week.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_year.setTextColor(context.getResources().getColor(R.color.orange));
			
		}
		else if(list.get(position).getStatus().equals("2")){
			holder.tx_day.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_detail.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_time.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_week.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tx_year.setTextColor(context.getResources().getColor(R.color.orange));
			
		}
		else if(list.get(position).getStatus().equals("3")){
			holder.tx_day.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tx_detail.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tx_time.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tx_week.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tx_year.setTextColor(context.getResources().getColor(R.color.gray));
			
		}
		// Fixed offsets: characters 0–3 go to the year, 5–9 to the day field and 11–14 to the time
		// field. The formatted string therefore needs at least 15 characters, or substring throws
		// StringIndexOutOfBoundsException.
		String data = BitmapLoadUpUtil.TimeStampDate(list.get(position).getCreate_time());
		holder.tx_year.setText(data.substring(0,4));
		holder.tx_day.setText(data.substring(5,10));
		holder.tx_time.setText(data.substring(11,15));
		// The week field is always cleared.
		holder.tx_week.setText("");
		// The fine's last three characters are dropped, e.g. "200.00" becomes "200", and a fine
		// shorter than three characters throws StringIndexOutOfBoundsException. The text reads
		// address, title, 罚款 (fine) amount, then 扣N分 (N points deducted).
		holder.tx_detail.setText(list.get(position).getAddr()+" "+list.get(position).getTitle()+" "+"罚款"+
				list.get(position).getFine().substring(0, list.get(position).getFine().length()-3)+" 扣"+list.get(position).getScore()+"分");
		return convertView;
	}
	
	/**
	 * Cached views for one row, stored as the row's tag.
	 */
	class Holder{
		TextView tx_day,tx_detail,tx_time,tx_week,tx_year;
		ImageView img_status;
	}
	
}
