/*
 * Backs a grouped list of car series for one brand. Header rows show a group title, while the
 * other rows show a series name and a picture, with dividers after each group's last row. Tapping
 * a row with a non-empty id moves the tick mark to it and opens FourBaoModelActivity with that
 * series id plus the brand id and name given to the constructor. On every getView call, isHeader
 * recomputes the header decision from the top of the list, at a cost that grows with the position.
 */
package com.lanrotor.adapter;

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
import com.lanrotor.activity.FourBaoModelActivity;
import com.lanrotor.bean.FourBaoCarPerson;

import java.util.List;

public class FourBaoSeriesAdapter extends BaseAdapter{
	
	class Holder{
		TextView tv_num,tv_name;
		ImageView iv_pic;
		ImageView ischose;
	}
	
	private Context context;
	private List<FourBaoCarPerson> list;
	private ImageView image;
	//888 means no item has been chosen yet
	private int lastid=888;
	private ImageLoader imageLoader;
	/**
	 * Passed on unchanged as the name extra, and bid likewise as the bid extra.
	 */
	private String name="";
	private String bid="";
	
	
	
	public FourBaoSeriesAdapter(Context context,
			List<FourBaoCarPerson> list,String name,String bid) {
		super();
		this.context = context;
		this.list = list;
		this.name=name;
		this.bid=bid;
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
	 * Walks rows 1 to position; a row is a header when the row before it is not a header and its
	 * title differs from that row's. Row 0 is always a header and row 1 never is. For titles A, A,
	 * B, B the results are true, false, true, false; for A, B, B they are true, false, false,
	 * since row 1 follows a header.
	 */
	private boolean isHeader(int position){
		boolean header=true;
		for(int i=1;i<=position;i++)
			header=!header && !list.get(i-1).getTitle().equals(list.get(i).getTitle());
		return header;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		imageLoader=YouCheMeApplication.initImageLoader(context);
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fourbao_brand,null);
			holder.tv_num=(TextView)convertView.findViewById(R.id.fourbao_brand_title);
			holder.tv_name=(TextView)convertView.findViewById(R.id.fourbao_brand_text);
			holder.iv_pic=(ImageView)convertView.findViewById(R.id.fourbao_brand_image);
			holder.ischose=(ImageView)convertView.findViewById(R.id.fourbao_brand_ischose);
			convertView.setTag(holder);
		}else
			holder=(Holder)convertView.getTag();
		// The layout is worked out from the titles up to this position, so grouping does not
		// depend on render order. Position 0, or the row after a group end, becomes a
		// header.
		if(position!=0 && !isHeader(position)){
			// The size check keeps position + 1 in range. A differing next title marks the last
			// row of a group, which shows line3 and line4; the following row renders as a header.
			if(list.size()-position>1 
					&& !list.get(position).getTitle().equals(list.get(position+1).getTitle())){//当这两个不相等时，证明已经到了新类中
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_pic.setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
				holder.tv_name.setText(list.get(position).getName());
			}else{
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_pic.setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_brand_content).setVisibility(View.VISIBLE);
				holder.tv_name.setText(list.get(position).getName());
				// Only rows on this branch request an image, loaded from the fixed host plus the
				// item's pic value.
				imageLoader.displayImage("http://pic.carapp.example/"+list.get(position).getPic(), holder.iv_pic, YouCheMeApplication.options,
						 YouCheMeApplication.animateFirstListener);
			}
		}else{
			// Header rows show only the title and hide the dividers and the content area.
			holder.tv_num.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fourbao_brand_line2).setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line3).setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_line4).setVisibility(View.GONE);
			convertView.findViewById(R.id.fourbao_brand_content).setVisibility(View.GONE);
			holder.tv_num.setText(list.get(position).getTitle());
		}
		// The tick follows lastid, not the item's chose flag; image is refreshed to the tick now
		// shown for the chosen row.
		holder.ischose.setVisibility(position==lastid?View.VISIBLE:View.GONE);
		if(position==lastid)
			image=holder.ischose;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A row with an empty id ignores the tap; ids must be non-null because equals is
				// called on them.
				if(!list.get(position).getId().equals("")){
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
					// The selection bookkeeping runs before the new screen opens, so the tick has
					// already moved when the user comes back to this list.
					Intent i = new Intent(context,FourBaoModelActivity.class);
					i.putExtra("id", list.get(position).getId());
					i.putExtra("bid",bid);
					i.putExtra("name", name);
					context.startActivity(i);
				}
					
			}
		});
		return convertView;
	}

	
}
