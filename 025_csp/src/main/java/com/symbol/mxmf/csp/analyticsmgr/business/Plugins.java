/*
 * Public, mutable pairing of a plugin name with its list of EventMetrics, which starts empty.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.util.ArrayList;
import java.util.List;

public class Plugins {
	public String mPluginName;
	public List<EventMetrics> event;

	public Plugins(String pName) {
		this.mPluginName = pName;
		event = new ArrayList<>();
	}

}
