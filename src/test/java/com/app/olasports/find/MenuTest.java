/*
 * Checks the feed's pop-up menu (notice badge, news, nearby map, settings and the camera-to-post
 * path) and the feed's team and match buttons. menu opens the dialog from the feed's root view and
 * returns its window, where the rows are found. Media is registered under MediaStore.AUTHORITY
 * before the photo row is used, so the call made after the camera returns has a provider to reach.
 * The camera and crop steps are faked by writing PNG files to the paths in their EXTRA_OUTPUT
 * extras before handing back RESULT_OK.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.FindPostActivity;
import com.app.olasports.activity.match.MatchActivity;
import com.app.olasports.activity.nearby.NearbyMapActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.team.TeamHomeActivity;
import com.app.olasports.activity.user.PersonageSetActivity;

import backend.Backend;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9 and 10: FindFragment's menu (badge, rows, camera to a new post) and its team and match buttons. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** The media scanner, which turns the camera's file output into a content one (target SDK 22): absent here. */
	public static class Media extends ContentProvider {
		/**
		 * Answers every method name the same way: it wraps the path passed as arg in a file Uri
		 * under Intent.EXTRA_STREAM. All the provider's other members return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Each call shows a new dialog, so the test reopens the menu before clicking each row.
	 */
	static Window menu(ListView lv) {
		lv.getRootView().findViewById(R.id.iv_menu_dialog).performClick();
		FeedTest.idle();
		return ShadowAlertDialog.getLatestAlertDialog().getWindow();
	}

	@Test
	public void menuRows() throws Exception {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		// Two notices for the same user, so the badge should read "2".
		b.notice((String) me.get("id"), "1", "球队邀请", "邀请你加入");
		b.notice((String) me.get("id"), "1", "球队邀请", "邀请你加入");
		ListView lv = FeedTest.feed(me);

		Window w = menu(lv);
		Button badge = (Button) w.findViewById(R.id.btn_home_news);
		// The badge is shown only once the count has loaded, so it is awaited before its text is
		// read.
		TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		w.findViewById(R.id.ll_news).performClick();
		assertEquals(MyNewsActivity.class.getName(), FeedTest.started().getComponent().getClassName());
		menu(lv).findViewById(R.id.ll_nearby).performClick();
		assertEquals(NearbyMapActivity.class.getName(), FeedTest.started().getComponent().getClassName());
		menu(lv).findViewById(R.id.ll_set).performClick();
		Intent set = FeedTest.started();
		assertEquals(PersonageSetActivity.class.getName(), set.getComponent().getClassName());
		// The settings screen is opened with the boolean extra "set" true.
		assertTrue(set.getBooleanExtra("set", false));

		// camera, then crop, leads to a new post with that picture
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		menu(lv).findViewById(R.id.ll_photo).performClick();
		FeedTest.idle();
		// Position 0 of the chooser dialog starts the camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowActivity home = shadowOf(FeedTest.home.get());
		Intent camera = home.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A real PNG is written at the camera's EXTRA_OUTPUT path before RESULT_OK is returned, as
		// a camera would leave one there.
		PostTest.png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		home.receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The camera result leads to a crop request, whose output file is written the same way
		// before its result comes back.
		Intent crop = home.getNextStartedActivityForResult().intent;
		PostTest.png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		home.receiveResult(crop, Activity.RESULT_OK, new Intent());
		Intent post = FeedTest.started();
		assertEquals(FindPostActivity.class.getName(), post.getComponent().getClassName());
		// The post screen receives the cropped picture's path in "filePath", and that file must
		// exist.
		assertTrue(new File(post.getStringExtra("filePath")).exists());
	}

	@Test
	public void teamAndMatchButtons() {
		// Only prepares the backend; the returned object is not needed here.
		TestSupport.backend();
		ListView lv = FeedTest.feed(TestSupport.user("小明", "13800000001", "123456"));
		// tv_team and tv_match live in the feed's host layout, reached through the list's root
		// view.
		lv.getRootView().findViewById(R.id.tv_team).performClick();
		assertEquals(TeamHomeActivity.class.getName(), FeedTest.started().getComponent().getClassName());
		lv.getRootView().findViewById(R.id.tv_match).performClick();
		assertEquals(MatchActivity.class.getName(), FeedTest.started().getComponent().getClassName());
	}
}
