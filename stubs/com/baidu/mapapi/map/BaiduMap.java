// Stand-in for the Baidu map SDK: the map's state (markers, route lines, my location,
// status, info window) kept in fields.
package com.baidu.mapapi.map;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<RouteLine<?>> overlays = new ArrayList<RouteLine<?>>();
	private MapStatus mapStatus = new MapStatus(null, 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getMyLocationConfiguration() {
		return myLocationConfiguration;
	}

	/**
	 * The update is applied at once, with no animation, unlike Baidu's map, which moves the view
	 * there gradually.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Listeners hear start, change and finish back to back inside this call, unlike Baidu's map,
	 * which reports them as the view moves.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(mapStatus);
			mapStatusChangeListener.onMapStatusChange(mapStatus);
			mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<RouteLine<?>> getOverlays() {
		return overlays;
	}

	public void clear() {
		markers.clear();
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}
}
