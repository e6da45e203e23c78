/*
 * Shows car brands grouped by letter; each row holds the letter and a container filled with that
 * letter's brand views. The constructor parses every group's JSON once and wraps the result in a
 * CarBrandItemAdapter, kept in list_item at the same index as list. getView then asks that item
 * adapter for a fresh view of each brand. The handler is only passed through to the item adapters.
 */
package com.lanrotor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotor.R;
import com.lanrotor.bean.CarBrandPerson;
import com.lanrotor.bean.ProvicePerson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字母分组的品牌列表，每个字母一行：上面是字母，下面是该字母的全部品牌。
 * 每项的 letter 是字母，content 是该字母品牌数组的 JSON 文字
 * （[{brand_id, brand_name, brand_pic}, ...]）。
 * 品牌行由 CarBrandItemAdapter 生成，点击品牌时它发送 what = 1 的消息（"id"、"name"、"pic"）。
 */
public class CarBrandListAdapter extends BaseAdapter {
	private Context context;
	private List<ProvicePerson> list;
	/**
	 * Built once in the constructor, one per entry of list at the same index, so list must keep
	 * that size or getView reads the wrong group or runs past the end.
	 */
	private List<CarBrandItemAdapter> list_item; // 每个字母的品牌

	public CarBrandListAdapter(Context context, List<ProvicePerson> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		list_item = new ArrayList<CarBrandItemAdapter>();
		for (int i = 0; i < list.size(); i++) {
			list_item.add(new CarBrandItemAdapter(context, getBrands(list.get(i)
					.getContent()), handler));
		}
	}

	/**
	 * 解析一个字母下的品牌数组，缺字段的品牌跳过
	 */
	private List<CarBrandPerson> getBrands(String content) {
		List<CarBrandPerson> brands = new ArrayList<CarBrandPerson>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				// The inner try skips just the broken brand, e.g. one lacking brand_pic, while an
				// unparsable array leaves the whole group empty.
				try {
					JSONObject item = array.getJSONObject(i);
					brands.add(new CarBrandPerson(item.getString("brand_id"),
							item.getString("brand_name"), item
									.getString("brand_pic")));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brands;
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_citylist, null);
			holder = new Holder();
			holder.tx_letter = (TextView) convertView
					.findViewById(R.id.citylist_ABC);
			holder.lin_brands = (LinearLayout) convertView
					.findViewById(R.id.citylist_itemlist);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tx_letter.setText(list.get(position).getLetter());
		// 复用的行先清空，再放入这个字母的品牌
		holder.lin_brands.removeAllViews();
		CarBrandItemAdapter adapter = list_item.get(position);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each brand view is built new (null convertView) on every call, so scrolling rebuilds
			// all brand views of a row.
			holder.lin_brands.addView(adapter.getView(i, null, holder.lin_brands));
		}
		return convertView;
	}

	class Holder {
		TextView tx_letter;
		LinearLayout lin_brands;
	}
}
