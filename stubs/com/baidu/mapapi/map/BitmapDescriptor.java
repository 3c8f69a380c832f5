// Stand-in for the Baidu map SDK: an icon for the map, named by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Does nothing here; in Baidu it frees the bitmap.
	 */
	public void recycle() {
	}
}
