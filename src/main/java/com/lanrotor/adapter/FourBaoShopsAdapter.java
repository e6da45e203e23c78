/*
 * Binds a list of shops to rows showing name, address, distance, logo and a five-star score, each
 * row also holding a nested list of that shop's time slots. getView reuses inflated rows through a
 * Holder and fills the fields. Inside a try block it builds a FourBaoShopsJontimeAdapter for the
 * shop's slots, then sets a click on the shop area that opens FourBaoShopDetialActivity. The order
 * id, time and week given to the constructor are passed on unchanged: the order id to the slot
 * adapter, and all three to the detail screen.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoShopDetialActivity;
import com.lanrotor.bean.FourBaoShopsPerson;
import com.lanrotor.tools.Utils;

import java.util.List;

public class FourBaoShopsAdapter extends BaseAdapter{

	private Context cotext;
	private List<FourBaoShopsPerson> list;
	/**
	 * Pass-through values for other screens; time goes out as the "date" extra and week as "week".
	 */
	private String oid,time,week;
	private ImageLoader imageLoader;
	
	/**
	 * The shop list is kept by reference, so the adapter shows the caller's list as it stands at
	 * each call.
	 */
	public FourBaoShopsAdapter(Context cotext,List<FourBaoShopsPerson> list,String oid,String time,String week){
		this.cotext = cotext;
		this.list = list;
		this.oid = oid;
		this.week = week;
		this.time = time;
		this.time = time;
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
	 * Besides the text and star views, this caches the nested slot list and the clickable shop
	 * area.
	 */
	class Holder{
		TextView tx_name,tx_distance,tx_add;
		ImageView iv_img,iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
		ListView lv_jobtime;
		LinearLayout ll_shop;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(cotext);
		Holder holder;
		if(convertView ==null){
			holder = new Holder();
			convertView = LayoutInflater.from(cotext).inflate(R.layout.item_fourbao_shop, null);
			holder.tx_name = (TextView) convertView.findViewById(R.id.item_fourbao_shop_name);
			holder.tx_distance= (TextView) convertView.findViewById(R.id.item_fourbao_shop_distance);
			holder.tx_add  = (TextView) convertView.findViewById(R.id.item_fourbao_shop_add);
			holder.iv_img  = (ImageView) convertView.findViewById(R.id.item_fourbao_shop_img);
			holder.iv_star1= (ImageView) convertView.findViewById(R.id.item_fourbao_shop_star1);
			holder.iv_star2= (ImageView) convertView.findViewById(R.id.item_fourbao_shop_star2);
			holder.iv_star3= (ImageView) convertView.findViewById(R.id.item_fourbao_shop_star3);
			holder.iv_star4= (ImageView) convertView.findViewById(R.id.item_fourbao_shop_star4);
			holder.iv_star5= (ImageView) convertView.findViewById(R.id.item_fourbao_shop_star5);
			holder.lv_jobtime= (ListView) convertView.findViewById(R.id.item_fourbao_shop_listview);
			holder.ll_shop= (LinearLayout) convertView.findViewById(R.id.item_fourbao_shop_lin);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tx_name.setText(list.get(position).getName());
		holder.tx_add.setText(list.get(position).getAddress());
		// The distance is shown raw with a "km" suffix, e.g. "3.2" becomes "3.2km".
		holder.tx_distance.setText(list.get(position).getDis()+"km");
		// The logo URL is the record's logo path appended to a fixed server address.
		imageLoader.displayImage("http://203.0.113.10/"+list.get(position).getLogo(), holder.iv_img, YouCheMeApplication.options, YouCheMeApplication.animateFirstListener);
		// These are separate ifs, but each compares against a different string, so at most one
		// runs. A score outside "0" to "5", such as "3.5" or null, leaves the stars from the row's
		// earlier use. A matching branch sets all five stars; e.g. "3" fills stars 1–3 and clears
		// 4–5.
		if("0".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_unclick);
			holder.iv_star2.setImageResource(R.drawable.star_unclick);
			holder.iv_star3.setImageResource(R.drawable.star_unclick);
			holder.iv_star4.setImageResource(R.drawable.star_unclick);
			holder.iv_star5.setImageResource(R.drawable.star_unclick);
		}
		if("1".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_click);
			holder.iv_star2.setImageResource(R.drawable.star_unclick);
			holder.iv_star3.setImageResource(R.drawable.star_unclick);
			holder.iv_star4.setImageResource(R.drawable.star_unclick);
			holder.iv_star5.setImageResource(R.drawable.star_unclick);
		}
		if("2".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_click);
			holder.iv_star2.setImageResource(R.drawable.star_click);
			holder.iv_star3.setImageResource(R.drawable.star_unclick);
			holder.iv_star4.setImageResource(R.drawable.star_unclick);
			holder.iv_star5.setImageResource(R.drawable.star_unclick);
		}
		if("3".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_click);
			holder.iv_star2.setImageResource(R.drawable.star_click);
			holder.iv_star3.setImageResource(R.drawable.star_click);
			holder.iv_star4.setImageResource(R.drawable.star_unclick);
			holder.iv_star5.setImageResource(R.drawable.star_unclick);
		}
		if("4".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_click);
			holder.iv_star2.setImageResource(R.drawable.star_click);
			holder.iv_star3.setImageResource(R.drawable.star_click);
			holder.iv_star4.setImageResource(R.drawable.star_click);
			holder.iv_star5.setImageResource(R.drawable.star_unclick);
		}
		if("5".equals(list.get(position).getScore())){
			holder.iv_star1.setImageResource(R.drawable.star_click);
			holder.iv_star2.setImageResource(R.drawable.star_click);
			holder.iv_star3.setImageResource(R.drawable.star_click);
			holder.iv_star4.setImageResource(R.drawable.star_click);
			holder.iv_star5.setImageResource(R.drawable.star_click);
		}
		// A new slot adapter is built for this shop on every bind. A null jobtime list clears the
		// slot list and makes the log line throw; the catch logs it and lets the row still return
		// with its other fields set.
		try{
		FourBaoShopsJontimeAdapter adapter = list.get(position).getJobtime() == null ? null : new FourBaoShopsJontimeAdapter(cotext,list.get(position).getJobtime() ,oid);
		holder.lv_jobtime.setAdapter(adapter);
		Log.e("hou", "size:"+list.get(position).getJobtime().size());
		// This runs after setAdapter so it works on the adapter just set; it is skipped whenever
		// the log line above throws.
		Utils.setListViewHeightBasedOnChildren(holder.lv_jobtime);
		}catch(Exception e){
			Log.e("hou", "jobtime bind failed", e);
		}
		holder.ll_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(); 
				i.putExtra("shop_id", list.get(position).getId());
				i.putExtra("date", time);
				i.putExtra("oid", oid);
				i.setClass(cotext, FourBaoShopDetialActivity.class);
				cotext.startActivity(i);
				
			}
		});
		// On tap this sends the shop id, date, week and order id to the detail screen, reading the
		// record through position at click time.
		holder.ll_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(); 
				i.putExtra("shop_id", list.get(position).getId());
				i.putExtra("date", time);
				i.putExtra("week", week);
				i.putExtra("oid", oid);
				i.setClass(cotext, FourBaoShopDetialActivity.class);
				cotext.startActivity(i);
				
			}
		});
		return convertView;
	}
}
