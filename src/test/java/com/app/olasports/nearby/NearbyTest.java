/*
 * Robolectric tests for the nearby screens: the player list with paging, filters, voice search and
 * recruiting; the team list with filters and joining by request or by code; courts sorted by
 * distance; and a court's own page. The field initialisers create a backend and two users, and
 * JUnit makes a new instance for each test, so every test starts from these. start() logs in the
 * given user before it builds an activity, and most waits go through shows(), which idles until
 * the adapter's row count, minus any pull-to-refresh header, matches. System properties supply
 * speech and location results and are cleared after each test.
 */
package com.app.olasports.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.nearby.NearbyMapActivity;
import com.app.olasports.activity.nearby.NearbyPlayerActivity;
import com.app.olasports.activity.nearby.NearbyTeamActivity;
import com.app.olasports.activity.nearby.SiteInfoActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;
import com.app.olasports.entity.NearbySiteEntity;
import com.app.olasports.utils.SaveUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Nearby players (list, voice search, recruit), nearby teams, courts near me and a court's page. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * Created when JUnit builds the instance, once per test.
	 */
	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");
	/**
	 * The second player, whom filters, recruiting and team ownership single out.
	 */
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");

	@After
	public void clear() {
		// Both properties are global to the JVM, so leaving them set would feed later tests.
		System.clearProperty("ola.speech.text");
		System.clearProperty("ola.location");
	}

	@Test
	public void nearbyPlayersPageFilterAndOpen() {
		// 23 extra players plus me and li make 25 rows, which the list is expected to show in
		// pages of 20.
		for (int i = 0; i < 23; i++) {
			TestSupport.user("球员" + i, "139000000" + (10 + i), "1");
		}
		// Gives li the area, position and birth date that the filters below select.
		li.putAll(Backend.row("area", "2704", "area_text", "秦淮区", "position", "3", "born", "2010-1-1"));
		NearbyPlayerActivity a = start(NearbyPlayerActivity.class, me, null);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_nearby_player)).getRefreshableView();
		shows(lv, 20, null);
		// Moving to row 20 reaches the end of the first page and loads the rest, up to 25.
		lv.setSelection(20);
		shows(lv, 25, null);

		// "球员2" matches 球员2 and 球员20 to 球员22, so 4 rows.
		search(a, "球员2");
		shows(lv, 4, "球员2");
		((EditText) a.findViewById(R.id.et_nearby_seek)).setText("");
		pick(a, R.id.rl_match_type1, 2);
		shows(lv, 1, "李四");
		pick(a, R.id.rl_match_type2, 3);
		shows(lv, 0, null);
		// Reply count before two quick filter changes, so the wait can count both replies.
		long replies = replies();
		pick(a, R.id.rl_match_type2, 1);
		pick(a, R.id.rl_match_type3, 3); // asked before the first reply is in: each reply is the page 0 it asked for
		// Waiting for both replies makes the assertion see the final list, not the one from the
		// first reply.
		TestSupport.idleUntil(() -> replies() == replies + 2);
		shows(lv, 1, "李四");
		assertEquals("秦淮区", text(row(lv, 0), R.id.tv_text2));

		row(lv, 0).findViewById(R.id.ll_lin).performClick();
		// Runs the click's posted work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonageInfoFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(li.get("id"), next.getStringExtra("id"));
	}

	@Test
	public void voiceSearch() {
		// The speech result is expected to be this text.
		System.setProperty("ola.speech.text", "李四");
		NearbyPlayerActivity a = start(NearbyPlayerActivity.class, me, null);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_nearby_player)).getRefreshableView();
		shows(lv, 2, null);
		EditText seek = a.findViewById(R.id.et_nearby_seek);
		// With an empty field the button starts voice input, which fills in the field.
		a.findViewById(R.id.iv_nearby_voice).performClick();
		TestSupport.idleUntil(() -> "李四".equals(seek.getText().toString()));
		// With text in the field, the same button searches.
		a.findViewById(R.id.iv_nearby_voice).performClick();
		shows(lv, 1, "李四");

		// Without the property, recognition ends in an error toast and the field stays empty.
		System.clearProperty("ola.speech.text");
		seek.setText("");
		a.findViewById(R.id.iv_nearby_voice).performClick();
		TestSupport.idleUntil(() -> "您好像没有说话哦.(错误码:10118)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", seek.getText().toString());
	}

	@Test
	public void captainRecruitsPlayer() {
		// A team captained by me lets the list's button send a recruit request.
		Map<String, Object> team = team("雄鹰队", me, "2703", "1");
		NearbyPlayerActivity a = start(NearbyPlayerActivity.class, me, null);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_nearby_player)).getRefreshableView();
		shows(lv, 2, null);
		// the captain's teams have come in too
		TestSupport.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(a, "addTeam") != null);
		// The second row's button recruits; the message check below shows it is li's row.
		row(lv, 1).findViewById(R.id.btn_button).performClick();
		TestSupport.idleUntil(() -> "招募已发送".equals(ShadowToast.getTextOfLatestToast()));

		// Logs li in and expects one message naming the team.
		ListView news = start(MyNewsActivity.class, li, null).findViewById(R.id.lv_news_list);
		TestSupport.idleUntil(() -> news.getChildCount() == 1 && all(news.getChildAt(0)).contains("雄鹰队邀请您加入球队"));
		assertEquals(team.get("id"), b.db.where("message", "uid", (String) li.get("id")).get(0).get("tid"));
	}

	@Test
	public void nearbyTeamsFilterOpenApplyAndCode() {
		// Three teams owned by li, two sharing an area and age bracket and one apart.
		team("雄鹰队", li, "2703", "1");
		team("猛虎队", li, "2704", "3");
		Map<String, Object> lions = team("雄狮队", li, "2703", "1");
		NearbyTeamActivity a = start(NearbyTeamActivity.class, me, null);
		ListView lv = a.findViewById(R.id.lv_nearby_team);
		shows(lv, 3, null);
		// Area option 2 leaves only 猛虎队, and option 0 brings back all three.
		pick(a, R.id.rl_match_type1, 2);
		shows(lv, 1, "猛虎队");
		pick(a, R.id.rl_match_type1, 0);
		shows(lv, 3, null);
		pick(a, R.id.rl_match_type2, 2);
		// The header shows the picked age range.
		assertEquals("23 - 30岁", text(a.getWindow().getDecorView(), R.id.tv_match_text2));
		shows(lv, 2, null);
		search(a, "狮");
		shows(lv, 1, "雄狮队");

		// Opening a team passes its id and type 2 to TeamDataActivity.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(lions.get("id"), next.getStringExtra("id"));
		assertEquals(2, next.getIntExtra("type", -1));

		// The first button press goes through a join dialog and a confirm button and is expected
		// to add one team_apply row.
		row(lv, 0).findViewById(R.id.btn_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_join).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> b.db.where("team_apply", "tid", (String) lions.get("id")).size() == 1);
		assertEquals(me.get("id"), b.db.where("team_apply", "tid", (String) lions.get("id")).get(0).get("uid"));

		// The second press is expected to take a join code; "123456" matches the code team() gives
		// every team, so me joins directly and the team has captain plus me.
		row(lv, 0).findViewById(R.id.btn_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.et_code)).setText("123456");
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		TestSupport.idleUntil(() -> "已加入".equals(text(row(lv, 0), R.id.btn_button)));
		assertEquals(2, b.db.where("team_user", "tid", (String) lions.get("id")).size());
	}

	@Test
	public void filtersTappedBeforeTheAreasComeOpenOnceTheyDo() {
		// on each nearby screen, taps the filter headers as it opens, then picks an area once they have come
		for (Class<? extends Activity> c : java.util.List.of(NearbyPlayerActivity.class, NearbyTeamActivity.class)) {
			RuntimeEnvironment.getApplication().getSharedPreferences("areas", 0).edit().clear().commit(); // none kept yet
			Activity a;
			synchronized (b) { // the backend stand-in answers no request while the test holds it
				a = start(c, me, null);
				// Header ids that a screen doesn't have are skipped.
				for (int header : new int[] { R.id.rl_match_type1, R.id.rl_match_type2, R.id.rl_match_type3 }) {
					if (a.findViewById(header) != null) {
						a.findViewById(header).performClick();
					}
				}
			}
			// Outside the lock, replies flow again; pick waits for the areas, and the header is
			// expected to show the chosen one.
			pick(a, R.id.rl_match_type1, 2);
			assertEquals("秦淮区", text(a.getWindow().getDecorView(), R.id.tv_match_text1));
		}
	}

	@Test
	public void courtsNearMeFirst() {
		// The location is expected to put 秦淮体育公园 first in the list of 4 courts.
		System.setProperty("ola.location", "32.02,118.79");
		NearbyMapActivity a = start(NearbyMapActivity.class, me, null);
		ListView lv = a.findViewById(R.id.lv_nearby_site);
		TestSupport.idleUntil(() -> lv.getCount() == 4 && "秦淮体育公园".equals(text(row(lv, 0), R.id.tv_text1)));
		assertEquals("秦淮区", text(row(lv, 0), R.id.tv_title));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.ll_lin).getVisibility());

		lv.performItemClick(row(lv, 0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SiteInfoActivity.class.getName(), next.getComponent().getClassName());
		// The tapped court reaches SiteInfoActivity as a NearbySiteEntity with id "2".
		assertEquals("2", ((NearbySiteEntity) next.getSerializableExtra("site")).getId());
	}

	@Test
	public void courtPageAndBooking() throws Exception {
		// The court's image path and the file under uploads let the page load a real picture.
		b.db.get("court", "3").put("img", "/3/a.png");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		b.putFile("uploads/images/court/info/original/3/a.png", png.toByteArray());
		// An entity holding only the id; the page fetches the rest.
		NearbySiteEntity site = new com.google.gson.Gson().fromJson("{\"id\":\"3\"}", NearbySiteEntity.class);
		SiteInfoActivity a = start(SiteInfoActivity.class, me, site);
		View page = a.getWindow().getDecorView();
		ImageView img = a.findViewById(R.id.iv_img);
		TestSupport.idleUntil(() -> "建邺奥体足球场".equals(text(page, R.id.tv_siteinfo_name)) 
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8); // the court's picture, not the 48 px placeholder
		// Joining the seven fields with "|" lets one comparison cover them all.
		assertEquals("建邺区奥体大街6号|025-80000003|地铁奥体站|有|500元/场|600元/场|十一人制天然草坪",
				String.join("|", text(page, R.id.tv_address), text(page, R.id.tv_phone), text(page, R.id.tv_bus),
						text(page, R.id.tv_parking), text(page, R.id.tv_weekday), text(page, R.id.tv_weekend),
						text(page, R.id.tv_text)));

		// The booking button dials the court's phone through ACTION_CALL.
		a.findViewById(R.id.btn_siteinfo_reservation).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:025-80000003"), call.getData());
	}

	/**
	 * Logs in before building, so the activity starts as that user; only the court page needs the
	 * site extra.
	 */
	private static <T extends Activity> T start(Class<T> c, Map<String, Object> user, NearbySiteEntity site) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (site != null) {
			i.putExtra("site", site);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private Map<String, Object> team(String name, Map<String, Object> captain, String area, String age) {
		// Every team gets join code 123456 and the given area and age bracket.
		return TestSupport.team(name, captain, "code", "123456", "area", area, "age_bracket", age);
	}

	/** Row i as the list's adapter draws it (past the pull-to-refresh header, if any). */
	private static View row(ListView lv, int i) {
		// getView builds a new row view from the adapter each time, separate from any view on
		// screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Idles until the list has n rows, the first (if given) showing name. */
	private static void shows(ListView lv, int n, String first) {
		// The adapter is null until the first load, so that is checked first.
		TestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n
				&& (first == null || first.equals(text(row(lv, 0), R.id.tv_text1))));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the text of every TextView depth-first; views that are neither text nor groups add
	 * nothing.
	 */
	private static String all(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			s.append(all(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	private static void search(Activity a, String name) {
		((EditText) a.findViewById(R.id.et_nearby_seek)).setText(name);
		// With text in the field, the voice button runs the search.
		a.findViewById(R.id.iv_nearby_voice).performClick();
	}

	/** The players-list replies the activity has handled (it logs each). */
	private static long replies() {
		// Counts "debug" log lines that start with "result" and mention "count".
		return ShadowLog.getLogsForTag("debug").stream().filter(l -> l.msg.startsWith("result") && l.msg.contains("\"count\"")).count();
	}

	/** Opens a filter and picks its i-th entry. */
	private static void pick(Activity a, int filter, int i) {
		// The filter popups are built from the saved areas, so this waits until they exist.
		TestSupport.idleUntil(() -> !SaveUtils.getData(a, "areas").isEmpty()); // the filters' areas
		a.findViewById(filter).performClick();
		// The options are the list in the latest popup; the item is clicked with a null view.
		ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
		options.performItemClick(null, i, i);
	}
}
