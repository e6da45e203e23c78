package com.lanrotor.addr;

import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;

/**
 * The rows of other areas' seeds (stubs/data/cars.json, shops.json, newcar.json) that this area's
 * routes join with: regions of the city picker, a goods with its shop, a new-car model with its
 * series. Added only when missing, i.e. where this branch runs without those seed files.
 */
final class OtherAreas {

	static void ensure() throws Exception {
		row("regions", "{id:'302', name:'山东省', pid:'0'}");
		row("regions", "{id:'312', name:'济宁市', pid:'302'}");
		row("regions", "{id:'333', name:'任城区', pid:'312'}");
		row("regions", "{id:'335', name:'曲阜市', pid:'312'}");
		row("goods", "{id:'501', sid:'500', name:'精致洗车', pic:'uploads/goods/501.jpg', price:'58', old_price:'88', sell_num:'150', star:'4'}");
		row("shops", "{id:'500', shop_name:'洁亮汽车美容洗车中心', addr:'济宁市任城区太白楼中路18号', star:'4', pic:'uploads/shop/500.jpg'}");
		row("newcar_series", "{id:'1111', series_name:'朗逸'}");
		row("newcar_models", "{id:'1122', series_id:'1111', model_name:'2016款 1.6L 自动舒适版', model_logo:'http://pic.carapp.example/newcar/model/1122.jpg'}");
	}

	private static void row(String table, String json) throws Exception {
		JSONObject row = new JSONObject(json);
		if (StandInServer.store.find(table, "id", row.getString("id")) == null) {
			StandInServer.store.table(table).add(row);
		}
	}
}
