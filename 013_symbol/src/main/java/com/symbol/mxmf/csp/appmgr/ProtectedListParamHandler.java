/*
 * Checks the ProtectedListPackage-detail parameter and stores its value in the static
 * AppMgrAction.protectedPackageNames field. Each call to setParam resets the status to success
 * before it validates. Any error is written into the inherited status through reportError, under a
 * ProtectedListDetails element.
 */
package com.symbol.mxmf.csp.appmgr;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

/**
 * Handles the ProtectedListPackage-detail parameter.
 */

public class ProtectedListParamHandler extends ActionBase {

    private static int SUCCESS = 0;
    private static int FAILURE = -1;
    private static int PARTIAL = 1;
    private int paramStatus = SUCCESS;
    private String[] supportedTypes = new String[]{"PROTECTEDLISTPACKAGE-DETAIL"};

    public ProtectedListParamHandler() {
        addSetParams(supportedTypes);
    }

    private void reportError(String name, String value, XmlDocument doc, String statusMsg, String errMsg) {
        XmlDocument responseDoc = XmlUtils.addChild(doc, "ProtectedListDetails", statusMsg);
        status = XmlUtils.renderElement(responseDoc, "ProtectedListDetails", name, value, errMsg);
    }

    @Override
    public int setParam(String name, String value, XmlDocument doc) {
        paramStatus = SUCCESS;
        status = "ERR_SUCCESS";
        // Matching ignores case because the name is upper-cased before the lookup. A name that is
        // not registered, or a value that is null or empty, returns FAILURE without touching
        // protectedPackageNames.
        if (!setParamNames.contains(name.toUpperCase())) {
            reportError(name, value, doc, XmlDocument.ERR_TYPE_NOT_SUPPORTED, "Param type is not supported");
            return FAILURE;
        }

        if (value == null || value.isEmpty()) {
            reportError(name, value, doc, XmlDocument.ERR_VALUE_NULL, "Param value is null");
            return FAILURE;
        }
        // Index 0 is the single registered type. A registered name found at any other index
        // reports ERR_UNSUPPORTED_NAME and returns PARTIAL rather than FAILURE.
        switch (setParamNames.indexOf(name.toUpperCase())) {
            case 0:
                AppMgrAction.protectedPackageNames = value;
                break;
            default:
                reportError(name, value, doc, XmlDocument.ERR_UNSUPPORTED_NAME, XmlDocument.ERR_UNSUPPORTED_NAME);
                paramStatus = PARTIAL;
                break;
        }

        return paramStatus;
    }
}
