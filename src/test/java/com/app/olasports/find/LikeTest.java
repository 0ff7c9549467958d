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
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2: like and unlike a post in the feed, and the likers' list. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** The activity the app started last, once the click's message has been handled. */
	static Intent started() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static ActivityController<HomeActivity> home;

	/** Logs in and opens the "find" tab; returns its feed once the first rows are shown. */
	static ListView feed(Map<String, Object> me) {
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "find")).setup();
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.get().findViewById(R.id.lv_list)).getRefreshableView();
		TestSupport.idleUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void likeUnlikeAndLikers() {
		Backend b = TestSupport.backend();
		Map<String, Object> author = TestSupport.user("作者", "13800000002", "123456");
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		FeedTest.post(b, author.get("id"), "今天踢球");
		ListView lv = feed(me);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);

		row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").size() == 1);
		TestSupport.idleUntil(() -> "1".equals(((TextView) row(lv, 0).findViewById(R.id.tv_num1)).getText().toString()));
		assertEquals("1 赞", ((TextView) row(lv, 0).findViewById(R.id.tv_num4)).getText().toString());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_pimg1).getVisibility());

		row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").isEmpty());
		TestSupport.idleUntil(() -> "0".equals(((TextView) row(lv, 0).findViewById(R.id.tv_num1)).getText().toString()));

		// liked again, then "1 赞" opens the likers' list, whose row opens the liker's profile
		row(lv, 0).findViewById(R.id.iv_img2).performClick();
		TestSupport.idleUntil(() -> b.db.all("topic_praise").size() == 1);
		row(lv, 0).findViewById(R.id.tv_num4).performClick();
		Intent likers = started();
		assertEquals(LikeListActivity.class.getName(), likers.getComponent().getClassName());
		LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, likers).setup().get();
		ListView lv2 = (ListView) list.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1);
		View liker = lv2.getAdapter().getView(0, null, lv2);
		assertEquals("小明", ((TextView) liker.findViewById(R.id.tv_text1)).getText().toString());
		liker.findViewById(R.id.ll_lin).performClick();
		Intent profile = started();
		assertEquals(PersonageInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.get("id"), profile.getStringExtra("id"));
	}
}
