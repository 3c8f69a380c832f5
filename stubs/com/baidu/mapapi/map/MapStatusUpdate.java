// Stand-in for the Baidu map SDK: a change of the map's status (new centre, new zoom or zoom step).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus apply(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				(zoom != null ? zoom : status.zoom) + zoomBy);
	}
}
