/*
 * Tests the captain editing a team from its page. The team page's update control opens
 * TeamRedact1Activity, which is prefilled from the team; saving changes the backend's team, and a
 * rebuilt page shows the new values. A second test follows the badge path: the camera result leads
 * to a crop of the same picture, an empty crop leaves the badge unchanged, and destroying the
 * editor releases its receiver.
 */
package com.app.olasports.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.activity.team.TeamRedact1Activity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The captain edits the team from its page; the page then shows the new values. */
@RunWith(RobolectricTestRunner.class)
public class EditTeamTest {

	/**
	 * Each test instance gets its own backend and a captain.
	 */
	private Backend b = TestSupport.backend();
	private Map<String, Object> captain = TestSupport.user("张三", "13800000001", "123456");

	@Test
	public void captainEditsTeam() {
		Map<String, Object> team = TeamTests.team("雄鹰队", captain);
		TeamDataActivity a = TeamTests.page(captain, team, false);
		// For the captain this control opens the editor; FollowTest shows that for a non-member it
		// follows the team instead.
		a.findViewById(R.id.ll_tinfo_update).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		TeamRedact1Activity r = Robolectric.buildActivity(TeamRedact1Activity.class, edit).setup().get();
		assertEquals("雄鹰队", ((EditText) r.findViewById(R.id.et_create_name)).getText().toString());
		// The type field is prefilled with its label (七人制), and that label still matches the
		// stored type "3" after saving.
		assertEquals("七人制", TeamTests.text(r, R.id.tv_type));
		((EditText) r.findViewById(R.id.et_create_name)).setText("新雄鹰队");
		((EditText) r.findViewById(R.id.et_create_text)).setText("周六下午踢球");
		r.findViewById(R.id.btn_teamcreate_create).performClick();
		TestSupport.idleUntil(r::isFinishing);
		// The team map passed in reflects the save, so its name and type can be read straight from
		// it.
		assertEquals("新雄鹰队", team.get("name"));
		assertEquals("3", team.get("type"));

		// A freshly built page loads the saved values.
		TeamDataActivity again = TeamTests.page(captain, team, false);
		assertEquals("新雄鹰队", TeamTests.text(again, R.id.tv_tinfo_name));
		assertEquals("周六下午踢球", TeamTests.text(again, R.id.tv_tinfo_introduce));
		assertTrue(TeamTests.text(again, R.id.tv_tinfo_type).equals("七人制"));
	}

	@Test
	public void badgeByCameraIsCroppedAnEmptyCropChangesNothingAndTheReceiverIsReleased() {
		TeamDataActivity a = TeamTests.page(captain, TeamTests.team("雄鹰队", captain), false);
		a.findViewById(R.id.ll_tinfo_update).performClick();
		ActivityController<TeamRedact1Activity> edit = Robolectric.buildActivity(TeamRedact1Activity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		TeamRedact1Activity r = edit.get();
		// The crop is started for the picture the camera wrote: its data is the camera intent's
		// output uri, and it uses request code 3.
		Intent camera = TeamTests.badgeByCamera(r);
		ShadowActivity.IntentForResult crop = shadowOf(r).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		assertEquals(3, crop.requestCode);

		// Nothing usable comes back, so the badge label stays as it was.
		shadowOf(r).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()); // no uri, no "data"
		assertEquals("队徽", TeamTests.text(r, R.id.tv_badae));

		// Destroying through the controller runs the full teardown before the receiver check.
		edit.destroy();
		assertFalse("receiver kept after destroy", TestSupport.holdsReceiver(r));
	}
}
