/*
 * Shows shop product rows with an image, address, prices, sell count, rating, distance and a
 * five-star display. Tapping either of two areas in a row opens GoodsDetailActivity. getView
 * caches views in a Holder, resets the star images to the drawables saved at inflation and then
 * dims the stars above the rating. Each bind fetches the image loader again from
 * YouCheMeApplication and shows the item's picture from a fixed base URL. Both click handlers pass
 * the same id and dis extras.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.bean.MallListPerson;

import java.util.List;

public class MailListAdapter extends BaseAdapter {

	private Context context;
	private List<MallListPerson> list;

	/**
	 * Reassigned at the start of every getView and used only there.
	 */
	private ImageLoader imageLoader;

	public MailListAdapter(Context context, List<MallListPerson> list) {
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
		Holder holder;
		imageLoader = YouCheMeApplication.initImageLoader(context);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mail_list, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.mail_headimage);
			holder.lin_click = (LinearLayout) convertView.findViewById(R.id.mail_click);
			holder.lin_clicks = (LinearLayout) convertView.findViewById(R.id.mail_clicks);
			holder.img_star1 = (ImageView) convertView.findViewById(R.id.mail_star1);
			holder.img_star2 = (ImageView) convertView.findViewById(R.id.mail_star2);
			holder.img_star3 = (ImageView) convertView.findViewById(R.id.mail_star3);
			holder.img_star4 = (ImageView) convertView.findViewById(R.id.mail_star4);
			holder.img_star5 = (ImageView) convertView.findViewById(R.id.mail_star5);
			// Saved before any star image is changed, so these hold the layout's lit drawables for
			// stars 2–5, which each bind resets from this array. Star 1 is never changed.
			holder.lit_stars = new Drawable[] { holder.img_star2.getDrawable(), holder.img_star3.getDrawable(),
					holder.img_star4.getDrawable(), holder.img_star5.getDrawable() };
			holder.tx_addr = (TextView) convertView.findViewById(R.id.mail_addr);
			holder.tx_count = (TextView) convertView.findViewById(R.id.mail_count);
			holder.tx_oldcount = (TextView) convertView.findViewById(R.id.mail_oldcount);
			
			holder.tx_sell = (TextView) convertView.findViewById(R.id.mail_sell);
			holder.tx_star = (TextView) convertView.findViewById(R.id.mail_star);
			holder.tx_title = (TextView) convertView.findViewById(R.id.mail_title);
			holder.tx_distance = (TextView) convertView.findViewById(R.id.mail_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		imageLoader.displayImage("http://pic.carshop.example/"+ list.get(position).getPic(),
						holder.img_head,YouCheMeApplication.options,
						YouCheMeApplication.animateFirstListener);
		holder.tx_addr.setText(list.get(position).getAddr());
		holder.tx_count.setText(list.get(position).getPrice() + "元");
		holder.tx_oldcount.setText(list.get(position).getOld_price() + "元");
		// Strike-through is ORed onto the existing paint flags, so recycled rows don't stack any
		// extra effect.
		holder.tx_oldcount.getPaint().setFlags(
				holder.tx_oldcount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Sell count is wrapped as 已售N件 (N sold), and the rating is shown as N分.
		holder.tx_sell.setText("已售" + list.get(position).getSell_num()+ "件");
		holder.tx_star.setText(list.get(position).getShop_star() + "分");
		holder.tx_title.setText(list.get(position).getName());
		
		// An empty distance is shown empty rather than as a bare "Km". A non-empty one gets the
		// unit, e.g. "2.3" becomes "2.3Km". A null getDis() throws NullPointerException.
		if(list.get(position).getDis().equals("")){
			holder.tx_distance.setText(list.get(position).getDis());
		}
		else{
			holder.tx_distance.setText(list.get(position).getDis()+"Km");
		}
		
		// getShop_star() must parse as an integer, or valueOf throws NumberFormatException. Case n
		// sets stars n+1 to 5 to the unlit image. 5 and any value outside 1–4 leave all five lit.
		holder.img_star2.setImageDrawable(holder.lit_stars[0]);
		holder.img_star3.setImageDrawable(holder.lit_stars[1]);
		holder.img_star4.setImageDrawable(holder.lit_stars[2]);
		holder.img_star5.setImageDrawable(holder.lit_stars[3]);
		switch (Integer.valueOf(list.get(position).getShop_star())) {
		case 1:
			holder.img_star2.setImageResource(R.drawable.star_unclick);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;

		default:
			break;
		}
		
		// Both areas start the same detail screen. The listeners are created again on each bind so
		// position refers to the item now shown. dis is passed as the raw string, without the Km
		// suffix.
		holder.lin_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("dis", list.get(position).getDis());
				context.startActivity(intent);
			}
		});
		holder.lin_clicks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("dis", list.get(position).getDis());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Cached views for one row, including the lit star drawables saved at inflation.
	 */
	class Holder {
		LinearLayout lin_click,lin_clicks;
		ImageView img_head,img_star1, img_star2, img_star3, img_star4, img_star5;
		Drawable[] lit_stars;
		TextView tx_title, tx_sell, tx_distance, tx_star,tx_addr, tx_count, tx_oldcount;
	}

}
