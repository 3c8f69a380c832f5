// Stand-in for the Baidu map SDK: the answer to a driving route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(DrivingRouteLine line) {
		// Always NO_ERROR here; Baidu sets an error code when no route is found.
		error = ERRORNO.NO_ERROR;
		routeLines = Collections.singletonList(line);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
