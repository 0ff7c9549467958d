/*
 * Runs the app from its launcher screen to wherever it settles, under Robolectric's runner, which
 * main supplies by running this class through JUnitCore. Each hop idles the main looper and polls
 * for an activity the current one started, then builds and sets up that activity from the same
 * intent. The last activity reached has its decor view drawn into a bitmap and saved as a PNG.
 */
package com.app.olasports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test: its name matches no surefire pattern): runs the backend stand-in on
 * loopback, launches the manifest's launcher activity under Robolectric, follows the activities the
 * app itself starts, prints the screen reached and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		// Going through JUnitCore makes the RunWith and GraphicsMode annotations take effect;
		// calling start directly would run outside the Robolectric environment.
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The printed traces are the only failure report; the exit code is 0 on success and 1
		// otherwise.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// backend() must run before the first activity is built, since it starts the server and
		// sets the ola.backend property the app is pointed at.
		System.out.println("backend stand-in at " + TestSupport.backend().url());
		Activity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		System.out.println("started " + activity.getClass().getName());
		// Follows at most five activities after the first one.
		for (int hops = 0; hops < 5; hops++) {
			Intent next = null;
			// Polls for about 3 s in 50 ms steps: idling runs posted work such as HTTP callbacks,
			// then the shadow reports any intent started; once one is found, the sleep is skipped.
			for (int waited = 0; next == null && waited < 3000; waited += 50) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(next == null ? 50 : 0);
			}
			// If no intent arrives in time, or an intent has no explicit component, the walk stops
			// on the current screen.
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			System.out.println("started " + activity.getClass().getName());
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen reached: " + activity.getClass().getName() + ", screenshot " + out.getAbsolutePath());
	}
}
