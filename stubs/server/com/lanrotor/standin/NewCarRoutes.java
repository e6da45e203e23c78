/*
 * Registers handlers under "newcar:" route names on StandInServer that answer new-car requests
 * from tables of the shared Store: brand and series listings, model lists and searches, series
 * comments with averaged scores, collections, test-drive bookings, buying intentions, full-payment
 * and loan cost calculations, and model pictures. Each handler reads request fields through get
 * and id and returns a JSONObject, a JSONArray or a message string, while bad input or an unknown
 * id ends it with StandInServer.Fail carrying a user-facing message. The helpers series, model and
 * user look up a row or fail, byPrice orders model rows by model_price ascending, and listRows and
 * saleRow shape model rows for list screens. Several handlers write to the store: comments, series
 * and model collections, search history (which also raises a matched series' search_num), test
 * drives and intentions.
 */
package com.lanrotor.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in routes of the app's NewCar area (/appNewCarApi/init, JSON body dispatched on "method").
 * Tables (stubs/data/newcar.json): newcar_brands, newcar_series (with banners, activity, order), newcar_models
 * (prices in yuan, option ids), newcar_options (level, origin, displacement, transmission, fuel, focus,
 * appearance_color), newcar_banners, newcar_dealers, newcar_offers (a dealer's price of a model), newcar_colors,
 * newcar_pictures, newcar_loan_plans, newcar_comments; written at run time: newcar_series_collect,
 * newcar_search_history, newcar_test_drives, newcar_intentions, and the shared "collections" (type "3" = car model).
 */
class NewCarRoutes {

	static final String H5 = "http://www.app.example/newcar/";
	/** The price scale under the filter slider, in 10,000 yuan; the last label means "no limit". */
	static final List<String> PRICES = Arrays.asList("0", "10", "20", "30", "40", "50", "60", "不限");
	static final String[] SCORES = { "overall", "cost_performance", "comfort", "power", "facade", "control", "oil_wear" };

	static Store s() {
		return StandInServer.store;
	}

	static void register() {
		StandInServer.route("newcar:ycmGetIndex", r -> {
			JSONArray banners = new JSONArray();
			for (JSONObject b : s().table("newcar_banners")) {
				banners.put(b.getString("img"));
			}
			JSONArray cars = new JSONArray();
			for (JSONObject m : s().where("newcar_models", "recommend", "1")) {
				cars.put(saleRow(m));
			}
			return new JSONObject().put("banners", banners).put("carLists", cars);
		});
		StandInServer.route("newcar:ycmGetBrandList", r -> {
			List<JSONObject> brands = new ArrayList<JSONObject>(s().table("newcar_brands"));
			Collections.sort(brands, Comparator.comparing((JSONObject b) -> b.optString("letter")).thenComparing(b -> b.optString("id")));
			JSONArray groups = new JSONArray();
			JSONArray opens = new JSONArray();
			JSONObject group = null;
			for (JSONObject b : brands) {
				if (group == null || !group.getString("id").equals(b.getString("letter"))) {
					group = new JSONObject().put("id", b.getString("letter")).put("name", new JSONArray());
					groups.put(group);
				}
				group.getJSONArray("name").put(new JSONObject().put("brand_id", b.getString("id"))
						.put("brand_name", b.getString("brand_name")).put("brand_pic", b.getString("brand_pic")));
				if ("1".equals(b.optString("open"))) {
					opens.put(Store.pick(b, "brand_name", "brand_pic"));
				}
			}
			return new JSONObject().put("brands", groups).put("opens", opens);
		});
		StandInServer.route("newcar:ycmGetBrandListSeries", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject se : s().where("newcar_series", "brand_id", r.id("brand_id"))) {
				out.put(new JSONObject().put("series_id", se.getString("id")).put("series_name", se.getString("series_name")));
			}
			return out;
		});
		StandInServer.route("newcar:ycmGetSeriesBaseInfo", r -> {
			JSONObject se = series(r.id("series_id"));
			JSONArray models = new JSONArray();
			JSONArray price = new JSONArray();
			long min = Long.MAX_VALUE, max = 0;
			for (JSONObject m : byPrice(s().where("newcar_models", "series_id", se.getString("id")))) {
				models.put(new JSONObject().put("model_id", m.getString("id")).put("model_name", m.getString("model_name"))
						.put("model_price", m.getString("model_price")));
				min = Math.min(min, price(m));
				max = Math.max(max, price(m));
			}
			if (models.length() > 0) {
				price.put(new JSONObject().put("series_name", se.getString("series_name")).put("min_price", String.valueOf(min))
						.put("max_price", String.valueOf(max)));
			}
			return new JSONObject().put("series_banners", se.getJSONArray("banners")).put("activity", se.getJSONObject("activity"))
					.put("order", se.getJSONObject("order")).put("price", price).put("car_models", models);
		});
		StandInServer.route("newcar:ycmGetModelInfoLists", r -> listRows(byPrice(s().where("newcar_models", "series_id", series(r.id("series_id")).getString("id")))));
		StandInServer.route("newcar:ycmGetSeriesComments", r -> {
			JSONObject se = series(r.id("series_id"));
			List<JSONObject> comments = new ArrayList<JSONObject>(s().where("newcar_comments", "series_id", se.getString("id")));
			JSONObject score = new JSONObject();
			for (String k : SCORES) {
				int sum = 0;
				for (JSONObject c : comments) {
					sum += c.optInt(k);
				}
				score.put(k, comments.isEmpty() ? "0" : String.valueOf(Math.round((float) sum / comments.size())));
			}
			Collections.sort(comments, Comparator.comparing((JSONObject c) -> c.optLong("create_time")).thenComparing(c -> c.optLong("id")).reversed());
			JSONArray list = new JSONArray();
			for (JSONObject c : comments) {
				int sum = 0;
				for (String k : SCORES) {
					sum += c.optInt(k);
				}
				JSONObject u = s().find("users", "id", c.optString("uid"));
				String face = u == null ? "" : u.optString("face");
				list.put(Store.pick(c, "series_name", "id", "content", "create_time").put("avg", String.valueOf(Math.round(sum / 7f)))
						.put("face", face.length() == 0 || face.startsWith("http") ? face : "http://pic.carservice.example/" + face));
			}
			JSONObject data = new JSONObject().put("score", new JSONArray().put(score)).put("comments", list);
			String car = ownCarName(r.id("uid"));
			if (car.length() > 0) {
				data.put("is_car", new JSONObject().put("series_name", car));
			}
			return data;
		});
		StandInServer.route("newcar:ycmToCommentSeries", r -> {
			String uid = user(r);
			JSONObject se = series(r.id("series_id"));
			if (r.get("content").trim().length() == 0) {
				throw new StandInServer.Fail("请输入评价内容");
			}
			JSONObject c = new JSONObject().put("series_id", se.getString("id")).put("uid", uid).put("series_name", r.get("series_name"))
					.put("content", r.get("content")).put("create_time", r.get("create_time"));
			for (String k : SCORES) {
				if (!r.get(k).matches("[1-5]")) {
					throw new StandInServer.Fail("评分有误");
				}
				c.put(k, r.get(k));
			}
			s().insert("newcar_comments", c);
			return "评论成功";
		});
		StandInServer.route("newcar:ycmToGoodSeries", r -> {
			String uid = user(r);
			String sid = series(r.id("series_id")).getString("id");
			for (JSONObject f : s().where("newcar_series_collect", "uid", uid)) {
				if (f.getString("series_id").equals(sid)) {
					return "收藏成功";
				}
			}
			s().insert("newcar_series_collect", new JSONObject().put("uid", uid).put("series_id", sid));
			return "收藏成功";
		});
		StandInServer.route("newcar:ycmCollectCarDetail", r -> {
			String uid = user(r);
			JSONObject m = model(r.id("model_id"));
			JSONObject old = collected(uid, m.getString("id"));
			if ("1".equals(r.get("status"))) {
				if (old == null) {
					JSONObject se = s().find("newcar_series", "id", m.getString("series_id"));
					s().insert("collections", new JSONObject().put("uid", uid).put("type", "3").put("gid", m.getString("id"))
							.put("model_id", m.getString("id")).put("pic", m.getString("model_logo"))
							.put("series_name", se.getString("series_name")).put("model_name", m.getString("model_name")));
				}
				return "收藏成功";
			}
			if ("2".equals(r.get("status"))) {
				s().table("collections").remove(old);
				return "取消收藏成功";
			}
			throw new StandInServer.Fail("参数错误");
		});
		StandInServer.route("newcar:ycmShareCarDetail", r -> new JSONObject().put("url", H5 + "modelDetail?model_id=" + model(r.id("model_id")).getString("id")));
		StandInServer.route("newcar:ycmGetSearchCarOptions", r -> {
			JSONObject o = new JSONObject().put("pricelist", new JSONArray(PRICES));
			for (String kind : new String[] { "level", "origin", "displacement", "transmission", "fuel" }) {
				o.put(kind, options(kind));
			}
			return o;
		});
		StandInServer.route("newcar:ycmSearchCarModelByOptionDo", r -> {
			String top = PRICES.get(PRICES.size() - 2);
			// min/max in 10,000 yuan; the top label "不限" means no upper bound (as a minimum: above the top number)
			String from = r.get("min_price").equals(PRICES.get(PRICES.size() - 1)) ? top : r.get("min_price");
			long min = from.matches("\\d+") ? 10000L * Long.parseLong(from) : 0;
			long max = r.get("max_price").matches("\\d+") ? 10000L * Long.parseLong(r.get("max_price")) : Long.MAX_VALUE;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : s().table("newcar_models")) {
				if (price(m) >= min && price(m) <= max && matches(r, m, "level", "level") && matches(r, m, "origin", "origin")
						&& matches(r, m, "displacement", "displacement_id") && matches(r, m, "transmission", "transmission_id")
						&& matches(r, m, "fuel", "fuel")) {
					out.add(m);
				}
			}
			return listRows(byPrice(out));
		});
		StandInServer.route("newcar:ycmSearchSeries", r -> {
			List<JSONObject> series = new ArrayList<JSONObject>(s().table("newcar_series"));
			Collections.sort(series, Comparator.comparing((JSONObject se) -> se.optInt("search_num")).reversed());
			JSONArray hot = new JSONArray();
			for (JSONObject se : series.subList(0, Math.min(4, series.size()))) {
				hot.put(new JSONObject().put("series_id", se.getString("id")).put("series_name", se.getString("series_name")));
			}
			JSONArray history = new JSONArray();
			String uid = r.id("uid");
			List<JSONObject> mine = uid.length() == 0 ? new ArrayList<JSONObject>() : s().where("newcar_search_history", "uid", uid);
			for (int i = mine.size() - 1; i >= 0 && history.length() < 8; i--) {
				history.put(Store.pick(mine.get(i), "id", "series_name"));
			}
			return new JSONObject().put("hotsearch", hot).put("history", history);
		});
		StandInServer.route("newcar:ycmSearchCarModelByOption", r -> {
			String text = r.get("series_name").trim();
			if (text.length() == 0) {
				throw new StandInServer.Fail("请输入车系名称");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject se : s().table("newcar_series")) {
				JSONObject b = s().find("newcar_brands", "id", se.getString("brand_id"));
				if ((b.getString("brand_name") + se.getString("series_name")).toLowerCase().contains(text.toLowerCase())) {
					se.put("search_num", String.valueOf(se.optInt("search_num") + 1));
					out.addAll(byPrice(s().where("newcar_models", "series_id", se.getString("id"))));
				}
			}
			String uid = r.id("uid");
			if (uid.length() > 0) {
				s().table("newcar_search_history").removeAll(s().where("newcar_search_history", "uid", uid).stream()
						.filter(h -> h.optString("series_name").equals(text)).collect(java.util.stream.Collectors.toList()));
				s().insert("newcar_search_history", new JSONObject().put("uid", uid).put("series_name", text));
			}
			return listRows(out);
		});
		StandInServer.route("newcar:ycmGetHotBuyModelLists", r -> {
			List<JSONObject> models = new ArrayList<JSONObject>(s().table("newcar_models"));
			Collections.sort(models, Comparator.comparing((JSONObject m) -> m.optInt("sales")).reversed());
			return listRows(models.subList(0, Math.min(5, models.size())));
		});
		StandInServer.route("newcar:ycmGetDepreciateCarLists", r -> {
			List<JSONObject> models = new ArrayList<JSONObject>();
			for (JSONObject m : s().table("newcar_models")) {
				if (m.optLong("ycmdownprice") > 0) {
					models.add(m);
				}
			}
			Collections.sort(models, Comparator.comparing((JSONObject m) -> m.optLong("ycmdownprice")).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject m : models) {
				out.put(saleRow(m));
			}
			return out;
		});
		StandInServer.route("newcar:ycmGetModelDetailPage", r -> {
			JSONObject m = model(r.id("model_id"));
			String series = seriesName(m);
			JSONObject first = Store.pick(m, "transmission", "model_body", "engine", "model_name", "displacement", "model_price",
					"old_model_price", "model_logo").put("series_name", series);
			double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject o : s().where("newcar_offers", "model_id", m.getString("id"))) {
				JSONObject d = s().find("newcar_dealers", "id", o.getString("dealer_id"));
				long dis = Math.round(metres(lat, lng, d.getDouble("lat"), d.getDouble("lng")));
				shops.add(Store.pick(d, "id", "name", "address", "tel").put("model_price", o.getString("model_price")).put("distance", String.valueOf(dis)));
			}
			Collections.sort(shops, Comparator.comparing((JSONObject o) -> o.optLong("distance")));
			JSONArray year = new JSONArray();
			for (JSONObject o : byPrice(s().where("newcar_models", "series_id", m.getString("series_id")))) {
				if (!o.getString("id").equals(m.getString("id"))) {
					year.put(new JSONObject().put("model_id", o.getString("id")).put("series_name", series)
							.put("model_name", o.getString("model_name")).put("model_price", o.getString("model_price")));
				}
			}
			return new JSONObject().put("first_car", first).put("active", new JSONArray().put(m.optString("active", "0")))
					.put("in_sale", new JSONArray(shops)).put("year", year)
					.put("collect", collected(r.id("uid"), m.getString("id")) == null ? "0" : "1");
		});
		StandInServer.route("newcar:ycmBookTestDrive", r -> {
			JSONObject m = model(r.id("model_id"));
			return Store.pick(m, "model_name", "model_logo").put("series_name", seriesName(m));
		});
		StandInServer.route("newcar:ycmBookTestDriveSubmit", r -> {
			JSONObject m = model(r.id("model_id"));
			String dealer = r.id("fours_shop_id");
			boolean sells = false;
			for (JSONObject o : s().where("newcar_offers", "model_id", m.getString("id"))) {
				sells |= o.getString("dealer_id").equals(dealer);
			}
			if (!sells) {
				throw new StandInServer.Fail("该经销商暂不销售此车型");
			}
			if (r.get("book_name").trim().length() == 0) {
				throw new StandInServer.Fail("请输入姓名");
			}
			if (!r.get("book_tel").trim().matches("1\\d{10}")) {
				throw new StandInServer.Fail("请输入正确的手机号码");
			}
			if (r.id("area_id").length() == 0) {
				throw new StandInServer.Fail("请选择地址");
			}
			s().insert("newcar_test_drives", new JSONObject().put("uid", r.id("uid")).put("model_id", m.getString("id")).put("dealer_id", dealer)
					.put("book_name", r.get("book_name").trim()).put("book_tel", r.get("book_tel").trim()).put("area_id", r.id("area_id")).put("status", "0"));
			return "预约成功，经销商会尽快与您联系";
		});
		StandInServer.route("newcar:ycmBuyCarIntention", r -> {
			JSONObject o = new JSONObject();
			for (String kind : new String[] { "level", "focus", "origin", "appearance_color" }) {
				o.put(kind, options(kind));
			}
			return o;
		});
		StandInServer.route("newcar:ycmAddBuyCarIntentionInfo", r -> {
			String uid = user(r);
			JSONObject row = new JSONObject().put("uid", uid);
			for (String k : new String[] { "budget", "buytime", "address", "purpose" }) {
				if (r.get(k).trim().length() == 0) {
					throw new StandInServer.Fail("请填写完整的购车意向");
				}
				row.put(k, r.get(k).trim());
			}
			for (String kind : new String[] { "level", "focus", "origin", "appearance_color" }) {
				for (String id : r.get(kind).split(",")) {
					JSONObject o = s().find("newcar_options", "id", id);
					if (o == null || !o.getString("kind").equals(kind)) {
						throw new StandInServer.Fail("请重新选择购车意向");
					}
				}
				row.put(kind, r.get(kind));
			}
			if (!Arrays.asList("贷款", "现付", "租车").contains(r.get("payment"))) {
				throw new StandInServer.Fail("请选择付款方式");
			}
			s().insert("newcar_intentions", row.put("payment", r.get("payment")).put("meta", r.get("meta")));
			return "提交成功";
		});
		StandInServer.route("newcar:ycmCarBuyCalculationFull", r -> {
			JSONObject m = model(r.id("model_id"));
			JSONObject o = fees(m);
			return o.put("total", String.valueOf(price(m) + o.getLong("ness_price") + o.getLong("insuran")));
		});
		StandInServer.route("newcar:ycmCarBuyCalculationLoan", r -> {
			JSONObject m = model(r.id("model_id"));
			List<JSONObject> plans = s().table("newcar_loan_plans");
			JSONObject plan = r.get("loan_id").length() == 0 ? plans.get(0) : s().find("newcar_loan_plans", "id", r.get("loan_id"));
			if (plan == null) {
				throw new StandInServer.Fail("贷款方案不存在");
			}
			int percent = Integer.parseInt(r.get("default_percent").length() == 0 ? plan.getString("default_percent") : r.get("default_percent"));
			int years = Integer.parseInt(r.get("default_year").length() == 0 ? plan.getString("default_year") : r.get("default_year"));
			if (percent < plan.getInt("min_percent") || percent > plan.getInt("max_percent") || years < plan.getInt("min_year") || years > plan.getInt("max_year")) {
				throw new StandInServer.Fail("首付比例或贷款年限不在该方案范围内");
			}
			JSONObject o = fees(m);
			long down = Math.round(price(m) * percent / 100.0);
			double loan = price(m) - down, rate = plan.getDouble("rate") / 100 / 12;
			int n = years * 12;
			long month = Math.round(rate == 0 ? loan / n : loan * rate * Math.pow(1 + rate, n) / (Math.pow(1 + rate, n) - 1));
			long first = down + o.getLong("ness_price") + o.getLong("insuran");
			JSONArray list = new JSONArray();
			for (JSONObject p : plans) {
				list.put(new JSONObject().put("loan_id", p.getString("id")).put("loan_name", p.getString("loan_name")));
			}
			o.put("firstpay", String.valueOf(first)).put("monthpay", String.valueOf(month)).put("total", String.valueOf(first + month * n))
					.put("default_percent", String.valueOf(percent)).put("default_year", String.valueOf(years)).put("loan_plan", list)
					.put("loan_name", plan.getString("loan_name"));
			for (String k : new String[] { "max_percent", "min_percent", "max_year", "min_year" }) {
				o.put(k, plan.getString(k));
			}
			return o;
		});
		StandInServer.route("newcar:ycmCarModelPictures", r -> {
			JSONObject m = model(r.id("model_id"));
			List<JSONObject> colors = s().where("newcar_colors", "model_id", m.getString("id"));
			String color = colors.isEmpty() ? "" : colors.get(0).getString("id");
			JSONArray model_color = new JSONArray();
			for (JSONObject c : colors) {
				model_color.put(new JSONObject().put("color_id", c.getString("id")).put("name", c.getString("name")).put("url", c.getString("url")));
				if (c.getString("id").equals(r.get("color_id"))) {
					color = c.getString("id");
				}
			}
			JSONObject o = new JSONObject().put("model_color", model_color);
			for (String section : new String[] { "appearance", "interior", "details", "explain" }) {
				o.put(section, new JSONArray());
			}
			for (JSONObject p : s().where("newcar_pictures", "model_id", m.getString("id"))) {
				if (p.getString("color_id").length() == 0 || p.getString("color_id").equals(color)) {
					o.getJSONArray(p.getString("section")).put(new JSONObject().put("img", p.getString("img")));
				}
			}
			return o;
		});
	}

	/** The logged-in user's id from the request's "uid", or an error reply asking to log in. */
	static String user(Req r) throws Exception {
		String uid = r.id("uid");
		if (uid.length() == 0 || s().find("users", "id", uid) == null) {
			throw new StandInServer.Fail("请先登录");
		}
		return uid;
	}

	static JSONObject series(String id) throws Exception {
		JSONObject se = s().find("newcar_series", "id", id);
		if (se == null) {
			throw new StandInServer.Fail("车系不存在");
		}
		return se;
	}

	static JSONObject model(String id) throws Exception {
		JSONObject m = s().find("newcar_models", "id", id);
		if (m == null) {
			throw new StandInServer.Fail("车型不存在");
		}
		return m;
	}

	static String seriesName(JSONObject m) throws Exception {
		return s().find("newcar_series", "id", m.getString("series_id")).getString("series_name");
	}

	static long price(JSONObject m) {
		return m.optLong("model_price");
	}

	static List<JSONObject> byPrice(List<JSONObject> models) {
		List<JSONObject> out = new ArrayList<JSONObject>(models);
		Collections.sort(out, Comparator.comparing(NewCarRoutes::price));
		return out;
	}

	/** A model row as the list screens read it. */
	static JSONArray listRows(List<JSONObject> models) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject m : models) {
			out.put(new JSONObject().put("model_price", m.getString("model_price")).put("model_id", m.getString("id"))
					.put("model_name", m.getString("model_name")).put("model_logo", m.getString("model_logo")).put("series_name", seriesName(m)));
		}
		return out;
	}

	/** A model row with its price cut, as the home and reduced-price lists read it. */
	static JSONObject saleRow(JSONObject m) throws Exception {
		return Store.pick(m, "model_logo", "model_name", "model_price", "ycmdownprice").put("model_id", m.getString("id")).put("series_name", seriesName(m));
	}

	static JSONArray options(String kind) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : s().where("newcar_options", "kind", kind)) {
			out.put(Store.pick(o, "id", "name"));
		}
		return out;
	}

	static boolean matches(Req r, JSONObject m, String key, String field) {
		return r.get(key).length() == 0 || r.get(key).equals(m.optString(field));
	}

	static JSONObject collected(String uid, String modelId) {
		for (JSONObject c : s().where("collections", "uid", uid)) {
			if ("3".equals(c.optString("type")) && modelId.equals(c.optString("gid"))) {
				return c;
			}
		}
		return null;
	}

	/** Brand and series of the user's first car (the car's own names, else its brand and series rows), or "". */
	static String ownCarName(String uid) {
		if (uid.length() == 0) {
			return "";
		}
		for (JSONObject car : s().where("cars", "uid", uid)) {
			String brand = car.optString("brand_name"), series = car.optString("series_name");
			JSONObject b = s().find("car_brands", "id", car.optString("brand_id"));
			JSONObject se = s().find("car_series", "id", car.optString("series_id"));
			if (brand.length() == 0 && b != null) {
				brand = b.optString("brand_name");
			}
			if (series.length() == 0 && se != null) {
				series = se.optString("series_name");
			}
			return brand + series;
		}
		return "";
	}

	/**
	 * Fees of buying a model: purchase tax 10% of the price without VAT (17%), vessel tax by displacement,
	 * compulsory insurance 950, commercial insurance (damage 459 + 1.088% of the price, third party 500,000: 1544).
	 */
	static JSONObject fees(JSONObject m) throws Exception {
		long p = price(m);
		long buy = Math.round(p / 1.17 * 0.1);
		double litres = Double.parseDouble(m.getString("displacement").replaceAll("[^0-9.]", ""));
		long boat = litres <= 1.0 ? 300 : litres <= 1.6 ? 420 : litres <= 2.0 ? 480 : litres <= 2.5 ? 900 : litres <= 3.0 ? 1920 : 3480;
		long strong = 950;
		long insuran = Math.round(459 + p * 0.01088 + 1544);
		return new JSONObject().put("model_name", seriesName(m) + " " + m.getString("model_name")).put("model_price", m.getString("model_price"))
				.put("buy", String.valueOf(buy)).put("boat", String.valueOf(boat)).put("strong", String.valueOf(strong))
				.put("ness_price", String.valueOf(buy + boat + strong)).put("insuran", String.valueOf(insuran));
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}
}
