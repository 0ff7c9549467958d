/*
 * Robolectric tests that drive the settings screens of the "my" tab from start to finish against
 * the backend from TestSupport. setUp logs in a fresh user for each test. Each test then opens
 * HomeActivity on the "my" tab, taps the settings icon and follows every started intent into the
 * next activity. To move between screens, a test reads the next started intent off the launching
 * activity and builds that activity from it, so each helper call must come right after the click
 * that starts it. Results are checked on screen, in SharedPreferences, in backend tables and in
 * the user map, which the test expects to reflect saved changes.
 */
package com.app.olasports.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.user.AmendPasswordActivity;
import com.app.olasports.activity.user.AmendPhoneActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.PersonageAboutActivity;
import com.app.olasports.activity.user.PersonageBindingActivity;
import com.app.olasports.activity.user.PersonageCacheActivity;
import com.app.olasports.activity.user.PersonageFeedbackActivity;
import com.app.olasports.activity.user.PersonageInfoActivity;
import com.app.olasports.activity.user.PersonageManageActivity;
import com.app.olasports.activity.user.PersonagePushActivity;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.sortlistview.CitySeekActivity;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab's settings: edit profile, account, about, the four rows, logout. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsTest {
	/**
	 * Application whose SharedPreferences hold the login state and the saved profile that the
	 * assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Seeded and read directly by tests, for example app_version before the about screen and
	 * feedback after sending.
	 */
	private Backend backend;
	/**
	 * User row for the logged-in user; assertions read it after saves to see what reached the
	 * backend.
	 */
	private Map<String, Object> me;

	/**
	 * Every test starts logged in with phone 13800000001 and password 123456; the account test
	 * changes both.
	 */
	@Before
	public void setUp() {
		backend = TestSupport.backend();
		me = TestSupport.user("张三", "13800000001", "123456");
		TestSupport.login(app, me);
	}

	/** The "my" tab of HomeActivity once the profile has loaded. */
	static HomeActivity myTab() {
		// The "type" extra "my" selects the tab, and setup() runs the lifecycle through resume.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "my")).setup().get();
		TextView name = home.findViewById(R.id.tv_my_name);
		// The name is filled only once the profile request returns, so waiting keeps callers from
		// reading empty fields.
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		return home;
	}

	/** Starts the activity that from has just started, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Reading the next started intent takes it off the queue, so call this once per click; if
		// nothing was started the intent is null and the test fails at getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Settings, opened from the "my" tab, with the user loaded. */
	private static PersonageSetActivity settings() {
		HomeActivity home = myTab();
		// The settings icon on the tab starts PersonageSetActivity.
		home.findViewById(R.id.iv_my_set).performClick();
		PersonageSetActivity set = next(home, PersonageSetActivity.class);
		// the settings rows hand on the profile that the screen loads
		TestSupport.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(set, "user") != null);
		return set;
	}

	private static <T extends Activity> T row(PersonageSetActivity set, int id, Class<T> type) {
		// Shared by every settings row: click the row, then build the activity it started.
		set.findViewById(id).performClick();
		return next(set, type);
	}

	/** Clicks view until the picker dialog it opens has loaded rows; returns the dialog's list. */
	private static ListView picker(View view) {
		// A one-element array lets the lambda pass the found list back out.
		ListView[] list = new ListView[1];
		TestSupport.idleUntil(() -> {
			// Each attempt clicks again and opens a new dialog; empty ones are dismissed so they
			// don't pile up, and the first one with rows stays open.
			view.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			list[0] = dialog.findViewById(R.id.lv_loaction_list);
			if (list[0].getCount() == 0) {
				dialog.dismiss();
			}
			return list[0].getCount() > 0;
		});
		return list[0];
	}

	private static void pick(ListView list, int position) {
		// performItemClick needs a row view, so one is built from the adapter for that position,
		// with the id equal to the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void editProfileSavesAndTheTabShowsIt() {
		PersonageInfoActivity info = row(settings(), R.id.ll_set_info, PersonageInfoActivity.class);
		// The editor starts from the loaded profile, so the name set in setUp shows before any
		// edit.
		assertEquals("张三", ((EditText) info.findViewById(R.id.et_pinfo_name)).getText().toString());
		((EditText) info.findViewById(R.id.et_pinfo_name)).setText("李四");
		((EditText) info.findViewById(R.id.et_pinfo_height)).setText("175");
		((EditText) info.findViewById(R.id.et_pinfo_weight)).setText("68");
		info.findViewById(R.id.tv_pinfo_born).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1995, 5, 15);
		date.findViewById(R.id.btn_yes).performClick();
		// The position dialog's list already has rows, so it is picked directly; the area list
		// fills later, hence picker().
		info.findViewById(R.id.tv_pinfo_position).performClick();
		// Picking row 5 is expected to save position "6".
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_loaction_list), 5);
		pick(picker(info.findViewById(R.id.tv_pinfo_area)), 2);
		info.findViewById(R.id.tv_pinfo_number).performClick();
		Dialog number = ShadowDialog.getLatestDialog();
		NumberPicker picker = number.findViewById(R.id.hourpicker);
		// The listener is called directly instead of scrolling the picker; the new value 23 is
		// expected to be saved as number "23".
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 10, 23);
		number.findViewById(R.id.tv_yes).performClick();
		Intent[] seek = new Intent[1];
		// Tapping the court field starts CitySeekActivity with the list of sites in "sites"; the
		// tap is retried until that list is no longer empty.
		TestSupport.idleUntil(() -> {
			info.findViewById(R.id.tv_pinfo_court).performClick();
			seek[0] = shadowOf(info).getNextStartedActivity();
			return !((List<?>) seek[0].getSerializableExtra("sites")).isEmpty();
		});
		CitySeekActivity courts = Robolectric.buildActivity(CitySeekActivity.class, seek[0]).setup().get();
		((EditText) courts.findViewById(R.id.et_seek)).setText("奥体");
		ListView sites = courts.findViewById(R.id.lv_sites);
		assertEquals(1, sites.getCount());
		pick(sites, 0);
		TestSupport.idleUntil(() -> ((TextView) info.findViewById(R.id.tv_pinfo_court)).getText().toString().equals("建邺奥体足球场"));

		// Saving finishes the editor, writes the name to the userInfo preferences and updates the
		// backend user.
		info.findViewById(R.id.btn_personaginfo_yes).performClick();
		TestSupport.idleUntil(info::isFinishing);
		assertEquals("李四", app.getSharedPreferences("userInfo", 0).getString("name", null));
		// Both sides are wrapped in Backend.row, so a single comparison covers all eight fields
		// and a failure shows them all together.
		assertEquals(Backend.row("name", "李四", "height", "175", "weight", "68", "born", "1995-6-15", "position", "6",
				"area", "2705", "court", "3", "number", "23"), Backend.row("name", me.get("name"), "height", me.get("height"),
				"weight", me.get("weight"), "born", me.get("born"), "position", me.get("position"), "area", me.get("area"),
				"court", me.get("court"), "number", me.get("number")));
		// After saving, the editor starts HomeActivity, which shows the new profile on the tab.
		HomeActivity home = next(info, HomeActivity.class);
		TextView name = home.findViewById(R.id.tv_my_name);
		TestSupport.idleUntil(() -> name.getText().toString().equals("李四"));
		// The type line joins position, shirt number and area from the saved profile.
		assertEquals("GK守门员，23号，建邺区", ((TextView) home.findViewById(R.id.tv_my_type)).getText().toString());
		assertEquals("175cm", ((TextView) home.findViewById(R.id.but_my_height)).getText().toString());
		assertEquals("68kg", ((TextView) home.findViewById(R.id.but_my_kg)).getText().toString());
	}

	@Test
	public void closedProfileEditorLetsGoOfItsReceiver() {
		PersonageSetActivity set = settings();
		set.findViewById(R.id.ll_set_info).performClick();
		// The controller is kept so the test can drive the rest of the lifecycle itself.
		ActivityController<PersonageInfoActivity> c = Robolectric.buildActivity(PersonageInfoActivity.class,
				shadowOf(set).getNextStartedActivity()).setup();
		c.pause().stop().destroy();
		// After a full pause, stop and destroy, TestSupport.holdsReceiver must report nothing left
		// registered by the editor.
		assertFalse("receiver kept after destroy", TestSupport.holdsReceiver(c.get()));
	}

	@Test
	public void accountChangesPasswordAndPhone() {
		PersonageManageActivity manage = row(settings(), R.id.ll_set_manage, PersonageManageActivity.class);
		assertEquals("13800000001", ((TextView) manage.findViewById(R.id.tv_manage_phone)).getText().toString());
		manage.findViewById(R.id.btn_manage_password).performClick();
		AmendPasswordActivity pwd = next(manage, AmendPasswordActivity.class);
		// The new password and its repeat differ; the toast is checked without idling, so it comes
		// from a check on the screen itself.
		amend(pwd, "123456", "654321", "654320");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// A wrong old password is only caught by the backend's reply, hence the wait.
		amend(pwd, "000000", "654321", "654321");
		TestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With the right old password the screen finishes, and the user row then holds the new
		// password.
		amend(pwd, "123456", "654321", "654321");
		TestSupport.idleUntil(pwd::isFinishing);
		assertEquals("654321", me.get("password"));

		manage.findViewById(R.id.ll_manage_phone).performClick();
		AmendPhoneActivity phone = next(manage, AmendPhoneActivity.class);
		assertEquals("13800000001", ((TextView) phone.findViewById(R.id.tv_phone_p)).getText().toString());
		((EditText) phone.findViewById(R.id.et_amend_phone)).setText("13900000002");
		((EditText) phone.findViewById(R.id.et_amend_password)).setText("654321");
		phone.findViewById(R.id.btn_amend_yes).performClick();
		TestSupport.idleUntil(phone::isFinishing);
		assertEquals("13900000002", me.get("phone"));
		assertEquals("13900000002", LoginUtils.getUserPhone(app));
		// Calls onResume by hand, as if returning to the screen, so it re-reads the changed phone.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
		assertEquals("13900000002", ((TextView) manage.findViewById(R.id.tv_manage_phone)).getText().toString());

		// The old phone and the old password must both be refused; only the new pair logs in.
		assertFalse(login("13800000001", "654321"));
		assertFalse(login("13900000002", "123456"));
		assertTrue(login("13900000002", "654321"));
	}

	/**
	 * The three fields are the old password, the new one and its repeat.
	 */
	private static void amend(AmendPasswordActivity pwd, String old, String new1, String new2) {
		((EditText) pwd.findViewById(R.id.et_amend_pwd1)).setText(old);
		((EditText) pwd.findViewById(R.id.et_amend_pwd2)).setText(new1);
		((EditText) pwd.findViewById(R.id.et_amend_pwd3)).setText(new2);
		pwd.findViewById(R.id.btn_amend_yes).performClick();
	}

	/** Logs in through LoginActivity; true when it went on to HomeActivity. */
	private boolean login(String phone, String password) {
		// Logs out and clears toasts first, so the state and toast checked afterwards come only
		// from this attempt.
		LoginUtils.logOut(app);
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits for either toast, since both success and failure show one.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// True only when the login flag is set and the login screen has finished.
		return LoginUtils.getLoginType(app) && login.isFinishing();
	}

	@Test
	public void aboutShowsVersionAndOffersUpdate() {
		// The server's version 1.1 is above the V1.0 the app shows, so an update dialog is
		// expected.
		backend.db.all("app_version").get(0).put("version", "1.1");
		PersonageAboutActivity about = row(settings(), R.id.ll_set_about, PersonageAboutActivity.class);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_about_v)).getText().toString());
		// Waits for the dialog with the update buttons, not just any alert.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_update_affirm) != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.findViewById(R.id.btn_update_cancel).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void settingsRowsBindingPushCacheFeedback() throws Exception {
		PersonageSetActivity set = settings();
		// The binding screen shows the current phone, and its phone row leads to
		// AmendPhoneActivity.
		PersonageBindingActivity binding = row(set, R.id.ll_set_binding, PersonageBindingActivity.class);
		assertEquals("13800000001", ((TextView) binding.findViewById(R.id.tv_binding_phone)).getText().toString());
		binding.findViewById(R.id.ll_binding_phone).performClick();
		next(binding, AmendPhoneActivity.class);

		// Push starts on; each click toggles it, stopping and then resuming JPush.
		CheckBox push = row(set, R.id.ll_set_push, PersonagePushActivity.class).findViewById(R.id.cb_push);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));

		// A 4096-byte file in the cache folder makes the shown size non-zero.
		File cached = new File(FileUtils.getFilePath(), "userImage.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		PersonageCacheActivity cache = row(set, R.id.ll_set_cache, PersonageCacheActivity.class);
		TextView size = cache.findViewById(R.id.tv_cache_size);
		// Uses formatFileSize(0) for the zero text, so the check follows the same formatting as
		// the screen.
		assertNotEquals(Formatter.formatFileSize(app, 0), size.getText().toString());
		cache.findViewById(R.id.btn_cache_clear).performClick();
		// Clearing updates the size right away, without idling, and deletes the file.
		assertEquals(Formatter.formatFileSize(app, 0), size.getText().toString());
		assertFalse(cached.exists());

		PersonageFeedbackActivity feedback = row(set, R.id.ll_set_feedback, PersonageFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加球场预订");
		feedback.findViewById(R.id.btn_feedback_yes).performClick();
		TestSupport.idleUntil(feedback::isFinishing);
		Map<String, Object> row = backend.db.all("feedback").get(0);
		// The first feedback row must carry this user's id and the typed text.
		assertEquals(me.get("id"), row.get("uid"));
		assertEquals("希望增加球场预订", row.get("content"));
	}

	@Test
	public void logoutMakesTheUserAGuest() {
		PersonageSetActivity set = settings();
		// Logging out starts LoginActivity and finishes settings.
		set.findViewById(R.id.tv_out).performClick();
		next(set, LoginActivity.class);
		assertTrue(set.isFinishing());
		assertFalse(LoginUtils.getLoginType(app));
		// A logged-out user reads as id "0".
		assertEquals("0", LoginUtils.getUserId(app));
		// Opening settings again as a guest finishes it at once, with the login-first toast.
		PersonageSetActivity again = Robolectric.buildActivity(PersonageSetActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
	}
}
