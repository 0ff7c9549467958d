/*
 * Sets up three teams for the user: one they created, one they joined and one they follow, the
 * last through a team_follow row inserted directly. It then checks the three lists and the header
 * counts of the home activity's team tab. Next it opens the find tab, clicks its team button,
 * checks that the started intent targets TeamHomeActivity and builds that activity from it, so the
 * same assertLists check runs on both screens. Each list switch is a click on ll_team_lin2 or
 * ll_team_lin3, followed by a wait for the rows to change.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.team.TeamHomeActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The "team" tab lists the teams I joined, created and follow; TeamHomeActivity, from the find tab's team button, the first two. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");

	@Test
	public void listsJoinedCreatedAndFollowedTeams() {
		TeamTests.team("雄鹰队", me);
		TestSupport.member(TeamTests.team("猛虎队", li), me, "0");
		b.db.insert("team_follow", Backend.row("tid", TeamTests.team("飞龙队", li).get("id"), "uid", me.get("id")));
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("type", "team")).setup().get();
		// Only the follow count is waited for; once it shows, the joined and created counts are
		// asserted straight away.
		TestSupport.idleUntil(() -> TeamTests.text(home, R.id.tv_team_text3).equals("关注(1)"));
		assertEquals("加入(1)", TeamTests.text(home, R.id.tv_team_text1));
		assertEquals("创建(1)", TeamTests.text(home, R.id.tv_team_text2));
		assertLists(home, true);

		HomeActivity find = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("type", "find")).setup().get();
		find.findViewById(R.id.tv_team).performClick();
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(TeamHomeActivity.class.getName(), next.getComponent().getClassName());
		assertLists(Robolectric.buildActivity(TeamHomeActivity.class, next).setup().get(), false);
	}

	/**
	 * With follow false the check stops after the first two lists. The followed row reads as the
	 * team name followed by its 取消关注 and 申请加入 button texts.
	 */
	private void assertLists(android.app.Activity a, boolean follow) {
		TestSupport.idleUntil(() -> TeamTests.rows((ListView) a.findViewById(R.id.list)).equals("猛虎队退出;"));
		a.findViewById(R.id.ll_team_lin2).performClick();
		TestSupport.idleUntil(() -> TeamTests.rows((ListView) a.findViewById(R.id.list)).equals("雄鹰队邀请解散;"));
		if (!follow) {
			return; // TeamHomeActivity's third tab is the kept posts (find.CollectTest)
		}
		a.findViewById(R.id.ll_team_lin3).performClick();
		TestSupport.idleUntil(() -> TeamTests.rows((ListView) a.findViewById(R.id.list)).equals("飞龙队取消关注申请加入;"));
	}
}
