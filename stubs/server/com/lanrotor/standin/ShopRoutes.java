/*
 * Answers the shop-area requests by filtering, sorting and paging rows of StandInServer's store.
 * Ratings come from the mean of each shop's or goods' comments, and distances come from Baidu's
 * DistanceUtil.
 */
package com.lanrotor.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in routes of the app's Shop area: the car-wash and beauty shops, their goods and
 * packages, comments and the user's favourites of shops and goods. Tables (stubs/data/shops.json):
 * shops {id, shop_name, addr, city, district, lat, lng, star,
 * mobile, pic, contract_pic, business_pic}; goods {id, sid, name, pic, price, old_price, sell_num,
 * type, sub_type, start_time, end_time, use_time, rule, star, ...}; goods_packages {id, gid, name,
 * use_times, service_time, price, intro}; comments {id, oid, gid, sid, content, star, uid,
 * create_time}; collections {id, uid, gid, type: "1" goods, "2" shop}.
 */
class ShopRoutes {

	/** Shops per page of the shop list. */
	static final int PAGE = 5;

	static void register() {
		// 商户列表：按类别、子类别、区域筛选，按距离/好评/人气排序，分页
		StandInServer.route("app:ycmGetCarWashListData", r -> {
			String type = r.get("type"), subType = r.get("sub_type"), district = r.get("district"), name = r.get("shop_name");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject shop : store().table("shops")) {
				if (!district.equals("") && !district.equals(shop.optString("city") + shop.optString("district"))) {
					continue;
				}
				if (!name.equals("") && !shop.optString("shop_name").contains(name)) {
					continue;
				}
				JSONArray goods = new JSONArray();
				int sold = 0;
				for (JSONObject g : store().where("goods", "sid", shop.optString("id"))) {
					if ((type.equals("") || type.equals(g.optString("type"))) && (subType.equals("") || subType.equals(g.optString("sub_type")))) {
						goods.put(Store.pick(g, "id", "name", "pic", "price", "old_price", "sell_num", "sub_type"));
						sold += g.optInt("sell_num");
					}
				}
				if (goods.length() == 0) {
					continue;
				}
				JSONObject s = Store.pick(shop, "id", "shop_name", "addr", "pic");
				s.put("star", star("sid", shop));
				s.put("goodsNum", String.valueOf(goods.length()));
				s.put("dis", dis(shop, r.get("lat"), r.get("lng")));
				JSONObject item = new JSONObject();
				item.put("shop", s);
				item.put("goods", goods);
				item.put("_km", km(shop, r.get("lat"), r.get("lng")));
				item.put("_sold", sold);
				found.add(item);
			}
			final String sort = r.get("sort");
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					if (sort.equals("2")) {
						return b.optJSONObject("shop").optInt("star") - a.optJSONObject("shop").optInt("star");
					}
					if (sort.equals("3")) {
						return b.optInt("_sold") - a.optInt("_sold");
					}
					return Double.compare(a.optDouble("_km"), b.optDouble("_km"));
				}
			});
			JSONArray page = new JSONArray();
			int index = Math.max(0, Integer.parseInt("0" + r.get("index").replaceAll("\\D", "")));
			for (int i = index * PAGE; i < found.size() && i < (index + 1) * PAGE; i++) {
				JSONObject item = found.get(i);
				item.remove("_km");
				item.remove("_sold");
				page.put(item);
			}
			return page;
		});

		// 商户详情
		StandInServer.route("app:ycmGetShopDetailData", r -> {
			JSONObject shop = store().find("shops", "id", r.id("sid"));
			if (shop == null) {
				throw new StandInServer.Fail("商户不存在");
			}
			String sid = shop.optString("id");
			JSONObject s = Store.pick(shop, "mobile", "shop_name", "lat", "lng", "addr", "pic", "contract_pic", "business_pic");
			s.put("star", star("sid", shop));
			JSONArray goods = new JSONArray();
			for (JSONObject g : store().where("goods", "sid", sid)) {
				goods.put(Store.pick(g, "id", "name", "pic", "price", "old_price", "sell_num", "sub_type"));
			}
			JSONArray comments = comments("sid", sid);
			JSONObject data = new JSONObject();
			data.put("shop", s);
			data.put("commentNum", String.valueOf(comments.length()));
			data.put("comment", comments);
			data.put("isCollect", collected(r.id("uid"), sid, "2"));
			data.put("goods", goods);
			return data;
		});

		// 商品详情
		StandInServer.route("app:ycmGetGoodsDetailData", r -> {
			JSONObject g = goods(r.id("gid"));
			JSONObject data = goodsDetail(g, r.id("uid"));
			JSONObject shop = store().find("shops", "id", g.optString("sid"));
			data.put("sid", g.optString("sid"));
			data.put("lat", shop.optString("lat"));
			data.put("lng", shop.optString("lng"));
			data.put("goodsNum", String.valueOf(store().where("goods", "sid", g.optString("sid")).size()));
			data.put("comment", comments("gid", g.optString("id")));
			return data;
		});

		// 商品详情（旧版团购页）
		StandInServer.route("appapi:ycmGetCarWashDetailData", r -> goodsDetail(goods(r.get("id")), r.get("uid")));

		// 收藏/取消收藏：type "1" 商品，"2" 商户
		StandInServer.route("app:ycmAddUserCollection", r -> toggleCollection(r.id("uid"), r.id("gid"), r.get("type")));
		StandInServer.route("appapi:ycmAddUserGoodsCollectioin", r -> toggleCollection(r.get("uid"), r.get("gid"), "1"));

		// 商户或商品的全部评价和平均星级
		StandInServer.route("app:ycmUserCommentListData", r -> {
			String key = r.get("sid").equals("") ? "gid" : "sid";
			String id = r.id(key);
			JSONObject owner = key.equals("sid") ? store().find("shops", "id", id) : store().find("goods", "id", id);
			if (owner == null) {
				throw new StandInServer.Fail(key.equals("sid") ? "商户不存在" : "商品不存在");
			}
			JSONArray comments = comments(key, id);
			JSONObject data = new JSONObject();
			data.put("totalstar", star(key, owner));
			data.put("commentCount", String.valueOf(comments.length()));
			data.put("comment", comments);
			return data;
		});
	}

	static Store store() {
		return StandInServer.store;
	}

	static JSONObject goods(String id) throws Exception {
		JSONObject g = store().find("goods", "id", id);
		if (g == null) {
			throw new StandInServer.Fail("商品不存在");
		}
		return g;
	}

	/** The goods fields both goods screens read, with its shop, packages, rating and comment count. */
	static JSONObject goodsDetail(JSONObject g, String uid) throws Exception {
		String gid = g.optString("id");
		JSONObject shop = store().find("shops", "id", g.optString("sid"));
		JSONObject data = Store.pick(g, "name", "old_price", "price", "start_time", "end_time", "use_time", "rule", "sell_num", "pic");
		data.put("shop", Store.pick(shop, "mobile", "shop_name", "addr"));
		data.put("star", star("gid", g));
		data.put("commentNum", String.valueOf(store().where("comments", "gid", gid).size()));
		data.put("isCollect", collected(uid, gid, "1"));
		JSONArray packages = new JSONArray();
		for (JSONObject p : store().where("goods_packages", "gid", gid)) {
			packages.put(Store.pick(p, "id", "gid", "name", "use_times", "service_time", "price", "intro"));
		}
		data.put("package", packages);
		return data;
	}

	/** A shop's (key "sid") or goods' ("gid") rating: the rounded mean of its comments' stars, else its own. */
	static int star(String key, JSONObject owner) {
		List<JSONObject> rows = store().where("comments", key, owner.optString("id"));
		if (rows.isEmpty()) {
			return owner.optInt("star");
		}
		int sum = 0;
		for (JSONObject c : rows) {
			sum += c.optInt("star");
		}
		return Math.round(sum / (float) rows.size());
	}

	/** The comments of a shop or goods, newest first, with the writer's name and face and the goods' name. */
	static JSONArray comments(String key, String id) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>(store().where("comments", key, id));
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int t = Long.compare(b.optLong("create_time"), a.optLong("create_time"));
				return t != 0 ? t : Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject c : rows) {
			JSONObject o = Store.pick(c, "id", "oid", "gid", "sid", "content", "uid", "create_time");
			o.put("star", c.optInt("star"));
			JSONObject user = store().find("users", "id", c.optString("uid"));
			JSONObject g = store().find("goods", "id", c.optString("gid"));
			String face = user == null ? "" : user.optString("face");
			String goodsName = g == null ? "" : g.optString("name");
			o.put("nickname", user == null ? "" : user.optString("nickname"));
			o.put("face", face);
			o.put("pic", face);
			o.put("name", goodsName);
			o.put("good_name", goodsName);
			out.put(o);
		}
		return out;
	}

	static String collected(String uid, String gid, String type) {
		return collection(uid, gid, type) == null ? "0" : "1";
	}

	private static JSONObject collection(String uid, String gid, String type) {
		for (JSONObject c : store().where("collections", "uid", uid)) {
			if (c.optString("gid").equals(gid) && c.optString("type").equals(type)) {
				return c;
			}
		}
		return null;
	}

	/** Adds the favourite when the user has none for it, else removes it. */
	static Object toggleCollection(String uid, String gid, String type) throws Exception {
		if (uid.equals("") || store().find("users", "id", uid) == null) {
			throw new StandInServer.Fail("请先登录");
		}
		if (!type.equals("1") && !type.equals("2")) {
			throw new StandInServer.Fail("参数错误");
		}
		if (store().find(type.equals("1") ? "goods" : "shops", "id", gid) == null) {
			throw new StandInServer.Fail(type.equals("2") ? "商户不存在" : "商品不存在");
		}
		JSONObject c = collection(uid, gid, type);
		if (c != null) {
			store().table("collections").remove(c);
			return "取消收藏成功";
		}
		JSONObject row = new JSONObject();
		row.put("uid", uid);
		row.put("gid", gid);
		row.put("type", type);
		row.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		store().insert("collections", row);
		return "收藏成功";
	}

	/** Great-circle distance in km from the given position to the shop, or -1 without a position. */
	static double km(JSONObject shop, String lat, String lng) {
		try {
			return DistanceUtil.getDistance(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)),
					new LatLng(Double.parseDouble(shop.optString("lat")), Double.parseDouble(shop.optString("lng")))) / 1000;
		} catch (Exception e) {
			return -1;
		}
	}

	/** The distance as the app writes it ("1.23km"), "" without a position. */
	static String dis(JSONObject shop, String lat, String lng) {
		double km = km(shop, lat, lng);
		return km < 0 ? "" : Math.round(km * 100) / 100.0 + "km";
	}
}
