/*
 * Builds the text lines of one sampling group configuration. The constructor stores the group
 * name, interval and transport type and writes a fixed header. Each add call then appends one
 * SampleElement line. getFinalGroupConfig returns the list itself, not a copy, so lines added
 * after that call still appear in it.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntervalMetrics implements Serializable {

	static final long serialVersionUID = 1818110406266852300L;
	private String mGroupName;
	private String mInterval;
	private String mTransportType;
	private List<String> mGroupContent;
	String mAnalyticsAction;

	public IntervalMetrics(String groupName, String interval, String transType,
			String analyticsAction) {
		mGroupContent = new ArrayList<String>();
		mGroupName = groupName;
		mInterval = interval;
		mTransportType = transType;
		mAnalyticsAction = analyticsAction;
		initContent();
	}

	public String getInterval() {
		return mInterval;
	}

	/**
	 * Header order is fixed, and SampleMinutes is always the last header line, directly before any
	 * SampleElement lines.
	 */
	private void initContent() {
		mGroupContent.add("Group " + mGroupName);
		mGroupContent.add("DSDVersion 1.1");
		mGroupContent.add("TransportType " + mTransportType);
		mGroupContent.add("MaxLogFileSize 100000");
		mGroupContent.add("SampleOnTimeChange False");
		mGroupContent.add("TransmitOnFullLog False");
		mGroupContent.add("AggregateSamplesOnFullLog True");
		mGroupContent.add("TransmitProtocol LOCAL");
		mGroupContent
				.add("LocalFileName /enterprise/motoroladc/control/_$GROUP_$TIME.nv.gz");
		mGroupContent.add("LocalCompressionMethod Gzip");
		mGroupContent.add("LocalFreeSpaceMinimum 1");
		mGroupContent.add("TransmitFormat NV");
		mGroupContent.add("HeaderIncludesDeviceID False");
		mGroupContent.add("TransmitDelimiter |");
		mGroupContent.add("TransmitSampleDelimiter CRLF");
		mGroupContent.add("SampleMinutes " + mInterval);
	}

	/**
	 * For pluginName "Battery" and metric "Level" this appends "SampleElement Battery
	 * GetLevel=Level {Group=$GROUP} {}".
	 */
	public void addMetricEntry(String pluginName, String metric) {
		mGroupContent.add("SampleElement " + pluginName + " Get" + metric + "="
				+ metric + " {Group=$GROUP} {}");
	}

	/**
	 * Unlike addMetricEntry, this keeps the metric name without a Get prefix and puts no space
	 * before {}, e.g. "SampleElement Battery Level=Level{}".
	 */
	public void addMetricLevelEntry(String pluginName, String metric) {
		mGroupContent.add("SampleElement " + pluginName + " " + metric + "="
				+ metric + "{}");
	}

	public List<String> getFinalGroupConfig() {
		return mGroupContent;
	}
}
