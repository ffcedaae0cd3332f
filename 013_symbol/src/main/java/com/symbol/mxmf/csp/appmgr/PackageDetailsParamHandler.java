/*
 * Checks one PackageDetails parameter and copies its value into a static AppMgrAction field:
 * APK-Detail goes to apkPath and Package-Detail to packageNames. Each call to setParam first
 * resets the status to success. Any error is written into the inherited status through
 * reportError.
 */
package com.symbol.mxmf.csp.appmgr;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

public class PackageDetailsParamHandler extends ActionBase {

    private static int SUCCESS = 0;
    private static int FAILURE = -1;
    private static int PARTIAL = 1;
    private int paramStatus = SUCCESS;
    private String[] supportedTypes = new String[]{"APK-DETAIL", "PACKAGE-DETAIL"};

    public PackageDetailsParamHandler() {
        addSetParams(supportedTypes);
    }

    private void reportError(String name, String value, XmlDocument doc, String statusMsg, String errMsg) {
        XmlDocument responseDoc = XmlUtils.addChild(doc, "PackageDetails", statusMsg);
        status = XmlUtils.renderElement(responseDoc, "PackageDetails", name, value, errMsg);
    }

    @Override
    public int setParam(String name, String value, XmlDocument doc) {
        paramStatus = SUCCESS;
        status = "ERR_SUCCESS";
        // The name is upper-cased before the lookup, so "apk-detail" is accepted the same as
        // "APK-DETAIL". An unknown name or an empty value returns FAILURE.
        if (!setParamNames.contains(name.toUpperCase())) {
            reportError(name, value, doc, XmlDocument.ERR_TYPE_NOT_SUPPORTED, "Param type is not supported");
            return FAILURE;
        }

        if (value == null || value.isEmpty()) {
            reportError(name, value, doc, XmlDocument.ERR_VALUE_NULL, "Param value is null");
            return FAILURE;
        }
        // The switch depends on setParamNames listing the types in supportedTypes order:
        // "package-detail" becomes "PACKAGE-DETAIL", which is index 1, so it goes to packageNames.
        // A name found at any other index returns PARTIAL rather than FAILURE.
        switch (setParamNames.indexOf(name.toUpperCase())) {
            case 0:
                AppMgrAction.apkPath = value;
                break;
            case 1:
                AppMgrAction.packageNames = value;
                break;
            default:
                reportError(name, value, doc, XmlDocument.ERR_UNSUPPORTED_NAME, XmlDocument.ERR_UNSUPPORTED_NAME);
                paramStatus = PARTIAL;
                break;
        }

        return paramStatus;
    }
}
