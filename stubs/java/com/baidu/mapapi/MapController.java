/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: the centre and zoom of
 * a MapView.
 */
package com.baidu.mapapi;

public class MapController {

	private GeoPoint mCenter;
	private int mZoom;

	MapController() {
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}
}
