/*
 * Shows each BaoxianTaocanPerson as an item_baocompare row with a picture, a price, a
 * struck-through old price and three separate priced containers. The old price is visible only
 * when getContent() equals "1". Each of the three containers becomes INVISIBLE when its price
 * string is exactly "0.0". Views are recycled through a Holder tag, and every visibility is set in
 * both branches so recycled rows do not keep stale state.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.bean.BaoxianTaocanPerson;

import java.util.List;

/*
 * 保险比对套餐详情
 */

public class BaoxianTaocanAdapter extends BaseAdapter {
	private Context context;
	private List<BaoxianTaocanPerson> list;
	private Handler handler;

	public BaoxianTaocanAdapter(Context context,
			List<BaoxianTaocanPerson> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_baocompare, null);
			holder.tx_oldprice = (TextView) convertView
					.findViewById(R.id.baotao_oldprice);
			// The strike-through flag is OR-ed into the paint flags once, at inflation. It stays
			// on the reused TextView, so binding does not need to set it again.
			holder.tx_oldprice.setPaintFlags(holder.tx_oldprice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tx_pricecc = (TextView) convertView
					.findViewById(R.id.baotao_ccprice);
			holder.tx_pricejq = (TextView) convertView
					.findViewById(R.id.baotao_jqprice);
			holder.tx_pricesy = (TextView) convertView
					.findViewById(R.id.baotao_syprice);
			holder.ll_cc = (LinearLayout) convertView
					.findViewById(R.id.baotao_ccll);
			holder.ll_jq = (LinearLayout) convertView
					.findViewById(R.id.baotao_jqll);
			holder.ll_sy = (LinearLayout) convertView
					.findViewById(R.id.baotao_syll);
			holder.tx_price = (TextView) convertView
					.findViewById(R.id.baotao_price);

			holder.img_pr = (ImageView) convertView
					.findViewById(R.id.baotao_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The loader is fetched on every bind, and the picture is set each time so a recycled row
		// does not keep the previous image.
		YouCheMeApplication.initImageLoader(context).displayImage(
				list.get(position).getPic(), holder.img_pr,
				YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);

		// Values are joined as text, so a null price shows as "￥null" rather than failing.
		holder.tx_oldprice.setText("原价：￥" + list.get(position).getOldprice());
		holder.tx_price.setText("￥" + list.get(position).getPrice());
		holder.tx_pricecc.setText("￥" + list.get(position).getPricecc());
		holder.tx_pricejq.setText("￥" + list.get(position).getPricejq());
		holder.tx_pricesy.setText("￥" + list.get(position).getPricesy());

		// getContent() must not be null, or equals throws a NullPointerException.
		if (list.get(position).getContent().equals("1")) {
			holder.tx_oldprice.setVisibility(View.VISIBLE);
		} else {
			holder.tx_oldprice.setVisibility(View.GONE);
		}
		// The literal comes first, so a null price does not throw and simply leaves the container
		// visible. The match is on text only: "0", "0.00" or "0" formatted any other way still
		// show. INVISIBLE keeps the container's space in the layout, where GONE would let its
		// neighbours shift.
		if ("0.0".equals(list.get(position).getPricecc())) {
			holder.ll_cc.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_cc.setVisibility(View.VISIBLE);
		}
		if ("0.0".equals(list.get(position).getPricejq())) {
			holder.ll_jq.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_jq.setVisibility(View.VISIBLE);
		}
		if ("0.0".equals(list.get(position).getPricesy())) {
			holder.ll_sy.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_sy.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView tx_price, tx_oldprice, tx_pricecc, tx_pricejq, tx_pricesy;
		LinearLayout ll_cc, ll_jq, ll_sy;
		ImageView img_pr;
	}

}
