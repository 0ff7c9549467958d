/*
 * Drives the feed's keep icon through FeedTest's helpers and checks both the backend's
 * topic_collect table and the kept-posts list on TeamHomeActivity's third tab. Two posts are
 * seeded and the feed is opened logged in. Rows are clicked to keep and then un-keep posts. The
 * host activity is then built and its tab opened, and the list must show the one post still kept
 * after a header row. Un-keeping from that list empties the table and shrinks the list to the
 * header alone.
 */
package com.app.olasports.find;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Keep and un-keep a post in the feed; TeamHomeActivity's third tab (FindCollectFragment1) lists my kept posts. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Test
	public void keepAndList() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		FeedTest.post(b, me.get("id"), "帖子一");
		FeedTest.post(b, me.get("id"), "帖子二");
		ListView lv = FeedTest.feed(me);
		// 3 is the header row plus the two seeded posts.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 3);

		// FeedTest.row skips the header and the feed is newest first, so row 1 is the older post,
		// id 1, which is why tid "1" is expected.
		FeedTest.row(lv, 1).findViewById(R.id.iv_collect).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_collect").size() == 1);
		assertEquals("1", b.db.all("topic_collect").get(0).get("tid"));
		FeedTest.row(lv, 0).findViewById(R.id.iv_collect).performClick();
		// Waits on the icon's tag rather than the table, so the click's round trip, including the
		// row being rebound, has finished before the size is checked.
		TestSupport.idleUntil(() -> "0,1".equals(FeedTest.row(lv, 0).findViewById(R.id.iv_collect).getTag()));
		assertEquals(2, b.db.all("topic_collect").size());
		// A second click on the same row un-keeps it, so only post 1 stays kept.
		FeedTest.row(lv, 0).findViewById(R.id.iv_collect).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_collect").size() == 1);

		TeamHomeActivity host = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
		host.findViewById(R.id.ll_team_lin3).performClick();
		shadowOf(getMainLooper()).idle();
		ListView kept = ((PullToRefreshListView) host.findViewById(R.id.lv_list)).getRefreshableView();
		// 2 is the header plus the single post still kept, which is why position 1 holds the first
		// post's text.
		TestSupport.idleUntil(() -> kept.getAdapter() != null && kept.getAdapter().getCount() == 2);
		TextView text = (TextView) kept.getAdapter().getView(1, null, kept).findViewById(R.id.tv_content);
		assertEquals("帖子一", text.getText().toString());

		// un-keep from the list
		kept.getAdapter().getView(1, null, kept).findViewById(R.id.iv_collect).performClick();
		// Both waits are needed: the table empties when the backend answers, and the list reloads
		// afterwards down to just its header.
		TestSupport.idleUntil(() -> b.db.all("topic_collect").isEmpty());
		TestSupport.idleUntil(() -> kept.getAdapter().getCount() == 1);
	}
}
