/*
 * Drives the team page's photos tab through a full photo lifecycle against the in-process backend:
 * a member uploads a picked image, then the captain sets it as the team cover and deletes it. Each
 * step taps the real views and dialogs, waits for the asynchronous reply with
 * TestSupport.idleUntil, and then checks both the screen and the rows or files the backend kept.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** A member adds a photo to the team's photos tab; the captain sets it as the cover and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class TeamPhotosTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	/**
	 * Taps the tab header first so that the photos grid is the one being shown before it is
	 * returned.
	 */
	private GridView photosTab(TeamDataActivity page) {
		Team2.click(page.findViewById(R.id.ll_tdata_lin3));
		return (GridView) page.findViewById(R.id.gv_teamphoto_grid);
	}

	@Test
	public void memberAddsAPhotoCaptainSetsCoverAndDeletesIt() throws Exception {
		TestSupport.member(team, li, "0");
		TeamDataActivity page = Team2.page(li, team, 1);
		GridView grid = photosTab(page);
		// The upload starts only once the first load of the empty tab has ended, so a late empty
		// reply cannot clear the grid after the upload.
		TestSupport.idleUntil(() -> page.findViewById(R.id.tv_teamphoto_null).getVisibility() == View.VISIBLE);
		Team2.click(page.findViewById(R.id.iv_teamphoto_photo));
		Team2.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_text1));
		// The first dialog entry must open the system picker for a result; its intent is kept so
		// the result can be answered on that same request.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Files.write(img.toPath(), Team2.png());
		// Answers the pick with the file URI of a real PNG in the cache directory, which stands in
		// for the gallery choice.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		Map<String, Object> photo = b.db.all("team_img").get(0);
		// The upload must also have stored the image bytes in the backend under the name the new
		// team_img row records.
		assertNotNull(b.file("uploads/images/team/img/original" + photo.get("img")));

		TeamDataActivity captain = Team2.page(zhang, team, 2);
		GridView grid2 = photosTab(captain);
		TestSupport.idleUntil(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 1);
		// Calls the listener directly with position 0 and a null view, so the long-press handling
		// must work from the position alone.
		grid2.getOnItemLongClickListener().onItemLongClick(grid2, null, 0, 0);
		assertEquals("设为封面", Team2.dialogText(R.id.tv_text1));
		Team2.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_text1));
		TestSupport.idleUntil(() -> photo.get("img").equals(team.get("cover")));

		grid2.getOnItemLongClickListener().onItemLongClick(grid2, null, 0, 0);
		Team2.click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_text2));
		// Deleting the only photo must bring back the empty-state view and drop the grid's adapter
		// rather than leave an empty one.
		TestSupport.idleUntil(() -> captain.findViewById(R.id.tv_teamphoto_null).getVisibility() == View.VISIBLE);
		assertEquals(null, grid2.getAdapter());
		assertEquals(0, b.db.all("team_img").size());
	}
}
