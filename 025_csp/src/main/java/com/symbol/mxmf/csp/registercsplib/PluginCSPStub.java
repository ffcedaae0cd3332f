package com.symbol.mxmf.csp.registercsplib;

import java.util.Map;

import com.symbol.mxmf.MxFrameworkServiceStub;

/**
 * The binder a plug-in CSP service returns to the MX framework: every request goes to the
 * service's processRequest.
 */
public class PluginCSPStub extends MxFrameworkServiceStub {

	private final IProcessCSP mProcessCSP;

	public PluginCSPStub(IProcessCSP processCSP) {
		mProcessCSP = processCSP;
	}

	@Override
	public String processXml(String xmlRequest) {
		return mProcessCSP.processRequest(xmlRequest);
	}

	@Override
	public String executeWithParams(String xmlRequest, Map map) {
		return mProcessCSP.processRequest(xmlRequest);
	}
}
