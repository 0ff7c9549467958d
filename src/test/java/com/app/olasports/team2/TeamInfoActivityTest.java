/*
 * Tests TeamInfoActivity, whose "type" extra sets what the page answers: 2 to apply, 1 with msgtid
 * for a recruitment, and 3 with the game and team ids for a challenge. open logs in, builds the
 * activity and waits until the team's name shows. It keeps the controller, so the second test can
 * destroy the page and check that its receiver is gone. The second and third tests go from the
 * page to the players and photo screens, and the third has a player leave the team from the
 * players screen.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamInfoActivity;
import com.app.olasports.activity.team.TeamPhotoActivity;
import com.app.olasports.activity.team.TeamPlayerActivity1;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The older team page: applying to join, answering a recruitment or a challenge, its players and photos. */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	/**
	 * The controller is kept so a test can run the activity's destroy step later.
	 */
	private ActivityController<TeamInfoActivity> opened; // by the last open()

	private TeamInfoActivity open(Map<String, Object> user, Map<String, Object> t, Intent extras) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		opened = Robolectric.buildActivity(TeamInfoActivity.class, extras.putExtra("id", (String) t.get("id"))).setup();
		TeamInfoActivity a = opened.get();
		// Waiting for this team's name ties each open to its own team's data rather than a page
		// opened earlier.
		TestSupport.idleUntil(() -> Team2.text(a, R.id.tv_info_name).equals(t.get("name")));
		return a;
	}

	@Test
	public void appliesToJoinAnswersARecruitmentAndAChallenge() {
		TeamInfoActivity apply = open(li, team, new Intent().putExtra("type", 2));
		Team2.click(apply.findViewById(R.id.ll_teaminfo_join));
		// Confirming the apply dialog finishes the activity, and the team_apply row it leaves has
		// kind "apply".
		Team2.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		TestSupport.idleUntil(apply::isFinishing);
		assertEquals("apply", b.db.find("team_apply", "uid", (String) li.get("id")).get("kind"));

		// A pending recruit row for li (status "0"); with it, the page's answer button reads 确认加入.
		b.db.insert("team_apply", Backend.row("tid", team.get("id"), "uid", li.get("id"), "kind", "recruit", "status", "0"));
		TeamInfoActivity recruit = open(li, team, new Intent().putExtra("type", 1).putExtra("msgtid", (String) team.get("id")));
		assertEquals("确认加入", Team2.text(recruit, R.id.tv_teaminfo_yes));
		Team2.click(recruit.findViewById(R.id.tv_teaminfo_yes));
		// Accepting hides the type bar and adds li to team_user.
		TestSupport.idleUntil(() -> recruit.findViewById(R.id.ll_teaminfo_type).getVisibility() == View.GONE);
		assertNotNull(Team2.membership(b, team, li));

		Map<String, Object> tigers = Team2.team("猛虎队", TestSupport.user("赵六", "13800000004", "123456"));
		// A gtype "2" game from 雄鹰队 with status "1". The test later waits on this returned map's
		// status and totid, so it must be the stored row itself.
		Map<String, Object> game = b.db.insert("game", Backend.row("tid", team.get("id"), "uid", zhang.get("id"),
				"gtype", "2", "status", "1", "gtime_start", "1700000000"));
		// zhang opens 猛虎队's page with rank 2 and the game's ids. Accepting moves the game to
		// status "2" with totid set to 猛虎队.
		TeamInfoActivity challenge = open(zhang, tigers, new Intent().putExtra("type", 3).putExtra("rank", 2)
				.putExtra("gid", (String) game.get("id")).putExtra("ftid", (String) team.get("id"))
				.putExtra("totid", (String) tigers.get("id")));
		Team2.click(challenge.findViewById(R.id.tv_teaminfo_yes));
		TestSupport.idleUntil(() -> "2".equals(game.get("status")));
		assertEquals(tigers.get("id"), game.get("totid"));
		// The success dialog comes after the status change, so its tv_text1 is waited for.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_text1) != null);
		assertEquals("约战成功！", Team2.dialogText(R.id.tv_text1));
	}

	@Test
	public void showsTheTeamWithItsPlayersAndPhotos() {
		TestSupport.member(team, li, "0");
		b.db.insert("team_img", Backend.row("tid", team.get("id"), "uid", li.get("id"), "img", "/1/1.jpg"));
		TeamInfoActivity info = open(zhang, team, new Intent());
		// The title counts members: the captain plus li gives 2.
		assertEquals("雄鹰队(2)", Team2.text(info, R.id.tv_info_title));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_teaminfo_inivt).getVisibility());

		Team2.click(info.findViewById(R.id.ll_teaminfo_player));
		Activity players = Robolectric.buildActivity(TeamPlayerActivity1.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) players.findViewById(R.id.vp_pager);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// Both players sit in one SF group. Cell (0,1) is li, whose card dialog shows the name and
		// a weight of 70kg.
		assertEquals("SF前锋:张三,李四,;", Team2.names(list));
		Team2.click(Team2.player(list, 0, 1).findViewById(R.id.iv_img1));
		assertEquals("李四", Team2.dialogText(R.id.tv_text1));
		assertEquals("70kg", Team2.dialogText(R.id.btn_button2));

		Team2.click(info.findViewById(R.id.ll_teaminfo_photo));
		Activity photos = Robolectric.buildActivity(TeamPhotoActivity.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gv_teamphoto_grid);
		TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Destroys the page through the controller kept by open; after that, holdsReceiver must be
		// false.
		opened.destroy();
		assertFalse("receiver kept after destroy", TestSupport.holdsReceiver(info));
	}

	@Test
	public void aPlayerLeavesTheTeamFromItsPlayersScreen() {
		// a player opens the players screen, taps the share button and chooses to leave the team
		TestSupport.member(team, li, "0");
		TeamInfoActivity info = open(li, team, new Intent());
		Team2.click(info.findViewById(R.id.ll_teaminfo_player));
		Activity players = Robolectric.buildActivity(TeamPlayerActivity1.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) players.findViewById(R.id.vp_pager);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		Team2.click(players.findViewById(R.id.iv_share));
		// The toast count is taken before the click, so the wait below sees a new toast rather
		// than an earlier one.
		int toasts = ShadowToast.shownToastCount();
		// tv_text1 in the share button's dialog is the leave choice.
		Team2.click(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_text1));
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("已退出球队", ShadowToast.getTextOfLatestToast());
		// Leaving finishes the players screen and removes only li's row; the captain stays a
		// member.
		assertTrue(players.isFinishing());
		assertNull(Team2.membership(b, team, li));
		assertNotNull(Team2.membership(b, team, zhang));
	}
}
