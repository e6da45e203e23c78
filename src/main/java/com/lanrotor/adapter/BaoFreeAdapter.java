/*
 * Binds optional insurance items to item_taofree rows. The value JSON of each item decides whether
 * a row offers an amount selector or a tick toggle. Taps do not change the list here; they post
 * message 3 (amount) or 4 (toggle) to the caller's Handler with the item's kind code and row
 * index, so the caller updates the data and refreshes the list.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.BaoFreePerson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoFreeAdapter extends BaseAdapter {

	private List<BaoFreePerson> list;
	private Context context;
	/**
	 * Caller-owned Handler that receives what 3 and 4; the Bundle keys id and listid carry the
	 * kind code and position.
	 */
	private Handler handler;

	public BaoFreeAdapter(Context context, List<BaoFreePerson> list,
			Handler handler) {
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_taofree, null);
			holder.tx_edu = (TextView) convertView
					.findViewById(R.id.taodetail_item_freeprice);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.taodetail_item_freename);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.taodetail_item_freeresult);
			holder.img_ischose = (ImageView) convertView
					.findViewById(R.id.taodetail_item_freeischose);
			holder.lin_ischose = (LinearLayout) convertView
					.findViewById(R.id.taodetail_item_freechose);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
			// value is a JSON array. If the element at index 1 has value "1", the row shows the
			// toggle; any other value shows the amount. A parse failure, or a missing index 1, is
			// only logged and skips both visibility changes.
			JSONArray array = new JSONArray(list.get(position).getValue());
			if (((JSONObject) array.get(1)).getString("value").equals("1")) {
				holder.tx_edu.setVisibility(View.GONE);
				holder.lin_ischose.setVisibility(View.VISIBLE);
			} else {
				holder.tx_edu.setVisibility(View.VISIBLE);
				holder.lin_ischose.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An edu of "0" shows the choose-amount prompt; any other edu is shown as is.
		if (list.get(position).getEdu().equals("0")) {
			holder.tx_edu.setText("选择投保额度");
		} else {
			holder.tx_edu.setText(list.get(position).getEdu());
		}

		// The tick icon also follows edu: "1" draws the chosen icon, and every other value draws
		// the unchosen one.
		if (list.get(position).getEdu().equals("1")) {
			Log.e("hou", "1");
			holder.img_ischose.setImageResource(R.drawable.order_chose);
		} else {
			Log.e("hou", "2");
			holder.img_ischose.setImageResource(R.drawable.order_unchose);
		}
		holder.tx_name.setText(list.get(position).getSummary());
		holder.tx_price.setText(list.get(position).getPrice());

		// Listeners are replaced on every bind, so a recycled row reports its current position,
		// not the one it was inflated for.
		holder.tx_edu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.getData().putString("id", list.get(position).getKind_code());
				msg.getData().putInt("listid", position);
				handler.sendMessage(msg);
			}
		});

		holder.lin_ischose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.getData().putString("id", list.get(position).getKind_code());
				msg.getData().putInt("listid", position);
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class Holder {
		TextView tx_name;
		TextView tx_price;
		TextView tx_edu;
		ImageView img_ischose;
		LinearLayout lin_ischose;
	}
}
