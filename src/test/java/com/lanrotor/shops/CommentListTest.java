/*
 * Opens the comment list once for shop 500 and once for goods 503. Each time it checks the
 * header's average rating and comment count, then reads rows straight from the list adapter. The
 * type extra ("shop" or "goods") selects whose comments the same screen loads.
 */
package com.lanrotor.shops;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.CommentListActivity;
import com.lanrotor.bean.CommentPerson;

import org.junit.Test;

/** Job 5: all comments of a shop and of a goods, with the average rating. */
public class CommentListTest extends ShopsTestBase {

	@Test
	public void commentsOfAShopAndOfAGoods() throws Exception {
		CommentListActivity shop = start(CommentListActivity.class, intent(CommentListActivity.class, "id", "500", "type", "shop"));
		View v = root(shop);
		ListView list = (ListView) v.findViewById(R.id.comment_listview);
		// The adapter is set only once the comments arrive, so waiting for it keeps the header and
		// row checks from reading an empty screen.
		waitFor(() -> list.getAdapter() != null);
		// The header shows the average with one decimal (4.0 over 3 comments), while each row
		// shows a whole number such as "4分".
		assertEquals("4.0分", text(v, R.id.comment_starall));
		assertEquals("3人评价", text(v, R.id.comment_comment));
		assertEquals(3, list.getAdapter().getCount());
		// newest first, with the writer and the goods it was about
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("代理老李", text(row, R.id.comment_name));
		assertEquals("精致洗车", text(row, R.id.comment_service));
		assertEquals("精洗很细致，推荐", text(row, R.id.comment_content));
		assertEquals("4分", text(row, R.id.comment_item_starall));

		CommentListActivity goods = start(CommentListActivity.class, intent(CommentListActivity.class, "id", "503", "type", "goods"));
		ListView one = (ListView) root(goods).findViewById(R.id.comment_listview);
		waitFor(() -> one.getAdapter() != null);
		assertEquals("5.0分", text(root(goods), R.id.comment_starall));
		assertEquals(1, one.getAdapter().getCount());
		// Adapter items are CommentPerson beans, so the single goods comment is checked by its
		// nickname rather than by a row view.
		assertEquals("车主小王", ((CommentPerson) one.getAdapter().getItem(0)).getNickname());
	}
}
