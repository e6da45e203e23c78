/*
 * Types card numbers into AddNewBankCardActivity for user 200 and waits for the screen to look up
 * the bank and show its name. A bank that is found lets the card be saved, while an unknown one
 * blocks saving until the number is typed again.
 */
package com.lanrotor.addr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanrotor.AppTestBase;
import com.lanrotor.R;
import com.lanrotor.activity.AddNewBankCardActivity;
import com.lanrotor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends AppTestBase {

	private AddNewBankCardActivity open() {
		loginAs("200", "13800000200");
		AddNewBankCardActivity a = start(AddNewBankCardActivity.class);
		((EditText) a.findViewById(R.id.bank_add_name)).setText("王小王");
		return a;
	}

	private void number(AddNewBankCardActivity a, String n) {
		((EditText) a.findViewById(R.id.bank_add_cardnum)).setText(n);
	}

	@Test
	public void cardNumberShowsTheBankThenTheCardIsAdded() throws Exception {
		AddNewBankCardActivity a = open();
		number(a, "6228480000000000000");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.bank_add_type).equals("中国农业银行"));
		// a pasted number of another bank is looked up again
		number(a, "6222020200112233445");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.bank_add_type).equals("中国工商银行"));
		click(a.getWindow().getDecorView(), R.id.bank_add_sure);
		waitFor(a::isFinishing);
		// Saving finishes with result code 10010 and an "add" extra of success, and the stored
		// card keeps the last bank looked up, not the first.
		assertEquals(10010, shadowOf(a).getResultCode());
		assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("add"));
		JSONObject card = StandInServer.store.where("bank_cards", "uid", "200").get(0);
		assertEquals("6222020200112233445", card.getString("code"));
		assertEquals("中国工商银行", card.getString("card_type"));
	}

	@Test
	public void unknownBankBlocksTheCardUntilTheNumberIsRetyped() throws Exception {
		AddNewBankCardActivity a = open();
		number(a, "6000000000000000");
		waitFor(() -> "未查到该卡号所属银行".equals(ShadowToast.getTextOfLatestToast()));
		click(a.getWindow().getDecorView(), R.id.bank_add_sure);
		// With no bank found, tapping save only shows the lookup-failed toast.
		assertEquals("卡号检索失败", ShadowToast.getTextOfLatestToast());
		// A short prefix and then the full number are typed, which the test expects to make the
		// screen look the number up again.
		number(a, "62");
		number(a, "6228480000000000000");
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.bank_add_type).equals("中国农业银行"));
	}
}
