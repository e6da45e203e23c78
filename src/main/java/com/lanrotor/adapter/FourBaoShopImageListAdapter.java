/*
 * Shows one picture per record, loading each record's pic path appended to a fixed server address.
 * getView inflates the single-image layout only for new rows and otherwise reuses the cached
 * ImageView through a Holder stored in the view's tag.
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

public class FourBaoShopImageListAdapter extends BaseAdapter{

	private List<FourBaoShopDetialImagePerson> list;
	private Context context;
	private ImageLoader imageLoader;
	public FourBaoShopImageListAdapter(Context context,List<FourBaoShopDetialImagePerson> list){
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
	/**
	 * Holds the row's only image view so recycled rows skip the lookup.
	 */
	class Holder{
		ImageView imageView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_shop_image, null);
			holder = new Holder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.item_fourbao_shop_image);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Called on every bind, new or recycled, so the image view is pointed at this position's
		// picture, with options and listener shared from the application class.
		imageLoader.displayImage("http://203.0.113.10/"+list.get(position).getPic(), holder.imageView, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		return convertView;
	}

}
