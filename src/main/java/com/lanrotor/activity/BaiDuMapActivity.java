/*
 * Shows the shop's coordinates, the user's own coordinates and, when both parse, the straight-line
 * distance between them as plain text. Routing is handed to whatever app handles a geo URI. init
 * reads the extras, decides hasShop, then calls showPoints once. The route button reads the same
 * lat and lng fields, so it targets the shop when one was given and otherwise the user's own
 * position, which comes from the static YouCheMeApplication.lat and lng.
 */
package com.lanrotor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanrotor.R;
import com.lanrotor.YouCheMeApplication;

/**
 * 地图页：显示商户位置（extras lat、lng），没有给出时显示我的位置。
 * 这里没有地图渲染，bmapView 只是一块文字区，写出各个点的经纬度；“路线”交给系统的地图应用（geo:）。
 */
public class BaiDuMapActivity extends BaseActivity {
	private TextView tx_map;
	private String lat = "";
	private String lng = "";
	private boolean hasShop = false;// 是否给了商户位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidumap);
		init();
	}

	private void init() {
		tx_map = (TextView) findViewById(R.id.bmapView);
		try {
			// With no extras, getExtras() returns null and the call throws; the empty catch keeps
			// the "" defaults so the parse check below falls back. A missing key leaves null,
			// which parseDouble also rejects.
			lat = getIntent().getExtras().getString("lat");
			lng = getIntent().getExtras().getString("lng");
		} catch (Exception e) {
		}
		// 商户位置可能还没取到（""）或不是数字，这时按没有给出处理
		try {
			Double.parseDouble(lat);
			Double.parseDouble(lng);
			hasShop = true;
		} catch (Exception e) {
			hasShop = false;
			lat = YouCheMeApplication.lat;
			lng = YouCheMeApplication.lng;
		}
		showPoints();

		findViewById(R.id.mmap_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mmap_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 路线：交给手机上的地图应用
		findViewById(R.id.mmap_road).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The point is used both in the geo path and as the q query, e.g. 30.1,120.2 gives
				// geo:30.1,120.2?q=30.1,120.2.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"
						+ lat + "," + lng + "?q=" + lat + "," + lng));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BaiDuMapActivity.this, "没有可用的地图应用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showPoints() {
		StringBuilder text = new StringBuilder();
		if (hasShop) {
			text.append("商户位置：").append(lat).append(", ").append(lng).append("\n");
		}
		text.append("我的位置：").append(YouCheMeApplication.lat).append(", ")
				.append(YouCheMeApplication.lng);
		if (hasShop) {
			// 与商户的直线距离，单位 km
			try {
				// If the user's own coordinates don't parse, the exception is swallowed and the
				// distance line is simply left off. The result is divided by 1000 and shown with
				// two decimals, so 1534.7 becomes 1.53km.
				double distance = DistanceUtil.getDistance(
						new LatLng(Double.parseDouble(YouCheMeApplication.lat),
								Double.parseDouble(YouCheMeApplication.lng)),
						new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
				text.append("\n").append("距离：")
						.append(String.format("%.2f", distance / 1000)).append("km");
			} catch (Exception e) {
			}
		}
		tx_map.setText(text.toString());
	}
}
