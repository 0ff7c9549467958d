// Stand-in for AMap's LocationManagerProxy (com.amap.api.location): the device's location. A request reports,
// once and on the main looper, the location the system property ola.location gives ("lat,lng"); unset, the
// device has no fix and nothing is reported.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String fix = System.getProperty("ola.location");
		if (fix == null || !fix.contains(",")) {
			return;
		}
		final AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(fix.split(",")[0].trim()));
		location.setLongitude(Double.parseDouble(fix.split(",")[1].trim()));
		location.setTime(System.currentTimeMillis());
		mListeners.add(listener);
		mMain.post(() -> {
			if (mListeners.remove(listener)) {
				listener.onLocationChanged(location);
			}
		});
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	public void destory() {
		mListeners.clear();
	}
}
