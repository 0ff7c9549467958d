// Stand-in for AMap's AMapLocationListener (com.amap.api.location): receives AMap locations (and, being an
// android LocationListener, the platform's callbacks too).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
