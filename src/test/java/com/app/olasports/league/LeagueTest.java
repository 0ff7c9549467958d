/*
 * Opens HomeActivity on its find tab without logging in, switches to the league page, and checks
 * each of its five tabs against the backend's seeded league tables. click presses a view and
 * drains pending work. list unwraps the page's list, which may be a plain or a pull-to-refresh
 * ListView, and waits until the list holds the expected count. The news test sizes and lays out
 * the list so that selecting the last row loads page two. It then opens an item and checks that
 * the web body from LegueDynamicInfoActivity has loaded.
 */
package com.app.olasports.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.fragment.find.league.LegueDynamicInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FindFragment's league tab: home (slides, signed-up teams), games, news, team table, scorers. */
@RunWith(RobolectricTestRunner.class)
public class LeagueTest {
	private Backend backend;
	private HomeActivity activity;

	@Before
	public void openLeague() {
		backend = TestSupport.backend();
		// No TestSupport.login here: the league pages load without a logged-in user.
		activity = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "find")).setup().get();
		click(R.id.ll_team_lin2); // 发现 -> 联赛
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// The always-true condition makes idleUntil simply drain pending work after the click.
		TestSupport.idleUntil(() -> true);
	}

	/** The league page's list, once its adapter holds count rows. */
	private ListView list(int count) {
		View v = activity.findViewById(R.id.lv_list);
		// The same id holds a pull-to-refresh list on some tabs and a plain ListView on others;
		// both cases end up as the inner ListView.
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String text(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsSlidesAndSignedUpTeams() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pager);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_grid);
		// Expected sizes come from the backend's seeded tables, so the test follows the seed data
		// rather than fixed numbers.
		int slides = backend.db.all("league_slide").size();
		TestSupport.idleUntil(() -> pager.getAdapter().getCount() == slides && grid.getAdapter() != null);
		assertEquals(backend.db.all("league_team").size(), grid.getAdapter().getCount());
		assertEquals("玄武飞鹰", text(grid, 0, R.id.tv_text1));
	}

	@Test
	public void gamesTabListsTheLeaguesGames() {
		click(R.id.ll_lin2);
		ListView list = list(backend.db.all("league_game").size());
		assertEquals("玄武飞鹰", text(list, 0, R.id.tv_text1));
		// A played game shows its score as "home : away"; row 4 has no score and shows "VS".
		assertEquals("2 : 1", text(list, 0, R.id.tv_text2));
		assertEquals("秦淮猛虎", text(list, 0, R.id.tv_text3));
		assertEquals("2026-03-07 15:00", text(list, 0, R.id.tv_text4));
		assertEquals("VS", text(list, 4, R.id.tv_text2));
	}

	@Test
	public void newsTabPagesAndOpensAnItem() {
		click(R.id.ll_lin3);
		// 11 is the header row plus a first page of 10 items.
		ListView list = list(1 + 10); // refresh header + first page
		// Position 1 is the first item after the header and holds the newest, number 12; with
		// number 1 at position 12, there are 12 items.
		assertEquals("联赛动态第12期", text(list, 1, R.id.tv_text1));
		// Without a measured and laid-out size the list cannot scroll, so selecting the last row
		// would not reach the end that loads page two.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.setSelection(10); // scroll to the last row: loads page 2
		// Laid out again so the new selection takes effect.
		list.layout(0, 0, 480, 800);
		list(1 + backend.db.all("league_topic").size());
		assertEquals("联赛动态第1期", text(list, 12, R.id.tv_text1));

		// Position 2 is the second item, number 11, and its id "11" travels in the "id" extra.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LegueDynamicInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("id"));
		WebView web = (WebView) Robolectric.buildActivity(LegueDynamicInfoActivity.class, next).setup().get()
				.findViewById(R.id.wv_web);
		// The detail page sets its body through loadDataWithBaseURL, which the shadow records and
		// the test waits for.
		TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第11期联赛动态正文"));
	}

	@Test
	public void rankingTabShowsTheTeamTableInOrder() {
		click(R.id.ll_lin4);
		// One row per seeded team and no header row.
		ListView list = list(backend.db.all("league_team").size());
		String[] order = { "玄武飞鹰", "鼓楼联队", "秦淮猛虎", "江宁雄狮" };
		for (int i = 0; i < order.length; i++) {
			// tv_text1 holds the 1-based rank, i + 1 as a string.
			assertEquals(i + 1 + "", text(list, i, R.id.tv_text1));
			assertEquals(order[i], text(list, i, R.id.tv_text2));
		}
		assertEquals("2/0/0", text(list, 0, R.id.tv_text4));
		assertEquals("6", text(list, 0, R.id.tv_text6));
	}

	@Test
	public void shooterTabShowsTopScorersInOrder() {
		click(R.id.ll_lin5);
		// Six rows and no header; row 0 shows 3 and row 2 shows 2 in tv_text4, so rows run from
		// the highest value down.
		ListView list = list(6);
		assertEquals("张伟", text(list, 0, R.id.tv_text2));
		assertEquals("玄武飞鹰", text(list, 0, R.id.tv_text3));
		assertEquals("3", text(list, 0, R.id.tv_text4));
		assertEquals("李强", text(list, 2, R.id.tv_text2));
		assertEquals("2", text(list, 2, R.id.tv_text4));
	}
}
