/*
 * Checks the team page's players tab against the in-process backend, first as a member and then as
 * the captain. The shared setup gives the team a captain and two members, with only the second
 * member's position, height and weight filled in. The first test checks how the members are
 * grouped by position and what a player card shows. The second uses the captain's tools to remove
 * a member and then hand over the captaincy.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Jobs 1 and 2: the players tab lists the members by position with their cards; the captain's tools. */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayersTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> wang = TestSupport.user("王五", "13800000003", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	{
		// Members are added in this order, so within each position group the rows read captain,
		// then wang, then li.
		TestSupport.member(team, wang, "0");
		TestSupport.member(team, li, "0");
		// Position "6" is the sixth position name, GK守门员; this is the only member given one, so li
		// forms a group of his own.
		li.putAll(Backend.row("position", "6", "height", "175", "weight", "68"));
	}

	private ListView playersTab(Map<String, Object> user, int rank) {
		TeamDataActivity page = Team2.page(user, team, rank);
		Team2.click(page.findViewById(R.id.ll_tdata_lin2));
		ListView list = (ListView) page.findViewById(R.id.vp_pager);
		// The list's adapter exists only after the members reply arrives, so callers get a filled
		// list.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listsMembersByPositionAndShowsTheirCard() {
		// Two goal rows for li in game 1 should make the card's goal count read 2.
		for (int i = 0; i < 2; i++) {
			b.db.insert("game_tj", Backend.row("gid", "1", "tid", team.get("id"), "uid", li.get("id")));
		}
		ListView list = playersTab(li, 1);
		assertEquals("SF前锋:张三,王五,;GK守门员:李四,;", Team2.names(list));
		assertEquals("张三", Team2.text(list.getRootView(), R.id.tv_player_name));

		// Group 1, entry 0 is li, the only goalkeeper.
		Team2.click(Team2.player(list, 1, 0).findViewById(R.id.iv_img1));
		assertEquals("李四", Team2.dialogText(R.id.tv_text1));
		assertEquals("GK守门员", Team2.dialogText(R.id.tv_text2));
		assertEquals("175cm", Team2.dialogText(R.id.btn_button1));
		assertEquals("68kg", Team2.dialogText(R.id.btn_button2));
		assertEquals("0", Team2.dialogText(R.id.tv_text3));
		assertEquals("2", Team2.dialogText(R.id.tv_text4));
	}

	@Test
	public void captainRemovesAMemberAndHandsOverTheCaptaincy() {
		ListView list = playersTab(zhang, 2);
		View root = list.getRootView();
		Team2.click(root.findViewById(R.id.iv_team_outplayer));
		// The remove button switches the tab into a removal mode, which shows the cancel bar.
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_player_cancel).getVisibility());
		// Group 0, entry 1 is wang; the confirming dialog's positive button sends the removal.
		Team2.click(Team2.player(list, 0, 1).findViewById(R.id.iv_img1));
		Team2.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		TestSupport.idleUntil(() -> Team2.names(list).equals("SF前锋:张三,;GK守门员:李四,;"));
		assertNull(Team2.membership(b, team, wang));

		// The removal mode is left first, before the change-captain button is used.
		Team2.click(root.findViewById(R.id.tv_player_cancel));
		Team2.click(root.findViewById(R.id.iv_team_changerole));
		ListView choices = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.lv_list);
		assertEquals("取消", Team2.text(choices.getAdapter().getView(0, null, choices), R.id.tv_text1));
		// Entry 0 of the choices is the cancel row, so entry 1 is li, the only member left besides
		// the captain.
		Team2.clickItem(choices, 1);
		TestSupport.idleUntil(() -> li.get("id").equals(team.get("uid")));
		TestSupport.idleUntil(() -> Team2.text(root, R.id.tv_player_name).equals("李四"));
	}
}
