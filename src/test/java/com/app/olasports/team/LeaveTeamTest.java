/*
 * Logs in as a user who is a member of one team and captain of another, opens the home activity on
 * its team tab and works through both of its lists. On the joined list, the row button and the
 * confirmation remove the membership and bring the 加入 count to zero. After ll_team_lin2 switches
 * to the created list, the row's second button and the confirmation delete the team and lower the
 * 创建 count. The list helper finds the ListView again on each call, and TeamTests.rows turns its
 * rows into one string for comparison.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Leaving a joined team and dissolving a created one from the team tab's lists; the header counts follow. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTeamTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");

	@Test
	public void leavesJoinedAndDissolvesCreated() {
		Map<String, Object> joined = TeamTests.team("猛虎队", li);
		// me joins li's team with role "0", so the joined list has this single row, which reads as
		// the team name followed by its 退出 button text.
		TestSupport.member(joined, me, "0");
		Map<String, Object> mine = TeamTests.team("雄鹰队", me);
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("type", "team")).setup().get();
		// The wait covers the asynchronous load; the row string is each visible text view of the
		// row joined, then ";".
		TestSupport.idleUntil(() -> TeamTests.rows(list(home)).equals("猛虎队退出;"));
		list(home).getAdapter().getView(0, null, list(home)).findViewById(R.id.tv_btn1).performClick();
		TestSupport.idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null);
		TeamTests.confirm();
		TestSupport.idleUntil(() -> TeamTests.rows(list(home)).isEmpty() && TeamTests.text(home, R.id.tv_team_text1).equals("加入(0)"));
		assertNull(TeamTests.membership(b, joined, me));

		TeamTests.team("雄狮队", me); // a second one, so that the counts the created list brings can be told from the earlier ones
		home.findViewById(R.id.ll_team_lin2).performClick();
		TestSupport.idleUntil(() -> TeamTests.rows(list(home)).equals("雄鹰队邀请解散;雄狮队邀请解散;")
				&& TeamTests.text(home, R.id.tv_team_text2).equals("创建(2)"));
		// Row 0 is 雄鹰队, the team held in mine. After it is dissolved only 雄狮队 is left, and mine's
		// row must be gone from the team table.
		list(home).getAdapter().getView(0, null, list(home)).findViewById(R.id.tv_btn2).performClick();
		TestSupport.idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null);
		TeamTests.confirm();
		TestSupport.idleUntil(() -> TeamTests.rows(list(home)).equals("雄狮队邀请解散;") && TeamTests.text(home, R.id.tv_team_text2).equals("创建(1)"));
		assertNull(b.db.get("team", (String) mine.get("id")));
	}

	private static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.list);
	}
}
