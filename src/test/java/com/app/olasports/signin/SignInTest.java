/*
 * Tests the sign-in jobs against a local backend: phone login, skipping as a guest, registration
 * with a phone code and then a profile, and QQ, Weibo and request-code-2 sign-ins. The helper next
 * waits for and returns the next started activity, and type fills an EditText. The QQ openid and
 * Weibo uid that the third-party sign-ins use come from system properties. clearSettings removes
 * those properties after each test so one test's values cannot reach the next.
 */
package com.app.olasports.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.activity.user.RegisterActivity;
import com.app.olasports.activity.user.RegisterBindingActivity;
import com.app.olasports.activity.user.RegisterDataActivity;
import com.app.olasports.utils.LoginUtils;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 3 to 6 of the start: phone login, skip, register, third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@After
	public void clearSettings() {
		System.clearProperty("ola.qq.openid");
		System.clearProperty("ola.weibo.uid");
	}

	/**
	 * A one-element array holds the result because the lambda cannot assign a local variable;
	 * idleUntil keeps the looper running until a start is recorded.
	 */
	private static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void phoneLoginSavesUserAndWrongPasswordStays() {
		// Called for its effect of starting the backend; this test does not need the returned
		// handle.
		TestSupport.backend();
		Map<String, Object> user = TestSupport.user("阿明", "13800000001", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "13800000001");
		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("0", LoginUtils.getUserId(login));

		type(login, R.id.et_login_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The right password opens home and saves the user's id, name and phone locally.
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(user.get("id"), LoginUtils.getUserId(login));
		assertEquals("阿明", LoginUtils.getUserName(login));
		assertEquals("13800000001", LoginUtils.getUserPhone(login));
	}

	@Test
	public void skipOpensHomeAsGuest() {
		TestSupport.backend();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_skip).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", LoginUtils.getUserId(login));
	}

	@Test
	public void registerChecksCodeAndPasswordsThenCompletesProfile() throws Exception {
		Backend backend = TestSupport.backend();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_register_name, "小李");
		type(reg, R.id.et_register_phone, "13900000002");
		reg.findViewById(R.id.tv_register_code).performClick();
		// The code button stops being clickable once the request has gone out, so by then the
		// backend has stored the code.
		TestSupport.idleUntil(() -> !reg.findViewById(R.id.tv_register_code).isClickable());
		String code = (String) backend.db.all("phone_code").get(0).get("code");
		type(reg, R.id.et_register_pwd, "secret2");
		// The passwords differ on purpose, to reach the second refusal after the code check
		// passes.
		type(reg, R.id.et_register_repwd, "secret3");
		// the code shows its refusals only 1.5 s after the last try
		Thread.sleep(2100);
		// Chooses a wrong code that cannot equal the real one: 1111 when the real code is 0000,
		// otherwise 0000.
		type(reg, R.id.et_register_code, "0000".equals(code) ? "1111" : "0000");
		reg.findViewById(R.id.btn_register_next).performClick();
		assertEquals("手机验证码不正确！", ShadowToast.getTextOfLatestToast());
		// Waits out the gap again so the next refusal is shown rather than swallowed.
		Thread.sleep(2100);
		type(reg, R.id.et_register_code, code);
		reg.findViewById(R.id.btn_register_next).performClick();
		// With the right code, the check moves on to the passwords and refuses the mismatch.
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_repwd, "secret2");
		reg.findViewById(R.id.btn_register_next).performClick();
		// Matching passwords move on to the profile screen.
		Intent data = next(reg);
		assertEquals(RegisterDataActivity.class.getName(), data.getComponent().getClassName());

		RegisterDataActivity more = Robolectric.buildActivity(RegisterDataActivity.class, data).setup().get();
		// The profile screen fills in its area field asynchronously, so the test waits until the
		// district name appears before saving.
		TestSupport.idleUntil(() -> "玄武区".equals(((TextView) more.findViewById(R.id.tv_rdata_area)).getText().toString()));
		type(more, R.id.et_rdata_height, "178");
		type(more, R.id.et_rdata_weight, "66");
		more.findViewById(R.id.btn_rdata_updata).performClick();
		assertEquals(HomeActivity.class.getName(), next(more).getComponent().getClassName());
		// The height typed on the profile screen and the area id both land on the backend user
		// row, and that user is then logged in locally.
		Map<String, Object> user = backend.db.find("user", "phone", "13900000002");
		assertEquals("178", user.get("height"));
		assertEquals("2703", user.get("area"));
		assertEquals(user.get("id"), LoginUtils.getUserId(more));
	}

	@Test
	public void qqAndWeiboSignInBindThenLogIn() {
		Backend backend = TestSupport.backend();
		// the same text as Weibo's token for uid 5001 below: still two accounts, one per type
		System.setProperty("ola.qq.openid", "weibo-token-5001");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_qq).performClick();
		// A QQ openid with no account yet leads to the binding screen instead of home.
		Intent bind = next(login);
		assertEquals(RegisterBindingActivity.class.getName(), bind.getComponent().getClassName());
		RegisterBindingActivity binding = Robolectric.buildActivity(RegisterBindingActivity.class, bind).setup().get();
		type(binding, R.id.et_rdata_name, "小王");
		type(binding, R.id.et_rdata_phone, "13700000003");
		type(binding, R.id.et_rdata_password, "secret4");
		binding.findViewById(R.id.btn_rdata_updata).performClick();
		assertEquals(HomeActivity.class.getName(), next(binding).getComponent().getClassName());
		// The bound account keeps the QQ openid.
		assertEquals("weibo-token-5001", backend.db.find("user", "phone", "13700000003").get("openid"));
		assertEquals("1", backend.db.find("user", "phone", "13700000003").get("position"));

		// After logging out, the same QQ openid signs straight in to the bound account, with no
		// binding screen.
		LoginUtils.logOut(login);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.iv_login_qq).performClick();
		assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
		assertEquals(backend.db.find("user", "phone", "13700000003").get("id"), LoginUtils.getUserId(again));

		System.setProperty("ola.weibo.uid", "5001");
		LoginUtils.logOut(login);
		LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Weibo with uid 5001 still goes to binding, although the QQ account's openid is the same
		// text, and it suggests a username built from the uid.
		weibo.findViewById(R.id.iv_login_sina).performClick();
		Intent wbind = next(weibo);
		assertEquals(RegisterBindingActivity.class.getName(), wbind.getComponent().getClassName());
		assertEquals("微博用户5001", wbind.getStringExtra("username"));

		LoginUtils.logOut(login);
		LoginActivity wx = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A result for request code 2 that carries a token leads to a screen whose openid extra is
		// that token.
		shadowOf(wx).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("token", "wx-openid-1"));
		assertEquals("wx-openid-1", next(wx).getStringExtra("openid"));
	}
}
