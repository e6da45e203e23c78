/*
 * Lists car models with a picture, a name, a purchase-time text and a sale price taken from each
 * item's title, and opens a screen when a row is tapped. flag, fixed at construction, picks both
 * the price colour and the tap target. flag 3 opens a web page of configuration details for the
 * model; any other value opens the model detail screen with the raw id. Row views are recycled
 * through a Holder tag, and the click listener is replaced on each bind so it always refers to the
 * row's current position.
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
import com.lanrotor.activity.NewCarModelDetailActivity;
import com.lanrotor.activity.RefundApplyActivity;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.Utils;
import com.lanrotor.tools.YouchemeNewHttpTools;

import java.util.List;

public class NewCarQueryListAdapter extends BaseAdapter {
	private List<FourBaoCarPerson> list;
	private Context context;
	private ImageLoader imageLoader;
	private int flag;
	class Holder {
		TextView tx_name,tx_text,tx_price;
		ImageView iv_img;
	}

	public NewCarQueryListAdapter(Context context,
			List<FourBaoCarPerson> list,int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		// Re-fetched on every bind, before the displayImage call further down uses it.
		imageLoader = YouCheMeApplication.initImageLoader(context);
		Holder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_newcar_query_list, null);
			holder = new Holder();
			holder.tx_name = (TextView) view.findViewById(R.id.item_newcar_query_list_name);
			holder.tx_text = (TextView) view.findViewById(R.id.item_newcar_query_list_text);
			holder.tx_price = (TextView) view.findViewById(R.id.item_newcar_query_list_price);
			holder.iv_img = (ImageView) view.findViewById(R.id.item_newcar_query_list_img);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Flags 1 and 3 give an orange price; every other flag gives black, which is set
		// explicitly so a recycled row is repainted.
		if(flag == 1 || flag == 3){
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.orange));
		}else{
			holder.tx_price.setTextColor(context.getResources().getColor(R.color.black_0));
		}
		holder.tx_text.setText(list.get(position).getName());
		holder.tx_name.setText(list.get(position).getBuytime());
		// The price text wraps the item's title string with a fixed prefix and a currency suffix;
		// no number formatting is applied.
		holder.tx_price.setText("销售价："+list.get(position).getTitle()+"元");
		//设置图片
		imageLoader.displayImage(list.get(position).getPic(), holder.iv_img, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		// 点击操作
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that Utils.isFastDoubleClick reports as too close to the previous one are
				// ignored, so rapid taps do not start a screen twice.
				if(!Utils.isFastDoubleClick()){
				if(flag == 3){
					Intent in = new Intent(context, RefundApplyActivity.class);
					try {
						// The model id is DESede-encoded, and each '=' in the result is replaced
						// with "$$$" before it is appended as the model_id query value. For
						// example, an encoded value ending in "ab==" is sent as "ab$$$$$$".
						in.putExtra("url", YouchemeNewHttpTools.newcar_h5_url + "carDetailParameter?model_id="+DESedeCoder.encode(list.get(position).getId()).replace("=", "$$$"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					in.putExtra("title", "配置信息");
					context.startActivity(in);
				}else{
					// Other flags pass the unencoded model id straight to the detail screen.
					Intent in = new Intent();
					in.putExtra("model_id", list.get(position).getId());
					in.setClass(context, NewCarModelDetailActivity.class);
					context.startActivity(in);
				}
				}
			}
		});
		return view;
	}
}
