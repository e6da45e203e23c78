/*
 * Binds a list of FourBaoCarPerson entries into rows of the item_fourbao_brand layout. Each row
 * shows a name and a remote picture. getView inflates a row only when no recycled view is passed
 * in, and caches the row's child views in a Holder stored as the view's tag. On every bind it then
 * resets divider visibility, text and image, so a recycled row never keeps state from its earlier
 * position.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.FourBaoCarPerson;

import java.util.List;

public class NewCarModelPicturesColorAdapter extends BaseAdapter {
	private List<FourBaoCarPerson> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Caches the child views looked up once at inflation, so later binds of a recycled row skip
	 * the findViewById calls.
	 */
	class Holder {
		TextView tv_num, tv_name;
		ImageView iv_pic, ischose;
	}

	public NewCarModelPicturesColorAdapter(Context context,
                                           List<FourBaoCarPerson> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loader is fetched and stored again on every bind; the displayImage calls below rely
		// on this having run first.
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fourbao_brand, null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.fourbao_brand_title);
			holder.tv_name = (TextView) convertView.findViewById(R.id.fourbao_brand_text);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.fourbao_brand_image);
			holder.ischose = (ImageView) convertView.findViewById(R.id.fourbao_brand_ischose);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The number label and the first two divider views are hidden on every row, so this
		// adapter uses only the name, picture and lower divider parts of the shared layout.
		holder.tv_num.setVisibility(View.GONE);
		convertView.findViewById(R.id.fourbao_brand_line1).setVisibility(View.GONE);
		convertView.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
		// Both branches bind the same name and picture and differ only in line4: position 0 shows
		// line3 and line4, while position 2, for example, shows only line3.
		if(position == 0){
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(View.VISIBLE);//显示
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(View.VISIBLE);//显示
			convertView.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
			holder.tv_name.setText(list.get(position).getName());
			//设置图片
			imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		}else{
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(View.VISIBLE);//显示
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);//不显示
			convertView.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
			holder.tv_name.setText(list.get(position).getName());
			//设置图片
			imageLoader.displayImage(list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
					YouCheMeApplication.animateFirstListener);
		}
		return convertView;
	}
}
