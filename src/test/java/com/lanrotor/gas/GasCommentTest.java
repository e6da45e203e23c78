/*
 * Walks a used gas order from the order list's used tab to the comment screen and back. The
 * comment screen refuses empty text, sends the star groups and text for the order and shop it was
 * opened with, and finishes on success. The shop detail then lists the new comment first, and the
 * order list shows the order as commented. A second test opens the same screen from order detail
 * and sends a comment for an order the server refuses.
 */
package com.lanrotor.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.GasCommentActivity;
import com.lanrotor.activity.GasOrderDetialActivity;
import com.lanrotor.activity.GasOrderListActivity;
import com.lanrotor.activity.GasShopDetailActivity;
import com.lanrotor.view.refrenshellview.PullToRefreshListView;

import org.junit.Test;

/** Commenting a used gas order on four star groups; the comment then shows on the shop where the cards were used. */
public class GasCommentTest extends GasTestBase {

	@Test
	public void commentUsedOrderThenItShowsOnTheShop() throws Exception {
		loginAs("1", "13800000001");
		GasOrderListActivity list = start(GasOrderListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.gasorder_listview)).getRefreshableView();
		click(root(list), R.id.gasorder_evalu_lin);
		// The used tab holds one order, 822, whose button opens the comment screen with that order
		// and its shop, 812.
		await(() -> rows.getChildCount() == 1 && text(row(rows, 0), R.id.gasorder_status).equals("已消费"));
		click(row(rows, 0), R.id.gasorder_evaluation);
		Intent open = next(list, GasCommentActivity.class);
		assertEquals("822", open.getStringExtra("oid"));
		assertEquals("812", open.getStringExtra("sid"));

		GasCommentActivity comment = start(GasCommentActivity.class, open);
		View v = root(comment);
		click(v, R.id.com_sure);
		assertEquals("请输入评论内容", toast());
		// Only groups one and four are set, to three and four stars; group three is left alone and
		// later shows 5.0分.
		click(v, R.id.gas_com1_star3);
		click(v, R.id.gas_com4_star4);
		((EditText) v.findViewById(R.id.com_content)).setText("加满很快");
		click(v, R.id.com_sure);
		// Here finishing follows the server's acceptance, so waiting on it also waits for the
		// reply before the toast is read.
		await(comment::isFinishing);
		assertEquals("评论成功", toast());

		GasShopDetailActivity shop = start(GasShopDetailActivity.class,
				new Intent(app, GasShopDetailActivity.class).putExtra("id", "812"));
		ListView comments = shop.findViewById(R.id.gas_shop_listview);
		// The newest comment comes first, carrying the star values chosen above.
		await(() -> comments.getChildCount() == 2);
		assertEquals("（2人评价）", text(root(shop), R.id.gas_shop_commentnum));
		assertEquals("加满很快", text(row(comments, 0), R.id.gas_comment_content));
		assertEquals("3.0分", text(row(comments, 0), R.id.gas_comment_one_starall));
		assertEquals("5.0分", text(row(comments, 0), R.id.gas_comment_three_starall));
		assertEquals("4.0分", text(row(comments, 0), R.id.gas_comment_four_starall));

		GasOrderListActivity after = start(GasOrderListActivity.class);
		ListView again = ((PullToRefreshListView) after.findViewById(R.id.gasorder_listview)).getRefreshableView();
		// In the all tab the commented order, at row 2, now reads 已评价 instead of 已消费.
		await(() -> again.getChildCount() == 5 && text(row(again, 2), R.id.gasorder_status).equals("已评价"));
	}

	@Test
	public void orderDetailOpensTheGasCommentAndTheServerRefusesAnEvaluatedOrder() throws Exception {
		loginAs("1", "13800000001");
		GasOrderDetialActivity detail = start(GasOrderDetialActivity.class,
				new Intent(app, GasOrderDetialActivity.class).putExtra("oid", "822"));
		await(() -> text(root(detail), R.id.gasorderdetial_evaluation).equals("去评价"));
		click(root(detail), R.id.gasorderdetial_evaluation);
		assertEquals("812", next(detail, GasCommentActivity.class).getStringExtra("sid"));

		GasCommentActivity comment = start(GasCommentActivity.class, new Intent(app, GasCommentActivity.class)
				.putExtra("oid", "823").putExtra("gid", "802").putExtra("sid", "810"));
		((EditText) root(comment).findViewById(R.id.com_content)).setText("再评一次");
		click(root(comment), R.id.com_sure);
		// A refused comment shows the server's message as a toast and leaves the screen open for
		// another try.
		await(() -> "该订单不能评价".equals(toast()));
		assertFalse(comment.isFinishing());
	}
}
