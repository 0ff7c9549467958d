/*
 * Opens FindSeekActivity from the feed's search icon and checks both modes. The keyword search
 * matches post text. After tv_user switches the mode, a search by a user's name returns that
 * author's posts. The results list has no header row, so its own text helper reads positions
 * without the offset that FeedTest uses.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.FindSeekActivity;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FindSeekActivity finds posts by keyword, or by their author's name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * No +1 offset, unlike FeedTest.text, since the results list has no header row.
	 */
	static String text(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void searchPostsAndUsers() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		Map<String, Object> other = TestSupport.user("大卫", "13800000002", "123456");
		FeedTest.post(b, me.get("id"), "周末踢球");
		FeedTest.post(b, other.get("id"), "下雨了");
		FeedTest.post(b, other.get("id"), "踢球去");
		ListView feed = FeedTest.feed(me);
		feed.getRootView().findViewById(R.id.iv_seek).performClick();
		FindSeekActivity seek = Robolectric.buildActivity(FindSeekActivity.class, FeedTest.started()).setup().get();
		ListView lv = (ListView) seek.findViewById(R.id.lv_list);
		EditText et = (EditText) seek.findViewById(R.id.et_seek);

		et.setText("踢球");
		seek.findViewById(R.id.btn_seek).performClick();
		// Two of the three posts contain the keyword, listed newest first: the third post, then
		// the first.
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("踢球去", text(lv, 0));
		assertEquals("周末踢球", text(lv, 1));

		// tv_user switches to searching by author name, and the same button then runs that search.
		seek.findViewById(R.id.tv_user).performClick();
		et.setText("大卫");
		seek.findViewById(R.id.btn_seek).performClick();
		// Row 1's text is awaited too, because both searches return two rows and only the new
		// content shows that the second search's results have arrived.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2 && text(lv, 1).equals("下雨了"));
		assertEquals("踢球去", text(lv, 0));
	}
}
