/*
 * Answers the order and pay requests from rows in StandInServer's store. Submitting inserts an
 * unpaid order with one number per item, and payApp records a pay_prepay row for it. The
 * order-status route marks that order paid only when a prepay row of the same type exists and
 * weChatPaid reports success; it then removes that prepay row.
 */
package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in routes of the app's Order area: confirming and submitting a mall order, its
 * detail and comment, and the WeChat pay round trip (pay confirm, payApp.php prepay, order status).
 * Table orders {id, gid, sid, type "1", sub_type, uid, num, unit_price, total_price, status (1 unpaid,
 * 2 paid, 3 used, 4 commented, 5 refunding, 6 refunded), name, pic, mobile, create_time, cid,
 * numbers [{status ("1" valid, "2" used), number}]}; pay_prepay {id, prepay_id, oid, type}: the pay
 * round trips payApp.php started.
 */
class OrderRoutes {

	/** The table holding the orders of each pay type (PayActivity's "type"); other areas' orders join here. */
	static final Map<String, String> PAY_TABLES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		PAY_TABLES.put("1", "orders");
		PAY_TABLES.put("2", "peccancy_orders");
		PAY_TABLES.put("3", "gas_orders");
		PAY_TABLES.put("4", "fours_orders");
	}

	static void register() {
		// 确认订单：商品、是否要手机号验证（1 绑定手机，2 免登录购买，3 不用）、可用优惠券数
		StandInServer.route("appapi:ycmGetCarWashConfirmOrderData", r -> {
			JSONObject g = ShopRoutes.goods(r.get("gid"));
			JSONObject data = new JSONObject();
			data.put("goodsData", Store.pick(g, "id", "name", "price", "type", "sub_type"));
			data.put("isShow", isShow(r.get("uid")));
			data.put("couponCount", String.valueOf(coupons(r.get("uid")).length()));
			return data;
		});

		// 提交订单：未付款，每件一个券码；用优惠券时总价减去券面值
		StandInServer.route("appapi:ycmUserSubmitOrder", r -> {
			JSONObject g = ShopRoutes.goods(r.get("gid"));
			int num;
			try {
				num = Integer.parseInt(r.get("num"));
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num < 1) {
				throw new StandInServer.Fail("商品数目最小为1");
			}
			String uid = r.get("uid");
			String mobile = r.get("mobile");
			String show = isShow(uid);
			if (!show.equals("3")) {
				if (!mobile.matches("1\\d{10}")) {
					throw new StandInServer.Fail("请输入正确的手机号");
				}
				if (!r.get("auth_code").equals(store().sent.get(mobile))) {
					throw new StandInServer.Fail("验证码错误");
				}
				store().sent.remove(mobile);
				JSONObject user = store().find("users", "mobile", mobile);
				if (show.equals("1")) {
					if (user != null && !user.optString("id").equals(uid)) {
						throw new StandInServer.Fail("该手机号已被绑定");
					}
					store().find("users", "id", uid).put("mobile", mobile);
				} else {
					if (user == null) {
						user = new JSONObject();
						user.put("mobile", mobile);
						user.put("nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
						for (String k : new String[] {"face", "sex", "id_number", "birthday", "uuid", "city"}) {
							user.put(k, "");
						}
						user.put("type", "0");
						user.put("source", r.get("source"));
						store().insert("users", user);
					}
					uid = user.optString("id");
				}
			} else {
				mobile = store().find("users", "id", uid).optString("mobile");
			}
			double total = g.optDouble("price") * num;
			String cid = r.get("cid");
			if (!cid.equals("")) {
				JSONObject coupon = null;
				for (JSONObject c : store().where("coupons", "id", cid)) {
					if (c.optString("uid").equals(uid)) {
						coupon = c;
					}
				}
				if (coupon == null) {
					throw new StandInServer.Fail("优惠券不可用");
				}
				total = Math.max(0, total - coupon.optDouble("value"));
			}
			JSONArray numbers = new JSONArray();
			for (int i = 0; i < num; i++) {
				JSONObject n = new JSONObject();
				n.put("status", "1");
				n.put("number", String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 8999999999L)));
				numbers.put(n);
			}
			JSONObject order = new JSONObject();
			order.put("gid", g.optString("id"));
			order.put("sid", g.optString("sid"));
			order.put("type", "1");
			order.put("sub_type", g.optString("sub_type"));
			order.put("uid", uid);
			order.put("num", String.valueOf(num));
			order.put("unit_price", g.optString("price"));
			order.put("total_price", String.format("%.2f", total));
			order.put("status", "1");
			order.put("name", g.optString("name"));
			order.put("pic", g.optString("pic"));
			order.put("mobile", mobile);
			order.put("cid", cid);
			order.put("source", r.get("source"));
			order.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			order.put("numbers", numbers);
			store().insert("orders", order);
			JSONObject data = new JSONObject();
			data.put("oid", order.optString("id"));
			data.put("uid", uid);
			return data;
		});

		// 订单详情
		StandInServer.route("app:ycmGetUserOrderDetail", r -> {
			JSONObject order = order("1", r.id("oid"), r.id("uid"));
			JSONObject g = ShopRoutes.goods(order.optString("gid"));
			JSONObject shop = store().find("shops", "id", g.optString("sid"));
			JSONObject s = Store.pick(shop, "shop_name", "mobile", "addr");
			s.put("star", ShopRoutes.star("sid", shop));
			JSONObject goods = Store.pick(g, "name", "old_price", "price", "use_time", "id", "sid", "end_time", "pic");
			goods.put("star", ShopRoutes.star("gid", g));
			goods.put("shop", s);
			JSONObject data = Store.pick(order, "id", "sid", "status", "create_time", "mobile", "num", "total_price");
			data.put("goodsData", goods);
			data.put("goodsNum", String.valueOf(store().where("goods", "sid", g.optString("sid")).size()));
			data.put("commentNum", String.valueOf(store().where("comments", "gid", g.optString("id")).size()));
			data.put("orderNo", numbers(order));
			return data;
		});

		// 评价订单：已消费的订单才能评价，评价后为已评价
		StandInServer.route("appapi:ycmUserOrderComment", r -> {
			JSONObject order = order("1", r.get("oid"), r.get("uid"));
			if (!order.optString("status").equals("3")) {
				throw new StandInServer.Fail("该订单不能评价");
			}
			if (r.get("content").trim().equals("")) {
				throw new StandInServer.Fail("请输入评论内容");
			}
			int star;
			try {
				star = Integer.parseInt(r.get("star"));
			} catch (NumberFormatException e) {
				star = 0;
			}
			if (star < 1 || star > 5) {
				throw new StandInServer.Fail("请选择评分");
			}
			JSONObject c = new JSONObject();
			c.put("oid", order.optString("id"));
			c.put("gid", order.optString("gid"));
			c.put("sid", order.optString("sid"));
			c.put("content", r.get("content"));
			c.put("star", String.valueOf(star));
			c.put("uid", order.optString("uid"));
			c.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			store().insert("comments", c);
			order.put("status", "4");
			return "评论成功";
		});

		// 支付页：订单名称和金额
		StandInServer.route("app:ycmGetPayConfirmData", r -> {
			JSONObject order = order(r.get("type"), r.id("oid"), r.id("uid"));
			if (!order.optString("status").equals("1")) {
				throw new StandInServer.Fail("订单已支付");
			}
			return Store.pick(order, "name", "total_price");
		});

		// 微信统一下单：给未付款的订单一个预支付单
		StandInServer.route("pay:payApp", r -> {
			String type = r.get("type");
			JSONObject order = order(type, r.id("oid"), null);
			if (!order.optString("status").equals("1")) {
				throw new StandInServer.Fail("订单已支付");
			}
			JSONObject prepay = new JSONObject();
			// The prepay id is made up here from random hex rather than issued by WeChat Pay's
			// unified order API.
			prepay.put("prepay_id", "wx" + hex(14));
			prepay.put("oid", order.optString("id"));
			prepay.put("type", type);
			store().insert("pay_prepay", prepay);
			JSONObject data = new JSONObject();
			data.put("prepay_id", prepay.optString("prepay_id"));
			// A fixed appid and mch_id, and a fresh random key on each call, take the place of a
			// registered WeChat Pay merchant's values.
			data.put("appid", "wxstandin0000001");
			data.put("key", hex(16));
			data.put("mch_id", "1900000109");
			data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			data.put("nonce_str", hex(16));
			return data;
		});

		// 支付结果：有预支付单、且微信（替身）答复已付款时才记为已付款
		StandInServer.route("app:ycmGetOrderStatus", r -> {
			String type = r.get("type");
			JSONObject order;
			try {
				order = order(type, r.id("oid"), null);
			} catch (StandInServer.Fail e) {
				return new JSONArray();
			}
			if (order.optString("status").equals("1")) {
				JSONObject prepay = null;
				for (JSONObject p : store().where("pay_prepay", "oid", order.optString("id"))) {
					if (p.optString("type").equals(type)) {
						prepay = p;
					}
				}
				if (prepay != null && weChatPaid()) {
					store().table("pay_prepay").remove(prepay);
					order.put("status", "2");
				}
			}
			JSONObject data = Store.pick(order, "status", "name");
			data.put("no", numbers(order));
			return data;
		});
	}

	static Store store() {
		return StandInServer.store;
	}

	/** "3" when the user has a mobile, "1" when logged in without one, "2" when not logged in. */
	static String isShow(String uid) {
		JSONObject user = uid.equals("") ? null : store().find("users", "id", uid);
		if (user == null) {
			return "2";
		}
		return user.optString("mobile").equals("") ? "1" : "3";
	}

	/** The user's coupons not yet expired. */
	static JSONArray coupons(String uid) {
		JSONArray out = new JSONArray();
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject c : store().where("coupons", "uid", uid)) {
			if (!uid.equals("") && (c.optString("end_time").equals("") || c.optLong("end_time") > now)) {
				out.put(c);
			}
		}
		return out;
	}

	/** The order of the pay type with that id (and of that user when uid is given). */
	static JSONObject order(String type, String oid, String uid) throws Exception {
		String table = PAY_TABLES.get(type);
		if (table == null) {
			throw new StandInServer.Fail("订单类型错误");
		}
		JSONObject order = store().find(table, "id", oid);
		if (order == null || (uid != null && !order.optString("uid").equals(uid))) {
			throw new StandInServer.Fail("订单不存在");
		}
		return order;
	}

	static JSONArray numbers(JSONObject order) {
		JSONArray n = order.optJSONArray("numbers");
		return n == null ? new JSONArray() : n;
	}

	/** Whether the WeChat pay stand-in answers payments as paid (what WeChat's order query would tell). */
	static boolean weChatPaid() {
		try {
			Method m = Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory").getDeclaredMethod("getPayResult");
			m.setAccessible(true);
			return ((Integer) m.invoke(null)) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	static String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", RANDOM.nextInt(256)));
		}
		return sb.toString();
	}
}
