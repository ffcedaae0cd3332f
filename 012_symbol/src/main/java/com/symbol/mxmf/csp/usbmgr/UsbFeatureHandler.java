/*
 * Translates USB management parameters into calls on an IMultiUserManager and formats the replies
 * as XML strings. processRequest maps a parameter name and a "0", "1" or "2" value onto one or
 * more set calls. setFeatureValue wraps it, giving an empty string on success or an error document
 * from buildErrorResponse. queryFeature and readModeState report current states as "1" (on) or "2"
 * (off), and queryFeature leaves its answer in the status field inherited from CspState.
 * validateParamValue and checkAllAccessConflict are called by the request processor before any
 * value is set. The manager reference is static, so every instance uses the one passed to the most
 * recent constructor.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

public class UsbFeatureHandler extends CspState {
 /**
  * Order matters: processRequest and readModeState switch on the index of the upper-cased name in
  * requestNames, so case 0 is USBMODULEUSAGE and case 7 is VERSION; inserting or reordering a name
  * shifts every case.
  */
 private String[] setParamNames = { "USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE",
   "USBALLACCESSDEVICESTORAGEUSAGE", "USBUMSACCESSDEVICESTORAGEUSAGE", "USBMTPACCESSDEVICESTORAGEUSAGE",
   "USBPTPACCESSDEVICESTORAGEUSAGE", "VERSION",};
 /**
  * The query order differs from setParamNames: queryFeature's case 0 is VERSION, 1 module usage, 2
  * external storage, 3 ADB and 4 all-access storage, with no query index for UMS, MTP or PTP.
  */
 private String[] queryParamNames = { "VERSION", "USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE",
   "USBALLACCESSDEVICESTORAGEUSAGE", };
 private Context context;
 /**
  * Used as both the status and the detail text of the error document when a query's remote call
  * fails.
  */
 public static String failedStatus = "Failed";
 /**
  * Static, so it is shared by all instances and replaced on each constructor call; a handler
  * always talks to the manager passed last.
  */
 private static IMultiUserManager userManager;
 /**
  * At or above this API level the external-storage and MTP/PTP/UMS switches are used; below it,
  * the single mass-storage switch is used.
  */
 private static int sdkThreshold = Build.VERSION_CODES.KITKAT;

 public UsbFeatureHandler(Context context, IMultiUserManager userManager) {
  addRequestNames(setParamNames);
  addValueNames(queryParamNames);
  this.context = context;
  UsbFeatureHandler.userManager = userManager;
 }

 @Override
 public boolean processRequest(String sParam, String value) throws RemoteException {
  boolean bOK = false;
  status = "ERR_SUCCESS";
  if (!requestNames.contains(sParam.toUpperCase())) {
   status = XmlDocument.ERROR_UNKNOWN_PARAM;
  } else if (value == null || value.isEmpty()) {
   status = XmlDocument.ERROR_INVALID_VALUE;
  } else {
   switch (requestNames.indexOf(sParam.toUpperCase())) {
    case 0:
     if (value.equalsIgnoreCase("1")) {
      try {
       if (Build.VERSION.SDK_INT >= sdkThreshold) {
        // The && short-circuits: if the external-storage switch returns false, neither the
        // MTP/PTP/UMS switch nor ADB is touched, and an earlier successful call in this chain is
        // not reversed.
        if (userManager.setExternalUSBStorageMode(true) && userManager.setMtpPtpUmsMode(true)) {
         if (userManager.setAdbDebugMode(true)) {
          bOK = true;
         }
        }
       } else {
        // Below the threshold, mass storage takes the place of both storage switches used in the
        // newer branch.
        if (userManager.setUsbMassStorageMode(true)) {
         if (userManager.setAdbDebugMode(true)) {
          bOK = true;
         }
        }
       }
      } catch (Exception exception) {
       // the cause is passed on to the caller
       throw exception;
      }
     } else if (value.equalsIgnoreCase("2")) {
      if (Build.VERSION.SDK_INT >= sdkThreshold) {
       if (userManager.setExternalUSBStorageMode(false) && userManager.setMtpPtpUmsMode(false)) {
        if (userManager.setAdbDebugMode(false)) {
         bOK = true;
        }
       }
      } else {
       if (userManager.setUsbMassStorageMode(false)) {
        if (userManager.setAdbDebugMode(false)) {
         bOK = true;
        }
       }
      }
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 1:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setExternalUSBStorageMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setExternalUSBStorageMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 2:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setAdbDebugMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setAdbDebugMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 3:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setMtpPtpUmsMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setMtpPtpUmsMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 4:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setUsbMassStorageMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setUsbMassStorageMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 5:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setMtpMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setMtpMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    case 6:
     if (value.equalsIgnoreCase("1")) {
      bOK = userManager.setPtpMode(true);
     } else if (value.equalsIgnoreCase("2")) {
      bOK = userManager.setPtpMode(false);
     } else if (value.equalsIgnoreCase("0")) {
      bOK = true;
     } else {
      status = XmlDocument.ERROR_INVALID_VALUE;
     }
     break;
    // VERSION is accepted as a set parameter but changes nothing.
    case 7:
     bOK = true;
     break;
    default:
     status = XmlDocument.ERROR_UNKNOWN_PARAM;
     break;
   }
  }
  return bOK;
 }

 /**
  * Only the UMS, MTP and PTP indexes produce a value. Any other name, or a RemoteException, yields
  * null, which getModeResponse passes on to XmlDocument.parm.
  */
 private String readModeState(String sParam) {
  String value = null;
  switch (requestNames.indexOf(sParam.toUpperCase())) {
   case 4: // UsbUMSAccessDeviceStorageUsage
    try {
     value = (userManager.getUsbMassStorageMode() ? "1" : "2");
    } catch (RemoteException e) {
     e.printStackTrace();
    }
    break;
   case 5: // UsbMTPAccessDeviceStorageUsage
    try {
     value = (userManager.getMtpMode() ? "1" : "2");
    } catch (RemoteException e) {
     e.printStackTrace();
    }
    break;
   case 6: // UsbPTPAccessDeviceStorageUsage
    try {
     value = (userManager.getPtpMode() ? "1" : "2");
    } catch (RemoteException e) {
     e.printStackTrace();
    }
    break;

   default:
    break;
  }
  return value;
 }

 /**
  * Leaves the error document for a failed query in status and returns RESULT_FAIL.
  */
 private int queryFailed(String sParam, XmlDocument xmlRoot) {
  // The status is first replaced on the UsbMgr node, then the sParam element is formatted with
  // failedStatus as its detail.
  status = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlRoot, "UsbMgr", failedStatus), "UsbMgr", sParam, sParam, failedStatus);
  return RESULT_FAIL;
 }

 /**
  * The answer is left in status and the return code is RESULT_OK or RESULT_FAIL. On a
  * RemoteException, status is an error document with failedStatus and RESULT_FAIL is returned.
  */
 public int queryFeature(String sParam, XmlDocument xmlRoot) throws PackageManager.NameNotFoundException {
  int nResult = RESULT_OK;
  status = "ERR_SUCCESS";

  // The lookup uses valueNames, not requestNames, so the UMS, MTP and PTP names are refused here
  // with "Param query is not supported".
  if (!valueNames.contains(sParam.toUpperCase())) {
   xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", XmlDocument.ERROR_INVALID_VALUE);
   status = XmlUtil.formatElement(xmlRoot, "UsbMgr", sParam, sParam, "Param query is not supported");
   nResult = RESULT_FAIL;
  } else {
   switch (valueNames.indexOf(sParam.toUpperCase())) {
    case 0:
     // Reports the version of this application's own package; a missing package surfaces to the
     // caller as NameNotFoundException.
     PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
     status = pInfo.versionName;
     break;
    case 1: // UsbModuleUsage
     if (Build.VERSION.SDK_INT >= sdkThreshold) {
      try {
       // Module usage reads as on ("1") when any one switch is on, and as "2" only when all are
       // off; the getters stop at the first true.
       if (userManager.getExternalUSBStorageMode()
         || userManager.getMtpPtpUmsMode() || userManager.getAdbDebugMode()) {
        status = "1";
       } else {
        status = "2";
       }
      } catch (RemoteException e) {
       e.printStackTrace();
       return queryFailed(sParam, xmlRoot);
      }
     } else {
      try {
       if (userManager.getUsbMassStorageMode() || userManager.getAdbDebugMode()) {
        status = "1";
       } else {
        status = "2";
       }
      } catch (RemoteException e) {
       e.printStackTrace();
       return queryFailed(sParam, xmlRoot);
      }
     }
     nResult = RESULT_OK;
     break;
    case 2:// UsbExternalStorageUsage
     try {
      status = userManager.getExternalUSBStorageMode() ? "1" : "2";
     } catch (RemoteException e) {
      e.printStackTrace();
      return queryFailed(sParam, xmlRoot);
     }
     nResult = RESULT_OK;
     break;
    case 3: // UsbADBUsage
     try {
      status = userManager.getAdbDebugMode() ? "1" : "2";
     } catch (RemoteException e) {
      e.printStackTrace();
      return queryFailed(sParam, xmlRoot);
     }
     nResult = RESULT_OK;
     break;
    case 4:// UsbAllAccessDeviceStorageUsage
     try {
      status = userManager.getMtpPtpUmsMode() ? "1" : "2";
     } catch (RemoteException e) {
      e.printStackTrace();
      return queryFailed(sParam, xmlRoot);
     }
     break;
    default:
     xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", XmlDocument.ERROR_INVALID_VALUE);
     status = XmlUtil.formatElement(xmlRoot, "UsbMgr", sParam, sParam, "Wrong value of param - query");
     nResult = RESULT_FAIL;
     break;
   }
  }
  return nResult;
 }

 /**
  * Returns "" on success. A false result from processRequest, which includes an invalid value or
  * an unknown name, or any exception becomes an error document. The local status shadows the
  * inherited field, so the code that processRequest left in that field is not part of this reply.
  */
 public String setFeatureValue(XmlDocument xmlRoot, String sParam, String value) {
  String status = "";
  String statusDetail = "";
  try {
   if (!processRequest(sParam, value)) {
    status = "Error in setting a USB feature";
    statusDetail = "Proxy API returned false for " + sParam;
   }
  } catch (RemoteException e) {
   status = "Remote exception caught when setting a feature";
   statusDetail = "Remote exception caught when setting " + sParam;
  } catch (Exception e) {
   status = "Exception caught when setting a feature";
   statusDetail = "Exception caught when setting " + sParam;
  }

  if (!status.equals("") && !statusDetail.equals("")) {
   // These are exact, case-sensitive names. The three per-protocol storage parameters sit in the
   // child node, so their errors go under SelectedAccessDeviceStorageUsage; all other parameters
   // report on the top-level UsbMgr element.
   if (sParam.equals("UsbUMSAccessDeviceStorageUsage") || sParam.equals("UsbMTPAccessDeviceStorageUsage")
     || sParam.equals("UsbPTPAccessDeviceStorageUsage")) {
    status = buildErrorResponse(xmlRoot, sParam, value, status, statusDetail, true);
   } else {
    status = buildErrorResponse(xmlRoot, sParam, value, status, statusDetail, false);
   }
  } else {
   status = "";
  }
  return status;
 }

 /**
  * Takes validateParamValue results, each null when absent, the raw value when valid, or else an
  * error document. When the all-access result is present and not "0" (an error document counts
  * too), the first present of UMS, MTP and PTP, in that order, is reported; otherwise "" is
  * returned.
  */
 public String checkAllAccessConflict(XmlDocument xmlRoot, String sUsbAllAccessDeviceStorageUsageErr,
   String sUsbUmsAccessDeviceStorageUsageErr, String sUsbMtpAccessDeviceStorageUsageErr,
   String sUsbPtpAccessDeviceStorageUsageErr) {
  String sError = "";
  if (sUsbAllAccessDeviceStorageUsageErr != null
    && !sUsbAllAccessDeviceStorageUsageErr.equals("0")) {
   if (sUsbUmsAccessDeviceStorageUsageErr != null) {
    sError = buildErrorResponse(xmlRoot, "UsbUMSAccessDeviceStorageUsage", sUsbUmsAccessDeviceStorageUsageErr,
      "Incorrect parm usage",
      "UsbUMSAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
      true);
   } else if (sUsbMtpAccessDeviceStorageUsageErr != null) {
    sError = buildErrorResponse(xmlRoot, "UsbMTPAccessDeviceStorageUsage", sUsbMtpAccessDeviceStorageUsageErr,
      "Incorrect parm usage",
      "UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
      true);
   } else if (sUsbPtpAccessDeviceStorageUsageErr != null) {
    sError = buildErrorResponse(xmlRoot, "UsbPTPAccessDeviceStorageUsage", sUsbPtpAccessDeviceStorageUsageErr,
      "Incorrect parm usage",
      "UsbPTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.",
      true);
   }
  }
  return sError;
 }

 /**
  * With selector false, status goes on UsbMgr and statusDetail on the sParam element, or only
  * status when sParam is null. With selector true, the first child document of UsbMgr is edited
  * under SelectedAccessDeviceStorageUsage and written back before status is set; that path indexes
  * docs[0], so it needs at least one child document.
  */
 public String buildErrorResponse(XmlDocument xmlRoot, String sParam, String value, String status,
   String statusDetail, boolean selector) {
  String source = null;
  if (!selector) {
   // Status, statusDetail should be in the top level parm node <UsbADBUsage> ... </UsbADBUsage>
   xmlRoot = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", status);
   if (sParam != null) {
    source = XmlUtil.formatElement(xmlRoot, "UsbMgr", sParam, value, statusDetail);
   } else {
    source = xmlRoot.toString();
   }
  }

  else {
   if (sParam != null) {
    XmlDocument[] docs = XmlUtil.getChildDocuments(xmlRoot, "UsbMgr");
    // Status, statusDetail should be in the child parm node
    docs[0] = XmlUtil.replaceElementValue(docs[0], "SelectedAccessDeviceStorageUsage", sParam, value,
      statusDetail);
    // now place that new docs[0] back into xmlRoot for export via xmlRoot.toString
    xmlRoot = XmlUtil.replaceElement(xmlRoot, "SelectedAccessDeviceStorageUsage", docs[0]);
   }
   XmlDocument retDoc = XmlUtil.applyReplacement(xmlRoot, "UsbMgr", status);
   source = retDoc.toString();
  }
  return source;
 }

 /**
  * Returns null for an absent value, the value itself when it parses to an integer from 0 to 2,
  * and otherwise an error document. Callers detect an error because the result differs from the
  * input. Example: "1" returns "1", while "3" fails the range check and "x" fails parsing, and
  * both of these return the document.
  */
 public String validateParamValue(XmlDocument xmlRoot, String sParamValue, String sParam, boolean bSelector) {
  String sError = sParamValue;
  // Both null branches give the same result; bSelector only decides where an error is placed.
  if (sParamValue == null && !bSelector) {
   sError = null;
  } else if (sParamValue == null && bSelector == true) {
   sError = null;
  }
  else {
   try {
    int nValue = Integer.parseInt(sParamValue);
    if (nValue < 0 || nValue > 2) {
     throw new NumberFormatException();
    }
   } catch (NumberFormatException e) {
    if (!bSelector) {
     sError = buildErrorResponse(xmlRoot, sParam, sParamValue, "Invalid parm value", sParam
       + " is not valid.", false);
    } else {
     sError = buildErrorResponse(xmlRoot, sParam, sParamValue, "Invalid parm value", sParam
       + " is not valid.", true);
    }
   }
  }
  return sError;
 }

 public String getModeResponse(String sParamSet) {
  // The element name is lower-cased; the value is the "1" or "2" from readModeState, or null.
  return XmlDocument.parm(sParamSet.toLowerCase(), readModeState(sParamSet));
 }

 /**
  * Concatenates the UMS, MTP and PTP entries, which are indexes 4 to 6 of setParamNames, in that
  * order.
  */
 public String getStatusSummary() {
  String sSummary = "";
  sSummary = sSummary + getModeResponse(setParamNames[4]); // UsbUMSAccessDeviceStorageUsage
  sSummary += getModeResponse(setParamNames[5]);
  sSummary += getModeResponse(setParamNames[6]);
  return sSummary;
 }

}
