package com.lanrotor.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in routes of the app's FourBao area (4S maintenance, /AppFourSShopApi/init):
 * brand/series/model lists, the user's 4S cars (fours_cars, the current one marked), the
 * maintenance plan computed from mileage and age (fours_items with oil and filter options), 4S
 * shops with their time slots per day (fours_jobtimes; a day's slot is a fours_slots row, its
 * bookings counted from fours_orders), booking, the user's 4S orders, the maintenance track, shop
 * comments and photos. Seed: stubs/data/fourbao.json.
 */
class FourBaoRoutes {

	static final Store S = StandInServer.store;
	/** Days the shop list and the calendar offer, from today. */
	static final int DAYS = 7;
	static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	static void register() {
		StandInServer.route("fours:getIndexImg", r -> {
			JSONObject o = new JSONObject();
			o.put("4s_banner", S.table("fours_banners").get(0).getString("pic"));
			String uid = r.id("uid");
			o.put("car", String.valueOf(uid.isEmpty() ? 0 : S.where("fours_cars", "uid", uid).size()));
			return o;
		});
		StandInServer.route("fours:ycmGetCarBrandListData", r -> {
			JSONObject o = new JSONObject();
			for (JSONObject b : S.table("fours_brands")) {
				letter(o, b.getString("letter")).put(Store.pick(b, "brand_id", "brand_name", "brand_pic"));
			}
			return o;
		});
		StandInServer.route("fours:ycmGetCarSeriesListData", r -> {
			JSONObject o = new JSONObject();
			for (JSONObject s : S.where("fours_series", "brand_id", r.get("brand_id"))) {
				letter(o, s.getString("letter")).put(Store.pick(s, "series_id", "series_name"));
			}
			return o;
		});
		StandInServer.route("fours:ycmGetCarModelListData", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject m : S.where("fours_models", "series_id", r.get("series_id"))) {
				a.put(Store.pick(m, "model_id", "model_name", "series_id"));
			}
			return a;
		});
		StandInServer.route("fours:addCar", r -> {
			String uid = user(r);
			JSONObject model = S.find("fours_models", "model_id", r.get("model_id"));
			JSONObject series = S.find("fours_series", "series_id", r.get("series_id"));
			if (model == null || series == null || !model.getString("series_id").equals(series.getString("series_id"))
					|| !series.getString("brand_id").equals(r.get("brand_id"))) {
				throw new StandInServer.Fail("请选择车型");
			}
			JSONObject car = new JSONObject();
			car.put("uid", uid).put("brand_id", r.get("brand_id")).put("series_id", r.get("series_id")).put("model_id", r.get("model_id"));
			car.put("buy_date", "").put("drive_km", "0");
			makeCurrent(S.insert("fours_cars", car));
			return car.getString("id");
		});
		StandInServer.route("fours:getNewCar", r -> {
			String uid = user(r);
			JSONObject car = null;
			for (JSONObject c : S.where("fours_cars", "uid", uid)) {
				if (car == null || "1".equals(c.optString("current"))) {
					car = c;
				}
			}
			if (car == null) {
				throw new StandInServer.Fail("请先添加车辆");
			}
			JSONObject o = new JSONObject();
			o.put("id", car.getString("id")).put("brand_pic", brand(car).getString("brand_pic"));
			o.put("brand_name", brand(car).getString("brand_name")).put("series_name", series(car).getString("series_name"));
			o.put("model_name", model(car).getString("model_name"));
			String buy = car.optString("buy_date");
			o.put("buy_time", buy.isEmpty() ? "" : String.valueOf(day(buy).getTime() / 1000));
			o.put("drive_km", car.getString("drive_km"));
			return o;
		});
		StandInServer.route("fours:getAllCarInfo", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : S.where("fours_cars", "uid", user(r))) {
				JSONObject o = Store.pick(c, "id", "drive_km");
				o.put("buy_time", c.optString("buy_date"));
				o.put("brand", Store.pick(brand(c), "brand_name", "brand_pic"));
				o.put("series", Store.pick(series(c), "series_name"));
				o.put("model", Store.pick(model(c), "model_name"));
				a.put(o);
			}
			return a;
		});
		StandInServer.route("fours:setCarInfo", r -> {
			String uid = user(r);
			JSONObject car = car(uid, r.id("car_id"));
			int km = km(r.get("drive_km"));
			String buy = r.get("buy_time");
			if (!buy.isEmpty()) {
				day(buy);
				car.put("buy_date", buy);
			}
			car.put("drive_km", String.valueOf(km));
			makeCurrent(car);
			List<JSONObject> due = due(km, months(car.optString("buy_date")));
			JSONObject plan = new JSONObject();
			plan.put("uid", uid).put("car_id", car.getString("id")).put("drive_km", String.valueOf(km));
			plan.put("items", keys(due));
			S.insert("fours_plans", plan);
			JSONArray change = new JSONArray();
			JSONArray excellent = new JSONArray();
			for (JSONObject item : S.table("fours_items")) {
				if (!due.contains(item)) {
					excellent.put(new JSONObject().put("name", item.getString("name")));
					continue;
				}
				JSONObject o = Store.pick(item, "key", "name");
				if (item.has("options")) {
					JSONArray values = new JSONArray();
					for (JSONObject opt : S.table(item.getString("options"))) {
						values.put(Store.pick(opt, "id", "name", "price"));
					}
					o.put("is_select", "1").put("value", values).put("first", Store.pick(first(item), "id", "name"));
				} else {
					o.put("is_select", "0").put("value", "").put("tips", item.getString("tips"));
				}
				change.put(o);
			}
			int[] price = price(due, null, null);
			JSONObject o = new JSONObject();
			o.put("plan_id", plan.getString("id")).put("guide_price", String.valueOf(price[0])).put("bulk_price", String.valueOf(price[1]));
			JSONObject info = new JSONObject();
			info.put("brand", brand(car).getString("brand_name")).put("series", series(car).getString("series_name"));
			info.put("model", model(car).getString("model_name")).put("brand_pic", brand(car).getString("brand_pic"));
			return o.put("carinfo", info).put("change_plan", change).put("excellent_plan", excellent);
		});
		StandInServer.route("fours:setPlanOrder", r -> {
			String uid = user(r);
			JSONObject plan = S.find("fours_plans", "id", r.get("plan_id"));
			if (plan == null || !plan.getString("uid").equals(uid)) {
				throw new StandInServer.Fail("保养方案不存在");
			}
			JSONObject car = car(uid, r.id("car_id"));
			List<JSONObject> due = items(plan.getJSONArray("items"));
			String oil = option(due, "oil_id", r.get("oil_id"));
			String filter = option(due, "filter", r.get("filter_id"));
			int[] price = price(due, oil, filter);
			JSONObject order = new JSONObject();
			order.put("uid", uid).put("car_id", car.getString("id")).put("plan_id", plan.getString("id")).put("status", "0");
			order.put("mileage", plan.getString("drive_km")).put("items", plan.getJSONArray("items"));
			order.put("oil_id", oil).put("filter_id", filter).put("plan_guide", price[0]).put("plan_ycm", price[1]);
			S.insert("fours_orders", order);
			return new JSONObject().put("order_id", order.getString("id"));
		});
		StandInServer.route("fours:getfoursShop", r -> {
			JSONObject car = S.find("fours_cars", "id", r.id("car_id"));
			if (car == null) {
				throw new StandInServer.Fail("车辆不存在");
			}
			List<JSONObject> shops = shops(car.getString("brand_id"), r.get("area_id"), "");
			String today = fmt(new Date());
			boolean todayFree = false;
			for (JSONObject shop : shops) {
				todayFree |= !slots(shop, today, "1", true).isEmpty();
			}
			String time = r.get("time");
			if (time.isEmpty()) {
				time = todayFree ? today : fmt(addDays(new Date(), 1));
			}
			day(time);
			JSONObject timelist = new JSONObject();
			for (int i = 0; i < DAYS; i++) {
				Date d = addDays(new Date(), i);
				int min = 0;
				for (JSONObject shop : shops) {
					for (JSONObject slot : slots(shop, fmt(d), "1", true)) {
						min = min == 0 ? slot.getInt("price") : Math.min(min, slot.getInt("price"));
					}
				}
				timelist.put(String.valueOf(i), new JSONObject().put("weekends", week(d)).put("date", fmt(d)).put("price", String.valueOf(min)));
			}
			timelist.put("is_today", todayFree ? "1" : "0");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject shop : shops) {
				List<JSONObject> slots = slots(shop, time, r.get("timezone"), false);
				if (slots.isEmpty()) {
					continue;
				}
				JSONObject o = shopRow(shop, r.get("lat"), r.get("lng"));
				int min = Integer.MAX_VALUE;
				for (JSONObject slot : slots) {
					min = Math.min(min, slot.getInt("price"));
				}
				rows.add(o.put("jobtime", new JSONArray(slots)).put("min", min));
			}
			final String option = r.get("filter_option");
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					if ("2".equals(option)) {
						return b.optInt("score") - a.optInt("score");
					}
					if ("3".equals(option)) {
						return a.optInt("min") - b.optInt("min");
					}
					return Double.compare(a.optDouble("dis"), b.optDouble("dis"));
				}
			});
			JSONArray areas = new JSONArray();
			for (JSONObject a : S.table("fours_areas")) {
				areas.put(Store.pick(a, "id", "name"));
			}
			return new JSONObject().put("timelist", timelist).put("shops", new JSONArray(rows)).put("areas", areas);
		});
		StandInServer.route("fours:ycmGetDateList", r -> {
			JSONObject plan = S.find("fours_plans", "id", r.get("plan_id"));
			JSONObject car = plan == null ? null : S.find("fours_cars", "id", plan.getString("car_id"));
			List<JSONObject> shops = shops(car == null ? "" : car.getString("brand_id"), r.get("area_id"), r.id("shop_id"));
			Calendar c = Calendar.getInstance();
			c.setTime(day(fmt(new Date())));
			Date today = c.getTime();
			c.set(Calendar.DAY_OF_MONTH, 1);
			JSONArray months = new JSONArray();
			for (int m = 0; m < 2; m++) {
				JSONObject month = new JSONObject();
				month.put("year", String.valueOf(c.get(Calendar.YEAR))).put("month", String.valueOf(c.get(Calendar.MONTH) + 1));
				JSONArray days = new JSONArray();
				int thisMonth = c.get(Calendar.MONTH);
				while (c.get(Calendar.MONTH) == thisMonth) {
					Date d = c.getTime();
					long offset = (d.getTime() - today.getTime()) / 86400000L;
					int min = 0;
					if (offset >= 0 && offset < DAYS) {
						for (JSONObject shop : shops) {
							for (JSONObject slot : slots(shop, fmt(d), "1", true)) {
								min = min == 0 ? slot.getInt("price") : Math.min(min, slot.getInt("price"));
							}
						}
					}
					JSONObject o = new JSONObject();
					o.put("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH))).put("weekends", week(d));
					o.put("price", min == 0 ? "" : "￥" + min).put("is_order", min == 0 ? "0" : "1");
					o.put("is_light", offset == 0 ? "1" : "0").put("is_back", fmt(d).equals(r.get("date")) ? "1" : "0");
					o.put("festival", festival(c));
					days.put(o);
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				months.put(month.put("days", days));
			}
			return months;
		});
		StandInServer.route("fours:ycmGetShopInfo", r -> {
			JSONObject shop = shop(r.id("shop_id"));
			String date = r.get("date");
			day(date);
			JSONArray comments = comments(shop);
			JSONArray latest = new JSONArray();
			for (int i = 0; i < Math.min(2, comments.length()); i++) {
				latest.put(comments.get(i));
			}
			int good = 0;
			for (int i = 0; i < comments.length(); i++) {
				good += comments.getJSONObject(i).getInt("score") >= 4 ? 1 : 0;
			}
			JSONObject o = new JSONObject();
			o.put("jobtimes", new JSONArray(slots(shop, date, "1", false))).put("guide_price", shop.getString("labor"));
			o.put("comment_sum", String.valueOf(comments.length())).put("comments", latest);
			o.put("shop", Store.pick(shopRow(shop, "", ""), "id", "tel", "name", "ontime", "address", "dis", "score", "environment", "quality", "attitude"));
			o.put("shop_percent", comments.length() == 0 ? "暂无评价" : "好评率" + (good * 100 / comments.length()) + "%");
			return o.put("shopimgs", images(shop.getString("id")));
		});
		StandInServer.route("fours:ycmGetCommentList", r -> new JSONObject().put("comments", comments(shop(r.id("shop_id")))));
		StandInServer.route("fours:ycmGetShopImgList", r -> images(shop(r.id("sid")).getString("id")));
		StandInServer.route("fours:getOrderInfo", r -> {
			JSONObject order = order(user(r), r.id("order_id"));
			if (!"0".equals(order.getString("status"))) {
				throw new StandInServer.Fail("订单已提交");
			}
			JSONObject shop = shop(r.id("shop_id"));
			JSONObject slot = S.find("fours_slots", "id", r.get("jobtime_id"));
			if (slot == null || !slot.getString("shop_id").equals(shop.getString("id")) || slot.getString("day").compareTo(fmt(new Date())) < 0) {
				throw new StandInServer.Fail("请选择预约时段");
			}
			JSONObject tpl = S.find("fours_jobtimes", "id", slot.getString("tpl_id"));
			if (booked(slot) >= tpl.getInt("upnum")) {
				throw new StandInServer.Fail("该时段已约满，请选择其他时段");
			}
			order.put("shop_id", shop.getString("id")).put("slot_id", slot.getString("id")).put("tpl_id", tpl.getString("id"));
			order.put("day", slot.getString("day")).put("jobtime", tpl.getString("ontime"));
			order.put("price", String.valueOf(order.getInt("plan_guide") + shop.getInt("labor")));
			order.put("youcheme_price", String.valueOf(order.getInt("plan_ycm") + slotPrice(shop, tpl)));
			JSONObject info = Store.pick(order, "id", "price", "youcheme_price", "jobtime");
			info.put("maintain_time", String.valueOf(day(slot.getString("day")).getTime() / 1000 + tpl.getInt("start_time") * 3600));
			JSONObject plan = new JSONObject();
			for (JSONObject item : items(order.getJSONArray("items"))) {
				plan.put(item.getString("key"), new JSONObject().put("name", item.getString("name")).put("tips", tips(order, item)));
			}
			return new JSONObject().put("orderInfo", info).put("shop", Store.pick(shop, "name", "address")).put("plan", plan);
		});
		StandInServer.route("fours:confirmOrder", r -> {
			JSONObject order = S.find("fours_orders", "id", r.id("order_id"));
			if (order == null) {
				throw new StandInServer.Fail("订单不存在");
			}
			if (!"0".equals(order.getString("status")) || order.optString("slot_id").isEmpty()) {
				throw new StandInServer.Fail("订单已提交");
			}
			JSONObject slot = S.find("fours_slots", "id", order.getString("slot_id"));
			if (booked(slot) >= S.find("fours_jobtimes", "id", slot.getString("tpl_id")).getInt("upnum")) {
				throw new StandInServer.Fail("该时段已约满，请选择其他时段");
			}
			if (r.get("license").length() < 7 || r.get("contact").isEmpty()) {
				throw new StandInServer.Fail("请填写车牌号和联系人");
			}
			if (!r.get("mobile").matches("1\\d{10}")) {
				throw new StandInServer.Fail("请输入正确的手机号");
			}
			for (String k : new String[] { "license", "contact", "mobile", "sex", "invoice" }) {
				order.put(k, r.get(k));
			}
			order.put("status", "1").put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			return order.getString("id");
		});
		StandInServer.route("fours:ycmOrderSuccessData", r -> {
			JSONObject order = order(user(r), r.id("oid"));
			return new JSONObject().put("coupon", shop(order.getString("shop_id")).getJSONArray("gifts"));
		});
		StandInServer.route("fours:ycmgetOrderList", r -> {
			String status = r.get("status");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : S.where("fours_orders", "uid", user(r))) {
				String s = order.getString("status");
				if (!"0".equals(s) && ("0".equals(status) || s.equals(status))) {
					JSONObject o = Store.pick(order, "id", "shop_id", "plan_id", "car_id", "status", "create_time", "mileage");
					o.put("jobtime", order.getString("day") + " " + order.getString("jobtime"));
					o.put("maintain_time", String.valueOf(day(order.getString("day")).getTime() / 1000));
					JSONObject car = S.find("fours_cars", "id", order.getString("car_id"));
					rows.add(o.put("carData", new JSONObject().put("brand", brand(car).getString("brand_name"))));
				}
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
				}
			});
			return new JSONArray(rows);
		});
		StandInServer.route("fours:ycmGetOrderInfo", r -> {
			JSONObject order = order(user(r), r.id("order_id"));
			JSONObject car = S.find("fours_cars", "id", order.getString("car_id"));
			List<JSONObject> items = items(order.getJSONArray("items"));
			JSONObject info = new JSONObject().put("price", order.getString("youcheme_price")).put("status", order.getString("status"));
			info.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getLong("create_time") * 1000)));
			JSONObject service = new JSONObject();
			service.put("car_model", brand(car).getString("brand_name") + series(car).getString("series_name") + model(car).getString("model_name"));
			service.put("maintain_time", order.getString("day") + " " + order.getString("jobtime"));
			service.put("service_time", "约" + (2 + items.size()) * 30 + "分钟");
			JSONArray options = new JSONArray();
			for (JSONObject item : items) {
				options.put(new JSONObject().put("name", item.getString("name")).put("value", tips(order, item)));
			}
			return new JSONObject().put("order_info", info).put("shop", Store.pick(shop(order.getString("shop_id")), "address", "name"))
					.put("service_info", service).put("maintain_options", options);
		});
		StandInServer.route("fours:ycmgetCarMaintainHistory", r -> {
			String uid = user(r);
			JSONObject car = r.get("car_id").isEmpty() ? null : car(uid, r.id("car_id"));
			for (JSONObject c : S.where("fours_cars", "uid", uid)) {
				car = car == null && "1".equals(c.optString("current")) ? c : car;
			}
			if (car == null) {
				throw new StandInServer.Fail("请先添加车辆");
			}
			if (r.p.containsKey("drive_km")) {
				car.put("drive_km", String.valueOf(km(r.get("drive_km"))));
			}
			String buy = r.get("buy_time").isEmpty() ? car.optString("buy_date") : r.get("buy_time");
			JSONArray plan = new JSONArray();
			int saved = 0;
			List<JSONObject> done = S.where("fours_orders", "car_id", car.getString("id"));
			Collections.sort(done, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.optInt("mileage") - b.optInt("mileage");
				}
			});
			for (JSONObject order : done) {
				if ("3".equals(order.getString("status")) || "4".equals(order.getString("status"))) {
					saved += order.getInt("price") - order.getInt("youcheme_price");
					JSONObject data = Store.pick(order, "id", "shop_id", "status", "create_time", "youcheme_price");
					plan.put(new JSONObject().put("is_baoyang", "1").put("mileage", order.getString("mileage")).put("orderData", data));
				}
			}
			int km = car.getInt("drive_km");
			int next = Math.max(1, (km + 4999) / 5000) * 5000;
			for (int i = 0; i < 3; i++) {
				List<JSONObject> due = due(next + i * 5000, i == 0 ? months(buy) : 0);
				int[] price = price(due, null, null);
				List<String> names = new ArrayList<String>();
				for (JSONObject item : due) {
					names.add(item.getString("name"));
				}
				JSONObject o = new JSONObject().put("is_baoyang", "0").put("mileage", String.valueOf(next + i * 5000)).put("plan", join(names));
				o.put("price", String.valueOf(price[0])).put("youcheme_price", String.valueOf(price[1])).put("save_price", String.valueOf(price[0] - price[1]));
				plan.put(o);
			}
			JSONObject info = new JSONObject().put("id", car.getString("id")).put("brand_pic", brand(car).getString("brand_pic"));
			info.put("brand", brand(car).getString("brand_name")).put("series", series(car).getString("series_name"));
			info.put("model", model(car).getString("model_name")).put("drive_km", car.getString("drive_km"));
			return new JSONObject().put("carinfo", info).put("totalSavePrice", String.valueOf(saved)).put("plan", plan);
		});
	}

	/**
	 * The comment of a 4S order (ycmOilCommentOrder, shared with the gas orders: the gas route asks
	 * this first). Returns null when oid is not a 4S order; otherwise stores the comment, marks the
	 * order rated and updates the shop's scores.
	 */
	static Object comment(Req r) throws Exception {
		JSONObject order = S.find("fours_orders", "id", r.id("oid"));
		if (order == null) {
			return null;
		}
		String uid = user(r);
		if (!order.getString("uid").equals(uid)) {
			throw new StandInServer.Fail("订单不存在");
		}
		if (!"3".equals(order.getString("status"))) {
			throw new StandInServer.Fail("该订单不能评价");
		}
		if (r.get("content").trim().isEmpty()) {
			throw new StandInServer.Fail("请输入评论内容");
		}
		JSONObject c = new JSONObject().put("shop_id", order.getString("shop_id")).put("uid", uid).put("order_id", order.getString("id"));
		c.put("score", star(r, "total_star")).put("environment", star(r, "shop_star")).put("attitude", star(r, "service_star"));
		c.put("quality", star(r, "oil_star")).put("content", r.get("content")).put("type", "1").put("reply_id", "0");
		S.insert("fours_comments", c.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
		order.put("status", "4");
		JSONObject shop = shop(order.getString("shop_id"));
		for (String k : new String[] { "score", "environment", "quality", "attitude" }) {
			int sum = 0, n = 0;
			for (JSONObject x : S.where("fours_comments", "shop_id", shop.getString("id"))) {
				if ("1".equals(x.getString("type"))) {
					sum += x.getInt(k);
					n++;
				}
			}
			shop.put(k, String.valueOf(Math.round((float) sum / n)));
		}
		return "评论成功";
	}

	static String star(Req r, String key) throws Exception {
		int n = r.json == null ? 0 : r.json.optInt(key);
		if (n < 1 || n > 5) {
			throw new StandInServer.Fail("请评分");
		}
		return String.valueOf(n);
	}

	static String user(Req r) throws Exception {
		String uid = r.id("uid");
		if (uid.isEmpty() || S.find("users", "id", uid) == null) {
			throw new StandInServer.Fail("请先登录");
		}
		return uid;
	}

	static JSONObject car(String uid, String id) throws Exception {
		JSONObject car = S.find("fours_cars", "id", id);
		if (car == null || !car.getString("uid").equals(uid)) {
			throw new StandInServer.Fail("车辆不存在");
		}
		return car;
	}

	static void makeCurrent(JSONObject car) throws Exception {
		for (JSONObject c : S.where("fours_cars", "uid", car.getString("uid"))) {
			c.put("current", c == car ? "1" : "0");
		}
	}

	static JSONObject brand(JSONObject car) {
		return S.find("fours_brands", "brand_id", car.optString("brand_id"));
	}

	static JSONObject series(JSONObject car) {
		return S.find("fours_series", "series_id", car.optString("series_id"));
	}

	static JSONObject model(JSONObject car) {
		return S.find("fours_models", "model_id", car.optString("model_id"));
	}

	static JSONObject order(String uid, String id) throws Exception {
		JSONObject order = S.find("fours_orders", "id", id);
		if (order == null || !order.getString("uid").equals(uid)) {
			throw new StandInServer.Fail("订单不存在");
		}
		return order;
	}

	static JSONObject shop(String id) throws Exception {
		JSONObject shop = S.find("fours_shops", "id", id);
		if (shop == null) {
			throw new StandInServer.Fail("4S店不存在");
		}
		return shop;
	}

	static JSONArray letter(JSONObject o, String letter) throws Exception {
		if (!o.has(letter)) {
			o.put(letter, new JSONArray());
		}
		return o.getJSONArray(letter);
	}

	static int km(String text) throws Exception {
		if (!text.trim().matches("\\d{1,7}")) {
			throw new StandInServer.Fail("请输入正确的行驶里程");
		}
		return Integer.parseInt(text.trim());
	}

	/** Whole months from the buy date to today, 0 when unknown. */
	static int months(String buy) throws Exception {
		if (buy == null || buy.isEmpty()) {
			return 0;
		}
		Calendar b = Calendar.getInstance();
		b.setTime(day(buy));
		Calendar now = Calendar.getInstance();
		int m = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		return Math.max(0, now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? m - 1 : m);
	}

	/**
	 * The items due at the service for this mileage and age: the next 5000 km service point (or the
	 * next 6-month one) falls on a multiple of the item's interval.
	 */
	static List<JSONObject> due(int km, int months) throws Exception {
		int point = Math.max(1, (km + 4999) / 5000) * 5000;
		int monthPoint = (months + 5) / 6 * 6;
		List<JSONObject> due = new ArrayList<JSONObject>();
		for (JSONObject item : S.table("fours_items")) {
			if (point % item.getInt("km") == 0 || monthPoint > 0 && monthPoint % item.getInt("months") == 0) {
				due.add(item);
			}
		}
		return due;
	}

	static JSONArray keys(List<JSONObject> items) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject item : items) {
			a.put(item.getString("key"));
		}
		return a;
	}

	static List<JSONObject> items(JSONArray keys) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < keys.length(); i++) {
			items.add(S.find("fours_items", "key", keys.optString(i)));
		}
		return items;
	}

	static JSONObject first(JSONObject item) {
		return S.find(item.optString("options"), "first", "1");
	}

	/** The chosen option's id for a due selectable item ("" when the item is not due). */
	static String option(List<JSONObject> due, String key, String id) throws Exception {
		for (JSONObject item : due) {
			if (item.getString("key").equals(key)) {
				if (S.find(item.getString("options"), "id", id) == null) {
					throw new StandInServer.Fail("请选择" + item.getString("name"));
				}
				return id;
			}
		}
		return "";
	}

	/** {4S guide price, youcheme price} of the items, with the chosen (or default) oil and filter. */
	static int[] price(List<JSONObject> items, String oil, String filter) throws Exception {
		int[] p = new int[2];
		for (JSONObject item : items) {
			JSONObject o = item;
			if (item.has("options")) {
				String id = "oil_id".equals(item.getString("key")) ? oil : filter;
				o = id == null ? first(item) : S.find(item.getString("options"), "id", id);
				p[0] += o.getInt("guide");
				p[1] += o.getInt("price");
			} else {
				p[0] += o.getInt("price");
				p[1] += o.getInt("ycm_price");
			}
		}
		return p;
	}

	static String tips(JSONObject order, JSONObject item) throws Exception {
		if (!item.has("options")) {
			return item.getString("tips");
		}
		String id = order.getString("oil_id".equals(item.getString("key")) ? "oil_id" : "filter_id");
		return S.find(item.getString("options"), "id", id).getString("name");
	}

	/** Shops serving the brand (any brand when ""), in the area and the shop given (any when ""). */
	static List<JSONObject> shops(String brand, String area, String shopId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject shop : S.table("fours_shops")) {
			if ((brand.isEmpty() || ("," + shop.optString("for_brand") + ",").contains("," + brand + ","))
					&& (area.isEmpty() || shop.optString("area_id").equals(area))
					&& (shopId.isEmpty() || shop.optString("id").equals(shopId))) {
				out.add(shop);
			}
		}
		return out;
	}

	static JSONObject shopRow(JSONObject shop, String lat, String lng) throws Exception {
		JSONObject o = Store.pick(shop, "id", "uid", "weixin_id", "logo", "name", "address", "lng", "lat", "ontime", "tel", "score",
				"environment", "quality", "attitude", "imgs", "for_brand", "for_car_model", "area_id");
		double la = lat.isEmpty() ? 35.420956 : Double.parseDouble(lat);
		double ln = lng.isEmpty() ? 116.593803 : Double.parseDouble(lng);
		return o.put("dis", String.format("%.1f", distance(la, ln, shop.getDouble("lat"), shop.getDouble("lng"))));
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2)) / 1000;
	}

	/**
	 * A shop's slots on a day, in a time zone ("1" all, "2" 9-13, "3" 13-17, "4" 17-21), optionally
	 * only those with places left. Each is the day's fours_slots row (made when first asked for).
	 */
	static List<JSONObject> slots(JSONObject shop, String day, String zone, boolean freeOnly) throws Exception {
		int from = 0, to = 24;
		if (zone.matches("[234]")) {
			from = 9 + (Integer.parseInt(zone) - 2) * 4;
			to = from + 4;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject tpl : S.where("fours_jobtimes", "shop_id", shop.getString("id"))) {
			if (tpl.getInt("start_time") < from || tpl.getInt("start_time") >= to) {
				continue;
			}
			JSONObject slot = null;
			for (JSONObject s : S.where("fours_slots", "tpl_id", tpl.getString("id"))) {
				slot = s.getString("day").equals(day) ? s : slot;
			}
			if (slot == null) {
				slot = S.insert("fours_slots", new JSONObject().put("tpl_id", tpl.getString("id")).put("shop_id", shop.getString("id")).put("day", day));
			}
			int booked = booked(slot), up = tpl.getInt("upnum");
			if (freeOnly && booked >= up) {
				continue;
			}
			JSONObject o = Store.pick(tpl, "ontime", "start_time", "end_time", "upnum");
			o.put("id", slot.getString("id")).put("shop_id", shop.getString("id")).put("price", String.valueOf(slotPrice(shop, tpl)));
			o.put("order_num", String.valueOf(booked)).put("day", day);
			o.put("status", booked >= up ? "1" : up - booked == 1 && up > 1 ? "3" : "2");
			o.put("cn_status", booked >= up ? "已约满" : up - booked == 1 && up > 1 ? "仅剩1位" : "可预约");
			out.add(o);
		}
		return out;
	}

	static int slotPrice(JSONObject shop, JSONObject tpl) throws Exception {
		return shop.getInt("labor") * tpl.getInt("discount") / 100;
	}

	/** Bookings on a day's slot: orders confirmed on it, not refunded. */
	static int booked(JSONObject slot) throws Exception {
		int n = 0;
		for (JSONObject order : S.where("fours_orders", "tpl_id", slot.getString("tpl_id"))) {
			String s = order.getString("status");
			n += order.getString("day").equals(slot.getString("day")) && !"0".equals(s) && !"6".equals(s) ? 1 : 0;
		}
		return n;
	}

	/** The shop's comments, newest first, each with its user and the shop's reply (empty fields when none). */
	static JSONArray comments(JSONObject shop) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : S.where("fours_comments", "shop_id", shop.getString("id"))) {
			if ("1".equals(c.getString("type"))) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
			}
		});
		String[] keys = { "id", "score", "content", "uid", "shop_id", "type", "reply_id", "create_time" };
		JSONArray a = new JSONArray();
		for (JSONObject c : list) {
			JSONObject o = Store.pick(c, keys);
			JSONObject u = S.find("users", "id", c.getString("uid"));
			o.put("userInfo", new JSONObject().put("face", u == null ? "" : u.optString("face")).put("nickname", u == null ? "匿名用户" : u.optString("nickname")));
			JSONObject reply = S.find("fours_comments", "reply_id", c.getString("id"));
			a.put(o.put("reply", Store.pick(reply == null ? new JSONObject() : reply, keys)));
		}
		return a;
	}

	static JSONArray images(String sid) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject img : S.where("fours_imgs", "sid", sid)) {
			a.put(Store.pick(img, "id", "sid", "pic"));
		}
		return a;
	}

	static String festival(Calendar c) {
		String md = (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		return "1-1".equals(md) ? "元旦" : "5-1".equals(md) ? "劳动节" : "10-1".equals(md) ? "国庆节" : "0";
	}

	static String join(List<String> names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append(b.length() == 0 ? "" : "、").append(n);
		}
		return b.toString();
	}

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static Date day(String text) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			return f.parse(text);
		} catch (Exception e) {
			throw new StandInServer.Fail("日期格式不正确");
		}
	}

	static Date addDays(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	static String week(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
