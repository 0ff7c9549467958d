/*
 * Checks that opening HomeActivity on the find tab stores the coordinates from the location
 * service in the "map" preferences as strings. The coordinates come from the ola.location system
 * property, which clear() removes after each test so it can't leak into later tests in the same
 * JVM.
 */
package com.app.olasports.nearby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The find tab asks for the location when it shows and keeps what the location service reports. */
@RunWith(RobolectricTestRunner.class)
public class FindLocationTest {

	@After
	public void clear() {
		System.clearProperty("ola.location");
	}

	@Test
	public void findTabKeepsReportedLocation() {
		TestSupport.backend();
		System.setProperty("ola.location", "32.05,118.78");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "find")).setup().get();
		SharedPreferences map = home.getSharedPreferences("map", 0);
		// The location arrives later, so the test waits until "lat" exists before reading both
		// values.
		TestSupport.idleUntil(() -> map.contains("lat"));
		assertEquals("32.05", map.getString("lat", ""));
		assertEquals("118.78", map.getString("lng", ""));
	}
}
