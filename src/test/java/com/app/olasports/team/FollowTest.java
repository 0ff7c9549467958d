/*
 * Tests following and unfollowing a team by a user who is not a member. The update control on the
 * team page adds or removes the user's team_follow row. The team tab on HomeActivity then lists or
 * stops listing the team, and shows its empty-list texts when nothing is left.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A user who is not a member follows the team from its page and unfollows it again. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> captain = TestSupport.user("张三", "13800000001", "123456");
	/**
	 * The fan is a second registered user who never joins the team.
	 */
	private Map<String, Object> fan = TestSupport.user("李四", "13800000002", "123456");

	@Test
	public void followsAndUnfollows() {
		Map<String, Object> team = TeamTests.team("雄鹰队", captain);
		TeamDataActivity a = TeamTests.page(fan, team, false);
		// For a non-member the same control toggles following; the wait ends once exactly one
		// follow row exists, and that row belongs to the fan.
		a.findViewById(R.id.ll_tinfo_update).performClick();
		TestSupport.idleUntil(() -> b.db.all("team_follow").size() == 1);
		assertEquals(fan.get("id"), b.db.all("team_follow").get(0).get("uid"));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "team")).setup().get();
		// The third tab lists the teams the user follows.
		home.findViewById(R.id.ll_team_lin3).performClick();
		TestSupport.idleUntil(() -> TeamTests.rows((ListView) home.findViewById(R.id.list)).startsWith("雄鹰队"));

		// A second tap removes the follow row.
		a.findViewById(R.id.ll_tinfo_update).performClick();
		TestSupport.idleUntil(() -> b.db.all("team_follow").isEmpty());
		// Both tabs then show their empty-list messages, and the followed list has no rows.
		home.findViewById(R.id.ll_team_lin1).performClick();
		TestSupport.idleUntil(() -> TeamTests.text(home, R.id.tv_team_text).equals("您还没有加入任何球队！"));
		home.findViewById(R.id.ll_team_lin3).performClick();
		TestSupport.idleUntil(() -> TeamTests.text(home, R.id.tv_team_text).equals("您还没有关注任何球队！"));
		assertTrue(TeamTests.rows((ListView) home.findViewById(R.id.list)).isEmpty());
	}
}
