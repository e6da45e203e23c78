/*
 * Starts the older order screen and the name/price list directly, with JSON built in the test. The
 * order screen is given car details, one risk and totals. It is given an address id, is submitted,
 * and opens the pay page for order 904. The price list is given one item and shows its price with
 * a ￥ sign.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.AddrListActivity;
import com.lanrotor.activity.BaoNoDetailActivity;
import com.lanrotor.activity.BaoOrderDetailActivity;
import com.lanrotor.activity.BaoXianPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The older order screen and the name/price list, which no screen starts: by intent. */
public class UnlinkedScreensTest extends InsuranceTestBase {

	@Test
	public void olderOrderScreenSubmitsAndPriceListShows() throws Exception {
		loginAs("1", "13800000001");
		// The keys the older order screen reads from insuranceOrderInfo; "2" is the transfer flag
		// for an untransferred car here.
		JSONObject car = new JSONObject().put("start_date", day(1)).put("city_name", "济宁市").put("engine_no", "CSR123456")
				.put("frame_no", "LSVNV2182E2123456").put("identify", "370802199005011234").put("car_number", "鲁H12345")
				.put("mobile", "13800000001").put("car_ownername", "王小明").put("enroll_date", "2014-06-01").put("transfer_flag", "2")
				.put("transfer_date", "").put("car_name", "大众朗逸 1.6L 自动舒适版");
		JSONArray risks = new JSONArray().put(new JSONObject().put("summary", "第三者责任险").put("premium", "1").put("value", "1631.0"));
		// The screen reads everything under a top-level info object: the car details, the risk
		// list and the totals.
		String content = new JSONObject().put("info", new JSONObject().put("insuranceOrderInfo", car).put("risks", risks)
				.put("jqTaxPremium", "1310.0").put("total", "2941.0").put("biz_total", "1631.0")).toString();
		BaoOrderDetailActivity a = start(BaoOrderDetailActivity.class,
				new Intent(app, BaoOrderDetailActivity.class).putExtra("id", "ins-term-902").putExtra("content", content));
		// The screen shows the plate without its province character.
		assertEquals("H12345", text(a, R.id.baoorder_license));
		// One risk in the JSON gives one row.
		assertEquals(1, ((ListView) a.findViewById(R.id.baoorder_listview)).getAdapter().getCount());
		click(a, R.id.baoorder_addr);
		// Only the address id is passed back here.
		shadowOf(a).receiveResult(next(AddrListActivity.class), 10016, new Intent().putExtra("id", "900"));
		click(a, R.id.baoorder_sure);
		assertEquals("904", next(BaoXianPayActivity.class).getStringExtra("id"));

		String items = new JSONArray().put(new JSONObject().put("name", "车辆损失险").put("price", "2319.5")).toString();
		BaoNoDetailActivity n = start(BaoNoDetailActivity.class, new Intent(app, BaoNoDetailActivity.class).putExtra("content", items));
		ListView list = (ListView) n.findViewById(R.id.baonodetail_listview);
		// The price list prefixes each price with ￥.
		assertEquals("￥2319.5", text(list.getAdapter().getView(0, null, list), R.id.taonodetail_price));
	}
}
