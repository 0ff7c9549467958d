/*
 * Defines two constant map coordinates as latitude and longitude pairs.
 */
package com.app.olasports.utils;

import com.amap.api.maps2d.model.LatLng;

public class MapLoactionUtils {

	public final static LatLng HONGKOU = new LatLng(31.277657, 121.486727);
	public final static LatLng LUWAN = new LatLng(31.210175, 121.470554);
}
