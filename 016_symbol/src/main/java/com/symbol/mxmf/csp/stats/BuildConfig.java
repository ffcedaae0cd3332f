package com.symbol.mxmf.csp.stats;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
