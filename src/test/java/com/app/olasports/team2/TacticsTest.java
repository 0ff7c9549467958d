/*
 * Places team members on the formation board and checks both the team_board row that gets written
 * and the image on the board. The captain opens the tactics screen from the team page. Once the
 * members have loaded, a click on a board place opens a dialog of member cards, and btn_select
 * stores the card that is showing. The second placement checks that a new dialog starts on its
 * first card, which turns out to be the captain.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TacticsActivity;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The captain puts a member on a place of a formation and the board shows the member there. */
@RunWith(RobolectricTestRunner.class)
public class TacticsTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	@Test
	public void captainPlacesAMemberOnTheBoard() {
		TestSupport.member(team, li, "0");
		// li gets an avatar path and the backend serves a small PNG under it, so the place's
		// ImageView can receive a drawable once li is placed there.
		String avatar = "uploads/images/user/avatar/" + li.get("id") + "/";
		li.put("avatar", avatar);
		b.putFile(avatar + "big.png", Team2.png());
		TeamDataActivity page = Team2.page(zhang, team, 2);
		Team2.click(page.findViewById(R.id.iv_tdata_tactics));
		Intent intent = shadowOf(page).getNextStartedActivity();
		TacticsActivity tactics = Robolectric.buildActivity(TacticsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) tactics.findViewById(R.id.vp_pager);
		// The pager holds three formation pages.
		assertEquals(3, pager.getAdapter().getCount());
		TestSupport.idleUntil(() -> ReflectionHelpers.getField(tactics, "tusers") != null); // the members to place
		// On the first page, iv_img3 is stored as place "2" and iv_img4 as place "3", as the rows
		// checked below show. The board starts empty, so there is no drawable yet.
		ImageView place = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_img3);
		assertNull(place.getDrawable());

		Team2.click(place);
		ViewPager cards = (ViewPager) ShadowAlertDialog.getLatestDialog().findViewById(R.id.vvp_pager);
		TestSupport.idleUntil(() -> cards.getAdapter() != null);
		// There are two cards, one per member. Card 1 is li, as the uid in the stored row shows.
		assertEquals(2, cards.getAdapter().getCount());
		cards.setCurrentItem(1);
		Team2.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_select));
		TestSupport.idleUntil(() -> b.db.all("team_board").size() == 1);
		// The whole row is compared, so type "0" and the id "1" of the table's first row are
		// checked along with place and uid.
		assertEquals(Backend.row("tid", team.get("id"), "type", "0", "place", "2", "uid", li.get("id"), "id", "1"),
				b.db.all("team_board").get(0));
		TestSupport.idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_img3)).getDrawable() != null);

		// the next dialog starts at its first card, whatever card the last one was left at
		Team2.click(pager.getChildAt(0).findViewById(R.id.iv_img4));
		TestSupport.idleUntil(() -> ((ViewPager) ShadowAlertDialog.getLatestDialog().findViewById(R.id.vvp_pager)).getAdapter() != null);
		// Selected without moving the pager, so the card taken is card 0; the place "3" row shows
		// it is the captain.
		Team2.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_select));
		TestSupport.idleUntil(() -> !b.db.where("team_board", "place", "3").isEmpty());
		assertEquals(zhang.get("id"), b.db.where("team_board", "place", "3").get(0).get("uid"));
	}
}
