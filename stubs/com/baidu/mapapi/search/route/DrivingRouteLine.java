// Stand-in for the Baidu map SDK: a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(LatLng start, LatLng end, int distance, int duration, List<DrivingStep> steps) {
		super(start, end, distance, duration, steps);
	}

	/**
	 * Steps hold only instructions in this stub; Baidu's driving steps also give entrance, exit
	 * and direction.
	 */
	public static class DrivingStep extends RouteStep {

		DrivingStep(String instructions) {
			super(instructions);
		}
	}
}
