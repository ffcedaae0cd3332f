/*
 * Entry point for framework requests: processXml parses the request, asks the service to bind its
 * add-on services, waits for them and reads the framework version. The request then passes a chain
 * of gates in order: platform SDK level, framework version of at least 4.4, request version, and
 * caller identity. Each failed gate returns the request document with the ComponentMgr element
 * replaced by a reason text. On success, the service processes the request and only the 4.4
 * ComponentMgr child node of its result is returned.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.os.Build;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.Map;

class ComponentMgrXmlHandler extends MxFrameworkServiceStub {
    private final MxComponentMgrCSPService service;

    ComponentMgrXmlHandler(MxComponentMgrCSPService service) {
        this.service = service;
    }

    @Override
    public String processXml(String sRequest) {

        if (MxComponentMgrCSPService.debugEnabled) {
            Log.i("MxComponentMgrCSPService", "processXML: received Mx framework request: sRequest=" + sRequest);
        }

        XmlDocument document = new XmlDocument(sRequest);
        String result;

        // Binding and waiting happen on every request and before any gate, so even requests that
        // are rejected wait for the services.
        service.bindAddonServices();
        service.waitForServices();
        String mxVersion = service.getMxVersion();

        // After the SDK check, the version string is parsed as a float: null or "4.3" is rejected,
        // "4.4" or higher passes, and a non-numeric string throws NumberFormatException.
        if (Build.VERSION.SDK_INT < MxComponentMgrCSPService.minSdk) {
            result = XmlUtil.applyReplacement(document, "ComponentMgr", "ComponentMgr Characteristic is unsupported").toString();

        } else if (mxVersion == null || !(Float.parseFloat(mxVersion) >= 4.4)) {
            result = XmlUtil.applyReplacement(document, "ComponentMgr", "ComponentMgr Characteristic is unsupported").toString();

        } else {
            if (!service.isLegacyVersion(sRequest)) {
                result = XmlUtil.applyReplacement(document, "ComponentMgr", "The DSD version is higher than current supported DSD 4.4").toString();
            } else {
                if (!service.isCallerFramework()) {
                    result = XmlUtil.applyReplacement(document, "ComponentMgr", "Caller is Unauthorized").toString();
                } else {

                    result = service.processCharacteristics(sRequest);
                    document = new XmlDocument(result);
                    result = XmlUtil.findChildNode(document, "ComponentMgr", "4.4").toString();
                    if (MxComponentMgrCSPService.debugEnabled) {
                        Log.d("MxComponentMgrCSPService", "Result from ComponentMgrCSP " + result);
                    }

                }
            }
        }

        return result;
    }

    /**
     * mapParams is only logged; the request goes through processXml unchanged.
     */
    @Override
    public String executeWithParams(String request, Map mapParams) {
        if (MxComponentMgrCSPService.debugEnabled) {
            Log.d("MxComponentMgrCSPService", "processXmlRequest: " + mapParams);
        }
        return processXml(request);
    }
}
