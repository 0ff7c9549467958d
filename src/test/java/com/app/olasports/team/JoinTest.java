/*
 * Drives the team page through the two ways a non-member joins a team, and checks the test
 * backend's tables after each step. The fields give each test a fresh backend and three users.
 * Each test makes its team through TeamTests, opens the page as the joining user, clicks views in
 * the page's dialogs and waits with idleUntil until the backend or a view shows the result. The
 * first test applies, then fails with a wrong code, then joins with the team's code. The second
 * test has the captain recruit a user through the backend's HTTP API before that user confirms.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Joining a team by applying, by invite code, or by confirming a recruitment. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> captain = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> wang = TestSupport.user("王五", "13800000003", "123456");

	@Test
	public void appliesThenJoinsWithInviteCode() {
		Map<String, Object> team = TeamTests.team("雄鹰队", captain);
		TeamDataActivity a = TeamTests.page(li, team, false);
		a.findViewById(R.id.iv_tinfo_news).performClick();
		TeamTests.clickInDialog(R.id.tv_join);
		TeamTests.confirm();
		// Applying gives the captain a notice rather than a membership: one message row of type
		// "24" from the applicant about this team, checked below.
		TestSupport.idleUntil(() -> b.db.all("message").size() == 1);
		Map<String, Object> notice = b.db.all("message").get(0);
		assertEquals(captain.get("id"), notice.get("uid"));
		assertEquals("24", notice.get("type"));
		assertEquals(li.get("id"), notice.get("send_uid"));
		assertEquals(team.get("id"), notice.get("tid"));

		a.findViewById(R.id.iv_tinfo_news).performClick();
		((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.et_code)).setText("654321");
		TeamTests.clickInDialog(R.id.tv_yes);
		TestSupport.idleUntil(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TeamTests.membership(b, team, li));

		a.findViewById(R.id.iv_tinfo_news).performClick();
		((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.et_code)).setText("123456");
		TeamTests.clickInDialog(R.id.tv_yes);
		// With the matching code a team_user row appears, and the page then hides iv_tinfo_update;
		// that is waited for separately because it follows the backend's answer.
		TestSupport.idleUntil(() -> TeamTests.membership(b, team, li) != null);
		TestSupport.idleUntil(() -> a.findViewById(R.id.iv_tinfo_update).getVisibility() == android.view.View.GONE);
	}

	@Test
	public void recruitedUserConfirms() throws Exception {
		Map<String, Object> team = TeamTests.team("雄鹰队", captain);
		// Calls the recruit endpoint directly over HTTP: openStream sends the request, and the
		// message row it writes (type "12", addressed to wang) is checked before the page opens.
		new java.net.URL(b.url() + "/api/team/RecruitUser?uid=" + captain.get("id") + "&tid=" + team.get("id")
				+ "&add_uid=" + wang.get("id")).openStream().close();
		assertEquals("12", b.db.all("message").get(0).get("type"));
		assertEquals(wang.get("id"), b.db.all("message").get(0).get("uid"));
		// The page opens with recruit set to true, and the same news, join and confirm clicks as
		// in the apply test must now end in a membership.
		TeamDataActivity a = TeamTests.page(wang, team, true);
		a.findViewById(R.id.iv_tinfo_news).performClick();
		TeamTests.clickInDialog(R.id.tv_join);
		TeamTests.confirm();
		TestSupport.idleUntil(() -> TeamTests.membership(b, team, wang) != null);
		assertNotNull(TeamTests.membership(b, team, wang));
	}
}
