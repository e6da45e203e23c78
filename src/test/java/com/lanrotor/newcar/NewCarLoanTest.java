/*
 * Drives the loan and full-payment calculators for model 1121, priced at 109900, and checks each
 * figure the screens derive. The loan screen is started directly; the plan picker and
 * necessary-costs screens are started from the intents it fires, and the picker's result is handed
 * back with receiveResult.
 */
package com.lanrotor.newcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.NewCarModelDetialFullActivity;
import com.lanrotor.activity.NewCarModelDetialLoanActivity;
import com.lanrotor.activity.NewCarModelDetialLoanCaseActivity;
import com.lanrotor.activity.NewCarModelDetialLoanNecessaryActivity;

import org.junit.Test;

import java.util.List;

/** Loan calculator (down payment, years, plan pick, necessary costs) and full-pay calculator, model 1121 at 109900 yuan. */
public class NewCarLoanTest extends NewCarTestBase {

	@Test
	public void loanCalculatorRecomputesForDownPaymentYearsAndPlan() throws Exception {
		NewCarModelDetialLoanActivity a = start(NewCarModelDetialLoanActivity.class, to(NewCarModelDetialLoanActivity.class, "model_id", "1121"));
		// 109900 × 30% = 32970, and adding 10763 and 3199 gives 46932; the text is only compared
		// once loading has set it.
		waitFor(() -> "46932".equals(text(root(a), R.id.newcar_carmodeldetial_loan_firstpay))); // 30% down + 10763 fees + 3199 insurance
		// The loan of 76930 over 36 months at 5.5%/12 per month, by the annuity formula, comes to
		// about 2323.3, shown as 2323.
		assertEquals("2323", text(root(a), R.id.newcar_carmodeldetial_loan_monthpay)); // 3 years at 5.5%
		assertEquals("选择贷款方案：平安银行车贷 年利率5.5%", text(root(a), R.id.newcar_carmodeldetial_loan_case));

		click(root(a), R.id.newcar_carmodeldetial_loan_quota2); // 10%: below this plan's 20%, ignored
		// The 30% button (quota4) keeps its orange background, which shows the 10% click left the
		// selection unchanged.
		assertEquals(R.drawable.button_orange, shadowOf(a.findViewById(R.id.newcar_carmodeldetial_loan_quota4).getBackground()).getCreatedFromResId());
		click(root(a), R.id.newcar_carmodeldetial_loan_quota6); // 50%
		click(root(a), R.id.newcar_carmodeldetial_loan_year5);
		click(root(a), R.id.newcar_carmodeldetial_loan_commit);
		// After commit, 50% down gives 54950 + 10763 + 3199 = 68912, and 54950 over 60 months at
		// 5.5% comes to about 1049.6, shown as 1050.
		waitFor(() -> "68912".equals(text(root(a), R.id.newcar_carmodeldetial_loan_firstpay)));
		assertEquals("1050", text(root(a), R.id.newcar_carmodeldetial_loan_monthpay));

		click(root(a), R.id.newcar_carmodeldetial_loan_case_lin);
		Intent plans = started(a);
		assertEquals(2, ((List<?>) plans.getSerializableExtra("list")).size());
		NewCarModelDetialLoanCaseActivity c = start(NewCarModelDetialLoanCaseActivity.class, plans);
		pick((ListView) c.findViewById(R.id.newcar_modeldetial_loan_case_list), 1);
		assertEquals(1, shadowOf(c).getResultCode());
		// The picker's result intent reaches the loan screen with result code 1, the same code the
		// picker set.
		shadowOf(a).receiveResult(plans, 1, shadowOf(c).getResultIntent());
		waitFor(() -> "4579".equals(text(root(a), R.id.newcar_carmodeldetial_loan_monthpay))); // the plan's 50%, 1 year, no interest
		assertEquals("选择贷款方案：信用卡分期 零利率", text(root(a), R.id.newcar_carmodeldetial_loan_case));

		click(root(a), R.id.newcar_carmodeldetial_loan_nessprice_lin);
		NewCarModelDetialLoanNecessaryActivity n = start(NewCarModelDetialLoanNecessaryActivity.class, started(a));
		assertEquals("购置税(元)：9393", text(root(n), R.id.newcar_carmodeldetial_loan_necessary1));
		assertEquals("车船税(元)：420", text(root(n), R.id.newcar_carmodeldetial_loan_necessary2));
		// 9393 + 420 + 950 = 10763, where 950 is the item the full-payment screen passes as its
		// "strong" extra.
		assertEquals("总计(元)：10763", text(root(n), R.id.newcar_carmodeldetial_loan_necessary4));
	}

	@Test
	public void fullPaymentAddsFeesAndInsurance() throws Exception {
		NewCarModelDetialFullActivity a = start(NewCarModelDetialFullActivity.class, to(NewCarModelDetialFullActivity.class, "model_id", "1121"));
		// 109900 + 10763 + 3199 = 123862.
		waitFor(() -> "总价：123862元".equals(text(root(a), R.id.newcar_carmodeldetial_full_allprice)));
		assertEquals("必要花费：10763元", text(root(a), R.id.newcar_carmodeldetial_full_necessary));
		assertEquals("商业保险（元）：3199", text(root(a), R.id.newcar_carmodeldetial_full_baoxian));
		click(root(a), R.id.newcar_carmodeldetial_full_necessary_lin);
		assertEquals(NewCarModelDetialLoanNecessaryActivity.class.getName(), startedClass(a));
		assertEquals("950", started(a).getStringExtra("strong"));
	}
}
