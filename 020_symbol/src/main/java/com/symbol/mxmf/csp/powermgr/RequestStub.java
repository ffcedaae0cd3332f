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
    public String executeWithParams(final String s, final Map map) {
        String s2 = null;
        // Binding is requested before the caller check. On the rejected paths the connections are
        // unbound before returning.
        this.service.bindServices();
        // The result is ignored, so the handlers may be built with null services if binding timed
        // out.
        this.service.waitForServices();
        final XmlDocument xmlDocument = new XmlDocument(s);
        if (!this.service.isCallerAuthorized()) {
            s2 = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "Caller is Unauthorized").toString();
            this.service.unbindServices();
        }
        else if (!this.service.isDsdVersionSupported(xmlDocument)) {
            s2 = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "The DSD version is higher than current supported DSD 4.2").toString();
            this.service.unbindServices();
        }
        else {
            // The map must be non-null on this path. A missing key gives a null reapply flag.
            final String s3 = (String)map.get("ReapplyByPersistMgr");
            Log.i("MxPowerMgrCSPService", "processXmlRequest reapply = " + s3);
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
            final String reapplyFlag = s3;
            provider2.reapplyFlag = reapplyFlag;
            final MxPowerMgrCSPService service7 = this.service;
            final int ok = ParamHandler.CODE_OK;
            // Status must be reset, or a CONTINUE or ERROR left from an earlier request would cut
            // this one short.
            service7.status = ok;
            final String[] allNames = XmlUtil.getAllNames(xmlDocument);
            // The root element name chooses the branch in processRequest.
            s2 = this.service.processRequest(allNames[0], xmlDocument, s);
            final String s4 = "PowerMgr";
            final String s5 = "4.2";
            final XmlDocument xmlDocument2 = new XmlDocument(s2);
            // The response is narrowed to the PowerMgr node with version "4.2".
            final XmlDocument xmlDocument3 = XmlUtil.findChildNode(xmlDocument2, s4, s5);
            s2 = xmlDocument3.toString();
            this.service.unbindServices();
        }
        return s2;
    }
    
    @Override
    public String processXml(final String s) {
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
        final XmlDocument xmlDocument = new XmlDocument(s);
        String s2;
        if (!this.service.isCallerAuthorized()) {
            s2 = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "Caller is Unauthorized").toString();
            this.service.unbindServices();
        }
        else if (!this.service.isDsdVersionSupported(xmlDocument)) {
            s2 = XmlUtil.applyReplacement(xmlDocument, "PowerMgr", "The DSD version is higher than current supported DSD 4.2").toString();
            this.service.unbindServices();
        }
        else {
            final String[] allNames = XmlUtil.getAllNames(xmlDocument);
            s2 = this.service.processRequest(allNames[0], xmlDocument, s);
            this.service.unbindServices();
        }
        return s2;
    }
}
