/*
 * Mutable holder for one parameter's settings, shaped like Metric; the constructor sets only the
 * name, and interval, type, condition and threshold stay null until set.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

public class Params {
	private String mParamName;
	private String mInterval;
	private String mMetricType;
	private String mCondition;
	private String mThreshouldValue;

	/**
	 * Declared separately from Metric.MetricType, so the two enums are distinct types even though
	 * their constants match.
	 */
	public enum MetricType {
		INTERVAL, 
		EVENTS, 
		BOTH
	};

	public Params(String name) {
		mParamName = name;
	}

	/**
	 * getParamName and setParamName read and write the name given to the constructor.
	 */
	public String getParamName() {
		return mParamName;
	}

	public void setParamName(String mParamName) {
		this.mParamName = mParamName;
	}

	public String getInterval() {
		return mInterval;
	}

	public void setInterval(String interval) {
		this.mInterval = interval;
	}

	public String getMetricType() {
		return mMetricType;
	}

	public void setMetricType(String mMetricType) {
		this.mMetricType = mMetricType;
	}

	public String getCondition() {
		return mCondition;
	}

	public void setCondition(String mCondition) {
		this.mCondition = mCondition;
	}

	public String getThreshouldValue() {
		return mThreshouldValue;
	}

	public void setThreshouldValue(String mThreshouldValue) {
		this.mThreshouldValue = mThreshouldValue;
	}
}
