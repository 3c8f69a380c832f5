// Stand-in for the Baidu map SDK: a marker shown on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	public final BitmapDescriptor icon;
	public final LatLng position;
	public final String title;
	public final boolean draggable;

	Marker(MarkerOptions options) {
		icon = options.icon;
		position = options.position;
		title = options.title;
		draggable = options.draggable;
	}
}
