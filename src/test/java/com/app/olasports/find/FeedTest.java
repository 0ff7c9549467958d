/*
 * Holds helpers that the other find tests share, along with a paging test for the square feed.
 * post inserts a topic row. feed logs in, builds HomeActivity on its find tab, keeps the
 * controller in the static home field and returns the inner ListView once an adapter is set. row
 * and text shift every index by one, past the list's header row. started drains the main looper
 * before reading the next started intent, so a click's posted handler has run first.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "find" tab's square feed, newest first, 20 a page, refresh and next page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	static Map<String, Object> post(Backend b, Object uid, String text) {
		// Returns the inserted row; callers read its "id" as the post's tid.
		return b.db.insert("topic", Backend.row("uid", uid, "content", text, "imgs", "", "time_txt", "2026-01-01 10:00"));
	}

	static View row(ListView lv, int i) {
		// Adapter position 0 is a header row, so post i sits at i + 1; a null convert view builds
		// a fresh row bound to the current data on every call.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static String text(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tv_content)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app started last, once the click's message has been handled. */
	static Intent started() {
		idle();
		// getNextStartedActivity consumes the intent, so each started activity can be read only
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Static so that other test classes can pause and resume the feed's activity; each call to
	 * feed overwrites it.
	 */
	static ActivityController<HomeActivity> home;

	/** Logs in and opens HomeActivity's "find" tab; returns its feed once loaded. */
	static ListView feed(Map<String, Object> me) {
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "find")).setup();
		ListView lv = ((PullToRefreshListView) home.get().findViewById(R.id.lv_list)).getRefreshableView();
		// Waits only for an adapter to exist; callers then wait for the row count they expect.
		TestSupport.idleUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void feedPagesAndRefreshes() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		for (int i = 1; i <= 25; i++) {
			post(b, me.get("id"), "帖子" + i);
		}
		ListView lv = feed(me);
		PullToRefreshListView ptr = (PullToRefreshListView) home.get().findViewById(R.id.lv_list);
		// 21 is the header plus the first page of 20 of the 25 posts.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 21);
		assertEquals("帖子25", text(lv, 0));
		// Newest first: row 0 is post 25 and row 19 is post 25 - 19 = 6.
		assertEquals("帖子6", text(lv, 19));
		// scrolling to the end loads the next page
		lv.setSelection(20);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 26);
		assertEquals("帖子1", text(lv, 24));

		post(b, me.get("id"), "新帖子");
		// A refresh reloads from the top: 27 is the header plus 26 posts, with the new post at
		// index 0 and post 1 at index 25.
		ptr.setRefreshing();
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 27);
		assertEquals("新帖子", text(lv, 0));
		assertEquals("帖子1", text(lv, 25));
	}
}
