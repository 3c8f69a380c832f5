// Stand-in for the Baidu map SDK: a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(LatLng start, LatLng end, int distance, int duration, List<WalkingStep> steps) {
		super(start, end, distance, duration, steps);
	}

	public static class WalkingStep extends RouteStep {

		WalkingStep(String instructions) {
			super(instructions);
		}
	}
}
