/*
 * Exercises the feed's like toggle, once for a logged-in user and once for a guest, checking the
 * topic_praise table and the row's counters. In the first test, a separate author posts and the
 * logged-in user likes, unlikes and likes again. The summary label then opens LikeListActivity,
 * and that list's row opens the liker's profile. The guest test enters HomeActivity through
 * LoginActivity's skip link without logging in, and the stored like carries uid "0".
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.LikeListActivity;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Like and unlike a post in the feed, and the likers' list. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	@Test
	public void likeUnlikeAndLikers() {
		Backend b = TestSupport.backend();
		// A second user writes the post, so the liker is not the post's owner.
		Map<String, Object> author = TestSupport.user("作者", "13800000002", "123456");
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		FeedTest.post(b, author.get("id"), "今天踢球");
		ListView lv = FeedTest.feed(me);
		// 2 is the header row plus the single post.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);

		// Each click on iv_img2 alternately adds and removes this user's row in topic_praise.
		FeedTest.row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").size() == 1);
		// tv_num1 holds the like count next to the icon; tv_num4 holds the summary text, and
		// iv_pimg1 becomes visible once there is a liker.
		TestSupport.idleUntil(() -> "1".equals(((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num1)).getText().toString()));
		assertEquals("1 赞", ((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num4)).getText().toString());
		assertEquals(View.VISIBLE, FeedTest.row(lv, 0).findViewById(R.id.iv_pimg1).getVisibility());

		FeedTest.row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").isEmpty());
		// The label is awaited separately because it changes only after the backend's reply has
		// been handled.
		TestSupport.idleUntil(() -> "0".equals(((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num1)).getText().toString()));

		// liked again, then "1 赞" opens the likers' list, whose row opens the liker's profile
		FeedTest.row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").size() == 1);
		FeedTest.row(lv, 0).findViewById(R.id.tv_num4).performClick();
		// The intent is read only after FeedTest.started drains the looper, so the click's handler
		// has already run.
		Intent likers = FeedTest.started();
		assertEquals(LikeListActivity.class.getName(), likers.getComponent().getClassName());
		LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, likers).setup().get();
		ListView lv2 = (ListView) list.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1);
		View liker = lv2.getAdapter().getView(0, null, lv2);
		assertEquals("小明", ((TextView) liker.findViewById(R.id.tv_text1)).getText().toString());
		// The profile intent carries the liker's id in the "id" extra, which is checked against
		// the logged-in user.
		liker.findViewById(R.id.ll_lin).performClick();
		Intent profile = FeedTest.started();
		assertEquals(PersonageInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.get("id"), profile.getStringExtra("id"));
	}

	@Test
	public void guestLikesAPost() {
		// a user who skipped sign-in likes a post in the feed
		Backend b = TestSupport.backend();
		Map<String, Object> author = TestSupport.user("作者", "13800000002", "123456");
		FeedTest.post(b, author.get("id"), "今天踢球");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_skip).performClick();
		// HomeActivity is built from whatever intent the skip link started, so it opens exactly as
		// the guest path does.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_list)).getRefreshableView();
		// No TestSupport.login call is made in this test, so the like below is sent as a guest.
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

		FeedTest.row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> "1".equals(((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num1)).getText().toString()));
		// A guest's like is stored with uid "0".
		assertEquals("0", b.db.all("topic_praise").get(0).get("uid"));
		assertEquals("1 赞", ((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_num4)).getText().toString());
	}
}
