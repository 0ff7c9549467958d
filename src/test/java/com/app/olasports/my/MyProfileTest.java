/*
 * Exercises the profile screens against the backend from TestSupport. setUp logs in a new user
 * before each test, and game() inserts match rows straight into the db with fixed times. Tests
 * build HomeActivity through MySettingsTest helpers or PersonageInfoFragmentActivity directly,
 * then assert on view texts and on backend tables and files. The avatar upload answers the
 * activity's pending startActivityForResult calls with a generated 60x60 PNG served from a
 * registered content URI; NATIVE graphics mode lets the decoded bitmap report its real width.
 */
package com.app.olasports.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.news.NewsMsgChatActivity;
import com.app.olasports.activity.user.PersonageActivity;
import com.app.olasports.activity.user.PersonageInfoActivity;
import com.app.olasports.activity.user.PersonageInfoFragmentActivity;

import backend.Backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab's profile, its matches and posts, avatar upload, the find tab's "my" button, someone else's profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Backend backend;
	private Map<String, Object> me;

	@Before
	public void setUp() {
		// The backend must exist before the user is created in it, and login follows so every test
		// starts as this user.
		backend = TestSupport.backend();
		me = TestSupport.user("张三", "13800000001", "123456");
		TestSupport.login(app, me);
	}

	private Map<String, Object> game(String gtype, String uid) {
		// Only gtype and uid vary; the returned row carries the id used for sign-up and score
		// rows.
		return backend.db.insert("game", Backend.row("uid", uid, "pid", "1", "gtype", gtype, "gdate", "1767225600",
				"gtime_start", "1767258000", "gtime_end", "1767265200", "length", "2", "gp_price", "30", "gp_type", "1",
				"gp", "2", "gdesc", "", "status", "0", "isend", "0", "fnum", "0", "ynum", "0"));
	}

	@Test
	public void myTabShowsProfileMatchesAndPosts() {
		Map<String, Object> other = TestSupport.user("王五", "13800000002", "123456");
		game("1", (String) me.get("id"));
		Map<String, Object> played = game("3", (String) other.get("id"));
		backend.db.insert("game_bm", Backend.row("gid", played.get("id"), "uid", me.get("id")));
		backend.db.insert("game_tj", Backend.row("gid", played.get("id"), "tid", "", "uid", me.get("id")));
		// A second open match with no row linking it to me, so it must stay out of my list.
		game("3", (String) other.get("id"));
		backend.db.insert("topic", Backend.row("uid", me.get("id"), "content", "今晚踢球", "imgs", "", "addtime", "1767225600"));
		backend.db.insert("topic", Backend.row("uid", other.get("id"), "content", "约球", "imgs", "", "addtime", "1767225600"));

		HomeActivity home = MySettingsTest.myTab();
		assertEquals("张三", ((TextView) home.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals("SF前锋，10号，玄武区", ((TextView) home.findViewById(R.id.tv_my_type)).getText().toString());
		assertEquals("180cm", ((TextView) home.findViewById(R.id.but_my_height)).getText().toString());
		assertEquals("70kg", ((TextView) home.findViewById(R.id.but_my_kg)).getText().toString());
		// Whole years since the start of 1990, computed now so the expectation keeps up with the
		// calendar.
		int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
		assertEquals(age + "Age", ((TextView) home.findViewById(R.id.but_my_age)).getText().toString());

		ListView matches = home.findViewById(R.id.lv_list);
		TestSupport.idleUntil(() -> matches.getAdapter() != null);
		assertEquals(2, matches.getCount());
		// One appearance and one goal come from the game_bm and game_tj rows above.
		assertEquals("出场1", ((TextView) home.findViewById(R.id.tv_my_appearance)).getText().toString());
		assertEquals("进球1", ((TextView) home.findViewById(R.id.tv_my_goal)).getText().toString());
		home.findViewById(R.id.ll_team_lin1).performClick();
		ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
		// Position 3 of the type popup keeps only open matches; a real row view is passed in case
		// the listener reads it.
		types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
		TestSupport.idleUntil(() -> matches.getCount() == 1);
		assertEquals("散兵踢球", ((TextView) home.findViewById(R.id.tv_text1)).getText().toString());

		// The posts grid is built only after switching, so wait until it and its adapter exist.
		home.findViewById(R.id.ll_team_lin2).performClick();
		TestSupport.idleUntil(() -> home.findViewById(R.id.gv_my_grid) != null
				&& ((GridView) home.findViewById(R.id.gv_my_grid)).getAdapter() != null);
		GridView posts = home.findViewById(R.id.gv_my_grid);
		assertEquals(1, posts.getCount());
		// Long-press is invoked through the listener directly, and the positive button confirms
		// the delete.
		posts.getOnItemLongClickListener().onItemLongClick(posts, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> posts.getCount() == 0);
		assertEquals(1, backend.db.all("topic").size());
		assertEquals(other.get("id"), backend.db.all("topic").get(0).get("uid"));
	}

	@Test
	public void findMyButtonOpensOwnProfile() {
		// Without extras HomeActivity shows the find tab, whose tv_my opens the profile.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_my).performClick();
		PersonageActivity mine = MySettingsTest.next(home, PersonageActivity.class);
		TextView name = mine.findViewById(R.id.tv_my_name);
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		assertEquals("张三", name.getText().toString());
	}

	/** Hands the picture to the activity's pending startActivityForResult of the given action. */
	private void answer(Activity activity, String action, Uri picture) throws Exception {
		// A blank 60x60 image written as PNG; its width is what the upload test later sees on
		// screen.
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// Registered before the result is delivered so the activity can open the URI while
		// handling it.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture,
				() -> new ByteArrayInputStream(png.toByteArray()));
		// Pops the next pending request, so calls must match the order the activity made them.
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void avatarIsPickedUploadedAndShown() throws Exception {
		HomeActivity home = MySettingsTest.myTab();
		home.findViewById(R.id.iv_psersonage_img).performClick();
		// Item 1 of the avatar dialog must lead to an ACTION_PICK request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(home, Intent.ACTION_PICK, Uri.parse("content://media/external/images/media/7"));
		// The crop request is only peeked to learn its output URI, and answer() then consumes it.
		IntentForResult crop = shadowOf(home).peekNextStartedActivityForResult();
		answer(home, "com.android.camera.action.CROP", (Uri) crop.intent.getParcelableExtra("output"));
		TestSupport.idleUntil(() -> ShadowToast.showedToast("头像上传成功"));
		String dir = "uploads/images/user/avatar/" + me.get("id") + "/";
		// The stored avatar is a directory path, and the backend must hold big.png inside it.
		assertEquals(dir, me.get("avatar"));
		assertNotNull(backend.file(dir + "big.png"));

		ImageView avatar = MySettingsTest.myTab().findViewById(R.id.iv_psersonage_img);
		TestSupport.idleUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 60);
	}

	/**
	 * Another user's profile hides the settings controls and offers recruiting, which sends a
	 * message carrying my team's id, and a chat button that opens a chat with that user. My own
	 * profile shows the settings and opens the info editor.
	 */
	@Test
	public void otherProfileRecruitsAndMessages() {
		Map<String, Object> team = TestSupport.team("雄鹰队", me);
		Map<String, Object> other = TestSupport.user("王五", "13800000002", "123456");
		// Position "6" must render as the goalkeeper label asserted below.
		other.put("position", "6");
		PersonageInfoFragmentActivity profile = Robolectric.buildActivity(PersonageInfoFragmentActivity.class,
				new Intent().putExtra("id", (String) other.get("id"))).setup().get();
		TextView name = profile.findViewById(R.id.tv_my_name);
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		assertEquals("王五", name.getText().toString());
		assertEquals("GK守门员，10号，玄武区", ((TextView) profile.findViewById(R.id.tv_my_type)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.iv_my_set).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.tv_my_set).getVisibility());
		assertEquals("招募", ((TextView) profile.findViewById(R.id.tv_my_update)).getText().toString());

		boolean[] sent = { false };
		// Until my teams load, a click answers 您还未创建过球队！, so the toast is reset and the click
		// repeated; once a click no longer shows it, clicking stops and the wait is for 招募已发送.
		TestSupport.idleUntil(() -> {
			if (!sent[0]) {
				ShadowToast.reset();
				profile.findViewById(R.id.iv_update).performClick();
				sent[0] = !ShadowToast.showedToast("您还未创建过球队！");
			}
			return ShadowToast.showedToast("招募已发送");
		});
		// The recruit notice is the message row addressed to the other user.
		Map<String, Object> notice = backend.db.where("message", "uid", (String) other.get("id")).get(0);
		assertEquals(team.get("id"), notice.get("tid"));

		profile.findViewById(R.id.iv_news).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(NewsMsgChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.get("id"), chat.getStringExtra("send_uid"));

		PersonageInfoFragmentActivity mine = Robolectric.buildActivity(PersonageInfoFragmentActivity.class,
				new Intent().putExtra("id", (String) me.get("id"))).setup().get();
		TextView myName = mine.findViewById(R.id.tv_my_name);
		TestSupport.idleUntil(() -> myName.getText().length() > 0);
		assertEquals("张三", myName.getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_my_set).getVisibility());
		mine.findViewById(R.id.iv_update).performClick();
		// next() checks that the info editor was started from my own profile.
		MySettingsTest.next(mine, PersonageInfoActivity.class);
	}
}
