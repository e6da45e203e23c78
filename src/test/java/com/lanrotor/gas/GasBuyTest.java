/*
 * Covers the gas home screen and the path from it to payment for a fuel card. The home screen
 * loads goods and nearby shops from the server, resorts the shops by distance, and opens shop
 * detail, the full shop list or the confirm screen. The confirm screen then hands an order to the
 * shared pay screen, and paying there sets the stored gas order's status to 2.
 */
package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.GasHomeActivity;
import com.lanrotor.activity.GasPayActivity;
import com.lanrotor.activity.GasShopDetailActivity;
import com.lanrotor.activity.GasShopListActivity;
import com.lanrotor.activity.LoginActivity;
import com.lanrotor.activity.PayActivity;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;

/** Gas home (started by intent: nothing in the app opens it): goods, nearby shops, buying a card up to the pay screen. */
public class GasBuyTest extends GasTestBase {

	@Test
	public void homeShowsGoodsAndShopsByRatingOrDistance() throws Exception {
		GasHomeActivity home = start(GasHomeActivity.class);
		ListView goods = home.findViewById(R.id.gas_goodslist);
		ListView shops = home.findViewById(R.id.gas_shoplist);
		// Both lists fill from separate replies, so the test waits for three rows in each before
		// reading them.
		await(() -> shops.getChildCount() == 3 && goods.getChildCount() == 3);
		assertEquals("中石化加油券100元", text(row(goods, 0), R.id.gas_goods_name));
		assertEquals("95元", text(row(goods, 0), R.id.gas_goods_price));
		assertEquals("100元", text(row(goods, 0), R.id.gas_goods_oldprice));
		assertEquals("中石化太白湖加油站", text(row(shops, 0), R.id.gas_shop_item_name));

		// After switching to distance order a different shop heads the list, and its address line
		// ends with the distance, here 0.67km.
		click(root(home), R.id.gas_dis);
		await(() -> text(row(shops, 0), R.id.gas_shop_item_name).equals("中石化共青团路加油站"));
		assertEquals("济宁市任城区共青团路9号 0.67km", text(row(shops, 0), R.id.gas_shop_item_addr));

		tapRow(shops, 0);
		assertEquals("812", next(home, GasShopDetailActivity.class).getStringExtra("id"));
		click(root(home), R.id.gas_add);
		next(home, GasShopListActivity.class);
	}

	/**
	 * The checks run in order: login comes first, so without a user even a valid amount only gives
	 * a toast and the login screen; with a user, an empty amount is refused next.
	 */
	@Test
	public void buyTypedAmountNeedsLoginAndAmount() throws Exception {
		GasHomeActivity home = start(GasHomeActivity.class);
		EditText amount = home.findViewById(R.id.gas_price);
		amount.setText("50");
		click(root(home), R.id.gas_buy);
		assertEquals("请先登录", toast());
		next(home, LoginActivity.class);

		loginAs("1", "13800000001");
		amount.setText("");
		click(root(home), R.id.gas_buy);
		assertEquals("请输入加油券金额", toast());

		amount.setText("50");
		click(root(home), R.id.gas_buy);
		Intent confirm = next(home, GasPayActivity.class);
		// For a typed amount the name is built from it, 50 giving 加油券50元, and the price is passed
		// as the text typed.
		assertEquals("加油券50元", confirm.getStringExtra("name"));
		assertEquals("50", confirm.getStringExtra("price"));
		GasPayActivity pay = start(GasPayActivity.class, confirm);
		// The confirm screen shows the price with two decimals: 50 becomes 50.00元, while 50.55
		// keeps its cents.
		assertEquals("50.00元", text(root(pay), R.id.gas_pay_allprice));

		amount.setText("50.55");
		click(root(home), R.id.gas_buy);
		GasPayActivity cents = start(GasPayActivity.class, next(home, GasPayActivity.class));
		assertEquals("50.55元", text(root(cents), R.id.gas_pay_allprice));
	}

	@Test
	public void buyListedGoodsThenConfirmAndPay() throws Exception {
		loginAs("1", "13800000001");
		GasHomeActivity home = start(GasHomeActivity.class);
		ListView goods = home.findViewById(R.id.gas_goodslist);
		await(() -> goods.getChildCount() == 3);
		click(row(goods, 1), R.id.gas_goods_buy);
		Intent confirm = next(home, GasPayActivity.class);
		assertEquals("801", confirm.getStringExtra("id"));

		GasPayActivity pay = start(GasPayActivity.class, confirm);
		View v = root(pay);
		assertEquals("中石化加油券200元", text(v, R.id.gas_pay_name));
		// The minus button is refused at one card with a toast; plus then gives two cards,
		// totalling 376.00元.
		click(v, R.id.gas_pay_chat);
		assertEquals("商品数目最小为1", toast());
		click(v, R.id.gas_pay_add);
		assertEquals("2", text(v, R.id.gas_pay_num));
		assertEquals("376.00元", text(v, R.id.gas_pay_allprice));
		((EditText) v.findViewById(R.id.gas_pay_title)).setText("济宁某公司");
		click(v, R.id.gas_pay_pay);
		// Paying creates a gas order and opens the shared pay screen with type 3, the value both
		// gas tests use for gas orders; the order's id must be non-empty.
		Intent toPay = next(pay, PayActivity.class);
		assertEquals("3", toPay.getStringExtra("type"));

		PayActivity confirmPay = start(PayActivity.class, toPay);
		// The pay screen loads the order from the server and shows its price without decimals, 376
		// against the confirm screen's 376.00元.
		await(() -> text(root(confirmPay), R.id.pay_price).equals("376"));
		assertEquals("中石化加油券200元", text(root(confirmPay), R.id.pay_name));
		assertTrue(!toPay.getStringExtra("id").isEmpty());
		click(root(confirmPay), R.id.pay_sure);
		payWithWeChat(confirmPay);
		assertEquals("2", StandInServer.store.find("gas_orders", "id", toPay.getStringExtra("id")).getString("status"));
	}
}
