/*
 * Mutable holder for one metric's settings, all kept as strings; the constructor sets only the
 * name, and the other fields stay null until their setters run.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

public class Metric {
	private String mMetricName;
	private String mInterval;
	private String mMetricType;
	private String mCondition;
	private String mThreshouldValue;

	/**
	 * Lists the kinds a metric type may take, though mMetricType is a plain String and is not
	 * checked against these values.
	 */
	public enum MetricType {
		INTERVAL, 
		EVENTS, 
		BOTH
	};

	public Metric(String name) {
		mMetricName = name;
	}

	public String getParamName() {
		return mMetricName;
	}

	public void setParamName(String mParamName) {
		this.mMetricName = mParamName;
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
