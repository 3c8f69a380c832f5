/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula and returns it in kilometres as text.
 */
package com.alrilor.listener;

import java.util.Locale;

public class Count {

	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * 两个经纬度之间的距离(公里，保留两位小数)
	 */
	public static String getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Locale.US keeps a dot as the decimal mark; two points one degree of latitude apart give
		// 0.017453 rad times the radius, so "111.32".
		return String.format(Locale.US, "%.2f", s * EARTH_RADIUS);
	}
}
