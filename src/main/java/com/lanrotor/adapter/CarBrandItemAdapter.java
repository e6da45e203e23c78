/*
 * Shows car brands as item_chosecarmodel rows with a name and an image. The image is loaded from a
 * fixed base address joined with the brand's picture value. A fresh row is inflated on every
 * getView call, and convertView is ignored. Clicking a row sends a what=1 message to the supplied
 * handler with the brand's id, name and picture value.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.CarBrandPerson;

import java.util.List;

public class CarBrandItemAdapter extends BaseAdapter {
	private Context context;
	private List<CarBrandPerson> list;
	/**
	 * Reassigned from YouCheMeApplication.initImageLoader on each getView call.
	 */
	private ImageLoader imageLoader;
	private Handler handler;

	public CarBrandItemAdapter(Context context, List<CarBrandPerson> list,Handler handler) {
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		// No recycling happens here, so each scroll-in inflates a new view and looks up its
		// children again.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_chosecarmodel, null);
		TextView tx = (TextView) view.findViewById(R.id.car_model);
		tx.setText(list.get(position).getBrand_name());
		ImageView img = (ImageView) view.findViewById(R.id.carmodel_img_series);
		// The address is plain string concatenation, so a null brand picture becomes the text
		// "null" at the end of the address.
		imageLoader.displayImage("http://pic.carimages.example/" +list.get(position).getBrand_pic(), img,
				YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				// A new Bundle replaces the message's data. "pic" is the raw picture value, not
				// the joined image address.
				Bundle bundle = new Bundle();
				bundle.putString("id", list.get(position).getBrand_id());
				bundle.putString("name", list.get(position).getBrand_name());
				bundle.putString("pic", list.get(position).getBrand_pic());
				message.setData(bundle);
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		return view;
	}

}
