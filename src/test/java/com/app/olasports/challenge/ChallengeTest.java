/*
 * Drives the match page (MatchAppointActivity) and the screens it opens against the in-process
 * backend, seeding data through the backend's HTTP API and checking both the views and the
 * backend's tables. A scenario logs a user in by writing preferences, starts the page with the
 * game id, and waits with idleUntil, because responses arrive as main-looper callbacks. Tabs are
 * fragments looked up by tag. The tactics and best-player dialogs are reached through
 * ShadowDialog, and the page's private fields through reflection.
 */
package com.app.olasports.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.match.MatchCommentActivity;
import com.app.olasports.activity.match.MatchStaticticsActivity;
import com.app.olasports.activity.match.MatchYzActivity;
import com.app.olasports.activity.team.TeamInfoActivity;
import com.app.olasports.fragment.match.MatchAppointActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** A challenge match's page: the match, answering and confirming, sign-ups, tactics, best player, goals, comments. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	/**
	 * Field initializers run for each test instance, in order: backend() resets the tables before
	 * the users and teams below are inserted, and the team helpers need those users' ids.
	 */
	private Backend b = TestSupport.backend();
	/**
	 * tactics() tells the sides apart by reference equality with this map, so callers pass this
	 * very object, not a copy.
	 */
	private Map<String, Object> cap = TestSupport.user("张队长", "13800000001", "123456");
	private Map<String, Object> rivalCap = TestSupport.user("李队长", "13800000002", "123456");
	/**
	 * TestSupport.team also makes the captain a member with is_captain "1".
	 */
	private Map<String, Object> home = TestSupport.team("雄鹰队", cap);
	private Map<String, Object> rival = TestSupport.team("猛虎队", rivalCap);

	@Test
	public void pageShowsTheMatchBothRostersAndItsTabs() throws Exception {
		// agreed(1) gives a game one day ahead that the rival has answered and the home side
		// confirmed, so it is not played yet.
		String gid = agreed(1);
		// Signs the rival captain up through the API, so the away roster has exactly one entry.
		call("api/game/baoming?gid=" + gid + "&uid=" + id(rivalCap) + "&tid=" + id(rival));
		MatchAppointActivity a = page(cap, gid);
		// The away name in the header appears once the game detail has arrived; the other header
		// fields are then read without waiting.
		TestSupport.idleUntil(() -> "猛虎队".equals(text(a, R.id.tv_match_yname)));
		assertEquals("雄鹰队", text(a, R.id.tv_match_fname));
		assertEquals("玄武湖足球场", text(a, R.id.tv_match_pname));
		assertEquals("￥100/小时", text(a, R.id.tv_match_money));
		assertEquals("A-A制", text(a, R.id.tv_match_gptype));
		assertEquals("10:00", text(a, R.id.tv_match_timestart));
		// The date is checked only by pattern, because the actual day depends on today's date.
		assertTrue(text(a, R.id.tv_match_gdate).matches(".*月.*日星期[一二三四五六日]"));
		View info = tab(a, "info");
		// Both roster grids must have loaded, with one entry each, before the info tab's labels
		// are read.
		TestSupport.idleUntil(() -> count(info, R.id.gv_match_fgrid) == 1 && count(info, R.id.gv_match_ygrid) == 1);
		assertEquals("猛虎队", text(info, R.id.tv_match_yname));
		assertEquals("张队长", text(info, R.id.tv_match_fname));

		// ll_match_lin2 and ll_match_lin3 switch to the statistics and tactics tabs; tab() idles
		// so the fragment transaction commits before the lookup.
		a.findViewById(R.id.ll_match_lin2).performClick();
		assertEquals(View.GONE, tab(a, "statistics").findViewById(R.id.ll_match_show).getVisibility()); // not played yet
		a.findViewById(R.id.ll_match_lin3).performClick();
		assertTrue(tab(a, "tactical").findViewById(R.id.iv_fgk).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.ll_show).getVisibility());
	}

	@Test
	public void captainAnswersWithdrawsAndThePosterConfirmsOrCancels() throws Exception {
		// An unanswered posting one day ahead by the home captain.
		String gid = game(cap, home, 1);
		MatchAppointActivity r = page(rivalCap, gid);
		Button r1 = r.findViewById(R.id.btn_match_button1);
		// The rival captain's button label shows once his role for this game has been loaded.
		TestSupport.idleUntil(() -> "应战".equals(r1.getText().toString()));
		r1.performClick();
		TestSupport.idleUntil(() -> "取消应战".equals(r1.getText().toString()));
		// Answering writes one game_yz row carrying the answering team's id.
		assertEquals(id(rival), b.db.all("game_yz").get(0).get("tid"));
		r1.performClick();
		TestSupport.idleUntil(() -> "应战".equals(r1.getText().toString()));
		// Withdrawing deletes that row and leaves the game's status at "0".
		assertTrue(b.db.all("game_yz").isEmpty());
		assertEquals("0", b.db.get("game", gid).get("status"));
		// Answers again, so that the poster has an answer to confirm.
		r1.performClick();
		TestSupport.idleUntil(() -> "取消应战".equals(r1.getText().toString()));

		// the poster's captain sees the answering team in his challenges, on his first visit, and on the page
		TestSupport.login(RuntimeEnvironment.getApplication(), cap);
		// Clearing tabrank makes this MatchActivity behave as on a first visit; the wait on its
		// stored tid shows the page has saved the captain's team.
		RuntimeEnvironment.getApplication().getSharedPreferences("tabrank", 0).edit().clear().commit();
		MatchActivity m = Robolectric.buildActivity(MatchActivity.class).setup().get();
		TestSupport.idleUntil(() -> m.getSharedPreferences("tabrank", 0).getInt("tid", 0) != 0);
		ListView challenges = m.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> challenges.getAdapter() != null && challenges.getAdapter().getCount() == 1);
		// The click goes to the iv_img2 view of a row built by getView; idling lets the work it
		// posts finish before the started intent is read.
		challenges.getAdapter().getView(0, null, challenges).findViewById(R.id.iv_img2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MatchYzActivity yz = start(MatchYzActivity.class, shadowOf(m).getNextStartedActivity());
		ListView teams = yz.findViewById(R.id.lv_list);
		assertEquals(1, teams.getAdapter().getCount());
		assertEquals("猛虎队", text(teams.getAdapter().getView(0, null, teams), R.id.tv_text1));
		// The view argument is null; only the position, 0, matters to the list's item handler.
		teams.performItemClick(null, 0, 0);
		Intent confirm = shadowOf(yz).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(id(rival), confirm.getStringExtra("totid"));
		// The intent to TeamInfoActivity carries the answering team as totid and rank 2.
		assertEquals(2, confirm.getIntExtra("rank", 0));

		MatchAppointActivity p = page(cap, gid);
		// With one answer and none confirmed, the header shows a count of answering teams where
		// the away name would be.
		TestSupport.idleUntil(() -> "1支球队应战".equals(text(p, R.id.tv_match_yname)));
		View info = tab(p, "info");
		ListView answers = info.findViewById(R.id.lv_match_list);
		TestSupport.idleUntil(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
		// In each answer row, tv_text2 is the confirm control.
		TextView ok = answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_text2);
		assertEquals("确认", ok.getText().toString());
		ok.performClick();
		// ll_lin2 becomes visible once the confirmation's response has been applied.
		TestSupport.idleUntil(() -> info.findViewById(R.id.ll_lin2).getVisibility() == View.VISIBLE);
		assertEquals("猛虎队", text(info, R.id.tv_match_yname));
		// Confirming sets status "2" and totid, and leaves a message row for the rival captain
		// whose type is "212".
		assertEquals("2", b.db.get("game", gid).get("status"));
		assertEquals(id(rival), b.db.get("game", gid).get("totid"));
		Map<String, Object> notice = b.db.where("message", "uid", id(rivalCap)).get(0);
		assertEquals("212", notice.get("type"));

		// a posting nobody answered yet can be cancelled
		String open = game(cap, home, 2);
		MatchAppointActivity c = page(cap, open);
		Button cancel = c.findViewById(R.id.btn_match_button2);
		TestSupport.idleUntil(() -> "取消发布".equals(cancel.getText().toString()));
		cancel.performClick();
		// Cancelling finishes the page and deletes the game row.
		TestSupport.idleUntil(c::isFinishing);
		assertEquals(null, b.db.get("game", open));
	}

	@Test
	public void membersOfEitherTeamSignUpAndCancel() throws Exception {
		// member() returns the user map, so it can wrap the user creation directly.
		Map<String, Object> mine = member(home, TestSupport.user("小明", "13800000003", "123456"));
		Map<String, Object> theirs = member(rival, TestSupport.user("小刚", "13800000004", "123456"));
		String gid = agreed(1);
		// The home roster already lists one entry after agreed, as the first test shows, so it
		// reaches 2; the away roster reaches 1.
		signUp(mine, gid, R.id.gv_match_fgrid, 2);
		signUp(theirs, gid, R.id.gv_match_ygrid, 1);
		// Three sign-up rows for this game; the rival member's row carries his team's id.
		assertEquals(3, b.db.where("game_bm", "gid", gid).size());
		assertEquals(id(rival), b.db.find("game_bm", "uid", id(theirs)).get("tid"));

		MatchAppointActivity a = page(mine, gid);
		Button button = a.findViewById(R.id.btn_match_button1);
		// Waits for both the button label and the home count label, so the page's state is settled
		// before the click.
		TestSupport.idleUntil(() -> "取消报名".equals(button.getText().toString()) && "共2人".equals(text(tab(a, "info"), R.id.tv_match_fyznum)));
		button.performClick();
		View info = tab(a, "info");
		// The assertion runs on every poll, so the count label must agree with the grid at each
		// idle, not only at the end.
		TestSupport.idleUntil(() -> { // while the roster reloads, its count stays the names it lists
			assertEquals("共" + count(info, R.id.gv_match_fgrid) + "人", text(info, R.id.tv_match_fyznum));
			return "报名".equals(button.getText().toString()) && count(info, R.id.gv_match_fgrid) == 1;
		});
		assertEquals(null, b.db.find("game_bm", "uid", id(mine)));
	}

	@Test
	public void captainsPutTheirSignedUpPlayersOnPositions() throws Exception {
		String gid = agreed(1);
		// Home captain, 小明 and 小红 make three signed-up home players; hong is 小红.
		Map<String, Object> hong = threeSignedUp(gid);
		// 7-pixel avatars let placed() recognise a placed player by bitmap width.
		avatar(cap);
		avatar(hong);
		avatar(rivalCap);
		// The rival captain signs up, so his side has a player to place.
		call("api/game/baoming?gid=" + gid + "&uid=" + id(rivalCap) + "&tid=" + id(rival));
		Fragment mine = tactics(cap, gid);
		// Placing 小红 on iv_fcf stores place "7", and her card reads goalkeeper plus her area.
		assertEquals("GK守门员，玄武区", text(place(mine, hong, R.id.iv_fcf, "7"), R.id.tv_text2));
		place(mine, cap, R.id.iv_fgk, "0"); // the next position's cards start again at the first, the captain's
		place(tactics(rivalCap, gid), rivalCap, R.id.iv_ygk, "0");
		// Each game_board row records the team of the player placed.
		assertEquals(id(rival), b.db.find("game_board", "uid", id(rivalCap)).get("tid"));
		assertEquals(id(home), b.db.find("game_board", "uid", id(hong)).get("tid"));

		// both sides show on the tactics tab
		MatchAppointActivity a = page(cap, gid);
		// Waiting for the info tab means the page has loaded before switching tabs.
		TestSupport.idleUntil(() -> tab(a, "info") != null);
		a.findViewById(R.id.ll_match_lin3).performClick();
		View t = tab(a, "tactical");
		TestSupport.idleUntil(() -> placed(t, R.id.iv_fcf) && placed(t, R.id.iv_ygk));
	}

	@Test
	public void afterTheMatchACaptainVotesTheBestPlayer() throws Exception {
		// agreed(-1) dates the game one day back, so the page treats it as played.
		String gid = agreed(-1);
		Map<String, Object> hong = threeSignedUp(gid);
		// Records a goal by the home captain; the statistics tab later lists it.
		call("api/game/addTj?gid=" + gid + "&tid=" + id(home) + "&tuid=" + id(cap));
		MatchAppointActivity a = page(cap, gid);
		TestSupport.idleUntil(() -> tab(a, "info") != null);
		a.findViewById(R.id.ll_match_lin2).performClick();
		// On the statistics tab, btn_match_button2 is the best-player vote.
		Button vote = a.findViewById(R.id.btn_match_button2);
		// the captain's button, once his role has come, and the players to vote for
		TestSupport.idleUntil(() -> "评选最佳".equals(vote.getText().toString()) && signedUp(a, "fbms"));
		vote.performClick();
		// The chosen card is 小红's, filled in with her position and area.
		assertEquals("GK守门员，玄武区", text(choosePlayer(a, hong), R.id.tv_text2));
		// The vote writes one game_mvp row with her id and her team's id.
		TestSupport.idleUntil(() -> b.db.all("game_mvp").size() == 1);
		assertEquals(id(hong), b.db.all("game_mvp").get(0).get("tuid"));
		assertEquals(id(home), b.db.all("game_mvp").get(0).get("tid"));

		MatchAppointActivity again = page(cap, gid);
		TestSupport.idleUntil(() -> tab(again, "info") != null);
		again.findViewById(R.id.ll_match_lin2).performClick();
		View s = tab(again, "statistics");
		// After reloading, statistics shows the voted player's name and position label, and one
		// scorer row for the captain.
		TestSupport.idleUntil(() -> "小红".equals(text(s, R.id.tv_match_ftext)));
		assertEquals("GK守门员", text(s, R.id.tv_match_fgp));
		ListView scorers = s.findViewById(R.id.lv_match_list);
		assertEquals(1, scorers.getAdapter().getCount());
		assertEquals("张队长", text(scorers.getAdapter().getView(0, null, scorers), R.id.tv_fname));
	}

	@Test
	public void answeringCaptainWithNobodySignedUpChoosesNoOneForAPosition() throws Exception {
		// the answering captain, none of whose players signed up, taps a position and 选择 in the empty player dialog
		String gid = agreed(1);
		MatchAppointActivity a = page(rivalCap, gid);
		// Rank 3 marks the answering captain's role, as in tactics().
		TestSupport.idleUntil(() -> (int) ReflectionHelpers.getField(a, "rank") == 3); // the role the tab is given
		a.findViewById(R.id.ll_match_lin3).performClick();
		View t = tab(a, "tactical");
		// Resetting makes getLatestDialog report only a dialog opened by the click below.
		ShadowDialog.reset();
		// The click is repeated on every poll, because it opens nothing until the page's data has
		// arrived.
		TestSupport.idleUntil(() -> {
			t.findViewById(R.id.iv_ygk).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		Dialog d = ShadowDialog.getLatestDialog();
		// Choosing with no cards closes the dialog and writes no board row.
		d.findViewById(R.id.btn_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertTrue(b.db.all("game_board").isEmpty());
	}

	@Test
	public void afterTheMatchACaptainWithNobodySignedUpVotesNoOne() throws Exception {
		// the answering captain, none of whose players signed up, picks 评选最佳 and taps 选择 in the empty dialog
		String gid = agreed(-1);
		MatchAppointActivity a = page(rivalCap, gid);
		TestSupport.idleUntil(() -> tab(a, "info") != null);
		a.findViewById(R.id.ll_match_lin2).performClick();
		Button vote = a.findViewById(R.id.btn_match_button2);
		TestSupport.idleUntil(() -> "评选最佳".equals(vote.getText().toString())); // once the captain's role has come
		// Reset here so the dialog found after the click is the vote dialog.
		ShadowDialog.reset();
		vote.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// An empty choice writes no game_mvp row.
		assertTrue(b.db.all("game_mvp").isEmpty());
	}

	@Test
	public void goalsAndScoreAreRecordedAndShown() throws Exception {
		String gid = agreed(-1);
		MatchAppointActivity a = page(cap, gid);
		// For a played game the time slot shows the score, "0 : 0" before any is saved.
		TestSupport.idleUntil(() -> "0 : 0".equals(text(a, R.id.tv_match_timestart)));
		a.findViewById(R.id.ll_match_lin2).performClick();
		Button count = a.findViewById(R.id.btn_match_button1);
		TestSupport.idleUntil(() -> "统计进球".equals(count.getText().toString())); // once the captain's role has come
		count.performClick();
		MatchStaticticsActivity s = start(MatchStaticticsActivity.class, shadowOf(a).getNextStartedActivity());
		ListView players = s.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> players.getAdapter() != null && players.getAdapter().getCount() == 1);
		// Two clicks on the only player, the captain, record two goals.
		players.performItemClick(null, 0, 0);
		players.performItemClick(null, 0, 0);
		TestSupport.idleUntil(() -> "已统计2个进球".equals(text(s, R.id.tv_goals)));
		// Each row of this list is itself a TextView holding the name and goal count.
		assertEquals("张队长    2球", ((TextView) players.getAdapter().getView(0, null, players)).getText().toString());
		((EditText) s.findViewById(R.id.et_fscore)).setText("2");
		((EditText) s.findViewById(R.id.et_tscore)).setText("1");
		s.findViewById(R.id.btn_save).performClick();
		// Saving finishes the screen; the game gets fnum 2 and ynum 1, and one game_tj row per
		// goal.
		TestSupport.idleUntil(s::isFinishing);
		assertEquals("2", b.db.get("game", gid).get("fnum"));
		assertEquals("1", b.db.get("game", gid).get("ynum"));
		assertEquals(2, b.db.where("game_tj", "gid", gid).size());

		MatchAppointActivity again = page(cap, gid);
		TestSupport.idleUntil(() -> "2 : 1".equals(text(again, R.id.tv_match_timestart)));
		TestSupport.login(RuntimeEnvironment.getApplication(), cap);
		// With type "match", HomeActivity lists the logged-in user's games; its single row shows
		// the saved score.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("type", "match");
		HomeActivity list = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ListView games = list.findViewById(R.id.lv_match_list);
		TestSupport.idleUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
		assertEquals("2 : 1", text(games.getAdapter().getView(0, null, games), R.id.tv_text4));
	}

	@Test
	public void commentsAreListedAndAdded() throws Exception {
		String gid = agreed(1);
		// A comment by the rival captain, posted through the API, so the list starts with one
		// entry.
		call("api/gameComment/comment?gid=" + gid + "&uid=" + id(rivalCap) + "&content=" + URLEncoder.encode("周六见", "UTF-8"));
		MatchAppointActivity a = page(cap, gid);
		TestSupport.idleUntil(() -> tab(a, "info") != null);
		a.findViewById(R.id.ll_match_lin3).performClick();
		// The comment icon sits on the tactics tab and starts MatchCommentActivity.
		tab(a, "tactical").findViewById(R.id.iv_match_comment).performClick();
		MatchCommentActivity c = start(MatchCommentActivity.class, shadowOf(a).getNextStartedActivity());
		ListView list = c.findViewById(R.id.lv_match_list);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("李队长", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
		((EditText) c.findViewById(R.id.et_match_text)).setText("不见不散");
		c.findViewById(R.id.btn_match_post).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("不见不散", text(list.getAdapter().getView(1, null, list), R.id.tv_content));
		// The posted comment is the table's second row, attributed to the logged-in captain.
		assertEquals(id(cap), b.db.all("game_comment").get(1).get("uid"));
	}

	// ---- helpers ----

	private static String id(Map<String, Object> row) {
		// Ids are stored as strings; any other type throws ClassCastException.
		return (String) row.get("id");
	}

	private static Map<String, Object> member(Map<String, Object> team, Map<String, Object> user) {
		// Adds the user as a player, is_captain "0".
		TestSupport.member(team, user, "0");
		return user;
	}

	private void call(String path) throws Exception {
		// Opening the stream sends the GET; an error status makes openStream throw an IOException.
		// The body is read fully and discarded.
		try (InputStream in = new URL(b.url() + "/" + path).openStream()) {
			in.readAllBytes();
		}
	}

	/** Posts a challenge of team t at court 1, days from today at 10:00 for an hour; returns its id. */
	private String game(Map<String, Object> user, Map<String, Object> t, int days) throws Exception {
		Calendar c = Calendar.getInstance();
		// Moves the date by days, which may be negative for a game already played.
		c.add(Calendar.DAY_OF_MONTH, days);
		// gdate is the day in yyyy-M-d form, without leading zeros, plus " 10:0"; court 1, one
		// hour and price 100 are the values the first test's header checks rely on.
		call("api/game/create?uid=" + id(user) + "&tid=" + id(t) + "&pid=1&gtype=2&gdate="
				+ URLEncoder.encode(new SimpleDateFormat("yyyy-M-d").format(c.getTime()) + " 10:0", "UTF-8")
				+ "&length=1&gp_price=100&gp_type=1&gp=2&gdesc=");
		// Takes the id of the last game row, assuming it is the one just created.
		return id(b.db.all("game").get(b.db.all("game").size() - 1));
	}

	/** A challenge of 雄鹰队 that 猛虎队 answered and 雄鹰队 agreed to. */
	private String agreed(int days) throws Exception {
		String gid = game(cap, home, days);
		// yz records the rival's answer, then confirmyz agrees to it; a game needs both to be
		// agreed.
		call("api/game/yz?gid=" + gid + "&ftid=" + id(home) + "&totid=" + id(rival));
		call("api/game/confirmyz?gid=" + gid + "&ftid=" + id(home) + "&totid=" + id(rival));
		return gid;
	}

	private MatchAppointActivity page(Map<String, Object> user, String gid) {
		// Login comes first, so the page reads this user when it is created.
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		return start(MatchAppointActivity.class, new Intent().putExtra("gid", gid));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass fixes the component, so intents captured from another activity build this type;
		// setup runs the lifecycle through resume. A null intent throws here.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** A member signs up on the page and his side's roster grows to n. */
	private void signUp(Map<String, Object> user, String gid, int grid, int n) {
		MatchAppointActivity a = page(user, gid);
		Button button = a.findViewById(R.id.btn_match_button1);
		// The page shows this label once the member's role is known and he is not signed up.
		TestSupport.idleUntil(() -> "报名".equals(button.getText().toString()));
		button.performClick();
		// Waits until the roster shows n entries as well, not just the new label.
		TestSupport.idleUntil(() -> "取消报名".equals(button.getText().toString()) && count(tab(a, "info"), grid) == n);
	}

	/** Signs up two more of 雄鹰队 for the match, after its captain; returns the last, 小红, a goalkeeper. */
	private Map<String, Object> threeSignedUp(String gid) throws Exception {
		Map<String, Object> ming = member(home, TestSupport.user("小明", "13800000003", "123456"));
		Map<String, Object> hong = member(home, TestSupport.user("小红", "13800000005", "123456"));
		// Set on the map returned by insert; later assertions expect 小红 shown as goalkeeper.
		hong.put("position", "6");
		// Sign-ups through the API, without opening the page.
		call("api/game/baoming?gid=" + gid + "&uid=" + id(ming) + "&tid=" + id(home));
		call("api/game/baoming?gid=" + gid + "&uid=" + id(hong) + "&tid=" + id(home));
		return hong;
	}

	/** A captain opens the match's tactics tab, once his role and his side's signed-up players have come. */
	private Fragment tactics(Map<String, Object> captain, String gid) {
		MatchAppointActivity a = page(captain, gid);
		// Rank 1 is the poster's captain and 3 the answering one; cap is recognised by identity.
		int rank = captain == cap ? 1 : 3;
		TestSupport.idleUntil(() -> (int) ReflectionHelpers.getField(a, "rank") == rank); // the role the tab is given
		a.findViewById(R.id.ll_match_lin3).performClick();
		// Called for its idle, which commits the tab switch so the fragment can be found.
		tab(a, "tactical");
		Fragment tactical = a.getSupportFragmentManager().findFragmentByTag("tactical");
		// fbms holds the home side's signed-up players and ybms the away side's.
		TestSupport.idleUntil(() -> signedUp(tactical, rank == 1 ? "fbms" : "ybms")); // the players to place
		return tactical;
	}

	/** On the tactics tab the captain taps a position and picks a signed-up player of his for it; returns the card. */
	private View place(Fragment tactical, Map<String, Object> player, int position, String place) {
		View t = tactical.getView();
		// Reset, then keep clicking the position until a dialog opens, since clicks do nothing
		// before the data has come.
		ShadowDialog.reset();
		TestSupport.idleUntil(() -> {
			t.findViewById(position).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		View card = choosePlayer(tactical, player);
		// The board row is written asynchronously; its place must equal the expected value.
		TestSupport.idleUntil(() -> b.db.find("game_board", "uid", id(player)) != null);
		assertEquals(place, b.db.find("game_board", "uid", id(player)).get("place"));
		// The position then shows the player's 7-pixel avatar instead of its icon.
		TestSupport.idleUntil(() -> placed(t, position));
		return card;
	}

	/** Waits for the player cards of the screen's open dialog, each filled in, turns to the player's and chooses it. */
	private static View choosePlayer(Object screen, Map<String, Object> player) {
		Dialog d = ShadowDialog.getLatestDialog();
		ViewPager pager = d.findViewById(R.id.vvp_pager);
		TestSupport.idleUntil(() -> pager.getAdapter() != null);
		// dialogPlayer holds the card views the screen built, read reflectively.
		View[] cards = ReflectionHelpers.getField(screen, "dialogPlayer");
		List<String> names = new ArrayList<>();
		for (View card : cards) {
			names.add(text(card, R.id.tv_text1));
		}
		// The pager must hold one page per card.
		assertEquals(names.size(), pager.getAdapter().getCount());
		// A player not among the cards gives -1, and cards[i] then throws.
		int i = names.indexOf(player.get("name"));
		// Jumps straight to the player's page with no animation, so select acts on it.
		pager.setCurrentItem(i, false);
		d.findViewById(R.id.btn_select).performClick();
		return cards[i];
	}

	/** Gives the user a 7-pixel avatar the backend serves. */
	private void avatar(Map<String, Object> user) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		// avatar is a directory path; the backend serves big.png under it.
		user.put("avatar", "uploads/test/" + id(user) + "/");
		b.putFile("uploads/test/" + id(user) + "/big.png", png.toByteArray());
	}

	/** Whether the position shows a player's avatar instead of its icon. */
	private static boolean placed(View tab, int position) {
		ImageView iv = tab.findViewById(position);
		// The width of 7 tells the test avatar apart from the position icon.
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 7;
	}

	private static View tab(MatchAppointActivity a, String tag) {
		// Idling commits pending fragment transactions; the result is null until the tab is added.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getView();
	}

	/** Whether the screen's list of signed-up players (the field named) has arrived with someone in it. */
	private static boolean signedUp(Object screen, String field) {
		// Read reflectively; null until the players have been loaded.
		List<?> players = ReflectionHelpers.getField(screen, field);
		return players != null && !players.isEmpty();
	}

	private static int count(View parent, int id) {
		AdapterView<?> v = parent.findViewById(id);
		// An adapter that is not yet set counts as 0.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// The view must be a TextView, or the cast throws.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
