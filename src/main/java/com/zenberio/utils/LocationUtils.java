package com.zenberio.utils;

/**
 * 经纬度距离计算
 */
public class LocationUtils {
	private static final LocationUtils	locationUtils	= new LocationUtils();

	private static final double			EARTH_RADIUS	= 6378137.0;	// 地球半径(米)

	public static LocationUtils get() {
		return locationUtils;
	}

	/**
	 * 两点间的球面距离
	 * 
	 * @param lon1
	 *            第一点经度
	 * @param lat1
	 *            第一点纬度
	 * @param lon2
	 *            第二点经度
	 * @param lat2
	 *            第二点纬度
	 * @return 距离(米)
	 */
	public double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine form, which stays accurate for short distances. Arguments are longitude first.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Equatorial radius, so one degree of latitude is about 6378137 * π / 180 ≈ 111,319 m.
		return s * EARTH_RADIUS;
	}
}
