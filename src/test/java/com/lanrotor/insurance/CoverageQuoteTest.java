/*
 * Covers the coverage screen, the quote list and one insurer's quote. The first test changes the
 * recommended set and waits for quotes, one of which arrives only after a question screen is
 * answered. It then opens that insurer's quote and checks that it carries the changed amounts, and
 * that both the confirm and modify buttons open their screens. The second test checks how coverage
 * toggles hide dependent rows, refuse a waiver without its base cover, and are reset by the
 * standard set.
 */
package com.lanrotor.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrotor.R;
import com.lanrotor.activity.BaoAnswerActivity;
import com.lanrotor.activity.BaoCompanyDetialActivity;
import com.lanrotor.activity.BaoInfoActivity;
import com.lanrotor.activity.BaoTaoDetailActicity;
import com.lanrotor.activity.BaoxianTaocanActivity;
import com.lanrotor.bean.BaoxianTaocanPerson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 3: coverages (recommended set, changed) → quotes of several insurers, one's question answered → its quote → modify or confirm. */
public class CoverageQuoteTest extends InsuranceTestBase {

	/**
	 * The screen is ready once the third-party amount spinner holds its 7 options and shows the
	 * recommended 50万.
	 */
	private BaoTaoDetailActicity coverages() throws Exception {
		BaoTaoDetailActicity a = start(BaoTaoDetailActicity.class, new Intent(app, BaoTaoDetailActicity.class).putExtra("id", "ins-term-901"));
		Spinner third = (Spinner) a.findViewById(R.id.taodetail_edu2);
		waitFor(() -> third.getCount() == 7 && "50万".equals(third.getSelectedItem()));
		return a;
	}

	@Test
	public void changedCoveragesAreQuotedComparedAndConfirmed() throws Exception {
		loginAs("1", "13800000001");
		BaoTaoDetailActicity a = coverages();
		click(a, R.id.taodetail_tao5);
		((Spinner) a.findViewById(R.id.taodetail_edu2)).setSelection(6);
		click(a, R.id.taodetail_sure);
		BaoxianTaocanActivity t = open(BaoxianTaocanActivity.class);
		ListView quotes = (ListView) t.findViewById(R.id.baotao_listview);
		// 大地 does not insure in 济宁; 太平洋 first asks a question about the car
		waitFor(() -> shadowOf(t).peekNextStartedActivityForResult() != null && quotes.getAdapter().getCount() == 2);
		ShadowActivity.IntentForResult ask = shadowOf(t).getNextStartedActivityForResult();
		BaoAnswerActivity q = start(BaoAnswerActivity.class, ask.intent);
		assertTrue(text(q, R.id.baoanswer_tx1).contains("C.2014"));
		assertEquals(View.GONE, q.findViewById(R.id.baoanswer_q2).getVisibility());
		click(q, R.id.baoanswer_radio13);
		click(q, R.id.baoanswer_sure);
		// Hands the answer screen's result code and intent back to the quote list, which then adds
		// the third quote.
		shadowOf(t).receiveResult(ask.intent, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		waitFor(() -> quotes.getAdapter().getCount() == 3);
		assertEquals("查询完毕，共有 3家保险公司报价", text(t, R.id.baotao_num));
		// Quote rows come in no fixed order, so the cpic row is found by its code. If no row has
		// it, getItem runs past the end and throws.
		int cpic = 0;
		while (!((BaoxianTaocanPerson) quotes.getAdapter().getItem(cpic)).getCode().equals("cpic")) {
			cpic++;
		}
		tapItem(quotes, cpic);
		BaoCompanyDetialActivity d = open(BaoCompanyDetialActivity.class);
		waitFor(() -> text(d, R.id.baocompany_detial_name).equals("太平洋保险"));
		// 车损, 三者 (100万), 司机, 乘客; 盗抢 was turned off
		ListView base = (ListView) d.findViewById(R.id.baoorder_detial_baselv);
		assertEquals(4, base.getAdapter().getCount());
		// Row 1 is the third-party cover, and it carries the amount chosen on the spinner.
		assertEquals("100万", text(base.getAdapter().getView(1, null, base), R.id.baoorder_detial_num));
		assertEquals(View.VISIBLE, d.findViewById(R.id.baoorder_detial_qzll).getVisibility());
		click(d, R.id.baocompany_detial_confirm);
		assertEquals("cpic", next(BaoInfoActivity.class).getStringExtra("code"));
		// The modify button goes back to the coverages for the same terminal.
		click(d, R.id.baocompany_detial_change);
		assertEquals("ins-term-901", next(BaoTaoDetailActicity.class).getStringExtra("id"));
	}

	@Test
	public void waiverNeedsItsBaseAndTheStandardSetRestoresHiddenRows() throws Exception {
		BaoTaoDetailActicity a = coverages();
		click(a, R.id.taodetail_tao2);
		// Turning off coverage 2 hides its amount spinner.
		assertEquals(View.GONE, a.findViewById(R.id.taodetail_edu2).getVisibility());
		click(a, R.id.taodetail_buji2);
		// A waiver is refused while its base cover is off.
		assertEquals("请先投保对应的基本险", toast());
		click(a, R.id.taodetail_tao1);
		assertEquals(View.GONE, a.findViewById(R.id.taodetail_fujia_layout).getVisibility());
		click(a, R.id.taodetail_normal);
		// The standard set brings back the rows hidden above; the wait lets them reappear.
		waitFor(() -> a.findViewById(R.id.taodetail_edu2).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.taodetail_fujia_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.taodetail_buji2_img).getVisibility());
	}
}
