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
            // New handlers are created for every request, so no value state carries over from an
            // earlier call.
            this.service.processor = new PowerMgrProvider(this.service, this.service.addonService, this.service.multiUserService);
            this.service.fileDetailsHandler = new FileDetailsHandler(this.service);
            if (this.service.fileDetailsHandler != null) {
                this.service.processor.updateSource = this.service.fileDetailsHandler;
            }
            this.service.processor.reapplyFlag = reapplyFlag;
            // Status must be reset, or a CONTINUE or ERROR left from an earlier request would cut
            // this one short.
            this.service.status = ParamHandler.CODE_OK;
            final String[] allNames = XmlUtil.getAllNames(xmlDocument);
            // The root element name chooses the branch in processRequest.
            response = this.service.processRequest(allNames[0], xmlDocument, request);
            // The response is narrowed to the PowerMgr node with version "4.2".
            response = XmlUtil.findChildNode(new XmlDocument(response), "PowerMgr", "4.2").toString();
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
        this.service.processor = new PowerMgrProvider(this.service, this.service.addonService, this.service.multiUserService);
        this.service.fileDetailsHandler = new FileDetailsHandler(this.service);
        if (this.service.fileDetailsHandler != null) {
            this.service.processor.updateSource = this.service.fileDetailsHandler;
        }
        this.service.status = ParamHandler.CODE_OK;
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
