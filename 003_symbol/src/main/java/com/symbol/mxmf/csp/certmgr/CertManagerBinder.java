/*
 * Binder returned by MxCertManagerService: executeWithParams passes the XML and the parameter map
 * to the service's handleRequest, while processXml returns null without processing anything.
 */
package com.symbol.mxmf.csp.certmgr;

import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.Map;

class CertManagerBinder extends MxFrameworkServiceStub {
    final MxCertManagerService service;


    CertManagerBinder(MxCertManagerService service) {
        this.service = service;
    }

    @Override
    public String processXml(final String xml) {
        return null;
    }

    @Override
    public String executeWithParams(String xml, Map params) {
        return service.handleRequest(xml, params);
    }
}
