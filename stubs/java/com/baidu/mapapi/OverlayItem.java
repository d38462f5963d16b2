/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: one marker on the map.
 */
package com.baidu.mapapi;

public class OverlayItem {

	private GeoPoint mPoint;
	private String mTitle;
	private String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
