/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: an Activity that shows
 * a MapView.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public void initMapActivity(BMapManager mapManager) {
	}

	protected abstract boolean isRouteDisplayed();
}
