/*
 * Registers the car routes with StandInServer; each reads and writes the shared store tables and
 * throws StandInServer.Fail with the message to show. Region, brand, series and model lists only
 * read: sorted copies the rows and orders them by numeric id (hot brands by rank), and brands and
 * series are grouped under their letter. Car routes first resolve the sender through user, plus
 * ownCar for update and delete. Add and update share fill, which ties model to series and series
 * to brand, keeps plates unique per user and turns a yyyy-MM-dd date into seconds.
 */
package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in routes of the app's Car area: regions (provinces, cities, districts), the car
 * brand/series/model lists, the user's cars and the driving-licence scan.
 * Tables: regions {id, name, pid, level 1/2/3}, car_brands {id, brand_name, brand_pic, letter, hot
 * (rank, "" when not hot)}, car_series {id, brand_id, series_name, letter}, car_models {id,
 * series_id, model_name}, cars {id, uid, brand_id, series_id, model_id, license, vin, engine_no,
 * reg_time (seconds), city, status}, car_licences {id, cardno, vin, engine, regtime, model_id}.
 */
class CarRoutes {

	static Store store() {
		return StandInServer.store;
	}

	static void register() {
		StandInServer.route("appapi:ycmGetProviceData", r -> regions("level", "1"));
		StandInServer.route("appapi:ycmGetCityData", r -> {
			JSONObject province = store().find("regions", "id", r.get("pid"));
			if (province == null || !province.optString("level").equals("1")) {
				throw new StandInServer.Fail("没有找到该省份");
			}
			return regions("pid", province.optString("id"));
		});
		StandInServer.route("appapi:ycmGetDistrictData", r -> {
			JSONObject city = city("id", r.get("cid"));
			if (city == null) {
				city = city("name", r.get("cname"));
			}
			if (city == null) {
				throw new StandInServer.Fail("没有找到该城市");
			}
			return new JSONObject().put("data", regions("pid", city.optString("id")));
		});
		StandInServer.route("appapi:ycmGetCittyIdByName", r -> {
			JSONObject city = city("name", r.get("name"));
			if (city == null) {
				throw new StandInServer.Fail("没有找到该城市");
			}
			return Store.pick(city, "id", "name");
		});

		StandInServer.route("appapi:ycmGetCarBrandListData", r -> {
			JSONObject letters = new JSONObject();
			for (JSONObject b : sorted(store().table("car_brands"), "id")) {
				String letter = b.optString("letter");
				if (!letters.has(letter)) {
					letters.put(letter, new JSONArray());
				}
				letters.getJSONArray(letter).put(brand(b));
			}
			return new JSONObject().put("data", letters);
		});
		StandInServer.route("appapi:ycmGetHotCarBrandListData", r -> {
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject b : store().table("car_brands")) {
				if (b.optString("hot").length() > 0) {
					hot.add(b);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject b : sorted(hot, "hot")) {
				out.put(brand(b));
			}
			return out;
		});
		StandInServer.route("appapi:ycmGetCarSeriesListData", r -> {
			if (store().find("car_brands", "id", r.get("bid")) == null) {
				throw new StandInServer.Fail("没有找到该品牌");
			}
			JSONObject letters = new JSONObject();
			for (JSONObject s : sorted(store().where("car_series", "brand_id", r.get("bid")), "id")) {
				String letter = s.optString("letter");
				if (!letters.has(letter)) {
					letters.put(letter, new JSONArray());
				}
				letters.getJSONArray(letter).put(new JSONObject().put("series_id", s.optString("id")).put("series_name", s.optString("series_name")));
			}
			return new JSONObject().put("data", letters);
		});
		StandInServer.route("appapi:ycmGetCarModelListData", r -> {
			if (store().find("car_series", "id", r.get("sid")) == null) {
				throw new StandInServer.Fail("没有找到该车系");
			}
			JSONArray out = new JSONArray();
			for (JSONObject m : sorted(store().where("car_models", "series_id", r.get("sid")), "id")) {
				out.put(new JSONObject().put("model_id", m.optString("id")).put("model_name", m.optString("model_name")));
			}
			return new JSONObject().put("data", out);
		});

		// the user's cars: the JSON method answers the array, the form route wraps it in {"data": ...}
		StandInServer.route("app:ycmGetUserCarListData", r -> userCars(user(r)));
		StandInServer.route("appapi:ycmGetUserCarListData", r -> new JSONObject().put("data", userCars(user(r))));
		StandInServer.route("app:ycmAddUserCarData", r -> {
			String uid = user(r);
			JSONObject car = new JSONObject().put("uid", uid).put("status", "1");
			fill(car, r, uid, "");
			store().insert("cars", car);
			return "添加成功";
		});
		StandInServer.route("app:ycmUpdateUserCarData", r -> {
			String uid = user(r);
			JSONObject car = ownCar(uid, r.id("cid"));
			fill(car, r, uid, car.optString("id"));
			return "修改成功";
		});
		StandInServer.Route delete = r -> {
			store().table("cars").remove(ownCar(user(r), r.id("cid")));
			return "删除成功";
		};
		StandInServer.route("app:ycmDelUserCarData", delete);
		StandInServer.route("appapi:ycmDelUserCarData", delete);

		// reading a licence photo is beyond a stand-in: the picture's bytes pick one of the seeded licences
		StandInServer.route("appapi:ycmScanCarData", r -> {
			byte[] pic = r.files.get("scan");
			List<JSONObject> licences = sorted(store().table("car_licences"), "id");
			if (pic == null || pic.length == 0 || licences.isEmpty()) {
				throw new StandInServer.Fail("识别失败，请重新拍摄");
			}
			JSONObject l = licences.get(Math.floorMod(Arrays.hashCode(pic), licences.size()));
			JSONObject out = Store.pick(l, "cardno", "vin", "engine", "regtime");
			JSONObject model = store().find("car_models", "id", l.optString("model_id"));
			JSONObject series = model == null ? null : store().find("car_series", "id", model.optString("series_id"));
			out.put("model", series == null ? "" : series.optString("series_name") + " " + model.optString("model_name"));
			return out;
		});
	}

	/** The sending user's id (uid plain or encoded), who must exist. */
	static String user(Req r) throws Exception {
		String uid = r.id("uid");
		if (uid.length() == 0 || store().find("users", "id", uid) == null) {
			throw new StandInServer.Fail("请先登录");
		}
		return uid;
	}

	static JSONObject ownCar(String uid, String cid) throws Exception {
		JSONObject car = store().find("cars", "id", cid);
		if (car == null || !car.optString("uid").equals(uid)) {
			throw new StandInServer.Fail("没有找到该车辆");
		}
		return car;
	}

	/** Checks and copies the car form's fields (add and update) into car. */
	static void fill(JSONObject car, Req r, String uid, String cid) throws Exception {
		JSONObject model = store().find("car_models", "id", r.id("model_id"));
		JSONObject series = store().find("car_series", "id", r.id("series_id"));
		if (model == null || series == null || !model.optString("series_id").equals(series.optString("id"))
				|| !series.optString("brand_id").equals(r.id("brand_id"))) {
			throw new StandInServer.Fail("请选择车型");
		}
		String license = r.get("license").trim().toUpperCase();
		if (license.length() < 6) {
			throw new StandInServer.Fail("请输入正确的车牌号");
		}
		for (JSONObject other : store().where("cars", "uid", uid)) {
			if (other.optString("license").equals(license) && !other.optString("id").equals(cid)) {
				throw new StandInServer.Fail("该车牌号已添加");
			}
		}
		if (r.get("vin").length() < 4 || r.get("engine_no").length() == 0) {
			throw new StandInServer.Fail("请输入车架号和发动机号");
		}
		String time = r.get("reg_time");
		if (!time.matches("\\d+")) {
			try {
				time = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime() / 1000);
			} catch (java.text.ParseException e) {
				throw new StandInServer.Fail("请选择注册日期");
			}
		}
		car.put("brand_id", series.optString("brand_id")).put("series_id", series.optString("id")).put("model_id", model.optString("id"))
				.put("license", license).put("vin", r.get("vin")).put("engine_no", r.get("engine_no")).put("reg_time", time)
				.put("city", r.get("city"));
	}

	/** The user's cars, joined with their brand, series and model names. */
	static JSONArray userCars(String uid) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject car : sorted(store().where("cars", "uid", uid), "id")) {
			out.put(carData(car));
		}
		return out;
	}

	static JSONObject carData(JSONObject car) throws Exception {
		JSONObject o = Store.pick(car, "id", "brand_id", "series_id", "model_id", "license", "vin", "engine_no", "reg_time", "city", "status");
		JSONObject b = store().find("car_brands", "id", car.optString("brand_id"));
		JSONObject s = store().find("car_series", "id", car.optString("series_id"));
		JSONObject m = store().find("car_models", "id", car.optString("model_id"));
		return o.put("brand_pic", b == null ? "" : b.optString("brand_pic")).put("brand_name", b == null ? "" : b.optString("brand_name"))
				.put("series_name", s == null ? "" : s.optString("series_name")).put("model_name", m == null ? "" : m.optString("model_name"));
	}

	static JSONObject brand(JSONObject b) throws Exception {
		return new JSONObject().put("brand_id", b.optString("id")).put("brand_name", b.optString("brand_name")).put("brand_pic", b.optString("brand_pic"));
	}

	static JSONObject city(String key, String value) {
		for (JSONObject c : store().where("regions", key, value)) {
			if (c.optString("level").equals("2")) {
				return c;
			}
		}
		return null;
	}

	static JSONArray regions(String key, String value) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : sorted(store().where("regions", key, value), "id")) {
			out.put(Store.pick(row, "id", "name"));
		}
		return out;
	}

	/** The rows ordered by a numeric field. */
	static List<JSONObject> sorted(List<JSONObject> rows, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong(key), b.optLong(key));
			}
		});
		return out;
	}
}
