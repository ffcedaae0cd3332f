package com.symbol.mxmf;

import android.os.IInterface;

import java.util.Map;

/**
 * The Interface IMxFrameworkService2.
 */
public interface IMxFrameworkService2
extends
    IInterface {
  
  /**
   * Process xml.
   *
   * @param xmlRequest the xml request
   * 
   * @return the string
   */
  String processXml(String xmlRequest);
  
  /**
   * Execute with params.
   *
   * @param xmlRequest the xml request
   * @param params the params
   * 
   * @return the string
   */
  String executeWithParams(String xmlRequest, Map params);
  
  /**
   * Returns the value in text format.
   *
   * @param key the key
   * 
   * @return the value
   */
  String getValue(String key);
}
