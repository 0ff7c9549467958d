/*
 * Hosts FindPostFragment1 in a bare FragmentActivity and checks that it lists only the logged-in
 * user's posts, newest first, and deletes one after its confirmation dialog is accepted. Three
 * posts are seeded from two users. The list must hold the header row plus the user's two posts.
 * After the positive button is pressed, both the topic table and the list must shrink by one.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.fragment.find.FindPostFragment1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** FindPostFragment1 lists my posts and deletes one after confirming (no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

	@Test
	public void listAndDeleteMyPosts() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		Map<String, Object> other = TestSupport.user("大卫", "13800000002", "123456");
		FeedTest.post(b, me.get("id"), "我的第一帖");
		// Another user's post between the logged-in user's two checks that the list is filtered by
		// owner.
		FeedTest.post(b, other.get("id"), "别人的帖子");
		FeedTest.post(b, me.get("id"), "我的第二帖");
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so the fragment's views exist for the
		// findViewById on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindPostFragment1()).commitNow();
		ListView lv = ((PullToRefreshListView) host.findViewById(R.id.lv_list)).getRefreshableView();
		// 3 is the header row plus the logged-in user's two posts; the other user's post is left
		// out.
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals("我的第二帖", ((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("我的第一帖", ((TextView) FeedTest.row(lv, 1).findViewById(R.id.tv_content)).getText().toString());

		// iv_del only opens the confirmation dialog; nothing is deleted until the positive button
		// is pressed.
		FeedTest.row(lv, 0).findViewById(R.id.iv_del).performClick();
		FeedTest.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions are awaited because the list reloads only after the backend has answered
		// the delete: 3 posts become 2 in the table, and the list drops to header plus one.
		TestSupport.idleUntil(() -> b.db.all("topic").size() == 2 && lv.getAdapter().getCount() == 2);
		assertEquals("我的第一帖", ((TextView) FeedTest.row(lv, 0).findViewById(R.id.tv_content)).getText().toString());
	}
}
