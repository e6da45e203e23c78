/*
 * Binds a list of shop comment records to list-view rows, one record per row, using a view holder.
 * getView inflates the row layout only when no recycled view is given. It caches the child views
 * in a Holder stored as the view's tag, then fills the row from the record at that position:
 * nickname, score, date, content, an optional merchant reply, the avatar and five star images.
 * Because rows are recycled, each bind must reset every field that an earlier record may have set.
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
import com.lanrotor.bean.FourBaoShopCommentsPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

public class FourBaoShopCommentAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference with no copy, so count, items and rows all read the caller's list as it is
	 * at each call. The list must not be null.
	 */
	private List<FourBaoShopCommentsPerson> list;
	/**
	 * Not set in the constructor; getView assigns it at the start of every call, before the avatar
	 * load uses it.
	 */
	private ImageLoader imageLoader;
	public FourBaoShopCommentAdapter(Context context,List<FourBaoShopCommentsPerson> list ){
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
		// The row id is the position itself, so ids follow positions rather than records if the
		// list is reordered.
		return position;
	}
	/**
	 * Caches a row's child views, found once per inflated row, so rebinding a recycled row skips
	 * the findViewById lookups.
	 */
	class Holder{
		TextView tx_name,tx_score,tx_data,tv_comment,tv_reply;
		ImageView iv_pic,iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			// Fetched from the application class on every bind and kept in the field that the
			// avatar load below reads.
			imageLoader = YouCheMeApplication.initImageLoader(context);
		 Holder holder;
		 if (convertView ==  null){
			 // Inflated with a null parent, so the layout params of the XML root are not resolved
			 // against the list view.
			 convertView =  LayoutInflater.from(context).inflate(R.layout.item_fourbao_shop_detial_evaluate, null);
             holder=new Holder();
             holder.tx_name=(TextView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_nickname);
             holder.tx_score = (TextView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_score);
             holder.tx_data = (TextView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_date);
             holder.tv_comment = (TextView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_comment);
             holder.tv_reply = (TextView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_reply);
             holder.iv_pic=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_img);
             holder.iv_star1=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_star1);
             holder.iv_star2=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_star2);
             holder.iv_star3=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_star3);
             holder.iv_star4=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_star4);
             holder.iv_star5=(ImageView) convertView.findViewById(R.id.fourbao_shop_detial_evaluate_star5);
                // The else branch casts the tag back to a Holder, which holds only if every row
                // handed back to this adapter was inflated in this branch.
                convertView.setTag(holder);
       }else{
	        holder = (Holder) convertView.getTag();
       }
             holder.tx_name.setText(list.get(position).getUserInfo().getNickname());
             // The score is shown as its raw string with a unit suffix appended, e.g. "4" shows as
             // "4分".
             holder.tx_score.setText(list.get(position).getScore()+"分");
             holder.tx_data.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(position).getCreate_time()));
             holder.tv_comment.setText(list.get(position).getContent());
             // Both branches set visibility because a recycled row may still show the previous
             // record's reply; for example, a reused row whose new record has null reply content
             // becomes GONE.
             if(list.get(position).getReply().getContent()!=null){
            	 holder.tv_reply.setText("商家回复："+list.get(position).getReply().getContent());
            	 holder.tv_reply.setVisibility(View.VISIBLE);
             }else{
            	 holder.tv_reply.setVisibility(View.GONE);
             }
             // The avatar URL is the record's face path appended to a fixed server address;
             // display options and the first-load listener are static values shared from the
             // application class.
             imageLoader.displayImage("http://203.0.113.10/"
						+ list.get(position).getUserInfo().getFace(),
						holder.iv_pic, YouCheMeApplication.options,
						YouCheMeApplication.animateFirstListener);
             // The score is matched as a string. Only "0" through "5" set the stars; any other
             // value, such as "4.5" or null, leaves the stars as they already are in the row.
             if("0".equals(list.get(position).getScore())){
            	 holder.iv_star1.setBackgroundResource(R.drawable.star_unclick);
            	 holder.iv_star2.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_unclick);
             }else if("1".equals(list.get(position).getScore())){
                 holder.iv_star1.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star2.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_unclick);
             }else if("2".equals(list.get(position).getScore())){
            	 // Each branch sets all five stars, filled up to the score and unfilled after it,
            	 // so a recycled row keeps no stars from an earlier score; e.g. "2" fills stars
            	 // 1–2 and clears 3–5.
            	 holder.iv_star1.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star2.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_unclick);
             }else if("3".equals(list.get(position).getScore())){
            	 holder.iv_star1.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star2.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_unclick);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_unclick);
             }else if("4".equals(list.get(position).getScore())){
            	 holder.iv_star1.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star2.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_unclick);
             }else if("5".equals(list.get(position).getScore())){
            	 holder.iv_star1.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star2.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star3.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star4.setBackgroundResource(R.drawable.star_click);
                 holder.iv_star5.setBackgroundResource(R.drawable.star_click);
             }

		
		return convertView;
	}
}
