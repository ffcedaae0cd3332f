/*
 * Serves MX framework requests for the owning service. Each call first checks the caller, and
 * then, in processXml, the DSD version. processXml then sorts the XML into one of three cases: a
 * Version parm query, a single-value TLC query, or a ProcessingMode setting. It reads and writes
 * the service's processingMode and tlcQueryResponse, and returns the static lastError that the
 * service's validators set. executeWithParams may switch the static debug flag and resets the mode
 * to 0 before delegating to processXml. getValue reports the mode back.
 */
package com.symbol.mxmf.csp.xmlmgr;

import android.util.Log;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;
import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.Arrays;
import java.util.Map;

/**
 * The binder serving MX framework requests for {@link MxXmlMgrCSPService}.
 */
class MxXmlMgrBinder
extends
    MxFrameworkServiceStub {
  /**
   * The owning service; this binder reads and writes its package-private fields directly.
   */
  final MxXmlMgrCSPService service;
  
  /**
   * Instantiates a new binder.
   * 
   * @param service the owning service
   */
  
  MxXmlMgrBinder(MxXmlMgrCSPService service) {
    this.service = service;
  }
  
  /**
   * Process xml.
   *
   * @param sRequest the s request
   * 
   * @return the string
   */
  @Override
  public String processXml(String sRequest) {
    // validateCaller has just stored a Permission Error characteristic in the static lastError,
    // and that is returned unchanged.
    if(!this.service.validateCaller()) {
      return this.service.lastError;
    }
    
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "processXML: received Mx framework request: sRequest=" + sRequest);
    }
    
    XmlDocument doc = new XmlDocument(sRequest);
    // On rejection, validateDsd has set lastError; the reply is that error with "4.2" written into
    // the XmlMgr element.
    if(this.service.validateDsd(doc) == false) {
      sRequest = XmlUtils.setElementValue(new XmlDocument(MxXmlMgrCSPService.lastError), "XmlMgr", "4.2")
          .toString();
      return sRequest;
    }
    
    // See if this is a Version parm query.
    doc = XmlUtils.setElementValue(doc, "XmlMgr", "4.2");
    String[] values = XmlUtils.getValues(doc, "XmlMgr");
    // It is a Version query when any value under XmlMgr equals "Version".
    if(true == Arrays.asList(values).contains("Version")) {
      if(XmlMgrConfig.debugLogging) {
        Log.d("MxXmlMgrCSPService", "processXML: this is a parm query");
      }
      try {
        String name[] = {"Version"};
        // This is the versionName of this service's own package; flags 0 asks for no extra package
        // details.
        String value[] =
            {this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0).versionName};
        String type[] = {null};
        // With no version name, the queried values are blanked and "Could not return version" is
        // rendered under XmlMgr and its Version element.
        if(value[0] == null) {
          String error =
              XmlUtils.renderChildren(new XmlDocument(XmlUtils.replaceValues(doc, values, new String[] {""})), "XmlMgr",
                  "Could not return version");
          error =
              XmlUtils.renderElement(new XmlDocument(error), "XmlMgr", "Version", "", "Could not return version");
          Log.e("MxXmlMgrCSPService", "processXML: sError = " + error);
          sRequest = XmlUtils.setElementValue(new XmlDocument(error), "XmlMgr", "4.2")
              .toString();
          return sRequest;
        }
        XmlDocument versionDoc = XmlUtils.createDocument(null, "XmlMgr", null, name, value, type);
        return XmlUtils.setElementValue(versionDoc, "XmlMgr", "4.2")
            .toString();
      } catch(Exception e) {
        String error =
            XmlUtils.renderChildren(new XmlDocument(XmlUtils.replaceValues(doc, values, new String[] {""})), "XmlMgr",
                "Could not return version");
        error = XmlUtils.renderElement(new XmlDocument(error), "XmlMgr", "Version", "", "Could not return version");
        Log.e("MxXmlMgrCSPService", "processXML: Exception: sError = " + error);
        sRequest = XmlUtils.setElementValue(new XmlDocument(error), "XmlMgr", "4.2")
            .toString();
        return sRequest;
      }
    }
    
    // No, so see if this is a TLC query.
    String tlcTarget[] = XmlUtils.getAllValues(doc);
    // One characteristic-query is a TLC query; any name other than XmlMgr is rejected.
    if((null != tlcTarget) && (1 == tlcTarget.length)) {
      // Exactly one value in the whole document makes a TLC query. The reply is the cached TLC
      // response with ProcessingMode set to the current mode; for example, mode 2 gives "2".
      if(tlcTarget[0].equals("XmlMgr")) {
        if(XmlMgrConfig.debugLogging) {
          Log.d("MxXmlMgrCSPService", "processXML: this is a TLC query");
        }
        return XmlUtils
            .replaceValues(new XmlDocument(this.service.tlcQueryResponse), new String[] {"ProcessingMode"},
                new String[] {String.valueOf(this.service.processingMode)})
            .toString();
      }
      String sError = XmlUtils.renderChildren(doc, "XmlMgr", "Error: TLC is not MX.");
      Log.e("MxXmlMgrCSPService", "processXML: sError = " + sError);
      sRequest = XmlUtils.setElementValue(new XmlDocument(sError), "XmlMgr", "4.2")
          .toString();
      return sRequest;
    }
    
    // No, so see if we understand the value.
    String processingModeStr = XmlUtils.getParmValue(doc, "ProcessingMode");
    if(processingModeStr != null) {
      // parseInt throws NumberFormatException on non-numeric text such as "abc", and it is not
      // caught here.
      this.service.processingMode = Integer.parseInt(processingModeStr);
      if(XmlMgrConfig.debugLogging) {
        Log.d("MxXmlMgrCSPService", "processXML: setting process mode to: "
            + "mProcessingMode=" + this.service.processingMode);
      }
    }
    // No and no so value received is unsupported.
    else {
      String sError = XmlUtils.renderChildren(doc, "XmlMgr", "Un supported parm");
      Log.e("MxXmlMgrCSPService", "processXML: sError = " + sError);
      sRequest = XmlUtils.setElementValue(new XmlDocument(sError), "XmlMgr", "4.2")
          .toString();
      return sRequest;
    }
    
    // Once the mode is set, the caller's original request text is echoed back as the reply.
    return sRequest;
  }
  
  /*
   * (non-Javadoc)
   * @see com.symbol.mxmf.IMxFrameworkService2#executeWithParams(java.lang.String, java.util.Map)
   */
  
  @Override
  public String executeWithParams(String sRequest, Map mapExtra) {
    if(!this.service.validateCaller()) {
      return this.service.lastError;
    }
    // For LogD, "true" in any letter case enables logging and any other string disables it. A
    // missing key leaves the flag alone, and because it is static it affects all later calls.
    if(mapExtra != null) {
      String debugEnable = (String) mapExtra.get("LogD");
      if((debugEnable != null) && Boolean.parseBoolean(debugEnable)) {
        XmlMgrConfig.debugLogging = true;
      } else if((debugEnable != null) && !Boolean.parseBoolean(debugEnable)) {
        XmlMgrConfig.debugLogging = false;
      }
    }
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "processXmlRequest: received Mx framework request: sRequest=" + sRequest
          + ", mapExtra=" + mapExtra);
    }
    // Every call through this method starts at mode 0; only a request that sets ProcessingMode
    // changes it afterwards.
    this.service.processingMode = 0;
    return processXml(sRequest);
  }
  
  /**
   * Gets the value for a parm.
   *
   * @param sKey the key of the parm value to get
   * 
   * @return the value for a parm
   */
  
  @Override
  public String getValue(String sKey) {
    // An unauthorized caller gets "0", the same as an unknown key.
    if(!this.service.validateCaller()) {
      return String.valueOf(0);
    }
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "processMap: sKey=" + sKey);
    }
    // The key is compared ignoring case, so "processingmode" matches; a null key falls through to
    // "0".
    if((null != sKey) && (0 == sKey.compareToIgnoreCase("ProcessingMode"))) {
      if(XmlMgrConfig.debugLogging) {
        Log.d("MxXmlMgrCSPService", "getValue: " + String.valueOf(this.service.processingMode));
      }
      return String.valueOf(this.service.processingMode);
    }
    
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "getValue: returned value is null for "
          + "sKey=" + sKey);
    }
    return String.valueOf(0);
  }
  
}
