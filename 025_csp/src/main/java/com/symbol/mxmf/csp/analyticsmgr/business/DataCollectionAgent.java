/*
 * Holds one agent's name and its metrics map, which ConstructConfig.prepareConfig walks to build
 * interval groups and event entries.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

import java.util.HashMap;
import java.util.Map;

public class DataCollectionAgent {

    private String mDcaName;
    private Map<String, Metric> mMetricMap;

    public String getDcaName() {
        return mDcaName;
    }


    /**
     * Returns the field itself, so callers add metrics directly into this map.
     */
    public Map<String, Metric> getParamList() {
        return mMetricMap;
    }

    public DataCollectionAgent(String dcaName) {

        this.mDcaName = dcaName;
        mMetricMap = new HashMap<>();
    }
}
