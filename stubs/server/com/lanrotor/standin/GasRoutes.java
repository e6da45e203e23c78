package com.lanrotor.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Backend stand-in routes of the app's Gas area (fuel cards, /appUpgradeApi/init JSON methods).
 * Tables: gas_goods (fuel-card goods; list "1" shows on the gas home, "0" = an amount a user typed),
 * gas_shops, gas_orders (status 1 unpaid, 2 unused, 3 used, 4 evaluated, 5 refunding, 6 refunded),
 * gas_codes (an order's voucher codes), gas_comments. Shop stars are the rounded means of its comments.
 */
class GasRoutes {

	static final Store db = StandInServer.store;
	private static final Random random = new Random();

	static void register() {
		StandInServer.route("app:ycmGetOilListData", r -> {
			List<JSONObject> goods = new ArrayList<JSONObject>(db.where("gas_goods", "list", "1"));
			goods.sort(Comparator.comparingDouble(g -> g.optDouble("price")));
			JSONArray goodsList = new JSONArray();
			for (JSONObject g : goods) {
				goodsList.put(Store.pick(g, "id", "name", "price", "pic", "old_price"));
			}
			JSONObject data = new JSONObject();
			data.put("goodsList", goodsList);
			// the home screen shows the three first shops; "更多" opens the whole list
			data.put("shopList", shops(r, "1".equals(r.get("sort")), 3));
			return data;
		});
		StandInServer.route("app:ycmGetOilShopListData", r -> {
			JSONObject data = new JSONObject();
			data.put("shopList", shops(r, "1".equals(r.get("sort")), Integer.MAX_VALUE));
			return data;
		});
		StandInServer.route("app:ycmGetOilSubmitData", r -> {
			JSONObject goods;
			if (r.p.containsKey("oid")) {
				goods = db.find("gas_goods", "id", r.id("oid"));
				if (goods == null) {
					throw new StandInServer.Fail("商品不存在");
				}
			} else {
				goods = typedAmount(r.get("price"));
			}
			return Store.pick(goods, "id", "name", "price");
		});
		StandInServer.route("app:ycmOilSubmitOrder", r -> {
			JSONObject user = user(r);
			JSONObject goods = db.find("gas_goods", "id", r.id("gid"));
			if (goods == null) {
				throw new StandInServer.Fail("商品不存在");
			}
			int num = r.json.optInt("num", 0);
			if (num < 1) {
				throw new StandInServer.Fail("商品数目最小为1");
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			String total = money(goods.optDouble("price") * num);
			JSONObject order = new JSONObject();
			order.put("gid", goods.getString("id"));
			order.put("sid", "");
			order.put("uid", user.getString("id"));
			order.put("weixin_id", "");
			order.put("mobile", user.optString("mobile"));
			order.put("unit_price", goods.getString("price"));
			order.put("total_price", total);
			order.put("price", total);
			order.put("num", String.valueOf(num));
			order.put("invoice", r.get("invoice"));
			order.put("status", "1");
			order.put("source", r.get("source"));
			order.put("create_time", now);
			db.insert("gas_orders", order);
			// one voucher code per card bought
			for (int i = 0; i < num; i++) {
				JSONObject code = new JSONObject();
				String number = order.getString("id") + String.format(Locale.US, "%06d", random.nextInt(1000000));
				code.put("oid", order.getString("id"));
				code.put("number", number);
				code.put("status", "0");
				code.put("create_time", now);
				code.put("qr", "oil/qr/" + number + ".png");
				db.insert("gas_codes", code);
			}
			JSONObject data = new JSONObject();
			data.put("oid", order.getString("id"));
			return data;
		});
		StandInServer.route("app:ycmGetOilOrderListData", r -> {
			JSONObject user = user(r);
			String status = r.get("status");
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject o : db.where("gas_orders", "uid", user.getString("id"))) {
				String s = o.optString("status");
				// tab 6 (退款) holds the orders being refunded and the refunded ones
				if (status.equals("0") || status.equals(s) || (status.equals("6") && s.equals("5"))) {
					orders.add(o);
				}
			}
			orders.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).reversed());
			JSONArray data = new JSONArray();
			for (JSONObject o : orders) {
				JSONObject row = Store.pick(o, "id", "gid", "sid", "uid", "weixin_id", "mobile", "price", "num", "invoice",
						"status", "create_time");
				row.put("goodsData", Store.pick(goods(o), "id", "name", "pic"));
				data.put(row);
			}
			return data;
		});
		StandInServer.route("app:ycmGetOilOrderDetailData", r -> {
			JSONObject order = order(r.id("oid"), user(r));
			JSONObject data = new JSONObject();
			data.put("goodsData", Store.pick(goods(order), "id", "name", "price", "pic", "old_price"));
			data.put("orderData", Store.pick(order, "id", "gid", "sid", "uid", "weixin_id", "mobile", "unit_price",
					"total_price", "price", "num", "invoice", "status", "source", "create_time"));
			data.put("orderNumber", codes(order));
			// the shops the cards are good at: here sort "1" is the nearest first, "2" the best rated
			data.put("shopData", shops(r, "2".equals(r.get("sort")), Integer.MAX_VALUE));
			return data;
		});
		StandInServer.route("app:ycmGetOilOrderNumber", r -> {
			JSONObject order = db.find("gas_orders", "id", r.id("oid"));
			if (order == null) {
				throw new StandInServer.Fail("订单不存在");
			}
			JSONObject data = new JSONObject();
			data.put("good_name", goods(order).optString("name"));
			data.put("number", codes(order));
			return data;
		});
		StandInServer.route("app:ycmGetOilShopDetailData", r -> {
			JSONObject shop = shop(r.id("sid"));
			List<JSONObject> comments = comments(shop);
			JSONArray comment = new JSONArray();
			// the screen shows the two newest; the whole list is ycmGetOilCommentList
			for (JSONObject c : comments.subList(0, Math.min(2, comments.size()))) {
				JSONObject row = Store.pick(c, "id", "sid", "uid", "content", "total_star", "shop_star", "service_star",
						"oil_star", "create_time");
				row.put("userData", Store.pick(commenter(c), "face", "nickname"));
				comment.put(row);
			}
			int served = 0;
			for (JSONObject o : db.where("gas_orders", "sid", shop.getString("id"))) {
				if (o.optString("status").equals("3") || o.optString("status").equals("4")) {
					served++;
				}
			}
			JSONObject data = new JSONObject();
			data.put("shop", Store.pick(shop, "lat", "lng", "pic", "shop_name", "addr"));
			data.put("comment", comment);
			data.put("totalComment", String.valueOf(comments.size()));
			data.put("serviceNum", String.valueOf(served));
			data.put("totalStar", mean(comments, "total_star"));
			data.put("oilStar", mean(comments, "oil_star"));
			data.put("serviceStar", mean(comments, "service_star"));
			data.put("shopStar", mean(comments, "shop_star"));
			return data;
		});
		StandInServer.route("app:ycmGetOilCommentList", r -> {
			List<JSONObject> comments = comments(shop(r.id("sid")));
			JSONArray comment = new JSONArray();
			for (JSONObject c : comments) {
				JSONObject row = Store.pick(c, "id", "sid", "uid", "content", "total_star", "shop_star", "service_star",
						"oil_star", "create_time");
				JSONObject user = commenter(c);
				row.put("face", user.optString("face"));
				row.put("nickname", user.optString("nickname"));
				comment.put(row);
			}
			JSONObject data = new JSONObject();
			data.put("totalStar", mean(comments, "total_star"));
			data.put("commentNum", String.valueOf(comments.size()));
			data.put("comment", comment);
			return data;
		});
		// ycmOilCommentOrder is also what the 4S comment screen posts: a 4S order's comment is FourBaoRoutes'
		StandInServer.route("app:ycmOilCommentOrder", r -> {
			Object fourS = FourBaoRoutes.comment(r);
			return fourS != null ? fourS : commentOrder(r);
		});
		// PayActivity's confirm call: type "3" is a gas order; other types go on to the orders area's
		// route registered before this one (if any).
		final StandInServer.Route otherConfirm = StandInServer.routes.get("app:ycmGetPayConfirmData");
		StandInServer.route("app:ycmGetPayConfirmData", r -> {
			if (!"3".equals(r.get("type")) && otherConfirm != null) {
				return otherConfirm.handle(r);
			}
			return payConfirm(r);
		});
	}

	/** Whether the id is one of gas_orders (a 4S order's comment comes through the same method). */
	static boolean isGasOrder(String oid) {
		return db.find("gas_orders", "id", oid) != null;
	}

	/** ycmOilCommentOrder for a gas order: stores the four stars and the text, marks the order evaluated. */
	static Object commentOrder(Req r) throws Exception {
		JSONObject order = order(r.id("oid"), user(r));
		if (!order.optString("status").equals("3")) {
			throw new StandInServer.Fail("该订单不能评价");
		}
		if (r.get("content").trim().length() == 0) {
			throw new StandInServer.Fail("请输入评论内容");
		}
		JSONObject comment = new JSONObject();
		for (String k : new String[] {"total_star", "shop_star", "service_star", "oil_star"}) {
			int star = r.json.optInt(k, 0);
			if (star < 1 || star > 5) {
				throw new StandInServer.Fail("请选择评分");
			}
			comment.put(k, String.valueOf(star));
		}
		// the order knows where its cards were used
		comment.put("sid", order.optString("sid"));
		comment.put("uid", order.getString("uid"));
		comment.put("oid", order.getString("id"));
		comment.put("content", r.get("content"));
		comment.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		db.insert("gas_comments", comment);
		order.put("status", "4");
		return "评论成功";
	}

	/** ycmGetPayConfirmData, type "3": the gas order's goods name and total. */
	static Object payConfirm(Req r) throws Exception {
		JSONObject order = order(r.id("oid"), user(r));
		if (!order.optString("status").equals("1")) {
			throw new StandInServer.Fail("订单已支付");
		}
		JSONObject data = new JSONObject();
		data.put("name", goods(order).optString("name"));
		data.put("total_price", order.optString("total_price"));
		return data;
	}

	/** A typed amount: the goods that stands for it (made once per amount, never listed). */
	private static JSONObject typedAmount(String price) throws Exception {
		double value;
		try {
			value = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			throw new StandInServer.Fail("请输入正确的金额");
		}
		if (!(value > 0)) {
			throw new StandInServer.Fail("请输入正确的金额");
		}
		String amount = money(value);
		for (JSONObject g : db.where("gas_goods", "list", "0")) {
			if (g.optString("price").equals(amount)) {
				return g;
			}
		}
		JSONObject goods = new JSONObject();
		goods.put("name", "加油券" + amount + "元");
		goods.put("price", amount);
		goods.put("old_price", "");
		goods.put("pic", "");
		goods.put("list", "0");
		return db.insert("gas_goods", goods);
	}

	/** The shops with their distance (km from the sent lat/lng) and star, best rated or nearest first. */
	private static JSONArray shops(Req r, boolean byRating, int limit) throws Exception {
		double lat = parse(r.get("lat")), lng = parse(r.get("lng"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : db.table("gas_shops")) {
			JSONObject row = Store.pick(s, "id", "shop_name", "pic", "addr", "lat", "lng", "create_time");
			row.put("star", mean(comments(s), "total_star"));
			row.put("dis", String.format(Locale.US, "%.2f", km(lat, lng, s.optDouble("lat"), s.optDouble("lng"))));
			rows.add(row);
		}
		Comparator<JSONObject> near = Comparator.comparingDouble(s -> Double.parseDouble(s.optString("dis")));
		Comparator<JSONObject> rated = Comparator.comparingInt((JSONObject s) -> Integer.parseInt(s.optString("star")));
		rows.sort(byRating ? rated.reversed().thenComparing(near) : near);
		JSONArray out = new JSONArray();
		for (JSONObject s : rows.subList(0, Math.min(limit, rows.size()))) {
			out.put(s);
		}
		return out;
	}

	private static JSONObject shop(String id) throws Exception {
		JSONObject shop = db.find("gas_shops", "id", id);
		if (shop == null) {
			throw new StandInServer.Fail("店铺不存在");
		}
		return shop;
	}

	/** A shop's comments, newest first. */
	private static List<JSONObject> comments(JSONObject shop) {
		List<JSONObject> list = new ArrayList<JSONObject>(db.where("gas_comments", "sid", shop.optString("id")));
		list.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("create_time")).reversed());
		return list;
	}

	private static JSONObject commenter(JSONObject comment) {
		JSONObject user = db.find("users", "id", comment.optString("uid"));
		return user == null ? new JSONObject() : user;
	}

	/** The rounded mean of a star field as whole-number text, "0" when there are none. */
	private static String mean(List<JSONObject> rows, String key) {
		if (rows.isEmpty()) {
			return "0";
		}
		double sum = 0;
		for (JSONObject row : rows) {
			sum += row.optDouble(key, 0);
		}
		return String.valueOf(Math.round(sum / rows.size()));
	}

	private static JSONArray codes(JSONObject order) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : db.where("gas_codes", "oid", order.getString("id"))) {
			out.put(Store.pick(c, "number", "status", "create_time", "qr"));
		}
		return out;
	}

	private static JSONObject goods(JSONObject order) {
		JSONObject goods = db.find("gas_goods", "id", order.optString("gid"));
		return goods == null ? new JSONObject() : goods;
	}

	/** The logged-in user the request's uid names. */
	private static JSONObject user(Req r) throws Exception {
		JSONObject user = db.find("users", "id", r.id("uid"));
		if (user == null || r.id("uid").length() == 0) {
			throw new StandInServer.Fail("请先登录");
		}
		return user;
	}

	/** The user's gas order. */
	private static JSONObject order(String oid, JSONObject user) throws Exception {
		JSONObject order = db.find("gas_orders", "id", oid);
		if (order == null || !order.optString("uid").equals(user.getString("id"))) {
			throw new StandInServer.Fail("订单不存在");
		}
		return order;
	}

	/** Money as the app shows it: whole amounts without decimals ("95"), else two ("10.50"). */
	static String money(double value) {
		long cents = Math.round(value * 100);
		return cents % 100 == 0 ? String.valueOf(cents / 100) : String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
	}

	private static double parse(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2)) / 1000;
	}
}
