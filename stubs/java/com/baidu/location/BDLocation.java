/*
 * Stand-in for the Baidu location SDK, which cannot be had here: one location fix.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private int mLocType;
	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
