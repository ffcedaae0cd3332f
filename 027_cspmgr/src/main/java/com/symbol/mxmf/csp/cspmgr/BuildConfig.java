package com.symbol.mxmf.csp.cspmgr;

/**
 * The Class BuildConfig.
 */
public final class BuildConfig {
    
    /** The Constant DEBUG. */
    public final static boolean DEBUG = false;
}
