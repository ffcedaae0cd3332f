package com.symbol.mxmf.csp.xmlmgr;

/**
 * The Class XmlMgrConfig.
 */
public class XmlMgrConfig {
  
  /** Whether debug logging is enabled. */
  static boolean debugLogging = false;
  
  /**
   * Never read by the code shown here.
   */
  static boolean verboseEnabled = true;
  
  static boolean validationEnabled = true;
}
