package com.symbol.mxmf.csp.dhcpoptionmgr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
