package com.app.olasports.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.find.MenuTest;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** What the team tests share: a team in the backend stand-in, the team page, list rows and dialogs. */
final class TeamTests {

	/** A team with its captain, as api/team/add leaves it. */
	static Map<String, Object> team(String name, Map<String, Object> captain) {
		return TestSupport.team(name, captain, "cover", "", "code", "123456", "age", "2015年", "age_bracket", "1", "nature", "2",
				"type", "3", "introduction", "周末踢球", "show_board", "1", "home", "1", "area", "2703", "hcolor", "", "gcolor", "");
	}

	/** The user's team_user row in the team, or null. */
	static Map<String, Object> membership(Backend b, Map<String, Object> team, Map<String, Object> user) {
		for (Map<String, Object> m : b.db.where("team_user", "tid", (String) team.get("id"))) {
			if (user.get("id").equals(m.get("uid"))) {
				return m;
			}
		}
		return null;
	}

	/** The team page for the logged-in user, once its info tab shows the team. */
	static TeamDataActivity page(Map<String, Object> user, Map<String, Object> team, boolean recruit) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDataActivity.class)
				.putExtra("id", (String) team.get("id")).putExtra("recruit", recruit);
		TeamDataActivity a = Robolectric.buildActivity(TeamDataActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> text(a, com.app.olasports.R.id.tv_tinfo_name).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows, each row's text views joined. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list))).append(';');
		}
		return sb.toString();
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Clicks the latest AlertDialog's OK button. */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks a view in the latest dialog (dialogs whose window holds a layout). */
	static void clickInDialog(int id) {
		ShadowAlertDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Takes the badge by camera (拍照); the camera saves to its EXTRA_OUTPUT and hands back no data. Returns its intent. */
	static Intent badgeByCamera(Activity a) {
		Robolectric.setupContentProvider(MenuTest.Media.class, MediaStore.AUTHORITY);
		a.findViewById(com.app.olasports.R.id.tv_badae).performClick();
		clickInDialog(com.app.olasports.R.id.tv_text2);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		return camera;
	}
}
