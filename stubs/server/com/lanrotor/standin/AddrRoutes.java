package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in routes of the app's Addr area: the user's addresses, bank card, favourites and
 * coupons. Tables: "addresses" {id, uid, contact_user, mobile, addr (the street), area_id, provice,
 * city, area, is_default}; "bank_bins" {id, bin, name} (a card number's leading digits and its
 * bank); "bank_cards" {id, uid, code, username, card_type}; "collections" {id, uid, type ("1"
 * goods, "2" shop, "3" new-car model), gid}, joined with "goods" {id, sid, name, pic, star, price,
 * old_price, sell_num}, "shops" {id, shop_name, pic, addr, star} (and their "orders" by sid),
 * "newcar_models" {id, series_id, model_name, model_logo} and "newcar_series" {id, series_name};
 * "coupons" {id, uid, type, name, value, first_rule, second_rule, status, start_time, end_time
 * (seconds), gid (the one goods it serves, "" or absent for any)}. An address's area_id names a
 * row of "regions" {id, name, pid} (the city picker's): a district, its city, its province.
 */
class AddrRoutes {

	/** A coupon ending within this many seconds is "expiring". */
	static final long EXPIRING = 7 * 24 * 3600;

	static void register() {
		StandInServer.route("appapi:ycmGetUserAddrList", r -> {
			AccountRoutes.user(r.get("uid"));
			JSONArray out = new JSONArray();
			for (JSONObject a : StandInServer.store.where("addresses", "uid", r.get("uid"))) {
				JSONObject o = Store.pick(a, "id", "contact_user", "mobile", "area_id", "is_default").put("street", a.optString("addr"));
				o.put("proviceData", new JSONObject().put("name", a.optString("provice")));
				o.put("cityData", new JSONObject().put("name", a.optString("city")));
				o.put("areaData", new JSONObject().put("name", a.optString("area")));
				out.put(o);
			}
			return out;
		});
		StandInServer.route("appapi:ycmAddUserAddr", r -> {
			AccountRoutes.user(r.get("uid"));
			JSONObject a = new JSONObject().put("uid", r.get("uid"));
			fill(a, r);
			a.put("is_default", StandInServer.store.where("addresses", "uid", r.get("uid")).isEmpty() ? "1" : "0");
			StandInServer.store.insert("addresses", a);
			return "";
		});
		StandInServer.route("appapi:ycmUpdateUserAddrData", r -> {
			fill(address(r.get("uid"), r.get("id")), r);
			return "";
		});
		StandInServer.route("appapi:ycmDelUserAddrData", r -> {
			StandInServer.store.table("addresses").remove(address(r.get("uid"), r.get("id")));
			return "";
		});
		StandInServer.route("appapi:ycmSetUserDefaultAddr", r -> {
			JSONObject chosen = address(r.get("uid"), r.get("aid"));
			for (JSONObject a : StandInServer.store.where("addresses", "uid", r.get("uid"))) {
				a.put("is_default", a == chosen ? "1" : "0");
			}
			return "";
		});
		StandInServer.route("appapi:ycmGetBankName", r -> {
			JSONObject bank = bank(r.get("code"));
			if (bank == null) {
				throw new StandInServer.Fail("未查到该卡号所属银行");
			}
			return new JSONObject().put("name", bank.getString("name"));
		});
		StandInServer.route("appapi:ycmAddUserBankCard", r -> {
			AccountRoutes.user(r.get("uid"));
			String code = r.get("code");
			JSONObject bank = bank(code);
			if (!code.matches("\\d{16,19}") || bank == null) {
				throw new StandInServer.Fail("卡号不正确");
			}
			if (!bank.getString("name").equals(r.get("card_type"))) {
				throw new StandInServer.Fail("卡号与银行不符");
			}
			for (JSONObject c : StandInServer.store.where("bank_cards", "uid", r.get("uid"))) {
				if (c.getString("code").equals(code)) {
					throw new StandInServer.Fail("该银行卡已添加");
				}
			}
			StandInServer.store.insert("bank_cards", new JSONObject().put("uid", r.get("uid")).put("code", code)
					.put("username", r.get("username")).put("card_type", bank.getString("name")));
			return "";
		});
		StandInServer.route("app:ycmUserCollectListData", r -> {
			String uid = r.id("uid");
			AccountRoutes.user(uid);
			JSONArray goods = new JSONArray(), shops = new JSONArray(), cars = new JSONArray();
			for (JSONObject c : StandInServer.store.where("collections", "uid", uid)) {
				String type = c.optString("type");
				if (type.equals("1")) {
					JSONObject g = StandInServer.store.find("goods", "id", c.getString("gid"));
					JSONObject s = g == null ? null : StandInServer.store.find("shops", "id", g.optString("sid"));
					if (s != null) {
						goods.put(Store.pick(c, "id", "gid").put("goodsData", Store.pick(g, "pic", "name", "star", "price", "old_price", "sell_num"))
								.put("shopData", Store.pick(s, "addr")));
					}
				} else if (type.equals("2")) {
					JSONObject s = StandInServer.store.find("shops", "id", c.getString("gid"));
					if (s != null) {
						shops.put(Store.pick(c, "id").put("shopData", Store.pick(s, "id", "pic", "shop_name", "addr", "star")
								.put("order_num", String.valueOf(StandInServer.store.where("orders", "sid", s.getString("id")).size()))));
					}
				} else if (type.equals("3")) {
					JSONObject m = StandInServer.store.find("newcar_models", "id", c.getString("gid"));
					JSONObject s = m == null ? null : StandInServer.store.find("newcar_series", "id", m.optString("series_id"));
					if (s != null) {
						cars.put(Store.pick(c, "id").put("carData", new JSONObject().put("model_id", m.getString("id")).put("pic", m.optString("model_logo"))
								.put("series_name", s.optString("series_name")).put("model_name", m.optString("model_name"))));
					}
				}
			}
			return new JSONObject().put("goodsCollect", goods).put("shopCollect", shops).put("carCollect", cars);
		});
		StandInServer.route("appapi:ycmUserCouponListData", r -> {
			AccountRoutes.user(r.get("uid"));
			return coupons(StandInServer.store.where("coupons", "uid", r.get("uid")));
		});
		StandInServer.route("appapi:ycmGetGoodsCouponListData", r -> {
			AccountRoutes.user(r.get("uid"));
			if (StandInServer.store.find("goods", "id", r.get("gid")) == null) {
				throw new StandInServer.Fail("商品不存在");
			}
			List<JSONObject> usable = new ArrayList<JSONObject>();
			for (JSONObject c : StandInServer.store.where("coupons", "uid", r.get("uid"))) {
				if (c.optString("gid").equals("") || c.optString("gid").equals(r.get("gid"))) {
					usable.add(c);
				}
			}
			return coupons(usable);
		});
	}

	/** Copies the address fields of an add or update request into the row, with the region names of its area_id. */
	static void fill(JSONObject a, Req r) throws Exception {
		if (r.get("contact_user").equals("") || r.get("mobile").equals("") || r.get("addr").equals("")) {
			throw new StandInServer.Fail("请填写完整的收货地址");
		}
		JSONObject area = StandInServer.store.find("regions", "id", r.get("area_id"));
		JSONObject city = area == null ? null : StandInServer.store.find("regions", "id", area.optString("pid"));
		JSONObject provice = city == null ? null : StandInServer.store.find("regions", "id", city.optString("pid"));
		if (provice == null) {
			throw new StandInServer.Fail("请选择所在城市");
		}
		a.put("contact_user", r.get("contact_user")).put("mobile", r.get("mobile")).put("addr", r.get("addr"))
				.put("area_id", r.get("area_id")).put("provice", provice.optString("name")).put("city", city.optString("name"))
				.put("area", area.optString("name"));
	}

	/** The user's address of that id. */
	static JSONObject address(String uid, String id) throws Exception {
		for (JSONObject a : StandInServer.store.where("addresses", "uid", uid)) {
			if (a.optString("id").equals(id)) {
				return a;
			}
		}
		throw new StandInServer.Fail("地址不存在");
	}

	/** The bank whose card numbers start with the longest listed prefix of code, or null. */
	static JSONObject bank(String code) {
		JSONObject found = null;
		for (JSONObject b : StandInServer.store.table("bank_bins")) {
			String bin = b.optString("bin");
			if (code.length() >= 6 && code.startsWith(bin) && (found == null || bin.length() > found.optString("bin").length())) {
				found = b;
			}
		}
		return found;
	}

	/** Coupons split into valid and expired (ended) by the current time, with the counts. */
	static JSONObject coupons(List<JSONObject> rows) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		JSONArray valid = new JSONArray(), expired = new JSONArray();
		int expiring = 0;
		for (JSONObject c : rows) {
			JSONObject o = Store.pick(c, "id", "uid", "type", "name", "value", "first_rule", "second_rule", "status", "start_time", "end_time");
			long end = c.optLong("end_time");
			if (end < now) {
				expired.put(o);
			} else {
				valid.put(o);
				if (end - now < EXPIRING) {
					expiring++;
				}
			}
		}
		return new JSONObject().put("validData", valid).put("expireData", expired).put("validCount", String.valueOf(valid.length()))
				.put("expireCount", String.valueOf(expired.length())).put("isExpiringCount", String.valueOf(expiring));
	}
}
