// Stand-in for the Baidu location SDK: a position fix handed to a BDLocationListener.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 0 here; Baidu gives the fix's accuracy radius in metres.
	 */
	public float getRadius() {
		return 0f;
	}
}
