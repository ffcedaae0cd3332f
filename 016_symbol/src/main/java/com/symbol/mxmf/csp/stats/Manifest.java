/*
 * Holds a custom permission name as a string constant for use in code.
 */
package com.symbol.mxmf.csp.stats;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_MX_MANAGEMENT_FRAMEWORK_SERVICE = "com.symbol.mxmf.ACCESS_MX_MANAGEMENT_FRAMEWORK_SERVICE";
  }
}
