/*
 * Opens the share dialog from three places and presses every service button each time: the feed's
 * picture post and text-only post, a search result, and a kept post on TeamHomeActivity's third
 * tab. share reopens the dialog from the row's share icon before each button. It checks that the
 * dialog is showing and that it closes once the button is pressed. For the picture post, one
 * topic_img row is seeded along with a file under the small-image path, so the picture can be
 * loaded.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.FindSeekActivity;
import com.app.olasports.activity.team.TeamHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share dialog sends a post, with a picture or text only, to WeChat, QQ and Weibo (their stand-ins accept it), from the feed and from the search. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareToEachService() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		// Seeds a picture record and its small-size file, so the post below has a picture to
		// share.
		b.db.insert("topic_img", Backend.row("uid", me.get("id"), "img", "/1/p.png"));
		b.putFile("uploads/images/topic/img/small/1/p.png", new byte[] { 1 });
		// imgs "1" points to the topic_img row just inserted, the first in that table.
		b.db.insert("topic", Backend.row("uid", me.get("id"), "content", "看我的进球", "imgs", "1", "time_txt", "2026-01-01 10:00"));
		FeedTest.post(b, me.get("id"), "今天只说话");
		ListView lv = FeedTest.feed(me);
		// 3 is the header row plus the picture post and the text-only post.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 3);
		// Row 1 is the older post, the one with the picture; row 0 is the text-only one.
		share(FeedTest.row(lv, 1));
		share(FeedTest.row(lv, 0));

		lv.getRootView().findViewById(R.id.iv_seek).performClick();
		FindSeekActivity seek = Robolectric.buildActivity(FindSeekActivity.class, FeedTest.started()).setup().get();
		ListView found = (ListView) seek.findViewById(R.id.lv_list);
		((EditText) seek.findViewById(R.id.et_seek)).setText("说话");
		seek.findViewById(R.id.btn_seek).performClick();
		TestSupport.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// Search results have no header row, so the single match is at position 0.
		share(found.getAdapter().getView(0, null, found));
	}

	@Test
	public void shareTextOnlyKeptPost() {
		// shares a kept post without a picture from the kept-posts tab to each service
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		Map<String, Object> post = FeedTest.post(b, me.get("id"), "今天只说话");
		// The post is kept directly in the table rather than through the feed.
		b.db.insert("topic_collect", Backend.row("tid", post.get("id"), "uid", me.get("id")));
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		TeamHomeActivity host = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
		host.findViewById(R.id.ll_team_lin3).performClick();
		FeedTest.idle();
		ListView kept = ((PullToRefreshListView) host.findViewById(R.id.lv_list)).getRefreshableView();
		TestSupport.idleUntil(() -> kept.getAdapter() != null && kept.getAdapter().getCount() == 2);
		// Position 1 skips the kept list's header row.
		View row = kept.getAdapter().getView(1, null, kept);
		assertEquals("今天只说话", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		share(row);
	}

	private static void share(View row) {
		// Runs once for each of the four service buttons, reopening the dialog from the row's
		// share icon every time.
		for (int button : new int[] { R.id.btn_share_wx, R.id.btn_share_wxbyq, R.id.btn_share_qq, R.id.btn_share_sina }) {
			row.findViewById(R.id.iv_share).performClick();
			FeedTest.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getWindow().findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			// An always-true condition makes idleUntil drain pending work, so each round starts
			// with nothing queued.
			TestSupport.idleUntil(() -> true);
		}
	}
}
