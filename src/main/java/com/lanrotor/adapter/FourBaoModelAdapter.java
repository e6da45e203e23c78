/*
 * Backs a grouped list of car models. The first row of each run of equal titles is drawn as a
 * title header, the other rows show the model name, and dividers close each group. Tapping a row
 * with a non-empty id moves the tick to it and starts a thread that posts an addCar request for
 * that model. The thread stores the reply in result and then signals the handler. The handler runs
 * on the thread that built the adapter; on success it restarts FourBaoCarInfoActivity, and
 * otherwise it shows the server's message.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;
import com.lanrotor.activity.FourBaoCarInfoActivity;
import com.lanrotor.bean.FourBaoCarPerson;
import com.lanrotor.tools.DESedeCoder;
import com.lanrotor.tools.YouchemeFourSHttpTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FourBaoModelAdapter extends BaseAdapter {

	class Holder {
		TextView tv_num, tv_name;
		ImageView iv_pic;
		ImageView ischose;
	}

	private Context context;
	private List<FourBaoCarPerson> list;
	private ImageView image;
	// 888 means no item has been chosen yet
	private int lastid = 888;
	private ImageLoader imageLoader;
	/**
	 * Holds the reply text: the worker thread writes it before it sends message 0, and the handler
	 * reads it afterwards. It starts empty.
	 */
	private String result = "";
	/**
	 * Brand id given at construction and sent as brand_id in every request.
	 */
	private String bid = "";

	public FourBaoModelAdapter(Context context, List<FourBaoCarPerson> list,
			String bid) {
		super();
		this.context = context;
		this.list = list;
		this.bid = bid;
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
		imageLoader = YouCheMeApplication.initImageLoader(context);
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fourbao_carmodel, null);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.fourbao_model_title);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.fourbao_model_text);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.fourbao_model_image);
			// The header colours are set once, at inflation, because they never change between
			// rows.
			holder.tv_num.setBackgroundResource(R.color.white);
			holder.tv_num.setTextColor(context.getResources().getColor(
					R.color.black_0));
			holder.ischose = (ImageView) convertView
					.findViewById(R.id.fourbao_model_ischose);

			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// A row's layout depends only on its position. Position 0, or any row whose title differs
		// from the previous row's, is drawn as a header.
		if (position != 0 && list.get(position - 1).getTitle()
				.equals(list.get(position).getTitle())) {
			// The size check keeps position + 1 in range. When the next title differs, this is the
			// last row of its group: dividers line3 and line4 are shown; the next row becomes a
			// header.
			if (list.size() - position > 1
					&& !list.get(position).getTitle()
							.equals(list.get(position + 1).getTitle())) {// 当这两个不相等时，证明已经到了新类中
				// Example for titles A, A, A, B, B: row 0 is the A header and row 1 a middle row.
				// Row 2 takes this branch because row 3 has title B. Row 3 is the B header. Row 4,
				// the last row, has no next title and so takes the middle-row branch.
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_pic.setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_model_line2).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.fourbao_model_line3).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.fourbao_model_line4).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.fourbao_model_content)
				.setVisibility(View.VISIBLE);
				holder.tv_name.setText(list.get(position).getName());
			} else {
				holder.tv_num.setVisibility(View.GONE);
				holder.iv_pic.setVisibility(View.GONE);
				convertView.findViewById(R.id.fourbao_model_line2).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.fourbao_model_line3).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.fourbao_model_line4).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.fourbao_model_content)
						.setVisibility(View.VISIBLE);
				holder.tv_name.setText(list.get(position).getName());
			}
		} else {
			// Header rows show only the title text and hide the dividers and the content area.
			holder.tv_num.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fourbao_model_line2).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_model_line3).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_model_line4).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.fourbao_model_content).setVisibility(
					View.GONE);
			holder.tv_num.setText(list.get(position).getTitle());
		}
		// The tick follows lastid rather than the item's chose flag, so a recycled view shows it
		// only at the chosen position; image is refreshed to the tick now shown for that row.
		holder.ischose.setVisibility(position == lastid ? View.VISIBLE : View.GONE);
		if (position == lastid)
			image = holder.ischose;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row with an empty id does nothing when tapped.
				if (!list.get(position).getId().equals("")) {
					if (lastid != 888 && lastid != position) {
						if (image != null) {
							if (lastid < list.size())
								list.get(lastid).setChose(false);
							image.setVisibility(View.GONE);
						}
					}
					list.get(position).setChose(true);
					holder.ischose.setVisibility(View.VISIBLE);
					image = holder.ischose;
					lastid = position;
					// The network call runs off the UI thread; the only adapter state it writes is
					// result, which the handler reads later.
					new Thread() {
						public void run() {

							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("method", "addCar");
								jsonObject.put("brand_id", bid);
								// The item's pic value is sent as series_id, and its id as
								// model_id.
								jsonObject.put("series_id", list.get(position)
										.getPic());
								// The uid is encoded with DESedeCoder, and each "=" in the output
								// is replaced by "$$$", so an encoding ending in "==" ends in six
								// dollar signs.
								jsonObject.put("uid",
										DESedeCoder
												.encode(YouCheMeApplication.UID)
												.replace("=", "$$$"));
								jsonObject.put("model_id", list.get(position)
										.getId());
								result = YouchemeFourSHttpTools
										.HttpPostData(jsonObject.toString());
								Log.e("hou", "add" + ":" + result);
								// This message is sent only after result is assigned, so the
								// handler reads this reply; on failure a stack trace is printed
								// and nothing is sent, which leaves the screen unchanged.
								handler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();


				}

			}
		});
		return convertView;
	}
	
	/**
	 * The handler is created while the adapter is built, so it handles messages on that thread's
	 * Looper; only what 0 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// On success, any open FourBaoCarInfoActivity held in its static act field is
					// finished before a new one starts; any other status shows the reply's data
					// text as a toast, and parse errors are silently dropped.
					if (jsonObject.getString("status").equals("success")) {
						if(FourBaoCarInfoActivity.act!=null)
							FourBaoCarInfoActivity.act.finish();
						Intent i = new Intent(context,FourBaoCarInfoActivity.class);
						context.startActivity(i);
					}else
						Toast.makeText(context, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		};
	};
}
