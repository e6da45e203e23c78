/*
 * Shows car names as rows whose background marks selection, and stores that selection in each
 * item's title field. setSeclection records a clicked position and arms a one-shot toggle. The
 * next bind of that row flips its colour and title, and later binds redraw it from the title. With
 * flag 0, every other row is reset on bind, which gives a single selection; with any other flag,
 * each row keeps its own state.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.FourBaoCarPerson;

import java.util.List;

public class NewCarQueryAdapter extends BaseAdapter {
	private List<FourBaoCarPerson> list;
	private Context context;
	/**
	 * -1 matches no position, so no row takes the toggle branch until setSeclection has run.
	 */
	private int clickTemp = -1;
	private String id = "";
	private int flag;
	/**
	 * Armed by setSeclection and cleared by the first bind of the clicked row, so one click flips
	 * that row exactly once even when it is redrawn several times.
	 */
	private boolean pendingToggle;
	class Holder {
		TextView tx_name;
	}

	public NewCarQueryAdapter(Context context,
			List<FourBaoCarPerson> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}
	public void setSeclection(int position) {   
	       clickTemp = position;   
	       pendingToggle = true;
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
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_query, null);
			holder = new Holder();
			holder.tx_name = (TextView) view.findViewById(R.id.item_newcar_query_carname);
			// White is applied when the view is inflated; each bind then sets the colour from
			// the row's title.
			holder.tx_name.setBackgroundResource(R.color.white);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Titles written below change the shared item objects, so anyone holding the same list
		// sees the selection state.
		holder.tx_name.setText(list.get(position).getName());
		// 点击操作
		if (flag == 0) {
			if (clickTemp == position) {
				// The clicked row toggles once per setSeclection call; later binds redraw it
				// from its title.
				if (pendingToggle != "select".equals(list.get(position).getTitle())) {
					holder.tx_name.setBackgroundResource(R.color.gray_f);
					list.get(position).setTitle("select");
				} else {
					holder.tx_name.setBackgroundResource(R.color.white);
					list.get(position).setTitle("unselect");
				}
				pendingToggle = false;
				

			} else {
				// Every bound row other than clickTemp ends up white and "unselect", which keeps
				// this mode to one selected row.
				holder.tx_name.setBackgroundResource(R.color.white);
				list.get(position).setTitle("unselect");
			}
		} else {
			// Unclicked rows keep their earlier "1"/"0" titles and are drawn from them.
			if (clickTemp == position) {
				// Same toggle as above, using "1" and "0" as the selected and unselected titles.
				if (pendingToggle != "1".equals(list.get(position).getTitle())) {
					holder.tx_name.setBackgroundResource(R.color.gray_f);
					list.get(position).setTitle("1");
				} else {
					holder.tx_name.setBackgroundResource(R.color.white);
					list.get(position).setTitle("0");
				}
				pendingToggle = false;

			} else {
				holder.tx_name.setBackgroundResource("1".equals(list.get(position).getTitle())
						? R.color.gray_f : R.color.white);
			}
		}
		return view;
	}
}
