/*
 * Shows the user's cars, one per row. Each row has a brand picture, names, plate, frame and engine
 * numbers, city and registration date, plus a detail area that opens on tap. mLastPosition,
 * mLastView and mLastVisibility remember the last tapped row; getView restores that state when
 * views are recycled, and changeImageVisable closes the old row before toggling the new one.
 * Delete taps, and row taps when type is "baoxian", go to the owning screen as Handler messages
 * carrying the car id; the edit button starts ChangeCarInforActivity for a result.
 */
package com.lanrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.ChangeCarInforActivity;
import com.lanrotor.bean.CarInforPerson;
import com.lanrotor.tools.BitmapLoadUpUtil;

import java.util.List;

/*
 * 我的爱车的列表适配器
 */
public class MyCarListAdapter extends BaseAdapter {
	private Context context;
	private List<CarInforPerson> list;
	/**
	 * Receives what 2 for delete and what 3 for a row tapped when type is "baoxian", each with the
	 * car id under "id".
	 */
	private Handler handler;
	private String type = "";
	private String result = "";

	/**
	 * Visibility of the detail area at mLastPosition, reapplied when that position is drawn again.
	 */
	private int mLastVisibility = View.GONE;
	/**
	 * The view currently showing mLastPosition, or null once that view is reused for another
	 * position.
	 */
	private View mLastView;
	/**
	 * Stays 1024 until a row is tapped, so no position below it matches before then.
	 */
	private int mLastPosition = 1024;

	public MyCarListAdapter(Context context, List<CarInforPerson> list, Handler handler, String type) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.type = type;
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		Holder holder;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(R.layout.item_mycars_listview, null);

			holder = new Holder();
			holder.tx_brand = (TextView) arg1.findViewById(R.id.mycar_bround);
			holder.tx_model = (TextView) arg1.findViewById(R.id.mycar_model);
			holder.tx_license = (TextView) arg1.findViewById(R.id.mycar_lisence);
			holder.tx_framnum = (TextView) arg1.findViewById(R.id.mycar_framnum);
			holder.tx_egintenum = (TextView) arg1.findViewById(R.id.mycar_enginenum);
			holder.tx_data = (TextView) arg1.findViewById(R.id.mycar_data);
			holder.tx_city = (TextView) arg1.findViewById(R.id.mycar_city);

			holder.img_model = (ImageView) arg1.findViewById(R.id.mycar_imgmodel);

			holder.btn_delete = (Button) arg1.findViewById(R.id.mycars_delete);
			holder.btn_change = (Button) arg1.findViewById(R.id.mycars_change);

			holder.hint = arg1.findViewById(R.id.mycar_detail);

			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// A recycled view may have shown the remembered row; if it now shows another position it
		// is forgotten, so changeImageVisable does not collapse a view holding a different car.
		// Every other row starts with the detail area hidden.
		if (position == mLastPosition) {
			mLastView = arg1;
			holder.hint.setVisibility(mLastVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
		} else {
			if (arg1 == mLastView) {
				mLastView = null;
			}
			holder.hint.setVisibility(View.GONE);
		}

		YouCheMeApplication.initImageLoader(context).displayImage(
				"http://pic.carapp.example/" + list.get(position).getBrand(), holder.img_model, YouCheMeApplication.options,
				YouCheMeApplication.animateFirstListener);
		holder.tx_brand.setText(list.get(position).getBrand_name() + list.get(position).getSeries_name());
		holder.tx_model.setText(list.get(position).getModel_name());
		holder.tx_license.setText(list.get(position).getLicense());
		holder.tx_framnum.setText(list.get(position).getVin());
		holder.tx_egintenum.setText(list.get(position).getEngine_no());
		holder.tx_city.setText(list.get(position).getCity());
		holder.tx_data.setText(BitmapLoadUpUtil.TimeStamp2Date(list.get(position).getReg_time()));

		arg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type must be non-null here, since equals is called on it.
				if (type.equals("baoxian")) {
					// 保险
					Message msg = new Message();
					msg.what = 3;
					msg.getData().putString("id", list.get(position).getId());
					handler.sendMessage(msg);
				} else {
					changeImageVisable(v, position);
				}
			}
		});

		// 删除
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putString("id", list.get(position).getId());
				handler.sendMessage(msg);
			}
		});

		// 修改
		holder.btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity for the cast below, which requests a result with
				// code 10009; every field of the car goes in as an extra.
				Intent intent = new Intent(context, ChangeCarInforActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("pic", list.get(position).getBrand());
				intent.putExtra("brand_id", list.get(position).getBrand_id());
				intent.putExtra("series_id", list.get(position).getSeries_id());
				intent.putExtra("model_id", list.get(position).getModel_id());
				intent.putExtra("license", list.get(position).getLicense());
				intent.putExtra("vin", list.get(position).getVin());
				intent.putExtra("engine_no", list.get(position).getEngine_no());
				intent.putExtra("reg_time", list.get(position).getReg_time());
				intent.putExtra("city", list.get(position).getCity());

				intent.putExtra("brand_name", list.get(position).getBrand_name());
				intent.putExtra("series_name", list.get(position).getSeries_name());
				intent.putExtra("model_name", list.get(position).getModel_name());

				((Activity) context).startActivityForResult(intent, 10009);
			}
		});

		return arg1;
	}

	/**
	 * 改变显示
	 * 
	 * @param view
	 */
	public void changeImageVisable(View view, int position) {
		Holder holder;
		// Closes the previously opened row first, but only when it still has a view and is not the
		// row being tapped; tapping the same row goes straight to the toggle below.
		if (mLastView != null && mLastPosition != position) {
			holder = (Holder) mLastView.getTag();
			switch (holder.hint.getVisibility()) {
			case View.GONE:
				break;
			case View.VISIBLE:
				holder.hint.setVisibility(View.GONE);
				mLastVisibility = View.GONE;
				break;
			}

		}

		// For example, a tap on row 0 opens it; a tap on row 2 then closes row 0 and opens row 2;
		// a second tap on row 2 closes it and leaves mLastVisibility GONE.
		mLastPosition = position;
		mLastView = view;

		holder = (Holder) view.getTag();
		switch (holder.hint.getVisibility()) {
		case View.GONE:
			holder.hint.setVisibility(View.VISIBLE);
			mLastVisibility = View.VISIBLE;
			break;
		case View.VISIBLE:
			holder.hint.setVisibility(View.GONE);
			mLastVisibility = View.GONE;
			break;
		}
	}

	class Holder {
		TextView tx_brand;
		TextView tx_model;
		TextView tx_license;
		TextView tx_framnum;
		TextView tx_egintenum;
		TextView tx_data;
		TextView tx_city;

		ImageView img_model;

		Button btn_delete;
		Button btn_change;

		/**
		 * The detail area toggled by row taps.
		 */
		View hint;
	}

}
