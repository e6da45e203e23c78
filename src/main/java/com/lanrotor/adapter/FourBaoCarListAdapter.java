/*
 * Backs a list of cars in which each row shows the car's name, a picture that ImageLoader loads
 * from a fixed host plus the item's pic value, and a tick mark for the chosen item. Tapping a row
 * with a non-empty id moves the tick to that row and packs the car's details into an Intent. It
 * then hands the Intent back as the activity result with code 10020 and closes the screen, so the
 * context passed in must be an Activity. The fields lastid and image remember the chosen row and
 * its tick so that the next tap can hide it.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoCarInfoActivity;
import com.lanrotor.bean.FourBaoCarPerson;

import java.util.List;

public class FourBaoCarListAdapter extends BaseAdapter{
	
	class Holder{
		TextView tv_name;
		ImageView iv_pic;
		ImageView ischose;
	}
	
	private Context context;
	private List<FourBaoCarPerson> list;
	private boolean change=true;
	/**
	 * Tick view of the chosen row, kept so that a later tap can hide it directly.
	 */
	private ImageView image;
	//888 means no item has been chosen yet
	private int lastid=888;
	private ImageLoader imageLoader;
	
	
	public FourBaoCarListAdapter(Context context,
			List<FourBaoCarPerson> list) {
		super();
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
		// The loader is fetched on every call and stored in the field; only this method uses it.
		imageLoader=YouCheMeApplication.initImageLoader(context);
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fours_carlist,null);
			holder.tv_name=(TextView)convertView.findViewById(R.id.fourbao_carlist_text);
			holder.iv_pic=(ImageView)convertView.findViewById(R.id.fourbao_carlist_image);
			holder.ischose=(ImageView)convertView.findViewById(R.id.fourbao_carlist_ischose);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		// The item's own chose flag decides the tick, so a redrawn row keeps its state; drawing
		// the chosen row also refreshes lastid and image.
		if(list.get(position).isChose()){
			lastid=position;
			image = holder.ischose;
			holder.ischose.setVisibility(View.VISIBLE);
		}
		else{
			holder.ischose.setVisibility(View.GONE);
		}
		holder.tv_name.setText(list.get(position).getName());
		imageLoader.displayImage("http://pic.carapp.example/"+list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
				 YouCheMeApplication.animateFirstListener);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row with an empty id ignores the tap; ids must be non-null because equals is
				// called on them.
				if(!list.get(position).getId().equals("")){
					// The old choice is cleared only when one exists on a different row; the size
					// check skips the flag reset when lastid lies past the end of the list.
					if(lastid!=888 && lastid!=position){
						if(image!=null){
							if(lastid<list.size())
								list.get(lastid).setChose(false);
							image.setVisibility(View.GONE);
						}
					}
					list.get(position).setChose(true);
					holder.ischose.setVisibility(View.VISIBLE);
					image = holder.ischose;
					lastid=position;
					// FourBaoCarInfoActivity reads the extras "id", "name", "dis" and "time" from this result.
					Intent i = new Intent(context,FourBaoCarInfoActivity.class);
					i.putExtra("id", list.get(position).getId());
					i.putExtra("name", list.get(position).getName());
					i.putExtra("dis", list.get(position).getDrivekm());
					i.putExtra("time", list.get(position).getBuytime());
					((Activity) context).setResult(10020, i);
					((Activity) context).finish();
				}
					
			}
		});
		return convertView;
	}

	
}
