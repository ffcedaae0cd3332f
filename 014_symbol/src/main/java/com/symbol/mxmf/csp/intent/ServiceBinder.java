/*
 * Binder entry point: processXml refuses unauthorized callers and documents above DSD 4.3.
 * Otherwise it resets the service's status, gives it a new IntentBuilder, and returns
 * handleIntent's result with the version written under "Intent".
 */
package com.symbol.mxmf.csp.intent;

import java.util.Map;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

class ServiceBinder extends MxFrameworkServiceStub {
	final MxIntentCSPService service;

	ServiceBinder(MxIntentCSPService service) {
		this.service = service;
	}

	@Override
	public String processXml(String xml) {
		String xmlStr = null;
		XmlDocument doc = new XmlDocument(xml);
		if (!service.isCallerAuthorized()) {
			xmlStr = XmlUtils.addChild(doc, "Intent",
					"Caller is Unauthorized").toString();
		} else if (!service.isVersionSupported(doc)) {
			xmlStr = XmlUtils
					.renderChildren(doc, "Intent",
							"The DSD version is higher than current supported DSD 4.3")
					.toString();
		} else {
			// Both must be reset on every call because the service keeps them in fields across
			// requests.
			service.status = ParamHandler.STATUS_OK;
			service.intentBuilder = new IntentBuilder(service);
			String[] values = XmlUtils.listCharacteristics(doc);
			xmlStr = service.handleIntent(values[0].trim(), xml);
			doc = new XmlDocument(xmlStr);
			// The supported version "4.3" is added under "Intent". If the document is not valid,
			// setElementValue returns null and toString throws.
			doc = XmlUtils.setElementValue(doc, "Intent", "4.3");
			xmlStr = doc.toString();
		}
		return xmlStr;

	}

	/**
	 * The params map is ignored.
	 */
	@Override
	public String executeWithParams(String xml, Map params) {
		return processXml(xml);
	}
}
