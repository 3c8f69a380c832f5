// Stand-in for the Baidu map SDK: answers each route search, on the main looper, with one
// route line of one step straight from the start to the end node; its distance is the
// haversine distance in metres and its duration that distance at a plain speed per mode
// (driving 30 km/h, public transport 15 km/h, walking 5 km/h).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.Locale;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS = 6371000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		LatLng start = option.from.location, end = option.to.location;
		int distance = distance(start, end);
		final DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(start, end,
				distance, duration(distance, 30), Collections.singletonList(
						new DrivingRouteLine.DrivingStep(instructions("驾车", start, end)))));
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		LatLng start = option.from.location, end = option.to.location;
		int distance = distance(start, end);
		final TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(start, end,
				distance, duration(distance, 15), Collections.singletonList(
						new TransitRouteLine.TransitStep(instructions("乘公交", start, end)))));
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		LatLng start = option.from.location, end = option.to.location;
		int distance = distance(start, end);
		final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(start, end,
				distance, duration(distance, 5), Collections.singletonList(
						new WalkingRouteLine.WalkingStep(instructions("步行", start, end)))));
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static String instructions(String mode, LatLng start, LatLng end) {
		return String.format(Locale.US, "%s从(%.6f,%.6f)到(%.6f,%.6f)", mode,
				start.latitude, start.longitude, end.latitude, end.longitude);
	}

	/** Metres, by the haversine formula. */
	private static int distance(LatLng start, LatLng end) {
		double dLat = Math.toRadians(end.latitude - start.latitude);
		double dLng = Math.toRadians(end.longitude - start.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(start.latitude)) * Math.cos(Math.toRadians(end.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/** Seconds to cover the distance at the speed in km/h. */
	private static int duration(int distance, int speed) {
		return (int) Math.round(distance * 3.6 / speed);
	}
}
