/*
 * Renders a fixed set of grouped sections. Each section shows a status heading, an icon and a
 * nested ListView of violation entries. Each ProvicePerson row carries its entries as a JSON array
 * string in getContent(). Every time a row is drawn, getView parses that string into IllegalPerson
 * objects and picks the heading and colors from the row position and the number of entries. It
 * then hands the parsed list to an IllegalItemAdapter on the nested list. Only rows at positions
 * 0, 1 and 2 get a heading.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.IllegalPerson;
import com.lanrotor.bean.ProvicePerson;
import com.lanrotor.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalAdapter extends BaseAdapter {

	private Context context;
	private List<ProvicePerson> list;
	
	/**
	 * Rebuilt on every getView call and handed to that row's nested adapter, so each nested
	 * adapter keeps its own list even though the next bind overwrites this field.
	 */
	private List<IllegalPerson> list_ill;
	private String data = "",stryear = "",strtime = "";

	public IllegalAdapter(Context context,List<ProvicePerson> list){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_list, null);
			holder = new Holder();
			holder.tx_status = (TextView) convertView.findViewById(R.id.illlist_status);
			// Captured right after inflation, before any setTextColor call, so it holds the
			// layout's own text colors. Position 0 with entries restores these, because a recycled
			// view may still carry gray from an empty section.
			holder.defaultColors = holder.tx_status.getTextColors();
			holder.img_logo = (ImageView) convertView.findViewById(R.id.illlist_logo);
			holder.listView = (ListView) convertView.findViewById(R.id.illlist_listview);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		try {
			// getContent() must be a JSON array of objects with every key read below. A parse
			// failure or a missing key throws JSONException, which skips the rest of this block.
			// The view is then returned with whatever heading, icon and nested list it last
			// showed.
			JSONArray jsonObject = new JSONArray(list.get(position).getContent());
			list_ill = new ArrayList<IllegalPerson>();
			for(int i=0;i<jsonObject.length();i++){
				JSONObject json = (JSONObject) jsonObject.get(i);
				list_ill.add(new IllegalPerson(json.getString("id"), json.getString("title"), json.getString("score"), 
						json.getString("fine"), json.getString("addr"), json.getString("status"), 
						json.getString("peccancy_time"), true));
			}
			// Position picks the section: 0 unprocessed, 1 processing, 2 processed. An empty
			// section gets the "（无）" (none) suffix, a gray icon and gray_92 text; otherwise it
			// gets the colored icon and the section's color. Positions above 2 keep the heading
			// from the view's previous use.
			if(position == 0){
				if(list_ill.size() == 0){
					holder.tx_status.setText("未处理（无）");
					holder.tx_status.setTextColor(context.getResources().getColor(R.color.gray_92));
					holder.img_logo.setImageResource(R.drawable.renlian_1gray);
				}
				else{
					holder.tx_status.setText("未处理");
					holder.img_logo.setImageResource(R.drawable.renlian_1);
					holder.tx_status.setTextColor(holder.defaultColors);
				}
			}
			else if(position == 1){
				if(list_ill.size() == 0){
					holder.tx_status.setText("处理中（无）");
					holder.img_logo.setImageResource(R.drawable.renlian_2gray);
					holder.tx_status.setTextColor(context.getResources().getColor(R.color.gray_92));
				}
				else{
					holder.tx_status.setText("处理中");
					holder.img_logo.setImageResource(R.drawable.renlian_2);
					holder.tx_status.setTextColor(context.getResources().getColor(R.color.ill_blue));
				}
			}
			else if(position == 2){
				if(list_ill.size() == 0){
					holder.tx_status.setText("已处理（无）");
					holder.img_logo.setImageResource(R.drawable.renlian_3gray);
					holder.tx_status.setTextColor(context.getResources().getColor(R.color.gray_92));
				}
				else{
					holder.tx_status.setText("已处理");
					holder.img_logo.setImageResource(R.drawable.renlian_3);
					holder.tx_status.setTextColor(context.getResources().getColor(R.color.ill_green));
				}
			}
			
			// A fresh nested adapter is attached on every bind, and the Utils height call comes
			// after setAdapter so it runs against this row's entries.
			IllegalItemAdapter adapter = new IllegalItemAdapter(context, list_ill);
			holder.listView.setAdapter(adapter);
			Utils.setListViewHeightBasedOnChildren(holder.listView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * View references cached in the row's tag, so recycled rows skip findViewById.
	 */
	class Holder{
		TextView tx_status;
		ColorStateList defaultColors;
		ImageView img_logo;
		ListView listView;
	}
}
