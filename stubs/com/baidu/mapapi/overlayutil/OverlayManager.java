// Stand-in for the Baidu map SDK's route overlay helpers: keeps a route line and draws it on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap baiduMap;
	protected RouteLine<?> line;

	protected OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void addToMap() {
		if (line != null) {
			baiduMap.getOverlays().add(line);
		}
	}

	/** Centres the map between the line's ends, one zoom level out for each doubling past 100 m. */
	public void zoomToSpan() {
		if (line == null) {
			return;
		}
		// Works from the ends and distance only; Baidu fits the bounds of the drawn overlays.
		LatLng start = line.getStart(), end = line.getEnd();
		LatLng centre = new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2);
		double span = Math.max(line.getDistance(), 100) / 100.0;
		float zoom = (float) (18 - Math.log(span) / Math.log(2));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, Math.max(zoom, 3)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
