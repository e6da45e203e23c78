/*
 * Shows a list of codes as rows of a QR picture and a "券码：" label followed by the code number.
 * Each bind loads the picture by appending the bean's QR path to the fixed image host through the
 * application's image loader with its shared options and listener. Inflated rows are reused
 * through a holder kept in the view's tag.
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
import com.lanrotor.bean.QuanMaPerson;

import java.util.List;

public class GasQuanMaAdapter extends BaseAdapter {
	private List<QuanMaPerson> list;
	private Context context;
	private ImageLoader imageLoader;

	public GasQuanMaAdapter(Context context, List<QuanMaPerson> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		imageLoader = YouCheMeApplication.initImageLoader(context);
		QunaMaViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gasquanma, null);
			holder = new QunaMaViewHolder();
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.quanma_image);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.quanma_num);
			convertView.setTag(holder);
		} else {
			holder = (QunaMaViewHolder) convertView.getTag();
		}
		// displayImage runs on every bind, recycled rows included, so the image view is pointed at
		// this position's picture instead of the one it showed before.
		imageLoader.displayImage(
				"http://pic.autoservice.example/" + list.get(position).getQr(),
				holder.iv_pic, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tv_num.setText("券码：" + list.get(position).getNumber());
		return convertView;
	}

	class QunaMaViewHolder {
		TextView tv_num;
		ImageView iv_pic;
	}
}
