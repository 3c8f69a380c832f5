// Stand-in for the Baidu map SDK: the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR
	}
}
