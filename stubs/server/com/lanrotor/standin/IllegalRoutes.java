/*
 * Registers handlers that answer the violation screens from the shared store and run a two-step
 * pay-for-me order. ycmAddPeccancyOrder opens an order in status 0 once the user's car has
 * untreated violations. ycmUploadPicData records the first non-empty photo field it finds.
 * ycmSavePeccancyOrderPicData then needs both photos, each uploaded under its own field, and a
 * '|'-separated list of distinct untreated violations of that car; it sums their fines, keeps the
 * highest service price and moves the order to status 1. The order list skips status 0 orders and
 * gives one row per listed violation.
 */
package com.lanrotor.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend stand-in routes of the app's Illegal area: a car's traffic violations and the pay-for-me
 * (代缴) orders made for them.
 * Tables: peccancies {id, cid, title, score, fine, addr, status 1 untreated / 2 processing / 3
 * handled, peccancy_time, service_price}, peccancy_orders {id, uid, cid, pids ("id|id"), status 0
 * new / 1 unpaid / 2 paid / 3 done, name, fine, service_price, total_price, drive_license,
 * car_license, create_time}, licence_pics {id, uid, field, pic_source, size} (uploaded photos).
 */
class IllegalRoutes {

	static Store store() {
		return StandInServer.store;
	}

	static void register() {
		StandInServer.route("appapi:ycmGetUserPeccancyListData", r -> {
			String cid = car(r.get("cid")).optString("id");
			return new JSONObject().put("data", new JSONObject().put("untreatedData", peccancies(cid, "1"))
					.put("processingData", peccancies(cid, "2")));
		});
		StandInServer.route("appapi:ycmGetUserSuccessPeccancyData", r -> new JSONObject().put("data", peccancies(car(r.get("cid")).optString("id"), "3")));
		StandInServer.route("appapi:ycmAddPeccancyOrder", r -> {
			String uid = CarRoutes.user(r);
			JSONObject car = CarRoutes.ownCar(uid, r.get("cid"));
			JSONArray untreated = peccancies(car.optString("id"), "1");
			if (untreated.length() == 0) {
				throw new StandInServer.Fail("该车辆没有未处理的违章");
			}
			JSONObject order = store().insert("peccancy_orders", new JSONObject().put("uid", uid).put("cid", car.optString("id"))
					.put("pids", "").put("status", "0").put("service_price", untreated.getJSONObject(0).optString("service_price"))
					.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return new JSONObject().put("oid", order.optString("id")).put("service_price", order.optString("service_price"));
		});
		StandInServer.route("appapi:ycmUploadPicData", r -> {
			for (String field : new String[] { "car_license", "drive_license" }) {
				byte[] pic = r.files.get(field);
				if (pic != null && pic.length > 0) {
					JSONObject row = store().insert("licence_pics", new JSONObject().put("field", field).put("size", pic.length));
					row.put("pic_source", "uploads/license/" + row.optString("id") + ".jpg");
					return Store.pick(row, "pic_source");
				}
			}
			throw new StandInServer.Fail("上传失败，请重新选择照片");
		});
		StandInServer.route("appapi:ycmSavePeccancyOrderPicData", r -> {
			String uid = CarRoutes.user(r);
			JSONObject order = store().find("peccancy_orders", "id", r.get("oid"));
			if (order == null || !order.optString("uid").equals(uid)) {
				throw new StandInServer.Fail("没有找到该订单");
			}
			if (!order.optString("status").equals("0") && !order.optString("status").equals("1")) {
				throw new StandInServer.Fail("该订单已支付");
			}
			checkPic(r.get("car_license"), "car_license", "请上传行驶证照片");
			checkPic(r.get("drive_license"), "drive_license", "请上传驾驶证照片");
			List<String> pids = new ArrayList<String>();
			double fine = 0;
			double service = 0;
			for (String pid : r.get("pid").split("\\|")) {
				JSONObject p = store().find("peccancies", "id", pid);
				if (p == null || !p.optString("cid").equals(order.optString("cid")) || !p.optString("status").equals("1") || pids.contains(pid)) {
					throw new StandInServer.Fail("请至少选择一条未处理的违章记录");
				}
				pids.add(pid);
				fine += Double.parseDouble(p.optString("fine"));
				service = Math.max(service, Double.parseDouble(p.optString("service_price")));
			}
			JSONObject car = store().find("cars", "id", order.optString("cid"));
			order.put("pids", String.join("|", pids)).put("status", "1").put("name", "违章代缴（" + car.optString("license") + "）")
					.put("fine", money(fine)).put("service_price", money(service)).put("total_price", money(fine + service))
					.put("drive_license", r.get("drive_license")).put("car_license", r.get("car_license"));
			return "提交成功";
		});
		StandInServer.route("appapi:ycmGetUserPeccancyOrderList", r -> {
			String uid = CarRoutes.user(r);
			String status = r.get("status");
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject o : CarRoutes.sorted(store().where("peccancy_orders", "uid", uid), "create_time")) {
				if (!o.optString("status").equals("0") && (status.equals("0") || status.equals("") || status.equals(o.optString("status")))) {
					orders.add(o);
				}
			}
			Collections.reverse(orders);
			JSONArray out = new JSONArray();
			for (JSONObject o : orders) {
				JSONObject car = CarRoutes.carData(store().find("cars", "id", o.optString("cid")));
				JSONObject carData = new JSONObject().put("brand", car.optString("brand_name")).put("brand_pic", car.optString("brand_pic"))
						.put("series", car.optString("series_name")).put("license", car.optString("license"));
				for (String pid : o.optString("pids").split("\\|")) {
					JSONObject p = store().find("peccancies", "id", pid);
					if (p != null) {
						out.put(Store.pick(o, "id", "cid", "status").put("pid", pid).put("carData", carData).put("peccancyData",
								Store.pick(p, "title", "score", "fine", "addr", "peccancy_time").put("create_time", o.optString("create_time"))));
					}
				}
			}
			return new JSONObject().put("data", out);
		});
	}

	static JSONObject car(String cid) throws Exception {
		JSONObject car = store().find("cars", "id", cid);
		if (car == null) {
			throw new StandInServer.Fail("没有找到该车辆");
		}
		return car;
	}

	/** The car's violations in one status, newest first. */
	static JSONArray peccancies(String cid, String status) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : CarRoutes.sorted(store().where("peccancies", "cid", cid), "peccancy_time")) {
			if (p.optString("status").equals(status)) {
				rows.add(0, p);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : rows) {
			out.put(Store.pick(p, "id", "title", "score", "fine", "addr", "status", "peccancy_time", "service_price"));
		}
		return out;
	}

	/** A sent photo must be one uploaded under its own field (行驶证 as car_license, 驾驶证 as drive_license). */
	static void checkPic(String source, String field, String message) throws Exception {
		JSONObject pic = store().find("licence_pics", "pic_source", source);
		if (pic == null || !pic.optString("field").equals(field)) {
			throw new StandInServer.Fail(message);
		}
	}

	static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}
}
