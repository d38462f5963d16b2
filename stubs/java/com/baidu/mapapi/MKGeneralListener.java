/*
 * Stand-in for the Baidu map SDK (old 1.x API), which cannot be had here: the listener of the map
 * engine's network and key-permission state. The stand-in has neither, so it is never called.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
