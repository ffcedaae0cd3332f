/*
 * Holds the logging switches; D is changed at run time by the service's LogD request entry.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

public class MXDebug {
    
    static boolean D = true;
    static boolean I = true;
    static boolean E = true;
}
