// Stand-in for the Baidu map SDK: how the user's position is drawn on the map.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
