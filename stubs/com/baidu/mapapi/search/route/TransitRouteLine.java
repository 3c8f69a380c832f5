// Stand-in for the Baidu map SDK: a public transport route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(LatLng start, LatLng end, int distance, int duration, List<TransitStep> steps) {
		super(start, end, distance, duration, steps);
	}

	/**
	 * Steps hold only instructions here; Baidu's transit steps also carry vehicle and stop
	 * details.
	 */
	public static class TransitStep extends RouteStep {

		TransitStep(String instructions) {
			super(instructions);
		}
	}
}
