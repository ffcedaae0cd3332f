/*
 * Plain holder for one event rule, filled by ConstructConfig.prepareConfig and read back into JSON
 * by dispConfig.
 */
package com.symbol.mxmf.csp.analyticsmgr.business;

public class EventMetrics {

    public String Name;
    public String Alias;
    public String Threshold;
    public String Condition;

    public EventMetrics(String name, String alias, String th, String con) {
        Name = name;
        Alias = alias;
        Threshold = th;
        Condition = con;
    }
}
