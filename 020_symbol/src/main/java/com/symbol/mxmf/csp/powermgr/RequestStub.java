package com.symbol.mxmf.csp.powermgr;

import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Map;

/**
 * Binder entry point. Both calls bind the helper services, check the caller and DSD version, and
 * then process the request.
 */
class RequestStub extends MxFrameworkServiceStub
{
    final MxPowerMgrCSPService service;
    
    RequestStub(final MxPowerMgrCSPService service) {
        this.service = service;
    }
    
    @Override
    public String executeWithParams(final String request, final Map params) {
        String response = null;
        // Binding is requested before the caller check. On the rejected paths the connections are
        // unbound before returning.
        this.service.bindServices();
        // The result is ignored, so the handlers may be built with null services if binding timed
        // out.
        this.service.waitForServices();
        final XmlDocument xmlDocument = new XmlDocument(request);
        if (!this.service.isCallerAuthorized()) {
            response = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "Caller is Unauthorized").toString();
            this.service.unbindServices();
        }
        else if (!this.service.isDsdVersionSupported(xmlDocument)) {
            response = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "The DSD version is higher than current supported DSD 4.2").toString();
            this.service.unbindServices();
        }
        else {
            // The params map must be non-null on this path. A missing key gives a null reapply flag.
            final String reapplyFlag = (String)params.get("ReapplyByPersistMgr");
            Log.i("MxPowerMgrCSPService", "processXmlRequest reapply = " + reapplyFlag);
            final MxPowerMgrCSPService service = this.service;
            final MxPowerMgrCSPService service2 = this.service;
            // New handlers are created for every request, so no value state carries over from an
            // earlier call.
            final PowerMgrProvider processor = new PowerMgrProvider(service, service2.addonService, service2.multiUserService);
            this.service.processor = processor;
            final MxPowerMgrCSPService service3 = this.service;
            final FileDetailsHandler fileDetailsHandler = new FileDetailsHandler(service3);
            this.service.fileDetailsHandler = fileDetailsHandler;
            final FileDetailsHandler fileDetailsHandler2 = this.service.fileDetailsHandler;
            if (fileDetailsHandler2 != null) {
                final PowerMgrProvider provider = this.service.processor;
                final FileDetailsHandler updateSource = this.service.fileDetailsHandler;
                provider.updateSource = updateSource;
            }
            final PowerMgrProvider provider2 = this.service.processor;
            provider2.reapplyFlag = reapplyFlag;
            final MxPowerMgrCSPService service7 = this.service;
            final int ok = ParamHandler.CODE_OK;
            // Status must be reset, or a CONTINUE or ERROR left from an earlier request would cut
            // this one short.
            service7.status = ok;
            final String[] allNames = XmlUtil.getAllNames(xmlDocument);
            // The root element name chooses the branch in processRequest.
            response = this.service.processRequest(allNames[0], xmlDocument, request);
            final String s4 = "PowerMgr";
            final String s5 = "4.2";
            final XmlDocument xmlDocument2 = new XmlDocument(response);
            // The response is narrowed to the PowerMgr node with version "4.2".
            final XmlDocument xmlDocument3 = XmlUtil.findChildNode(xmlDocument2, s4, s5);
            response = xmlDocument3.toString();
            this.service.unbindServices();
        }
        return response;
    }
    
    @Override
    public String processXml(final String request) {
        // Unlike executeWithParams, this builds the handlers before the caller check, and it
        // returns the processed XML without narrowing it to the version node.
        this.service.bindServices();
        this.service.waitForServices();
        final MxPowerMgrCSPService service = this.service;
        final MxPowerMgrCSPService service2 = this.service;
        final PowerMgrProvider processor = new PowerMgrProvider(service, service2.addonService, service2.multiUserService);
        this.service.processor = processor;
        final MxPowerMgrCSPService service3 = this.service;
        final FileDetailsHandler fileDetailsHandler = new FileDetailsHandler(service3);
        this.service.fileDetailsHandler = fileDetailsHandler;
        final FileDetailsHandler fileDetailsHandler2 = this.service.fileDetailsHandler;
        if (fileDetailsHandler2 != null) {
            final PowerMgrProvider provider = this.service.processor;
            final FileDetailsHandler updateSource = this.service.fileDetailsHandler;
            provider.updateSource = updateSource;
        }
        final MxPowerMgrCSPService service6 = this.service;
        final int ok = ParamHandler.CODE_OK;
        service6.status = ok;
        final XmlDocument xmlDocument = new XmlDocument(request);
        String response;
        if (!this.service.isCallerAuthorized()) {
            response = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "Caller is Unauthorized").toString();
            this.service.unbindServices();
        }
        else if (!this.service.isDsdVersionSupported(xmlDocument)) {
            response = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "The DSD version is higher than current supported DSD 4.2").toString();
            this.service.unbindServices();
        }
        else {
            final String[] allNames = XmlUtil.getAllNames(xmlDocument);
            response = this.service.processRequest(allNames[0], xmlDocument, request);
            this.service.unbindServices();
        }
        return response;
    }
}
