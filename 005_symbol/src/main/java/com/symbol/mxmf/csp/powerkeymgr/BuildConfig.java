package com.symbol.mxmf.csp.powerkeymgr;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
