package com.lanrotor.standin;

import static com.lanrotor.standin.StandInServer.route;
import static com.lanrotor.standin.StandInServer.store;

import org.json.JSONArray;
import org.json.JSONObject;


/** Backend stand-in routes of the app's start, home tab, orders tab and mine tab. */
class CoreRoutes {

	static void register() {
		route("appapi:ycmGetAppVersion", r -> Store.pick(store.table("app_version").get(0), "version", "path"));
		route("appapi:ycmGetFootBannerPic", r -> byKey("tab_icons", "pic_on", "pic_left"));
		route("appapi:ycmGetAppHomePagePic", r -> byKey("home_modules", "pic", "url", "title", "sub_title"));
		route("appapi:ycmGetAppMainData", r -> {
			String uid = r.get("uid");
			JSONObject main = byKey("home_pics", "pic", "url", "title", "type", "sub_type");
			main.put("carNum", store.where("cars", "uid", uid).size());
			int peccancies = 0;
			for (JSONObject car : store.where("cars", "uid", uid)) {
				peccancies += store.where("peccancies", "cid", car.getString("id")).size();
			}
			main.put("peccancyNum", peccancies);
			JSONArray recommend = new JSONArray();
			for (JSONObject goods : store.where("goods", "recommend", "1")) {
				JSONObject shop = store.find("shops", "id", goods.getString("sid"));
				if (shop == null || !r.get("city").equals("") && !shop.optString("city", r.get("city")).equals(r.get("city"))) {
					continue;
				}
				JSONObject item = Store.pick(goods, "id", "name", "old_price", "price", "balance_price", "start_time", "end_time",
						"use_time", "rule", "pic", "sid", "type", "sell_num", "weixin_id", "status", "create_time");
				item.put("shop", Store.pick(shop, "shop_name", "addr", "star", "lng", "lat"));
				recommend.put(item);
			}
			main.put("recommentData", recommend);
			return new JSONObject().put("data", main);
		});
		route("app:ycmUserCenterListData", r -> {
			String uid = r.id("uid");
			JSONObject user = user(uid);
			JSONObject o = Store.pick(user, "face", "nickname", "type");
			o.put("goodsOrderNum", String.valueOf(store.where("orders", "uid", uid).size()));
			o.put("collectNum", String.valueOf(store.where("collections", "uid", uid).size()));
			o.put("couponNum", String.valueOf(store.where("coupons", "uid", uid).size()));
			o.put("carNum", String.valueOf(store.where("cars", "uid", uid).size()));
			o.put("fourSMaintainNum", String.valueOf(store.where("fours_orders", "uid", uid).size()));
			o.put("insuranceNum", String.valueOf(store.where("ins_orders", "uid", uid).size()));
			String addr = "";
			for (JSONObject a : store.where("addresses", "uid", uid)) {
				if (a.optString("is_default").equals("1")) {
					addr = a.optString("addr");
				}
			}
			o.put("defaultAddr", addr);
			o.put("newUrl", user.optString("type").equals("1") ? "" : "http://www.carservice.example/apphtml/agentPlatform");
			return o;
		});
		route("appapi:ycmGetUserOrderListData", r -> {
			String status = r.get("status");
			JSONArray list = new JSONArray();
			for (JSONObject order : store.where("orders", "uid", user(r.get("uid")).getString("id"))) {
				String s = order.getString("status");
				if (status.equals("0") || s.equals(status) || status.equals("6") && s.equals("5")) {
					list.put(Store.pick(order, "id", "gid", "type", "uid", "num", "total_price", "status", "name", "pic", "sid"));
				}
			}
			return list;
		});
		route("appapi:ycmDelUserOrderData", r -> {
			String uid = user(r.get("uid")).getString("id");
			int deleted = 0;
			for (String oid : r.get("oid").split("\\|")) {
				JSONObject order = store.find("orders", "id", oid);
				if (order != null && order.getString("uid").equals(uid)) {
					store.table("orders").remove(order);
					deleted++;
				}
			}
			if (deleted == 0) {
				throw new StandInServer.Fail("没有可删除的订单");
			}
			return "删除成功";
		});
		route("cx:insurance/getUuid", r -> {
			String uid = r.tokenUid();
			user(uid);
			return new JSONObject().put("terminal_uuid", InsuranceRoutes.terminalFor(uid).getString("terminal_uuid"))
					.put("num", String.valueOf(store.where("cars", "uid", uid).size()));
		});
	}

	/** The user with this id; an error reply when there is none (logged out or unknown). */
	static JSONObject user(String uid) throws Exception {
		JSONObject user = store.find("users", "id", uid);
		if (user == null) {
			throw new StandInServer.Fail("请先登录");
		}
		return user;
	}

	/** Rows of a table keyed by their "key" field, as one object of their picked fields. */
	private static JSONObject byKey(String table, String... fields) throws Exception {
		JSONObject o = new JSONObject();
		for (JSONObject row : store.table(table)) {
			o.put(row.getString("key"), Store.pick(row, fields));
		}
		return o;
	}
}
