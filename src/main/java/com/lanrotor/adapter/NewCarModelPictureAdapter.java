/*
 * Shows one image per FourBaoShopDetialImagePerson entry using the item_fourbao_shop_detial_image
 * row layout. Each bind obtains the image loader from the application and reuses or inflates the
 * row through a Holder tag. It then loads the entry's getPic URL into the row's single ImageView
 * with the application's shared display options and listener.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.FourBaoShopDetialImagePerson;

import java.util.List;

public class NewCarModelPictureAdapter extends BaseAdapter {

	private Context context;
	private List<FourBaoShopDetialImagePerson> list;
	private ImageLoader imageLoader;

	public NewCarModelPictureAdapter(Context context,
			List<FourBaoShopDetialImagePerson> list) {
		this.context = context;
		this.list = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fourbao_shop_detial_image, null);
			holder = new Holder();
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.item_fourbao_shop_detial_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Loading starts on every bind, so a recycled ImageView is pointed at the URL for its new
		// position.
		imageLoader.displayImage(list.get(position).getPic(), holder.iv_img,
				YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);

		return convertView;
	}

	class Holder {
		ImageView iv_img;
	}
}
