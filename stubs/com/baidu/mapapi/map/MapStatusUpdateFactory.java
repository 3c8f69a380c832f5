// Stand-in for the Baidu map SDK: makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null, 0f);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom, 0f);
	}

	/**
	 * Steps add up with no limit in this stub, while Baidu's map keeps the zoom within its
	 * supported levels.
	 */
	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, null, amount);
	}
}
