/*
 * Shared helpers for the team2 tests: a team with code "654321" and show_board "0", a lookup of a
 * member's team_user row, opening the team page as a user, and reading a players list grouped by
 * position. click and clickItem idle the main looper after the event, so the work the event posts
 * runs before the test asserts. page logs the user in before building the activity, and returns
 * once the rank the page stores matches the expected one.
 */
package com.app.olasports.team2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** What the team page tests share: a team with members, the team page, the players list, dialogs. */
final class Team2 {

	static Map<String, Object> team(String name, Map<String, Object> captain) {
		return TestSupport.team(name, captain, "cover", "", "code", "654321", "age", "2015年", "age_bracket", "1", "nature", "2",
				"type", "3", "introduction", "周末踢球", "show_board", "0", "home", "", "area", "2703", "hcolor", "", "gcolor", "");
	}

	/** The user's team_user row, or null. */
	static Map<String, Object> membership(Backend b, Map<String, Object> team, Map<String, Object> user) {
		// Scans the team's members for a matching uid. It returns null when the user is not a
		// member, which the tests use to check that someone has left.
		return b.db.where("team_user", "tid", (String) team.get("id")).stream()
				.filter(m -> user.get("id").equals(m.get("uid"))).findFirst().orElse(null);
	}

	/** The team page for the user, once it knows the user's rank (TeamDataActivity keeps it for its tabs). */
	static TeamDataActivity page(Map<String, Object> user, Map<String, Object> team, int rank) {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.login(app, user);
		// Resets the stored rank to -1 first. Without this, a rank left by an earlier page could
		// satisfy the wait below before this page has loaded its own.
		app.getSharedPreferences("team_tid", 0).edit().putInt("rank", -1).commit();
		TeamDataActivity a = Robolectric.buildActivity(TeamDataActivity.class,
				new Intent().putExtra("id", (String) team.get("id"))).setup().get();
		// The tests wait for 2 when the captain opens the page and for 1 when a plain member does.
		TestSupport.idleUntil(() -> app.getSharedPreferences("team_tid", 0).getInt("rank", -1) == rank);
		return a;
	}

	/** The player cell (group, index) of a players list grouped by position (TeamPlayerList1Adapter). */
	static View player(ListView list, int group, int index) {
		// Each list row is one position group with its own GridView. A cell is built from that
		// grid's adapter with no view to reuse.
		GridView grid = (GridView) list.getAdapter().getView(group, null, list).findViewById(R.id.gv_grid);
		return grid.getAdapter().getView(index, null, grid);
	}

	/** "position:name,name,;" for each group of the list. */
	static String names(ListView list) {
		String s = "";
		// A missing adapter gives an empty string rather than an exception. For example, one
		// forward group with two players reads "SF前锋:张三,李四,;".
		for (int g = 0; list.getAdapter() != null && g < list.getAdapter().getCount(); g++) {
			View row = list.getAdapter().getView(g, null, list);
			s += text(row, R.id.tv_text) + ":";
			for (int i = 0; i < ((GridView) row.findViewById(R.id.gv_grid)).getAdapter().getCount(); i++) {
				s += text(player(list, g, i), R.id.tv_text1) + ",";
			}
			s += ";";
		}
		return s;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		// Searches the activity's decor view, so the same lookup serves activities and plain
		// views.
		return text(a.getWindow().getDecorView(), id);
	}

	static String dialogText(int id) {
		// Reads from the window of the latest dialog that Robolectric has recorded.
		return text(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// The item view is built from the adapter so it can be passed as the clicked view, and
		// position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8×8 PNG, which is enough to decode into a drawable wherever a test serves it as an
		// image.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
