// Stand-in for the Baidu map SDK: a planned route from a start to an end position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final LatLng start;
	private final LatLng end;
	private final int distance;
	private final int duration;
	private final List<T> steps;

	protected RouteLine(LatLng start, LatLng end, int distance, int duration, List<T> steps) {
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public LatLng getStart() {
		return start;
	}

	public LatLng getEnd() {
		return end;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
