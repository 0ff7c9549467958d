/*
 * Drives the match screens end to end under Robolectric against the backend that TestSupport
 * provides. Each test seeds matches, either over HTTP or straight into the backend's db tables,
 * logs a user in and builds activities. It then clicks views, dialogs and popups, idling the main
 * looper until asynchronous loads land. Assertions check both the rendered rows and the rows
 * stored in tables such as game, game_bm, game_yz, message and msg. The helpers at the bottom wrap
 * the repeated gestures and the polling waitFor, and each reads the latest dialog, popup or
 * started intent right after the click that produced it, so call order matters.
 */
package com.app.olasports.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.match.MatchAddActivity;
import com.app.olasports.activity.match.MatchSetActivity;
import com.app.olasports.activity.team.TeamCreateActivity;
import com.app.olasports.fragment.match.MatchAppointActivity;
import com.app.olasports.fragment.match.MatchSkirmisherActivity;
import com.app.olasports.fragment.match.MatchTeamActivity;
import com.app.olasports.fragment.match.MatchTeamActivity1;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.sortlistview.CitySeekActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The match tab: list and filters, create, edit, sign-up, the match home and taking a challenge. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	/**
	 * Field initialisers run again for every test method because JUnit 4 builds a new instance per
	 * test, so cap and team are made afresh each time through TestSupport.
	 */
	private Backend b = TestSupport.backend();
	/**
	 * Default user of most tests; id(cap) is what uid and receiver columns are compared against.
	 */
	private Map<String, Object> cap = TestSupport.user("张队长", "13800000001", "123456");
	/**
	 * Team captained by cap; its id is the tid expected in game and game_yz rows.
	 */
	private Map<String, Object> team = TestSupport.team("雄鹰队", cap);

	/**
	 * Seeds one match of each type (1 in-team, 2 challenge, 3 open) on days 1, 2 and 3. Each
	 * filter header must then narrow the list, and position 0 of that popup must restore all
	 * three. Clicking each row must open the detail screen for its type with that row's gid.
	 */
	@Test
	public void listFiltersAndOpensTheDetailOfEachType() throws Exception {
		Map<String, Object> other = TestSupport.team("猛虎队", TestSupport.user("李队长", "13800000002", "123456"));
		game(cap, team, "1", "1", 1);
		// A raw id rather than a row map is passed here; game() concatenates non-Map uids as they
		// are.
		game(other.get("uid"), other, "2", "2", 2);
		// A null team leaves tid out of the query, which the open type accepts.
		game(cap, null, "3", "1", 3);
		HomeActivity a = home(cap);
		ListView list = a.findViewById(R.id.lv_match_list);
		// The adapter is set asynchronously, so poll until it exists and holds all three rows.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("队内比赛", text(list, 0, R.id.tv_type));
		assertEquals("玄武湖足球场", text(list, 0, R.id.tv_text3));
		assertEquals("约战比赛", text(list, 1, R.id.tv_type));
		assertEquals("猛虎队", text(list, 1, R.id.tv_text6));
		assertEquals("散兵踢球", text(list, 2, R.id.tv_type));

		filter(a, R.id.rl_match_type3, 2); // 球赛约赛
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("球赛约赛", ((TextView) a.findViewById(R.id.tv_match_text3)).getText().toString());
		filter(a, R.id.rl_match_type3, 0);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Only the challenge match uses court 2, so exactly one row must remain and it must be the
		// challenge.
		filter(a, R.id.rl_match_type2, 2); // 秦淮区: court 2
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 && "约战比赛".equals(text(list, 0, R.id.tv_type)));
		filter(a, R.id.rl_match_type2, 0);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		// weekday(3) turns the open match's date into its popup position; for example, if that
		// date falls on a Thursday, DAY_OF_WEEK is 5 and (5+5)%7+1 gives 4.
		filter(a, R.id.rl_match_type1, weekday(3));
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1 && "散兵踢球".equals(text(list, 0, R.id.tv_type)));
		filter(a, R.id.rl_match_type1, 0);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);

		Class<?>[] screens = { MatchTeamActivity1.class, MatchAppointActivity.class, MatchSkirmisherActivity.class };
		// The assertions rely on row i and db row i being the same match, so the started intent's
		// gid must equal the i-th game id.
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
			// getNextStartedActivity consumes the intent, so each iteration reads only the one its
			// own click started.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(b.db.all("game").get(i).get("id"), next.getStringExtra("gid"));
		}
	}

	/**
	 * Walks the add form opened from the home's add icon. It checks each submit toast in the order
	 * the handler reports them: empty price, negative price, then acceptance of a price beyond int
	 * range, kept as a string. It then posts an open match without a team and finally lets a user
	 * with no team reach team creation.
	 */
	@Test
	public void createsAMatchAfterItsChecksAndSharesIt() {
		HomeActivity home = home(cap);
		home.findViewById(R.id.iv_match_add).performClick();
		MatchAddActivity a = start(MatchAddActivity.class, shadowOf(home).getNextStartedActivity());
		// Row tv_text1 of the type menu is the in-team type, stored as gtype 1.
		choose(a, R.id.tv_add_gtype, R.id.tv_text1);
		assertEquals("队内比赛", text(a, R.id.tv_add_gtype));
		court(a, 0, "玄武湖足球场");
		// The team dialog lists teams only after they load, so the click repeats until an
		// AlertDialog with exactly one row appears.
		waitFor(() -> {
			a.findViewById(R.id.tv_add_team).performClick();
			return listDialog() != null && listDialog().getAdapter().getCount() == 1 ? "" : null;
		});
		listDialog().performItemClick(null, 0, 0);
		assertEquals("雄鹰队", text(a, R.id.tv_add_team));
		// Two days ahead at 18:30; the label then carries a weekday name.
		date(a, 2);
		assertTrue(text(a, R.id.tv_add_gdate).contains("星期"));
		// A negative offset picks a past day at 00:30, which must be refused with a toast and
		// leave the earlier pick in place, as at(2) confirms later.
		date(a, -1);
		assertEquals("比赛时间不得早于今天！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ll_add_gtime).performClick();
		listDialog().performItemClick(null, 1, 1);
		choose(a, R.id.tv_add_gp_type, R.id.tv_text1);
		choose(a, R.id.tv_add_gp, R.id.tv_text2);
		((EditText) a.findViewById(R.id.et_add_gdesc)).setText("周末踢球");
		// The price field is still empty here, so the empty-price check is the first to fire.
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		assertEquals("场地费用不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_add_gp_price)).setText("-5");
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		assertEquals("场地费用不能为负数！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_add_gp_price)).setText("99999999999"); // more than an int holds
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		// Posting is asynchronous; the success dialog's text also names the type that was posted.
		TestSupport.idleUntil(() -> "队内发布成功！".equals(dialogText(R.id.tv_text1)));
		Map<String, Object> g = b.db.all("game").get(0);
		assertEquals("1", g.get("gtype"));
		assertEquals(id(team), g.get("tid"));
		// Court position 0 is stored as pid 1.
		assertEquals("1", g.get("pid"));
		assertEquals("99999999999", g.get("gp_price"));
		assertEquals("周末踢球", g.get("gdesc"));
		// Matching at(2) proves the refused past date overwrote nothing.
		assertEquals(at(2), g.get("gtime_start"));
		// The success dialog's second row opens the share dialog, whose share button is then
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_lin2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_qq).performClick();

		// A new home screen reloads the list from the backend, so the row shows the stored values.
		HomeActivity list = home(cap);
		ListView lv = list.findViewById(R.id.lv_match_list);
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("99999999999", text(lv, 0, R.id.tv_text8));
		// The fee choice made with row tv_text2 renders as A-A制.
		assertEquals("A-A制", text(lv, 0, R.id.tv_text9));

		// an open match needs no team
		MatchAddActivity o = Robolectric.buildActivity(MatchAddActivity.class).setup().get();
		// Row tv_text3 is the open type, gtype 3, which needs no team row.
		choose(o, R.id.tv_add_gtype, R.id.tv_text3);
		court(o, 0, "玄武湖足球场");
		o.findViewById(R.id.ll_add_gtime).performClick();
		listDialog().performItemClick(null, 0, 0);
		choose(o, R.id.tv_add_gp_type, R.id.tv_text1);
		choose(o, R.id.tv_add_gp, R.id.tv_text1);
		((EditText) o.findViewById(R.id.et_add_gp_price)).setText("0");
		o.findViewById(R.id.btn_matchadd_yes).performClick();
		assertEquals("请选择比赛日期！", ShadowToast.getTextOfLatestToast());
		date(o, 3);
		o.findViewById(R.id.btn_matchadd_yes).performClick();
		TestSupport.idleUntil(() -> "散兵发布成功！".equals(dialogText(R.id.tv_text1)));
		assertEquals(2, b.db.all("game").size()); // the form without a date posted nothing
		assertEquals("3", b.db.all("game").get(1).get("gtype"));
		// No tid key is stored for the open match.
		assertEquals(null, b.db.all("game").get(1).get("tid"));

		// a user with no team is offered to create one
		Map<String, Object> none = TestSupport.user("王五", "13800000003", "123456");
		// Login must come before building the activity so the teams it loads on create belong to
		// the teamless user.
		TestSupport.login(RuntimeEnvironment.getApplication(), none);
		ActivityController<MatchAddActivity> controller = Robolectric.buildActivity(MatchAddActivity.class).setup();
		MatchAddActivity c = controller.get();
		// Row tv_text2 is the team challenge, which requires a team before posting.
		choose(c, R.id.tv_add_gtype, R.id.tv_text2);
		((EditText) c.findViewById(R.id.et_add_gp_price)).setText("0");
		c.findViewById(R.id.btn_matchadd_yes).performClick();
		assertEquals("您还没有选择球队", ShadowToast.getTextOfLatestToast());
		// Clicking the empty team row shows a confirm dialog; the loop retries until its positive
		// button exists, then clicks it.
		MatchTest.<View>waitFor(() -> {
			c.findViewById(R.id.tv_add_team).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
		}).performClick();
		assertEquals(TeamCreateActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// back from creating a team (TestSupport.team stands in for TeamCreateActivity), the team row offers it
		TestSupport.team("新星队", none);
		// Cycling the lifecycle lets the form see the team created meanwhile; the team dialog must
		// then list exactly that one.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> {
			c.findViewById(R.id.tv_add_team).performClick();
			return listDialog() != null && listDialog().getAdapter().getCount() == 1 ? "" : null;
		});
		listDialog().performItemClick(null, 0, 0);
		assertEquals("新星队", text(c, R.id.tv_add_team));
	}

	/**
	 * The organiser opens his in-team match, goes to the edit screen and changes type, court,
	 * time, fee and price. Missing-team and missing-date toasts come first, and the stored row and
	 * the home list must then reflect every change.
	 */
	@Test
	public void organiserEditsTheMatchAndTheListShowsIt() throws Exception {
		game(cap, team, "1", "1", 1);
		// A second match gives the home list two rows to check against.
		game(cap, null, "3", "1", 2);
		MatchTeamActivity1 d = detail(MatchTeamActivity1.class, cap, b.db.all("game").get(0).get("id"));
		Button edit = d.findViewById(R.id.btn_match_button1);
		// The button reads 编辑比赛 only after the detail has loaded and the user is seen as the
		// organiser.
		TestSupport.idleUntil(() -> "编辑比赛".equals(edit.getText().toString()));
		edit.performClick();
		MatchSetActivity a = start(MatchSetActivity.class, shadowOf(d).getNextStartedActivity());
		// The type menu accepts the challenge type only once the user's teams have come, so the
		// pick repeats until the label changes.
		waitFor(() -> {
			choose(a, R.id.tv_add_gtype, R.id.tv_text2); // 球队约赛, once my teams have come
			return "球队约赛".equals(text(a, R.id.tv_add_gtype)) ? "" : null;
		});
		// Court position 1 is stored as pid 2.
		court(a, 1, "秦淮体育公园");
		a.findViewById(R.id.ll_add_gtime).performClick();
		listDialog().performItemClick(null, 2, 2);
		choose(a, R.id.tv_add_gp_type, R.id.tv_text2);
		choose(a, R.id.tv_add_gp, R.id.tv_text3);
		((EditText) a.findViewById(R.id.et_add_gp_price)).setText("99999999999"); // more than an int holds
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		// Switching to a challenge clears no requirement: a team still has to be picked first.
		assertEquals("您还没有选择球队", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_add_team).performClick();
		listDialog().performItemClick(null, 0, 0);
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		assertEquals("请选择比赛日期！", ShadowToast.getTextOfLatestToast());
		// A valid pick four days ahead, then a refused past day, so at(4) afterwards shows the
		// valid pick survived.
		date(a, 4);
		date(a, -1);
		a.findViewById(R.id.btn_matchadd_yes).performClick();
		TestSupport.idleUntil(() -> "约战发布成功！".equals(dialogText(R.id.tv_text1)));
		Map<String, Object> g = b.db.all("game").get(0);
		assertEquals("2", g.get("gtype"));
		assertEquals("2", g.get("pid"));
		assertEquals("99999999999", g.get("gp_price"));
		assertEquals(id(team), g.get("tid"));
		assertEquals(at(4), g.get("gtime_start"));

		// 对方全付 in the list comes from fee row tv_text3.
		HomeActivity home = home(cap);
		ListView lv = home.findViewById(R.id.lv_match_list);
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("约战比赛", text(lv, 0, R.id.tv_type));
		assertEquals("秦淮体育公园", text(lv, 0, R.id.tv_text3));
		assertEquals("99999999999", text(lv, 0, R.id.tv_text8));
		assertEquals("对方全付", text(lv, 0, R.id.tv_text9));
	}

	/**
	 * A team member signs up for and cancels an in-team match, checked against the grid and
	 * game_bm. Anyone then joins an open match, and the organiser cancels his in-team match
	 * through a confirm dialog, which deletes it.
	 */
	@Test
	public void playersSignUpAndCancelAndTheOrganiserDeletes() throws Exception {
		Map<String, Object> player = TestSupport.user("小明", "13800000004", "123456");
		// Inserted straight into team_user as a non-captain so the in-team match lets this user
		// sign up.
		b.db.insert("team_user", Backend.row("tid", id(team), "uid", id(player), "is_captain", "0"));
		game(cap, team, "1", "1", 1);
		MatchTeamActivity1 d = detail(MatchTeamActivity1.class, player);
		Button button = d.findViewById(R.id.btn_match_button1);
		TestSupport.idleUntil(() -> "报名".equals(button.getText().toString()));
		assertEquals("雄鹰队", text(d, R.id.tv_match_tname));
		assertEquals("玄武湖足球场", text(d, R.id.tv_match_pname));
		button.performClick();
		TestSupport.idleUntil(() -> "取消报名".equals(button.getText().toString()));
		// Two entries: the game_bm row already there at index 0 and the player's new one at index
		// 1.
		assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.gv_match_bm)).getAdapter().getCount());
		assertEquals(id(player), b.db.all("game_bm").get(1).get("uid"));
		button.performClick();
		TestSupport.idleUntil(() -> "报名".equals(button.getText().toString()));
		assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.gv_match_bm)).getAdapter().getCount());
		// Cancelling removes only the player's row.
		assertEquals(1, b.db.all("game_bm").size());

		// an open match: anyone signs up
		game(cap, null, "3", "1", 2);
		// Without a gid, detail() opens the newest match, now the open one.
		MatchSkirmisherActivity open = detail(MatchSkirmisherActivity.class, cap);
		Button edit = open.findViewById(R.id.btn_match_button1);
		TestSupport.idleUntil(() -> "编辑比赛".equals(edit.getText().toString()));
		edit.performClick();
		assertEquals(b.db.all("game").get(1).get("id"), shadowOf(open).getNextStartedActivity().getStringExtra("gid"));
		MatchSkirmisherActivity s = detail(MatchSkirmisherActivity.class, player);
		Button join = s.findViewById(R.id.btn_match_button1);
		TestSupport.idleUntil(() -> "报名".equals(join.getText().toString()));
		join.performClick();
		TestSupport.idleUntil(() -> "取消报名".equals(join.getText().toString()));
		assertEquals(2, ((AdapterView<?>) s.findViewById(R.id.gv_match_bm)).getAdapter().getCount());

		// The explicit gid is needed because the newest match is no longer the in-team one.
		MatchTeamActivity1 own = detail(MatchTeamActivity1.class, cap, b.db.all("game").get(0).get("id"));
		Button cancel = own.findViewById(R.id.btn_match_button2);
		TestSupport.idleUntil(() -> "取消发布".equals(cancel.getText().toString()));
		cancel.performClick();
		// btn_yes confirms the cancellation; the activity then finishes once the delete has gone
		// through.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		TestSupport.idleUntil(own::isFinishing);
		assertEquals(1, b.db.all("game").size());
		assertEquals("3", b.db.all("game").get(0).get("gtype"));
	}

	/**
	 * A captain of two teams opens the match home from the find tab, picks his second team and
	 * sees each of the three tabs list the right match.
	 */
	@Test
	public void matchHomeReadsMyRoleAndShowsItsThreeTabs() throws Exception {
		// Two teams under cap make MatchActivity ask which one to act for.
		Map<String, Object> second = TestSupport.team("飞龙队", cap);
		Map<String, Object> rival = TestSupport.team("猛虎队", TestSupport.user("李队长", "13800000002", "123456"));
		game(rival.get("uid"), rival, "2", "1", 1);
		game(cap, second, "1", "1", 2);
		TestSupport.login(RuntimeEnvironment.getApplication(), cap);
		// The "find" extra opens the find tab, whose tv_match starts MatchActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("type", "find");
		HomeActivity find = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		find.findViewById(R.id.tv_match).performClick();
		MatchActivity a = start(MatchActivity.class, shadowOf(find).getNextStartedActivity());
		// captain of two teams: pick one
		AdapterView<?> teams = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
				: (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list));
		assertEquals(2, teams.getAdapter().getCount());
		// Choosing position 1 must save rank 2 and the second team's id, as an int, in the tabrank
		// preferences.
		teams.performItemClick(null, 1, 1);
		assertEquals(2, a.getSharedPreferences("tabrank", 0).getInt("rank", 0));
		assertEquals(Integer.parseInt(id(second)), a.getSharedPreferences("tabrank", 0).getInt("tid", 0));

		ListView challenges = a.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> challenges.getAdapter() != null && challenges.getAdapter().getCount() == 1);
		assertEquals("猛虎队", text(challenges, 0, R.id.tv_text6));

		android.widget.TabHost tabs = a.findViewById(R.id.fth_match_tab);
		// Tab 1 starts MatchTeamActivity as a separate activity, so it is built by hand from the
		// next started intent.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		MatchTeamActivity inTeam = start(MatchTeamActivity.class, shadowOf(a).getNextStartedActivity());
		ListView teamList = inTeam.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> teamList.getAdapter() != null && teamList.getAdapter().getCount() == 1);
		assertEquals("飞龙队", text(teamList, 0, R.id.tv_text6));

		// Tab 2 is a fragment tagged "home", and its list is read from the fragment's view.
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView mine = (ListView) a.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		assertEquals("飞龙队", text(mine, 0, R.id.tv_text6));
	}

	/**
	 * The rival posts a challenge and cap takes it from the match home. The game becomes status 1,
	 * game_yz gets cap's team and the rival captain gets a type 211 message with the gid. The
	 * rival then writes to his players and a player writes back to his captain.
	 */
	@Test
	public void captainTakesAChallengeAndMessagesGoOut() throws Exception {
		Map<String, Object> rivalCap = TestSupport.user("李队长", "13800000002", "123456");
		Map<String, Object> rival = TestSupport.team("猛虎队", rivalCap);
		Map<String, Object> player = TestSupport.user("小明", "13800000004", "123456");
		// The player must belong to the rival team so his match home resolves a team and offers
		// 给队长留言.
		b.db.insert("team_user", Backend.row("tid", id(rival), "uid", id(player), "is_captain", "0"));
		game(rivalCap, rival, "2", "1", 1);
		// matchHome returns only after a tid is saved, so the list that follows is for that team.
		MatchActivity posted = matchHome(rivalCap);
		ListView mine = posted.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		// On his own challenge the poster's menu offers editing, which starts with that match's
		// gid.
		menu(mine, "编辑比赛");
		assertEquals(b.db.all("game").get(0).get("id"), shadowOf(posted).getNextStartedActivity().getStringExtra("gid"));
		MatchActivity a = matchHome(cap);
		ListView list = a.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		menu(list, "应战");
		TestSupport.idleUntil(() -> "应战已发送！".equals(dialogText(R.id.tv_text1)));
		Map<String, Object> g = b.db.all("game").get(0);
		assertEquals("1", g.get("status"));
		assertEquals(id(team), b.db.all("game_yz").get(0).get("tid"));
		Map<String, Object> notice = b.db.all("message").get(0);
		assertEquals(id(rivalCap), notice.get("uid"));
		assertEquals("211", notice.get("type"));
		assertEquals(g.get("id"), notice.get("gid"));

		// the rival captain writes to his players, a player writes to his captain
		ListView own = matchHome(rivalCap).findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> own.getAdapter() != null && own.getAdapter().getCount() == 1);
		menu(own, "给队员留言");
		send("周六见");
		// Messages are sent asynchronously, so poll the backend until the player's row exists.
		TestSupport.idleUntil(() -> b.db.where("message", "uid", id(player)).size() == 1);
		ListView theirs = matchHome(player).findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> theirs.getAdapter() != null && theirs.getAdapter().getCount() == 1);
		menu(theirs, "给队长留言");
		send("我来");
		// A player's note goes to the msg table, addressed to his captain.
		TestSupport.idleUntil(() -> b.db.all("msg").size() == 1);
		assertEquals(id(rivalCap), b.db.all("msg").get(0).get("receiver_uid"));
		assertEquals("我来", b.db.all("msg").get(0).get("content"));
	}

	/**
	 * The organiser's own-match tab lists his in-team match, and the row menu's 分享 entry shows a
	 * share dialog that closes once a service is pressed.
	 */
	@Test
	public void organiserSharesHisInTeamMatchFromHisOwnList() throws Exception {
		game(cap, team, "1", "1", 2);
		MatchActivity a = matchHome(cap);
		android.widget.TabHost tabs = a.findViewById(R.id.fth_match_tab);
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView mine = (ListView) a.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		assertEquals("雄鹰队", text(mine, 0, R.id.tv_text6));
		// the row's menu, then 分享, opens the share services dialog
		menu(mine, "分享");
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.btn_share_qq).performClick();
		assertFalse(share.isShowing());
	}

	@Test
	public void filterTappedBeforeTheAreasComeOpensOnceTheyDo() {
		// taps each filter header right as the match tab opens, then picks an area once they have come
		HomeActivity a;
		synchronized (b) { // the backend stand-in answers no request while the test holds it
			a = home(cap);
			for (int header : new int[] { R.id.rl_match_type1, R.id.rl_match_type2, R.id.rl_match_type3 }) {
				a.findViewById(header).performClick();
			}
		}
		// filter() waits for the areas itself, so this pick works even though the earlier taps
		// came before the areas existed.
		filter(a, R.id.rl_match_type2, 2);
		assertEquals("秦淮区", text(a, R.id.tv_match_text2));
	}

	// ---- helpers ----

	private static String id(Map<String, Object> row) {
		// Row ids are strings in these maps; the cast throws for any other non-null type.
		return (String) row.get("id");
	}

	/** Creates a match through the backend stand-in: type gtype at court pid, days from today at 10:00. */
	private void game(Object uid, Map<String, Object> t, String gtype, String pid, int days) throws Exception {
		// The day is counted from the current clock, so the dates stay in the future whenever the
		// test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Builds the create query: uid may be a row map or a raw id, and tid is omitted when t is
		// null. gdate has the shape yyyy-M-d with an unpadded hour and minute, " 10:0", and is
		// URL-encoded because of the space and colon. Fee, length and payment fields are fixed.
		String q = "uid=" + (uid instanceof Map ? id((Map<String, Object>) uid) : uid) + (t == null ? "" : "&tid=" + id(t))
				+ "&pid=" + pid + "&gtype=" + gtype + "&gdate="
				+ URLEncoder.encode(new SimpleDateFormat("yyyy-M-d").format(c.getTime()) + " 10:0", "UTF-8")
				+ "&length=1&gp_price=100&gp_type=1&gp=2&gdesc=";
		// Opening the stream sends the request, and reading every byte blocks until the backend
		// has answered, so the match exists before the test continues.
		try (InputStream in = new URL(b.url() + "/api/game/create?" + q).openStream()) {
			in.readAllBytes();
		}
	}

	/** gtime_start of the date() pick days from today at 18:30. */
	private static String at(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// set() leaves the current milliseconds in place; the division by 1000 discards them,
		// giving whole epoch seconds in the default time zone.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 18, 30, 0);
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	/** StringUtils.weeks position of the day days from today (1 星期一 .. 7 星期天). */
	private static int weekday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Shifts Calendar's Sunday=1..Saturday=7 so Monday gives 1 and Sunday 7: Monday is
		// (2+5)%7+1 = 1 and Sunday is (1+5)%7+1 = 7.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private HomeActivity home(Map<String, Object> user) {
		// Login comes first so the activity reads this user when it is created.
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("type", "match");
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	/** MatchActivity for a captain or player of one team, on its challenges tab. */
	private MatchActivity matchHome(Map<String, Object> user) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		// Clearing tabrank stops a tid left by an earlier login from ending the wait below too
		// early.
		RuntimeEnvironment.getApplication().getSharedPreferences("tabrank", 0).edit().clear().commit();
		MatchActivity a = Robolectric.buildActivity(MatchActivity.class).setup().get();
		// A saved tid means the user's team has been resolved; for a captain of two teams this
		// waits on a picker instead.
		TestSupport.idleUntil(() -> a.getSharedPreferences("tabrank", 0).getInt("tid", 0) != 0);
		return a;
	}

	private <T extends Activity> T detail(Class<T> type, Map<String, Object> user) {
		List<Map<String, Object>> games = b.db.all("game");
		// Opens the most recently stored match.
		return detail(type, user, games.get(games.size() - 1).get("id"));
	}

	private <T extends Activity> T detail(Class<T> type, Map<String, Object> user, Object gid) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		return start(type, new Intent().putExtra("gid", (String) gid));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass supplies the component, and setup() runs the activity through create, start and
		// resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** Picks a court through the court picker, once the courts have come. */
	private static void court(Activity a, int position, String name) {
		// Courts arrive asynchronously, so the court row is clicked until the started intent
		// carries a non-empty sites list. Each click starts a new intent, and
		// getNextStartedActivity consumes it.
		Intent seek = waitFor(() -> {
			a.findViewById(R.id.tv_add_name).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			return ((List<?>) i.getSerializableExtra("sites")).isEmpty() ? null : i;
		});
		((ListView) start(CitySeekActivity.class, seek).findViewById(R.id.lv_sites)).performItemClick(null, position, position);
		// The chosen court reaches the form asynchronously, so wait for its name.
		TestSupport.idleUntil(() -> name.equals(text(a, R.id.tv_add_name)));
	}

	/** Opens a filter popup of the match list and picks a position. */
	private static void filter(Activity a, int header, int position) {
		// The filter popups are built from areas saved through SaveUtils, so nothing is tapped
		// until that list is non-empty.
		TestSupport.idleUntil(() -> !SaveUtils.getData(a, "areas").isEmpty()); // the filters' areas
		a.findViewById(header).performClick();
		// Each header opens a popup window, and its list is found through the application's latest
		// popup.
		ListView p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
		p.performItemClick(null, position, position);
	}

	/** Clicks a form field and picks a row of the menu dialog it opens. */
	private static void choose(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		// The menu dialog must already be the latest dialog when the row is looked up.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	/** Clicks a list row's menu button and the menu entry with the text. */
	private static void menu(ListView list, String entry) {
		// Only row 0 is used; getView builds a fresh row whose menu button carries the adapter's
		// click handling.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_share).performClick();
		// Idling lets the menu dialog show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// Menus have up to four text rows; rows missing from a shorter menu come back null and are
		// skipped.
		for (int row : new int[] { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4 }) {
			TextView t = d.findViewById(row);
			if (t != null && entry.equals(t.getText().toString())) {
				t.performClick();
				return;
			}
		}
		// A missing entry fails the test rather than silently clicking nothing.
		throw new AssertionError("no menu entry " + entry);
	}

	private static void send(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_text)).setText(text);
		// Sends whatever was typed into et_text of the latest dialog.
		d.findViewById(R.id.btn_yes).performClick();
	}

	/** Picks a date days from today at 18:30 in the date dialog. */
	private static void date(Activity a, int days) {
		a.findViewById(R.id.tv_add_gdate).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) d.findViewById(R.id.time_picker)).setHour(days < 0 ? 0 : 18);
		((TimePicker) d.findViewById(R.id.time_picker)).setMinute(30);
		d.findViewById(R.id.btn_yes).performClick();
	}

	private static ListView listDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when the latest dialog is not an AlertDialog, so waitFor loops keep retrying.
		return d instanceof AlertDialog ? (ListView) d.findViewById(R.id.list) : null;
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(id);
		// Null when there is no dialog yet or it lacks the view, so polling can continue.
		return t == null ? null : t.getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(ListView list, int row, int id) {
		// A null convertView makes the adapter build the row from its current data rather than
		// reuse an on-screen view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Idles until the supplier gives a value. */
	private static <T> T waitFor(java.util.function.Supplier<T> s) {
		// The array carries the last supplier value out of the lambda; idleUntil stops at the
		// first non-null, which is returned. The supplier runs repeatedly, so any click inside it
		// repeats too.
		Object[] out = new Object[1];
		TestSupport.idleUntil(() -> (out[0] = s.get()) != null);
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}
}
