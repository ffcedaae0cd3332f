/*
 * Receives USB manager XML requests from the MX framework and checks service readiness, the caller
 * and the schema version. It then validates the parameters and applies them through
 * UsbFeatureHandler. executeWithParams reads the top-level values from the UsbMgr node and the
 * UMS, MTP and PTP values from its first child node. It applies UsbModuleUsage first and the rest
 * in a fixed order, returning at the first error document. On success the reply is the request
 * document itself, possibly with per-parameter notes added for an old API level; processXml keeps
 * each reply in the service's lastResponse.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.os.Build;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UsbMgrRequestProcessor extends MxFrameworkServiceStub {
 /**
  * The service that supplies the manager helper, resolveValues, lastResult, minSdk and
  * handleCharacteristicRequest to this processor.
  */
 final MxUsbMgrCSPService mxUsbMgrCSPService;

 UsbMgrRequestProcessor(MxUsbMgrCSPService mxUsbMgrCSPService) {
  this.mxUsbMgrCSPService = mxUsbMgrCSPService;
 }

 @Override
 public String processXml(String sRequest) {
  Log.i("MxUsbMgrCSPService", "processXML: received Mx framework request: sRequest=" + sRequest);
  // Always empty on this path; executeWithParams only logs it.
  HashMap<String, Object> bundle = new HashMap<>();
  // Remember the last result
  mxUsbMgrCSPService.lastResponse = executeWithParams(sRequest, bundle);
  return mxUsbMgrCSPService.lastResponse;
 }

 /**
  * Returns a string representing the result of an XML request to MX, with additional parameters as a map
  * 
  * @param sRequest XML String for the request
  * @param bundle map containing additional parameters for the request
  * @return the result as a string
  */
 @Override
 public String executeWithParams(String sRequest, Map bundle) {
  Log.i("MxUsbMgrCSPService", "processXmlRequest: " + bundle);
  String sError = null;

  // Wait up to about one second for the connect service to become available
  for (int nCount = 0; mxUsbMgrCSPService.helper.getManager() == null && nCount < 10; ++nCount) {
   try {
    Thread.sleep(100);
   } catch (InterruptedException e) {
    // An interrupt is only logged; the exception clears the thread's interrupt flag, and polling
    // continues for the remaining tries.
    e.printStackTrace();
   }
  }

  if (mxUsbMgrCSPService.helper.getManager() == null) {
   XmlDocument xmlDoc = new XmlDocument(sRequest);
   Log.e("MxUsbMgrCSPService", "### UsbMgr Connect service is not ready");
   sError = XmlUtil.applyReplacement(xmlDoc, "UsbMgr", "Connect Proxy service is not ready").toString();
  } else {
   // The manager is stored in the service's static field and handed to a new handler, which also
   // replaces that handler class's own static reference.
   MxUsbMgrCSPService.multiUserManager = mxUsbMgrCSPService.helper.getManager();
   UsbFeatureHandler usbFeatureHandler = new UsbFeatureHandler(
     mxUsbMgrCSPService.getApplicationContext(), MxUsbMgrCSPService.multiUserManager);
   XmlDocument xmlRoot = new XmlDocument(sRequest);

   // Unauthorized callers get the whole request back with the status replaced, before any
   // parameter is read.
   if (!mxUsbMgrCSPService.isCalledByFramework()) {
    xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", "Caller is Unauthorized");
    Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + xmlRoot.toString());
    sError = xmlRoot.toString();
   }

   else if (!mxUsbMgrCSPService.isLegacyVersion(xmlRoot)) {
    xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", "The DSD version is higher than current supported DSD");
    // Even on this error, the reply is narrowed to the UsbMgr node for "4.4" before it is
    // returned.
    xmlRoot = XmlUtil.findChildNode(xmlRoot, "UsbMgr", "4.4");

    Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + xmlRoot.toString());
    sError = xmlRoot.toString();
   } else {

    xmlRoot = XmlUtil.findChildNode(xmlRoot, "UsbMgr", "4.4");
    boolean bCharacteristicQuery = XmlUtil.getCharacteristicQueries(xmlRoot) != null;
    String[] childList = XmlUtil.getCharacteristicQueries(xmlRoot, "UsbMgr");

    // A request with characteristic queries is handed whole to handleCharacteristicRequest and skips the
    // parameter path below.
    if (childList != null && childList.length > 0) {
     sError = mxUsbMgrCSPService.handleCharacteristicRequest(xmlRoot);
    } else {
     /** ********* Handle parameter Usb. *********** */
     String sResult = null;
     String[] params = XmlUtil.getParameters(xmlRoot, "UsbMgr");
     List<String> paramList = Arrays.asList(params);
     // The match is exact and case-sensitive on "Version".
     boolean bVersionQuery = paramList.contains("Version");
     String[] attrNames = XmlUtil.getAttributeNames(xmlRoot, "UsbMgr");
     // Attributes on UsbMgr trigger value resolution through the service. The resolved document
     // then replaces the request, and sResult stays non-null for the checks below.
     if (attrNames != null && attrNames.length > 0) {
      sResult = mxUsbMgrCSPService.resolveValues(xmlRoot);
      if (sResult == null || CspState.RESULT_OK != mxUsbMgrCSPService.lastResult) {
       // stop here when resolving the values did not succeed
       xmlRoot = new XmlDocument(sResult);
       sError = xmlRoot.toString();
       return sError;
      }
      // otherwise continue with the resolved request
      xmlRoot = new XmlDocument(sResult);
     }

     // A version query on its own sets nothing and falls through, so the request document is
     // echoed as the reply.
     if (bCharacteristicQuery || bVersionQuery) {
      if (bCharacteristicQuery) {
       return mxUsbMgrCSPService.handleCharacteristicRequest(xmlRoot);
      }
     } else if ((params == null || params.length <= 0)) {
      // Nothing to set
     } else {
      String sUsbModuleUsage = XmlUtil.getAttributeValue(xmlRoot, "UsbModuleUsage");
      String sUsbExternalStorageUsage = XmlUtil.getAttributeValue(xmlRoot, "UsbExternalStorageUsage");
      String sUsbAllAccessDeviceStorageUsage = XmlUtil.getAttributeValue(xmlRoot, "UsbAllAccessDeviceStorageUsage");
      String sUsbADBUsage = XmlUtil.getAttributeValue(xmlRoot, "UsbADBUsage");
      String sUsbUmsAccessDeviceStorageUsage = null;
      String sUsbMtpAccessDeviceStorageUsage = null;
      String sUsbPtpAccessDeviceStorageUsage = null;

      // Only the first child document of UsbMgr is read for the three per-protocol values.
      XmlDocument[] selectedDocs = XmlUtil.getChildDocuments(xmlRoot, "UsbMgr");
      if (selectedDocs.length > 0) {
       sUsbUmsAccessDeviceStorageUsage = XmlUtil.getAttributeValue(selectedDocs[0],
         "UsbUMSAccessDeviceStorageUsage");
       sUsbMtpAccessDeviceStorageUsage = XmlUtil.getAttributeValue(selectedDocs[0],
         "UsbMTPAccessDeviceStorageUsage");
       sUsbPtpAccessDeviceStorageUsage = XmlUtil.getAttributeValue(selectedDocs[0],
         "UsbPTPAccessDeviceStorageUsage");
      }

      // Below the service's minSdk, each storage parameter that is present gets a not-supported
      // note on its element in xmlRoot.
      if (Build.VERSION.SDK_INT < MxUsbMgrCSPService.minSdk) {
       if (sUsbExternalStorageUsage != null) {
        xmlRoot = XmlUtil.replaceElementValue(xmlRoot, "UsbMgr", "UsbExternalStorageUsage",
          sUsbExternalStorageUsage, "Function not supported on device's API level.");
       }
       if (sUsbAllAccessDeviceStorageUsage != null) {
        xmlRoot = XmlUtil.replaceElementValue(xmlRoot, "UsbMgr", "UsbAllAccessDeviceStorageUsage",
          sUsbAllAccessDeviceStorageUsage, "Function not supported on device's API level.");
       }
       if (sUsbUmsAccessDeviceStorageUsage != null) {
        xmlRoot = XmlUtil.replaceElementValue(xmlRoot, "UsbMgr", "UsbUMSAccessDeviceStorageUsage",
          sUsbUmsAccessDeviceStorageUsage, "Function not supported on device's API level.");
       }

       if (sUsbMtpAccessDeviceStorageUsage != null) {
        xmlRoot = XmlUtil.replaceElementValue(xmlRoot, "UsbMgr", "UsbMTPAccessDeviceStorageUsage",
          sUsbMtpAccessDeviceStorageUsage, "Function not supported on device's API level.");
       }

       if (sUsbPtpAccessDeviceStorageUsage != null) {
        xmlRoot = XmlUtil.replaceElementValue(xmlRoot, "UsbMgr", "UsbPTPAccessDeviceStorageUsage",
          sUsbPtpAccessDeviceStorageUsage, "Function not supported on device's API level.");
       }

       // If nothing else remains (no module or ADB usage, no version query and no resolved
       // values), the whole request fails with that note.
       if (sUsbModuleUsage == null && sUsbADBUsage == null
         && bVersionQuery == false && sResult == null) {
        xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", "Function not supported on device's API level.");
        Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + xmlRoot.toString());
        return xmlRoot.toString();
       } else {
        if (sUsbModuleUsage != null || sUsbADBUsage != null) {
         // the storage parameters are not supported on this API level
         sUsbExternalStorageUsage = null;
         sUsbAllAccessDeviceStorageUsage = null;
         sUsbMtpAccessDeviceStorageUsage = null;
         sUsbPtpAccessDeviceStorageUsage = null;
         sUsbUmsAccessDeviceStorageUsage = null;
        }
       }
      }

      // Each result is null when absent, the raw value when valid or an error document when
      // invalid; the child-node values use the child placement for errors.
      sError = usbFeatureHandler.validateParamValue(xmlRoot, sUsbModuleUsage, "UsbModuleUsage", false);
      String sUsbExternalStorageErr = usbFeatureHandler.validateParamValue(xmlRoot, sUsbExternalStorageUsage,
        "UsbExternalStorageUsage", false);
      String sUsbADBUsageErr = usbFeatureHandler.validateParamValue(xmlRoot, sUsbADBUsage, "UsbADBUsage", false);
      String sUsbAllAccessDeviceStorageUsageErr = usbFeatureHandler.validateParamValue(xmlRoot,
        sUsbAllAccessDeviceStorageUsage, "UsbAllAccessDeviceStorageUsage", false);
      String sUsbUmsAccessDeviceStorageUsageErr = usbFeatureHandler.validateParamValue(xmlRoot,
        sUsbUmsAccessDeviceStorageUsage, "UsbUMSAccessDeviceStorageUsage", true);
      String sUsbMtpAccessDeviceStorageUsageErr = usbFeatureHandler.validateParamValue(xmlRoot,
        sUsbMtpAccessDeviceStorageUsage, "UsbMTPAccessDeviceStorageUsage", true);
      String sUsbPtpAccessDeviceStorageUsageErr = usbFeatureHandler.validateParamValue(xmlRoot,
        sUsbPtpAccessDeviceStorageUsage, "UsbPTPAccessDeviceStorageUsage", true);

      // The three arrays line up by index. Index 0 is module usage, which is handled apart from
      // the loops below.
      String[] paramNames = { "UsbModuleUsage", "UsbExternalStorageUsage", "UsbADBUsage",
        "UsbAllAccessDeviceStorageUsage", "UsbUMSAccessDeviceStorageUsage", "UsbMTPAccessDeviceStorageUsage",
        "UsbPTPAccessDeviceStorageUsage", };

      String[] paramValues = { sUsbModuleUsage, sUsbExternalStorageUsage, sUsbADBUsage,
        sUsbAllAccessDeviceStorageUsage, sUsbUmsAccessDeviceStorageUsage, sUsbMtpAccessDeviceStorageUsage,
        sUsbPtpAccessDeviceStorageUsage, };

      String[] paramErr = { sError, sUsbExternalStorageErr, sUsbADBUsageErr, sUsbAllAccessDeviceStorageUsageErr,
        sUsbUmsAccessDeviceStorageUsageErr, sUsbMtpAccessDeviceStorageUsageErr, sUsbPtpAccessDeviceStorageUsageErr, };

      if (sResult != null) { // the values were resolved from the request attributes
       boolean nothingToSet = true;
       // After resolution, if every value is null, the resolved document itself becomes the reply.
       for (int nIndex = 0; nIndex < paramValues.length; nIndex++) {
        if (paramValues[nIndex] != null) {
         nothingToSet = false;
        }
       }
       if (nothingToSet == true) { // nothing left to set
        Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + sResult);
        return sResult;
       }
      }

      if (sError != null) {
       // Equality with the raw value means module usage was valid; any other string is an error
       // document and is returned as it is.
       if (sError.equals(paramValues[0])) {

        boolean isOnlyModuleUsage = false;
        if (sError.equals("2")) { // UsbModuleUsage is 2, everything is off
         if (sUsbExternalStorageUsage == null && sUsbAllAccessDeviceStorageUsage == null && sUsbADBUsage == null
           && sUsbUmsAccessDeviceStorageUsage == null && sUsbMtpAccessDeviceStorageUsage == null
           && sUsbPtpAccessDeviceStorageUsage == null) {
          isOnlyModuleUsage = true;
         } else {
          // "2" together with any other parameter is refused before anything is set.
          sError = usbFeatureHandler.buildErrorResponse(xmlRoot, "UsbModuleUsage", sError, "Incorrect parm usage",
            "If UsbModuleUsage is 2, the other parms should not be present.", false);
          Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
          return sError;
         }
        }
        // For 0 or 1, UsbModuleUsage is set first and the other parameters are then processed. A
        // failure from this set call is returned at once.
        if (sError.equals("2") && !isOnlyModuleUsage) {
         // Do nothing
        } else {
         // Module usage is applied before the other values are checked, so a later validation or
         // set error leaves it already changed. Example: UsbModuleUsage="1" with UsbADBUsage="5"
         // enables USB and then returns the ADB error.
         sError = usbFeatureHandler.setFeatureValue(xmlRoot, "UsbModuleUsage", sError);
         if (isOnlyModuleUsage == true) {
          // only UsbModuleUsage was given and it has been set
          Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + xmlRoot.toString());
          return xmlRoot.toString();
         }
         if (!sError.equalsIgnoreCase("")) {
          Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
          return sError;
         }
        }
       } else {
        Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
        return sError;
       }
      }

      // A non-empty result is an error document for the first conflicting per-protocol value.
      sError = usbFeatureHandler.checkAllAccessConflict(xmlRoot, sUsbAllAccessDeviceStorageUsageErr,
        sUsbUmsAccessDeviceStorageUsageErr, sUsbMtpAccessDeviceStorageUsageErr, sUsbPtpAccessDeviceStorageUsageErr);
      if (!sError.equals("")) {
       Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
       return sError;
      }

      // This starts at index 1. A value that differs from its validation result is an error
      // document, and it is returned before any of these values is set.
      for (int nIndex = 1; nIndex < paramValues.length; nIndex++) {
       // checking if paramvalues is different from paramErr
       if (paramValues[nIndex] == null && paramErr[nIndex] != null) {
        Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + paramErr[nIndex]);
        return paramErr[nIndex];
       }
       if (paramErr[nIndex] != null && !paramValues[nIndex].equals(paramErr[nIndex])) {
        Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + paramErr[nIndex]);
        return paramErr[nIndex];
       }
      }

      // set the remaining values, stopping at the first failure
      for (int nIndex = 1; nIndex < paramNames.length; nIndex++) {
       if (paramErr[nIndex] != null) {
        sError = usbFeatureHandler.setFeatureValue(xmlRoot, paramNames[nIndex],
          paramErr[nIndex]);
        if (!sError.equalsIgnoreCase("")) {
         Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
         return sError;
        }
       }
      }
     }
     // The reply is recorded in lastResponse. processXml overwrites it again with the same return
     // value.
     mxUsbMgrCSPService.lastResponse = xmlRoot.toString();
     Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + mxUsbMgrCSPService.lastResponse);
     sError = mxUsbMgrCSPService.lastResponse;
    }
   }
  }
  return sError;
 }
}
