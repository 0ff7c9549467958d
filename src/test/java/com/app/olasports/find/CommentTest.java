/*
 * Opens a post's comments page from the feed and checks that a comment typed there is stored in
 * topic_comment, appears in the page's list and raises the count shown in the feed. One comment is
 * seeded straight into the table before the feed loads, so every count starts at 1. The test
 * builds the comment activity from the intent the feed's click started. It pauses and resumes
 * FeedTest.home to make the feed reload.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.FindCommentActivity;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post's comments page; a new comment is stored, shown there and counted in the feed. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void commentOnPost() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		Map<String, Object> post = FeedTest.post(b, me.get("id"), "今天踢球");
		// pid "0" seeds a top-level comment on the post, so the feed's counter starts at 1.
		b.db.insert("topic_comment", Backend.row("tid", post.get("id"), "uid", me.get("id"), "pid", "0", "content", "第一条"));
		ListView lv = FeedTest.feed(me);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("1", ((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num2)).getText().toString());

		// The click only queues a start request; FeedTest.started reads the intent, and the test
		// builds the activity from it itself.
		FeedTest.row(lv, 0).findViewById(R.id.tv_content).performClick();
		FindCommentActivity page = Robolectric.buildActivity(FindCommentActivity.class, FeedTest.started()).setup().get();
		assertEquals("今天踢球", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
		ListView comments = (ListView) page.findViewById(R.id.lv_list);
		assertEquals(1, comments.getAdapter().getCount());

		((EditText) page.findViewById(R.id.et_comment)).setText("好球！");
		page.findViewById(R.id.btn_comment).performClick();
		// 2 is the seeded comment plus the new one, so the new one is at index 1, both in the list
		// and in the table's row order.
		TestSupport.idleUntil(() -> comments.getAdapter().getCount() == 2);
		TextView text = (TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_text2);
		assertEquals("好球！", text.getText().toString());
		assertEquals("好球！", b.db.all("topic_comment").get(1).get("content"));

		// back in the feed the count is reloaded
		FeedTest.home.pause().resume();
		TestSupport.idleUntil(() -> "2".equals(((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num2)).getText().toString()));
	}
}
