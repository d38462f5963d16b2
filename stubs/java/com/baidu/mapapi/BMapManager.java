/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: the map engine. There
 * is no map engine or key check here, so its lifecycle calls do nothing.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	public BMapManager(Application application) {
	}

	public void init(String strKey, MKGeneralListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
