/*
 * Walks one quoting session, a mutable ins_terminals row, through ordered steps. Car and owner
 * details come first, then the model and price, then confirmRisk for the coverages, then
 * insuranceQuote for each insurer and confirmPlan, before submit copies the session into an order.
 * Each step checks the step before it through term, planned and quoted, and clears the later plan
 * fields, so a changed answer needs a new quote. An insurer that asks a check question offers four
 * years, and the right letter is the registration year modulo 4. Order totals are worked out again
 * by quote each time they are shown.
 */
package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Backend stand-in routes of the app's Insurance area (/ycmcxapi/cxapi/, JSON body, user from the
 * x-access-token header). Tables (stubs/data/insurance.json): ins_platforms (insurers: discount
 * rate, whether they ask a check question, cities served), ins_coverages (coverages, their amount
 * options and premium rules), ins_car_models (models with prices), ins_terminals (one quoting
 * session: car, owner, chosen coverages, quoted insurers), ins_orders (a terminal's snapshot at
 * submit); reads the shared cars, addresses and users tables.
 */
class InsuranceRoutes {

	static final Store db = StandInServer.store;
	static final String[] PLAN = { "risks", "is_force", "package_no", "quoted", "platform_code" };

	static void register() {
		StandInServer.route("cx:insurance/getInsuranceUserNum", r -> {
			Set<String> users = new HashSet<String>();
			for (JSONObject o : db.table("ins_orders")) {
				users.add(o.optString("uid"));
			}
			return new JSONObject().put("num", String.valueOf(users.size()));
		});
		StandInServer.route("cx:insurance/carBaseInfo", r -> {
			String plate = r.get("car_number").trim().toUpperCase();
			if (r.get("car_owner_name").trim().isEmpty()) {
				throw new StandInServer.Fail("请输入车主姓名");
			}
			if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
				throw new StandInServer.Fail("车牌号码格式不正确");
			}
			JSONObject t = session(r);
			t.put("car_number", plate).put("car_owner_name", r.get("car_owner_name").trim()).put("car_id", "");
			return dates(t).put("car_owner_name", t.getString("car_owner_name"));
		});
		StandInServer.route("cx:insurance/unlicensedCar", r -> {
			JSONObject t = session(r);
			t.put("car_number", "未上牌").put("car_owner_name", "").put("car_id", "");
			return dates(t);
		});
		StandInServer.route("cx:insurance/ownerCarBaseInfo", r -> {
			String uid = user(r);
			JSONObject car = db.find("cars", "id", r.get("car_id"));
			if (car == null || !car.optString("uid").equals(uid)) {
				throw new StandInServer.Fail("车辆不存在");
			}
			JSONObject t = session(r);
			JSONObject u = db.find("users", "id", uid);
			String reg = car.optString("reg_time");
			if (reg.matches("\\d+")) {
				reg = day(new Date(Long.parseLong(reg) * 1000));
			}
			t.put("car_number", car.optString("license")).put("car_id", car.optString("id"));
			return dates(t).put("car_owner_name", t.optString("car_owner_name")).put("reg_date", reg)
					.put("frame_no", car.optString("vin")).put("engine_no", car.optString("engine_no"))
					.put("identify", t.has("identify") || u == null ? t.optString("identify") : u.optString("id_number"))
					.put("mobile", t.has("mobile") || u == null ? t.optString("mobile") : u.optString("mobile"));
		});
		StandInServer.route("cx:insurance/insuranceOtherInfo", r -> {
			JSONObject t = term(r);
			String name = r.get("car_name").replace(" ", "").toUpperCase();
			if (!r.json.has("frame_no")) {
				// the model picked from vehicleList: its price is what the premiums are computed from
				if (!t.has("frame_no")) {
					throw new StandInServer.Fail("请先填写车辆信息");
				}
				JSONObject model = db.find("ins_car_models", "name", r.get("car_name"));
				if (model == null) {
					throw new StandInServer.Fail("车型不存在");
				}
				clear(t);
				t.put("car_name", model.getString("name")).put("car_price", model.getString("price"));
				return new JSONObject().put("vehicleList", new JSONArray().put(Store.pick(model, "name", "price")));
			}
			JSONObject d = dates(new JSONObject());
			String start = r.get("insurance_start_date");
			String today = day(new Date());
			if (!r.get("frame_no").matches("[A-Z0-9]{17}")) {
				throw new StandInServer.Fail("车架号应为17位");
			}
			if (!r.get("reg_date").matches("\\d{4}-\\d{2}-\\d{2}") || r.get("reg_date").compareTo(today) > 0) {
				throw new StandInServer.Fail("请选择注册日期");
			}
			if (!r.get("identify").matches("\\d{17}[\\dX]|\\d{15}")) {
				throw new StandInServer.Fail("身份证号格式不正确");
			}
			if (!r.get("mobile").matches("1\\d{10}")) {
				throw new StandInServer.Fail("手机号码格式不正确");
			}
			if (start.compareTo(d.getString("min_date")) < 0 || start.compareTo(d.getString("max_date")) > 0) {
				throw new StandInServer.Fail("保险起期须在" + d.getString("min_date") + "至" + d.getString("max_date") + "之间");
			}
			if (r.get("transfer_flag").equals("1") && (!r.get("transfer_date").matches("\\d{4}-\\d{2}-\\d{2}") || r.get("transfer_date").compareTo(today) > 0)) {
				throw new StandInServer.Fail("请选择过户日期");
			}
			clear(t);
			for (String k : new String[] { "reg_date", "frame_no", "engine_no", "identify", "mobile", "area_name", "transfer_flag",
					"transfer_date", "insurance_start_date", "car_owner_name" }) {
				t.put(k, r.get(k));
			}
			t.put("car_name", r.get("car_name")).remove("car_price");
			List<JSONObject> models = new ArrayList<JSONObject>();
			for (JSONObject m : db.table("ins_car_models")) {
				if (!name.isEmpty() && (m.getString("name").replace(" ", "").toUpperCase().contains(name) || name.contains(m.getString("code")))) {
					models.add(m);
				}
			}
			Collections.sort(models, (a, b) -> Long.compare(a.optLong("price"), b.optLong("price")));
			JSONArray list = new JSONArray();
			for (JSONObject m : models) {
				list.put(Store.pick(m, "name", "price"));
			}
			return new JSONObject().put("vehicleList", list);
		});
		StandInServer.route("cx:insurance/selectBoxInit", r -> {
			term(r);
			JSONObject lists = new JSONObject();
			for (JSONObject c : db.table("ins_coverages")) {
				if (c.has("options")) {
					JSONArray opts = new JSONArray();
					JSONArray all = c.getJSONArray("options");
					for (int i = 0; i < all.length(); i++) {
						opts.put(Store.pick(all.getJSONObject(i), "summary", "value"));
					}
					lists.put(c.getString("key"), opts);
				}
			}
			return new JSONObject().put("lists", lists);
		});
		StandInServer.route("cx:insurance/recommendation", r -> {
			// the standard package, sized to the car's price and age
			JSONObject t = term(r);
			long price = t.optLong("car_price");
			int age = age(t.optString("reg_date"));
			String[][] plan = { { "cov_200", "1" }, { "cov_911", "1" }, { "cov_600", price >= 300000 ? "1000000" : "500000" }, { "cov_912", "1" },
					{ "cov_701", "10000" }, { "cov_930", "1" }, { "cov_702", "10000" }, { "cov_931", "1" }, { "cov_500", "1" },
					{ "cov_921", "1" }, { "cov_310", "1" }, { "cov_210", age < 3 ? "2000" : "0" }, { "cov_231", age >= 5 ? "1" : "0" } };
			JSONArray items = new JSONArray();
			for (String[] p : plan) {
				items.put(new JSONObject().put("key", p[0]).put("value", p[1]));
			}
			return new JSONObject().put("is_force", "1").put("bizRecommendation", items);
		});
		StandInServer.route("cx:insurance/confirmRisk", r -> {
			JSONObject t = term(r);
			if (!t.has("car_price")) {
				throw new StandInServer.Fail("请先选择车型");
			}
			JSONArray risks = r.json.optJSONArray("risks");
			risks = risks == null ? new JSONArray() : risks;
			Set<String> keys = new HashSet<String>();
			for (int i = 0; i < risks.length(); i++) {
				keys.add(risks.getJSONObject(i).optString("key"));
			}
			for (int i = 0; i < risks.length(); i++) {
				JSONObject c = db.find("ins_coverages", "key", risks.getJSONObject(i).optString("key"));
				if (c == null) {
					throw new StandInServer.Fail("未知险种");
				}
				if (c.has("options") && option(c, risks.getJSONObject(i).optString("value")) == null) {
					throw new StandInServer.Fail(c.getString("summary") + "保额不正确");
				}
				if (c.has("of") && !keys.contains(c.getString("of"))) {
					throw new StandInServer.Fail("请先投保对应的基本险");
				}
				if (c.getString("kind").equals("addition") && !keys.contains("cov_200")) {
					throw new StandInServer.Fail("附加险须与车辆损失险同时投保");
				}
			}
			if (risks.length() == 0 && !r.get("is_force").equals("1")) {
				throw new StandInServer.Fail("请至少选择一个险种");
			}
			clear(t);
			t.put("risks", risks).put("is_force", r.get("is_force")).put("package_no", r.get("package_no")).put("quoted", new JSONArray());
			return "";
		});
		StandInServer.route("cx:insurance/compareQuoteInit", r -> {
			JSONObject t = planned(r);
			JSONArray codes = new JSONArray();
			for (JSONObject p : db.table("ins_platforms")) {
				boolean serves = p.optString("areas").isEmpty();
				for (String a : p.optString("areas").split(",")) {
					serves |= !a.isEmpty() && t.optString("area_name").contains(a);
				}
				if (serves) {
					codes.put(p.getString("code"));
				}
			}
			if (codes.length() == 0) {
				throw new StandInServer.Fail("您所在的城市暂无可投保的保险公司");
			}
			return new JSONObject().put("platform_codes", codes);
		});
		StandInServer.route("cx:insurance/insuranceQuote", r -> {
			JSONObject t = planned(r);
			JSONObject p = platform(r.get("platform_code"));
			if (p.getString("ask").equals("1") && !has(t.optJSONArray("answered"), p.getString("code"))) {
				// this insurer first checks the car: which year was it first registered in
				int year = Integer.parseInt((t.optString("reg_date", "") + day(new Date())).substring(0, 4));
				int right = year % 4;
				String side = t.getJSONArray("risks").length() > 0 ? "sy" : "jq";
				JSONArray answer = r.json.optJSONArray("answer");
				if (answer == null) {
					String no = p.getString("code") + System.nanoTime();
					t.put("answerNo", no);
					StringBuilder q = new StringBuilder("请选择车辆初次登记的年份：");
					for (int i = 0; i < 4; i++) {
						q.append(" ").append("ABCD".charAt(i)).append(".").append(year - right + i);
					}
					JSONObject ask = new JSONObject().put("answerNo", no).put("package_no", t.optString("package_no"))
							.put(side.equals("sy") ? "syQ" : "jqxQ", q.toString());
					return new StandInServer.Raw(new JSONObject().put("status", "answer").put("data", new JSONArray().put(ask)));
				}
				JSONObject a = answer.getJSONObject(0);
				if (!a.optString("answerNo").equals(t.optString("answerNo"))
						|| !a.optString(side.equals("sy") ? "syUniAnswer" : "jqUniAnswer").equals(String.valueOf("ABCD".charAt(right)))) {
					throw new StandInServer.Fail("验证问题回答错误，请重新报价");
				}
				t.put("answered", (t.has("answered") ? t.getJSONArray("answered") : new JSONArray()).put(p.getString("code")));
			}
			if (!has(t.getJSONArray("quoted"), p.getString("code"))) {
				t.getJSONArray("quoted").put(p.getString("code"));
			}
			JSONObject q = quote(t, p);
			return new JSONObject().put("quote", Store.pick(q, "logo_url", "original_price", "sumPremium", "sySumPremium", "sumTax", "jqSumPremium", "is_original"));
		});
		StandInServer.route("cx:insurance/insuranceQuoteDetail", r -> {
			JSONObject q = quote(quoted(r), platform(r.get("platform_code")));
			return Store.pick(q, "platform_name", "logo_url", "sumPremium", "is_original", "original_price", "jqSumPremium", "sumTax", "baseRisk",
					"additionRisk", "deductibleRisk").put("jqSumPremium", q.getDouble("jqSumPremium") == 0 ? "0" : q.getString("jqSumPremium"));
		});
		StandInServer.route("cx:insurance/confirmPlan", r -> {
			JSONObject t = quoted(r);
			t.put("platform_code", r.get("platform_code"));
			return new JSONObject().put("baseInfo", info(t));
		});
		StandInServer.route("cx:order/insuranceSubmit", InsuranceRoutes::submit);
		StandInServer.route("cx:order/submit", InsuranceRoutes::submit);
		StandInServer.route("cx:order/insuranceOrderList", r -> {
			String uid = user(r);
			String query = r.get("query");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : db.where("ins_orders", "uid", uid)) {
				String s = o.getString("status");
				if (query.equals("1") || query.equals("2") && s.equals("1") || query.equals("3") && (s.equals("5") || s.equals("6"))) {
					rows.add(o);
				}
			}
			Collections.sort(rows, (a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
			JSONArray list = new JSONArray();
			for (JSONObject o : rows) {
				JSONObject p = platform(o.getString("platform_code"));
				list.put(new JSONObject().put("create_time", o.getString("create_time")).put("logo_url", p.getString("logo_url"))
						.put("name", o.getString("car_owner_name")).put("order_id", o.getString("id")).put("platform_code", p.getString("code"))
						.put("platform_name", p.getString("name")).put("status", o.getString("status"))
						.put("total", quote(o, p).getString("sumPremium")).put("car_number", o.getString("car_number")));
			}
			return list;
		});
		StandInServer.route("cx:order/insuranceOrderDetail", r -> {
			JSONObject o = db.find("ins_orders", "id", r.get("order_id"));
			if (o == null || !o.getString("uid").equals(user(r))) {
				throw new StandInServer.Fail("订单不存在");
			}
			JSONObject q = quote(o, platform(o.getString("platform_code")));
			JSONObject data = new JSONObject().put("info", info(o).put("order_id", o.getString("id")).put("order_status", o.getString("status")))
					.put("risk", Store.pick(q, "logo_url", "sumPremium", "is_original", "original_price", "sumTax", "baseRisk", "additionRisk", "deductibleRisk")
							.put("jqSumPremium", q.getDouble("jqSumPremium") == 0 ? "0" : q.getString("jqSumPremium")));
			JSONObject a = db.find("addresses", "id", o.optString("addr_id"));
			if (a != null) {
				data.put("address", new JSONObject().put("addr", a.optString("addr")).put("name", a.optString("contact_user")).put("mobile", a.optString("mobile")));
			}
			return data;
		});
		StandInServer.route("cx:pay/paymentInit", r -> {
			JSONObject o = db.find("ins_orders", "id", r.get("order_id"));
			if (o == null) {
				throw new StandInServer.Fail("订单不存在");
			}
			String s = o.getString("status");
			if (!s.equals("1")) {
				throw new StandInServer.Fail(s.equals("5") || s.equals("6") ? "订单已支付" : s.equals("4") ? "订单正在人工核保，暂不能支付" : "该订单暂不支持线上支付");
			}
			return "http://baoxian.carservice.example/ycmcxapi/pay/index?order_id=" + o.getString("id") + "&total="
					+ quote(o, platform(o.getString("platform_code"))).getString("sumPremium");
		});
		StandInServer.route("cx:insurance/insuranceQuickPay", r -> {
			// an underwritten order waiting for payment, found by application no., plate or the owner's id number
			String[][] by = { { "cAppNo", "app_no" }, { "cPlateNo", "car_number" }, { "certfCde", "identify" } };
			String msg = "请输入查询号码";
			for (String[] b : by) {
				String v = r.get(b[0]).trim().toUpperCase();
				if (v.isEmpty()) {
					continue;
				}
				msg = "未查询到待支付的保单";
				for (JSONObject o : db.where("ins_orders", b[1], v)) {
					if (o.getString("status").equals("1")) {
						return new StandInServer.Raw(new JSONObject().put("status", "success")
								.put("data", new JSONObject().put("msg", "核保通过").put("order_id", o.getString("id"))));
					}
					if (o.getString("status").equals("4")) {
						msg = "保单正在人工核保，请稍后再查";
					}
				}
			}
			return new StandInServer.Raw(new JSONObject().put("status", "error").put("data", new JSONObject().put("msg", msg)));
		});
	}

	/** The user's quoting session (terminal), made on first use; the core area's insurance/getUuid hands out its terminal_uuid. */
	static JSONObject terminalFor(String uid) throws Exception {
		List<JSONObject> mine = db.where("ins_terminals", "uid", uid);
		if (!mine.isEmpty()) {
			return mine.get(mine.size() - 1);
		}
		return db.insert("ins_terminals", new JSONObject().put("terminal_uuid", UUID.randomUUID().toString()).put("uid", uid));
	}

	static Object submit(Req r) throws Exception {
		String uid = user(r);
		JSONObject t = term(r);
		if (!t.has("platform_code")) {
			throw new StandInServer.Fail("请先确认投保方案");
		}
		JSONObject a = db.find("addresses", "id", r.get("addr_id"));
		if (a == null || !a.optString("uid").equals(uid)) {
			throw new StandInServer.Fail("请选择保单邮寄地址");
		}
		JSONObject o = new JSONObject(t.toString());
		for (String k : new String[] { "id", "terminal_uuid", "quoted", "answered", "answerNo", "package_no" }) {
			o.remove(k);
		}
		// a transferred car goes to manual underwriting; otherwise the order is underwritten at once
		String status = t.optString("transfer_flag").equals("1") ? "4" : "1";
		o.put("uid", uid).put("status", status).put("addr_id", a.getString("id"))
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		db.insert("ins_orders", o);
		o.put("app_no", "TB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.getString("id"));
		t.remove("platform_code");
		return new JSONObject().put("status", status).put("order_id", o.getString("id"));
	}

	/** The terminal named in the request, or (for a new quote) the user's own. */
	static JSONObject session(Req r) throws Exception {
		JSONObject t = db.find("ins_terminals", "terminal_uuid", r.get("terminal_uuid"));
		if (t == null) {
			t = terminalFor(r.tokenUid());
		}
		for (String k : new String[] { "reg_date", "frame_no", "engine_no", "car_name", "car_price", "transfer_flag", "transfer_date" }) {
			t.remove(k);
		}
		clear(t);
		return t;
	}

	static JSONObject term(Req r) throws Exception {
		JSONObject t = db.find("ins_terminals", "terminal_uuid", r.get("terminal_uuid"));
		if (t == null) {
			throw new StandInServer.Fail("投保信息已失效，请重新填写");
		}
		return t;
	}

	static JSONObject planned(Req r) throws Exception {
		JSONObject t = term(r);
		if (!t.has("risks")) {
			throw new StandInServer.Fail("请先选择险种");
		}
		return t;
	}

	static JSONObject quoted(Req r) throws Exception {
		JSONObject t = planned(r);
		if (!has(t.optJSONArray("quoted"), r.get("platform_code"))) {
			throw new StandInServer.Fail("请先获取该保险公司的报价");
		}
		return t;
	}

	static void clear(JSONObject t) {
		for (String k : PLAN) {
			t.remove(k);
		}
	}

	static String user(Req r) throws Exception {
		String uid = r.tokenUid();
		if (uid.isEmpty() || db.find("users", "id", uid) == null) {
			throw new StandInServer.Fail("请先登录");
		}
		return uid;
	}

	static JSONObject platform(String code) throws Exception {
		JSONObject p = db.find("ins_platforms", "code", code);
		if (p == null) {
			throw new StandInServer.Fail("保险公司不存在");
		}
		return p;
	}

	static JSONObject option(JSONObject coverage, String value) throws Exception {
		JSONArray all = coverage.getJSONArray("options");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("value").equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static boolean has(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optString(i).equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** The bounds of the insurance start date: tomorrow to 90 days ahead. */
	static JSONObject dates(JSONObject t) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		String min = day(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 89);
		JSONObject d = new JSONObject().put("min_date", min).put("max_date", day(c.getTime()));
		return t.has("terminal_uuid") ? d.put("terminal_uuid", t.getString("terminal_uuid")) : d;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static int age(String regDate) {
		if (!regDate.matches("\\d{4}-.*")) {
			return 0;
		}
		return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(regDate.substring(0, 4));
	}

	static JSONObject info(JSONObject t) throws Exception {
		return new JSONObject().put("city_name", t.optString("area_name")).put("car_number", t.optString("car_number"))
				.put("car_name", t.optString("car_name")).put("car_ownername", t.optString("car_owner_name"))
				.put("transfer_flag", t.optString("transfer_flag")).put("transfer_date", t.optString("transfer_date"))
				.put("identify", t.optString("identify")).put("mobile", t.optString("mobile")).put("frame_no", t.optString("frame_no"))
				.put("engine_no", t.optString("engine_no")).put("enroll_date", t.optString("reg_date"))
				.put("start_date", t.optString("insurance_start_date"));
	}

	/**
	 * One insurer's quote for a plan (a terminal or an order): each coverage's premium from its rule
	 * (a fixed premium per amount, a share of the amount per seat, base plus a share of the car's
	 * price, or for a waiver a share of its base coverage's premium), times the insurer's rate;
	 * the compulsory insurance and vehicle tax when is_force is "1".
	 */
	static JSONObject quote(JSONObject plan, JSONObject p) throws Exception {
		double rate = p.getDouble("rate"), price = plan.optDouble("car_price", 0), sum = 0, original = 0;
		JSONArray risks = plan.getJSONArray("risks");
		JSONObject premiums = new JSONObject();
		JSONObject q = new JSONObject().put("platform_name", p.getString("name")).put("logo_url", p.getString("logo_url"))
				.put("baseRisk", new JSONArray()).put("additionRisk", new JSONArray()).put("deductibleRisk", new JSONArray());
		for (int i = 0; i < risks.length(); i++) {
			String key = risks.getJSONObject(i).getString("key"), value = risks.getJSONObject(i).getString("value");
			JSONObject c = db.find("ins_coverages", "key", key);
			JSONObject opt = c.has("options") ? option(c, value) : null;
			double full;
			if (c.has("of")) {
				full = c.getDouble("rate") * premiums.optDouble(c.getString("of"), 0);
			} else if (opt != null && opt.has("premium")) {
				full = opt.getDouble("premium");
			} else if (opt != null) {
				full = c.getDouble("rate") * Double.parseDouble(value) * c.getDouble("seats");
			} else {
				full = c.getDouble("base") + c.getDouble("rate") * price;
			}
			premiums.put(key, full);
			sum += money(full * rate);
			original += money(full);
			q.getJSONArray(c.getString("kind") + "Risk").put(new JSONObject().put("key", key).put("premium", String.valueOf(money(full * rate)))
					.put("valueSummary", opt != null ? opt.getString("summary") : "投保").put("summary", c.getString("summary")));
		}
		boolean force = plan.optString("is_force").equals("1");
		double jq = force ? 950 : 0, tax = force ? 360 : 0;
		return q.put("sySumPremium", String.valueOf(money(sum))).put("jqSumPremium", String.valueOf(jq)).put("sumTax", String.valueOf(tax))
				.put("sumPremium", String.valueOf(money(sum + jq + tax))).put("original_price", String.valueOf(money(original + jq + tax)))
				.put("is_original", rate < 1 ? "1" : "0");
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
