/*
 * Holds static debug switches shared by the service and its request handler.
 */
package com.symbol.mxmf.csp.mx;

public class DebugFlags {
    
    public DebugFlags() {
        super();
    }
    
    static boolean logDebug = false;
    static boolean verbose = false;
    static boolean traceEnabled = false;
}
