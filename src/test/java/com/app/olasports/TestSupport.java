package com.app.olasports;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.Backend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start: the backend stand-in in-process on port 0, login, looper idling. */
public final class TestSupport {
	private static Backend backend;

	/** Starts the backend once (port 0), points the app at it and clears its state. */
	public static synchronized Backend backend() {
		try {
			if (backend == null) {
				backend = Backend.start(0);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("ola.backend", backend.url());
		backend.reset();
		return backend;
	}

	/** Idles the main looper until the condition holds (HTTP callbacks arrive there), at most 10 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Whether the activity's mBroadcastReceiver is still registered. */
	public static boolean holdsReceiver(Activity a) {
		Object receiver = ReflectionHelpers.getField(a, "mBroadcastReceiver");
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == receiver);
	}

	/** Adds a user to the backend stand-in. */
	public static Map<String, Object> user(String name, String phone, String password) {
		return backend.db.insert("user", Backend.row("name", name, "phone", phone, "password", password,
				"avatar", "", "height", "180", "weight", "70", "born", "1990-1-1", "position", "1",
				"area", "2703", "area_text", "玄武区", "sex", "1", "number", "10"));
	}

	/** A team that the captain leads, with its other fields (name, value, ...) as the test needs them. */
	public static Map<String, Object> team(String name, Map<String, Object> captain, Object... fields) {
		Map<String, Object> t = Backend.row("name", name, "uid", captain.get("id"), "avatar", "");
		t.putAll(Backend.row(fields));
		backend.db.insert("team", t);
		member(t, captain, "1");
		return t;
	}

	/** Puts the user in the team; captain is "1" for its captain, "0" for a player. */
	public static Map<String, Object> member(Map<String, Object> team, Map<String, Object> user, String captain) {
		return backend.db.insert("team_user", Backend.row("tid", team.get("id"), "uid", user.get("id"), "is_captain", captain));
	}

	/** Keeps the user as logged in, the way LoginActivity saves a successful login. */
	public static void login(Context context, Map<String, Object> user) {
		Map<String, Object> copy = new java.util.LinkedHashMap<>(user);
		copy.remove("password");
		SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("data", new com.google.gson.Gson().toJson(copy));
		editor.putString("id", (String) user.get("id"));
		editor.putBoolean("loginType", true);
		editor.commit();
	}
}
