/*
 * Exercises the quick-pay screen. The query button first looks up an underwritten order by plate,
 * then turns into a pay button. Switching the lookup type to id number through a popup resets the
 * hint, button and tip. An owner whose order is still being underwritten gets a toast, and the
 * button stays a query.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrotor.R;
import com.lanrotor.activity.BaoXianHeBaoActivity;
import com.lanrotor.activity.BaoXianPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 5: quick pay (核保) by plate, id number or application number. */
public class QuickPayTest extends InsuranceTestBase {

	@Test
	public void underwrittenOrderIsFoundAndPaid() throws Exception {
		BaoXianHeBaoActivity a = start(BaoXianHeBaoActivity.class, new Intent(app, BaoXianHeBaoActivity.class).putExtra("uuid", "ins-term-900"));
		// An empty query is refused and asks for a plate, the default lookup type.
		click(a, R.id.baoxian_hebao_query);
		assertEquals("请输入车牌号码", toast());
		type(a, R.id.baoxian_hebao_num, "鲁h12345");
		click(a, R.id.baoxian_hebao_query);
		// The lookup result is written into the tip as 核保成功 plus the order id, and the button
		// becomes 支付.
		waitFor(() -> text(a, R.id.baoxian_hebao_tip).equals("核保成功:901"));
		assertEquals("支付", text(a, R.id.baoxian_hebao_query));
		click(a, R.id.baoxian_hebao_query);
		Intent pay = next(BaoXianPayActivity.class);
		assertEquals("901", pay.getStringExtra("id"));
		// Quick pay opens the pay page with flag "1", where the order screens pass "0".
		assertEquals("1", pay.getStringExtra("flag"));

		// by id number: that owner's only order is still being underwritten
		click(a, R.id.baoxian_hebao_type);
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Row 0 of the type popup switches the lookup to id number.
		tapItem((ListView) types.getContentView().findViewById(R.id.dialog_baoxian_hebao_listview), 0);
		assertEquals("请输入身份证号", ((EditText) a.findViewById(R.id.baoxian_hebao_num)).getHint().toString());
		assertEquals("查询", text(a, R.id.baoxian_hebao_query));
		// Changing the type clears the earlier result: the button is back to 查询 and the tip is
		// hidden.
		assertEquals(View.GONE, a.findViewById(R.id.baoxian_hebao_tip).getVisibility());
		type(a, R.id.baoxian_hebao_num, "370802198001011111");
		click(a, R.id.baoxian_hebao_query);
		waitFor(() -> "保单正在人工核保，请稍后再查".equals(toast()));
		// A still-underwritten order leaves the button a query rather than turning it into pay.
		assertEquals("查询", text(a, R.id.baoxian_hebao_query));
	}
}
