// Stand-in for the Baidu map SDK: one step of a route line.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final String instructions;

	protected RouteStep(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}
}
