/*
 * Tests creating a team from TeamCreateActivity against a local backend. The test fills each
 * field: some through list dialogs filled by the backend, the home ground through the court-search
 * screen, and the kit colours and badge through TeamEmblemActivity results. It then checks the
 * saved team row, the uploaded badge, the captain membership, and that the screen's receiver is
 * gone after destroy. pickInDialog retries until a dialog list has loaded, and pick completes the
 * pick-from-grid round trip.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamCreateActivity;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.activity.team.TeamEmblemActivity;
import com.app.olasports.utils.sortlistview.CitySeekActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Creating a team, with the code's own checks for missing fields and equal kit colours. */
@RunWith(RobolectricTestRunner.class)
public class CreateTeamTest {

	/**
	 * Each test instance gets its own backend and a registered creator.
	 */
	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");

	@Test
	public void createsTeamAndOpensItsPage() {
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		ActivityController<TeamCreateActivity> create = Robolectric.buildActivity(TeamCreateActivity.class).setup();
		TeamCreateActivity a = create.get();
		// An empty form is refused with a toast before anything is sent.
		a.findViewById(R.id.btn_teamcreate_create).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_create_name)).setText("雄鹰队");
		((EditText) a.findViewById(R.id.et_create_text)).setText("周末踢球");
		// The age field is set by confirming its dialog; the saved age reads 1990年.
		a.findViewById(R.id.tv_create_age).performClick();
		TeamTests.clickInDialog(R.id.btn_yes);
		// The area list loads from the backend, so the pick is retried until row 1 exists.
		TestSupport.idleUntil(() -> pickInDialog(a, R.id.tv_area, 1));
		Intent[] seek = new Intent[1];
		TestSupport.idleUntil(() -> { // once the area's courts have come
			// The home ground is clicked again on every pass, because the court list it passes on
			// stays empty until the chosen area's courts have loaded.
			a.findViewById(R.id.tv_home).performClick();
			seek[0] = shadowOf(a).getNextStartedActivity();
			return !((List<?>) seek[0].getSerializableExtra("sites")).isEmpty();
		});
		assertEquals(CitySeekActivity.class.getName(), seek[0].getComponent().getClassName());
		CitySeekActivity c = Robolectric.buildActivity(CitySeekActivity.class, seek[0]).setup().get();
		ListView sites = (ListView) c.findViewById(R.id.lv_sites);
		// The first court becomes the home ground, and the result returns to the create screen
		// when the main looper runs.
		sites.performItemClick(null, 0, 0);
		shadowOf(a.getMainLooper()).idle();
		pickInDialog(a, R.id.tv_age, 1);
		pickInDialog(a, R.id.tv_type, 2);
		pickInDialog(a, R.id.tv_nature, 0);
		pick(a, R.id.tv_hcolor, 3);
		// Choosing the same grid cell for the home and away kits is refused with a toast.
		pick(a, R.id.tv_gcolor, 3);
		assertEquals("主客场队服颜色不能一致！", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.tv_gcolor, 5);
		TeamTests.badgeByCamera(a); // then a crop that hands back no picture: nothing changes
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals("队徽", TeamTests.text(a, R.id.tv_badae));
		// The badge is then taken from the built-in choices: option tv_text3, then grid cell 2.
		// Field 0 is passed because the badge dialog has already started the grid.
		a.findViewById(R.id.tv_badae).performClick();
		TeamTests.clickInDialog(R.id.tv_text3);
		pick(a, 0, 2);

		a.findViewById(R.id.btn_teamcreate_create).performClick();
		// A successful create finishes the screen.
		TestSupport.idleUntil(a::isFinishing);
		Map<String, Object> team = b.db.all("team").get(0);
		assertEquals("雄鹰队|1990年|周末踢球|2704|1|1|3|1|4|6|" + me.get("id"), String.join("|",
				str(team, "name", "age", "introduction", "area", "home", "age_bracket", "type", "nature", "hcolor", "gcolor", "uid")));
		// The badge file is stored under the path the team row names.
		assertNotNull(b.file("uploads/images/team/avatar/original" + team.get("avatar")));
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamDataActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(team.get("id"), page.getStringExtra("id"));
		assertEquals("1", TeamTests.membership(b, team, me).get("is_captain"));
		// Destroying through the controller runs the full teardown, after which the screen must
		// hold no receiver.
		create.destroy();
		assertFalse("receiver kept after destroy", TestSupport.holdsReceiver(a));
	}

	/** Clicks the field, then the dialog list's row at pos; false while the list is still empty. */
	private static boolean pickInDialog(TeamCreateActivity a, int field, int pos) {
		a.findViewById(field).performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.lv_loaction_list);
		// Dismissing the dialog lets the next try open a fresh dialog with a reloaded list.
		if (list.getCount() <= pos) {
			ShadowAlertDialog.getLatestDialog().dismiss();
			return false;
		}
		list.performItemClick(null, pos, pos);
		return true;
	}

	/** Clicks the field (0: already clicked), picks grid cell pos in TeamEmblemActivity, hands back its result. */
	private static void pick(TeamCreateActivity a, int field, int pos) {
		if (field != 0) {
			a.findViewById(field).performClick();
		}
		// Uses the latest activity started for a result, which the field's click or an earlier
		// dialog started.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		TeamEmblemActivity e = Robolectric.buildActivity(TeamEmblemActivity.class, next).setup().get();
		((GridView) e.findViewById(R.id.gv_grid)).performItemClick(null, pos, pos);
		// Hands the grid screen's result back under the same request, as if the grid screen had
		// finished.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(e).getResultIntent());
	}

	/**
	 * String.valueOf turns each value into text and a missing key into "null", so every field can
	 * be compared in one joined string.
	 */
	private static String[] str(Map<String, Object> row, String... keys) {
		String[] out = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			out[i] = String.valueOf(row.get(keys[i]));
		}
		return out;
	}
}
