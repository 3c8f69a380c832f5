// Stand-in for the Baidu map SDK: the request of a public transport route search.
package com.baidu.mapapi.search.route;

/**
 * Holds the options only; nothing here runs a search.
 */
public class TransitRoutePlanOption {
	String city;
	PlanNode from;
	PlanNode to;
	TransitPolicy policy;

	/**
	 * Only EBUS_WALK_FIRST here, while the SDK's TransitPolicy also has other policies.
	 */
	public enum TransitPolicy {
		EBUS_WALK_FIRST
	}

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		this.policy = policy;
		return this;
	}
}
