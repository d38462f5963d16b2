/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: a point on the map, in
 * microdegrees.
 */
package com.baidu.mapapi;

public class GeoPoint {

	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}
}
