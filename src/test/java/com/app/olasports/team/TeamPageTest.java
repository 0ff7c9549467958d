/*
 * Builds a team and a rival in the test backend, inserts four matches and checks what the team
 * page shows for them. The first test reads the info tab's fields, then opens the matches tab and
 * narrows it through the type popup. The second test holds the backend's lock while the page
 * opens, to check that the tactics button starts nothing until the captain's rank has arrived. The
 * game helper builds each match as a full row, and the fields passed to it override that row's
 * values.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TacticsActivity;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The team page shows the team's info and its matches, filtered by type. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");

	@Test
	public void showsInfoAndMatchesByType() {
		Map<String, Object> team = TeamTests.team("雄鹰队", me);
		String tid = (String) team.get("id");
		String other = (String) TeamTests.team("猛虎队", TestSupport.user("李四", "13800000002", "123456")).get("id");
		// Two finished matches between the teams: 3-1 with this team as tid, and 2-2 with it as
		// totid. Together they give the 胜:1 平:1 负:0 record asserted below, so a match counts from
		// either side.
		b.db.insert("game", game("2", tid, "fnum", "3", "ynum", "1", "totid", other, "status", "2", "isend", "1"));
		b.db.insert("game", game("2", other, "fnum", "2", "ynum", "2", "totid", tid, "status", "2", "isend", "1"));
		// An unfinished gtype "1" match of this team and an open gtype "2" match of the rival,
		// which has no totid; both are there for the filter checks.
		b.db.insert("game", game("1", tid));
		b.db.insert("game", game("2", other));
		TeamDataActivity a = TeamTests.page(me, team, false);
		assertEquals("雄鹰队", TeamTests.text(a, R.id.tv_tinfo_name));
		assertEquals("2015年", TeamTests.text(a, R.id.tv_tinfo_year));
		assertEquals("23 - 30岁", TeamTests.text(a, R.id.tv_tinfo_age));
		assertEquals("同学", TeamTests.text(a, R.id.tv_tinfo_relation));
		assertEquals("胜:1   平:1   负:0", TeamTests.text(a, R.id.tv_tinfo_record));
		assertEquals("玄武区", TeamTests.text(a, R.id.tv_tinfo_area));
		assertEquals("玄武湖足球场", TeamTests.text(a, R.id.tv_tinfo_site));
		assertEquals("七人制", TeamTests.text(a, R.id.tv_tinfo_type));

		a.findViewById(R.id.ll_tdata_lin4).performClick();
		// The unfiltered list has three rows: the two played matches and this team's gtype "1"
		// match. The rival's open match names no opponent and is not among them.
		TestSupport.idleUntil(() -> a.findViewById(R.id.lv_team_list) != null
				&& ((ListView) a.findViewById(R.id.lv_team_list)).getCount() == 3);
		a.findViewById(R.id.ll_tdata_lin4).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_list);
		// Item 2 of the type popup is 球队约赛. Of the three listed matches, only the two with gtype
		// "2" stay.
		types.performItemClick(null, 2, 2);
		// performItemClick does not run the posted work, so the looper is idled before the label
		// and the count are read.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("球队约赛", TeamTests.text(a, R.id.tv_tdata_text4));
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_team_list)).getCount());
	}

	@Test
	public void tacticsTappedBeforeTheTeamInfoComesOpensOnceItHas() {
		// taps the tactics button as the team page opens, then again once the team's info has come
		Map<String, Object> team = TeamTests.team("雄鹰队", me);
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		TeamDataActivity a;
		synchronized (b) { // the backend stand-in answers no request while the test holds it
			a = Robolectric.buildActivity(TeamDataActivity.class, new Intent().putExtra("id", (String) team.get("id"))).setup().get();
			a.findViewById(R.id.iv_tdata_tactics).performClick();
		}
		// While the team's info is still pending, the tactics click starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Rank 2 in the team_tid preferences shows that the captain's info has arrived; after that
		// the same click starts TacticsActivity.
		TestSupport.idleUntil(() -> a.getSharedPreferences("team_tid", 0).getInt("rank", -1) == 2); // the captain's info
		a.findViewById(R.id.iv_tdata_tactics).performClick();
		assertEquals(TacticsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A match as api/game/create leaves it (gtype 1 队内比赛, 2 约战), then the given fields. */
	private static Map<String, Object> game(String gtype, String tid, Object... kv) {
		// These are the defaults. The kv pairs are applied after them by putAll and replace any of
		// them; for example, "status" "2" with "isend" "1" makes a finished match.
		Map<String, Object> g = Backend.row("gtype", gtype, "tid", tid, "uid", "1", "pid", "1", "status", "0", "isend", "0",
				"fnum", "0", "ynum", "0", "gdate", "1767225600", "gtime_start", "1767258000", "gtime_end", "1767265200",
				"gp", "2", "gp_type", "1", "gp_price", "100");
		g.putAll(Backend.row(kv));
		return g;
	}
}
