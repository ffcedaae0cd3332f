package com.symbol.mxmf.csp.batterymgr;

/**
 * Debug flag of the framework connections and the request handler.
 */
class BatteryMgrDebug {
    static boolean logEnabled = false;
}
