/*
 * Tests the two launch screens: the first-run guide, and the splash screen that checks for an
 * update before moving on. The update check runs against the backend's app_version row. The tests
 * arrange either no newer version, or a newer one with a package file to download. One test wraps
 * the splash screen's private handler, so it can count the messages that move the app to home or
 * login.
 */
package com.app.olasports.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.app.olasports.GuidanceActivity;
import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.WelcomeActivity;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.utils.FileUtils;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Jobs 1 and 2 of the start: the first-run guide and the splash with its update check. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Test
	public void guideShowsThreePagesOnceThenOpensWelcome() {
		// Starts the backend; the returned handle is not needed here.
		TestSupport.backend();
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		ViewPager vp = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, vp.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		// The dot for the current page is the disabled one.
		assertFalse(dots.getChildAt(0).isEnabled());
		// Nothing starts while the user is still on the guide.
		assertNull(shadowOf(guide).getNextStartedActivity());
		// a drag that ends idle on the last page, as ViewPager reports it
		vp.setCurrentItem(2, false);
		// Both scroll-state callbacks are needed; setCurrentItem alone does not open the welcome
		// screen.
		guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second launch skips the guide and opens the welcome screen at once, so finishing the
		// guide is remembered.
		GuidanceActivity again = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashOpensLoginWithoutUpdateAndDownloadsWhenNewer() {
		TestSupport.backend();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		// With no newer version, the splash screen ends on the login screen.
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

		// a newer version on the next day: the dialog shows and confirming downloads the package
		Backend backend = TestSupport.backend();
		// Raising the stored version above the app's own makes the check offer an update.
		backend.db.all("app_version").get(0).put("version", "2.0");
		backend.putFile("uploads/app/OLA.apk", new byte[4096]);
		// Stores an earlier check day, so this launch counts as a new day and checks again.
		welcome.getSharedPreferences("version", 0).edit().putString("versionTime", "2000-01-01").commit();
		WelcomeActivity update = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_update_affirm).performClick();
		// the download is written, then refused because it is no package signed as this app
		TestSupport.idleUntil(() -> "更新包校验失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused download is deleted, and the splash screen still moves on.
		assertFalse(new File(FileUtils.getFilePath() + "OLA.apk").exists());
		assertNotNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void cancellingTheUpdateOpensLoginOnce() {
		TestSupport.backend().db.all("app_version").get(0).put("version", "2.0");
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class);
		// counts the moves to home or login, the cancel button's and the two-second timers'
		Handler handler = ReflectionHelpers.getField(c.get(), "handler");
		int[] moves = new int[1];
		ReflectionHelpers.setField(c.get(), "handler", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Counts only messages with what equal to 1, then passes every message on to the
				// original handler, so the screen behaves as before.
				moves[0] += msg.what == 1 ? 1 : 0;
				handler.handleMessage(msg);
			}
		});
		WelcomeActivity welcome = c.setup().get();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_update_cancel).performClick();
		// At least two moves arrive, the cancel's and a timer's, yet only one login start is
		// recorded and no second one follows.
		TestSupport.idleUntil(() -> moves[0] >= 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void loggedInUserGoesHome() {
		TestSupport.backend();
		// Built without setup only to supply a context for storing the login.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
		TestSupport.login(welcome, TestSupport.user("阿明", "13800000001", "secret1"));
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// An effectively final copy, for the lambda below.
		WelcomeActivity w = welcome;
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
		assertTrue(next[0].getComponent().getClassName().equals(HomeActivity.class.getName()));
	}
}
