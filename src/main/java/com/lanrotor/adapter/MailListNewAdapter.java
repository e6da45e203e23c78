/*
 * Lists shops. Each row shows the address with its distance, the shop name, five star icons and a
 * nested list of that shop's group-buy goods, which are parsed from a JSON string. getView fills a
 * recycled row through its Holder, then getList rebuilds the shared goods lists for that position,
 * and the nested ListView gets the first two goods. When a shop has more than two goods, a toggle
 * row switches the nested list between those two and all of them. Because list_goods,
 * list_goods_two and adapter are shared by every row, each click handler calls getList(position)
 * again before reading them.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.activity.GoodsDetailActivity;
import com.lanrotor.activity.ShopDetailActivity;
import com.lanrotor.bean.MailGoodsPerson;
import com.lanrotor.bean.MailNewPerson;
import com.lanrotor.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailListNewAdapter extends BaseAdapter {
	private Context context;
	private List<MailNewPerson> list;
	/**
	 * Every goods entry of the row last passed to getList; its content belongs to whichever row
	 * ran getList most recently.
	 */
	private List<MailGoodsPerson> list_goods;
	/**
	 * The first one or two entries of list_goods, used for the collapsed nested list.
	 */
	private List<MailGoodsPerson> list_goods_two;
	private MailGoodsAdapter adapter;

	public MailListNewAdapter(Context context, List<MailNewPerson> list) {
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		Holder holder;
		// A view is inflated only when none is recycled; a recycled view brings its Holder back
		// through its tag, so every widget the row uses is set again below.
		if (arg1 == null) {
			holder = new Holder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.item_mall_list_old, null);

			holder.lin_star = (LinearLayout) arg1.findViewById(R.id.mailnew_star);
			holder.img_star1 = (ImageView) arg1.findViewById(R.id.mailnew_star1);
			holder.img_star2 = (ImageView) arg1.findViewById(R.id.mailnew_star2);
			holder.img_star3 = (ImageView) arg1.findViewById(R.id.mailnew_star3);
			holder.img_star4 = (ImageView) arg1.findViewById(R.id.mailnew_star4);
			holder.img_star5 = (ImageView) arg1.findViewById(R.id.mailnew_star5);
			holder.img_add = (ImageView) arg1.findViewById(R.id.mailnew_addimg);

			holder.tx_addr = (TextView) arg1.findViewById(R.id.mailnew_addr);
			holder.tx_star = (TextView) arg1.findViewById(R.id.mailnew_nostar);
			holder.tx_title = (TextView) arg1.findViewById(R.id.mailnew_title);
			holder.tx_add = (TextView) arg1.findViewById(R.id.mailnew_addtext);
			holder.re_add = (RelativeLayout) arg1.findViewById(R.id.mailnew_add);
			holder.listView = (ListView) arg1.findViewById(R.id.mailnew_listview);

			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// 地址显示
		holder.tx_addr.setText(list.get(position).getAddr() + " " + list.get(position).getDis());
		// The no-rating text is always hidden, and the rating shows only as the five icons.
		holder.tx_star.setVisibility(View.GONE);
		holder.tx_title.setText(list.get(position).getShop_name());

		// 五个星级
		switch (Integer.valueOf(list.get(position).getStar())) {
		// getStar is parsed as an integer, and case N lights the first N icons; for example, 3
		// gives three star_click icons and then two star_unclick icons. A value outside 0 to 5
		// hits default and leaves the icons as the recycled view had them.
		case 0:
			holder.img_star1.setImageResource(R.drawable.star_unclick);
			holder.img_star2.setImageResource(R.drawable.star_unclick);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 1:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_unclick);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 2:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_unclick);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 3:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_unclick);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 4:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_click);
			holder.img_star5.setImageResource(R.drawable.star_unclick);
			break;
		case 5:
			holder.img_star1.setImageResource(R.drawable.star_click);
			holder.img_star2.setImageResource(R.drawable.star_click);
			holder.img_star3.setImageResource(R.drawable.star_click);
			holder.img_star4.setImageResource(R.drawable.star_click);
			holder.img_star5.setImageResource(R.drawable.star_click);
			break;
		default:
			break;
		}

		// New list objects are made for each getView, so the adapter given to this row keeps its
		// own list_goods_two, and later getView calls for other rows fill different objects.
		list_goods = new ArrayList<MailGoodsPerson>();
		list_goods_two = new ArrayList<MailGoodsPerson>();
		getList(position);
		adapter = new MailGoodsAdapter(context, list_goods_two);
		holder.listView.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(holder.listView);
		// A recycled Holder may still be marked expanded; it is reset because the nested list
		// starts collapsed.
		holder.isadd = false;

		// Goods beyond the two shown are counted for the toggle label; for example, five goods
		// show two and the label counts the remaining 3. With two or fewer, the toggle row is
		// hidden.
		if (list_goods.size() - list_goods_two.size() > 0) {
			holder.re_add.setVisibility(View.VISIBLE);
			holder.tx_add.setText("查看其他" + (list_goods.size() - list_goods_two.size()) + "条团购");
			holder.img_add.setImageResource(R.drawable.jiantou_dowm);
		} else {
			holder.re_add.setVisibility(View.GONE);
		}

		// A final copy, so the anonymous listener can reach this row's Holder.
		final Holder holder1 = holder;
		holder.re_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps that Utils.isFastDoubleClick flags are ignored, here and in the other
				// listeners.
				if (!Utils.isFastDoubleClick()) {
					// Reloads the shared lists for this row, since a later getView may have filled
					// them with another shop's goods.
					getList(position);
					// isadd true means the full list is shown, so this branch collapses back to
					// two items and restores the count label; the else branch shows every item and
					// the collapse label.
					if (holder1.isadd) {
						adapter = new MailGoodsAdapter(context, list_goods_two);
						holder1.listView.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(holder1.listView);
						holder1.img_add.setImageResource(R.drawable.jiantou_dowm);
						holder1.tx_add.setText("查看其他" + (list_goods.size() - list_goods_two.size()) + "条团购");
						holder1.isadd = false;
					} else {
						adapter = new MailGoodsAdapter(context, list_goods);
						holder1.listView.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(holder1.listView);
						holder1.img_add.setImageResource(R.drawable.jiantou_up);
						holder1.tx_add.setText("收起");
						holder1.isadd = true;
					}
				}
			}
		});

		arg1.findViewById(R.id.mailnew_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utils.isFastDoubleClick()) {
					Intent itent = new Intent(context, ShopDetailActivity.class);
					itent.putExtra("id", list.get(position).getId());
					itent.putExtra("dis", list.get(position).getDis());
					context.startActivity(itent);
				}
			}
		});

		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!Utils.isFastDoubleClick()) {
					// arg2 indexes list_goods even when only two rows are shown; this works
					// because list_goods_two holds the first two entries of list_goods in the same
					// order.
					getList(position);
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("id", list_goods.get(arg2).getId());
					intent.putExtra("dis", list_goods.get(arg2).getDis());
					context.startActivity(intent);
				}
			}
		});

		return arg1;
	}

	// 获取当前条目的商家团购列表
	private void getList(int position) {
		// Both lists are cleared, then each object in the row's goods array becomes a
		// MailGoodsPerson carrying the shop's distance. A missing key or bad JSON throws before
		// the collapsed list is built, leaving the entries parsed so far in list_goods and
		// list_goods_two empty. An empty array makes get(0) throw, with the same empty collapsed
		// list.
		try {
			list_goods.clear();
			list_goods_two.clear();
			JSONArray array = new JSONArray(list.get(position).getGoods());
			for (int i = 0; i < array.length(); i++) {
				JSONObject jb = (JSONObject) array.get(i);
				list_goods.add(new MailGoodsPerson(jb.getString("id"), jb.getString("name"), jb.getString("pic"),
						jb.getString("price"), jb.getString("old_price"), jb.getString("sell_num"), jb.getString("sub_type"),
						list.get(position).getDis()));
			}

			// 收起时只显示前两条
			list_goods_two.add(list_goods.get(0));
			// The second item is added only when present, so a single goods entry gives a one-row
			// collapsed list.
			if (list_goods.size() >= 2) {
				list_goods_two.add(list_goods.get(1));
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Holds widget references found once per inflated row, plus isadd, the expanded state of that
	 * row's nested list.
	 */
	class Holder {
		LinearLayout lin_star;
		ImageView img_star1;
		ImageView img_star2;
		ImageView img_star3;
		ImageView img_star4;
		ImageView img_star5;
		ImageView img_add;

		TextView tx_addr;
		TextView tx_star;
		TextView tx_title;
		TextView tx_add;
		RelativeLayout re_add;
		ListView listView;
		boolean isadd;
	}
}
