/*
 * Posts a comment on order 602 and checks what follows: the order's status moves to "4", and the
 * goods' comment list shows the new entry first with an updated score average. A comment on an
 * order not yet used is refused, and its screen stays open.
 */
package com.lanrotor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrotor.R;
import com.lanrotor.activity.CommentActivity;
import com.lanrotor.activity.CommentListActivity;
import com.lanrotor.bean.CommentPerson;
import com.lanrotor.shops.ShopsTestBase;
import com.lanrotor.standin.StandInServer;

import org.junit.Test;

/** Job 4: commenting a used order; the comment then shows among the goods' comments. */
public class CommentOrderTest extends ShopsTestBase {

	@Test
	public void commentAnOrder() throws Exception {
		loginAs("1", "13800000001");
		CommentActivity comment = start(CommentActivity.class, intent(CommentActivity.class, "oid", "602", "gid", "503", "sid", "501"));
		View v = root(comment);
		click(v, R.id.com_sure);
		// Submitting without any text is stopped with a prompt before anything is posted.
		assertEquals("请输入评论内容", toast());
		// The third star stores a star value of "3".
		click(v, R.id.com_star3);
		((EditText) v.findViewById(R.id.com_content)).setText("洗得一般，等了半小时");
		click(v, R.id.com_sure);
		waitFor(comment::isFinishing);
		assertEquals("评论成功", toast());
		assertEquals("4", StandInServer.store.find("orders", "id", "602").optString("status"));

		CommentListActivity list = start(CommentListActivity.class, intent(CommentListActivity.class, "id", "503", "type", "goods"));
		ListView comments = (ListView) root(list).findViewById(R.id.comment_listview);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("2人评价", text(root(list), R.id.comment_comment));
		CommentPerson newest = (CommentPerson) comments.getAdapter().getItem(0);
		assertEquals("洗得一般，等了半小时", newest.getContent());
		assertEquals("3", newest.getStar());
		// With two reviews averaging 4.0 and the new one scoring 3, the other review must score 5:
		// (5 + 3) / 2 = 4.0.
		assertEquals("4.0分", text(root(list), R.id.comment_starall));
	}

	@Test
	public void anOrderNotYetUsedCannotBeCommented() throws Exception {
		loginAs("1", "13800000001");
		CommentActivity comment = start(CommentActivity.class, intent(CommentActivity.class, "oid", "601", "gid", "501", "sid", "500"));
		((EditText) root(comment).findViewById(R.id.com_content)).setText("还没去洗");
		click(root(comment), R.id.com_sure);
		waitFor(() -> "该订单不能评价".equals(toast()));
		// The refused comment keeps the screen open.
		assertFalse(comment.isFinishing());
	}
}
