// Stand-in for the Baidu map SDK: the answer to a public transport route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines;

	/**
	 * Always NO_ERROR with one route here, unlike SDK searches.
	 */
	TransitRouteResult(TransitRouteLine line) {
		error = ERRORNO.NO_ERROR;
		routeLines = Collections.singletonList(line);
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
