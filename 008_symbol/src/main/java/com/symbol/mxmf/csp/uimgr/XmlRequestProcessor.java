/*
 * Serves framework requests on a binder stub and turns each request XML into a response string.
 * executeWithParams logs the params and forwards only the request to processXml. processXml
 * rejects documents that fail the service's legacy-version check or come from a caller other than
 * the framework, then hands the document to one of three service builders. Every rejection and
 * query failure is reported by writing the message into the UiMgr element of the request document
 * and returning that document.
 */
package com.symbol.mxmf.csp.uimgr;

import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Map;

/**
 * Class to process xml request
 */
class XmlRequestProcessor extends MxFrameworkServiceStub {
    final MxUiMgrCSPService service;

    XmlRequestProcessor(MxUiMgrCSPService service) {
        this.service = service;
    }

    @Override
    public String executeWithParams(String sRequest, Map params) {
        // TODO params paramater not been processed--processXML will only handle sRequest string.
        if (MxUiMgrCSPService.debugEnabled)
            Log.d("MxUiMgrCSPService", "processXmlRequest: " + params);
        return processXml(sRequest);
    }

    @Override
    public String processXml(String sRequest) {
        if (MxUiMgrCSPService.debugEnabled)
            Log.i("MxUiMgrCSPService", "processXML: received Mx framework request: sRequest=" + sRequest);

        XmlDocument document = new XmlDocument(sRequest);

        // The version is checked before the caller, so a newer request from any caller gets the
        // version message.
        if (!service.isLegacyVersion(sRequest)) {
            XmlDocument response_element = XmlUtil.applyReplacement(document, "UiMgr", "The DSD version is higher than current supported DSD 4.3");
            return response_element.toString();
        }

        String responseDocument = null;
        if (!service.isCallerFramework()) {
            XmlDocument response_element = XmlUtil.applyReplacement(document, "UiMgr", "Caller is Unauthorized");
            responseDocument = response_element.toString();
            return responseDocument;

        }

        String[] childNames = null;
        if (MxUiMgrCSPService.debugEnabled)
            Log.i("MxUiMgrCSPService", "char - query" + "2" + " ==" + childNames);

        // When UiMgr-scoped queries exist, buildCharacteristicTypesQuery answers the whole request
        // and the later stages never run.
        childNames = XmlUtil.getCharacteristicQueries(document, "UiMgr");
        if (MxUiMgrCSPService.debugEnabled)
            if (childNames != null)
                Log.i("MxUiMgrCSPService", "char - query" + " ==" + childNames.toString());

        // Query dispatch order: UiMgr child queries first, then characteristic queries, then a
        // plain characteristic. An exception in a query handler is logged and reported as an error
        // response instead of falling through to the next stage.
        if (childNames != null && childNames.length > 0) {
            try {
                responseDocument = service.buildCharacteristicTypesQuery(document);
                return responseDocument;
            } catch (Exception e) {
                e.printStackTrace();
                return XmlUtil.applyReplacement(document, "UiMgr", e.toString()).toString();
            }
        }

        if (MxUiMgrCSPService.debugEnabled)
            Log.i("MxUiMgrCSPService", "char - query" + "2" + " ==" + null);
        // Second stage: characteristic queries anywhere in the document, answered by buildQuery.
        childNames = XmlUtil.getCharacteristicQueries(document);
        if (MxUiMgrCSPService.debugEnabled)
            if (childNames != null)
                Log.i("MxUiMgrCSPService", "char - query" + " ==" + childNames.toString());

        if (childNames != null && childNames.length > 0) {
            try {
                responseDocument = service.buildQuery(document);
                return responseDocument;
            } catch (Exception e) {
                e.printStackTrace();
                return XmlUtil.applyReplacement(document, "UiMgr", e.toString()).toString();
            }

        }

        String characteristicType;

        // With no queries, the first name returned by getAllNames is taken as the characteristic
        // to apply.
        childNames = XmlUtil.getAllNames(document);
        characteristicType = childNames[0];

        // processCharacteristic returns a response XML string, which is reparsed so the UiMgr
        // element text can be set to 4.3, the version also named in the rejection message.
        String errDoc = service.processCharacteristic(characteristicType, document, sRequest);

        document = new XmlDocument(errDoc);
        document = XmlUtil.setElementText(document, "UiMgr", "4.3");
        responseDocument = document.toString();
        if (MxUiMgrCSPService.debugEnabled)
            Log.d("MxUiMgrCSPService", "Result from UiMgrCSP " + responseDocument);
        return responseDocument;
    }

}
