/*
 * Stand-in for the Baidu location SDK, which cannot be had here: the listener of location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
