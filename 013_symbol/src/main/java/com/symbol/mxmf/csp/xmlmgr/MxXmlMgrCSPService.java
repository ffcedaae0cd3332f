package com.symbol.mxmf.csp.xmlmgr;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;
import com.symbol.mxmf.MxFrameworkServiceStub;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The Class MxXmlMgrCSPService.
 */
public class MxXmlMgrCSPService
extends
    Service {
  
  /** The binder. */
  private final MxFrameworkServiceStub binder = new MxXmlMgrBinder(this);
  
  /** Current processing mode, reported as the ProcessingMode parm. */
  int processingMode = 0;
  
  /** Default response to a TLC query on our mx framework csp, read from the assets. */
  String tlcQueryResponse = null;
  
  /** Last error, as an XML characteristic. */
  static String lastError = null;
  
  /*
   * (non-Javadoc)
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(Intent intent) {
    // Called once per distinct intent; the same stub object is returned to every client.
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "onBind: intent = " + intent);
    }
    return this.binder;
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Service#onCreate()
   */
  @Override
  public void onCreate() {
    super.onCreate();
    
    // A null here makes a later TLC query build its response from null.
    this.tlcQueryResponse = readAssetXml("XmlMgrQueryResponse.xml");
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "onCreate: default response to TLC query: "
          + "mTlcQueryResp=" + this.tlcQueryResponse);
    }
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "onCreate: default processing mode: "
          + "mProcessingMode=" + this.processingMode);
    }
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Service#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(XmlMgrConfig.debugLogging) {
      Log.d("MxXmlMgrCSPService", "onDestroy: ");
    }
  }
  
  /**
   * Reads XML file from the assets folder
   * @param fileName the asset name
   * @return the file content with each line trimmed, or null on error
   */
  private String readAssetXml(String fileName) {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
      String line;
      StringBuilder buffer = new StringBuilder();
      while((line = in.readLine()) != null) {
        // Lines are trimmed and joined with no separator, so "<a>\n  <b/>" becomes "<a><b/>"; text
        // split across lines loses the whitespace between words.
        buffer.append(line.trim());
      }
      in.close();
      if(XmlMgrConfig.debugLogging) {
        Log.d("MxXmlMgrCSPService", "getXml: >>>>>>>>>>>>>>>sb.toString() = " + buffer.toString());
      }
      return buffer.toString();
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Validate caller ensures the caller is the MX framework.
   *
   * @return true, if successful
   */
  
  final boolean validateCaller() {
    /*
     * Get the package name of the caller.
     */
    int uid = Binder.getCallingUid();
    PackageManager pm = getPackageManager();
    String apkName = pm.getNameForUid(uid);
    
    // getNameForUid may return null for an unknown uid, which is refused.
    if("com.symbol.mxmf".equals(apkName)) {
      return true;
    }
    
    String name[] = new String[] {}, value[] = new String[] {}, type[] = new String[] {};
    // The error is kept in a static field shared by every call, so concurrent callers can
    // overwrite each other's message.
    lastError = XmlUtils.buildCharacteristic(null, "Permission Error",
        ("MxXmlMgrCSPService" + apkName + " is Unauthorized!"), name, value, type);
    Log.e("MxXmlMgrCSPService", "validateCaller: return sError=" + lastError);
    
    return false;
  }
  
  /**
   * Validates the DSD version of the request.
   *
   * @param doc the doc
   * 
   * @return true, if successful
   */
  
  boolean validateDsd(XmlDocument doc) {
    String version = XmlUtils.getElementText(doc, "XmlMgr");
    if(version == null) {
      // no DSD version given
    } else if(isSupportedVersion(version)) { // all previous versions are valid
    } else {
      lastError = XmlUtils.renderChildren(doc, "XmlMgr", "The DSD version is higher than current supported DSD");
      Log.e("MxXmlMgrCSPService", "validateDsd: sError = " + lastError);
      return false;
    }
    
    return true;
  }
  
  /**
   * Checks whether the given DSD version text is a supported version.
   *
   * @param version the version text
   * @return true, if the version is a number not above the current one
   */
  private static boolean isSupportedVersion(String version) {
    try {
      return Float.valueOf(version) <= Float.valueOf("4.2");
    } catch(NumberFormatException e) {
      return false;
    }
  }
  
}
